import javax.microedition.lcdui.Image;

public final class GameCanvas extends TouchControls implements Runnable {


      private static boolean upPressed = false, downPressed = false;
      public static boolean introPlayed = false;
      private static boolean firePressed = false;

      public static int frameCounter = 0;
      public static boolean debugMode = false;
      private static String statusText;
      private static GameResources activeOverlay;


      private boolean connecting;
      private String baseUrl;
      private String login;
      private String password;
      private int retryCount;


      private static String extraParams;
      private static String[] alternateMenu;
      private static Image cachedImage;


      private static int cellWidth, cellHeight;
      private static int lastSaveB;
      private static int accountId;
      private static int mode;
      private static boolean busy2;
      private static boolean hasPending;
      private static int baseY;
      private static int cursorCol;
      private boolean fireHeld;
      private boolean moveHeld;

      public static boolean firstRun;
      public static int connectionRetries;
      public static long lastFrameTime;
      private boolean dirty;


      // Label sets; startScreen refills them from GameData.

      private String[] mainMenuItems;
      private String[] hintLabels;
      private String[] creditsItems;
      private String[] gridLabels;
      private String[] confirmLabels;
      private String[] gameLabels;
      public String[] helpLabels;
      private String[] defaultLabels;
      public String[] continueItems;
      private String[] emptyLabels;
      private String[] backLabels;
      private String[] saveLabels;
      private String[] loadLabels;
      private String[] emptyLabels2;
      private String[] aboutLabels;
      private String[] buttonSetItems;
      private String[] confirmItems;
      private String[] creditLabels;
      public String[] startLabels;
      public int selectedIndex;
      public int scrollOffset;

      private int settingsScroll;
      public int currentScreen;
      public int menuCursor;
      public String[] currentItems; // label array for current menu
      public String[] altLabels;
      public int bonusCount;
      public int coinCount;
      private int titleY;
      private int anchorY;
      public int logoPos;
      private int aboutX;
      public int panelX;
      /** Top image plus bottom bar height on tall screens, else bottom bar height only */
      public int maxScrollY;
      private static int bottomScrollY;
      public int introDone;
      private boolean aboutShown;
      public Thread gameThread;

      private void startLoop(boolean fromIntro) {
            if (fromIntro) {
                  introDone = 1;
                  aboutShown = true;
            } else {
                  introDone = 2;
                  aboutShown = false;
            }
            // A second call only updates introDone and aboutShown. The loop thread is created once
            // and reused.
            if (gameThread != null) {
                  return;
            }
            gameThread = new Thread(this);
            gameThread.start();
      }

