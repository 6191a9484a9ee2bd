import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas
        implements Runnable {

    public static boolean active = true;

    public static long FRAME_TIME = 0L;

    public static int pendingChoice = -1;

    public static boolean hasPointer = false;

    private static boolean locked = false;

    public static boolean introStarted = false;

    private static boolean clearLeaderboard = false;

    private HttpLoader busy;
    private String loginUrl;
    private String loginUser = "";
    private String loginPass = "";
    private int price_z = 0;

    private int price_A = 39;

    
    private static String lgText[];
    
    private static int lastParamA;
    
    private static int input_state;
    
    private static int lastParamM;
    
    private static int paramA;
    
    private static int paramM;
    
    private static boolean requestPending;
    
    private static boolean requestDone;
        
    private static int scroll_pos;

    private boolean significant_pending = false;

    private boolean significantEvent = false;

    private boolean shown_flag = false;

    private String mainMenu[] = {
        Globals.txtMain0, Globals.txtMain1, Globals.txtMain2, Globals.txtMain3, Globals.txtMain4, Globals.txtMain5, Globals.txtMain6
    };

    private String altMenu[] = {
        Globals.txtAlt0, Globals.txtAlt1, Globals.txtAlt2, Globals.txtAlt3, Globals.txtAlt4, Globals.txtAlt5, Globals.txtBack
    };

    private String errMenu[] = {
        Globals.txtErr0, Globals.txtErr1, Globals.txtErr2, Globals.txtErr3, Globals.txtErr4, Globals.txtErr5, Globals.txtBack
    };

    private String optMenu[] = {
        Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot,
        Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot,
        Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtSlot, Globals.txtBack
    };

    private String optMsg[] = {
        Globals.txtOptMsg, Globals.txtMsgEnd
    };

    private String lgMenu[] = {
        Globals.txtAlt0, Globals.txtLg1, Globals.txtMain2, Globals.txtMain4, Globals.txtLg4
    };


    public String creditsMenu[] = {
        Globals.txtCredits0, Globals.txtCredits1, Globals.txtCredits2, Globals.txtCredits3, Globals.txtBack
    };

    private String credMsg[] = {
        Globals.txtCredMsg, Globals.txtCredits3, Globals.txtBack
    };

    public String confirmMenu[] = {
        Globals.txtConfirm0, Globals.txtConfirm1
    };

    private String reloadMenu[] = {
        Globals.txtBack
    };

    private String scoreMenu[] = {
        Globals.txtScore
    };

    private String chargeMenu[] = {
        Globals.txtCharge, Globals.txtBack
    };

    private String chargeMsg[] = {
        Globals.txtChargeMsg, Globals.txtBack
    };

    private String noscoreMenu[] = {
        Globals.txtBack
    };

    private String noscoreMsg[] = {
        Globals.txtBack
    };

    private String credMsg2[] = {
        Globals.txtCredLine0, Globals.txtCredLine1, Globals.txtCredLine2, Globals.txtCredLine3, Globals.txtCredLine4, Globals.txtCredLine5,
        Globals.txtCredLine6, Globals.txtCredLine7, Globals.txtCredLine8, Globals.txtCredLine9, Globals.txtCredLine10,
        Globals.txtCredLine11,  Globals.txtCredLine12, Globals.txtCredLine13, Globals.txtCredLine14, Globals.txtCredLine15, Globals.txtCredLine16, Globals.txtMsgEnd
    };

    
    public int selected_item = 0;

    public int opt_item = 0;

    public int curr_screen = 0;

    public int opt_screen = 0;
    
    public String menu_items[] = mainMenu;

    public String menu_source[] = mainMenu;

    private int saved_screen = 0;

    public int offset = 0;

    public int target_offset = 0;

    private int anim_step = 0;

    private int cursor_y = -100;

    private int target_cursor_y = 0;

    private int bonus_x = 0;

    public int mid_pos = 0;

    public int gem_h = 0;

    private int base_offset = 0;

    private int run_mode = 0;

    private boolean delayed = false;

    public Thread mcth;

    private void thrd(boolean flag)
    {
        if(flag)
        {
            run_mode = 1;
            delayed = true;
        } else
        {
            run_mode = 2;
            delayed = false;
        }

        // only one worker thread is ever started
        if(mcth != null)
            return;

        mcth = new Thread(this);
        mcth.start();
    }

    
    public MenuCanvas()
    {
        super(false);

        setFullScreenMode(true);

        if(Globals.data == null)
            Globals.load();

        if(Globals.display != null)
            Globals.display.setCurrent(this);

        Globals.screenHeight = this.getHeight();

        Globals.screenWidth = this.getWidth();

        hasPointer = this.hasPointerEvents();
    }

    public final void init(boolean show_intro, boolean quick_intro, boolean isReload)
    {
        significant_pending = quick_intro;
        significantEvent = isReload;

        Globals.appState = 3;

        if(Globals.player != null)
        {
            Globals.player.stopRequested = true;
            Globals.player.queued = null;
            if (!Globals.currentTrack.equals("final.mid")) {
                Globals.resetMusic();
            }
        }
        if(Settings.changed) {

            Globals.saveRecord("options", 15, Settings.values);
            Settings.changed = false;
        }

       
        mainMenu[0] =  Globals.txtMain0;
        mainMenu[1] =  Globals.txtMain1;
        mainMenu[2] =  Globals.txtMain2;
        mainMenu[3] =  Globals.txtMain3;
        mainMenu[4] =  Globals.txtMain4;
        mainMenu[5] =  Globals.txtMain5;
        mainMenu[6] =  Globals.txtMain6;

        altMenu[0] =  Globals.txtAlt0;
        altMenu[1] =  Globals.txtAlt1;
        altMenu[2] =  Globals.txtAlt2;
        altMenu[3] =  Globals.txtAlt3;
        altMenu[4] =  Globals.txtAlt4;
        altMenu[5] =  Globals.txtAlt5;
        altMenu[6] =  Globals.txtBack;

        errMenu[0] =  Globals.txtErr0;
        errMenu[1] =  Globals.txtErr1;
        errMenu[2] =  Globals.txtErr2;
        errMenu[3] =  Globals.txtErr3;
        errMenu[4] =  Globals.txtErr4;
        errMenu[5] =  Globals.txtErr5;
        errMenu[6] =  Globals.txtBack;

        optMenu[0] =  Globals.txtSlot;
        optMenu[1] =  Globals.txtSlot;
        optMenu[2] =  Globals.txtSlot;
        optMenu[3] =  Globals.txtSlot;
        optMenu[4] =  Globals.txtSlot;
        optMenu[5] =  Globals.txtSlot;
        optMenu[6] =  Globals.txtSlot;
        optMenu[7] =  Globals.txtSlot;
        optMenu[8] =  Globals.txtSlot;
        optMenu[9] =  Globals.txtSlot;
        optMenu[10] =  Globals.txtSlot;
        optMenu[11] =  Globals.txtSlot;
        optMenu[12] =  Globals.txtSlot;
        optMenu[13] =  Globals.txtSlot;
        optMenu[14] =  Globals.txtSlot;
        optMenu[15] =  Globals.txtSlot;
        optMenu[16] =  Globals.txtSlot;
        optMenu[17] =  Globals.txtSlot;
        optMenu[18] =  Globals.txtSlot;
        optMenu[19] =  Globals.txtSlot;
        optMenu[20] =  Globals.txtBack;

        optMsg[0] =  Globals.txtOptMsg;
        optMsg[1] =  Globals.txtMsgEnd;

        lgMenu[0] = Globals.txtAlt0;
        lgMenu[1] = Globals.txtLg1;
        lgMenu[2] = Globals.txtMain2;
        lgMenu[3] = Globals.txtMain4;
        lgMenu[4] = Globals.txtLg4;

        creditsMenu[0] = Globals.txtCredits0;
        creditsMenu[1] = Globals.txtCredits1;
        creditsMenu[2] = Globals.txtCredits2;
        creditsMenu[3] = Globals.txtCredits3;
        creditsMenu[4] = Globals.txtBack;

        credMsg[0] = Globals.txtCredMsg;
        credMsg[1] = Globals.txtCredits3;
        credMsg[2] = Globals.txtBack;

        confirmMenu[0] = Globals.txtConfirm0;
        confirmMenu[1] = Globals.txtConfirm1;

        reloadMenu[0] = Globals.txtBack;

        scoreMenu[0] = Globals.txtScore;

        chargeMenu[0] = Globals.txtCharge;
        chargeMenu[1] = Globals.txtBack;

        chargeMsg[0] = Globals.txtChargeMsg;
        chargeMsg[1] = Globals.txtBack;

        noscoreMenu[0] = Globals.txtBack;

        noscoreMsg[0] = Globals.txtBack;

        credMsg2[0] =  Globals.txtCredLine0;
        credMsg2[1] =  Globals.txtCredLine1;
        credMsg2[2] =  Globals.txtCredLine2;
        credMsg2[3] =  Globals.txtCredLine3;
        credMsg2[4] =  Globals.txtCredLine4;
        credMsg2[5] =  Globals.txtCredLine5;
        credMsg2[6] =  Globals.txtCredLine6;
        credMsg2[7] =  Globals.txtCredLine7;
        credMsg2[8] =  Globals.txtCredLine8;
        credMsg2[9] =  Globals.txtCredLine9;
        credMsg2[10] =  Globals.txtCredLine10;
        credMsg2[11] =  Globals.txtCredLine11;
        credMsg2[12] =  Globals.txtCredLine12;
        credMsg2[13] =  Globals.txtCredLine13;
        credMsg2[14] =  Globals.txtCredLine14;
        credMsg2[15] =  Globals.txtCredLine15;
        credMsg2[16] =  Globals.txtCredLine16;
        credMsg2[17] =  Globals.txtMsgEnd;

        if(Globals.optionEnabled)
            errMenu[3] =  Globals.txtErr3;
        else
            errMenu[3] =  Globals.txtErr3Alt;

        // line heights are picked once, from the screen height
        if(Globals.lineHeight == 0)
        {
            if(getHeight() > 210)
            {
                Globals.lineHeight =  16;
                Globals.smallLineHeight =  14;
            }
			else if(getHeight() >= 160)
            {
                Globals.lineHeight =  14;
                Globals.smallLineHeight =  12;
            } else
            {
                Globals.lineHeight =  12;
                Globals.smallLineHeight =  12;
            }
        }

        if(show_intro)
        {
            menu_items = lgMenu;
            curr_screen = 8;
            selected_item = 0;
        } else if(quick_intro)
        {
            checkForLeaderboards(false);
            saved_screen = curr_screen;
            curr_screen = 4;
            bonus_x = getWidth();
            mid_pos = getWidth() / 2 - 63;
            offset = 30;
            target_offset = offset;
            cursor_y = offset + 5;
            target_cursor_y = cursor_y;
            selected_item = 0;
            menu_items = optMenu;
            shown_flag = true;
        } else
        {

            if (!introStarted) {
                new MidiPlayer(2, 0L, "intro.mid");
            }

            menu_items = mainMenu;
            curr_screen = 0;
            selected_item = 0;
        }

        gem_h = getHeight() > 210 ? Globals.headerImage.getHeight() + Globals.titleImage.getHeight() : Globals.titleImage.getHeight();

        base_offset = 15;
        anim_step = 0;

        if(!quick_intro)
        {
            mid_pos = getWidth() / 2 - 63;
            bonus_x = getWidth() / 2 - 63;
        }


		System.gc();

        clearLeaderboard = checkForLeaderboards(true) > -1;

        thrd(true);

        repaint();
    }

    public final void showLeaderboards()
    {
        init(false, false, false);

        if(Globals.resultsPending)
        {
            sendResults();
            Globals.resultsPending = false;
        }

        menu_source = lgText;
        opt_screen = 19;
        opt_item = scroll_pos;
        offset = base_offset;
        target_offset = base_offset;
        mid_pos = -176;

        String urlString = loginUrl + "lg=" + loginUser + "&pw=" + loginPass + "&m=" + paramM + "&a=" + paramA;
        lastParamA = input_state = paramA;
        lastParamM = paramM;
        requestPending = true;
        requestDone = false;
        busy = new HttpLoader(urlString, 10000L, false, null);
    }
}
