import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas for the menus that also serves as its own Runnable; the thread field below holds the
 * thread that runs it. Most state is static, so every instance shares it.
 */
public final class MenuCanvas extends GameCanvas implements Runnable
{
	public static boolean exit = true;
	public static long lastTickTime = 0L;
	public static int menuRows = 3;
	public static int currentRow = 0;
	public static int currentScreen = -1;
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
	 * Jagged table: each row is its own int sequence with its own length, so any loop over a row
	 * must use that row's length, not a fixed size.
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
	 * Stored as int codes rather than a literal; values go above 255, so they cannot be narrowed
	 * to bytes without loss.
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
	/**
	 * Not set by a field initializer; stays null until assigned elsewhere, so check it before any
	 * request is made.
	 */
	private HttpLoader httpLoader;
	private String baseUrl;
	private String urlencoded = "";
	/**
	 * Each endpoint prefix ends in '?', so query parameters are appended directly with no
	 * separator.
	 */
	private String authUrl = "http://www.game-portal.example/online/ver2/auth.php?";
	private String url = "http://www.game-portal.example/online/ver2/chkupd.php?";
	private String menuUrl = "http://www.game-portal.example/online/ver2/menu.php?";
	private String urlNumbers = "http://www.game-portal.example/online/ver2/getnumbersdat.php?";
	/**
	 * Shared tick counter; an int, so it wraps to negative after about 2.1 billion increments.
	 */
	public static int ticks = 0;
	private String reply = "";
	private String password = "";
	private int editLen = 0;
	private boolean shiftChar = false;
	private boolean editingNickname = false;
	private boolean loggedIn = false;
	private String authResult = "info";
	/**
	 * Starts at -8 rather than 0.
	 */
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
	private int scrollTarget;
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
	/**
	 * Read once when the canvas is built. The last slot copies GameData.extraItemEnabled at that
	 * moment, so later changes to that flag are not seen here.
	 */
	private boolean[] menuItemEnabled = new boolean[]
	    {
	        false, true, true, true, true, GameData.extraItemEnabled
	    };
	private boolean menuItemsChanged = false;
	/**
	 * Array items are String references taken when the instance is created. Reassigning a GameData
	 * text field later does not change these menus.
	 */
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
	/**
	 * Twenty help lines followed by Back, so Back sits at index 20, the last index.
	 */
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
	/**
	 * Twenty-one empty strings, the same length as helpMenuTxts, so the same index is valid in
	 * both.
	 */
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
	/**
	 * Two empty slots, one per entry in loginPromptTxt above.
	 */
	public String[] passwordMenuTxt = new String[]
	    {
	        "", ""
	    };
	/**
	 * Zero-length menu: no index is valid, so selection code must handle length 0.
	 */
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
	/**
	 * Index into currentMenuTxt; valid only from 0 to length - 1, and needs resetting whenever
	 * currentMenuTxt is swapped for a shorter array.
	 */
	public int selectedIndex = 0;
	public int menuIsOpen = 0;
	private int blinkTicks = 0;
	public int answerType = 0;
	public int answerIndex = 0;
	/**
	 * Both fields start as the same array reference; changing an element through one is seen
	 * through the other until either is reassigned.
	 */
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
	private int fadeLevel = 0;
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
	 * Public, so code outside this class can reach the running thread.
	 */
	public Thread thread;
}
