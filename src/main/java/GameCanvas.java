import javax.microedition.lcdui.Image;

/**
 * Screen and game-loop class. It is Runnable so it can serve as the body of gameThread. Most state
 * is static and so shared by every instance, while the instance fields start fresh with each new
 * object.
 */
public final class GameCanvas extends TouchControls
        implements Runnable {
    private static boolean loaded = false;
    private static boolean exitRequested = false;
    private static boolean musicDirty = false;
    private static boolean difficultyChanged = false;
    private static boolean connecting = false;
    private static boolean connected = false;
    private static boolean refreshing = false;
    public static boolean introPlayed = false;
    private static boolean connecting2 = false;
    public static int frameCounter = 0;
    public static boolean debugMode = false;
    private static boolean animating = false;
    /**
     * A byte holds values from -128 to 127. Incrementing past 127 wraps to -128, so frame counters
     * kept in it must be reset or bounded well before that.
     */
    private static byte animFrame = 0;
    /**
     * -1 is below every valid array index, so this must be range-checked before it is used to
     * index a menu array.
     */
    private static int selectedItem = -1;
    public static final int[] colorTable;
    /**
     * Starts null. String concatenation would insert the literal text "null", so check it before
     * building messages from it.
     */
    private static String lastMessage = null;
    private static String lastError = null;
    /**
     * Holds Cyrillic characters, so the source must be compiled with an encoding that matches the
     * file, or these letters turn into garbage at build time.
     */
    private static char russianMessageChars[] = new char[] {
            'К', ' ', 'с', 'о', 'ж', 'а', 'л', 'е', 'н', 'и',
            'ю', ',', ' ', 'и', 'г', 'р', 'а', ' ', 'п', 'о', 'в',
            'р', 'е', 'ж', 'д', 'е', 'н', 'а', '.', ' ', 'П', 'о',
            'ж', 'а', 'л', 'у', 'й', 'с', 'т', 'а', ' ', 'в', 'ы',
            'б', 'е', 'р', 'и', 'т', 'е', ' ', 'н', 'и', 'ж', 'е',
            ' ', 'м', 'е', 'н', 'ю', ' ', '\'', 'О', 'б', 'н', 'о',
            'в', 'и', 'т', 'ь', '\'', ' ', 'и', 'л', 'и', ' ', 'с',
            'к', 'а', 'ч', 'а', 'й', 'т', 'е', ' ', 'о', 'р', 'и',
            'г', 'и', 'н', 'а', 'л', 'ь', 'н', 'у', 'ю', ' ', 'в',
            'е', 'р', 'с', 'и', 'ю', ' ', 'и', 'г', 'р', 'ы', ' ',
            'с', ' ', 'с', 'а', 'й', 'т', 'а', ' ',
            'm', '.', 'g', 'a', 'm', 'e', 's', 'i', 't', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e',
            '.', ' ', 'Е', 'с', 'л', 'и', ' ', 'в', 'ы', ' ', 'о',
            'п', 'л', 'а', 'ч', 'и', 'в', 'а', 'л', 'и', ' ', 'р',
            'е', 'г', 'и', 'с', 'т', 'р', 'а', 'ц', 'и', 'ю', ' ',
            '-', ' ', 'н', 'а', 'п', 'и', 'ш', 'и', 'т', 'е', ',',
            ' ', 'п', 'о', 'ж', 'а', 'л', 'у', 'й', 'с', 'т', 'а',
            ',', ' ', 'п', 'и', 'с', 'ь', 'м', 'о', ' ', 'н', 'а',
            ' ',
            's', 'u', 'p', 'p', 'o', 'r', 't', '@', 'g', 'a', 'm', 'e', 's', 'i', 't', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e',
            ' ',
            'д', 'л', 'я', ' ', 'п', 'о', 'л', 'у', 'ч', 'е', 'н', 'и',
            'я', ' ', 'н', 'о', 'в', 'о', 'г', 'о', ' ', 'к', 'л', 'ю', 'ч', 'а', '.'
    };
    private static char englishMessageChars[] = new char[] {
            'U', 'n', 'f', 'o', 'r', 't', 'u',
            'n', 'a', 't', 'e', 'l', 'y', ',', ' ',
            't', 'h', 'e', ' ', 'g', 'a', 'm', 'e',
            ' ', 'i', 's', ' ', 'd', 'a', 'm', 'a',
            'g', 'e', 'd', '.', ' ', 'P', 'l', 'e',
            'a', 's', 'e', ' ', 's', 'e', 'l', 'e',
            'c', 't', ' ', 't', 'h', 'e', ' ', 'f',
            'o', 'l', 'l', 'o', 'w', 'i', 'n', 'g',
            ' ', 'm', 'e', 'n', 'u', ' ', '\'', 'R',
            'e', 'f', 'r', 'e', 's', 'h', '\'', ' ',
            'o', 'r', ' ', 'd', 'o', 'w', 'n', 'l',
            'o', 'a', 'd', ' ', 't', 'h', 'e', ' ',
            'o', 'r', 'i', 'g', 'i', 'n', 'a', 'l',
            ' ', 'v', 'e', 'r', 's', 'i', 'o', 'n',
            ' ', 'o', 'f', ' ', 't', 'h', 'e', ' ',
            'g', 'a', 'm', 'e', ' ', 'f', 'r', 'o',
            'm', ' ', 't', 'h', 'e', ' ', 's', 'i',
            't', 'e', ' ', 'm', '.', 'p', 'l', 'a',
            'y', 's', 'i', 't', 'e', '.', 'e', 'x',
            'a', 'm', 'p', 'l', 'e',
            '.', ' ', 'I', 'f', ' ', 'y', 'o',
            'u', ' ', 'p', 'a', 'i', 'd', ' ', 't',
            'h', 'e', ' ', 'r', 'e', 'g', 'i', 's',
            't', 'r', 'a', 't', 'i', 'o', 'n', ' ',
            'f', 'e', 'e', ' ', '-', ' ', 'p', 'l',
            'e', 'a', 's', 'e', ' ', 'w', 'r', 'i',
            't', 'e', ' ', 'u', 's', ' ', 'a', 't',
            ' ', 's', 'u', 'p', 'p', 'o', 'r', 't',
            '@', 'p', 'l', 'a', 'y', 's', 'i', 't',
            'e', '.', 'e', 'x', 'a', 'm', 'p', 'l',
            'e', ' ', 't',
            'o', ' ', 'g', 'e', 't', ' ', 'a', ' ',
            'n', 'e', 'w', ' ', 'r', 'e', 'g', 'i', 's',
            't', 'r', 'a', 't', 'i', 'o', 'n', ' ',
            'k', 'e', 'y', '.'
    };
    private static String russianMessage;
    private static String englishMessage;
    private static Session session;
    private boolean busy = false;
    private String baseUrl;
    /**
     * Starts as "" rather than null, so concatenating it onto a URL adds nothing instead of the
     * text "null".
     */
    private String queryString = "";
    private static String authUrl;
    private static String checkUpdateUrl;
    private static String baseUrl2;
    private static String numbersUrl;
    private static String emptyUrl;
    public static int levelIndex = 0;
    /**
     * Empty strings rather than null, so length checks and concatenation work before the user
     * types anything.
     */
    private String login = "";
    private String password = "";
    private int difficulty = 0;
    private boolean loginValid = false;
    private boolean passwordValid = false;
    private boolean fastMode = false;
    private String infoMode = "info";
    private int backKeyCode = -8;
    private int cursorPos;
    private int cursorRow = 1;
    private int maxCursor = 39;
    private boolean animating2 = false;
    private int retryCount = 0;
    private int fieldCount = 4;
    private int itemHeight = 20;
    private boolean canRegister;
    private int posX;
    private int posY;
    private int homeX;
    private int height;
    private int cellX;
    private int cellY;
    private int cellSize;
    private static String header;
    private static String extraParams = "";
    private static String[] alternateMenu = null;
    private static Image backgroundImage = null;
    private static int cellWidth;
    private static int cellHeight;
    private static int lastSaveB;
    private static int accountId;
    private static int mode;
    private static boolean busy2;
    private static boolean hasPending;
    private static boolean guestMode;
    private static boolean fadingIn;
    private static int baseY;
    private static int cursorCol;
    public static boolean gameActive = false;
    private static boolean choiceMade;
    private boolean fireHeld = false;
    private boolean moveHeld = false;
    private boolean actionPressed = false;
    private boolean backPressed = false;
    private int holdCounter = 0;
    /**
     * The same byte range applies here: values above 127 wrap to negative.
     */
    private byte anim = 0;
    public static boolean firstRun = false;
    public static int connectionRetries = 0;
    public static long lastFrameTime = 0L;
    private static boolean loadComplete = false;
    public static int coinAmount = 1;
    private static String statusMessage = "";
    /**
     * The sixth value is copied from Texts.loginName when the object is constructed. Later changes
     * to that field do not reach this array.
     */
    private boolean[] itemFlags = new boolean[]{
            false, true, true, true, true, Texts.loginName
    };
    private boolean dirty = false;
    private String[] mainMenuItems = new String[]{
            Texts.mainMenuItem0, Texts.mainMenuItem1, Texts.mainMenuItem2, Texts.mainMenuItem3,
            Texts.mainMenuItem4, Texts.mainMenuItem5, Texts.mainMenuItem6
    };
    private String[] hintLabels = new String[]{
            Texts.hintItem0, Texts.hintItem1, Texts.hintItem2, Texts.hintItem3, Texts.hintItem4,
            Texts.hintItem5, Texts.backItem
    };
    private String[] creditsItems = new String[]{
            Texts.creditsItem0, Texts.creditsItem1, Texts.creditsItem2, Texts.creditsItem3,
            Texts.creditsItem4, Texts.creditsItem5, Texts.backItem
    };
    /**
     * 21 entries: indices 0 to 19 are slots and index 20 is the back item. blankLabels has the
     * same length, so the two can be swapped without index errors.
     */
    private String[] gridLabels = new String[]{
            Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem,
            Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem,
            Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.slotItem, Texts.backItem
    };
    private String[] blankLabels = new String[]{
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
    };
    private String[] confirmLabels = new String[]{
            Texts.confirmItem0, Texts.confirmItem1
    };
    private String[] gameLabels = new String[]{
            Texts.hintItem0, Texts.gameItem1, Texts.mainMenuItem2, Texts.mainMenuItem4, Texts.gameItem4
    };
    public String[] helpLabels = new String[]{
            Texts.helpItem0, Texts.helpItem1, Texts.helpItem2, Texts.helpItem3,
            Texts.backItem
    };
    private String[] defaultLabels = new String[]{
            Texts.defaultItem, Texts.backItem
    };
    public String[] continueItems = new String[]{
            Texts.continueItem0, Texts.continueItem1
    };
    public String[] statusLines = new String[]{
            "", ""
    };
    /**
     * Empty but not null. Loops over it do nothing, while reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] aboutItems = new String[0];
    private String[] emptyLabels = new String[]{
            Texts.backItem
    };
    private String[] backLabels = new String[]{
            Texts.backLabelItem
    };
    private String[] saveLabels = new String[]{
            Texts.saveItem, Texts.backItem
    };
    private String[] loadLabels = new String[]{
            Texts.loadItem, Texts.backItem
    };
    private String[] emptyLabels2 = new String[]{
            Texts.backItem
    };
    private String[] aboutLabels = new String[]{
            Texts.backItem
    };
    /**
     * 19 entries, and the last one, index 18, is a confirm label rather than a button-set label.
     * Code that counts button sets must stop before it.
     */
    private String[] buttonSetItems = new String[]{
            Texts.buttonSetItem0, Texts.buttonSetItem1, Texts.buttonSetItem2, Texts.buttonSetItem3,
            Texts.buttonSetItem4, Texts.buttonSetItem5, Texts.buttonSetItem6,
            Texts.buttonSetItem7, Texts.buttonSetItem8, Texts.buttonSetItem9, Texts.buttonSetItem10,
            Texts.buttonSetItem11, Texts.buttonSetItem12, Texts.buttonSetItem13,
            Texts.buttonSetItem14, Texts.buttonSetItem15, Texts.buttonSetItem16, Texts.buttonSetItem17,
            Texts.confirmItem1
    };
    private String[] confirmItems = new String[]{
            Texts.confirmChoiceItem0, Texts.confirmChoiceItem1, Texts.backItem
    };
    private String[] creditLabels = new String[]{
            Texts.backItem
    };
    public String[] startLabels = new String[]{
            Texts.startItem0, Texts.startItem1
    };
    /**
     * Index into currentItems. It must stay below currentItems.length whenever currentItems is
     * replaced by a shorter array, such as the two-entry confirm labels.
     */
    public int selectedIndex = 0;
    public int scrollOffset = 0;
    private int lastIndex = 0;
    public int currentScreen = 0;
    public int menuCursor = 0;
    /**
     * Both fields start out pointing at the same array as mainMenuItems. Writing an element
     * through either one changes the main menu too, until a field is reassigned to another array.
     */
    public String[] currentItems = mainMenuItems;
    public String[] altLabels = mainMenuItems;
    private int column = 0;
    private int choice = 0;
    public int bonusCount = 0;
    public int coinCount = 0;
    private int contentHeight = 0;
    private int savedScroll = 0;
    private int pendingScroll = 0;
    private int anchorY = -100;
    public int cursorY = 0;
    private int aboutX = 0;
    public int panelX = 0;
    public int maxScrollY = 0;
    private static int bottomScrollY = 0;
    private boolean autoRepeat = false;
    public int introDone = 0;
    private boolean aboutShown = false;
    private boolean isOnline = false;
    private int transitionTimer = 0;
    private String authToken;
    public Thread gameThread;
    private static long startTime = 0L;

    static {
        int[][] resourceNameCodes = {{102, 111, 110, 116, 46, 112, 110, 103},
                {105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 98, 105, 103, 46, 112, 110, 103},
                {105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 115, 109, 97, 108, 108, 46, 112, 110, 103},
                {105, 110, 116, 114, 111, 95, 108, 111, 103, 111, 95, 115, 111, 117, 110, 100, 46, 112, 110, 103},
                {105, 110, 116, 114, 111, 49, 46, 112, 110, 103}, {105, 110, 116, 114, 111, 50, 46, 112, 110, 103},
                {109, 101, 110, 117, 95, 112, 105, 99, 116, 46, 112, 110, 103},
                {109, 101, 110, 117, 95, 112, 105, 99, 116, 95, 115, 109, 97, 108, 108, 46, 112, 110, 103},
                {48, 48, 48, 46, 109, 97, 112}, {48, 48, 49, 46, 109, 97, 112}, {48, 48, 50, 46, 109, 97, 112},
                {48, 48, 51, 46, 109, 97, 112}, {48, 48, 52, 46, 109, 97, 112}, {48, 48, 53, 46, 109, 97, 112},
                {48, 48, 54, 46, 109, 97, 112}, {48, 48, 55, 46, 109, 97, 112}, {48, 48, 56, 46, 109, 97, 112},
                {48, 48, 57, 46, 109, 97, 112}};
        // The reference is final, but the array is public, so any class can overwrite its entries.
        // Some values exceed 255, so the element type must stay int; a byte or char table of a
        // smaller range would not hold them.
        colorTable = new int[]{84, 104, 105, 115, 32, 103, 97, 109, 101, 32, 105, 115, 32, 99, 111, 114, 114, 117, 112, 116,
                101, 100, 46, 32, 80, 108, 101, 97, 115, 101, 44, 32, 100, 111, 119, 110, 108, 111, 97, 100, 32, 103,
                97, 109, 101, 32, 102, 114, 111, 109, 32, 111, 102, 102, 105, 99, 105, 97, 108, 32, 119, 101, 98, 45,
                115, 105, 116, 101, 58, 32, 119, 119, 119, 46, 116, 97, 110, 107, 122, 111, 114, 115, 46, 99, 111, 109,
                32, 111, 114, 32, 119, 97, 112, 46, 116, 97, 110, 107, 122, 111, 114, 115, 46, 99, 111, 109, 32, 126,
                126, 1069, 1090, 1072, 32, 1080, 1075, 1088, 1072, 32, 1087, 1086, 1074, 1088, 1077, 1078, 1076, 1077,
                1085, 1072, 46, 32, 1055, 1086, 1078, 1072, 1083, 1091, 1081, 1089, 1090, 1072, 44, 32, 1079, 1072,
                1075, 1088, 1091, 1079, 1080, 1090, 1077, 32, 1080, 1075, 1088, 1091, 32, 1089, 32, 1086, 1092, 1080,
                1094, 1080, 1072, 1083, 1100, 1085, 1086, 1075, 1086, 32, 1089, 1072, 1081, 1090, 1072, 58, 32, 119,
                119, 119, 46, 116, 97, 110, 99, 104, 105, 107, 105, 46, 114, 117, 32, 1080, 1083, 1080, 32, 119, 97,
                112, 46, 116, 97, 110, 99, 104, 105, 107, 105, 46, 114, 117};
        // Static initializers and static field initializers run in source order. The char arrays
        // declared above are therefore already filled when this block runs.
        russianMessage = "К сожалению, игра повреждена. Пожалуйста выберите ниже меню 'Обновить' или скачайте оригинальную версию игры с сайта m.gamesite.example. Если вы оплачивали регистрацию - напишите, пожалуйста, письмо на support@gamesite.example для получения нового ключа.";
        englishMessage = "Unfortunately, the game is damaged. Please select the following menu 'Refresh' or download the original version of the game from the site m.playsite.example. If you paid the registration fee - please write us at support@playsite.example to get a new registration key.";
        // These URLs end with '?', so callers can append parameters directly. Adding another '?'
        // would corrupt the query.
        authUrl = "http://www.gamesite.example/online/ver2/auth.php?";
        checkUpdateUrl = "http://www.gamesite.example/online/ver2/chkupd.php?";
        baseUrl2 = "http://www.gamesite.example/online/ver2/menu.php?";
        numbersUrl = "http://www.gamesite.example/online/ver2/getnumbersdat.php?";
        // Unlike the URLs above, this one has no trailing '?'. Appending parameters to it needs
        // the separator added first.
        emptyUrl = "http://www.gamesite.example/online/ver2/empty.php";
    }
}