      public GameCanvas() {
            connecting = false; login = "";
            password = ""; retryCount = 0;

            fireHeld = false; moveHeld = false;
            dirty = false;

            mainMenuItems = new String[]{GameData.text01, GameData.text02, GameData.text03, GameData.text04, GameData.text05, GameData.text06, GameData.text07};
            hintLabels = new String[]{GameData.text08, GameData.text09, GameData.text10, GameData.text11, GameData.text12, GameData.text13, GameData.emptyText};
            creditsItems = new String[]{GameData.text14, GameData.text15, GameData.text16, GameData.text17, GameData.text18, GameData.text19, GameData.emptyText};
            gridLabels = new String[]{GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.blankSlot, GameData.emptyText};
            confirmLabels = new String[]{GameData.text20, GameData.text21};
            gameLabels = new String[]{GameData.text08, GameData.text22, GameData.text03, GameData.text05, GameData.text23};
            helpLabels = new String[]{GameData.text24, GameData.text25, GameData.text26, GameData.text27, GameData.emptyText};
            defaultLabels = new String[]{GameData.text28, GameData.emptyText};
            continueItems = new String[]{GameData.text29, GameData.text30};
            emptyLabels = new String[]{GameData.emptyText};
            backLabels = new String[]{GameData.text31};
            saveLabels = new String[]{GameData.text32, GameData.emptyText};
            loadLabels = new String[]{GameData.text33, GameData.emptyText};
            emptyLabels2 = new String[]{GameData.emptyText};
            aboutLabels = new String[]{GameData.emptyText};
            buttonSetItems = new String[]{GameData.text34, GameData.text35, GameData.text36, GameData.text37, GameData.text38, GameData.text39, GameData.text40, GameData.text41, GameData.text42, GameData.text43, GameData.text44, GameData.text45, GameData.text46, GameData.text47, GameData.text48, GameData.text49, GameData.text50, GameData.text51, GameData.text21};
            creditLabels = new String[]{GameData.emptyText};
            confirmItems = new String[]{GameData.text53, GameData.text54, GameData.emptyText};
            startLabels = new String[]{GameData.text55, GameData.text56};
            selectedIndex = 0; scrollOffset = 0; currentScreen = 0; menuCursor = 0; currentItems = mainMenuItems; altLabels = mainMenuItems;
            settingsScroll = 0; bonusCount = 0; coinCount = 0; titleY = 0; anchorY = -100; logoPos = 0;
            aboutX = 0; panelX = 0; maxScrollY = 0;

            introDone = 0; aboutShown = false; gameThread = null;
            // Enable full-screen mode (hides MIDP system title bar)
            setFullScreenMode(true);

            // A non-null background is taken to mean the data is already loaded, so load runs only
            // while it is null.
            if (GameData.background == null) GameData.load();
		// Hand control over to this canvas by displaying it
                  if(GameData.display != null) {
                        GameData.display.setCurrent(this);
                  }
                  reset();

            // Size is read after full-screen mode is switched on, so the stored height includes
            // the area the title bar would take.
            GameData.screenHeight = getHeight();
            GameData.screenWidth = getWidth();
            int flags;
            // The options record holds its flags at offset 20, with 36 read back when nothing is
            // stored. The branch runs only when bit 0x80 is set, so 36 itself never enters it.
            if ((flags = GameData.readRecord("options", 20, 36)) != 36 && (flags & 0x80) == 128) {
                  int extra;
                  // Each construction steps the flags down by one and returns early until they
                  // reach 128 + 36 = 164. For example, 166 is written back as 165. Values below
                  // 164 give a negative extra and fall through like 164 does.
                  if ((extra = flags - 128 - 36) > 0) { GameData.writeRecord("options", 20, flags - 1); return; }
                  firstRun = true;
                  connectionRetries = GameData.randomInRange(100, 300);
                  // The result is always a multiple of 25. For example, a draw of 90 gives 2250.
                  lastFrameTime = GameData.randomInRange(90, 300) * 25;
                  // The flags are written back unchanged, so once they reach 164 every later
                  // construction takes this branch again.
                  GameData.writeRecord("options", 20, flags);
            }
      }

