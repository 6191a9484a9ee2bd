/*
 * Runs the game's menu screens on one GameCanvas: it paints each menu, reacts to keys and touches,
 * animates a sliding panel and scrolling lists, and talks to an online service for login, menus,
 * level downloads and result upload. Most key handlers don't switch screens at once. They set
 * nextScreen, nextSelection and nextMenuItems and send panelTargetX off-screen, and run on
 * gameThread eases panelX until the panel leaves the screen, then applies the pending screen.
 * paint draws the screen chosen by screenState and writes back selectedRowY and contentHeight,
 * which run uses for cursor easing, key repeat and scroll limits. HttpLoader requests sit in
 * pendingRequest and in shared loader fields, and run polls them every 35 ms tick, turning replies
 * into menus, maps, images and stored records. init must run before the menus work, because it
 * refreshes labels, sets line heights and starts the worker thread through startLoop.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Canvas for the menus that also serves as its own Runnable; the gameThread field below holds the
 * thread that runs it. Most state is static, so every instance shares it.
 */
public final class MenuCanvas extends GameCanvas implements Runnable
{
	public static boolean exit = true;
	public static long lastTickTime = 0L;
	public static int menuRows = 3;
	public static int currentRow = 0;
	/**
	 * Sector of the last top-strip touch as recorded by keyForTouch, or -1 when none is recorded.
	 * pointerPressed resets it to -1 when a touch sequence starts during play, and it reads the
	 * previous value to tell whether the earlier touch hit the right sector.
	 */
	public static int touchSector = -1;
	public static boolean startApp = false;
	private static boolean key = false;
	private static boolean pointerHeld = false;
	private static boolean isShown = false;
	private static boolean pointerPressed = false;
	private static boolean pointerDragged = false;
	public static boolean drawBackground = false;
	private static boolean inputLocked = false;
	public static int vibrationStartTime = 0;
	public static boolean gameRunning = false;
	private static int releaseEventCount = -1;
	/**
	 * Eighteen rows of int character codes, one row per entry, each row with its own length.
	 */
	public static int[][] tickerItems = new int[][]
    {
        { 102, 111, 110, 116, 46, 112, 110, 103 },
        { 105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 98, 105, 103, 46, 112, 110, 103 },
        { 105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 115, 109, 97, 108, 108, 46, 112, 110, 103 },
        { 105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 115, 111, 117, 110, 100, 46, 112, 110, 103 },
        { 105, 110, 116, 114, 111, 49, 46, 112, 110, 103 },
        { 105, 110, 116, 114, 111, 50, 46, 112, 110, 103 },
        { 109, 101, 110, 117, 95, 112, 105, 99, 116, 46, 112, 110, 103 },
        { 109, 101, 110, 117, 95, 112, 105, 99, 116, 95, 115, 109, 97, 108, 108, 46, 112, 110, 103 },
        { 48, 48, 48, 46, 109, 97, 112 },
        { 48, 48, 49, 46, 109, 97, 112 },
        { 48, 48, 50, 46, 109, 97, 112 },
        { 48, 48, 51, 46, 109, 97, 112 },
        { 48, 48, 52, 46, 109, 97, 112 },
        { 48, 48, 53, 46, 109, 97, 112 },
        { 48, 48, 54, 46, 109, 97, 112 },
        { 48, 48, 55, 46, 109, 97, 112 },
        { 48, 48, 56, 46, 109, 97, 112 },
        { 48, 48, 57, 46, 109, 97, 112 }
    };
	/**
	 * One long run of int character codes, some of them above 255, so each value needs a char cast
	 * rather than a byte cast before it can become text.
	 */
	public static int[] tickerMessage = new int[]
	{
			84, 104, 105, 115, 32, 103, 97, 109, 101, 32, 105, 115, 32, 99, 111, 114, 114, 117,
			112, 116, 101, 100, 46, 32, 80, 108, 101, 97, 115, 101, 44, 32, 100, 111, 119, 110,
			108, 111, 97, 100, 32, 103, 97, 109, 101, 32, 102, 114, 111, 109, 32, 111, 102, 102,
			105, 99, 105, 97, 108, 32, 119, 101, 98, 45, 115, 105, 116, 101, 58, 32, 119, 119,
			119, 46, 116, 97, 110, 107, 122, 111, 114, 115, 46, 99, 111, 109, 32, 111, 114, 32,
			119, 97, 112, 46, 116, 97, 110, 107, 122, 111, 114, 115, 46, 99, 111, 109, 32, 126,
			126, 1069, 1090, 1072, 32, 1080, 1075, 1088, 1072, 32, 1087, 1086, 1074, 1088, 1077, 1078, 1076, 1077,
			1085, 1072, 46, 32, 1055, 1086, 1078, 1072, 1083, 1091, 1081, 1089, 1090, 1072, 44, 32, 1079, 1072,
			1075, 1088, 1091, 1079, 1080, 1090, 1077, 32, 1080, 1075, 1088, 1091, 32, 1089, 32, 1086, 1092,
			1080, 1094, 1080, 1072, 1083, 1100, 1085, 1086, 1075, 1086, 32, 1089, 1072, 1081, 1090, 1072, 58,
			32, 119, 119, 119, 46, 116, 97, 110, 99, 104, 105, 107, 105, 46, 114, 117,
			32, 1080, 1083, 1080, 32, 119, 97, 112, 46, 116, 97, 110, 99, 104, 105, 107, 105,
			46, 114, 117
	};
	private HttpLoader httpLoader;
	private String baseUrl;
	private String urlencoded = "";
	/**
	 * Base of the login request. keyPressed on screen 21 appends the lg, pw, sx and rg parameters
	 * and turns spaces into dashes before sending.
	 */
	private String authUrl = "http://www.game-portal.example/online/ver2/auth.php?";
	private String url = "http://www.game-portal.example/online/ver2/chkupd.php?";
	/**
	 * Base of the online menu requests. It is the prefix for the post-login menu URL, for the
	 * account screen and, through buildSecureUrl, for the online entry of the main menu.
	 */
	private String menuUrl = "http://www.game-portal.example/online/ver2/menu.php?";
	private String urlNumbers = "http://www.game-portal.example/online/ver2/getnumbersdat.php?";
	public static int ticks = 0;
	private String reply = "";
	private String password = "";
	private int editLen = 0;
	private boolean shiftChar = false;
	private boolean editingNickname = false;
	private boolean loggedIn = false;
	private String authResult = "info";
	private int prevKeyCode2 = -8;
	private int inputWidth;
	private int margin = 1;
	private int spaceBetweenSelect = 39;
	private boolean keyboardActive = false;
	private int tmpIndex = 0;
	private int maxInputIndex = 4;
	private int maxPlayers = 20;
	private boolean wantsPassword;
	private int targetX;
	private int targetY;
	private int selectedIndex_NEW;
	private int scrollY;
	private int itemCount;
	private int visibleItems;
	private static String statusText;
	private static String[] currentLangMenu;
	private static Image img;
	private static int loadingLevel;
	private static int loadingLevelEx;
	private static int loadingLevelEx2;
	private static int xMenuTitle;
	private static int loadingLevel2;
	private static boolean anim_up;
	private static boolean blinkOn;
	private static boolean redrawNeeded;
	private static boolean loadingDone;
	private static int langMenuOffset;
	private static int langMenuLang;
	public static boolean endGame = false;
	private static boolean pause2;
	private boolean paused = false;
	private boolean tutorialDisplay = false;
	private boolean soundOn = false;
	private boolean realPause = false;
	private int pauseTimer = 0;
	private static boolean menuChanged = false;
	private byte menuType = 0;
	private boolean[] menuItemEnabled = new boolean[]
	    {
	        false, true, true, true, true, GameData.extraItemEnabled
	    };
	private boolean menuItemsChanged = false;
	private String[] mainMenuTxt = new String[]
	    {
	        GameData.textNewGame,
	        GameData.textContinue,
	        GameData.textSettings,
	        GameData.textHelp,
	        GameData.textAbout,
	        GameData.textMoreGames,
	        GameData.textExit
	    };
	private String[] passwordMenu = new String[]
	    {
	        GameData.textResume,
	        GameData.textRestart,
	        GameData.textPassword,
	        GameData.textSound,
	        GameData.textVibration,
	        GameData.textControls,
	        GameData.textBack
	    };
	private String[] objectivesMenuTxt = new String[]
	    {
	            GameData.textObjective,
	            GameData.textMovement,
	            GameData.textFire,
	            GameData.textBonuses,
	            GameData.textEnemies,
	            GameData.textTips,
	            GameData.textBack
	    };
	private String[] helpMenuTxts = new String[]
	    {
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textHelpLine,
	        GameData.textBack
	    };
	private String[] tutorialText = new String[]
	    {
	        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
	    };
	private String[] keyInfo = new String[]
    {
        GameData.textPressKey,
        GameData.textOk
    };
	private String[] IntroPlayTxt = new String[]
		{
	        GameData.textResume,
			GameData.textLevelSelect,
			GameData.textSettings,
			GameData.textAbout,
			GameData.textQuit
		};
	public String[] youWinMenuTxt = new String[]
		{
	        GameData.textYouWin,
			GameData.textScore,
			GameData.textNextLevel,
			GameData.textMenu,
			GameData.textBack
		};
	private String[] missionCompleteTxt = new String[]
	    {
	        GameData.textMissionComplete,
	        GameData.textMenu,
	        GameData.textBack
	    };
	public String[] loginPromptTxt = new String[]
		{
			GameData.textLoginName,
			GameData.textLoginPassword
		};
	public String[] passwordMenuTxt = new String[]
	    {
	        "", ""
	    };
	private String[] manuEmptyText = new String[0];
	private String[] backMenuTxt = new String[]
    {
        GameData.textBack
    };
	private String[] loadingMenuTxt = new String[]
    {
        GameData.textLoading
    };
	private String[] HS_1 = new String[]
    {
        GameData.textRecords,
        GameData.textBack
    };
	private String[] HS_2 = new String[]
    {
        GameData.textResetRecords,
        GameData.textBack
    };
	private String[] HS_3 = new String[]
    {
        GameData.textBack
    };
	private String[] HS_4 = new String[]
    {
        GameData.textBack
    };
	private String[] fullVersionMenuText = new String[]
	    {
	        GameData.textFullVersionLine1,
	        GameData.textFullVersionLine2,
	        GameData.textFullVersionLine3,
	        GameData.textFullVersionLine4,
	        GameData.textFullVersionLine5,
	        GameData.textFullVersionLine6,
	        GameData.textFullVersionLine7,
	        GameData.textFullVersionLine8,
	        GameData.textFullVersionLine9,
	        GameData.textFullVersionLine10,
	        GameData.textFullVersionLine11,
	        GameData.textFullVersionLine12,
	        GameData.textFullVersionLine13,
	        GameData.textFullVersionLine14,
	        GameData.textFullVersionLine15,
	        GameData.textFullVersionLine16,
	        GameData.textFullVersionLine17,
	        GameData.textOk
	    };
	private String[] creditsMenuText = new String[]
	    {
	        GameData.textCreditsTitle,
	        GameData.textCreditsBody,
	        GameData.textBack
	    };
	private String[] errorMenuTxt = new String[]
    {
        GameData.textBack
    };
	public int selectedMenuIndex = 0;
	public int menuIsOpen = 0;
	private int blinkTicks = 0;
	public int answerType = 0;
	public int answerIndex = 0;
	public String[] currentMenuTxt = mainMenuTxt;
	public String[] previousMenuTxt = mainMenuTxt;
	private int menuScroll = 0;
	private int menuScrollTarget = 0;
	public int menuX = 0;
	public int menuY = 0;
	private int animFrame = 0;
	private int animTimer = 0;
	private int scrollPos = 0;
	private int slidePos = -100;
	private int firstRowBottom = 0;
	private int fadeTarget = 0;
	public int textScrollY = 0;
	public int textLineCount = 0;
	private int keyRepeatTimer = 0;
	private boolean repeat = false;
	private int upd = 0;
	private boolean needsRedraw = false;
	private boolean inputHandled = false;
	private int inputTimer = 0;
	private String errorString;
	/**
	 * Worker thread that executes run. startLoop creates it only while this field is null.
	 * leaveScreen for state 8 and the pause menu's resume and restart entries set it to null,
	 * which ends both inner loops and the outer loop on their next condition check.
	 */
	public Thread gameThread;

    /**
     * Cleared by pointerPressed on the first touch of a sequence during play, which also stamps
     * lastTickTime 25 ms ahead of the game clock. It is set again after a tap action has been
     * sent.
     */
    public static  boolean running = true;
    public static  int     columnCount = 3;
    public static  int     selectedIndex = 0;
    public static  boolean busy = false;
    private static boolean initialized = false;
    private static boolean finished = false;
    public static  boolean introShown = false;
    public static  int     cursorSteps = 0;
    public static  boolean gameOver = false;

    /**
     * Query string appended to baseUrl for the next online request. It carries user name,
     * password, map id and action type, and spaces become dashes before sending.
     */
    private String     requestParams = "";

    /**
     * Base of the update-check request. buildSecureUrl appends the distributor, channel, version
     * and language parameters before the loader is created on screen 18.
     */
    private String     updateCheckUrl = "http://www.game-server.example/online/ver2/chkupd.php?";

    /**
     * Name typed on the login form. It is sent as the lg parameter in login, menu and result
     * requests, and is stored in options record 18 when a login is sent.
     */
    private String     userName = "";
    /**
     * Value of the mode row on the login form. It cycles through 0, 1 and 2, is sent as the sx
     * parameter and is stored in options record 17.
     */
    private int        modeIndex = 0;
    private boolean    statusShown = false;
    private String     statusMessage = "info";
    /**
     * Raw key code that deletes the last typed character while the on-screen keyboard is open.
     */
    private int        deleteKeyCode = -8;
    /**
     * Highest on-screen keyboard position. layoutCursor places positions 0 to 39, and moves that
     * go past this value are clamped to it.
     */
    private int        maxCursorIndex = 39;
    /**
     * True while the on-screen keyboard is open for the name or password field. Typed characters,
     * deletion and field clearing are applied only while it stays true.
     */
    private boolean    editing = false;
    /**
     * Focused row on the login form: 0 is the name, 1 the password and 2 the mode row. keyPressed
     * keeps it between 0 and fieldCount - 1.
     */
    private int        fieldIndex = 0;
    /**
     * Rewritten on every key press on screen 21: 3 when the mode row is shown, 2 when loginOnly
     * hides it.
     */
    private int        fieldCount = 4;
    /**
     * Cap on typed characters per field. A key only appends while the current text is shorter than
     * this.
     */
    private int        maxNameLength = 20;

    /**
     * Drawn position of the keyboard cursor. run moves it toward targetX and targetY by stepX and
     * stepY each tick, and paintLoginForm draws the cursor sprite there.
     */
    private int curX;
    private int curY;
    private int stepX;
    private int stepY;

    /**
     * First field of the online menu reply. State 19 shows it as the heading of a text list, or
     * draws it as the panel body when the list type is 3.
     */
    private static String   menuTitle;
    /**
     * Entries of the online menu reply, with the title and the trailing "#" field removed. An
     * entry with exactly one '|' gets a '_' prefix, which the selection helpers skip, so it cannot
     * be chosen.
     */
    private static String[] levelNames;
    /**
     * Image downloaded for request type 5. While it is set, state 19 paints it instead of the
     * list, and a FIRE press leaves it through leaveScreen.
     */
    private static Image    backgroundImage;
    /**
     * Action code parsed from the chosen online entry and sent as the a parameter. run branches on
     * it when the reply arrives: 0 and 3 carry a list, 2 level data, 5 an image and 7 a link to
     * open.
     */
    private static int      pendingType;
    /**
     * Type of the last list that was accepted. State 19 paints a text list for 0 and a panel with
     * rows for 3, and handleOnlineMenuKey uses it to choose between entry moves and scrolling.
     */
    private static int      loadedType;
    /**
     * Map id parsed from the chosen online entry and sent as the m parameter. Together with
     * pendingType, -1 means the entry only leaves the screen.
     */
    private static int      mapId;
    private static int      lastRequestType;
    private static int      lastMapId;
    /**
     * When set, the bottom-right corner of state 19 shows marker frame 21 instead of the spinner
     * or the soft-key label. Every finished request clears it.
     */
    private static boolean  clearFlag;
    /**
     * Outcome of the last finished request on screen 19. It is true whenever no branch accepted
     * the reply, for example a list reply without the "#" marker.
     */
    private static boolean  lastRequestFailed;
    /**
     * Set after a downloaded image decodes. State 19 then paints marker frame 31 in the
     * bottom-left corner, and leaving the image clears it.
     */
    private static boolean  imageLoaded;
    /**
     * List entry whose download succeeded. It becomes the selection when the list is shown again
     * after an image or a finished game.
     */
    private static int      levelIndex;
    /**
     * Optional third '|' field of a chosen entry. It is applied as the selection of the next list
     * reply and then reset to -1; with -1 the first selectable entry is taken.
     */
    private static int      serverSelection;
    /**
     * While set, screens 19 and 25 animate the spinning cursor and keep redrawFlag set, so the
     * spinner keeps moving until a reply arrives.
     */
    private static boolean  requestRunning;

    /**
     * When set, leaving screen 4 only slides the panel off to the right and arms delayCounter.
     * Four idle ticks later run submits the score, and the normal menu setup is skipped.
     */
    private boolean cleanupPending = false;
    /**
     * Direction keys held down. keyPressed sets one and zeroes holdTicks, keyReleased clears it,
     * and run repeats the move while it stays set.
     */
    private boolean upHeld = false;
    private boolean downHeld = false;
    private int     holdTicks = 0;
    /**
     * Number of 7 and 9 keys currently held, kept between 0 and 2. The press that brings it to 2
     * flips cheatEnabled, and each release lowers it by one.
     */
    private byte    cheatKeysHeld = 0;

    // Menu items
    private String[] mainMenuItems = {Game.labelMain0, Game.labelMain1, Game.labelMain2, Game.labelMain3, Game.labelMain4, Game.labelMain5, Game.labelMain6};
    private String[] startMenuItems = {Game.labelAlt0, Game.labelAlt1, Game.labelAlt2, Game.labelAlt3, Game.labelAlt4, Game.labelAlt5, Game.labelBack};
    /**
     * Detail line for each save slot, at the same index as slotMenu. loadSaveSlots fills it, and
     * state 4 shows the selected slot's line in the title strip.
     */
    private String[] slotDetails = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Two-entry confirmation list. Screens 26 and 28 treat selection 0 as the accepting choice and
     * anything else as going back.
     */
    public  String[] confirmItems = {Game.labelConfirm0, Game.labelConfirm1};
    private String[] errorMenuItems = {Game.labelErrorItem, Game.labelBack};

    /**
     * Menu screen now shown, read by paint and keyPressed. It mostly changes in run when the
     * sliding panel leaves the screen and nextScreen is applied, though a few handlers set it
     * directly for screens that open without a slide.
     */
    public int       screenState = 0;
    /**
     * Screen to show once the panel has slid off. The value 100 starts the game instead of opening
     * a menu, and only on a left-hand exit.
     */
    public int       nextScreen = 0;
    /**
     * Vertical offset of scrolled content. run moves it toward scrollTarget by half the gap each
     * tick while the gap is above 2 px, so a gap of 40 closes as 20, 10, 5, 3 and then stops
     * within 2 px.
     */
    public int       scrollOffset = 0;
    public int       scrollTarget = 0;

    /**
     * Bottom of the scrollable content, written by paint. 0 marks screens where up and down move
     * the selection instead of scrolling.
     */
    private int      contentHeight = 0;
    /**
     * Scroll offset kept when the level list (state 16) opens another screen. It is restored when
     * the list is left for any screen except 17.
     */
    private int      savedScroll = 0;
    /**
     * y position of the selection frame, eased toward selectedRowY by run. It starts at -100,
     * above the screen.
     */
    private int      cursorY = -100;
    /**
     * y of the selected row as laid out by the last paint. A value below the screen keeps the
     * frame hidden.
     */
    private int      selectedRowY = 0;
    /**
     * Horizontal position of the sliding menu panel. run eases it toward panelTargetX, and once
     * the panel leaves past -146 or beyond the screen width, the pending screen is applied.
     */
    private int      panelX = 0;
    /**
     * Target for panelX. -176 sends the panel off to the left, getWidth() + 50 off to the right,
     * and getWidth() / 2 - 63 centres a 126-px panel.
     */
    public  int      panelTargetX = 0;
    /**
     * Top line below the header. Screens clamp upward scrolling to it and use it to hide rows that
     * would overlap the header.
     */
    public  int      scrollTop = 0;
    /**
     * Resting scroll offset of the online screens 18 and 19. Upward scrolling there is clamped to
     * it instead of scrollTop.
     */
    private int      baseY = 0;
    /**
     * Set by each menu key press. The slow loop repaints on its next 100 ms tick and clears it
     * again.
     */
    private boolean  repaintRequested = false;
    private int      loopMode = 0;   // 0 = stopped, 1 = menu loop (35 ms), 2 = slow loop (100 ms)
    /**
     * False while the credits screens (6 and 24) scroll by themselves. The first confirm or back
     * key sets it and hands control to the fast loop.
     */
    private boolean  manualScroll = false;
    /**
     * Idle ticks to wait once the panel has stopped. When it reaches zero on screen 4 the score is
     * submitted, and on screen 18 the menu request is created.
     */
    private int      delayCounter = 0;
    /**
     * Text shown by error screen 25 and status text from the numbers download.
     */
    private String   errorMessage;