      public final void startScreen(boolean gameSetup, boolean fireDown, boolean moveDown) {
            showGameMenu();
            GameData.resetState();
            fireHeld = fireDown;
            moveHeld = moveDown;
            GameData.scene = 3;
            // Any track other than final.mid is stopped. musicTrack must be non-null whenever
            // musicPlayer is set, or equals throws.
            if (GameData.musicPlayer != null) { GameData.musicPlayer.stopRequested = true; GameData.musicPlayer.track = null; if (!GameData.musicTrack.equals("final.mid")) GameData.stopMusic(); }
            // A pending save slot is stored at offset 15 of the options record and the request is
            // cleared, so it is written once.
            if (Clock.saveRequested) { GameData.writeRecord("options", 15, Clock.saveSlot); Clock.saveRequested = false; }
            // The arrays are refilled in place, not replaced, so currentItems and altLabels still
            // point at them and show the reloaded texts.
            mainMenuItems[0] = GameData.text01; mainMenuItems[1] = GameData.text02; mainMenuItems[2] = GameData.text03; mainMenuItems[3] = GameData.text04; mainMenuItems[4] = GameData.text05; mainMenuItems[5] = GameData.text06; mainMenuItems[6] = GameData.text07;
            hintLabels[0] = GameData.text08; hintLabels[1] = GameData.text09; hintLabels[2] = GameData.text10; hintLabels[3] = GameData.text11; hintLabels[4] = GameData.text12; hintLabels[5] = GameData.text13; hintLabels[6] = GameData.emptyText;
            creditsItems[0] = GameData.text14; creditsItems[1] = GameData.text15; creditsItems[2] = GameData.text16; creditsItems[3] = GameData.text17; creditsItems[4] = GameData.text18; creditsItems[5] = GameData.text19; creditsItems[6] = GameData.emptyText;
            gridLabels[0] = GameData.blankSlot; gridLabels[1] = GameData.blankSlot; gridLabels[2] = GameData.blankSlot; gridLabels[3] = GameData.blankSlot; gridLabels[4] = GameData.blankSlot; gridLabels[5] = GameData.blankSlot; gridLabels[6] = GameData.blankSlot; gridLabels[7] = GameData.blankSlot; gridLabels[8] = GameData.blankSlot; gridLabels[9] = GameData.blankSlot; gridLabels[10] = GameData.blankSlot; gridLabels[11] = GameData.blankSlot; gridLabels[12] = GameData.blankSlot; gridLabels[13] = GameData.blankSlot; gridLabels[14] = GameData.blankSlot; gridLabels[15] = GameData.blankSlot; gridLabels[16] = GameData.blankSlot; gridLabels[17] = GameData.blankSlot; gridLabels[18] = GameData.blankSlot; gridLabels[19] = GameData.blankSlot; gridLabels[20] = GameData.emptyText;
            confirmLabels[0] = GameData.text20; confirmLabels[1] = GameData.text21;
            gameLabels[0] = GameData.text08; gameLabels[1] = GameData.text22; gameLabels[2] = GameData.text03; gameLabels[3] = GameData.text05; gameLabels[4] = GameData.text23;
            helpLabels[0] = GameData.text24; helpLabels[1] = GameData.text25; helpLabels[2] = GameData.text26; helpLabels[3] = GameData.text27; helpLabels[4] = GameData.emptyText;
            defaultLabels[0] = GameData.text28; defaultLabels[1] = GameData.emptyText;
            continueItems[0] = GameData.text29; continueItems[1] = GameData.text30;
            emptyLabels[0] = GameData.emptyText; backLabels[0] = GameData.text31;
            saveLabels[0] = GameData.text32; saveLabels[1] = GameData.emptyText;
            loadLabels[0] = GameData.text33; loadLabels[1] = GameData.emptyText;
            emptyLabels2[0] = GameData.emptyText; aboutLabels[0] = GameData.emptyText;
            buttonSetItems[0] = GameData.text34; buttonSetItems[1] = GameData.text35; buttonSetItems[2] = GameData.text36; buttonSetItems[3] = GameData.text37; buttonSetItems[4] = GameData.text38; buttonSetItems[5] = GameData.text39; buttonSetItems[6] = GameData.text40; buttonSetItems[7] = GameData.text41; buttonSetItems[8] = GameData.text42; buttonSetItems[9] = GameData.text43; buttonSetItems[10] = GameData.text44; buttonSetItems[11] = GameData.text45; buttonSetItems[12] = GameData.text46; buttonSetItems[13] = GameData.text47; buttonSetItems[14] = GameData.text48; buttonSetItems[15] = GameData.text49; buttonSetItems[16] = GameData.text50; buttonSetItems[17] = GameData.text51; buttonSetItems[18] = GameData.text21;
            creditLabels[0] = GameData.emptyText;
            confirmItems[0] = GameData.text53; confirmItems[1] = GameData.text54; confirmItems[2] = GameData.emptyText;
            startLabels[0] = GameData.text55; startLabels[1] = GameData.text56;
            // This runs after the refill, so the music label swap is not overwritten.
            if (GameData.musicOn) creditsItems[3] = GameData.text17; else creditsItems[3] = GameData.text52;
            // Zero means not yet chosen, so this happens once. Above 210 px gives 16/14, 160 to
            // 210 px gives 14/12, and anything lower gives 12/12.
            if (GameData.lineHeight == 0) { if (getHeight() > 210) { GameData.lineHeight = 16; GameData.fontSize = 14; } else if (getHeight() >= 160) { GameData.lineHeight = 14; GameData.fontSize = 12; } else { GameData.lineHeight = 12; GameData.fontSize = 12; } }
            if (gameSetup) { currentItems = gameLabels; currentScreen = 8; selectedIndex = 0; }
            else if (fireDown) {
                  // resolveAction runs before currentScreen is saved into settingsScroll, so the
                  // screen it leaves is the one remembered.
                  resolveAction(false);
                  settingsScroll = currentScreen;
                  currentScreen = 4;
                  // The about panel starts just off the right edge. The grid panel is centred for
                  // a 126 px width, so a 240 px screen gives 57.
                  aboutX = getWidth();
                  panelX = getWidth() / 2 - 63;
                  bonusCount = 30;
                  coinCount = bonusCount;
                  // Both anchors sit 5 px below the 30 stored in bonusCount and coinCount, at 35.
                  anchorY = bonusCount + 5;
                  logoPos = anchorY;
                  selectedIndex = 0;
                  currentItems = gridLabels;
                  dirty = true;
            } else { if (!introPlayed) new Message(2, 0L, "intro.mid"); currentItems = mainMenuItems; currentScreen = 0; selectedIndex = 0; }
            // topImage and bottomBar must already be loaded, or this dereference fails.
            maxScrollY = getHeight() > 210 ? (GameData.topImage.getHeight() + GameData.bottomBar.getHeight()) : GameData.bottomBar.getHeight();
            bottomScrollY = 15;
            titleY = 0;
            // With fireDown, aboutX stays at the screen width set above, and only the other path
            // centres it.
            if (!fireDown) { panelX = getWidth() / 2 - 63; aboutX = getWidth() / 2 - 63; }
            System.gc();
            // A negative result from resolveAction means no fire action is pending.
            firePressed = resolveAction(true) >= 0;
            if (GameData.devMode) {
                  GameData.debugText = GameData.replaceToken("[LVL]", GameData.debugText, GameData.debugSuffix);
                  // After both tokens are replaced, the debug text is fitted to 16.
                  GameData.debugText = GameData.fitText(GameData.debugText = GameData.replaceToken("[CODE]", GameData.debugText, GameData.codeLabel), 16);
            }
            // Passing true marks the intro as done (introDone = 1) before the loop starts or
            // resumes.
            startLoop(true);
            repaint();
      }

      /**
       * startScreen resets to the main menu first. The alternate menu, cursor 19 and scroll
       * position are applied over that state afterwards.
       */
      public final void loadSprites() { connecting=true; startScreen(false,false,false); altLabels=alternateMenu; menuCursor=19; scrollOffset=baseY;
            bonusCount=bottomScrollY; coinCount = bottomScrollY;
            // -176 places the panel off the left edge. A pending login is waited on, with text57
            // plus "..." shown, before the new request is built.
            panelX=-176; if(GameData.loginPending){busy2=true; cursorCol=baseY; extraParams=new StringBuffer().append(GameData.text57).append("...").toString(); waitForRequest(); GameData.loginPending=false;}
            String url = new StringBuffer().append(baseUrl).append("lg=").append(login).append("&pw=").append(password).append("&m=").append(mode).append("&a=").append(accountId).toString();
            // accountId and mode are copied so the account and mode this request was sent with are
            // kept.
            cellWidth=cellHeight=accountId; lastSaveB=mode; busy2=true; hasPending=false;
            activeOverlay = new GameResources(url, 10000L, false, null);
            // The status text is cleared and connecting drops back to false only after the request
            // object has been created.
            extraParams=""; connecting=false; }

}