    /**
     * Worker loop run on gameThread. The outer loop switches between the 35 ms menu loop (loopMode
     * 1) and the 100 ms slow loop (loopMode 2). It ends when loopMode is 0, when gameThread is
     * cleared or no longer alive, or through the return after starting the game.
     */
    public final void run() {

        // Each inner loop checks loopMode on every tick, so when a key handler changes it, control
        // passes to the other loop within one frame.
        while (loopMode > 0 && gameThread != null && gameThread.isAlive()) {
            Thread.yield();
            // Menu loop
            while (loopMode == 1 && gameThread != null && gameThread.isAlive()) {
                // holdTicks counts menu ticks since the last direction press or release. Key
                // repeat further down reads it.
                holdTicks++;
                boolean needsRepaint = false;
                long startTime = System.currentTimeMillis();

                // Poll the pending request
                if (pendingRequest != null) {
                    // The active request is polled once per tick. Its done flag, text and data are
                    // read further down, each screen using them in its own way.
                    pendingRequest.poll();
                }

                // The numbers download is polled on any screen while numbersState is 0. A reply of
                // at least 100 bytes is decoded, its first character is dropped, and the rest is
                // saved with saveString under "numbersdat".
                if (Game.numbersLoader != null && Game.numbersState == 0) {
                    Game.numbersLoader.poll();
                    if (Game.numbersLoader.done) {
                        if (Game.numbersLoader.data == null) {
                            errorMessage = "^j " + Game.textNoResponse;
                            clearFlag = false;
                            repaint();
                        } else {
                            Game.numbersData = null;
                            // A reply shorter than 100 bytes leaves numbersData null, so
                            // numbersState ends at -1 and the failure text is shown.
                            if (Game.numbersLoader.data.length >= 100) {
                                Game.numbersLoader.decodeText();
                                Game.numbersData = new String(Game.numbersLoader.text.substring(1));
                            }
                            // numbersState -1 marks the download as finished, and it becomes 1
                            // only when text was saved. Either value stops this block from polling
                            // again, and the loader is dropped.
                            Game.numbersState = -1;
                            if (Game.numbersData != null) {
                                Game.saveString("numbersdat", 1, Game.numbersData);
                                Game.numbersState = 1;
                            }
                            Game.numbersLoader = null;
                            clearFlag = false;
                            if (Game.numbersState == 1) {
                                errorMessage = Game.textNumbersSaved;
                                repaint();
                            } else {
                                errorMessage = Game.textNumbersFailed;
                                repaint();
                            }
                        }
                    }
                }

                // Screen 21 is the login form. While the keyboard is open only the cursor is
                // animated; once it is closed, a finished login reply is handled.
                if (screenState == 21) {
                    if (editing) {
                        // Move the cursor toward its target
                        if (curX != targetX || curY != targetY) {
                            if (curX < targetX) {
                                curX += stepX;
                                if (curX >= targetX) curX = targetX;
                            } else if (curX > targetX) {
                                curX -= stepX;
                                if (curX <= targetX) curX = targetX;
                            }
                            if (curY < targetY) {
                                curY += stepY;
                                if (curY >= targetY) curY = targetY;
                            } else if (curY > targetY) {
                                curY -= stepY;
                                if (curY <= targetY) curY = targetY;
                            }
                            repaint();
                        }
                    } else if (pendingRequest != null && pendingRequest.done) {
                        // Login response
                        if (pendingRequest.text == null) {
                            // A reply without text counts as no response, and the form shows the
                            // no-response status.
                            statusMessage = "^A " + Game.textLoginNoResponse;
                        } else {
                            boolean loggedIn = false;
                            // The server answers with a keyword. "nouser" logs in as a new account
                            // unless loginOnly is set, "authok" logs in, and "badpass" and
                            // "userok" only change the status line.
                            if (pendingRequest.text.compareTo("nouser") == 0) {
                                if (loginOnly) {
                                    statusMessage = "^A " + Game.textNoUser;
                                } else {
                                    loggedIn = true;
                                    statusMessage = Game.textNewUser;
                                }
                            } else if (pendingRequest.text.compareTo("authok") == 0) {
                                loggedIn = true;
                                statusMessage = Game.textAuthOk;
                            } else if (pendingRequest.text.compareTo("badpass") == 0) {
                                statusMessage = "^A " + Game.textBadPass;
                            } else if (pendingRequest.text.compareTo("userok") == 0) {
                                statusMessage = "^A " + Game.textUserOk;
                            }
                            // On a login the next screen is 18 and the online menu URL is
                            // prepared. The menu request itself is created just below, after the
                            // status line has been repainted.
                            if (loggedIn) {
                                nextScreen = 18;
                                baseUrl = menuUrl + "sec=1&vr=" + Game.version + "&";
                                nextMenuItems = errorMenuItems;
                                scrollOffset = baseY;
                                scrollTarget = baseY;
                                nextSelection = -1;
                                panelTargetX = -176;
                                delayCounter = 5;
                            }
                        }
                        statusShown = true;
                        repaint();
                        // For screen 18 the menu request is built with device data appended.
                        // Otherwise the finished login loader is dropped, so its reply is not
                        // handled a second time.
                        if (nextScreen == 18) {
                            requestParams = appendDeviceInfo("lg=" + userName + "&pw=" + password + "&m=1&a=0");
                            pendingRequest = new HttpLoader(baseUrl + requestParams, 20000L, false, null);
                        } else {
                            pendingRequest = null;
                        }
                    }
                } else if (screenState == 18) {
                    // Waiting for the online menu
                    if (pendingRequest != null) {
                        // Unless update checks are turned off, one update-check loader is created
                        // until updateChecked is set. Screen 19 polls it.
                        if (!Game.noUpdateCheck) {
                            if (!Game.updateChecked && Game.updateLoader == null) {
                                Game.updateLoader = new HttpLoader(buildSecureUrl(updateCheckUrl), 10000L, false, null);
                            }
                            if (Game.updateChecked) {
                                Game.updateLoader = null;
                            }
                        }
                        // startRequest may start the numbers download alongside the menu request.
                        startRequest();
                        if (pendingRequest.done) {
                            // An empty or one-character reply returns to the main menu when
                            // onlinePending is set, and to the start menu otherwise. Either way
                            // the panel slides off to the left.
                            if (pendingRequest.text == null || pendingRequest.text.length() <= 1) {
                                if (onlinePending) {
                                    nextScreen = 0;
                                    nextSelection = 0;
                                    nextMenuItems = mainMenuItems;
                                    panelTargetX = -176;
                                } else {
                                    nextScreen = 1;
                                    nextSelection = 2;
                                    nextMenuItems = startMenuItems;
                                    panelTargetX = -176;
                                }
                            } else {
                                pendingRequest.decodeText();
                                // The reply is ';'-separated: the first field is the title and the
                                // last must be "#". Example: if split yields T, a|1|2, b|3 and #,
                                // the list holds "a|1|2" and "_b|3". Without the marker, or with
                                // one field, the list is empty.
                                menuTitle = (levelNames = HttpLoader.split(pendingRequest.text, ';'))[0];
                                String[] newLevels = new String[levelNames.length > 1 && levelNames[levelNames.length - 1].compareTo("#") == 0 ? levelNames.length - 2 : 0];
                                for (int i = 0; i < newLevels.length; i++) {
                                    newLevels[i] = levelNames[i + 1];
                                }
                                levelNames = newLevels;
                                for (int i = 0; i < levelNames.length; i++) {
                                    int delimIdx = 0;
                                    if ((delimIdx = levelNames[i].indexOf("|")) != -1 && (delimIdx = levelNames[i].indexOf("|", delimIdx + 1)) == -1) {
                                        levelNames[i] = "_" + levelNames[i];
                                    }
                                }
                                nextMenuItems = levelNames;
                                nextScreen = 19;
                                nextSelection = 0;
                                menuSelection = 0;
                                scrollOffset = baseY;
                                scrollTarget = baseY;
                                panelTargetX = -176;
                                // A new list resets the list type, map id and action type, so the
                                // next confirm starts from clean values.
                                loadedType = 0;
                                mapId = 0;
                                pendingType = 0;
                            }
                            pendingRequest = null;
                        }
                    }
                } else if (screenState == 19) {
                    // Online menu: update check and server responses
                    if (!Game.updateChecked && Game.updateLoader != null) {
                        Game.updateLoader.poll();
                        if (Game.updateLoader.done && Game.updateLoader.data != null) {
                            Game.updateLoader.decodeText();
                            String updateReply = Game.updateLoader.text;
                            if (updateReply != null) {
                                if (updateReply.equals("1")) {
                                    Game.updateAvailable = true;
                                } else {
                                    Game.updateAvailable = false;
                                }
                            }
                            Game.saveBoolean("options", 19, Game.updateAvailable);
                            Game.updateLoader = null;
                            Game.updateChecked = true;
                        }
                    }

                    // failed starts true and is cleared only by a branch that accepts the reply.
                    // Its final value goes to lastRequestFailed.
                    if (pendingRequest != null && pendingRequest.done) {
                        imageLoaded = false;
                        boolean failed = true;
                        if (pendingRequest.text != null && pendingRequest.data != null) {
                            // Types 0 and 3 carry a new list. The other types carry level data
                            // (2), an image (5) or a link (7).
                            if (pendingType != 0 && pendingType != 3) {
                                if (pendingType == 2) {
                                    // Downloaded level data
                                    if (pendingRequest.data.length > 1) {
                                        levelIndex = menuSelection;
                                        Game.onlineLevel = true;
                                        int charCount = 0;
                                        String meta = "";
                                        ByteArrayInputStream is = new ByteArrayInputStream(pendingRequest.data);
                                        int semicolons = 0;
                                        // The level reply starts with a text header read one byte
                                        // per character, up to and including the 21st ';'.
                                        // Everything after it is map data. A reply with fewer than
                                        // 21 semicolons is read to its end.
                                        do {
                                            char c = (char)is.read();
                                            charCount++;
                                            meta += c;
                                            if (c == ';') semicolons++;
                                        } while (semicolons < 21 && is.available() > 0);

                                        // charCount is the header length in bytes, so the map is
                                        // the rest of the reply. Example: a 60-byte header in a
                                        // 1,060-byte reply leaves 1,000 bytes of map data.
                                        byte[] levelData = new byte[pendingRequest.data.length - charCount];
                                        for (int i = 0; i < levelData.length; i++) {
                                            levelData[i] = pendingRequest.data[i + charCount];
                                        }
                                        // The map is loaded before the header fields are applied.
                                        // The fields then overwrite player values that loadMap may
                                        // have set.
                                        Game.world.loadMap(levelData);
                                        pendingRequest = null;
                                        failed = false;

                                        // Parse level metadata (21 semicolon-delimited fields)
                                        Game.levelFlag = false;
                                        Game.levelNumber = 0;
                                        Game.levelMode = 0;
                                        int fieldStart = 0;
                                        int fieldEnd = 0;
                                        // Fields are parsed in order. A field that contains a
                                        // comma becomes a char list through parseCharList; any
                                        // other field is parsed as a decimal int, which throws on
                                        // empty or non-numeric text. Only the matching value is
                                        // set: numeric fields leave listValue null, and list
                                        // fields leave numVal at -1.
                                        for (int fieldNumber = 1; fieldNumber <= 21 && (fieldEnd = meta.indexOf(";", fieldStart)) != -1; fieldNumber++) {
                                            int numVal = -1;
                                            char[] listValue = null;
                                            String field = meta.substring(fieldStart, fieldEnd);
                                            if (field.indexOf(",") != -1) {
                                                listValue = Game.parseCharList(field);
                                            } else {
                                                numVal = Integer.parseInt(field, 10);
                                            }
                                            fieldStart = fieldEnd + 1;
                                            // Field numbers map one to one onto level and player
                                            // settings. List values are read only for fields 9 and
                                            // 10; a list arriving in another field sends -1 to
                                            // that field's setting.
                                            switch (fieldNumber) {
                                                case 1: Game.levelNumber = numVal; break;
                                                case 2: Game.world.player.levelValue2 = numVal; break;
                                                case 3: Game.world.player.levelValue3 = numVal; break;
                                                case 4: Game.levelMode = numVal; break;
                                                // no break: falls through to case 6
                                                case 5: Game.world.player.levelValue5 = numVal;
                                                case 6: Game.world.player.levelValue6 = numVal; break;
                                                case 7: ((Tank)Game.world.player).levelValue7 = numVal; break;
                                                case 8: Game.world.player.levelValue8 = numVal; break;
                                                case 9: Game.world.player.levelList9 = listValue; break;
                                                case 10: Game.world.player.levelList10 = listValue; break;
                                                case 11: Game.world.player.levelValue11 = numVal; break;
                                                case 12: Game.world.player.levelValue12 = numVal; break;
                                                case 13: Game.world.player.levelValue13 = numVal; break;
                                                case 14: Game.world.player.levelValue14 = numVal; break;
                                                case 15: Game.world.player.levelValue15 = numVal; break;
                                                case 16: ((Tank)Game.world.player).levelValue16 = numVal; break;
                                                case 17: ((Tank)Game.world.player).levelValue17 = numVal; break;
                                                case 18: Game.world.player.levelValue18 = numVal; break;
                                                case 19: Game.world.player.levelValue19 = numVal; break;
                                                case 20: Game.world.player.levelValue20 = numVal; break;
                                                case 21: Game.world.player.levelValue21 = numVal; break;
                                            }
                                        }
                                    }
                                } else if (pendingType == 5) {
                                    // Downloaded image
                                    if (pendingRequest.data.length > 1) {
                                        // The selected entry is remembered, so that closing the
                                        // image returns to it.
                                        levelIndex = menuSelection;
                                        failed = false;
                                        clearFlag = false;
                                        ByteArrayInputStream is = null;
                                        try {
                                            is = new ByteArrayInputStream(pendingRequest.data);
                                            // The reply bytes are decoded as an image.
                                            backgroundImage = Image.createImage(is);
                                            is.close();
                                            imageLoaded = true;
                                        } catch (Exception e) {
                                            // A failed decode clears the image and calls
                                            // leaveScreen, which on screen 19 without an image
                                            // returns toward the menus or re-requests an
                                            // unfinished entry.
                                            backgroundImage = null;
                                            try {
                                                if (is != null) is.close();
                                            } catch (Exception e2) {}
                                            leaveScreen();
                                        }
                                    }
                                } else if (pendingType == 7) {
                                    // Link to open on the platform
                                    if (pendingRequest.data.length > 1) {
                                        // The decoded text starts with '1' or '0', and the rest is
                                        // a URL handed to platformRequest. The app exits when
                                        // platformRequest returns true, meaning the app must close
                                        // first, or when the flag is '1'.
                                        pendingRequest.decodeText();
                                        failed = false;
                                        if (pendingRequest.text.charAt(0) == '1' || pendingRequest.text.charAt(0) == '0') {
                                            String url = pendingRequest.text.substring(1, pendingRequest.text.length());
                                            boolean success = pendingRequest.text.charAt(0) == '1';
                                            boolean isJar = false;
                                            // A .jad link whose file name contains "tanch" or
                                            // "tank" counts as an update link, so a platform
                                            // request that returns true also clears the stored
                                            // update flag.
                                            if (url.endsWith(".jad")) {
                                                // 47 is the character code of '/', so fileName is
                                                // everything after the last slash.
                                                String fileName = url.substring(url.lastIndexOf(47) + 1);
                                                if (fileName.indexOf("tanch") != -1 || fileName.indexOf("tank") != -1) {
                                                    isJar = true;
                                                }
                                            }
                                            boolean launched = false;
                                            boolean requestFailed = false;
                                            try {
                                                launched = Game.midlet.platformRequest(url);
                                            } catch (Exception e) {
                                                requestFailed = true;
                                            }
                                            if (!requestFailed) {
                                                if (launched && isJar) {
                                                    Game.updateAvailable = false;
                                                    Game.saveBoolean("options", 19, Game.updateAvailable);
                                                }
                                                // If platformRequest throws, the app stays open
                                                // whatever the leading flag was.
                                                if (launched || success) {
                                                    Game.midlet.Exit();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (pendingRequest.text.length() > 1) {
                                // Menu list from server
                                pendingRequest.decodeText();
                                // The type and map id of the accepted list are kept in
                                // lastRequestType and lastMapId.
                                lastRequestType = pendingType;
                                lastMapId = mapId;
                                String[] serverLevels = HttpLoader.split(pendingRequest.text, ';');
                                // Only a reply ending with "#" replaces the list. Otherwise failed
                                // stays true and the current list stays on screen.
                                if (serverLevels[serverLevels.length - 1].compareTo("#") == 0) {
                                    menuTitle = serverLevels[0];
                                    levelNames = new String[serverLevels.length - 2];
                                    for (int i = 0; i < levelNames.length; i++) {
                                        levelNames[i] = serverLevels[i + 1];
                                    }
                                    for (int i = 0; i < levelNames.length; i++) {
                                        int delimIdx = 0;
                                        if ((delimIdx = levelNames[i].indexOf("|")) != -1 && (delimIdx = levelNames[i].indexOf("|", delimIdx + 1)) == -1) {
                                            levelNames[i] = "_" + levelNames[i];
                                        }
                                    }
                                    activeMenuItems = levelNames;
                                    nextMenuItems = levelNames;
                                    scrollOffset = baseY;
                                    scrollTarget = baseY;
                                    // panelX jumps just past the right edge while panelTargetX is
                                    // unchanged, so the new list slides in from the right.
                                    panelX = getWidth() + 126;
                                    loadedType = pendingType;
                                    clearFlag = false;
                                    failed = false;
                                    // A selection sent with the entry wins. Otherwise the first
                                    // selectable entry is chosen, since findNextSelectable from -1
                                    // starts at index 0.
                                    if (serverSelection != -1) {
                                        nextSelection = serverSelection;
                                    } else {
                                        nextSelection = findNextSelectable(nextMenuItems, -1);
                                    }
                                    menuSelection = nextSelection;
                                    serverSelection = -1;
                                }
                            }
                        }
                        // The loader is dropped whatever the outcome, so the next confirm can send
                        // a new one.
                        pendingRequest = null;
                        clearFlag = false;
                        if (failed) {
                            lastRequestFailed = true;
                        } else {
                            lastRequestFailed = false;
                        }
                    }
                } else if (screenState == 23) {
                    // Server reply with a code to store
                    if (pendingRequest != null && pendingRequest.done) {
                        // A reply longer than 8 characters is trimmed, its fifth character
                        // removed, and the rest stored as an int in temp record 2. Example:
                        // "123456789" becomes "12346789". Text that is not a decimal number makes
                        // parseInt throw.
                        if (pendingRequest.text != null && pendingRequest.text.length() > 8) {
                            String result = new String(pendingRequest.text);
                            result = result.trim();
                            result = new StringBuffer()
                                .append(result.substring(0, 4))
                                .append(result.substring(5, result.length()))
                                .toString();
                            Game.saveInt("temp", 2, Integer.parseInt(result, 10));
                            Game.activated = true;
                            // The first entry is relabelled at once, and leaveScreen then returns
                            // to the main menu.
                            activeMenuItems[0] = Game.labelActivated;
                            leaveScreen();
                        }
                        pendingRequest = null;
                        requestRunning = false;
                    }
                }

                // Slide animation
                if (Math.abs(panelX - panelTargetX) > 0) {
                    // While no screen change is pending, the selection frame follows the selected
                    // row exactly instead of easing.
                    if (screenState == nextScreen) {
                        cursorY = selectedRowY;
                    }

                    // panelX moves half the remaining gap each tick. Because integer division
                    // rounds toward zero, a gap of 1 would never close, so it snaps. Example from
                    // 57 toward -176: -59, -117, -146, -161, at which point the panel counts as
                    // off-screen.
                    if (Math.abs(panelX - panelTargetX) >= 2) {
                        panelX += (panelTargetX - panelX) / 2;
                    } else {
                        // Snap to target
                        panelX = panelTargetX;
                    }

                    needsRepaint = true;

                    // On screen 4 a positive delayCounter holds the off-screen check, so the
                    // pending screen is not applied. The counter then runs down in the idle branch
                    // once the panel has stopped.
                    if (delayCounter <= 0 || screenState != 4) {
                        // Check whether the slide left the screen
                        if (panelX > getWidth() || panelX < -146) {
                            // A right-hand exit wraps the panel to -146 and slides it back to
                            // centre. nextScreen 100 is ignored on this side and starts the game
                            // only on a left-hand exit.
                            if (panelX > getWidth() && panelTargetX > panelX) {
                                // Slid off to the right: wrap in from the left
                                panelX = -146;
                                // Example on a 240-wide screen: the centre target is 120 - 63 =
                                // 57.
                                panelTargetX = getWidth() / 2 - 63;
                                if (nextScreen != 100) {
                                    // Leaving the level list (16) restores its saved scroll,
                                    // except toward screen 17. Screens 15, 19 and 4 keep the
                                    // offset their handler already set; all others reset it to
                                    // scrollTop.
                                    if (screenState == 16 && nextScreen != 17) {
                                        // Restore the saved scroll position
                                        scrollTarget = savedScroll;
                                        scrollOffset = savedScroll;
                                    } else if (nextScreen == 15 || nextScreen == 19 || nextScreen == 4) {
                                        // Preserve scroll
                                    } else {
                                        scrollTarget = scrollTop;
                                        scrollOffset = scrollTop;
                                    }

                                    // Apply pending state
                                    menuSelection = nextSelection;
                                    screenState = nextScreen;
                                    activeMenuItems = nextMenuItems;
                                }
                            } else if (panelX < -146 && panelTargetX < panelX) {
                                // Slid off to the left: wrap in from the right
                                panelX = getWidth() + (getWidth() / 2 - 63);
                                // A left-hand exit wraps the panel one centre offset past the
                                // right edge and slides it back. Example on a 240-wide screen:
                                // panelX becomes 240 + 57 = 297 and the target is 57.
                                panelTargetX = getWidth() / 2 - 63;
                                // nextScreen 100 starts the game and returns from run, so the
                                // worker thread ends without applying a menu screen.
                                if (nextScreen == 100) {
                                    Game.world.start(false, true, false, true, 0);
                                    return;
                                }
                                if (screenState == 16 && nextScreen != 17) {
                                    scrollTarget = savedScroll;
                                    scrollOffset = savedScroll;
                                } else if (nextScreen == 15 || nextScreen == 19 || nextScreen == 4) {
                                    // Preserve scroll
                                } else {
                                    scrollTarget = scrollTop;
                                    scrollOffset = scrollTop;
                                }
                                menuSelection = nextSelection;
                                screenState = nextScreen;
                                activeMenuItems = nextMenuItems;
                            }
                        }
                    }
                } else {
                    // delayCounter runs only while the panel is at rest, so a delay armed during a
                    // slide starts counting after the slide.
                    if (delayCounter > 0) {
                        delayCounter--;
                        if (delayCounter == 0) {
                            switch (screenState) {
                                case 4:
                                    if (cleanupPending) {
                                        Game.scoreTable.submit(Game.world.score, false, false, true);
                                    }
                                    break;
                                case 18:
                                    pendingRequest = new HttpLoader(baseUrl + requestParams, 10000L, false, null);
                                    break;
                            }
                        }
                    }
                    // The selection frame eases toward the selected row with the same halving and
                    // snapping as the panel.
                    int y = selectedRowY;
                    if (Math.abs(cursorY - y) > 0) {
                        if (Math.abs(cursorY - y) >= 2) {
                            cursorY += (y - cursorY) / 2;
                        } else {
                            cursorY = selectedRowY;
                        }
                        needsRepaint = true;
                    }
                }

                // Ease the scroll toward its target
                if (Math.abs(scrollOffset - scrollTarget) > 2) {
                    // When contentHeight is non-zero and smaller than the screen, a move toward a
                    // smaller offset is skipped, so short content is not pushed upward.
                    if (contentHeight != 0 && contentHeight < getHeight() && scrollTarget - scrollOffset < 0) {
                        // Can't scroll beyond bounds
                    } else {
                        scrollOffset += (scrollTarget - scrollOffset) / 2;
                        needsRepaint = true;
                    }
                }

                // Advance the shared animation frame
                if (Game.animating && ++Game.animFrame > 11) {
                    // animFrame cycles through 0 to 11 while animating is set.
                    Game.animFrame = 0;
                }

                if (needsRepaint || Game.animating) {
                    repaint();
                }

                // Key repeat while a direction key is held
                if (screenState == 16 || screenState == 4) {
                    // On the save and level lists a held key repeats from holdTicks 9, on odd
                    // counts only, so every 70 ms after about 315 ms.
                    if (downHeld) {
                        if (holdTicks > 8 && holdTicks % 2 == 1) {
                            moveSelection(Game.keyDown);
                            repaint();
                        }
                    } else if (upHeld && holdTicks > 8 && holdTicks % 2 == 1) {
                        moveSelection(Game.keyUp);
                        repaint();
                    }
                } else if (upHeld) {
                    if (holdTicks > 7) {
                        // Screens with contentHeight 0 repeat selection moves. Scrollable screens
                        // move scrollTarget by 10 px per tick, clamped to baseY on the online
                        // screens and to scrollTop elsewhere.
                        if (contentHeight == 0) {
                            if (holdTicks % 2 == 1) {
                                moveSelection(Game.keyUp);
                                repaint();
                            }
                        } else {
                            scrollTarget += 10;
                            if (screenState == 19 || screenState == 18) {
                                if (scrollTarget > baseY) {
                                    scrollTarget = baseY;
                                }
                            } else if (scrollTarget > scrollTop) {
                                scrollTarget = scrollTop;
                            }
                        }
                    }
                } else if (downHeld) {
                    if (holdTicks > 7) {
                        if (contentHeight == 0) {
                            if (holdTicks % 2 == 1) {
                                moveSelection(Game.keyDown);
                                repaint();
                            }
                        } else {
                            // Scrolling down subtracts 10 px, and content shorter than the screen
                            // adds it back, so the target stays where it was.
                            scrollTarget -= 10;
                            if (contentHeight < getHeight()) {
                                scrollTarget += 10;
                            }
                        }
                    }
                }

                // Frame timing
                long elapsed = System.currentTimeMillis() - startTime;
                // The rest of the 35 ms frame is spent in wait on this object. A frame that
                // already took 35 ms or more only yields.
                if (elapsed < 35L) {
                    synchronized (this) {
                        try { wait(35L - elapsed); } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    Thread.yield();
                }
            }

            // Slow loop; screens 6 and 24 scroll by themselves
            while (loopMode == 2 && gameThread != null && gameThread.isAlive()) {
                // The slow loop serves the self-scrolling credits screens at one tick per 100 ms.
                long startTime = System.currentTimeMillis();
                // While the text scrolls by itself it repaints every tick. Otherwise it repaints
                // only after a key set repaintRequested.
                if (repaintRequested || !manualScroll) {
                    repaint();
                    repaintRequested = false;
                }
                // Auto-scroll moves the text up 2 px per tick. Once contentHeight, the panel's end
                // y, falls below scrollTop, the offset restarts at the screen bottom.
                if ((screenState == 6 || screenState == 24) && !manualScroll) {
                    scrollOffset -= 2;
                    if (contentHeight < scrollTop) {
                        scrollOffset = getHeight();
                    }
                }
                // scrollTarget follows the offset, so when control returns to the fast loop it
                // does not ease the text back.
                scrollTarget = scrollOffset;

                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < 100L) {
                    synchronized (this) {
                        try { wait(100L - elapsed); } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    Thread.yield();
                }
            }
        }
    }

    public static boolean active = true;

    public static long FRAME_TIME = 0L;

    public static int pendingChoice = -1;

    public static boolean hasPointer = false;

    private static boolean locked = false;

    public static boolean introStarted = false;

    private static boolean autosaveFound = false;

    private HttpLoader menuRequest;
    private int price_z = 0;

    private int price_A = 39;

    
    private static String onlineMenu[];
    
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

    private int panel_x = 0;

    public int mid_pos = 0;

    public int header_h = 0;

    private int base_offset = 0;

    /**
     * Selects the loop run will execute: true gives the 35 ms menu loop with manual scrolling,
     * false the 100 ms loop with auto-scroll. The mode fields are updated on every call, so
     * calling it again while the thread runs switches loops without a new thread.
     */
    private void startLoop(boolean flag)
    {
        if(flag)
        {
            loopMode = 1;
            manualScroll = true;
        } else
        {
            loopMode = 2;
            manualScroll = false;
        }

        // only one worker thread is ever started
        if(gameThread != null)
            return;

        gameThread = new Thread(this);
        gameThread.start();
    }

    
    /**
     * Builds a full-screen canvas. super(false) keeps key events flowing to keyPressed. Shared
     * data is loaded on first use, the canvas is made current when a display is known, and the
     * screen size and pointer support are recorded in shared fields.
     */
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

    /**
     * Sets up the menu when the game hands control over. It stops queued music, saves changed
     * settings, refreshes every label array, picks line heights, chooses the first screen and
     * starts the menu loop. show_intro opens the screen-8 list, quick_intro opens the save list,
     * and neither opens the main menu.
     */
    public final void init(boolean show_intro, boolean quick_intro, boolean isReload)
    {
        significant_pending = quick_intro;
        significantEvent = isReload;

        Globals.appState = 3;

        // A running music player is told to stop and its queued track is cleared. The music is
        // reset unless final.mid is the current track.
        if(Globals.player != null)
        {
            Globals.player.stopRequested = true;
            Globals.player.queued = null;
            if (!Globals.currentTrack.equals("final.mid")) {
                Globals.resetMusic();
            }
        }
        // Changed settings are written to options record 15 once, and the flag is cleared so the
        // next init does not write them again.
        if(Settings.changed) {

            Globals.saveRecord("options", 15, Settings.values);
            Settings.changed = false;
        }

       
        // The arrays keep the String references they held when the canvas was built, so each entry
        // is reassigned here to pick up text that changed since, for example after a language
        // switch.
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

        // Entry 3 of the error menu switches between its two labels depending on optionEnabled.
        if(Globals.optionEnabled)
            errMenu[3] =  Globals.txtErr3;
        else
            errMenu[3] =  Globals.txtErr3Alt;

        // line heights are picked once, from the screen height
        if(Globals.lineHeight == 0)
        {
            // Example: a 220-px-high screen gets 16 and 14, a height from 160 to 210 gets 14 and
            // 12, and anything lower gets 12 for both.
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
            // loadSaveSlots(false) rebuilds the slot titles first. The panel starts at the right
            // edge, the list 30 px down and the frame 5 px below that, so the save list is ready
            // without a slide from the centre.
            loadSaveSlots(false);
            saved_screen = curr_screen;
            curr_screen = 4;
            panel_x = getWidth();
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

            // The intro track starts only if the intro has not already started it.
            if (!introStarted) {
                new MidiPlayer(2, 0L, "intro.mid");
            }

            menu_items = mainMenu;
            curr_screen = 0;
            selected_item = 0;
        }

        // Screens taller than 210 px stack the header image above the title image; smaller screens
        // use the title height only.
        header_h = getHeight() > 210 ? Globals.headerImage.getHeight() + Globals.titleImage.getHeight() : Globals.titleImage.getHeight();

        base_offset = 15;
        anim_step = 0;

        if(!quick_intro)
        {
            mid_pos = getWidth() / 2 - 63;
            panel_x = getWidth() / 2 - 63;
        }


		System.gc();

        // A second pass with detailsOnly refreshes only the detail lines and reports whether an
        // autosave record exists.
        autosaveFound = loadSaveSlots(true) > -1;

        // The first call creates the worker thread; later calls only switch it back to the fast
        // loop.
        startLoop(true);

        repaint();
    }

    /**
     * Returns to the online list after a game. It re-runs init, uploads pending results once,
     * queues screen 19 with the stored list and selection, and requests the menu again for the
     * last map and action through menuRequest.
     */
    public final void reopenOnlineMenu()
    {
        init(false, false, false);

        if(Globals.resultsPending)
        {
            sendResults();
            Globals.resultsPending = false;
        }

        menu_source = onlineMenu;
        opt_screen = 19;
        opt_item = scroll_pos;
        offset = base_offset;
        target_offset = base_offset;
        mid_pos = -176;

        // Spaces in the query become dashes, as in the other online requests, and the last map and
        // action are remembered as the previous request.
        String urlString = (baseUrl + "lg=" + userName + "&pw=" + password + "&m=" + paramM + "&a=" + paramA).replace(' ', '-');
        lastParamA = input_state = paramA;
        lastParamM = paramM;
        requestPending = true;
        requestDone = false;
        menuRequest = new HttpLoader(urlString, 10000L, false, null);
    }

    private String numbersUrl = "http://www.game-server.example/online/ver2/getnumbersdat.php?";
    private static boolean resumeAvailable = false;
    /**
     * Index 2 holds the vibration setting and index 5 the subtitle setting. leaveScreen on the
     * settings screen writes them to options records 3 and 6.
     */
    private boolean[] optionFlags = {false, true, true, true, true, GameData.optionDefault};  // [1] = music on/off
    /**
     * List the current screen draws and navigates. run replaces it with nextMenuItems when a slide
     * applies the pending screen.
     */
    public String[] activeMenuItems = mainMenuItems;
    public String[] nextMenuItems = mainMenuItems;
    /**
     * Focused column on the key-binding screen: 0 is the primary key and 1 the alternate key.
     * moveSelection sets it from left and right keys, and the binding handler writes into the
     * matching set.
     */
    private int focusColumn = 0;
    /**
     * Top of the frame behind the list. It stays -100 until the main menu first paints, which
     * records one pixel above its selected row.
     */
    private int listTopY = -100;

    /**
     * Paints the current screen. Screens 1, 2, 4 and 5 delegate to their own objects. Screen 3 is
     * the menu, laid out by screenState; each layout also updates selectedRowY, the selected row's y,
     * which positions the selection frame, and contentHeight, the scroll limit.
     */
    public final void paint(Graphics graphics) {
        // GameData.screenId chooses which object paints. Only value 3 draws the menus in this
        // class.
        paintSwitch: switch (GameData.screenId) {
            case 1:
                GameData.introScreen.draw(graphics);
                return;
            case 2:
                GameData.gameClock.draw(graphics);
                return;
            case 3:
                {
                    Graphics gfx = graphics;
                    MenuCanvas menu = this;
                    // redrawFlag is cleared on each paint and set again by layouts that show an
                    // animated sprite, so the animation keeps being redrawn.
                    GameData.redrawFlag = false;
                    int headerY;
                    // Listed states and 21 draw the header with the same flags; all others pass
                    // true as the second flag. The returned y is where the centred lists start.
                    switch (menu.screenState) {
                        case 4:
                        case 6:
                        case 7:
                        case 9:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 19:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, false, false);
                            break;
                        case 21:
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, false, false);
                            break;
                        default:
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, true, false);
                            break;
                    }
                    // A centred frame is drawn only for states 4, 15, 16 and 19 when there is no
                    // background image. States other than 21 draw the frame at panelX when no
                    // background image is loaded. With a background image, no frame is drawn at
                    // all.
                    if (menu.screenState != 4 && menu.screenState != 15 && menu.screenState != 19 && menu.screenState != 16 || menu.screenState == 21 || backgroundImage != null) {
                        if (menu.screenState != 21 && backgroundImage == null) {
                            GameData.drawFrame(gfx, menu.panelX, menu.listTopY - 3, false);
                        }
                    } else {
                        // Subtracting half the width less 63 cancels the centring offset in
                        // panelX. For a 240-wide screen where panelX is 57, this gives 57 - (120
                        // - 63) = 0.
                        GameData.drawFrame(gfx, menu.panelX - (menu.getWidth() / 2 - 63), menu.listTopY - 3, true);
                    }
                    switch (menu.screenState) {
                        case 0:
                            {
                                // Entry 1 is blanked while a saved game exists but the clock is
                                // not ready, and entry 5 when hideFirstOption is set. Blank
                                // entries take no row and moveSelection skips them.
                                if (GameData.gameClock == null) {
                                    GameData.gameClock = new GameClock();
                                }
                                if (GameData.hasSaved && !GameData.gameClock.isReady()) {
                                    menu.activeMenuItems[1] = "";
                                }
                                if (GameData.hideFirstOption) {
                                    menu.activeMenuItems[5] = "";
                                }
                                // row counts only drawn entries, so selectedRowY matches the
                                // visible position. Example: with entry 1 blank and selection 2,
                                // the selected row draws at headerY + lineHeight.
                                int row = 0;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (menu.activeMenuItems[index].compareTo("") != 0) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.panelX + 63, headerY + row * GameData.lineHeight, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (GameData.checkSelected && menu.activeMenuItems[index].equals(GameData.selectedLabel)) {
                                            gfx.drawImage(GameData.checkIcon, GameData.checkX - 32 - 12, headerY + row * GameData.lineHeight + 5, 3);
                                        }
                                        if (index == menu.menuSelection) {
                                            menu.selectedRowY = headerY + row * GameData.lineHeight;
                                            // listTopY is recorded once, from the first main-menu
                                            // paint, and the frame behind the list uses it from
                                            // then on.
                                            if (menu.listTopY == -100) {
                                                menu.listTopY = menu.selectedRowY - 1;
                                            }
                                        }
                                        row++;
                                    }
                                }
                                // contentHeight 0 makes up and down move the selection on this
                                // menu instead of scrolling.
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 1:
                        case 8:
                            {
                                if (menu.screenState == 1) {
                                    // The first entry is hidden unless resumeAvailable is set.
                                    if (!resumeAvailable) {
                                        menu.activeMenuItems[0] = "";
                                    }
                                    if (GameData.hideOption) {
                                        menu.activeMenuItems[2] = "";
                                    }
                                    // Entry 4 of the start menu is always blanked, and entry 0 is
                                    // blanked unless a resume is available.
                                    menu.activeMenuItems[4] = "";
                                }
                                int row = 0;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (menu.activeMenuItems[index].compareTo("") != 0) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.panelX + 63, headerY + row * GameData.lineHeight, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.selectedRowY = headerY + row * GameData.lineHeight;
                                        }
                                        row++;
                                    }
                                }
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 3:
                            for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                String label = menu.activeMenuItems[row];
                                switch (row) {
                                    case 0:
                                        // Row 0 shows timeValue / 10 (70 shows 7) or the off text
                                        // when music is off. Row 1 shows the vibration flag, and
                                        // row 2 the alternate score text or scoreValue.
                                        if (!menu.optionFlags[1]) {
                                            label = new StringBuffer().append(label).append(": ").append(GameData.offText).toString();
                                            break;
                                        }
                                        label = new StringBuffer().append(label).append(": ")
                                                .append(String.valueOf(GameData.timeValue / 10)).toString();
                                        break;
                                    case 1:
                                        label = new StringBuffer().append(label).append(": ")
                                                .append(menu.optionFlags[2] ? GameData.onText : GameData.offText).toString();
                                        break;
                                    case 2:
                                        if (GameData.useAltScore) {
                                            label = new StringBuffer().append(label).append(": ").append(GameData.altScoreText).toString();
                                            break;
                                        }
                                        label = new StringBuffer().append(label).append(": ").append(String.valueOf(GameData.scoreValue))
                                                .toString();
                                        break;
                                    default:
                                        break;
                                }
                                GameData.drawText(label, gfx, 0, menu.panelX + 63, headerY + row * GameData.lineHeight, row == menu.menuSelection ? 0 : 1, false, true);
                                if (row == menu.menuSelection) {
                                    menu.selectedRowY = headerY + row * GameData.lineHeight;
                                }
                            }
                            menu.contentHeight = 0;
                            break paintSwitch;
                        case 4:
                            {
                                // contentHeight is the list bottom: scroll offset, 30 px for the
                                // title strip and one line per entry. Example: offset 30, 21
                                // entries and lineHeight 14 give 30 + 30 + 294 = 354.
                                int scroll = menu.scrollOffset;
                                menu.contentHeight = scroll + 30 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.firstRowBottom = scroll + GameData.lineHeight + 14;
                                // A selection of -1 means nothing is focused yet. It becomes 0
                                // once the first row would sit at least 5 pixels above the bottom
                                // edge. Until then, selectedRowY is pushed just below the screen.
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                int entryVisible = 0;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    String label = menu.activeMenuItems[index];
                                    // Rows that would land in the top strip are not drawn. With
                                    // lineHeight 14 a row is drawn only when scroll + index * 14 +
                                    // 5 is greater than 11.
                                    if (scroll + index * GameData.lineHeight + 5 > 25 - GameData.lineHeight) {
                                        // The entry equal to selectedKey is drawn in brackets.
                                        // When selected it is drawn first in the selected style
                                        // and then again in style 2 on top.
                                        if (label.equals(GameData.selectedKey)) {
                                            if (index == menu.menuSelection) {
                                                GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".")
                                                        .toString(), gfx, 240, 5, scroll + index * GameData.lineHeight + 5, 0, false,
                                                        false);
                                            }
                                            GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".").toString(),
                                                    gfx, 240, 5, scroll + index * GameData.lineHeight + 5, 2, false, false);
                                            if (index == menu.menuSelection) {
                                                GameData.drawText(new StringBuffer().append("[").append(label).append("]").toString(),
                                                        gfx, 240, 25, scroll + index * GameData.lineHeight + 5, 0, false, false);
                                            }
                                            GameData.drawText(new StringBuffer().append("[").append(label).append("]").toString(),
                                                    gfx, 240, 25, scroll + index * GameData.lineHeight + 5, 2, false, false);
                                        } else {
                                            // The last entry is Back and gets no number.
                                            if (index != menu.activeMenuItems.length - 1) {
                                                GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".")
                                                        .toString(), gfx, 240, 5, scroll + index * GameData.lineHeight + 5,
                                                        index == menu.menuSelection ? 0 : 1, false, false);
                                            }
                                            GameData.drawText(label, gfx, 240, 25, scroll + index * GameData.lineHeight + 5, index == menu.menuSelection ? 0 : 1,
                                                    false, false);
                                            // entryVisible records that at least one ordinary entry was
                                            // visible. The title strip is painted only in that
                                            // case.
                                            entryVisible = 1;
                                        }
                                    }
                                }
                                GameData.drawPanelScroll(scroll, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight, menu.scrollOffset, 25);
                                // selectedRowY is recomputed from the selection alone. The list
                                // scrolls up two steps when the row is within 20 px of the bottom,
                                // or down three steps when it is above y 40, with the target
                                // capped at 30.
                                menu.selectedRowY = scroll + GameData.lineHeight * menu.menuSelection + 5;
                                if (menu.selectedRowY > menu.getHeight() - 20 && menu.menuSelection > 1) {
                                    menu.scrollTarget -= GameData.scrollStep << 1;
                                } else if (menu.selectedRowY < 40) {
                                    menu.scrollTarget += GameData.scrollStep * 3;
                                    if (menu.scrollTarget > 30) {
                                        menu.scrollTarget = 30;
                                    }
                                }
                                // The title strip text is slotDetails[menuSelection]. The bounds
                                // check keeps a selection of -1 or beyond the array from indexing
                                // it.
                                if (entryVisible != 0 && menu.menuSelection >= 0 && menu.menuSelection < menu.slotDetails.length) {
                                    // The title strip tiles its image across the width and draws a
                                    // framed box holding the selected slot's detail line.
                                    for (int index = 0; index < GameData.screenWidth; index += GameData.tileImage.getWidth()) {
                                        gfx.drawImage(GameData.tileImage, index, 21, 20);
                                    }
                                    gfx.setColor(150, 66, 66);
                                    gfx.fillRect(0, 0, GameData.fillImage.getWidth() - 1, 20);
                                    gfx.setColor(130, 45, 45);
                                    gfx.drawRect(0, 0, GameData.fillImage.getWidth() - 1, 20);
                                    gfx.setColor(170, 90, 90);
                                    gfx.drawLine(1, 1, GameData.fillImage.getWidth(), 1);
                                    gfx.drawLine(1, 1, 1, 19);
                                    GameData.drawText(menu.slotDetails[menu.menuSelection], gfx, GameData.fillImage.getWidth(), GameData.fillImage.getWidth() / 2, 6, 0,
                                            false, true);
                                    break paintSwitch;
                                }
                                break;
                            }
                        case 5:
                        case 28:
                            {
                                int endY;
                                if (menu.screenState == 28) {
                                    // The intro text wraps at 200 px at most, and the list starts
                                    // 20 px below where it ends.
                                    endY = GameData.drawText(GameData.iconRowA, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.panelX + 63,
                                            headerY, 1, true, true);
                                } else {
                                    endY = GameData.drawText(GameData.iconRowB, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.panelX + 63,
                                            headerY, 1, true, true);
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.panelX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 6:
                            {
                                // The about screen shows no selection frame, so selectedRowY is
                                // pushed below the screen.
                                menu.selectedRowY = GameData.screenHeight + 5;
                                int endY = GameData.drawPanel(GameData.panelA, gfx, menu.getWidth(), menu.getHeight(), 0, menu.scrollOffset,
                                        menu.getWidth() / 2, menu.scrollTop, true, true, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                // The scroll indicator is drawn only after manualScroll is set, so
                                // the first frames of this screen show the panel without it.
                                if (menu.manualScroll) {
                                    int width = menu.getWidth();
                                    int height = menu.getHeight();
                                    int scroll = menu.scrollOffset;
                                    GameData.drawPanelScroll(endY, gfx, width, height, 0, scroll, menu.scrollTop);
                                }
                                menu.contentHeight = endY;
                                break paintSwitch;
                            }
                        case 7:
                            {
                                int endY = GameData.drawPanel(GameData.panelB, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 30;
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 9:
                            {
                                int endY = GameData.drawPanel(GameData.panelC, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.scrollTop);
                                // The bonus list is followed by 120 px of extra space in
                                // contentHeight, so the last rows can scroll into view.
                                menu.contentHeight = endY + 120;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                int rowY = endY + 14;
                                // When bonusCount is non-zero entry 0 is blanked, and the row
                                // after index 2 gets an extra 8 px gap.
                                if (menu.screenState == 9 && GameData.bonusCount != 0) {
                                    menu.activeMenuItems[0] = "";
                                }
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (!menu.activeMenuItems[index].equals("")) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, rowY, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.selectedRowY = rowY;
                                        }
                                        rowY += GameData.lineHeight;
                                        if (index == 2) {
                                            rowY += 8;
                                        }
                                    }
                                }
                                break paintSwitch;
                            }
                        case 10:
                        case 26:
                            {
                                int endY;
                                if (menu.screenState == 10) {
                                    endY = GameData.drawText(GameData.iconRowC, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.panelX + 63,
                                            headerY, 1, true, true);
                                } else {
                                    endY = GameData.drawText(GameData.iconRowD, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.panelX + 63, headerY,
                                            1, true, true);
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.panelX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 11:
                            {
                                int endY = GameData.drawPanel(TextPool.infoText, gfx, menu.getWidth(), menu.getHeight(), 35, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 35, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 35;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 12:
                            {
                                int endY = GameData.drawText(GameData.panelD, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth() - 7,
                                        menu.panelX + 63, headerY, 1, true, true);
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.panelX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 13:
                            {
                                int endY = GameData.drawPanel(GameData.panelE, gfx, menu.getWidth(), menu.getHeight(), 55, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 55, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 55;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 14:
                            {
                                int endY = GameData.drawPanel(GameData.panelF, gfx, menu.getWidth(), menu.getHeight(), 50, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 50, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 50;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 15:
                            {
                                // The key-binding list starts at scrollOffset + 14 with its
                                // heading. Rows follow one lineHeight apart, with section headings
                                // after rows 6 and 12 and an extra gap after row 15.
                                int titleY = menu.scrollOffset + 0 * GameData.lineHeight + 14;
                                GameData.drawText(GameData.title, gfx, menu.getWidth(), 5, titleY, 2, false, false);
                                int rowY = titleY + GameData.lineHeight;
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, menu.getWidth(), 5, rowY, row == menu.menuSelection ? 0 : 1, false, false);
                                    // The last two rows, save and reset, have no key columns;
                                    // every other row shows its primary and alternate binding.
                                    if (row < menu.activeMenuItems.length - 2) {
                                        int value = -10000;
                                        switch (row) {
                                            case 0:
                                                value = GameData.value0;
                                                break;
                                            case 1:
                                                value = GameData.value1;
                                                break;
                                            case 2:
                                                value = GameData.value2;
                                                break;
                                            case 3:
                                                value = GameData.value3;
                                                break;
                                            case 4:
                                                value = GameData.value4;
                                                break;
                                            case 5:
                                                value = GameData.value5;
                                                break;
                                            case 6:
                                                value = GameData.value6;
                                                break;
                                            case 7:
                                                value = GameData.value7;
                                                break;
                                            case 8:
                                                value = GameData.value8;
                                                break;
                                            case 9:
                                                value = GameData.value9;
                                                break;
                                            case 10:
                                                value = GameData.value10;
                                                break;
                                            case 11:
                                                value = GameData.value11;
                                                break;
                                            case 12:
                                                value = GameData.value12;
                                                break;
                                            case 13:
                                                value = GameData.value13;
                                                break;
                                            case 14:
                                                value = GameData.value14;
                                                break;
                                            case 15:
                                                value = GameData.value15;
                                                break;
                                            default:
                                                break;
                                        }
                                        String label = String.valueOf(Math.abs(value));
                                        // -10000 marks an unbound key and shows "-". The MIDP key
                                        // codes 35, 42 and 48 to 57 (#, * and 0 to 9) show with a
                                        // '#' prefix, and any other code shows its absolute value.
                                        switch (value) {
                                            case -10000:
                                                label = "-";
                                                break;
                                            case 35:
                                                label = "##";
                                                break;
                                            case 42:
                                                label = "#*";
                                                break;
                                            case 48:
                                                label = "#0";
                                                break;
                                            case 49:
                                                label = "#1";
                                                break;
                                            case 50:
                                                label = "#2";
                                                break;
                                            case 51:
                                                label = "#3";
                                                break;
                                            case 52:
                                                label = "#4";
                                                break;
                                            case 53:
                                                label = "#5";
                                                break;
                                            case 54:
                                                label = "#6";
                                                break;
                                            case 55:
                                                label = "#7";
                                                break;
                                            case 56:
                                                label = "#8";
                                                break;
                                            case 57:
                                                label = "#9";
                                                break;
                                            default:
                                                break;
                                        }
                                        // -20000 marks a binding that is waiting for a new key,
                                        // and that column stays blank until the key arrives.
                                        if (value != -20000) {
                                            GameData.drawText(label, gfx, menu.getWidth(), menu.getWidth() - 42 - 5 + 12, rowY,
                                                    menu.focusColumn == 0 && row == menu.menuSelection ? 0 : 1, false, true);
                                        }
                                        switch (row) {
                                            case 0:
                                                value = GameData.altValue0;
                                                break;
                                            case 1:
                                                value = GameData.altValue1;
                                                break;
                                            case 2:
                                                value = GameData.altValue2;
                                                break;
                                            case 3:
                                                value = GameData.altValue3;
                                                break;
                                            case 4:
                                                value = GameData.altValue4;
                                                break;
                                            case 5:
                                                value = GameData.altValue5;
                                                break;
                                            case 6:
                                                value = GameData.altValue6;
                                                break;
                                            case 7:
                                                value = GameData.altValue7;
                                                break;
                                            case 8:
                                                value = GameData.altValue8;
                                                break;
                                            case 9:
                                                value = GameData.altValue9;
                                                break;
                                            case 10:
                                                value = GameData.altValue10;
                                                break;
                                            case 11:
                                                value = GameData.altValue11;
                                                break;
                                            case 12:
                                                value = GameData.altValue12;
                                                break;
                                            case 13:
                                                value = GameData.altValue13;
                                                break;
                                            case 14:
                                                value = GameData.altValue14;
                                                break;
                                            case 15:
                                                value = GameData.altValue15;
                                                break;
                                            default:
                                                break;
                                        }
                                        String secondLabel = String.valueOf(Math.abs(value));
                                        switch (value) {
                                            case -10000:
                                                secondLabel = "-";
                                                break;
                                            case 35:
                                                secondLabel = "##";
                                                break;
                                            case 42:
                                                secondLabel = "#*";
                                                break;
                                            case 48:
                                                secondLabel = "#0";
                                                break;
                                            case 49:
                                                secondLabel = "#1";
                                                break;
                                            case 50:
                                                secondLabel = "#2";
                                                break;
                                            case 51:
                                                secondLabel = "#3";
                                                break;
                                            case 52:
                                                secondLabel = "#4";
                                                break;
                                            case 53:
                                                secondLabel = "#5";
                                                break;
                                            case 54:
                                                secondLabel = "#6";
                                                break;
                                            case 55:
                                                secondLabel = "#7";
                                                break;
                                            case 56:
                                                secondLabel = "#8";
                                                break;
                                            case 57:
                                                secondLabel = "#9";
                                                break;
                                            default:
                                                break;
                                        }
                                        if (value != -20000) {
                                            GameData.drawText(secondLabel, gfx, menu.getWidth(), menu.getWidth() - 18 - 5 + 12, rowY,
                                                    menu.focusColumn == 1 && row == menu.menuSelection ? 0 : 1, false, true);
                                        }
                                    }
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = rowY;
                                        // The list follows the selection one line at a time: it
                                        // scrolls down when the row is above y 30, never past 0,
                                        // and up when the row is within 40 px of the bottom.
                                        if (rowY < 30) {
                                            menu.scrollTarget += GameData.lineHeight;
                                            if (menu.scrollTarget > 0) {
                                                menu.scrollTarget = 0;
                                            }
                                        }
                                        if (rowY > menu.getHeight() - 40) {
                                            menu.scrollTarget -= GameData.lineHeight;
                                        }
                                    }
                                    rowY += GameData.lineHeight;
                                    // Two section headings interrupt the rows, each taking two
                                    // extra lines of space.
                                    if (row == 6) {
                                        int separatorY = rowY + GameData.lineHeight;
                                        GameData.drawText(GameData.separatorA, gfx, menu.getWidth(), 5, separatorY, 2, false, false);
                                        rowY = separatorY + GameData.lineHeight;
                                    } else if (row == 12) {
                                        int separatorY = rowY + GameData.lineHeight;
                                        GameData.drawText(GameData.separatorB, gfx, menu.getWidth(), 5, separatorY, 2, false, false);
                                        rowY = separatorY + GameData.lineHeight;
                                    } else if (row == 15) {
                                        rowY += GameData.lineHeight;
                                    }
                                }
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 16:
                            {
                                int endY = GameData.drawPanel(GameData.panelG, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight,
                                        menu.scrollOffset, 7, menu.scrollTop, true, false, false);
                                // The level list height covers the panel text, 30 px and one line
                                // per entry, so contentHeight tracks the list length.
                                menu.contentHeight = endY + 30 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    // Items are drawn only below scrollTop, the header boundary, so
                                    // rows scrolled under the header are not drawn over it.
                                    if (endY + index * GameData.lineHeight + 35 > menu.scrollTop) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 240, 5, endY + index * GameData.lineHeight + 14, index == menu.menuSelection ? 0 : 1,
                                                false, false);
                                    }
                                    if (index == menu.menuSelection) {
                                        menu.selectedRowY = endY + index * GameData.lineHeight + 14;
                                    }
                                }
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight, menu.scrollOffset,
                                        menu.scrollTop);
                                // A selection of -1 also passes this check, which places selectedRowY
                                // one line above the first item.
                                if (menu.menuSelection <= menu.activeMenuItems.length) {
                                    menu.selectedRowY = endY + GameData.lineHeight * menu.menuSelection + 14;
                                } else {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                if (menu.selectedRowY > menu.getHeight() - 20 && menu.menuSelection > 1) {
                                    menu.scrollTarget -= GameData.scrollStep << 1;
                                    break paintSwitch;
                                }
                                // Near the header the list scrolls down by three steps, but never
                                // beyond scrollTop.
                                if (menu.selectedRowY < menu.scrollTop + 20) {
                                    menu.scrollTarget += GameData.scrollStep * 3;
                                    if (menu.scrollTarget > menu.scrollTop) {
                                        menu.scrollTarget = menu.scrollTop;
                                        break paintSwitch;
                                    }
                                }
                                break;
                            }
                        case 17:
                            {
                                int endY = GameData.drawPanel(GameData.panelH, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 30;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 18:
                            {
                                // The waiting screen shows text with an animated cursor and sets
                                // redrawFlag, so it keeps redrawing until the online reply
                                // arrives.
                                int endY = GameData.drawText(GameData.buildLabel("[C]", GameData.labelA, GameData.labelB), gfx, menu.getWidth(), menu.panelX + 63, headerY + 15,
                                        1, true, true);
                                GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                GameData.cursorSprite.setPosition(menu.panelX + 63 - GameData.cursorSprite.getWidth() / 2, endY - 10);
                                GameData.cursorSprite.paint(gfx);
                                GameData.redrawFlag = true;
                                menu.contentHeight = endY + 30;
                                menu.selectedRowY = GameData.screenHeight + 5;
                                // selectedRowY is pushed below the screen so the selection frame is
                                // hidden on this waiting screen.
                                break paintSwitch;
                            }
                        case 19:
                            // A downloaded image replaces the whole list and is centred on the
                            // screen.
                            if (backgroundImage != null) {
                                gfx.drawImage(backgroundImage, menu.getWidth() / 2, menu.getHeight() / 2, 3);
                            } else if (loadedType == 0) {
                                // A type-0 reply draws as a text list under its title, with
                                // extraSpacing lines added between rows when configured.
                                int rowY = menu.scrollOffset + 0 * GameData.lineHeight + 14;
                                GameData.drawText(menuTitle, gfx, menu.getWidth(), 5, rowY, 2, false, false);
                                if (GameData.extraSpacing > 0) {
                                    rowY += GameData.lineHeight * GameData.extraSpacing;
                                }
                                int itemY = rowY + (GameData.lineHeight << 1);
                                if (menu.activeMenuItems != null) {
                                    for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                        // The last five entries are drawn through buildLabel with
                                        // the [C] token, and the others as plain text.
                                        if (index < menu.activeMenuItems.length - 5) {
                                            GameData.drawText(menu.activeMenuItems[index], gfx, menu.getWidth(), 5, itemY, index == menu.menuSelection ? 0 : 1,
                                                    false, false);
                                        } else {
                                            GameData.drawText(GameData.buildLabel("[C]", menu.activeMenuItems[index], GameData.labelB), gfx, menu.getWidth(), 5, itemY,
                                                    index == menu.menuSelection ? 0 : 1, false, false);
                                        }
                                        if (index == menu.menuSelection) {
                                            menu.selectedRowY = itemY;
                                            if (itemY < 30) {
                                                menu.scrollTarget += GameData.lineHeight;
                                                if (menu.scrollTarget > 0) {
                                                    menu.scrollTarget = 0;
                                                }
                                            }
                                            if (itemY > menu.getHeight() - 40) {
                                                menu.scrollTarget -= GameData.lineHeight;
                                            }
                                        }
                                        if (GameData.extraSpacing > 0) {
                                            itemY += GameData.lineHeight * GameData.extraSpacing;
                                        }
                                        itemY += GameData.lineHeight + 3;
                                    }
                                }
                                menu.contentHeight = 0;
                                int contentEnd = itemY;
                                int thumbHeight = 0;
                                // Thumb height is the screen height divided by the number of whole
                                // screens the content spans, kept between 10 and height - 20.
                                // Example: a content end of 600 at offset 0 on a 300-px screen
                                // spans 2 screens, so the thumb is 150 px.
                                if ((contentEnd - menu.scrollOffset) / menu.getHeight() != 0) {
                                    thumbHeight = menu.getHeight() / ((contentEnd - menu.scrollOffset) / menu.getHeight());
                                }
                                if (thumbHeight > menu.getHeight() - 20) {
                                    thumbHeight = menu.getHeight() - 20;
                                }
                                if (thumbHeight < 10) {
                                    thumbHeight = 10;
                                }
                                int thumbY;
                                if (contentEnd > menu.getHeight()) {
                                    // thumbY maps the offset onto the free track. Example: offset
                                    // -150, content end 450, height 300 and thumb 150 give 150 *
                                    // 150 / 300 = 75. Negative or overshooting results go to 0.
                                    if ((thumbY = -menu.scrollOffset * (menu.getHeight() - thumbHeight) / (contentEnd - menu.scrollOffset - menu.getHeight())) < 0) {
                                        thumbY = 0;
                                    }
                                    if (thumbY > menu.getHeight()) {
                                        thumbY = 0;
                                    }
                                } else {
                                    thumbY = menu.getHeight() - thumbHeight;
                                }
                                // The scroll bar is drawn only when the content overflows the
                                // screen or has been scrolled.
                                if (contentEnd > menu.getHeight() || menu.scrollOffset < 0) {
                                    gfx.setColor(0, 0, 0);
                                    gfx.fillRect(menu.getWidth() - 4, 0, 4, menu.getHeight());
                                    gfx.setColor(GameData.barR, GameData.barG, GameData.barB);
                                    gfx.fillRect(menu.getWidth() - 3, thumbY, 2, thumbHeight);
                                }
                            } else if (loadedType == 3) {
                                // A type-3 reply draws its title as a wrapped panel with rows 3 px
                                // further apart than lineHeight.
                                int endY = GameData.drawPanel(menuTitle, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 10, 0, true,
                                        false, true);
                                menu.contentHeight = endY + 40 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.firstRowBottom = endY + GameData.lineHeight + 25;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, menu.getWidth(), 5, endY + row * (GameData.lineHeight + 3) + 25,
                                            row == menu.menuSelection ? 0 : 1, false, false);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * (GameData.lineHeight + 3) + 25;
                                    }
                                }
                            }
                            // The bottom-right corner shows one of three things, in priority
                            // order: the marker when clearFlag is set, the spinning cursor while
                            // requestRunning is set, or the soft-key label otherwise.
                            if (clearFlag) {
                                GameData.markerSprite.setFrame(21);
                                GameData.markerSprite.setPosition(menu.getWidth() - 20, menu.getHeight() - 20);
                                GameData.markerSprite.paint(gfx);
                            } else if (requestRunning) {
                                GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                GameData.cursorSprite.setPosition(menu.getWidth() - 25, menu.getHeight() - 22);
                                GameData.cursorSprite.paint(gfx);
                                GameData.redrawFlag = true;
                            } else {
                                String label;
                                // The soft-key label is right-aligned by estimating 5 px per
                                // character.
                                int textWidth = (label = GameData.buildLabel("[C]", "[C]", GameData.labelB)).length() * 5;
                                GameData.drawText(label, gfx, menu.getWidth(), menu.getWidth() - 5 - textWidth, menu.getHeight() - 12, 2, false,
                                        false);
                            }
                            if (imageLoaded) {
                                GameData.markerSprite.setFrame(31);
                                GameData.markerSprite.setPosition(2, menu.getHeight() - 20);
                                GameData.markerSprite.paint(gfx);
                                break paintSwitch;
                            }
                            break;
                        case 21:
                            menu.paintLoginForm(gfx);
                            break paintSwitch;
                        case 22:
                            {
                                int endY = GameData.drawPanel(GameData.panelI, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 70;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                int rowY = endY + 14;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, rowY, index == menu.menuSelection ? 0 : 1, false,
                                            true);
                                    if (index == menu.menuSelection) {
                                        menu.selectedRowY = rowY;
                                    }
                                    rowY += GameData.lineHeight;
                                }
                                break paintSwitch;
                            }
                        case 23:
                            {
                                int endY = GameData.drawPanel(GameData.panelC, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.scrollTop,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.scrollTop);
                                menu.contentHeight = endY + 90;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                int rowY = endY + 14;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, rowY, index == menu.menuSelection ? 0 : 1, false,
                                            true);
                                    if (index == menu.menuSelection) {
                                        menu.selectedRowY = rowY;
                                    }
                                    rowY += GameData.lineHeight;
                                    if (index == 1) {
                                        rowY += 8;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 24:
                            {
                                // The first paint of the final credits sets up the auto-scroll
                                // from the bottom, starts final.mid and switches run to the slow
                                // loop. introPlayed keeps this from running again.
                                if (!GameData.introPlayed) {
                                    GameData.introPlayed = true;
                                    menu.selectedRowY = menu.getHeight() + 5;
                                    menu.listTopY = menu.selectedRowY;
                                    menu.panelTargetX = menu.getWidth() / 2 - 63;
                                    menu.panelX = menu.panelTargetX;
                                    menu.menuSelection = 0;
                                    menu.scrollTop = menu.getHeight();
                                    menu.scrollOffset = menu.getHeight();
                                    menu.scrollTarget = menu.getHeight();
                                    new MidiPlayer(2, 0L, "final.mid");
                                    menu.startLoop(false);
                                }
                                menu.selectedRowY = GameData.screenHeight + 5;
                                int endY = GameData.drawPanel(GameData.panelJ, gfx, menu.getWidth(), menu.getHeight(), 0, menu.scrollOffset,
                                        menu.getWidth() / 2, menu.scrollTop, true, true, false);
                                // scrollTop is taken from the header bottom plus 10 on every paint.
                                // Later panels use it as their top clip line.
                                menu.scrollTop = GameData.drawHeaderArea(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false,
                                        true) + 10;
                                if (menu.manualScroll) {
                                    int width = menu.getWidth();
                                    int height = menu.getHeight();
                                    int scroll = menu.scrollOffset;
                                    GameData.drawPanelScroll(endY, gfx, width, height, 0, scroll, menu.scrollTop);
                                }
                                menu.contentHeight = endY;
                                break paintSwitch;
                            }
                        case 25:
                            {
                                int headerBottom;
                                // The error screen draws the header first and uses its bottom as
                                // the top limit of the message panel.
                                GameData.drawPanelScroll(headerBottom = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false,
                                        true), gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.scrollTop);
                                int endY = GameData.drawPanel(menu.errorMessage, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, headerBottom, true,
                                        false, false);
                                menu.contentHeight = endY + 90;
                                menu.firstRowBottom = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.firstRowBottom < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                // Rows start 34 px below the message, and blank entries take no
                                // row.
                                int rowY = endY + 14 + 20;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (!menu.activeMenuItems[index].equals("")) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, rowY, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.selectedRowY = rowY;
                                        }
                                        rowY += GameData.lineHeight;
                                    }
                                }
                                // While requestRunning is set, the cursor animates and forces redraws. The
                                // items stay visible underneath.
                                if (requestRunning) {
                                    GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                    GameData.cursorSprite.setPosition(menu.getWidth() - 25, menu.getHeight() - 22);
                                    GameData.cursorSprite.paint(gfx);
                                    GameData.redrawFlag = true;
                                    break paintSwitch;
                                }
                                break;
                            }
                        case 27:
                            {
                                int endY = GameData.drawPanel("~\u0425\u0443\u0439, \u0433\u0430\u0432\u043d\u043e \u0438 \u043c\u0443\u0440\u0430\u0432\u0435\u0439~",
                                        gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, 7, menu.scrollTop, true, false,
                                        false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, menu.scrollTop);
                                // contentHeight adds 30 px below the panel, so the list below it
                                // can scroll into view.
                                menu.contentHeight = endY + 30;
                                if (menu.menuSelection == -1) {
                                    menu.selectedRowY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.selectedRowY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            case 4:
                GameData.sceneScreen.draw(graphics);
                return;
            case 5:
                GameData.optionsScreen.paint(graphics);
                return;
            case 6:
                ((CanvasScreen) null).paint(graphics);
                return;
            case 7:
                // State 7 only clears the screen to black.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                break;
            default:
                break;
        }
    }

	public static long lastTime = 0L;
	public static int initialCount = 3;
	public static int currentMode = 0;
	public static int selectedSlot = -1;
	public static int frameCount = 0;

	private int requestState = 0;
	private boolean loadingFinished = false;
	private int rowHeight = 39;

	/**
	 * When set, leaving the online list (state 19) returns to the main menu; otherwise it returns
	 * to the start menu. The account entry of the start menu clears it.
	 */
	private static boolean fieldDirty;

	private boolean helpVisible = false;

	/**
	 * Titles of the 20 save slots, plus Back at index 20. loadSaveSlots rewrites indices 0 to 19.
	 */
	private String[] slotMenu = {
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.backLabel
	};

	private String[] footerLabels = {
		GameData.waitLabel
	};
	
	private String[] aboutMenuItems = {
		GameData.backLabel
	};
	
	/**
	 * Account screen (22): entry 0 logs in with stored details, entry 1 registers, and entry 2
	 * goes back.
	 */
	private String[] accountItems = {
		GameData.onlineMenuLabel, GameData.onlineInfoLabel, GameData.backLabel
	};

	/**
	 * Screen to return to from settings, about and the save slots. It is recorded just before one
	 * of them is opened.
	 */
	private int returnScreen = 0;

	private int repaintCooldown = 0;

	/**
	 * Moves menuSelection one step up or down with wrap-around, skipping entries that are empty or
	 * start with a space or '_'. Left and right only set focusColumn. A key matches by game action
	 * or by the configured codes. The list must contain a selectable entry, since the skip loops
	 * stop only on one.
	 */
	private void moveSelection(int code) {
		int action = getGameAction(code);
		if (action == Canvas.UP || code == GameData.keyUp ||
			code == GameData.numKeyUp || code == GameData.altKeyUp) {
			// Example going up: entries A, "", B with selection 2 move to 1, which is blank, and
			// then to 0.
			if (menuSelection == 0) {
				menuSelection = activeMenuItems.length - 1;
			} else {
				menuSelection--;
			}
			while (activeMenuItems[menuSelection].compareTo("") == 0 ||
				   activeMenuItems[menuSelection].length() == 0 ||
				   (activeMenuItems[menuSelection].length() > 0 &&
					(activeMenuItems[menuSelection].charAt(0) == ' ' ||
					 activeMenuItems[menuSelection].charAt(0) == '_'))) {
				menuSelection--;
				if (menuSelection < 0) {
					menuSelection = activeMenuItems.length - 1;
				}
			}
		} else if (action == Canvas.DOWN || code == GameData.keyDown ||
				   code == GameData.numKeyDown || code == GameData.altKeyDown) {
			// inList is false when the selection was on the last entry, which wraps it to 0. The
			// loop then walks past skippable entries and wraps again at the end.
			boolean inList = false;
			if (menuSelection != activeMenuItems.length - 1) {
				menuSelection++;
				inList = true;
			}

			while (true) {
				if (inList) {
					if (activeMenuItems[menuSelection].equals("") ||
						activeMenuItems[menuSelection].length() == 0 ||
						(activeMenuItems[menuSelection].length() > 0 &&
						 (activeMenuItems[menuSelection].charAt(0) == ' ' ||
						  activeMenuItems[menuSelection].charAt(0) == '_'))) {
						menuSelection++;
						if (menuSelection > activeMenuItems.length - 1) {
							inList = false;
						} else {
							inList = true;
						}
					} else {
						break;
					}
				} else {
					menuSelection = 0;
					inList = true;
				}
			}
		} else if (action == Canvas.LEFT || code == GameData.keyLeft ||
				   code == GameData.numKeyLeft || code == GameData.altKeyLeft) {
			focusColumn = 0;
		} else if (action == Canvas.RIGHT || code == GameData.keyRight ||
				   code == GameData.numKeyRight || code == GameData.altKeyRight) {
			focusColumn = 1;
		}
	}

	/**
	 * Handles direction keys on screens that may scroll. Save and level lists (4 and 16) wrap the
	 * selection; short content moves it; tall content moves scrollTarget by two font heights. Left
	 * and right jump to the top or bottom and to the first or last selectable entry.
	 */
	private void scrollByKey(int code) {
		int action = getGameAction(code);
		if (action == Canvas.UP || code == GameData.keyUp ||
			code == GameData.numKeyUp || code == GameData.altKeyUp) {
			if (screenState == 16 || screenState == 4) {
				menuSelection--;
				if (menuSelection < 0) {
					menuSelection = activeMenuItems.length - 1;
				}
			} else if (contentHeight < getHeight() && menuSelection > 0) {
				// On the online list, findPrevSelectable also skips entries starting with '_'.
				if (screenState == 19) {
					menuSelection = findPrevSelectable(activeMenuItems,
													   menuSelection);
				} else {
					menuSelection--;
					// A blank entry 0 sends the selection to 1. The loop below moves up past blank
					// or space-led entries but stops at 0.
					if (menuSelection == 0 &&
						activeMenuItems[menuSelection].equals("")) {
						menuSelection = 1;
					}
					if (menuSelection != -1) {
						while (menuSelection > 0 &&
							   (activeMenuItems[menuSelection].equals("") ||
								activeMenuItems[menuSelection].
								length() == 0 ||
								(activeMenuItems[menuSelection].
								 length() > 0 &&
								 activeMenuItems[menuSelection].charAt(0) ==
								 ' '))) {
							menuSelection--;
						}
					}
				}
			} else {
				// Tall content scrolls up by two font heights, clamped to baseY on the online
				// screens and to scrollTop elsewhere.
				scrollTarget += GameData.fontHeight << 1;
				if (screenState == 19 ||
					screenState == 18) {
					if (scrollTarget > baseY) {
						scrollTarget = baseY;
					}
				} else if (scrollTarget > scrollTop) {
					scrollTarget = scrollTop;
				}
			}
		} else if (action == Canvas.DOWN || code == GameData.keyDown ||
				   code == GameData.numKeyDown || code == GameData.altKeyDown) {
			if (screenState == 16 || screenState == 4) {
				menuSelection++;
				if (menuSelection >= activeMenuItems.length) {
					menuSelection = 0;
				}
			} else if (contentHeight > getHeight()) {
				scrollTarget -= (GameData.fontHeight << 1);
			} else {
				// Going down on short content: the online screens use findNextSelectable, and the
				// others step and skip blank or space-led entries, stopping at the last entry.
				if (menuSelection < activeMenuItems.length - 1) {
					if (screenState == 19 ||
						screenState == 18) {
						menuSelection = findNextSelectable(activeMenuItems,
														   menuSelection);
					} else {
						menuSelection++;
						// The selection can only become 0 here when it was -1 (nothing focused); a
						// blank entry 0 then moves it on to 1.
						if (menuSelection == 0 &&
							activeMenuItems[0].equals("")) {
							menuSelection = 1;
						}
						if (menuSelection != -1) {
							while (menuSelection <
								   activeMenuItems.length - 1 &&
								   (activeMenuItems[menuSelection].equals("") ||
									activeMenuItems[menuSelection].
									length() == 0 ||
									(activeMenuItems[menuSelection].length() > 0 &&
									 activeMenuItems[menuSelection].charAt(0) ==
									 ' '))) {
								menuSelection++;
							}
						}
					}
				}
			}
		} else if (action == Canvas.LEFT || code == GameData.keyLeft ||
				   code == GameData.numKeyLeft || code == GameData.altKeyLeft) {
			// Left scrolls back to the top and repeats findPrevSelectable until the selection
			// stops changing, which ends on the first selectable entry.
			if (screenState == 19 || screenState == 18) {
				scrollTarget = baseY;
			} else {
				scrollTarget = scrollTop;
			}
			int previousSelection;
			do {
				previousSelection = menuSelection;
				menuSelection = findPrevSelectable(activeMenuItems, menuSelection);
			} while (previousSelection != menuSelection);
		} else if (action == Canvas.RIGHT || code == GameData.keyRight ||
				   code == GameData.numKeyRight || code == GameData.altKeyRight) {
			// Right lowers scrollTarget by the overflow so the end of the content shows. Example:
			// contentHeight 500 on a 320-px screen lowers the target by 180. The selection then
			// walks to the last selectable entry.
			if (contentHeight != 0) {
				scrollTarget -= contentHeight - getHeight();
				if (scrollTarget > baseY) {
					scrollTarget = baseY;
				}
			}

			int previousSelection;
			do {
				previousSelection = menuSelection;
				menuSelection = findNextSelectable(activeMenuItems, menuSelection);
			} while (previousSelection != menuSelection);
		}
	}

	/**
	 * Returns the first entry after start that is non-null, non-empty and does not begin with '_',
	 * or start itself when none exists or entries is null. Example: [a, _b, c] from 0 gives 2.
	 * Unlike moveSelection, entries starting with a space count as selectable.
	 */
	private static int findNextSelectable(String[] entries, int start) {
		if (entries != null) {
			if (start + 1 > entries.length - 1) {
				return start;
			}
			for (int i = start + 1; i < entries.length; ++i) {
				if (entries[i] != null && entries[i].length() > 0 &&
					entries[i].charAt(0) != '_') {
					return i;
				}
			}
		}

		return start;
	}

	/**
	 * Mirror of findNextSelectable going backwards. Example: [a, _b, c] from 2 gives 0, and from 0
	 * it returns 0.
	 */
	private static int findPrevSelectable(String[] entries, int start) {
		if (entries != null) {
			if (start - 1 < 0) {
				return start;
			}
			for (int i = start - 1; i >= 0; --i) {
				if (entries[i] != null && entries[i].length() > 0 &&
					entries[i].charAt(0) != '_') {
					return i;
				}
			}
		}

		return start;
	}

	/**
	 * Queues the record list (state 16): the stored records, then the extra item and Back, with
	 * the selection on the chosen record or 0. Example: 3 records give 5 entries, the extra item
	 * at 3 and Back at 4. Callers set panelTargetX themselves to start the slide.
	 */
	public final void prepareEntries() {
		savedScroll = scrollTop;
		// Icons are unloaded before the list opens, and handleAction reloads them when levels are
		// prepared.
		IconSet.unload();
		nextMenuItems = null;
		nextMenuItems = new String[GameData.recordCount + 2];
		for (int i = 0; i < GameData.recordCount; i++) {
			nextMenuItems[i] = (String)GameData.records.elementAt(i);
		}
		nextMenuItems[GameData.recordCount] = GameData.extraItemLabel;
		nextMenuItems[GameData.recordCount + 1] = GameData.backLabel;
		nextScreen = 16;
		if (GameData.selectedRecord > -1) {
			nextSelection = GameData.selectedRecord;
		} else {
			nextSelection = 0;
		}
	}
	
	/**
	 * Handles the start menu (screen 1). Direction keys move the selection. Confirm on entry 0
	 * checks the stored code, 2 opens the account screen, 3 the save slots, 4 about, 5 hands over
	 * to the app and 6 leaves. Entries 0 and 1 continue to the new-game path below the switch.
	 */
	private void handleStartMenuKey(int code) {
		moveSelection(code);
		int action = getGameAction(code);
		if (action == GameCanvas.FIRE || code == GameData.keyFire ||
			code == GameData.numKeyFire || code == GameData.altKeyFire ||
			code == GameData.keyOk || code == GameData.altKeyOk || code == GameData.keySelect) {
			switch (menuSelection) {
				case 0: {
					GameData.onlineMode = false;
					// A non-zero code in temp record 2 starts in trial mode. On platform 3 it is
					// checked against a value derived from the device code, and trial mode ends
					// only when they match.
					int n = GameData.readRecord("temp", 2, 0);
					if (n != 0) {
						GameData.trialMode = true;
						if (GameData.platform == 3) {
							// Only the digits of the text read by TextLoader are kept. The last
							// seven plus 80000000 give an eight-digit number with a 6 inserted
							// after the third digit. Example: digits ending 1234567 give 81234567,
							// stored as 812634567.
							TextLoader ftp = new TextLoader();
							String line = ftp.readText();
							if (line != null) {
								String stringBuffer = "";
								for (int j = 0; j < line.length(); ++j) {
									switch (line.charAt(j)) {
										case '0':
										case '1':
										case '2':
										case '3':
										case '4':
										case '5':
										case '6':
										case '7':
										case '8':
										case '9':
											stringBuffer = new
												StringBuffer().
												append(stringBuffer).
												append(line.charAt(j)).
												toString();
											break;
										default:
											break;
									}
								}
								// With fewer than seven digits, substring throws here before
								// anything is stored.
								String ks = stringBuffer.substring(stringBuffer.length() - 7);
								int i = Integer.parseInt(ks);
								String value2 =
									String.valueOf(i + 80000000);
								String value =
									new StringBuffer().
									append(value2.substring(0, 3)).
									append("6").
									append(value2.substring(3, 8)).toString();
								int intValue = Integer.parseInt(value, 10);
								if (GameData.deviceCode != intValue) {
									GameData.writeRecord(
										"temp", 1, intValue);
									GameData.deviceCode = intValue;
								}
							} else {
								GameData.deviceCode = GameData.readRecord("temp", 1, 0);
							}
							// The device code is passed through fixed digit sums, XORs and shifts
							// to build strTotal, and the result is compared with the stored code
							// below.
							if (GameData.deviceCode > 0) {
								// Derive the expected key from the device code and compare it with the stored one
								String value =
									String.valueOf(GameData.deviceCode);
								long intValue = Integer.parseInt(
									new StringBuffer().append(
									value.substring(1, 3)).append(value.substring(4)).
									toString(), 10);
								value = String.valueOf(intValue);
								// The number is left-padded with zeros before its digits are
								// summed. The loop bound shrinks as value grows, so five digits
								// become seven.
								if (value.length() < 7) {
									for (int i = 0; i <= 7 -
										 value.length(); i++) {
										value =
											new StringBuffer().
											append("0").append(
												value).
											toString();
									}
								}
								long l4 =
									((long)Integer.parseInt(value.substring(0, 1)) +
									(long)Integer.parseInt(value.substring(1,
									2)) +
									(long)Integer.parseInt(value.substring(2,
									3)) +
									(long)Integer.parseInt(value.substring(3,
									4)) +
									(long)Integer.parseInt(value.substring(4,
									5)) +
									(long)Integer.parseInt(value.substring(5,
									6)) +
									(long)Integer.parseInt(value.substring(6,
									7))) * 829L + 673L & 0xffL;
								long l5 = (intValue ^ 0x42785bL) ^
										  l4;
								long l15 = l5 ^
										   (l4 << 8);
								long l6 = (l15 ^
										   (l4 <<
										   16)) <<
										  3;
								l6 = (l6 << 3) + 7162L;
								if (("" + l6).length() >= 8) {
									value = ("" + l6).substring(0, 8);
								} else {
									value = ("" + l6).substring(0, ("" + l6).length());
								}
								long l2;
								if (value.length() > 4 &&
									value.length() < 8) {
									l2 = Integer.parseInt(value.substring(4,
										value.length()));
								} else {
									l2 = Integer.parseInt(value.substring(4, 8));
								}
								long l8 = l2 ^ 0x185L;
								long l9 = (l8 << 3) * 7L + 872L;
								String prefix = (l6 + "").substring(0, 4) + (l9 + "").substring(0, 4);
								long l1 = (long)Integer.parseInt(prefix.substring(6, 8));
								l1 ^= 0x91L;
								long l0 = (l1 << 5) * 3L + 2873L;
								String strTotal =
									prefix.substring(0, 6) + (l0 + "").substring(0,
										2);
								// Only characters 1 to 6 of the two strings are compared, so the
								// first character and anything after the seventh do not matter.
								if (strTotal.substring(1, 7).compareTo(String.valueOf(n).substring(1, 7)) == 0) {
									GameData.trialMode = false;
								}
							}
						}
					}
					// When a resume is available, the autosave slot is selected and loaded
					// straight away through handleSaveSlotKey with a synthetic fire key.
					if (resumeAvailable) {
						menuSelection = loadSaveSlots(false);
						handleSaveSlotKey(GameData.keyFire, false);
						return;
					}
					break;
				}
				case 1:
					break;
				case 2:
					baseUrl = menuUrl;
					requestParams = "";
					nextScreen = 22;
					nextMenuItems = accountItems;
					nextSelection = 0;
					scrollOffset = baseY;
					scrollTarget = baseY;
					panelTargetX = -176;
					repaintCooldown = 50;
					fieldDirty = false;
					return;
				case 3:
					// returnScreen keeps screen 1, so leaving the save list comes back here with
					// entry 3 selected.
					loadSaveSlots(false);
					returnScreen = screenState;
					nextScreen = 4;
					nextSelection = 0;
					nextMenuItems = slotMenu;
					helpVisible = false;
					panelTargetX = -176;
					scrollOffset = 30;
					scrollTarget = scrollOffset;
					return;
				case 4:
					nextScreen = 27;
					nextMenuItems = aboutMenuItems;
					nextSelection = -1;
					panelTargetX = -176;
					return;
				case 5:
					GameData.app.setState(false, true, false, false, 0);
					return;
				case 6: {
					leaveScreen();
					return;
				}
				default:
					return;
			}
			// Entries 0 and 1 arrive here. With a resume available a yes/no screen (26) asks
			// first. Otherwise online mode is set and the connection is tried up to six times in
			// all, 150 ms apart, while IconSet.status stays empty.
			if (resumeAvailable) {
				nextMenuItems = confirmItems;
				nextScreen = 26;
				nextSelection = 1;
				panelTargetX = -176;
				return;
			}
			GameData.onlineMode = true;
			boolean connected = GameData.connect(0, null);
			int retry = 5;
			// These retries run inside the key handler, so input and painting wait for up to five
			// 150 ms sleeps.
			while (!connected && retry > 0 && IconSet.status.compareTo("") == 0) {
				--retry;
				Thread.yield();
				try {
					Thread.sleep(150);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connected = GameData.connect(0, null);
			}
			// Screen 11 opens with nothing selected and shows the wait label while the connection
			// is made.
			nextScreen = 11;
			nextSelection = -1;
			nextMenuItems = footerLabels;
			panelTargetX = -176;
			scrollOffset = scrollTop;
			scrollTarget = scrollTop;
			GameData.requestFailed = false;
		}
	}

	/**
	 * Flips the music flag and copies it into GameData. Turning music on starts the level's track
	 * during play (gameState 2) or the intro track otherwise; turning it off stops the music.
	 */
	private void toggleMusic() {
		optionFlags[1] = !optionFlags[1];
		GameData.musicOn = optionFlags[1];
		if (optionFlags[1]) {
			if (GameData.gameState == 2) {
				String trackName = GameData.levelTrack(GameData.app.level);
				new MidiPlayer(2, 0L, trackName);
			} else {
				new MidiPlayer(2, 0L, "intro.mid");
			}
		} else {
			GameData.stopMusic();
		}
	}

	/**
	 * Handles keys on the online list (screen 19). Lists of types other than 0 and 3 move by entry
	 * once something is selected; text lists scroll. Confirm parses the entry's '|' fields and
	 * sends a request for that map and action.
	 */
	private void handleOnlineMenuKey(int code) {
		if (loadedType != 0 && loadedType != 3 && menuSelection != -1) {
			moveSelection(code);
		} else {
			scrollByKey(code);
		}
		int action = getGameAction(code);
		if (action != GameCanvas.FIRE && code != GameData.keyFire &&
			code != GameData.numKeyFire && code != GameData.altKeyFire && code != GameData.keyOk &&
			code != GameData.altKeyOk && code != GameData.keySelect) {
			return;
		}
		// While an image is shown only FIRE or the fire key leaves it, and other confirm keys do
		// nothing.
		if (backgroundImage != null) {
			if (action == GameCanvas.FIRE || code == GameData.keyFire) {
				leaveScreen();
			}
			return;
		}		
		if (menuSelection < 0 || menuSelection >= activeMenuItems.length) {
			return;
		}
		// Entries without a '|' after their first character cannot be acted on. The parameters
		// start at the first '|'.
		int barIndex = activeMenuItems[menuSelection].indexOf("|");
		if (barIndex <= 0) {
			return;
		}
		// The code reads params[0] as the action type and params[1] as the map id. A third field,
		// when present, becomes the selection for the reply list.
		String paramText = activeMenuItems[menuSelection].substring(barIndex, activeMenuItems[menuSelection].length());
		String[] params = HttpLoader.split(paramText, '|');
		if (params != null) {
			int paramCount = params.length;
			if (paramCount >= 2) {
				pendingType = Integer.parseInt(params[0], 10);
				mapId = Integer.parseInt(params[1], 10);
				if (paramCount == 3) {
					serverSelection = Integer.parseInt(params[2], 10);
				}
			}
		}
		// An entry of type -1 and map -1 only leaves the screen; type -1 with another map is sent
		// as type 0.
		if (pendingType == -1 && mapId == -1) {
			leaveScreen();
			return;
		}
		if (pendingType == -1) {
			pendingType = 0;
		}
		requestParams = new StringBuffer().append("lg=").
						append(userName).append("&pw=").
						append(password).append("&m=").
						append(mapId).append("&a=").
						append(pendingType).toString().replace(' ', '-');
		requestRunning = true;
		clearFlag = false;
		// Image requests (type 5) get 15000 added to the 8000 passed as the loader's second
		// argument.
		pendingRequest = new HttpLoader(new StringBuffer().
							   append(baseUrl).append(requestParams).toString(),
							   8000 + (pendingType == 5 ? 15000 : 0), false, null);
		// Type 6 is sent as 6 but stored as 3, so its reply is handled and painted as a panel
		// list.
		if (pendingType == 6) {
			pendingType = 3;
		}
	}

    public static boolean enabled = true;
    public static int level = 3;
    public static int mode = 0;
    public static int selected = -1;

    // set while the online request started from screen 23 is pending
    private static boolean onlinePending;

    //menu
    public int menuSelection = 0; //select menu item
    public int nextSelection = 0;  //selection to apply when nextScreen opens

    /**
     * Record id of the slot chosen for deletion, or -1 for none. Screen 28 deletes only when it is
     * set and the user confirms.
     */
    private static int deleteRecordId = -1;

    /**
     * Rebuilds the slot titles (slotMenu) and per-slot detail lines (slotDetails) from the "saves"
     * record store. Returns the zero-based index of the autosave slot when record 20 holds data,
     * otherwise -1; -1 is also returned if the store cannot be opened.
     */
    private byte loadSaveSlots(boolean detailsOnly) {
        byte autoSlot = -1;
        RecordStore store;
        try {
            // openRecordStore with true creates the "saves" store if it does not exist yet.
            store = RecordStore.openRecordStore("saves", true);
            // The store is padded to exactly 20 empty records on first use, so record ids 1..20
            // always exist and map to slotMenu[0..19]; record 20 is the autosave slot.
            while (store.getNumRecords() < 20) {
                store.addRecord(null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // With detailsOnly set, only slotDetails is rebuilt and the titles already in slotMenu are
        // kept.
        if (!detailsOnly) {
            for (int i = 0; i < 20; i++) {
                slotMenu[i] = GameData.emptySlotText;
            }
        }
        try {
            for (int i = 0; i < this.slotDetails.length; i++) {
                this.slotDetails[i] = "";
            }
            boolean found = false;
            int numRecords = store.getNumRecords();
            // Record ids in a record store start at 1, so slot maps to array index slot - 1. Any
            // record past 20 would index beyond slotMenu's 21 entries, and the last entry is the
            // back item.
            for (int slot = 1; slot <= numRecords; slot++) {
                if (store.getRecordSize(slot) > 0) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(slot));
                    DataInputStream dataStream = new DataInputStream(stream);
                    int header = dataStream.readInt();
                    String prefix = "";
                    int levelNumber;
                    // a negative header carries the campaign number, followed by the level
                    if (header < 0) {
                        // The stored level is zero-based, so 1 is added for display. Example:
                        // header -2 followed by 4 shows campaign 2, level 5, when there is more
                        // than one campaign.
                        levelNumber = dataStream.readInt() + 1;
                        if (GameData.campaignCount > 1) {
                            prefix = new StringBuffer().append(GameData.campaignText).append(": ")
                                    .append(String.valueOf(Math.abs(header))).append("  ").toString();
                        }
                    } else {
                        levelNumber = header;
                        prefix = "";
                    }
                    // Coins, points and stars follow in that order, and the next int is read and
                    // discarded.
                    int coins = dataStream.readInt();
                    int points = dataStream.readInt();
                    int stars = dataStream.readInt();
                    dataStream.readInt();
                    int storedLevel = 0;
                    // If the record is too short for the skip and the read, the exception is
                    // printed and storedLevel stays 0, so no level suffix is added.
                    try {
                        // skip the saved tables up to the stored level value
                        dataStream.skip(44 + (GameData.saveTable.length << 1) + (GameData.saveExtras.length << 1) + 12);
                        storedLevel = dataStream.readInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Record 20 is the autosave: it gets a bracketed title and also sets the
                    // returned slot index.
                    if (slot != 20) {
                        if (!detailsOnly) {
                            if (getWidth() <= 144) {
                                slotMenu[slot - 1] = new StringBuffer().append(prefix).append(GameData.levelLabel)
                                        .append(": ").append(levelNumber).append("").toString();
                            } else {
                                slotMenu[slot - 1] = new StringBuffer().append(prefix).append(GameData.levelLabel)
                                        .append(": ").append(levelNumber).append("").toString();
                            }
                        }
                    } else {
                        if (!detailsOnly) {
                            if (getWidth() <= 144) {
                                slotMenu[slot - 1] = new StringBuffer().append("[").append(GameData.autoSaveText)
                                        .append(" ").append(levelNumber).append("]").toString();
                            } else {
                                slotMenu[slot - 1] = new StringBuffer().append("[").append(GameData.autoSaveText)
                                        .append("] ").append(GameData.levelLabelFull).append(": ").append(levelNumber)
                                        .toString();
                            }
                        }
                        autoSlot = (byte) (slot - 1);
                    }
                    // Screens up to 170 px wide leave the points out, for example "#C120  #S3";
                    // wider screens add "^p" and the points.
                    if (getWidth() <= 170) {
                        this.slotDetails[slot - 1] = new StringBuffer().append("#C").append(String.valueOf(coins))
                                .append("  ").append("#S").append(String.valueOf(stars)).toString();
                        // A stored level above 1 adds its formatted value after "^L".
                        if (storedLevel > 1) {
                            this.slotDetails[slot - 1] = new StringBuffer().append(this.slotDetails[slot - 1])
                                    .append("  ^L").append(GameData.formatNumber(storedLevel, false)).toString();
                        }
                    } else {
                        this.slotDetails[slot - 1] = new StringBuffer().append("#C").append(String.valueOf(coins))
                                .append("  ").append("#S").append(String.valueOf(stars)).append("  ").append("^p")
                                .append(String.valueOf(points)).toString();
                        if (storedLevel > 1) {
                            this.slotDetails[slot - 1] = new StringBuffer().append(this.slotDetails[slot - 1])
                                    .append("  ^L").append(GameData.formatNumber(storedLevel, false)).toString();
                        }
                    }
                    found = true;
                    dataStream.close();
                    stream.close();
                } else {
                    // Unused slots get emptySlotText, the text the titles are reset to above.
                    // handleSaveSlotKey finds occupied slots by the absence of emptySlotText, so empty
                    // slots are never taken for saved games.
                    slotMenu[slot - 1] = GameData.emptySlotText;
                    this.slotDetails[slot - 1] = "";
                }
            }
            store.closeRecordStore();
            // When no record holds data, every detail line shows noSavesText.
            if (!found) {
                for (int i = 0; i < this.slotDetails.length; i++) {
                    this.slotDetails[i] = GameData.noSavesText;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoSlot;
    }

    /**
     * Handles a key on screen 23. While the online request is pending (onlinePending), scrolling
     * and the FIRE game action are ignored, but the select and soft keys still act.
     */
    private void handleAction(int key) {
        if (onlinePending == false) {
            scrollByKey(key);
        }
        
        int action = getGameAction(key);

        if ((onlinePending == false && action == FIRE) || key == GameData.keySelect || key == GameData.keySelectAlt || key == GameData.keyNum5 || key == GameData.keySoftLeft || key == GameData.keySoftLeftAlt || key == GameData.keyNum5Alt) {
            switch (menuSelection) {
                case 0:
                    // Online, entry 0 sends the client text to the site host and shows the loading
                    // label in its place. run handles the reply on screen 23 and stores the
                    // returned code.
                    if (GameData.offlineMode == false) {
                        String requestUrl = GameData.siteHost +
                                "?text=" + GameData.queryPrefix +
                                ("" + GameData.clientText).replace(' ', '-');

                        pendingRequest = new HttpLoader("http://"+requestUrl, 20000L, false, null);

                        onlinePending = true;
                        activeMenuItems[0] = GameData.loadingText;
                        repaint();
                        return;

                    }
                    break;
                case 1:
                    // The scroll offset is saved so that returning from the level list restores
                    // it.
                    savedScroll = scrollOffset;

                    GameData.prepareLevels(GameData.currentLevel);
                    IconSet.reload();

                    {
                        nextMenuItems = null;
                        nextMenuItems = new String[GameData.levelCount + 2];
                        for (int i = 0; i < GameData.levelCount; i++) {
                            nextMenuItems[i] = (String) (GameData.levelTitles.elementAt(i));
                        }
                        nextMenuItems[GameData.levelCount] = GameData.moreText;
                        nextMenuItems[GameData.levelCount + 1] = GameData.backText;
                    }

                    // The target screen and the -176 offset set up the slide-in of the level list.
                    // currentLevel is -1 when no level is chosen, and then the cursor starts at
                    // the first entry.
                    nextScreen = 16;
                    if (GameData.currentLevel > -1) {
                        nextSelection = GameData.currentLevel;
                    } else {
                        nextSelection = 0;
                    }
                    panelTargetX = -176;
                    return;
                case 2:
                    // Back is ignored while a request is still pending.
                    if (pendingRequest == null) {
                        leaveScreen();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean userNameValid = false;
    private boolean passwordValid = false;
    private int cursorIndex;

    /**
     * Computes the keyboard cursor target from cursorIndex and sets the step so run arrives in
     * about three ticks. Keys lie on a 13-px grid: 1 to 10 in row one, 11 to 20 in row two, 21 to
     * 29 in row three shifted 3 px, and 31 to 38 in row four shifted 6 px. Example: index 14 gives
     * x + 39 and y + 26.
     */
    private void layoutCursor() {
        int offsetY = 10;
        // Screens under 200 px tall drop the keyboard 5 px lower instead of lifting it 10 px. This
        // must match the keyboard drawing in paintLoginForm.
        if (this.getHeight() < 200) {
            offsetY = -5;
        }

        int baseY = this.getHeight() - GameData.keyboardSprite.getHeight() - offsetY;
        int baseX = this.getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
        // Frame 0 is the normal key cursor; the wide key 30, the bottom key 39 and key 0 above the
        // grid use frames 3, 1 and 2.
        cursorFrame = 0;

        if (cursorIndex >= 1 && cursorIndex <= 10) {
            baseX += (cursorIndex - 1) * 13;
            baseY += 13;
        } else if (cursorIndex >= 11 && cursorIndex <= 20) {
            baseX += (cursorIndex - 11) * 13;
            baseY += 26;
        } else if (cursorIndex >= 21 && cursorIndex <= 29) {
            baseX += (cursorIndex - 21) * 13 + 3;
            baseY += 39;
        } else if (cursorIndex >= 31 && cursorIndex <= 38) {
            baseX += (cursorIndex - 31) * 13 + 6;
            baseY += 52;
        } else if (cursorIndex == 30) {
            baseX += 13 * 8 + 7;
            baseY += 39;
            cursorFrame = 3;
        } else if (cursorIndex == 39) {
            baseX += (cursorIndex - 36) * 13;
            baseY += 66;
            cursorFrame = 1;
        } else if (cursorIndex == 0) {
            baseX += 13 * 8;
            baseY -= 1;
            cursorFrame = 2;
        }

        // The cursor is drawn 4 px left of and 1 px above the key position.
        targetX = baseX - 4;
        targetY = baseY - 1;
        stepX = Math.abs(curX - targetX) / 3;
        stepY = Math.abs(curY - targetY) / 3;
    }

    private boolean loginOnly; //login without registration: no mode row
    private int cursorFrame;

    private HttpLoader pendingRequest = null;

    private int returnSelection = 0;

    private static boolean isLoading = false;

    /**
     * Handles a key in the save-slot list. menuSelection 20 is the back item. When saving is
     * false, a key loads the chosen slot. When it is true, the key saves the current game into
     * that slot and rebuilds the list. Returns -1 when the screen was left or changed, otherwise
     * 0.
     */
    private int handleSaveSlotKey(int key, boolean saving) {
        scrollByKey(key);
        int action = getGameAction(key);

        if (action == FIRE || key == GameData.keySelect || key == GameData.keySelectAlt || key == GameData.keyNum5) {
            if (menuSelection == 20 /* back */) {

                if (leaveScreen() == -1) {
                    return -1;
                }
            } else {
                if (saving == false) {
                    // A slot whose title still contains emptySlotText holds no save, so FIRE on it
                    // does nothing.
                    if (slotMenu[menuSelection].indexOf(GameData.emptySlotText) == -1) {
                        // Record ids start at 1, so list index 0 loads record 1.
                        GameData.loadGame(menuSelection + 1);
                        GameData.game.started = true;
                        GameData.game.world.reset();
                        GameData.engine.start(GameData.game.levelData, false, true, false);
                        return -1;
                    }
                } else {
                    if (GameData.game != null) {
                        // After saving, the slot titles are rebuilt so the new save shows if the
                        // list is opened again.
                        GameData.saveGame(menuSelection + 1);
                        loadSaveSlots(false);
                        if (leaveScreen() == -1) {
                            return -1;
                        }
                    }
                }
            }
        } else if (key == GameData.keyDelete || key == GameData.keyDeleteAlt) {

            if (menuSelection == 20 /* back */) {

                if (leaveScreen() == -1) {
                    return -1;
                }
            } else {
                // Deleting is offered only for slots 1..19, so the autosave slot cannot be deleted
                // here. The chosen slot is kept in returnSelection, and its record id is kept in
                // deleteRecordId, while the yes/no confirmation is shown.
                if (menuSelection < 19 && slotMenu[menuSelection].indexOf(GameData.emptySlotText) == -1) {
                    nextScreen = 28;
                    returnSelection = menuSelection;
                    nextSelection = 1;
                    nextMenuItems = confirmItems;
                    deleteRecordId = menuSelection + 1;

                    panelTargetX = -176;

                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Draws the login form: the name and password fields, the optional mode row and status line,
     * the on-screen keyboard while editing, and the action icons. loginOnly hides the mode row
     * and the check icons, and moves the status line up 20 px.
     */
    private void paintLoginForm(final Graphics g) {
        final boolean compact = this.loginOnly;
        int usernameY = 0, passwordY = 0, statusY = 0;


        int labelX = 10;
        int nameW = 0;
        
        final boolean loginActive = fieldIndex == 0;
        // drawText leaves the drawn width in textWidth. The wider of the two labels decides where
        // the input boxes start.
        GameData.drawText(new StringBuffer().append(GameData.loginLabel).append(":").toString(), g, this.getWidth(), labelX, 30, loginActive ? 0 : 1, false, false);
        nameW = GameData.textWidth;

//password
        final boolean passwordActive = fieldIndex == 1;
        GameData.drawText(new StringBuffer().append(GameData.passwordLabel).append(":").toString(), g, this.getWidth(), labelX, 50, passwordActive ? 0 : 1, false, false);
        
        if (nameW < GameData.textWidth) {
            nameW = GameData.textWidth;
        }

        if (compact == false) {
            final boolean modeActive = fieldIndex == 2;
            GameData.drawText(new StringBuffer().append(GameData.modeLabel).append(":").toString(), g, this.getWidth(), labelX, 70, modeActive ? 0 : 1, false, false);

            // While connecting or loading, a spinner is drawn and the status text moves 24 px to
            // the right.
            if (statusShown) {
                int statusX = 10;
                if (statusMessage.compareTo(GameData.connectingText) == 0 || statusMessage.compareTo(GameData.loadingText) == 0) {
                    statusX += 24;
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(10, 92);
                    GameData.spinnerSprite.paint(g);
                    GameData.spinnerShown = true;
                }

                statusY = 97;
                GameData.drawText(statusMessage, g, this.getWidth(), statusX, statusY, 0, false, false);

            }
        } else {
            if (statusShown) {
                int statusX = 10;
                if (statusMessage.compareTo(GameData.connectingText) == 0 || statusMessage.compareTo(GameData.loadingText) == 0) {
                    statusX += 24;
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(10, 72);
                    GameData.spinnerSprite.paint(g);
                    GameData.spinnerShown = true;
                }

                statusY = 77;
                GameData.drawText(statusMessage, g, this.getWidth(), statusX, statusY, 0, false, false);

            }
        }

        GameData.drawText(
                compact ? (new StringBuffer().append(GameData.shortTitle).append(":").toString()) : GameData.title,
                g, 240, 10, 10, 2, false, false);

//backgrounds of fields
        int boxX = 10 + nameW;
        // The boxes end 25 px before the right edge, leaving room for the check icons.
        int boxW = this.getWidth() - 25 - boxX;

        if (fieldIndex == 0) {
            g.setColor(140, 40, 40);
        } else {
            g.setColor(100, 0, 0);
        }

        g.fillRect(boxX, 28, boxW, 14);

        if (fieldIndex == 1) {
            g.setColor(140, 40, 40);
        } else {
            g.setColor(100, 0, 0);
        }

        g.fillRect(boxX, 48, boxW, 14);

        if (fieldIndex == 0) {
            g.setColor(170, 70, 70);
        } else {
            g.setColor(130, 30, 30);
        }

        g.drawLine(boxX, 28, boxX + boxW, 28);
        g.drawLine(boxX, 28, boxX, 28 + 14);

        if (fieldIndex == 1) {
            g.setColor(170, 70, 70);
        } else {
            g.setColor(130, 30, 30);
        }

        g.drawLine(boxX, 48, boxX + boxW, 48);
        g.drawLine(boxX, 48, boxX, 48 + 14);

        g.setColor(40, 0, 0);
        g.drawLine(boxX + boxW, 28, boxX + boxW, 28 + 14);
        g.drawLine(boxX, 28 + 14, boxX + boxW, 28 + 14);

        g.drawLine(boxX + boxW, 48, boxX + boxW, 48 + 14);
        g.drawLine(boxX, 48 + 14, boxX + boxW, 48 + 14);

//username
        String txtOut = "";
        GameData.textWidth = 0;
        txtOut = userName;
        if (txtOut.length() > 0) {
            // The name is shown with its first letter in upper case. A width pass with measureOnly
            // set decides whether it fits; if not, leading characters are cut at about 5 px each
            // and then one at a time, and "..." is prefixed. Example: textWidth 160 against a box
            // end of 150 first drops (160 + 7 - 150) / 5 = 3 characters.
            txtOut = new StringBuffer().append(txtOut.substring(0, 1).toUpperCase()).append(txtOut.substring(1)).toString();
            GameData.measureOnly = true;
            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 30, 0, false, false);

            if (GameData.textWidth > (boxX + boxW - 3) && GameData.textWidth > 30) {
                txtOut = txtOut.substring((GameData.textWidth + 7 - (boxX + boxW)) / 5);
                GameData.measureOnly = true;
                GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 30, 0, false, false);

                while (GameData.textWidth > boxX + boxW - 3) {
                    GameData.measureOnly = true;
                    GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 30, 0, false, false);
                    txtOut = txtOut.substring(1);
                }

                txtOut = new StringBuffer().append("...").append(txtOut).toString();
            }
        }
        GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 30, 0, false, false);
        int caretPos = GameData.textWidth;

//password
        txtOut = "";
        GameData.textWidth = 0;
        if (fieldIndex == 1 && editing) {
            txtOut = password;
            if (txtOut.length() > 0) {
                GameData.measureOnly = true;
                GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);

                if (GameData.textWidth > (boxX + boxW - 3) && GameData.textWidth > 30) {
                    txtOut = txtOut.substring((GameData.textWidth + 7 - (boxX + boxW)) / 5);
                    GameData.measureOnly = true;
                    GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 50, 0, false, false);

                    while (GameData.textWidth > boxX + boxW - 3) {
                        GameData.measureOnly = true;
                        GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 50, 0, false, false);
                        txtOut = txtOut.substring(1);
                    }

                    txtOut = new StringBuffer().append("...").append(txtOut).toString();
                }
            }

            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);
        } else {
            // Outside editing the password shows as five dots whatever its length, or as nothing
            // when it is empty.
            txtOut = ".....";
            if (password.length() == 0)
            {
                txtOut = "";
            }
            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);
        }
        int caretPos2 = GameData.textWidth;

//check icons
        if (userName.length() > 0 && compact == false) {
            if (userNameValid) {
                GameData.iconSprite.setFrame(30);
            } else {
                GameData.iconSprite.setFrame(31);
            }
            GameData.iconSprite.setPosition(boxX + boxW + 4, 20 + 4);
            GameData.iconSprite.paint(g);
        }

        if (password.length() > 0 && compact == false) {
            if (passwordValid) {
                GameData.iconSprite.setFrame(30);
            } else {
                GameData.iconSprite.setFrame(31);
            }
            GameData.iconSprite.setPosition(boxX + boxW + 4, 40 + 4);
            GameData.iconSprite.paint(g);
        }

        if (compact == false) {
            GameData.drawText(
                    modeIndex == 0
                    ? GameData.modeDefaultText
                    : (modeIndex == 1
                    ? GameData.modeSecondText
                    : GameData.modeThirdText), g, this.getWidth(), boxX, 70, fieldIndex == 2 ? 0 : 1, false, false);
        }

        if (editing) {
            {
                int offsetY = 10;

                if (this.getHeight() < 200) {
                    offsetY = -5;
                }

                int baseY = this.getHeight() - GameData.keyboardSprite.getHeight() - offsetY;
                int baseX = this.getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
                GameData.keyboardSprite.setFrame(0);
                GameData.keyboardSprite.setPosition(baseX, baseY);
                GameData.keyboardSprite.paint(g);
            }

            // The cursor sprite is drawn where run has moved it, not at the target, so it appears
            // to glide between keys.
            GameData.keyCursorSprite.setFrame(cursorFrame);
            GameData.keyCursorSprite.setPosition(curX, curY);
            GameData.keyCursorSprite.paint(g);
        }

        if (editing == true) {
            int posY = 30;
            int textX = caretPos;

            if (fieldIndex == 1) {
                posY = 50;
                textX = caretPos2;
            }
            // The caret sits 1 px after textWidth when text was drawn, and at boxX + 1 when the
            // field is empty.
            int caretX = textX > 0 ? 0 : boxX;

            g.setColor(0xFFFFFF);
            g.fillRect(caretX + textX + 1, posY, 4, 10);
        }

        // The send icon appears only when both fields are valid, the keyboard is closed and no
        // request is pending.
        if (passwordValid && userNameValid && !editing) {
            if (pendingRequest == null) {
                GameData.iconSprite.setFrame(2);
                GameData.iconSprite.setPosition(getWidth() - 21, getHeight() - 21);
                GameData.iconSprite.paint(g);

            }
        }

        if (!editing && pendingRequest == null) {
            GameData.iconSprite.setFrame(3);
            GameData.iconSprite.setPosition(3, getHeight() - 20);
            GameData.iconSprite.paint(g);
        }

    }

    private static boolean optionSevenPending = false;
    private static boolean optionThreePending = false;
    private static boolean optionFourPending = false;
    private static boolean optionFourteenPending = false;
    private static boolean optionSixPending = false;
    /**
     * Settings list (screen 3). Entry 3 is relabelled when the subtitle option is toggled.
     */
    private String[] settingsMenu = {GameData.textGameOverItem0, GameData.textGameOverItem1,
            GameData.textGameOverItem2, GameData.textGameOverItem3, GameData.textGameOverItem4,
            GameData.textGameOverItem5, GameData.textBack};
    private String[] pauseMenuItems = {GameData.textAltItem0, GameData.textIntroItem1, GameData.textMainItem2,
            GameData.textMainItem4, GameData.textIntroItem4};
    public String[] eventMenu = {GameData.textEventItem0, GameData.textEventItem1, GameData.textEventItem2,
            GameData.textEventItem3, GameData.textBack};
    private String[] creditsLabels = {GameData.textCreditsLabel0, GameData.textEventItem3, GameData.textBack};

    /**
     * Runs the setup for the current screenState: it picks the entry list, the target screen and
     * the starting nextSelection. An unlisted state changes nothing. Both exits return 0; only state 4
     * with cleanupPending returns -1.
     */
    public final int leaveScreen() {
        boolean stateHandled = true;
        switch (screenState) {
            case 1:
                nextScreen = 0;
                nextSelection = 0;
                nextMenuItems = mainMenuItems;
                break;
            case 2:
                nextScreen = 1;
                break;
            case 3:
                // Each pending option is written through GameData and its flag cleared, so it is
                // saved once.
                if (optionFourPending) {
                    GameData.saveSetting("options", 4, GameData.optionFourValue);
                    GameData.saveFlag("options", 14, GameData.optionFourteenValue);
                    GameData.optionFourDirty = false;
                    optionFourPending = false;
                }
                if (optionFourteenPending) {
                    GameData.saveFlag("options", 14, GameData.optionFourteenValue);
                    optionFourteenPending = false;
                }
                if (optionSixPending) {
                    GameData.saveFlag("options", 6, optionFlags[5]);
                    optionSixPending = false;
                }
                if (optionThreePending) {
                    GameData.saveFlag("options", 3, optionFlags[2]);
                    optionThreePending = false;
                }
                if (optionSevenPending) {
                    GameData.saveSetting("options", 7, GameData.optionSevenValue);
                    optionSevenPending = false;
                }
                nextScreen = returnScreen;
                // From the main menu the cursor returns to entry 2; from the pause list it goes to
                // the pause menu.
                if (returnScreen == 0) {
                    nextSelection = 2;
                    nextMenuItems = mainMenuItems;
                } else {
                    nextSelection = 2;
                    nextMenuItems = pauseMenuItems;
                }
                break;
            case 4:
                // While cleanup is pending, the menu setup is skipped. The banner is placed one
                // screen width past the point getWidth()/2 - 63, so on a 240-wide screen
                // panelTargetX is 240 + 57 = 297.
                if (cleanupPending) {
                    panelTargetX = getWidth() + (getWidth() / 2 - 63);
                    delayCounter = 4;
                    return -1;
                }
                nextScreen = returnScreen;
                if (returnScreen == 1) {
                    nextMenuItems = startMenuItems;
                    nextSelection = 3;
                } else {
                    nextMenuItems = pauseMenuItems;
                    nextSelection = 2;
                }
                break;
            case 5:
                nextSelection = 5;
                nextScreen = 3;
                nextMenuItems = settingsMenu;
                break;
            case 6:
            case 24:
                // Leaving the credits puts run back on the fast loop with manual scrolling and
                // restarts the intro track.
                loopMode = 1;
                manualScroll = true;
                nextScreen = 0;
                nextSelection = screenState == 6 ? 3 : 0;
                nextMenuItems = mainMenuItems;
                new MidiPlayer(2, 0L, "intro.mid");
                break;
            case 7:
                nextScreen = returnScreen;
                if (returnScreen == 0) {
                    nextSelection = 4;
                    nextMenuItems = mainMenuItems;
                } else {
                    nextSelection = 3;
                    nextMenuItems = pauseMenuItems;
                }
                break;
            case 8:
                // Clearing gameThread ends run's loops on their next check, and the engine takes
                // over.
                gameThread = null;
                GameData.gameState = 2;
                GameData.engine.reset(true);
                GameData.engine.start();
                break;
            case 9:
            case 23:
                if (GameData.hasSavedGame && !GameData.engine.isReady()) {
                    nextSelection = 0;
                } else {
                    nextSelection = 1;
                }
                nextScreen = 0;
                nextMenuItems = mainMenuItems;
                break;
            case 10:
                nextSelection = 4;
                nextScreen = 8;
                nextMenuItems = pauseMenuItems;
                break;
            case 11:
            case 26:
                nextSelection = 1;
                nextScreen = 1;
                nextMenuItems = startMenuItems;
                break;
            case 12:
                nextScreen = 8;
                nextSelection = 1;
                nextMenuItems = pauseMenuItems;
                break;
            case 13:
                nextScreen = 1;
                nextSelection = 2;
                nextMenuItems = startMenuItems;
                break;
            case 14:
                nextScreen = 0;
                nextSelection = 1;
                nextMenuItems = mainMenuItems;
                break;
            case 15:
                nextScreen = 3;
                nextSelection = 4;
                nextMenuItems = settingsMenu;
                GameData.endGame();
                break;
            case 16:
                // With no pending event, this returns to the main menu. Otherwise nextSelection -1
                // leaves no entry selected, and the scroll is pinned at scrollTop so the event list
                // opens without scrolling.
                if (GameData.pendingEventId == -1) {
                    nextScreen = 0;
                    nextSelection = 1;
                    nextMenuItems = mainMenuItems;
                    savedScroll = scrollTop;
                } else {
                    nextSelection = -1;
                    scrollOffset = scrollTop;
                    scrollTarget = scrollTop;
                    savedScroll = scrollTop;
                    if (GameData.eventMode) {
                        nextScreen = 23;
                        nextMenuItems = creditsLabels;
                    } else {
                        nextScreen = 9;
                        nextMenuItems = eventMenu;
                    }
                }
                break;
            case 17:
                nextScreen = 16;
                nextSelection = GameData.entryCount;
                nextMenuItems = null;
                // The list holds the stored entry names followed by two fixed rows. With 3 entries
                // it has 5 slots: names at 0..2, the extra item at 3 and Back at 4. nextSelection
                // starts the cursor on the extra item.
                nextMenuItems = new String[GameData.entryCount + 2];
                for (int i = 0; i < GameData.entryCount; ++i) {
                    nextMenuItems[i] = (String) GameData.entryNames.elementAt(i);
                }
                nextMenuItems[GameData.entryCount] = GameData.textListExtra;
                nextMenuItems[GameData.entryCount + 1] = GameData.textBack;
                break;
            case 19: {
                // Closing a downloaded image returns to the list at the entry that loaded it,
                // sliding in from the right.
                if (backgroundImage != null) {
                    imageLoaded = false;
                    backgroundImage = null;
                    nextSelection = levelIndex;
                    panelX = getWidth() + 5;
                    panelTargetX = 0;
                    break;
                }
                // An entry containing "|-1|-1;" means no download is offered, so the screen goes
                // straight back.
                boolean noDownloads = false;
                if (levelNames != null) {
                    for (int i = levelNames.length - 1; i >= 0; --i) {
                        if (levelNames[i].indexOf("|-1|-1;") > 0) {
                            noDownloads = true;
                            break;
                        }
                    }
                }
                if (mapId == -1 && pendingType == -1 || noDownloads) {
                    if (fieldDirty) {
                        nextScreen = 0;
                        menuSelection = 5;
                        nextSelection = 5;
                        nextMenuItems = mainMenuItems;
                    } else {
                        nextScreen = 1;
                        menuSelection = 2;
                        nextSelection = 2;
                        nextMenuItems = startMenuItems;
                    }
                    levelNames = null;
                    pendingRequest = null;
                    break;
                }
                boolean foundIncomplete = false;
                if (levelNames != null) {
                    for (int i = levelNames.length - 1; i >= 0; --i) {
                        // The last entry containing "-1" after its first character is requested
                        // again through handleOnlineMenuKey with a fire key, and the selection is
                        // reset to 0 afterwards.
                        if (levelNames[i].indexOf("-1") > 0) {
                            menuSelection = i;
                            handleOnlineMenuKey(GameData.keyFire);
                            menuSelection = 0;
                            foundIncomplete = true;
                            break;
                        }
                    }
                }
                if (!foundIncomplete) {
                    if (fieldDirty) {
                        nextScreen = 0;
                        menuSelection = 5;
                        nextSelection = 5;
                        nextMenuItems = mainMenuItems;
                    } else {
                        nextScreen = 1;
                        menuSelection = 2;
                        nextSelection = 2;
                        nextMenuItems = startMenuItems;
                    }
                    levelNames = null;
                    pendingRequest = null;
                }
                break;
            }
            case 21:
                nextScreen = 22;
                nextSelection = 0;
                nextMenuItems = accountItems;
                panelTargetX = -176;
                break;
            case 22:
                nextScreen = 1;
                nextSelection = 2;
                nextMenuItems = startMenuItems;
                delayCounter = 4;
                break;
            case 25:
                // Confirm choice 1 clears all entries, progress values and flags and reopens the
                // record list; any other choice returns to the event menu.
                if (GameData.confirmChoice == 1) {
                    GameData.entryNames = new Vector();
                    for (int i = 0; i < GameData.progressValues.length; ++i) {
                        GameData.progressValues[i] = 0;
                    }
                    for (int i = 0; i < GameData.progressFlags.length; ++i) {
                        GameData.progressFlags[i] = 0;
                    }
                    GameData.selectLevel(-1);
                    prepareEntries();
                    nextSelection = 0;
                    panelTargetX = -176;
                    scrollOffset = scrollTop;
                    scrollTarget = scrollTop;
                } else {
                    nextScreen = 9;
                    nextMenuItems = eventMenu;
                    nextSelection = -1;
                }
                break;
            case 27:
                nextScreen = 1;
                nextMenuItems = startMenuItems;
                nextSelection = 4;
                panelTargetX = -176;
                break;
            case 28:
                loadSaveSlots(false);
                nextScreen = 4;
                // The slot list reopens on the entry recorded in returnSelection, scrolled to 30.
                nextSelection = returnSelection;
                nextMenuItems = slotMenu;
                panelTargetX = -176;
                scrollOffset = 30;
                scrollTarget = scrollOffset;
                break;
            default:
                stateHandled = false;
        }

        // Any panelTargetX set by the cases above is replaced here, so every handled state slides
        // the panel off to the right; unhandled states leave it alone.
        if (stateHandled) {
            panelTargetX = getWidth() + 50;
            return 0;
        }
        return 0;
    }

    /**
     * Fills GameData.statusText from a template by replacing tokens. Event mode replaces [N] with
     * the name and [P] with the points. Otherwise [X] and [M] are also replaced, [M] from the
     * marker template, and [Y] with title prefix, marker and suffix. Example: a prefix of "Sgt"
     * becomes "Sgt " before the marker text.
     */
    protected static void buildStatusText() {
        if (GameData.eventMode) {
            GameData.statusText = GameData.replaceToken("[N]", GameData.eventStatusTemplate, GameData.nameText);
            GameData.statusText = GameData.replaceToken("[P]", GameData.statusText, GameData.pointsText);
        } else {
            GameData.statusText = GameData.replaceToken("[N]", GameData.statusTemplate, GameData.nameText);
            GameData.statusText = GameData.replaceToken("[P]", GameData.statusText, GameData.pointsText);
            GameData.statusText = GameData.replaceToken("[X]", GameData.statusText, GameData.extraText);
            String rank = GameData.replaceToken("[X]", GameData.markerTemplate, GameData.markerText);
            GameData.statusText = GameData.replaceToken("[M]", GameData.statusText, rank);
            String titleName = "";
            if (GameData.titlePrefix != null) {
                titleName = GameData.titlePrefix;
                if (!titleName.endsWith(" ")) {
                    titleName = titleName + " ";
                }
            }
            String levelName = (GameData.titleSuffix.length() > 0 ? " " : "") + GameData.titleSuffix;
            GameData.statusText = GameData.replaceToken("[Y]", GameData.statusText,
                    titleName + GameData.markerText + levelName);
        }
    }

    // Maps a touch in the top strip to the key of the third of the screen it falls in.
    private static int keyForTouch(int x, int y) {
        int key = 0;
        // On a 240-wide screen sectorW is 80: x 0 to 80 is left, 80 to 160 the centre and 160 to
        // 240 the right. A touch outside the strip returns 0.
        int sectorW = GameData.screenWidth / 3;
        // The touch strip is twice the top bar image's height. A shared boundary x such as sectorW
        // matches the earlier, left-hand branch. Each hit also records the sector in
        // touchSector: 2 for left, 1 for center, 0 for right.
        if (x >= 0 && x <= sectorW && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyLeft;
            touchSector = 2;
        } else if (x >= sectorW && x <= sectorW * 2 && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyCenter;
            touchSector = 1;
        } else if (x >= sectorW * 2 && x <= sectorW * 3 && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyRight;
            touchSector = 0;
        }
        return key;
    }

    /**
     * Turns touches into key presses. The bottom quarter, split in halves, acts as the left and
     * right soft keys. During play (gameState 2) the top strip gives the sector keys through
     * keyForTouch, and any touch outside the right sector after a right-sector touch sends a tap
     * action instead.
     */
    public final void pointerPressed(int x, int y) {
        if (x >= 0 && x <= GameData.screenWidth >> 1 && y >= 3 * GameData.screenHeight / 4
                && y <= GameData.screenHeight) {
            if (GameData.vibrationEnabled) {
                GameData.display.vibrate(50);
            }
            keyPressed(GameData.keySoftLeft);
        } else if (x >= GameData.screenWidth >> 1 && x <= GameData.screenWidth
                && y >= 3 * GameData.screenHeight / 4 && y <= GameData.screenHeight) {
            if (GameData.vibrationEnabled) {
                GameData.display.vibrate(50);
            }
            keyPressed(GameData.keySoftRight);
        } else {
            // On the first touch of a sequence, running is cleared and touchSector reset, so
            // previousSector keeps the value from before.
            if (GameData.gameState == 2) {
                int previousSector = touchSector;
                if (running) {
                    lastTickTime = GameClock.currentTime + 25L;
                    running = false;
                    selectedIndex = 0;
                    columnCount = 3;
                    touchSector = -1;
                }
                int key = keyForTouch(x, y);
                // After a right-sector touch, touching elsewhere sends a press and release of
                // keyTapAction and starts a new sequence.
                if (previousSector == 0 && key != GameData.touchKeyRight) {
                    keyPressed(GameData.keyTapAction);
                    keyReleased(GameData.keyTapAction);
                    running = true;
                    lastTickTime = 0L;
                    return;
                }
                if (key != 0) {
                    // Vibration is skipped when the right sector is touched again right after
                    // itself.
                    if (GameData.vibrationEnabled
                            && (key != GameData.touchKeyRight
                                    || (previousSector != 0 && key == GameData.touchKeyRight))) {
                        GameData.display.vibrate(50);
                    }
                    keyPressed(key);
                }
            }
        }
    }

    /**
     * Mirrors pointerPressed so each press gets a matching release for the same key. keyForTouch
     * runs again here and may update touchSector once more.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= 0 && x <= GameData.screenWidth >> 1 && y >= 3 * GameData.screenHeight / 4
                && y <= GameData.screenHeight) {
            keyReleased(GameData.keySoftLeft);
        } else if (x >= GameData.screenWidth >> 1 && x <= GameData.screenWidth
                && y >= 3 * GameData.screenHeight / 4 && y <= GameData.screenHeight) {
            keyReleased(GameData.keySoftRight);
        } else if (GameData.gameState == 2) {
            int key = keyForTouch(x, y);
            if (key != 0) {
                keyReleased(key);
            }
        }
    }

	private static boolean volumeChanged = false;
	private static boolean vibrationChanged = false;
	private static boolean speedChanged = false;
	private static boolean soundChanged = false;
	private static boolean hintChanged = false;
	private static boolean isInitialized = false;
	public static int stateCounter = 0;
	private int cursorRow = 1;
	private static Image logoImage;
	private static boolean onlineRequested;
	private boolean hasSavedGame = false;
	/**
	 * Flipped when keys 7 and 9 are held together. On the settings screen it makes the right key
	 * open a ConfirmDialog instead of adjusting values.
	 */
	private static boolean cheatEnabled = false;
	/**
	 * Passed to handleSaveSlotKey as its saving flag: true saves into a slot, false loads from
	 * one.
	 */
	private boolean saveToSlot = false;
	private String[] helpTexts = { GameData.labelHelpLine1, GameData.labelHelpLine2 };
	private String[] emptyList = new String[0];
	private String[] hintItems = { GameData.labelEmpty };
	private String[] emptyLabelsB = { GameData.labelEmpty };
	/**
	 * Eighteen entries: sixteen binding rows, then save (16) and reset (17).
	 */
	private String[] keyBindingItems = {
			GameData.labelCredit1, GameData.labelCredit2, GameData.labelCredit3, GameData.labelCredit4, GameData.labelCredit5, GameData.labelCredit6, GameData.labelCredit7, GameData.labelCredit8, GameData.labelCredit9, GameData.labelCredit10, GameData.labelCredit11,
			GameData.labelCredit12, GameData.labelCredit13, GameData.labelCredit14, GameData.labelCredit15, GameData.labelCredit16, GameData.labelCreditsBack, GameData.labelHelpLine2
	};
	private String[] creditsMenuItems = { GameData.labelEmpty };
	private int bannerY = -100;
	/**
	 * Set when a binding row is chosen. The next key press is stored into that binding instead of
	 * being handled as a menu key.
	 */
	private boolean awaitingKey = false;

	/**
	 * Routes keys by GameData.gameState to the active screen object. In the menu state it handles
	 * the login form (21), the error screen (25), the waiting screen (18), key capture, and then
	 * each menu screen in turn. Handlers pick the next screen, and a repaint follows.
	 */
	protected final void keyPressed(int keyCode) {
		switch (GameData.gameState) {
			case 1:
				GameData.titleScreen.handleKey(keyCode);
				return;
			case 2:
				GameData.playScreen.handleKey(keyCode);
				return;
			case 4:
				GameData.resultScreen.pressKey(keyCode);
				return;
			case 5:
				GameData.overlayScreen.keyPressed(keyCode);
				return;
			case 6:
				((CanvasScreen) null).keyPressed(keyCode);
				return;
			default:
				{
					if (screenState == 21) {
						// Login / registration form: arrows move between fields or over the on-screen keyboard
						if (pendingRequest == null) {
							int key = keyCode;
							MenuCanvas menu = this;
							int deleteChar = 0;
							boolean wasEditing = menu.editing;
							int clearField = 0;
							String text = "";
							if (!menu.loginOnly) {
								menu.fieldCount = 3;
							}
							else {
								menu.fieldCount = 2;
							}
							if (menu.editing) {
								if (menu.fieldIndex == 0) {
									text = menu.userName;
								}
								else if (menu.fieldIndex == 1) {
									text = menu.password;
								}
							}
							// The nested tests check up, down, left, right, fire, select, then
							// delete and back, in that order. The code for each key sits in the
							// else branch of its test, further down.
							if (key != GameData.keyUp2 && key != GameData.keyUp && key != GameData.keyAltSlot2) {
								if (key != GameData.keyDown2 && key != GameData.keyDown && key != GameData.keyAltSlot3) {
									if (key != GameData.keyLeft2 && key != GameData.keyLeft && key != GameData.keyAltSlot0) {
										if (key != GameData.keyRight2 && key != GameData.keyRight && key != GameData.keyAltSlot1) {
											if (key != GameData.keyFire2 && key != GameData.keyFire && key != GameData.keyAltSlot4) {
												if (key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
													if (key == menu.deleteKeyCode) {
														deleteChar = 1;
													}
													else if (key == GameData.keyBack || key == GameData.keyAltSlot5 || key == GameData.keyBack2 || key == -11) {
														if (!menu.editing) {
															if (menu.leaveScreen() != -1) {
																menu.repaint();
																return;
															}
															return;
														}
														// Back while editing clears the field and closes the
														// keyboard; wasEditing is forced true so the clear
														// is applied below.
														clearField = 1;
														wasEditing = true;
													}
												}
												else {
													// Select with both fields valid and the keyboard
													// closed stores the details in options records 18,
													// 16 and 17 and sends the login; rg is 1 when
													// registering.
													if (!menu.editing && menu.passwordValid && menu.userNameValid) {
														GameData.writeString("options", 18, menu.userName);
														GameData.writeString("options", 16, menu.password);
														GameData.writeInt("options", 17, menu.modeIndex);
														String url = new StringBuffer().append(menu.authUrl).append("lg=")
																.append(menu.userName).append("&pw=").append(menu.password)
																.append("&sx=").append(menu.modeIndex).append("&rg=")
																.append(menu.loginOnly ? "0" : "1").toString().replace(' ', '-');
														menu.statusMessage = GameData.statusConnecting;
														menu.statusShown = true;
														menu.repaint();
														menu.pendingRequest = new HttpLoader(url, 20000L, false, null);
														return;
													}
													menu.editing = false;
												}
											}
											else if (!menu.editing) {
												// Fire on the name or password row opens the
												// keyboard at key 30. The password field is cleared
												// first, so it is always typed again.
												if (menu.fieldIndex <= 1) {
													menu.cursorIndex = 30;
													menu.editing = true;
													if (menu.fieldIndex == 1) {
														menu.password = "";
													}
												}
												else if (menu.fieldIndex == 2) {
													if (!menu.loginOnly) {
														menu.modeIndex++;
														if (menu.modeIndex >= 3) {
															menu.modeIndex = 0;
														}
													}
													else {
														// With loginOnly set, the third row switches to
														// registration and clears the stored details.
														menu.loginOnly = false;
														menu.fieldIndex = 0;
														menu.userName = "";
														menu.password = "";
														menu.modeIndex = 0;
														menu.userNameValid = false;
														menu.passwordValid = false;
														GameData.writeString("options", 18, menu.userName);
														GameData.writeString("options", 16, menu.password);
														GameData.writeInt("options", 17, menu.modeIndex);
													}
												}
												else if (menu.fieldIndex == 3) {
													menu.loginOnly = true;
													menu.fieldIndex = 0;
												}
												menu.statusShown = false;
											}
											else if (menu.cursorIndex == 0) {
												deleteChar = 1;
											}
											else if (menu.cursorIndex == 30) {
												menu.editing = false;
												if (menu.fieldIndex == 0) {
													menu.fieldIndex = 1;
												}
											}
											else if (text.length() < menu.maxNameLength) {
												// The character is picked from a 40-character table
												// by cursorIndex. Example: 11 gives 'q', 21 gives
												// 'a' and 39 a space. Keys 0 and 30 never reach this
												// line.
												text = text.concat(new StringBuffer()
														.append("_1234567890qwertyuiopasdfghjkl_zxcvbnm- ".charAt(menu.cursorIndex))
														.append("").toString());
											}
										}
										else if (!menu.editing) {
											if (menu.fieldIndex == 2 && !menu.loginOnly) {
												menu.modeIndex++;
												if (menu.modeIndex >= 3) {
													menu.modeIndex = 0;
												}
											}
										}
										else if (menu.editing) {
											// Right wraps within rows one and two. Keys 29 and 38
											// jump to key 30, and key 30 goes to the start of row
											// three or four depending on cursorRow.
											if (menu.cursorIndex == 38) {
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 10) {
												menu.cursorIndex = 1;
											}
											else if (menu.cursorIndex == 20) {
												menu.cursorIndex = 11;
											}
											else if (menu.cursorIndex == 29) {
												menu.cursorRow = 1;
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 38) {
												menu.cursorRow = 2;
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 30) {
												if (menu.cursorRow == 2) {
													menu.cursorIndex = 31;
												}
												else {
													menu.cursorIndex = 21;
												}
											}
											else {
												menu.cursorIndex++;
												if (menu.cursorIndex > menu.maxCursorIndex) {
													menu.cursorIndex = menu.maxCursorIndex;
												}
											}
										}
									}
									else if (!menu.editing) {
										if (menu.fieldIndex == 2 && !menu.loginOnly) {
											menu.modeIndex--;
											if (menu.modeIndex < 0) {
												menu.modeIndex = 2;
											}
										}
									}
									else if (menu.editing) {
										// Left mirrors right: key 1 wraps to 10 and 11 to 20, keys
										// 21 and 31 go to key 30, and key 30 goes back to 29 or
										// 38.
										if (menu.cursorIndex == 39) {
											menu.cursorIndex = 31;
										}
										else if (menu.cursorIndex == 0) {
											menu.cursorIndex = 1;
										}
										else if (menu.cursorIndex == 1) {
											menu.cursorIndex = 10;
										}
										else if (menu.cursorIndex == 11) {
											menu.cursorIndex = 20;
										}
										else if (menu.cursorIndex == 21) {
											menu.cursorRow = 1;
											menu.cursorIndex = 30;
										}
										else if (menu.cursorIndex == 31) {
											menu.cursorRow = 2;
											menu.cursorIndex = 30;
										}
										else if (menu.cursorIndex == 30) {
											if (menu.cursorRow == 2) {
												menu.cursorIndex = 38;
											}
											else {
												menu.cursorIndex = 29;
											}
										}
										else {
											menu.cursorIndex--;
											if (menu.cursorIndex < 0) {
												menu.cursorIndex = 0;
											}
										}
									}
								}
								else if (!menu.editing) {
									// Down moves to the next field when the keyboard is closed,
									// and one keyboard row (+10) when it is open; key 29 goes to
									// 38.
									menu.fieldIndex++;
									if (menu.fieldIndex >= menu.fieldCount) {
										menu.fieldIndex = menu.fieldCount - 1;
									}
								}
								else if (menu.cursorIndex == 29) {
									menu.cursorIndex = 38;
								}
								else {
									menu.cursorIndex += 10;
									if (menu.cursorIndex > menu.maxCursorIndex) {
										menu.cursorIndex = menu.maxCursorIndex;
									}
								}
							}
							else if (!menu.editing) {
								// Up moves to the previous field, and on the keyboard one row up,
								// clamped at 0; key 39 goes to 35.
								menu.fieldIndex--;
								if (menu.fieldIndex < 0) {
									menu.fieldIndex = 0;
								}
							}
							else if (menu.cursorIndex == 39) {
								menu.cursorIndex = 35;
							}
							else {
								menu.cursorIndex -= 10;
								if (menu.cursorIndex < 0) {
									menu.cursorIndex = 0;
								}
							}
							// The cursor target is recomputed after every key, even when the
							// position is unchanged.
							menu.layoutCursor();
							// Text edits apply only when the keyboard was open before and after
							// the key, except for a clear. A name or password of 4 or more
							// characters counts as valid.
							if (menu.editing && wasEditing) {
								if (deleteChar != 0 && text.length() > 0) {
									text = text.substring(0, text.length() - 1);
								}
								if (clearField != 0) {
									text = "";
									menu.editing = false;
								}
								if (menu.fieldIndex == 0) {
									menu.userName = text;
									if (menu.userName.length() >= 4) {
										menu.userNameValid = true;
									}
									else {
										menu.userNameValid = false;
									}
								}
								else if (menu.fieldIndex == 1) {
									menu.password = text;
									if (menu.password.length() >= 4) {
										menu.passwordValid = true;
									}
									else {
										menu.passwordValid = false;
									}
								}
							}
							menu.repaint();
						}
						return;
					}
					// The error screen leaves only on a fire key while entry 0 is selected.
					if (screenState == 25) {
						if ((keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4) && menuSelection == 0) {
							leaveScreen();
						}
						return;
					}
					// Any key on the waiting screen leaves it.
					if (screenState == 18) {
						leaveScreen();
						return;
					}
					if (awaitingKey) {
						// A new key is being bound: first unbind it from any other action of the same group
						awaitingKey = false;
						// Rows 0 to 6, 7 to 12 and 13 to 14 form groups. A key already used in the
						// group is unbound by setting -10000, which paint shows as "-".
						if (menuSelection >= 0 && menuSelection <= 6) {
							if (GameData.keyLeft == keyCode) GameData.keyLeft = -10000;
							if (GameData.keyRight == keyCode) GameData.keyRight = -10000;
							if (GameData.keyUp == keyCode) GameData.keyUp = -10000;
							if (GameData.keyDown == keyCode) GameData.keyDown = -10000;
							if (GameData.keyFire == keyCode) GameData.keyFire = -10000;
							if (GameData.keyBack == keyCode) GameData.keyBack = -10000;
							if (GameData.keySelect == keyCode) GameData.keySelect = -10000;
							if (GameData.keyAltSlot0 == keyCode) GameData.keyAltSlot0 = -10000;
							if (GameData.keyAltSlot1 == keyCode) GameData.keyAltSlot1 = -10000;
							if (GameData.keyAltSlot2 == keyCode) GameData.keyAltSlot2 = -10000;
							if (GameData.keyAltSlot3 == keyCode) GameData.keyAltSlot3 = -10000;
							if (GameData.keyAltSlot4 == keyCode) GameData.keyAltSlot4 = -10000;
							if (GameData.keyAltSlot5 == keyCode) GameData.keyAltSlot5 = -10000;
							if (GameData.keyAltSlot6 == keyCode) GameData.keyAltSlot6 = -10000;
							if (GameData.keyBack2 == keyCode) GameData.keyBack2 = -10000;
							if (GameData.keySelect2 == keyCode) GameData.keySelect2 = -10000;
						}
						else if (menuSelection >= 7 && menuSelection <= 12) {
							if (GameData.keySlot7 == keyCode) GameData.keySlot7 = -10000;
							if (GameData.keySlot8 == keyCode) GameData.keySlot8 = -10000;
							if (GameData.keySlot9 == keyCode) GameData.keySlot9 = -10000;
							if (GameData.keySlot10 == keyCode) GameData.keySlot10 = -10000;
							if (GameData.keySlot11 == keyCode) GameData.keySlot11 = -10000;
							if (GameData.keySlot12 == keyCode) GameData.keySlot12 = -10000;
							if (GameData.keyAltSlot7 == keyCode) GameData.keyAltSlot7 = -10000;
							if (GameData.keyAltSlot8 == keyCode) GameData.keyAltSlot8 = -10000;
							if (GameData.keyAltSlot9 == keyCode) GameData.keyAltSlot9 = -10000;
							if (GameData.keyAltSlot10 == keyCode) GameData.keyAltSlot10 = -10000;
							if (GameData.keyAltSlot11 == keyCode) GameData.keyAltSlot11 = -10000;
							if (GameData.keyAltSlot12 == keyCode) GameData.keyAltSlot12 = -10000;
						}
						else if (menuSelection >= 13 && menuSelection <= 14) {
							if (GameData.keySlot13 == keyCode) GameData.keySlot13 = -10000;
							if (GameData.keySlot14 == keyCode) GameData.keySlot14 = -10000;
							if (GameData.keySlot15 == keyCode) GameData.keySlot15 = -10000;
							if (GameData.keyAltSlot13 == keyCode) GameData.keyAltSlot13 = -10000;
							if (GameData.keyAltSlot14 == keyCode) GameData.keyAltSlot14 = -10000;
							if (GameData.keyAltSlot15 == keyCode) GameData.keyAltSlot15 = -10000;
							if (GameData.keySlotExtra == keyCode) GameData.keySlotExtra = -10000;
						}
						// The new key goes into the primary or alternate set depending on
						// focusColumn.
						if (focusColumn == 0) {
							switch (menuSelection) {
								case 0: GameData.keyLeft = keyCode; break;
								case 1: GameData.keyRight = keyCode; break;
								case 2: GameData.keyUp = keyCode; break;
								case 3: GameData.keyDown = keyCode; break;
								case 4: GameData.keyFire = keyCode; break;
								case 5: GameData.keyBack = keyCode; break;
								case 6: GameData.keySelect = keyCode; break;
								case 7: GameData.keySlot7 = keyCode; break;
								case 8: GameData.keySlot8 = keyCode; break;
								case 9: GameData.keySlot9 = keyCode; break;
								case 10: GameData.keySlot10 = keyCode; break;
								case 11: GameData.keySlot11 = keyCode; break;
								case 12: GameData.keySlot12 = keyCode; break;
								case 13: GameData.keySlot13 = keyCode; break;
								case 14: GameData.keySlot14 = keyCode; break;
								case 15: GameData.keySlot15 = keyCode; break;
								default: break;
							}
						}
						else {
							switch (menuSelection) {
								case 0: GameData.keyAltSlot0 = keyCode; break;
								case 1: GameData.keyAltSlot1 = keyCode; break;
								case 2: GameData.keyAltSlot2 = keyCode; break;
								case 3: GameData.keyAltSlot3 = keyCode; break;
								case 4: GameData.keyAltSlot4 = keyCode; break;
								case 5: GameData.keyAltSlot5 = keyCode; break;
								case 6: GameData.keyAltSlot6 = keyCode; break;
								case 7: GameData.keyAltSlot7 = keyCode; break;
								case 8: GameData.keyAltSlot8 = keyCode; break;
								case 9: GameData.keyAltSlot9 = keyCode; break;
								case 10: GameData.keyAltSlot10 = keyCode; break;
								case 11: GameData.keyAltSlot11 = keyCode; break;
								case 12: GameData.keyAltSlot12 = keyCode; break;
								case 13: GameData.keyAltSlot13 = keyCode; break;
								case 14: GameData.keyAltSlot14 = keyCode; break;
								case 15: GameData.keyAltSlot15 = keyCode; break;
								default: break;
							}
						}
						repaint();
						return;
					}
					int action = getGameAction(keyCode);
					repaintRequested = true;
					// Back keys skip this block and reach leaveScreen at the end.
					if (keyCode != GameData.keyBack && keyCode != GameData.keyAltSlot5 && keyCode != GameData.keyBack2 && keyCode != -11) {
						// KEY_NUM7 and KEY_NUM9 count toward the two-key toggle of cheatEnabled.
						if (keyCode == KEY_NUM7 || keyCode == KEY_NUM9) {
							if (cheatKeysHeld < 2) {
								cheatKeysHeld++;
							}
							if (cheatKeysHeld == 2) {
								cheatEnabled = !cheatEnabled;
							}
						}
						// Up or down presses mark a held key and restart holdTicks, so run can
						// repeat the move.
						if (action != UP && keyCode != GameData.keyUp2 && keyCode != GameData.keyUp && keyCode != GameData.keyAltSlot2) {
							if (action == DOWN || keyCode == GameData.keyDown2 || keyCode == GameData.keyDown || keyCode == GameData.keyAltSlot3) {
								downHeld = true;
								holdTicks = 0;
							}
						}
						else {
							upHeld = true;
							holdTicks = 0;
						}
						switch (screenState) {
							case 0:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									int action1 = getGameAction(key);
									System.gc();
									menu.moveSelection(key);
									if (action1 != FIRE && key != GameData.keyFire2 && key != GameData.keyFire && key != GameData.keyAltSlot4 && key != GameData.keySelect
											&& key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											menu.nextScreen = 1;
											// The start menu opens on entry 0 when isInitialized
											// is set, and on entry 1 otherwise.
											menu.nextSelection = isInitialized ? 0 : 1;
											menu.nextMenuItems = menu.startMenuItems;
											menu.panelTargetX = -176;
											break;
										case 1:
											GameData.selectLevel(GameData.selectedLevel);
											menu.nextMenuItems = null;
											// Java binds + tighter than <<, so the test is
											// scoreHigh == (scoreLow + 255) << 3. Example:
											// scoreLow 1 needs scoreHigh 2048. A match opens the
											// level's event screen; otherwise the record list
											// opens.
											if (GameData.selectedLevel != -1 && GameData.scoreHigh[GameData.selectedLevel] == GameData.scoreLow[GameData.selectedLevel] + 255 << 3) {
												buildStatusText();
												if (GameData.isFirstRun) {
													menu.nextScreen = 23;
													menu.nextMenuItems = menu.creditsLabels;
												}
												else {
													menu.nextScreen = 9;
													menu.nextMenuItems = menu.eventMenu;
												}
												menu.nextSelection = -1;
											}
											else {
												menu.prepareEntries();
											}
											menu.panelTargetX = -176;
											menu.scrollOffset = menu.scrollTop;
											menu.scrollTarget = menu.scrollTop;
											break;
										case 2:
											// Settings are read from the stores before the
											// settings list opens, so it shows the saved values.
											menu.optionFlags[1] = GameData.soundEnabled;
											menu.optionFlags[2] = GameData.readBool("options", 3, menu.optionFlags[2]);
											menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
											menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
											GameData.sfxOn = GameData.readBool("options", 14, GameData.sfxOn);
											menu.returnScreen = menu.screenState;
											menu.nextScreen = 3;
											menu.nextSelection = 0;
											menu.nextMenuItems = menu.settingsMenu;
											menu.panelTargetX = -176;
											break;
										case 3:
											// The credits screen opens at once without a slide,
											// with the text starting at the screen bottom and run
											// on the slow loop.
											menu.selectedRowY = menu.getHeight() + 5;
											menu.bannerY = menu.selectedRowY;
											menu.panelTargetX = menu.getWidth() / 2 - 63;
											menu.panelX = menu.panelTargetX;
											menu.screenState = 6;
											menu.menuSelection = 0;
											menu.activeMenuItems = menu.emptyList;
											menu.scrollOffset = menu.getHeight();
											menu.scrollTarget = menu.getHeight();
											menu.manualScroll = false;
											new MidiPlayer(2, 0L, "about.mid");
											menu.startLoop(false);
											break;
										case 4:
											menu.returnScreen = menu.screenState;
											menu.nextSelection = 0;
											menu.nextMenuItems = menu.aboutMenuItems;
											menu.nextScreen = 7;
											menu.panelTargetX = -176;
											menu.scrollOffset = menu.scrollTop;
											menu.scrollTarget = menu.scrollTop;
											break;
										case 5:
											onlineRequested = true;
											// The online entry builds the menu URL with the secure
											// parameters and opens the waiting screen. The request
											// starts after 50 idle ticks, about 1.75 s.
											menu.baseUrl = buildSecureUrl(menu.menuUrl);
											menu.requestParams = "a=1&m=97";
											menu.baseUrl = menu.baseUrl.replace(' ', '-');
											menu.nextScreen = 18;
											menu.nextMenuItems = menu.errorMenuItems;
											menu.scrollOffset = menu.baseY;
											menu.scrollTarget = menu.baseY;
											menu.nextSelection = -1;
											menu.panelTargetX = -176;
											menu.delayCounter = 50;
											break;
										case 6:
											GameData.shutdown();
											GameData.midlet.notifyDestroyed();
											break;
										default:
											break;
									}
									break;
								}
							case 1:
								handleStartMenuKey(keyCode);
								break;
							case 2:
								screenState = 1;
								break;
							case 3:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != FIRE && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										if (key != GameData.keyRight && key != GameData.keyAltSlot1 || !cheatEnabled) {
											if (menu.menuSelection == 0) {
												if (key != GameData.keyLeft && key != GameData.keyAltSlot0) {
													if (key != GameData.keyRight && key != GameData.keyAltSlot1) {
														break;
													}
													// Volume moves in steps of 10 between 0 and 100.
													// Raising it from 0 turns music on, and lowering it
													// to 0 turns music off.
													if ((GameData.volume += 10) > 100) {
														GameData.volume = 100;
													}
													if (GameData.volume > 0 && !menu.optionFlags[1]) {
														menu.toggleMusic();
													}
													GameData.setVolume(GameData.volume);
													volumeChanged = true;
													break;
												}
												if ((GameData.volume -= 10) < 0) {
													GameData.volume = 0;
												}
												if (GameData.volume == 0 && menu.optionFlags[1]) {
													menu.toggleMusic();
												}
												else {
													GameData.setVolume(GameData.volume);
												}
												volumeChanged = true;
												break;
											}
											if (menu.menuSelection == 2) {
												// Entry 2 adjusts speedLevel between 1 and 7, and
												// only while sfxOn is false.
												if (key != GameData.keyLeft && key != GameData.keyAltSlot0 || GameData.sfxOn) {
													if (key != GameData.keyRight && key != GameData.keyAltSlot1 || GameData.sfxOn) {
														break;
													}
													if (++GameData.speedLevel > 7) {
														GameData.speedLevel = 7;
													}
													speedChanged = true;
													break;
												}
												if (--GameData.speedLevel < 1) {
													GameData.speedLevel = 1;
												}
												speedChanged = true;
											}
											break;
										}
										new ConfirmDialog(menu);
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											menu.toggleMusic();
											break;
										case 1:
											{
												menu.optionFlags[2] = !menu.optionFlags[2];
												vibrationChanged = true;
												GameData.vibrationOn = menu.optionFlags[2];
												if (menu.optionFlags[2]) {
													// Turning vibration on vibrates for 500 ms.
													GameData.display.vibrate(500);
												}
												break;
											}
										case 2:
											GameData.sfxOn = !GameData.sfxOn;
											soundChanged = true;
											break;
										case 3:
											menu.optionFlags[5] = !menu.optionFlags[5];
											GameData.subtitlesOn = menu.optionFlags[5];
											hintChanged = true;
											if (menu.optionFlags[5]) {
												menu.settingsMenu[3] = GameData.labelSoundOn;
												break;
											}
											menu.settingsMenu[3] = GameData.labelSubtitlesOff;
											break;
										case 4:
											menu.nextScreen = 15;
											menu.nextSelection = 0;
											menu.nextMenuItems = menu.keyBindingItems;
											menu.scrollOffset = 14;
											menu.scrollTarget = 14;
											menu.panelTargetX = -176;
											break;
										case 5:
											menu.nextScreen = 5;
											menu.nextSelection = 1;
											menu.nextMenuItems = menu.helpTexts;
											menu.panelTargetX = -176;
											break;
										case 6:
											{
												menu.leaveScreen();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 4:
								if (handleSaveSlotKey(keyCode, saveToSlot) == -1) {
									return;
								}
								break;
							case 5:
								{
									moveSelection(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									// Confirming entry 0 deletes the controls and options stores
									// before leaving.
									if (menuSelection == 0) {
										GameData.deleteStore("controls");
										GameData.deleteStore("options");
										GameData.flushRecords();
									}
									leaveScreen();
									break;
								}
							case 6:
							case 24:
								// With manual scrolling, keys scroll the credits and a confirm key
								// leaves them through the fast loop.
								if (manualScroll) {
									scrollByKey(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									loopMode = 1;
									leaveScreen();
									break;
								}
								if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
										&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2 && keyCode != GameData.keyBack && keyCode != GameData.keyAltSlot5 && keyCode != GameData.keyBack2) {
									break;
								}
								// The first confirm or back key stops auto-scroll and switches to
								// the fast loop. It scrolls to the top when the offset is
								// positive, or pulls short content up to fill the screen.
								manualScroll = true;
								if (scrollOffset > 0) {
									scrollTarget = scrollTop;
									startLoop(true);
								}
								if (contentHeight < getHeight()) {
									scrollTarget = scrollOffset + getHeight() - contentHeight;
									startLoop(true);
								}
								break;
							case 7:
							case 27:
								{
									scrollByKey(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2 || menuSelection != 0) {
										break;
									}
									leaveScreen();
									break;
								}
							case 8:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									int result;
									if ((action1 = menu.getGameAction(key)) == FIRE || key == GameData.keyFire2 || key == GameData.keyFire
											|| key == GameData.keyAltSlot4 || key == GameData.keySelect || key == GameData.keyAltSlot6 || key == GameData.keySelect2) {
										switch (menu.menuSelection) {
											case 0:
												GameData.stopPlay();
												// Resume stops the menu thread and hands control
												// back to the play screen.
												menu.gameThread = null;
												GameData.gameState = 2;
												GameData.playScreen.setActive(true);
												GameData.playScreen.reset();
												result = 0;
												break;
											case 1:
												// With a saved game, entry 1 restarts the level
												// through the result screen; otherwise it opens the
												// hint list.
												if (menu.hasSavedGame) {
													GameData.playScreen.board.clear();
													menu.gameThread = null;
													GameData.resultScreen.start(GameData.playScreen.levelData, true, false, false);
													result = -1;
													break;
												}
												menu.nextScreen = 12;
												menu.nextSelection = 0;
												menu.nextMenuItems = menu.hintItems;
												menu.panelTargetX = -176;
												menu.scrollOffset = menu.scrollTop;
												menu.scrollTarget = menu.scrollTop;
												result = 0;
												break;
											case 2:
												menu.optionFlags[1] = GameData.soundEnabled;
												menu.optionFlags[2] = GameData.readBool("options", 3, menu.optionFlags[2]);
												menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
												GameData.sfxOn = GameData.readBool("options", 14, GameData.sfxOn);
												menu.returnScreen = menu.screenState;
												menu.nextScreen = 3;
												menu.nextSelection = 0;
												menu.nextMenuItems = menu.settingsMenu;
												menu.panelTargetX = -176;
												result = 0;
												break;
											case 3:
												menu.returnScreen = menu.screenState;
												menu.nextSelection = 0;
												menu.nextMenuItems = menu.aboutMenuItems;
												menu.nextScreen = 7;
												menu.panelTargetX = -176;
												menu.scrollOffset = menu.scrollTop;
												menu.scrollTarget = menu.scrollTop;
												result = 0;
												break;
											case 4:
												// Quitting saves speed and sound first and then asks
												// for confirmation on screen 10.
												GameData.writeInt("options", 4, GameData.speedLevel);
												GameData.writeBool("options", 14, GameData.sfxOn);
												menu.nextMenuItems = menu.confirmItems;
												menu.nextScreen = 10;
												menu.nextSelection = 0;
												menu.panelTargetX = -176;
												result = 0;
												break;
											default:
												result = 0;
												break;
										}
									}
									else {
										result = 0;
									}
									if (result == -1) {
										return;
									}
									break;
								}
							case 9:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									scrollByKey(key);
									// A blank entry 0 cannot stay selected, so the selection moves
									// to 1.
									if (menu.activeMenuItems[0].equals("") && menu.menuSelection == 0) {
										menu.menuSelection = 1;
									}
									int action1;
									if ((action1 = menu.getGameAction(key)) != FIRE && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											{
												menu.startRequest();
												String message = GameData.errorText;
												menu.errorMessage = message;
												menu.nextScreen = 25;
												menu.nextMenuItems = menu.creditsMenuItems;
												menu.panelTargetX = -176;
												menu.nextSelection = -1;
												break;
											}
										case 1:
											new MidiPlayer(7, 0L, GameData.aboutUrl);
											break;
										case 2:
											GameData.overlayScreen = new ScoreCanvas(menu, true);
											break;
										case 3:
											menu.savedScroll = menu.scrollOffset;
											GameData.selectLevel(GameData.selectedLevel);
											menu.prepareEntries();
											menu.panelTargetX = -176;
											break;
										case 4:
											{
												menu.leaveScreen();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 10:
								{
									moveSelection(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									// On screen 10, entry 0 goes to the main menu, or to the
									// online list with results uploaded when introSeen is set.
									if (menuSelection == 0) {
										System.gc();
										if (!GameData.introSeen) {
											new MidiPlayer(2, 0L, "intro.mid");
											nextMenuItems = mainMenuItems;
											nextScreen = 0;
											nextSelection = 0;
											panelTargetX = -176;
										}
										else {
											sendResults();
											requestRunning = false;
											nextMenuItems = levelNames;
											nextScreen = 19;
											nextSelection = levelIndex;
											panelTargetX = -176;
											scrollOffset = baseY;
											scrollTarget = baseY;
										}
										introShown = false;
										break;
									}
									if (introShown) {
										introShown = false;
										GameData.resultScreen.resultState = 0;
										GameData.resultScreen.resultTick = 0;
										GameData.gameState = 4;
										break;
									}
									leaveScreen();
									break;
								}
							case 11:
								scrollByKey(keyCode);
								if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
										&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2 || menuSelection != 0) {
									break;
								}
								panelTargetX = -176;
								// The panel slides off to the left, and run starts the game when
								// it leaves the screen.
								nextScreen = 100;
								return;
							case 12:
								{
									moveSelection(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									leaveScreen();
									break;
								}
							case 13:
								scrollByKey(keyCode);
								if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
										&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
									break;
								}
								switch (menuSelection) {
									case 0:
										{
											try {
												GameData.midlet.platformRequest("http://m.game.example");
											}
											catch (Exception ex) {
												ex.printStackTrace();
											}
											leaveScreen();
											break;
										}
									case 1:
										{
											leaveScreen();
											break;
										}
									default:
										break;
								}
								break;
							case 14:
								scrollByKey(keyCode);
								if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
										&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
									break;
								}
								switch (menuSelection) {
									case 0:
										GameData.overlayScreen = new ScoreCanvas(this, false);
										break;
									case 1:
										{
											leaveScreen();
											break;
										}
									default:
										break;
								}
								break;
							case 15:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != FIRE && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									// Rows 0 to 15 wait for a key; the chosen binding is set to
									// -20000 so it shows blank until then.
									if (menu.menuSelection <= 15) {
										menu.awaitingKey = true;
									}
									// Mark the chosen binding as waiting for a new key
									switch (menu.menuSelection) {
										case 0:
											if (menu.focusColumn == 0) {
												GameData.keyLeft = -20000;
												break;
											}
											GameData.keyAltSlot0 = -20000;
											break;
										case 1:
											if (menu.focusColumn == 0) {
												GameData.keyRight = -20000;
												break;
											}
											GameData.keyAltSlot1 = -20000;
											break;
										case 2:
											if (menu.focusColumn == 0) {
												GameData.keyUp = -20000;
												break;
											}
											GameData.keyAltSlot2 = -20000;
											break;
										case 3:
											if (menu.focusColumn == 0) {
												GameData.keyDown = -20000;
												break;
											}
											GameData.keyAltSlot3 = -20000;
											break;
										case 4:
											if (menu.focusColumn == 0) {
												GameData.keyFire = -20000;
												break;
											}
											GameData.keyAltSlot4 = -20000;
											break;
										case 5:
											if (menu.focusColumn == 0) {
												GameData.keyBack = -20000;
												break;
											}
											GameData.keyAltSlot5 = -20000;
											break;
										case 6:
											if (menu.focusColumn == 0) {
												GameData.keySelect = -20000;
												break;
											}
											GameData.keyAltSlot6 = -20000;
											break;
										case 7:
											if (menu.focusColumn == 0) {
												GameData.keySlot7 = -20000;
												break;
											}
											GameData.keyAltSlot7 = -20000;
											break;
										case 8:
											if (menu.focusColumn == 0) {
												GameData.keySlot8 = -20000;
												break;
											}
											GameData.keyAltSlot8 = -20000;
											break;
										case 9:
											if (menu.focusColumn == 0) {
												GameData.keySlot9 = -20000;
												break;
											}
											GameData.keyAltSlot9 = -20000;
											break;
										case 10:
											if (menu.focusColumn == 0) {
												GameData.keySlot10 = -20000;
												break;
											}
											GameData.keyAltSlot10 = -20000;
											break;
										case 11:
											if (menu.focusColumn == 0) {
												GameData.keySlot11 = -20000;
												break;
											}
											GameData.keyAltSlot11 = -20000;
											break;
										case 12:
											if (menu.focusColumn == 0) {
												GameData.keySlot12 = -20000;
												break;
											}
											GameData.keyAltSlot12 = -20000;
											break;
										case 13:
											if (menu.focusColumn == 0) {
												GameData.keySlot13 = -20000;
												break;
											}
											GameData.keyAltSlot13 = -20000;
											break;
										case 14:
											if (menu.focusColumn == 0) {
												GameData.keySlot14 = -20000;
												break;
											}
											GameData.keyAltSlot14 = -20000;
											break;
										case 15:
											if (menu.focusColumn == 0) {
												GameData.keySlot15 = -20000;
												break;
											}
											GameData.keyAltSlot15 = -20000;
											break;
										case 16:
											{
												GameData.saveControls();
												menu.leaveScreen();
												break;
											}
										case 17:
											{
												GameData.flushRecords();
												menu.leaveScreen();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 16:
								{
									scrollByKey(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									if (menuSelection < GameData.levelCount) {
										GameData.selectLevel(menuSelection);
										buildStatusText();
										IconSet.reload();
										// Same precedence as in the main menu: a level whose
										// scoreHigh does not equal (scoreLow + 255) << 3 clears
										// selectedLevel.
										if (GameData.scoreHigh[GameData.selectedLevel] != GameData.scoreLow[GameData.selectedLevel] + 255 << 3) {
											GameData.selectedLevel = -1;
										}
										leaveScreen();
										break;
									}
									if (menuSelection == GameData.levelCount) {
										nextMenuItems = emptyLabelsB;
										nextScreen = 17;
										nextSelection = -1;
										panelTargetX = -176;
										break;
									}
									leaveScreen();
									break;
								}
							case 17:
								{
									scrollByKey(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2 || menuSelection != 0) {
										break;
									}
									leaveScreen();
									break;
								}
							case 19:
								handleOnlineMenuKey(keyCode);
								break;
							case 22:
								{
									int key = keyCode;
									MenuCanvas menu = this;
									scrollByKey(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != FIRE && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										// Login loads the stored details and accepts names and
										// passwords of 4 to 12 characters; registration starts
										// blank. The form opens directly on key 25 with the cursor
										// already on target.
										case 0:
											menu.cursorIndex = 25;
											menu.pendingRequest = null;
											menu.userName = GameData.readString("options", 18, "");
											menu.password = GameData.readString("options", 16, "");
											menu.modeIndex = GameData.readInt("options", 17, 0);
											menu.userNameValid = true;
											menu.passwordValid = true;
											if (menu.userName.length() < 4 || menu.userName.length() > 12) {
												menu.userNameValid = false;
											}
											if (menu.password.length() < 4 || menu.password.length() > 12) {
												menu.passwordValid = false;
											}
											menu.loginOnly = true;
											menu.statusShown = false;
											menu.layoutCursor();
											menu.curX = menu.targetX;
											menu.curY = menu.targetY;
											menu.screenState = 21;
											menu.fieldIndex = 0;
											break;
										case 1:
											menu.cursorIndex = 25;
											menu.pendingRequest = null;
											menu.userName = "";
											menu.password = "";
											menu.modeIndex = 0;
											menu.userNameValid = false;
											menu.passwordValid = false;
											menu.loginOnly = false;
											menu.statusShown = false;
											menu.layoutCursor();
											menu.curX = menu.targetX;
											menu.curY = menu.targetY;
											menu.screenState = 21;
											menu.fieldIndex = 0;
											break;
										case 2:
											{
												menu.leaveScreen();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 23:
								handleAction(keyCode);
								break;
							case 26:
								{
									moveSelection(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									// Yes re-runs the start menu action with isInitialized
									// cleared, and the previous value is restored afterwards.
									if (menuSelection == 0) {
										nextSelection = 1;
										boolean savedInitialized = isInitialized;
										isInitialized = false;
										handleStartMenuKey(GameData.keyFire2);
										isInitialized = savedInitialized;
										break;
									}
									leaveScreen();
									break;
								}
							case 28:
								{
									moveSelection(keyCode);
									if (action != FIRE && keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4 && keyCode != GameData.keySelect
											&& keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
										break;
									}
									// The record id saved when delete was pressed is passed to
									// selectSlot when entry 0 is confirmed.
									if (deleteRecordId != -1 && menuSelection == 0) {
										GameData.selectSlot(deleteRecordId);
									}
									leaveScreen();
									break;
								}
							default:
								break;
						}
						repaint();
						return;
					}
					// Back keys end here: leaveScreen sets up the previous screen, and -1 skips
					// the repaint.
					if (leaveScreen() == -1) {
						return;
					}
					repaint();
					return;
				}
		}
	}

    private static boolean loaded = false;

    public static int reqCounter = 0;

    /**
     * Routes key releases by GameData.screenState. In menu states it lowers cheatKeysHeld and
     * clears the held direction, so run stops repeating.
     */
    protected final void keyReleased(int keyCode) {
      int action = this.getGameAction(keyCode);
      switch (GameData.screenState) {
        case 1:
            GameData.splashScreen.onKeyReleased();
            return;
        case 2:
            GameData.battle.onKeyReleased(keyCode);
            return;
        case 4:
            GameData.menu.onKeyReleased(keyCode);
            break;
        case 5:
        default:
            // Releasing key code 55 or 57 steps cheatKeysHeld down by one, never below zero; it does
            // not block the up/down checks that follow.
            if (keyCode == KEY_NUM7 || keyCode == KEY_NUM9) {
                if (cheatKeysHeld > 0) {
                    cheatKeysHeld--;
                }
            }

            // An up release leaves the switch early, so a down flag set at the same time stays
            // set.
            if (action == UP || keyCode == GameData.keyUp || keyCode == GameData.keyUpAlt || keyCode == GameData.keyUpExtra) {
                upHeld = false;
                holdTicks = 0;
                break;
            }

            if (action == DOWN || keyCode == GameData.keyDown || keyCode == GameData.keyDownAlt || keyCode == GameData.keyDownExtra) {
                downHeld = false;
                holdTicks = 0;
            }
            return;        }

    }

    

    // Appends device information and the stored settings to the given URL.
    private String appendDeviceInfo(String baseUrl) {
        String url = baseUrl;
        String deviceId = null;
        
        // Any failure reading device data is ignored; deviceId then stays null and im is left out.
        try {
            TextLoader textLoader = new TextLoader();
            GameData.deviceModel = textLoader.getDeviceModel();
            GameData.screenSize = "" + getWidth() + "x" + getHeight();
            GameData.localeLanguage = textLoader.getLocale(); 
            deviceId = textLoader.getDeviceId();
        } catch (Exception e) {
        }
        
        GameData.levelSetting = GameData.readSetting("options", 13, 0);
        GameData.countryIndex = GameData.readSetting("options", 8, 0);
        GameData.rank = new Integer(GameData.readSetting("temp", 2, 0)).toString();
        GameData.optionCs = GameData.readSetting("options", 12, 0);
        GameData.optionCm = GameData.readSetting("options", 11, 0);
        GameData.optionCsm = GameData.readSetting("options", 10, 0);
        GameData.optionCsr = GameData.readSetting("options", 9, 0);
        
        
        
        GameData.optionCsf = GameData.readSetting("options", 11, 0);
        String deviceModel = GameData.deviceModel;
        // Model names longer than 100 characters are cut to 99.
        if (deviceModel.length() > 100) {
            deviceModel = deviceModel.substring(0, 99);
        }

        url += "&md=" + deviceModel + "&sr=" + GameData.screenSize + "&lg=" + GameData.language;
        url += "&llg=" + GameData.localeLanguage;
        
        // The country is added only when the stored index is within the country list.
        if (GameData.countryIndex >= 0 && GameData.countryIndex < GameData.countries.size()) {
            url += "&ctr=" + GameData.countries.elementAt(GameData.countryIndex);
        }

        url += "&clvl=" + GameData.levelSetting;
        url += "&rk=" + GameData.rank;                    
        url += "&cd=" + GameData.channelCode;
        url += "&cs=" + GameData.optionCs;
        url += "&cm=" + GameData.optionCm;
        url += "&csm=" + GameData.optionCsm;
        url += "&csr=" + GameData.optionCsr;
        url += "&csf=" + GameData.optionCsf;
                    
        if (deviceId != null) {
            url += "&im=" + deviceId;}
        

        // Spaces become dashes in the whole query, including the user's own values.
        url = url.replace(' ', '-');
        
        return url;
    }

    
    /**
     * Appends sec=2 and the distributor, channel, version and language parameters, ending with '&'
     * so more can follow. Spaces become dashes.
     */
    private static String buildSecureUrl(String baseUrl) {
        String url = baseUrl + "sec=2";
        url += "&dn=" + GameData.distributorName;
        url += "&cd=" + GameData.channelCode;
        url += "&vr=" + GameData.version;
        url += "&lg=" + GameData.language + "&"; 
        
        url = url.replace(' ', '-');
        return url;
    }

    /**
     * When online, starts the numbers download once while connectionStatus is 0 and no loader
     * exists. Any other status drops the loader.
     */
    private void startRequest() {
        if (GameData.offlineMode) {return;}
        if (GameData.connectionStatus == 0 && GameData.numbersLoader == null) {   
           
            String url = numbersUrl + "&dn=" + GameData.distributorName + "&cd=" + GameData.channelCode + "&vr=" + GameData.version + "&lg=" + GameData.language;
            url = url.replace(' ', '-');
            GameData.numbersLoader = new HttpLoader(url, 10000L, false, null);   
            requestRunning = true;
        }
        
        if (GameData.connectionStatus != 0) {
            GameData.numbersLoader = null;
        }
        
    }
    
    /**
     * Builds the result query parameters and a ';'-terminated list of 17 player statistics, which
     * sendResults sends.
     */
    public static void buildResultStrings() {
       GameData.resultQuery = "&endm=" + ((GameData.missionEnded) ? "y" : "n");
       GameData.resultQuery += "&exp=" + GameData.experience;
       GameData.resultQuery += "&cns=" + GameData.battle.player.coins;
       GameData.resultQuery += "&strs=" + GameData.battle.player.stars;
       GameData.resultQuery += "&oid=" + GameData.onlineId;
       GameData.resultQuery += "&tlvl=" + GameData.totalLevel;

       GameData.resultData = "";
       GameData.resultData += GameData.battle.player.score + ";";
       GameData.resultData += GameData.battle.player.kills + ";";
       GameData.resultData += ((Tank)GameData.battle.player).lives + ";"; 
       GameData.resultData += GameData.battle.player.shots + ";";
       GameData.resultData += GameData.formatStat(GameData.battle.player.timePlayed) + ";";
       GameData.resultData += GameData.formatStat(GameData.battle.player.timeAlive) + ";";
       GameData.resultData += GameData.battle.player.level + ";";
       GameData.resultData += GameData.battle.player.hits + ";";
       GameData.resultData += GameData.battle.player.misses + ";";
       GameData.resultData += GameData.battle.player.bonusesCollected + ";";
       GameData.resultData += GameData.battle.player.bricksDestroyed + ";";
       GameData.resultData += ((Tank)GameData.battle.player).armor + ";";
       GameData.resultData += ((Tank)GameData.battle.player).speed + ";";
       GameData.resultData += GameData.battle.player.damageDealt + ";";     
       GameData.resultData += GameData.battle.player.damageTaken + ";";      
       GameData.resultData += GameData.battle.player.basesDestroyed + ";";
       GameData.resultData += GameData.battle.player.powerUps + ";";               
    }
    
    
    /**
     * Sends the result strings with the last online parameters. The loader is not kept, so its
     * reply is not read here.
     */
    private void sendResults() {   
        new HttpLoader(baseUrl + requestParams + GameData.resultQuery, 12000L, true, GameData.resultData);                
    }
}
