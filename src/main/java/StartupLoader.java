import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StartupLoader implements Runnable {
    private AppContext context = null;
    /**
     * Chooses the screen paint draws. 0 is the labelled stats table with three options, 1 is the
     * priced row list, 2 is winLoseText with two options, 3, 5 and 6 are help texts with three
     * options, 4 and 7 are texts with a single back option, and 8 is the save-slot list. Any
     * other value draws nothing.
     */
    public int state = 0;
    private int frameCounter = 0;
    /**
     * Upper limit for scrollOffset when scrolling up, and the value scrollPos is reset to by
     * startScroll.
     */
    private int bottomY;
    private static int level = 0;
    public int scrollPos = 0;
    public int scrollOffset = 0;
    private int ammo = 0;
    private int armor = 0;
    private int cursorY = 0;
    private int bonusPercent = 0;
    private int extraCount = 0;
    /**
     * Offer amounts: layoutLabels computes them from GameData.money, and startScroll adds them to
     * GameData.money and GameData.supplies when an offer is bought; being static, they are
     * shared by all instances.
     */
    private static int exchangeAmount = 0;
    private static int exchangeRate = 0;
    private static int bonusPoints = 0;
    private static int comboCount = 0;
    private boolean paused = false;
    public static int baseScroll = 25;
    private static int lives = 0;
    // Clock.currentTime at the end of the last level: the next level's time is counted from it
    private static long levelStart = 0L;
    /**
     * Static; shown in the stats table and subtracted from GameData.money for the remaining
     * value.
     */
    private static int deaths = 0;
    public int selectedIndex = 0;
    private boolean bonusActive = false;
    private int repeatDelay = 10;
    private int costPlasma = 10;
    private int costArmor = 10;
    private String[] activeLabels;
    private static String damagedMsgRu = "\u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u0438\u0433\u0440\u0430" +
            " \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0430. \u041f\u043e\u0436\u0430\u043b" +
            "\u0443\u0439\u0441\u0442\u0430 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0438\u0436\u0435 \u043c\u0435\u043d\u044e '\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c"
            + "' \u0438\u043b\u0438 \u0441\u043a\u0430\u0447\u0430\u0439\u0442\u0435 \u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b\u044c\u043d\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e \u0438\u0433\u0440\u044b" +
            " \u0441 \u0441\u0430\u0439\u0442\u0430 m.game-ru.example. \u0415\u0441\u043b\u0438 \u0432\u044b \u043e\u043f\u043b\u0430\u0447\u0438\u0432\u0430" +
            "\u043b\u0438 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044e - \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435, \u043f" +
            "\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u0438\u0441\u044c\u043c\u043e \u043d\u0430 support@game-ru.example \u0434\u043b" +
            "\u044f \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u043d\u043e\u0432\u043e\u0433\u043e \u043a\u043b\u044e\u0447\u0430.";
    private static String damagedMsgEn = "Unfortunately, the game is damaged. Please select " +
            "the following menu 'Refresh' or download the original version of the game from the" +
            " site m.game-en.example. If you paid the registration fee - please write us at support" +
            "@game-en.example to get a new registration key.";
    /**
     * Indices 12, 26 to 28 and 30 to 32 hold tenths subtracted from the cost multipliers. The
     * other used indices hold absolute amounts subtracted from the matching levelFlags prices, so
     * the two groups never share an index.
     */
    private int[] cellValues;
    private int[] levelFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private String defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
    public Thread thread;
    private boolean dirty = false;
    private boolean scrollingDown = false;
    private int frameTick = 0;
    private int cursorRow = 0;
    private int cursorColumn = 0;
    /**
     * Holds the score at the time discounts were last drawn or cleared, so a later drop below a
     * tier limit can be detected and the discounts wiped.
     */
    private long lastResetLevel = 0L;
    /**
     * Each value here is a multiplier in tenths: 10 means full price, and 10 minus a discount
     * gives the reduced rate. For example, a discount of 3 makes a cost 7 and takes 30% off.
     */
    private int costBoost = 10;
    private int costRepair = 10;
    private int costShield = 10;
    private int costCrew = 10;
    // score limits of the price tiers
    private static int tierLimit1 = 1600;
    private static int tierLimit2 = 2500;
    private static int tierLimit3 = 7000;
    private static int tierLimit4 = 15000;
    /**
     * tierLimit5 is used only when choosing the shop-item ratio and when resetting discounts on a
     * score drop. The first tier chain treats every score of 15000 and up alike.
     */
    private static int tierLimit5 = 25000;
    /**
     * The minimum number of Clock time units between two discount draws.
     */
    private static int discountInterval = 900;
    /**
     * Set each frame to the y of the first option row. Screens compare it with the screen height
     * minus 5 before they auto-select an option.
     */
    private int health = 0;
    /**
     * Text shown by state 7.
     */
    private String infoText = "";
    /**
     * Text shown by state 2, above its two options.
     */
    public static String winLoseText = "";
    /**
     * Text shown at the top of state 0, before the labelled rows.
     */
    public static String statsText = "";
    /**
     * Scroll position saved while the description box is open
     */
    private int savedScroll = 0;

    // Built-in (Russian) shop texts. loadLanguage replaces every non-empty entry, in order, with the
    // lines of /<tag>_lang2.txt. exchangeOffers: the three offers, then their short forms ([X], [Y]
    // are the amounts). itemNames/shortItemNames: one label per shop row; rows 0-2 are filled by
    // layoutLabels, rows 3, 4, 11, 21, 25, 29, 33 and 40 stay empty (header places), the last row is
    // OK. descriptions: the state-7 text of each row; [X] becomes the price text.
    private String[] exchangeOffers = {
            "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442", // 0
            "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442 \u0438 [Y] \u0447\u0438\u043f\u043e\u0432", // 1
            "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u0447\u0438\u043f\u043e\u0432", // 2
            "+[X] \u043c\u043e\u043d\u0435\u0442", // 3
            "+[X] \u043c\u043e\u043d. +[Y] \u0447\u0438\u043f.", // 4
            "+[X] \u0447\u0438\u043f\u043e\u0432"}; // 5
    private String[] itemNames = {
            "", // 0
            "", // 1
            "", // 2
            "", // 3
            "", // 4
            "\u0421\u043d\u0430\u0440\u044f\u0434\u044b x10", // 5
            "\u0411\u0440\u043e\u043d\u0435\u0431\u043e\u0439\u043d\u044b\u0435 x10", // 6
            "\u041c\u0438\u043d\u044b x10", // 7
            "\u0420\u0430\u043a\u0435\u0442\u044b x10", // 8
            "\u041d\u0430\u043f\u0430\u043b\u043c x10", // 9
            "\u041f\u043b\u0430\u0437\u043c\u0430 x10", // 10
            "", // 11
            "\u041e\u0433\u043d\u0435\u043c\u0451\u0442", // 12
            "\u0429\u0438\u0442", // 13
            "\u0421\u0438\u043b\u043e\u0432\u043e\u0435 \u043f\u043e\u043b\u0435", // 14
            "\u0410\u043f\u0442\u0435\u0447\u043a\u0430", // 15
            "\u0411\u043e\u043b\u044c\u0448\u0430\u044f \u0430\u043f\u0442\u0435\u0447\u043a\u0430", // 16
            "\u0422\u0430\u0439\u043c\u0435\u0440", // 17
            "\u0420\u0430\u0434\u0430\u0440", // 18
            "\u041d\u0435\u0432\u0438\u0434\u0438\u043c\u043e\u0441\u0442\u044c", // 19
            "\u0422\u0435\u043b\u0435\u043f\u043e\u0440\u0442", // 20
            "", // 21
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a I", // 22
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a II", // 23
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a III", // 24
            "", // 25
            "\u0411\u0440\u043e\u043d\u044f \u043a\u043e\u0440\u043f\u0443\u0441\u0430", // 26
            "\u0423\u0441\u0438\u043b\u0435\u043d\u043d\u0430\u044f \u0431\u0440\u043e\u043d\u044f", // 27
            "\u0420\u0435\u043c\u043a\u043e\u043c\u043f\u043b\u0435\u043a\u0442", // 28
            "", // 29
            "\u0417\u0430\u043f\u0430\u0441\u043d\u043e\u0439 \u0440\u0435\u043c\u043e\u043d\u0442", // 30
            "\u041f\u043e\u043b\u043d\u044b\u0439 \u0440\u0435\u043c\u043e\u043d\u0442", // 31
            "\u0420\u0435\u043c\u043e\u043d\u0442 \u0441\u043e\u044e\u0437\u043d\u0438\u043a\u043e\u0432", // 32
            "", // 33
            "\u0422\u0443\u0440\u0435\u043b\u044c", // 34
            "\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u0442\u0443\u0440\u0435\u043b\u044c", // 35
            "\u0423\u0441\u0438\u043b\u0435\u043d\u043d\u044b\u0439 \u043a\u043e\u0440\u043f\u0443\u0441", // 36
            "\u0414\u044b\u043c\u043e\u0432\u0430\u044f \u0437\u0430\u0432\u0435\u0441\u0430", // 37
            "\u0410\u0432\u0438\u0430\u0443\u0434\u0430\u0440", // 38
            "\u0414\u043e\u043f. \u0436\u0438\u0437\u043d\u044c", // 39
            "", // 40
            "\u0411\u043e\u043d\u0443\u0441 \u0434\u0435\u043d\u0435\u0433 +[DEF]%", // 41
            "\u0427\u0438\u043f: \u0430\u0440\u0441\u0435\u043d\u0430\u043b", // 42
            "\u0427\u0438\u043f: \u043e\u0433\u043d\u0435\u043c\u0451\u0442", // 43
            "\u0427\u0438\u043f: \u0437\u0430\u0449\u0438\u0442\u0430", // 44
            "\u0427\u0438\u043f: \u043c\u0435\u0434\u0438\u0446\u0438\u043d\u0430", // 45
            "\u0427\u0438\u043f: \u0442\u0435\u0445\u043d\u0438\u043a\u0430", // 46
            "\u0427\u0438\u043f: \u0431\u0440\u043e\u043d\u044f", // 47
            "\u0427\u0438\u043f: \u0440\u0435\u043c\u043e\u043d\u0442", // 48
            "\u0427\u0438\u043f: \u0442\u0435\u043b\u0435\u043f\u043e\u0440\u0442", // 49
            "\u0427\u0438\u043f: \u0441\u043e\u044e\u0437\u043d\u0438\u043a\u0438", // 50
            "\u0413\u043e\u0442\u043e\u0432\u043e"}; // 51
    private String[] shortItemNames = {
            "", // 0
            "", // 1
            "", // 2
            "", // 3
            "", // 4
            "\u0421\u043d\u0430\u0440\u044f\u0434\u044b", // 5
            "\u0411\u0440\u043e\u043d\u0435\u0431\u043e\u0439\u043d.", // 6
            "\u041c\u0438\u043d\u044b", // 7
            "\u0420\u0430\u043a\u0435\u0442\u044b", // 8
            "\u041d\u0430\u043f\u0430\u043b\u043c", // 9
            "\u041f\u043b\u0430\u0437\u043c\u0430", // 10
            "", // 11
            "\u041e\u0433\u043d\u0435\u043c\u0451\u0442", // 12
            "\u0429\u0438\u0442", // 13
            "\u041f\u043e\u043b\u0435", // 14
            "\u0410\u043f\u0442\u0435\u0447\u043a\u0430", // 15
            "\u0411. \u0430\u043f\u0442\u0435\u0447\u043a\u0430", // 16
            "\u0422\u0430\u0439\u043c\u0435\u0440", // 17
            "\u0420\u0430\u0434\u0430\u0440", // 18
            "\u041d\u0435\u0432\u0438\u0434\u0438\u043c.", // 19
            "\u0422\u0435\u043b\u0435\u043f\u043e\u0440\u0442", // 20
            "", // 21
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a I", // 22
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a II", // 23
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a III", // 24
            "", // 25
            "\u0411\u0440\u043e\u043d\u044f", // 26
            "\u0423\u0441\u0438\u043b. \u0431\u0440\u043e\u043d\u044f", // 27
            "\u0420\u0435\u043c\u043a\u043e\u043c\u043f\u043b.", // 28
            "", // 29
            "\u0417\u0430\u043f. \u0440\u0435\u043c\u043e\u043d\u0442", // 30
            "\u0420\u0435\u043c\u043e\u043d\u0442", // 31
            "\u0420\u0435\u043c. \u0441\u043e\u044e\u0437\u043d.", // 32
            "", // 33
            "\u0422\u0443\u0440\u0435\u043b\u044c", // 34
            "\u0423\u043b. \u0442\u0443\u0440\u0435\u043b\u044c", // 35
            "\u041a\u043e\u0440\u043f\u0443\u0441", // 36
            "\u0414\u044b\u043c", // 37
            "\u0410\u0432\u0438\u0430\u0443\u0434\u0430\u0440", // 38
            "\u0416\u0438\u0437\u043d\u044c", // 39
            "", // 40
            "\u0411\u043e\u043d\u0443\u0441 +[DEF]%", // 41
            "\u0410\u0440\u0441\u0435\u043d\u0430\u043b", // 42
            "\u041e\u0433\u043d\u0435\u043c\u0451\u0442", // 43
            "\u0417\u0430\u0449\u0438\u0442\u0430", // 44
            "\u041c\u0435\u0434\u0438\u0446\u0438\u043d\u0430", // 45
            "\u0422\u0435\u0445\u043d\u0438\u043a\u0430", // 46
            "\u0411\u0440\u043e\u043d\u044f", // 47
            "\u0420\u0435\u043c\u043e\u043d\u0442", // 48
            "\u0422\u0435\u043b\u0435\u043f\u043e\u0440\u0442", // 49
            "\u0421\u043e\u044e\u0437\u043d\u0438\u043a\u0438", // 50
            "\u0413\u043e\u0442\u043e\u0432\u043e"}; // 51
    private String[] descriptions = {
            "", // 0
            "", // 1
            "", // 2
            "", // 3
            "", // 4
            "\u041e\u0431\u044b\u0447\u043d\u044b\u0435 \u0441\u043d\u0430\u0440\u044f\u0434\u044b, 10 \u0448\u0442\u0443\u043a.[X]", // 5
            "\u0411\u0440\u043e\u043d\u0435\u0431\u043e\u0439\u043d\u044b\u0435 \u0441\u043d\u0430\u0440\u044f\u0434\u044b, 10 \u0448\u0442\u0443\u043a.[X]", // 6
            "\u041c\u0438\u043d\u044b, 10 \u0448\u0442\u0443\u043a.[X]", // 7
            "\u0420\u0430\u043a\u0435\u0442\u044b, 10 \u0448\u0442\u0443\u043a.[X]", // 8
            "\u0417\u0430\u0440\u044f\u0434\u044b \u043d\u0430\u043f\u0430\u043b\u043c\u0430, 10 \u0448\u0442\u0443\u043a.[X]", // 9
            "\u041f\u043b\u0430\u0437\u043c\u0435\u043d\u043d\u044b\u0435 \u0437\u0430\u0440\u044f\u0434\u044b, 10 \u0448\u0442\u0443\u043a.[X]", // 10
            "", // 11
            "\u0417\u0430\u0440\u044f\u0434 \u043e\u0433\u043d\u0435\u043c\u0451\u0442\u0430.[X]", // 12
            "\u0412\u0440\u0435\u043c\u0435\u043d\u043d\u044b\u0439 \u0449\u0438\u0442.[X]", // 13
            "\u0421\u0438\u043b\u043e\u0432\u043e\u0435 \u043f\u043e\u043b\u0435 \u0437\u0430\u0449\u0438\u0449\u0430\u0435\u0442 \u043e\u0442 \u0432\u0441\u0435\u0445 \u0430\u0442\u0430\u043a.[X]", // 14
            "\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442 \u0447\u0430\u0441\u0442\u044c \u0431\u0440\u043e\u043d\u0438 \u0432 \u0431\u043e\u044e.[X]", // 15
            "\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442 \u0432\u0441\u044e \u0431\u0440\u043e\u043d\u044e \u0432 \u0431\u043e\u044e.[X]", // 16
            "\u041e\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442 \u0432\u0440\u0430\u0433\u043e\u0432 \u043d\u0430 \u0432\u0440\u0435\u043c\u044f.[X]", // 17
            "\u041f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442 \u0432\u0440\u0430\u0433\u043e\u0432 \u043d\u0430 \u043a\u0430\u0440\u0442\u0435.[X]", // 18
            "\u0412\u0440\u0430\u0433\u0438 \u043d\u0435 \u0432\u0438\u0434\u044f\u0442 \u0442\u0430\u043d\u043a \u043d\u0430 \u0432\u0440\u0435\u043c\u044f.[X]", // 19
            "\u041f\u0435\u0440\u0435\u043d\u043e\u0441\u0438\u0442 \u0442\u0430\u043d\u043a \u043d\u0430 \u0431\u0430\u0437\u0443.[X]", // 20
            "", // 21
            "\u041b\u0451\u0433\u043a\u0438\u0439 \u0441\u043e\u044e\u0437\u043d\u044b\u0439 \u0442\u0430\u043d\u043a.[X]", // 22
            "\u0421\u0440\u0435\u0434\u043d\u0438\u0439 \u0441\u043e\u044e\u0437\u043d\u044b\u0439 \u0442\u0430\u043d\u043a.[X]", // 23
            "\u0422\u044f\u0436\u0451\u043b\u044b\u0439 \u0441\u043e\u044e\u0437\u043d\u044b\u0439 \u0442\u0430\u043d\u043a.[X]", // 24
            "", // 25
            "\u0414\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u0442 \u0435\u0434\u0438\u043d\u0438\u0446\u0443 \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u0438.[X]", // 26
            "\u0414\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u0442 \u0435\u0434\u0438\u043d\u0438\u0446\u0443 \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u0438.[X]", // 27
            "\u0420\u0435\u043c\u043e\u043d\u0442 \u0442\u0430\u043d\u043a\u0430 \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u0431\u043e\u044f.[X]", // 28
            "", // 29
            "\u041f\u043e\u043b\u043d\u044b\u0439 \u0440\u0435\u043c\u043e\u043d\u0442 \u0432 \u0431\u043e\u044e.[X]", // 30
            "\u0427\u0438\u043d\u0438\u0442 \u0442\u0430\u043d\u043a \u0438 \u0449\u0438\u0442 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e.[X]", // 31
            "\u0427\u0438\u043d\u0438\u0442 \u0432\u0441\u0435\u0445 \u0441\u043e\u044e\u0437\u043d\u0438\u043a\u043e\u0432.[X]", // 32
            "", // 33
            "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0442\u0443\u0440\u0435\u043b\u044c.[X]", // 34
            "\u0423\u0441\u0438\u043b\u0438\u0432\u0430\u0435\u0442 \u0442\u0443\u0440\u0435\u043b\u044c.[X]", // 35
            "+2 \u043a \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u0438, \u0431\u043e\u043b\u044c\u0448\u0435 \u0431\u043e\u0435\u043f\u0440\u0438\u043f\u0430\u0441\u043e\u0432.[X]", // 36
            "\u0421\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0442\u0430\u043d\u043a \u043e\u0442 \u0432\u0440\u0430\u0433\u043e\u0432.[X]", // 37
            "\u0423\u0434\u0430\u0440 \u043f\u043e \u0432\u0441\u0435\u043c \u0432\u0440\u0430\u0433\u0430\u043c \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435.[X]", // 38
            "\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u0430\u044f \u0436\u0438\u0437\u043d\u044c.[X]", // 39
            "", // 40
            "\u0414\u0435\u043d\u044c\u0433\u0438 \u0437\u0430 \u0443\u0440\u043e\u0432\u0435\u043d\u044c +[DEF1]%. \u0428\u0430\u0433 [DEF2]%, \u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c [MAX]%.[X]", // 41
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u043d\u043e\u0432\u044b\u0435 \u0431\u043e\u0435\u043f\u0440\u0438\u043f\u0430\u0441\u044b.[X]", // 42
            "\u0423\u0441\u0438\u043b\u0438\u0432\u0430\u0435\u0442 \u043e\u0433\u043d\u0435\u043c\u0451\u0442.[X]", // 43
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0449\u0438\u0442 \u0438 \u043f\u043e\u043b\u0435.[X]", // 44
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0430\u043f\u0442\u0435\u0447\u043a\u0438.[X]", // 45
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0442\u0430\u0439\u043c\u0435\u0440, \u0440\u0430\u0434\u0430\u0440, \u043d\u0435\u0432\u0438\u0434\u0438\u043c\u043e\u0441\u0442\u044c.[X]", // 46
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0431\u0440\u043e\u043d\u044e, \u0441\u043d\u0438\u0436\u0430\u0435\u0442 \u0446\u0435\u043d\u044b \u0440\u0435\u043c\u043e\u043d\u0442\u0430.[X]", // 47
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0440\u0435\u043c\u043a\u043e\u043c\u043f\u043b\u0435\u043a\u0442.[X]", // 48
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0442\u0435\u043b\u0435\u043f\u043e\u0440\u0442.[X]", // 49
            "\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0441\u043e\u044e\u0437\u043d\u0438\u043a\u043e\u0432.[X]"}; // 50

    // Moves the next line of langText that is neither blank nor a ';' comment into langLine,
    // dropping its last character (the CR before the LF).
    private static int readLangLine() {
        int count = 0;
        for (int idx = 0; idx < GameData.langText.length(); idx++) {
            if (idx == 0 && GameData.langText.charAt(idx) == ';') {
                count = 1;
            }
            if (GameData.langText.charAt(idx) == '\n') {
                if (idx != 0 && idx != 1) {
                    if (count == 0) {
                        GameData.langLine = GameData.langText.substring(0, idx - 1);
                        GameData.langText = GameData.langText.substring(idx + 1);
                        return idx;
                    }
                    count = 0;
                    GameData.langText = GameData.langText.substring(idx + 1);
                    idx = -1;
                } else {
                    GameData.langText = GameData.langText.substring(idx + 1);
                    count = 0;
                    idx = -1;
                }
            }
        }
        return -1;
    }

    public final void loadLanguage(String tag) {
        if (GameData.langFromStore) {
            GameData.langText = this.context.getBootstrap().getStore()
                    .read(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        } else {
            GameData.langText = GameData.readTextFile(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        }
        int count = 0;
        for (int idx = 0; idx < this.exchangeOffers.length; idx++) {
            for (; this.exchangeOffers[idx].equals(""); idx++)
                ;
            if ((count = readLangLine()) == -1)
                return;
            this.exchangeOffers[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.itemNames.length; idx++) {
            for (; this.itemNames[idx].equals(""); idx++)
                ;
            if ((count = readLangLine()) == -1)
                return;
            this.itemNames[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.shortItemNames.length; idx++) {
            for (; this.shortItemNames[idx].equals(""); idx++)
                ;
            if ((count = readLangLine()) == -1)
                return;
            this.shortItemNames[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.descriptions.length; idx++) {
            for (; this.descriptions[idx].equals(""); idx++)
                ;
            if ((count = readLangLine()) == -1)
                return;
            this.descriptions[idx] = GameData.langLine;
        }
        GameData.langText = null;
        System.gc();
    }

    public final void run() {
        long lastFrame = 0L;
        int sleepCount = 0;
        int frameSkip = 0;
        while (this.thread != null && this.thread.isAlive()) {
            int redraw = 0;
            if (!this.paused) {
                this.frameTick++;
            }
            long currentTimeMillis = System.currentTimeMillis();
            int targetOffset;
            if (this.state == 1) {
                targetOffset = this.cursorY + (this.scrollOffset - this.scrollPos);
            } else {
                targetOffset = this.cursorY;
            }
            if (Math.abs(this.armor - targetOffset) > 0) {
                if (Math.abs(this.armor - targetOffset) > 2) {
                    this.armor += (targetOffset - this.armor) / 2;
                } else {
                    this.armor = this.cursorY;
                }
                redraw = 1;
            }
            if (Math.abs(this.scrollPos - this.scrollOffset) > 0) {
                int prevScroll = this.scrollPos;
                if (Math.abs(this.scrollPos - this.scrollOffset) > 2) {
                    this.scrollPos += (this.scrollOffset - this.scrollPos) / 2;
                } else {
                    this.scrollPos = this.scrollOffset;
                }
                if (this.ammo != 0 && this.ammo < GameData.minScrollHeight && prevScroll > this.scrollPos) {
                    this.scrollPos = prevScroll;
                }
                redraw = 1;
            }
            if (redraw != 0) {
                GameData.canvas.repaint();
            }
            if (this.state != 8) {
                if (this.dirty) {
                    if (this.frameTick > 7) {
                        if (this.ammo == 0) {
                            if (this.frameTick % 2 == 1 && !this.paused) {
                                moveSelection(GameData.keyUp, false);
                                GameData.canvas.repaint();
                            }
                        } else {
                            this.scrollOffset += 10;
                            if (this.scrollOffset > this.bottomY) {
                                this.scrollOffset = this.bottomY;
                            }
                        }
                    }
                } else if (this.scrollingDown && this.frameTick > 7) {
                    if (this.ammo == 0) {
                        if (this.frameTick % 2 == 1 && !this.paused) {
                            moveSelection(GameData.keyDown, false);
                            GameData.canvas.repaint();
                        }
                    } else {
                        this.scrollOffset -= 10;
                        if (this.ammo < GameData.canvas.getHeight()) {
                            this.scrollOffset += 10;
                        }
                    }
                }
            }
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - currentTimeMillis) < 35L) {
                synchronized (this) {
                    try {
                        this.wait(35L - elapsed);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            } else {
                Thread.yield();
            }
        }
    }

    public StartupLoader(AppContext context) {
        this.context = context;
        this.cellValues = new int[60];
        try {
            Image image = Image.createImage("/intro_fadeout.png");
            Sprite sprite = new Sprite(image, 123, 10);
        } catch (Exception error) {
            error.printStackTrace();
            return;
        }
        damagedMsgRu.concat(damagedMsgEn);
    }

    private void layoutLabels() {
        if ((exchangeAmount = (exchangeAmount = GameData.money / 10 << 2) - exchangeAmount % 10) < 400) {
            exchangeAmount = 400;
        }
        if (exchangeAmount > 2100) {
            exchangeAmount = 2100;
        }
        if ((exchangeRate = (exchangeRate = GameData.money / 10 << 1) - exchangeRate % 10) < 250) {
            exchangeRate = 250;
        }
        if (exchangeRate > 1200) {
            exchangeRate = 1200;
        }
        bonusPoints = (level < 20 ? 7 : 8) + GameData.extraBonusPoints;
        comboCount = (level < 20 ? 3 : 4) + GameData.extraCombo;
        exchangeAmount += GameData.extraExchangeAmount;
        exchangeRate += GameData.extraExchangeRate;
        this.itemNames[0] = GameData.replaceToken("[X]", this.exchangeOffers[0], exchangeAmount);
        this.itemNames[1] = GameData.replaceToken("[X]", this.exchangeOffers[1], exchangeRate);
        this.itemNames[1] = GameData.replaceToken("[Y]", this.itemNames[1], comboCount);
        this.itemNames[2] = GameData.replaceToken("[X]", this.exchangeOffers[2], bonusPoints);
        this.shortItemNames[0] = GameData.replaceToken("[X]", this.exchangeOffers[3], exchangeAmount);
        this.shortItemNames[1] = GameData.replaceToken("[X]", this.exchangeOffers[4], exchangeRate);
        this.shortItemNames[1] = GameData.replaceToken("[Y]", this.shortItemNames[1], comboCount);
        this.shortItemNames[2] = GameData.replaceToken("[X]", this.exchangeOffers[5], bonusPoints);
        GameData.amountOfferText = GameData.replaceToken("[X]", GameData.amountOfferTemplate, exchangeAmount);
        GameData.rateOfferText = GameData.replaceToken("[X]", GameData.rateOfferTemplate, exchangeRate);
        GameData.rateOfferText = GameData.replaceToken("[Y]", GameData.rateOfferText, comboCount);
        GameData.bonusOfferText = GameData.replaceToken("[X]", GameData.bonusOfferTemplate, bonusPoints);
        GameData.amountOfferText = GameData.replaceToken("[N]", GameData.amountOfferText, GameData.offerNumber);
        GameData.rateOfferText = GameData.replaceToken("[N]", GameData.rateOfferText, GameData.offerNumber);
        GameData.bonusOfferText = GameData.replaceToken("[N]", GameData.bonusOfferText, GameData.offerNumber);
        GameData.amountOfferText = GameData.replaceToken("[P]", GameData.amountOfferText, GameData.offerPrice);
        GameData.rateOfferText = GameData.replaceToken("[P]", GameData.rateOfferText, GameData.offerPrice);
        GameData.bonusOfferText = GameData.replaceToken("[P]", GameData.bonusOfferText, GameData.offerPrice);
        this.descriptions[41] = GameData.replaceToken("[DEF1]", this.descriptions[41], 5);
        this.descriptions[41] = GameData.replaceToken("[DEF2]", this.descriptions[41], 5);
        this.descriptions[41] = GameData.replaceToken("[MAX]", this.descriptions[41], 15);
        this.itemNames[41] = GameData.replaceToken("[DEF]", this.itemNames[41], 5);
        this.shortItemNames[41] = GameData.replaceToken("[DEF]", this.shortItemNames[41], 5);
    }

    public static void countFilled() {
        if (GameData.slotsFromStore) {
            GameData.loadSlotCount();
            return;
        }
        GameData.saveSlotCount = 0;
        for (int idx = 0; idx < GameData.saveSlotNames.size() && GameData.slotChecksums[idx] == GameData.slotSalts[idx] + 255 << 3
                && ((String) GameData.saveSlotNames.elementAt(idx)).length() != 0; idx++) {
            GameData.saveSlotCount++;
        }
    }

    public final void startLevel(int levelIndex, boolean bonusStart, boolean restart, boolean resume) {
        int tempCode;
        if ((tempCode = GameData.loadIntOption("temp", 2, 0)) != 0) {
            GameData.registrationInvalid = true;
            if (GameData.platform == 3) {
                String source = DeviceInfo.getImei();
                int flag = 0;
                if (source != null) {
                    String digits = "";
                    for (int idx = 0; idx < source.length(); idx++) {
                        switch (source.charAt(idx)) {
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
                                digits = new StringBuffer().append(digits).append(source.charAt(idx)).toString();
                                break;
                            default:
                                break;
                        }
                    }
                    String tail;
                    int number;
                    String numText = String.valueOf((number = Integer.parseInt(tail =
                            digits.substring(digits.length() - 7)) + 80000000));
                    String encoded;
                    int codeValue = Integer.parseInt(
                            encoded = new StringBuffer().append(numText.substring(0, 3)).append("6").append(numText
                                    .substring(3, 8)).toString(), 10);
                    if (GameData.savedCode != codeValue) {
                        GameData.saveIntOption("temp", 1, codeValue);
                        GameData.savedCode = codeValue;
                    }
                } else {
                    GameData.savedCode = GameData.loadIntOption("temp", 1, 0);
                }
                // Rebuild the registration key from the device code; a match with the stored key clears the flag.
                if (GameData.savedCode > 0) {
                    String codeStr = String.valueOf(GameData.savedCode);
                    String digitsOnly;
                    long seed;
                    String padded;
                    if ((padded = String.valueOf(seed =
                            Integer.parseInt(digitsOnly = new StringBuffer().append(codeStr.substring(1, 3)).append(
                                    codeStr.substring(4)).toString(), 10))).length() < 7) {
                        int idx = 0;
                        for (; idx <= 7 - padded.length(); padded =
                                new StringBuffer().append("0").append(padded).toString(), idx++)
                            ;
                    }
                    long sum;
                    long mix = (sum = Integer.parseInt(padded.substring(0, 1)) + Integer.parseInt(padded.substring(1, 2))
                            + Integer.parseInt(padded.substring(2, 3)) + Integer.parseInt(padded.substring(3, 4))
                            + Integer.parseInt(padded.substring(4, 5)) + Integer.parseInt(padded.substring(5, 6))
                            + Integer.parseInt(padded.substring(6, 7))) * 829L + 673L & 255L;
                    long stepA;
                    long stepB;
                    long stepC;
                    long stepD;
                    long stepE;
                    long stepF;
                    String keyText; if (String.valueOf(stepF = (((stepE = (stepD = (stepC = (stepB = (stepA = seed ^ 0x42785bL) ^ mix)
                            ^ mix << 8) ^ mix << 16) << 3) << 3) +
                            7162L)).length() >= 8) {
                        keyText = String.valueOf(stepF).substring(0, 8);
                    } else {
                        keyText = String.valueOf(stepF).substring(0, String.valueOf(stepF).length());
                    }
                    long zeroTail = 0L;
                    long tailValue;
                    if ((keyText.length() > 4) && (keyText.length() < 8)) {
                        tailValue = Integer.parseInt(keyText.substring(4, keyText.length()));
                    } else {
                        tailValue = Integer.parseInt(keyText.substring(4, 8));
                    }
                    long maskedTail;
                    long shifted;
                    long scaled = ((shifted = (maskedTail = tailValue ^ 389L) << 3) * 7L + 872L);
                    String prefix;
                    long pairValue;
                    long xored;
                    long shiftedB;
                    long mixedC = ((shiftedB = (xored = (pairValue = Integer.parseInt(
                            (prefix = new StringBuffer().append(String.valueOf(stepF).substring(0, 4)).append(String
                                    .valueOf(scaled).substring(0, 4)).toString()).substring(6, 8))) ^ 145L) << 5) * 3L +
                            2873L);
                    String merged = new StringBuffer().append(prefix.substring(0, 6)).append(String.valueOf(mixedC)
                            .substring(0, 2)).toString();
                    long pick;
                    long xorOut;
                    long shiftOut = (xorOut = (pick = Integer
                            .parseInt(new StringBuffer().append(merged.substring(0, 1)).append(merged.substring(7, 8))
                                    .toString())) ^ 666L) << 7;
                    String checkText; if ((checkText = new StringBuffer().append(String.valueOf(shiftOut).substring(0, 1))
                            .append(merged.substring(1, 7)).append(String.valueOf(shiftOut).substring(1, 2)).toString())
                            .substring(0, 8).compareTo(String.valueOf(tempCode).substring(0, 8)) == 0) {
                        GameData.registrationInvalid = false;
                    }
                }
            }
        }
        // A stored key that fails the check ends here: startScreen shows the damaged-game screen 29.
        if (GameData.registrationInvalid) { thread = null; GameData.canvas.startScreen(false, false, false); return; }
        if (GameData.canvas != null) {
            GameData.canvas.backBuffer = null;
        }
        if (GameData.canvas != null) {
            GameData.background = null;
        }
        if (GameData.clock != null) {
            GameData.clock.reloadNeeded = true;
            GameData.clock.levelData = null;
        }
        if (bonusStart || restart || resume) {
            GameData.freeResources();
        }
        System.gc();
        this.bottomY = GameData.canvas.getHeight() > 210 ? GameData.topImage.getHeight() + GameData.bottomBar.getHeight()
                : GameData.bottomBar.getHeight();
        this.scrollPos = this.bottomY;
        this.scrollOffset = this.bottomY;
        level = levelIndex;
        GameData.clock.currentLevel = levelIndex; // the level the briefing starts: what a save holds and the grid's Back resumes
        winLoseText = GameData.replaceToken("[N]", GameData.briefingText, levelIndex + 1);
        this.bonusActive = bonusStart;
        for (int idx = 0; idx < GameData.minEquipment.length; idx++) {
            GameData.minEquipment[idx] = GameData.equipment[idx];
        }
        if (bonusStart) {
            this.selectedIndex = 0;
            this.state = 1;
            new Message(5, 0L, "briefing.mid");
            Object briefing = null;
            this.scrollPos = baseScroll + 15;
            this.scrollOffset = baseScroll + 15;
        } else if (restart) {
            this.state = 2;
            this.selectedIndex = -1;
            this.scrollPos = this.bottomY;
            this.scrollOffset = this.bottomY;
            GameData.hitPoints = 5 + GameData.armorLevel + GameData.shieldLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
            GameData.loadLevel(levelIndex, null);
            if (GameData.skipBriefing) {
                this.state = 2;
                this.selectedIndex = 0;
                handleKey(GameData.keyFire);
                return;
            }
            new Message(5, 0L, "briefing.mid");
            Object briefing = null;
        } else {
            this.state = 0;
            this.selectedIndex = -1;
            if (resume) {
                this.scrollPos = lives;
                this.scrollOffset = lives;
            } else {
                int baseCost = 5 + GameData.armorLevel + GameData.shieldLevel;
                int bonusCost = GameData.upgrades[0] >= '\u0001' ? 2 : 0;
                if (GameData.hitPoints > (baseCost + bonusCost << 1) / 3) {
                    GameData.money += GameData.hitPoints << 1;
                }
                deaths = GameData.money;
                GameData.money += (int) Math.ceil(GameData.money * GameData.moneyBonusPercent / 100.0);
                if (level <= 15) {
                    GameData.supplies += 2;
                } else {
                    GameData.supplies += 3;
                }
                if (GameData.extraLives < 0) {
                    GameData.extraLives = 0;
                }
                if (level == 5 || level == 10 || level == 15) {
                    GameData.extraLives++;
                }
                if (GameData.upgrades[9] >= '\u0001') {
                    GameData.equipment[21] += GameData.tierOneReward;
                }
                if (GameData.upgrades[9] >= '\u0002') {
                    GameData.equipment[22] += GameData.tierTwoReward;
                }
                if (GameData.upgrades[9] >= '\u0003') {
                    GameData.equipment[23] += GameData.tierThreeReward;
                }
                GameData.tierOneReward = 0;
                GameData.tierTwoReward = 0;
                GameData.tierThreeReward = 0;
                GameData.clock.player.money = GameData.money;
                GameData.clock.player.supplies = GameData.supplies;
                GameData.clock.player.extraLives = GameData.extraLives;
                statsText = GameData.levelWonText;
                GameData.firstRecord = (int) ((Clock.currentTime - levelStart) / 25);
                GameData.secondRecord = (int) (Clock.currentTime / 25);
                levelStart = Clock.currentTime;
                GameData.statValue = GameData.clock.player.kills;
                GameData.amount = GameData.score = GameData.clock.player.score;
                GameData.hitPoints = 5 + GameData.armorLevel + GameData.shieldLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
                GameData.saveToSlot(20);
                GameData.loadLevel(levelIndex, null);
                if (GameData.skipBriefing) {
                    this.state = 2;
                    this.selectedIndex = 0;
                    handleKey(GameData.keyFire);
                    return;
                }
            }
        }
        this.activeLabels = GameData.canvas.getWidth() > 128 ? this.itemNames : this.shortItemNames;
        if (GameData.savedSlot != -1) {
            GameData.prepareSlot(GameData.savedSlot);
        }
        layoutLabels();
        countFilled();
        updatePrices(true);
        StartupLoader self = this;
        if (self.thread == null) {
            self.thread = new Thread(self);
            self.thread.start();
        }
        // shown (and its keys taken) only now that the screen above is set up
        GameData.gameState = 4;
        GameData.canvas.repaint();
    }

    /*
     * Builds the shop's price table in levelFlags and draws the shop's row headers. updatePrices reads
     * upgrade levels, unit energy, money bonus and score from GameData, and reads and sets the discount
     * timer in Clock. From these it writes every purchasable entry into levelFlags, using 77777
     * for entries that cannot be bought. Discounts live in the cellValues array and persist between
     * calls. They are redrawn only once Clock.currentTime has moved more than discountInterval
     * past Clock.lastDiscountTime. drawRowHeader paints one 16-pixel bar with an icon and a label
     * using the shared GameData sprites and screen.
     */
    // Recomputes the shop prices; 77777 marks an entry that cannot be bought.
    // With flag set, prices are scaled by score tier and random discounts are applied.
    private void updatePrices(boolean flag) {
        // This draw runs before lastDiscountTime is advanced, which happens only inside the flag
        // branch below. Clearing all entries first drops every active discount, including the
        // absolute ones, before new tenths are drawn for the seven multiplier-priced goods.
        if (Clock.currentTime - Clock.lastDiscountTime > discountInterval) {
            for (int i = 0; i < this.cellValues.length; i++) {
                this.cellValues[i] = 0;
            }
            if (GameData.random(0, 6) == 0) {
                this.cellValues[30] = GameData.random(2, 6);
            }
            if (GameData.random(0, 5) == 0) {
                this.cellValues[12] = GameData.random(2, 6);
            }
            if (GameData.random(0, 7) == 0) {
                this.cellValues[26] = GameData.random(1, 5);
            }
            if (GameData.random(0, 8) == 0) {
                this.cellValues[27] = GameData.random(1, 4);
            }
            if (GameData.random(0, 7) == 0) {
                this.cellValues[28] = GameData.random(2, 6);
            }
            if (GameData.random(0, 3) == 0) {
                this.cellValues[31] = GameData.random(3, 7);
            }
            if (GameData.random(0, 4) == 0) {
                this.cellValues[32] = GameData.random(2, 6);
            }
        }
        // The multipliers are recomputed on every call from the stored discounts, so a discount
        // lasts until the array is cleared.
        this.repeatDelay = 10 - this.cellValues[30];
        this.costPlasma = 10 - this.cellValues[12];
        this.costArmor = 10 - this.cellValues[26];
        this.costBoost = 10 - this.cellValues[27];
        this.costRepair = 10 - this.cellValues[28];
        this.costShield = 10 - this.cellValues[31];
        this.costCrew = 10 - this.cellValues[32];
        int i;
        int j;
        int k;

        // Armor starts at 110 and boost at 250. Each level already owned adds a fixed step, and
        // the step is smaller once upgrades[5] reaches 3.
        k = 110;
        j = 250;
        // Example: upgrades[5] is 0 and armorLevel is 2, so the price is 110 + 40 + 40 = 190.
        // With costArmor 7 it becomes 190 * 7 / 10 = 133.
        int l = 40 - (GameData.upgrades[5] < 3 ? 0 : 25);
        for (i = 0; i < GameData.armorLevel; i++) {
            k += l;
        }
        k = (k * this.costArmor) / 10;
        // The armor cap is 4 levels, or 5 once upgrades[5] is at least 3. Reaching the cap
        // makes the item unbuyable.
        if (GameData.armorLevel == (GameData.upgrades[5] < 3 ? 4 : 5)) {
            k = 77777;
        }

        // Example: shieldLevel 1 with the full step gives 250 + 100 = 350 at costBoost 10.
        l = 100 - (GameData.upgrades[5] < 3 ? 0 : 25);
        for (i = 0; i < GameData.shieldLevel; i++) {
            j += l;
        }
        j = (j * this.costBoost) / 10;
        if (GameData.shieldLevel == (GameData.upgrades[5] < 3 ? 4 : 5)) {
            j = 77777;
        }
        // Repair is a flat 100 scaled by costRepair, so it is 100 with no discount and 80 with a
        // discount of 2.
        i = (100 * this.costRepair) / 10;
        this.levelFlags[26] = k;
        this.levelFlags[27] = j;
        this.levelFlags[28] = i;
        this.levelFlags[12] = (60 * this.costPlasma) / 10;
        // The base grows with the armor and boost levels owned, plus 2 once upgrades[0] is at
        // least 1. Example: boost 1, armor 2, upgrades[0] 0 and the factor 8 give 8 * 8 = 64,
        // times repeatDelay 10 / 10 = 64.
        this.levelFlags[30] = (this.repeatDelay
                * ((GameData.upgrades[5] < 3 ? 8 : 5)
                * (5 + GameData.shieldLevel + GameData.armorLevel + (GameData.upgrades[0] < 1 ? 0 : 2)))) / 10;
        // This uses the same level sum as above minus GameData.shieldBase. Example: a sum of 8
        // and shieldBase 3 give 6 * 5 = 30 at full cost.
        this.levelFlags[31] = (this.costShield
                * ((GameData.upgrades[5] < 3 ? 6 : 3)
                * (5 + GameData.shieldLevel + GameData.armorLevel + (GameData.upgrades[0] < 1 ? 0 : 2) - GameData.shieldBase))) / 10;
        this.levelFlags[32] = 0;

        // The crew price is the total missing energy of friendly units that are still alive. When
        // bonusActive is off or there is no unit list, it stays 0.
        if (this.bonusActive && GameData.units != null) {
            for (k = 0; k < GameData.units.size(); k++) {
                if (((Player2) GameData.units.elementAt(k)).friendly
                        && ((Player2) GameData.units.elementAt(k)).health > 0) {
                    this.levelFlags[32] += ((Player2) GameData.units.elementAt(k)).maxHealth
                            - ((Player2) GameData.units.elementAt(k)).health;
                }
            }
            // Each missing energy point costs 5, or 3 once upgrades[5] is at least 3. For
            // example, 12 missing points give 60.
            i = (GameData.upgrades[5] < 3 ? 5 : 3) * this.levelFlags[32];
            this.levelFlags[32] = i;
        }
        // This scaling runs even when the sum was skipped, which leaves 0 unchanged.
        this.levelFlags[32] = (this.levelFlags[32] * this.costCrew) / 10;

        // The price uses integer division, so a bonus of 10 gives 9 + 1 * 3 = 12 and 0 to 4 give
        // 9 - 3 = 6. From a bonus of 15 on the entry is unbuyable.
        this.levelFlags[41] = 9 + ((GameData.moneyBonusPercent / 5) - 1) * 3;
        if (GameData.moneyBonusPercent >= 15) {
            this.levelFlags[41] = 77777;
        }

        // The per-level prices repeat the values in defaultCosts. Level 8 marks the upgrade as
        // maxed, and any other level leaves the previous value in place.
        switch (GameData.upgrades[1]) {
        case 0:
            this.levelFlags[42] = 5;
            break;
        case 1:
            this.levelFlags[42] = 7;
            break;
        case 2:
            this.levelFlags[42] = 8;
            break;
        case 3:
            this.levelFlags[42] = 8;
            break;
        case 4:
            this.levelFlags[42] = 9;
            break;
        case 5:
            this.levelFlags[42] = 4;
            break;
        case 6:
            this.levelFlags[42] = 4;
            break;
        case 7:
            this.levelFlags[42] = 4;
            break;
        case 8:
            this.levelFlags[42] = 77777;
        }
        // Example: level 1 gives 3, which is raised to the floor of 4. Level 3 gives 5, and level
        // 5 is the maximum.
        this.levelFlags[43] = 2 + GameData.upgrades[2];
        if (this.levelFlags[43] < 4) {
            this.levelFlags[43] = 4;
        }
        if (GameData.upgrades[2] == 5) {
            this.levelFlags[43] = 77777;
        }
        if (GameData.upgrades[3] == 2) {
            this.levelFlags[44] = 77777;
        } else {
            this.levelFlags[44] = 5;
        }
        // The price rises by 2 per level, so level 0 costs 3 and level 1 costs 5. Level 2 is the
        // maximum.
        this.levelFlags[45] = 3 + (GameData.upgrades[7] << 1);
        if (GameData.upgrades[7] == 2) {
            this.levelFlags[45] = 77777;
        }
        if (GameData.upgrades[4] == 3) {
            this.levelFlags[46] = 77777;
        } else {
            this.levelFlags[46] = 4;
        }
        if (GameData.upgrades[5] == 3) {
            this.levelFlags[47] = 77777;
        } else {
            this.levelFlags[47] = 5;
        }
        if (GameData.upgrades[6] == 4) {
            this.levelFlags[48] = 77777;
        } else {
            this.levelFlags[48] = 5;
        }
        if (GameData.upgrades[8] == 3) {
            this.levelFlags[49] = 77777;
        } else {
            this.levelFlags[49] = 6;
        }
        this.levelFlags[50] = 6;
        if (GameData.upgrades[9] == 3) {
            this.levelFlags[50] = 77777;
        }
        // Entry 34 can be bought only while equipment[20] is 0.
        if (GameData.equipment[20] >= 1) {
            this.levelFlags[34] = 77777;
        } else {
            this.levelFlags[34] = 320;
        }
        // Entry 35 is restored to 150 only when it was previously unbuyable. Otherwise it keeps
        // whatever value it had from the last call.
        if (GameData.equipment[20] == 5) {
            this.levelFlags[35] = 77777;
        } else if (this.levelFlags[35] == 77777) {
            this.levelFlags[35] = 150;
        }

        // Only with flag set are tier surcharges, shop-item prices and the absolute discounts
        // computed and applied.
        if (flag) {
            // The lowest tier leaves prices unchanged. Higher tiers multiply the upgrade prices
            // and add fixed amounts, and the additions skip entries already marked 77777. Example:
            // at a score of 2000, entry 30 at 64 becomes 64 * 5 / 4 = 80.
            if (GameData.score < tierLimit1) {
                this.levelFlags[30] *= 1;
                this.levelFlags[12] *= 1;
            } else if (GameData.score < tierLimit2) {
                this.levelFlags[30] = (this.levelFlags[30] * 5) / 4;
                this.levelFlags[31] = (this.levelFlags[31] * 6) / 5;
                this.levelFlags[32] = (this.levelFlags[32] * 6) / 5;
                this.levelFlags[12] += 5;
                this.levelFlags[28] += 10;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 25;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 55;
                }
            } else if (GameData.score < tierLimit3) {
                this.levelFlags[30] = (this.levelFlags[30] << 2) / 3;
                this.levelFlags[31] = (this.levelFlags[31] << 2) / 3;
                this.levelFlags[32] = (this.levelFlags[32] << 2) / 3;
                this.levelFlags[12] += 10;
                this.levelFlags[28] += 15;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 45;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 75;
                }
            } else if (GameData.score < tierLimit4) {
                this.levelFlags[30] = (this.levelFlags[30] * 3) / 2;
                this.levelFlags[31] = (this.levelFlags[31] * 3) / 2;
                this.levelFlags[32] = (this.levelFlags[32] << 2) / 3;
                this.levelFlags[12] += 20;
                this.levelFlags[28] += 20;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 95;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 155;
                }
            } else {
                this.levelFlags[30] = this.levelFlags[30] << 1;
                this.levelFlags[31] = this.levelFlags[31] << 1;
                this.levelFlags[32] = (this.levelFlags[32] * 3) / 2;
                this.levelFlags[12] += 35;
                this.levelFlags[28] += 40;
                if (this.levelFlags[26] != 77777) {
                    this.levelFlags[26] += 145;
                }
                if (this.levelFlags[27] != 77777) {
                    this.levelFlags[27] += 245;
                }
            }
            // Shop-item prices are scaled by the ratio i/j for the tier: 1, 6/5, 4/3, 3/2, 2, then
            // 5/2 from tierLimit5 up.
            i = 0;
            if (GameData.score < tierLimit1) {
                i = 1;
                j = 1;
            } else if (GameData.score < tierLimit2) {
                i = 6;
                j = 5;
            } else if (GameData.score < tierLimit3) {
                i = 4;
                j = 3;
            } else if (GameData.score < tierLimit4) {
                i = 3;
                j = 2;
            } else if (GameData.score < tierLimit5) {
                i = 2;
                j = 1;
            } else {
                i = 5;
                j = 2;
            }
            // The product is taken before dividing so precision survives. Example: entry 8 at a
            // score of 3000 is 4 * 55 / 3 = 73.
            this.levelFlags[5] = (i * 5) / j;
            this.levelFlags[6] = (i * 15) / j;
            this.levelFlags[7] = (i * 30) / j;
            this.levelFlags[8] = (i * 55) / j;
            this.levelFlags[9] = (i * 70) / j;
            this.levelFlags[10] = (i * 120) / j;
            this.levelFlags[13] = (i * 45) / j;
            this.levelFlags[14] = (i * 320) / j;
            this.levelFlags[15] = (i * 10) / j;
            this.levelFlags[16] = (i * 25) / j;
            this.levelFlags[17] = (i * 35) / j;
            this.levelFlags[18] = (i * 60) / j;
            this.levelFlags[19] = (i * 110) / j;
            this.levelFlags[20] = (i * 170) / j;
            this.levelFlags[22] = (i * 90) / j;
            this.levelFlags[23] = (i * 210) / j;
            this.levelFlags[24] = (i * 420) / j;
            if (this.levelFlags[34] != 77777) {
                this.levelFlags[34] = (i * 320) / j;
            }
            if (this.levelFlags[35] != 77777) {
                this.levelFlags[35] = (i * 150) / j;
            }
            this.levelFlags[36] = (i * 910) / j;
            this.levelFlags[37] = (i * 35) / j;
            this.levelFlags[38] = (i * 120) / j;
            this.levelFlags[39] = (i * 170) / j;

            // dropping back below a tier limit clears the current discounts
            if ((this.lastResetLevel >= tierLimit1 && GameData.score < tierLimit1)
                    || (this.lastResetLevel >= tierLimit2 && GameData.score < tierLimit2)
                    || (this.lastResetLevel >= tierLimit3 && GameData.score < tierLimit3)
                    || (this.lastResetLevel >= tierLimit4 && GameData.score < tierLimit4)
                    || (this.lastResetLevel >= tierLimit5 && GameData.score < tierLimit5)) {
                // Example: discounts drawn at a score of 2600, and the score is now 2400. Since
                // 2600 >= 2500 and 2400 < 2500, all discounts are cleared and the new score is
                // recorded.
                this.lastResetLevel = GameData.score;
                for (i = 0; i < this.cellValues.length; i++) {
                    this.cellValues[i] = 0;
                }
            }

            // Advancing lastDiscountTime here ends the draw period for both this block and the one
            // at the top of the method.
            if (Clock.currentTime - Clock.lastDiscountTime > discountInterval) {
                Clock.lastDiscountTime = Clock.currentTime;
                this.lastResetLevel = GameData.score;
                if (GameData.random(0, 8) == 0) {
                    // Each absolute discount is a number of tenths of the price just computed.
                    // Example: entry 8 at 73 with a draw of 3 gives 73 * 3 / 10 = 21 off.
                    this.cellValues[5] = (this.levelFlags[5] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 5) == 0) {
                    this.cellValues[6] = (this.levelFlags[6] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[7] = (this.levelFlags[7] * GameData.random(1, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[8] = (this.levelFlags[8] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[9] = (this.levelFlags[9] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 10) == 0) {
                    this.cellValues[10] = (this.levelFlags[10] * GameData.random(1, 4)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[13] = (this.levelFlags[13] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[14] = (this.levelFlags[14] * GameData.random(1, 4)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[15] = (this.levelFlags[15] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[16] = (this.levelFlags[16] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 5) == 0) {
                    this.cellValues[17] = (this.levelFlags[17] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[18] = (this.levelFlags[18] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[19] = (this.levelFlags[19] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[20] = (this.levelFlags[20] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[22] = (this.levelFlags[22] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[23] = (this.levelFlags[23] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[24] = (this.levelFlags[24] * GameData.random(2, 4)) / 10;
                }
                if (this.levelFlags[35] != 77777 && GameData.random(0, 6) == 0) {
                    this.cellValues[35] = (this.levelFlags[35] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.cellValues[37] = (this.levelFlags[37] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[38] = (this.levelFlags[38] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.cellValues[39] = (this.levelFlags[39] * GameData.random(2, 6)) / 10;
                }
            }
            // Subtraction happens on every flag call, so a stored discount keeps applying until it
            // is cleared, even after tier scaling changes the base price.
            int[] ai = this.levelFlags;
            ai[5] -= this.cellValues[5];
            ai = this.levelFlags;
            ai[6] -= this.cellValues[6];
            ai = this.levelFlags;
            ai[7] -= this.cellValues[7];
            ai = this.levelFlags;
            ai[8] -= this.cellValues[8];
            ai = this.levelFlags;
            ai[9] -= this.cellValues[9];
            ai = this.levelFlags;
            ai[10] -= this.cellValues[10];
            ai = this.levelFlags;
            ai[13] -= this.cellValues[13];
            ai = this.levelFlags;
            ai[14] -= this.cellValues[14];
            ai = this.levelFlags;
            ai[15] -= this.cellValues[15];
            ai = this.levelFlags;
            ai[16] -= this.cellValues[16];
            ai = this.levelFlags;
            ai[17] -= this.cellValues[17];
            ai = this.levelFlags;
            ai[18] -= this.cellValues[18];
            ai = this.levelFlags;
            ai[19] -= this.cellValues[19];
            ai = this.levelFlags;
            ai[20] -= this.cellValues[20];
            ai = this.levelFlags;
            ai[22] -= this.cellValues[22];
            ai = this.levelFlags;
            ai[23] -= this.cellValues[23];
            ai = this.levelFlags;
            ai[24] -= this.cellValues[24];
            ai = this.levelFlags;
            ai[35] -= this.cellValues[35];
            ai = this.levelFlags;
            ai[37] -= this.cellValues[37];
            ai = this.levelFlags;
            ai[38] -= this.cellValues[38];
            ai = this.levelFlags;
            ai[39] -= this.cellValues[39];
        }

        // Upgrade level 3 at index 5 cuts armor, boost and repair to two thirds after all
        // surcharges. For example, 190 becomes 380 / 3 = 126.
        if (GameData.upgrades[5] >= 3) {
            if (this.levelFlags[26] != 77777) {
                this.levelFlags[26] = (this.levelFlags[26] << 1) / 3;
            }
            if (this.levelFlags[27] != 77777) {
                this.levelFlags[27] = (this.levelFlags[27] << 1) / 3;
            }
            if (this.levelFlags[28] != 77777) {
                this.levelFlags[28] = (this.levelFlags[28] << 1) / 3;
            }
        }

        // The unbuyable mark on entry 35 is reapplied here because a discount may have been
        // subtracted from it above.
        if (GameData.equipment[20] == 5) {
            this.levelFlags[35] = 77777;
        }
        // round prices to multiples of 10 (above 200) or 5 (above 35)
        for (i = 0; i < 40; i++) {
            // Values of 70000 and above are skipped so the 77777 mark survives. Above 200 a price
            // rounds to a multiple of 10, with a remainder of 6 or more rounding up, so 206
            // becomes 210 and 205 becomes 200. From 36 to 200 it rounds to a multiple of 5, with a
            // remainder of 3 or more rounding up, so 73 becomes 75. Entries of 35 and below are
            // left unchanged.
            if (this.levelFlags[i] < 70000) {
                if (this.levelFlags[i] > 200) {
                    if (this.levelFlags[i] % 10 >= 6) {
                        this.levelFlags[i] += 10;
                    }
                    this.levelFlags[i] -= this.levelFlags[i] % 10;
                } else if (this.levelFlags[i] > 35) {
                    if (this.levelFlags[i] % 5 >= 3) {
                        this.levelFlags[i] += 5;
                    }
                    this.levelFlags[i] -= this.levelFlags[i] % 5;
                }
            }
        }
        // Any negative price from index 4 on is turned into the unbuyable mark, while indices 0 to
        // 3 are exempt.
        for (i = 4; i < this.levelFlags.length; i++) {
            if (this.levelFlags[i] < 0) {
                this.levelFlags[i] = 77777;
            }
        }
    }

    /**
     * This paints a 16-pixel-tall bar at height y across the screen width minus 4. It draws a
     * darker outline, then lighter top and left lines that give a raised edge.
     */
    private static void drawRowHeader(Graphics g, int y, int i, int c, String label) {
        g.setColor(110, 35, 35);
        g.fillRect(0, y, GameData.canvas.getWidth() - 4, 16); // 16 pix tall
        g.setColor(90, 25, 25);
        g.drawRect(0, y, GameData.canvas.getWidth() - 4, 16);
        g.setColor(130, 45, 45);
        g.drawLine(1, y, GameData.canvas.getWidth() - 3, y);
        g.drawLine(1, y, 1, (y + 16) - 1);
        GameData.sprite.setFrame(c);
        // Icon frame 0 is drawn 3 pixels higher than the other frames.
        if(c == 0){
            GameData.sprite.setPosition(6, y-4);
        } else {
            GameData.sprite.setPosition(6, y-1);
        }
        GameData.sprite.paint(g);
        // The label starts 3 pixels below the top of the bar.
        GameData.drawText(label, g, GameData.canvas.getWidth() + 50, 30, y + 3, 0, false, false);
    }

    /*
     * Paints one of nine menu and text screens on a MIDP Graphics, choosing the screen from the state
     * field on every call. Nearly all drawing goes through static helpers and shared values on
     * GameData. Each text screen draws a background, then a scrolled text block whose returned bottom
     * y anchors the option rows beneath it, then an overlay background pass, a scroll bar and a title
     * bar. State 1 instead lays out a long priced list row by row and draws its own scroll bar and top
     * band. Each call also leaves layout results in fields (cursorY, health, ammo, scrollOffset,
     * paused and sometimes selectedIndex), so those fields describe the last frame painted.
     */
    // Draws the screen chosen by state.
    public final void paint(Graphics graphics)
    {
      // i1 receives the bottom y of the stats text block, i3 counts label lines below the stats
      // title, and i6 tracks the widest label so far so that values line up in a second column.
      int i1 = 0, i3 = 0, i6 = 0, i7 = 0;
      
  
      // Every case draws back to front, so later calls paint over earlier ones; moving a call
      // changes what stays visible.
      switch(state){
        case 0:
        {
          // First background pass. The same call is repeated after the scrolled content with the
          // last flag set instead of the first, so whatever that second pass draws lands on top of
          // the text.
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          
          // The top margin of 10 + 7 lineHeights reserves room for the title bar area; the
          // returned y is where the text ended after scrolling.
          i1 = GameData.drawTextBlock(statsText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), 10 + GameData.lineHeight * 7, this.scrollPos, 7, bottomY, true, false, false);
          // The title goes one line below the text block. Its returned y becomes top, and every
          // row below is placed at top plus a multiple of lineHeight.
          int top = GameData.drawText(new StringBuffer().append("#f ").append(GameData.statsTitle).toString(), graphics, GameData.canvas.getWidth(), 7, i1 + GameData.lineHeight, 1, false, false);
          // i3 counts lines below top. Rows 1 to 4 and 6 (plus 7 when level > 1) hold fixed
          // labels, and row 5 is left blank.
          i3 = 1;
          i6 = 0;
          i7 = 0;
          // All labels are drawn at x 7 before any value, because the value column x (i6 + 8)
          // depends on the widest label, read back from lastTextWidth after each draw.
          GameData.drawText(GameData.levelLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight, 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(GameData.deathCountLabel, graphics, GameData.canvas.getWidth(), 7, top + (GameData.lineHeight << 1), 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          // The label embeds bonusPercent; with 25 it reads as the label, a space, then "25%:".
          GameData.drawText(new StringBuffer().append(GameData.remainingLabel).append(" ").append(String.valueOf(GameData.moneyBonusPercent)).append("%:").toString(), graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 3, 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(GameData.creditsStatLabel, graphics, GameData.canvas.getWidth(), 7, top + (GameData.lineHeight << 2), 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(GameData.firstRecordLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 6, 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          // The second record row exists only above level 1; both its label and its value test the
          // same condition, so they stay paired.
          if(level > 1)
          {
              GameData.drawText(GameData.secondRecordLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 7, 1, false, false);
              if(GameData.textWidth > i6)
                  i6 = GameData.textWidth;
          }
          // Values start at x i6 + 8. The "#" codes around them are interpreted by drawText.
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(level)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(deaths)).append("#C").toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + (GameData.lineHeight << 1), 1, false, false);
          // Shows money minus deaths (the money before the percent bonus); 120 and 20 show 100.
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.money - deaths)).append("#C").toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * 3, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.supplies)).append("#S").toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + (GameData.lineHeight << 2), 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(GameData.formatRecord(GameData.firstRecord, true)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * 6, 1, false, false);
          if(level > 1)
              GameData.drawText(new StringBuffer().append("#w").append(GameData.formatRecord(GameData.secondRecord, false)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * 7, 1, false, false);
          // i3 moves past the fixed rows: 8 at level 1, or 9 when the second record row was drawn.
          i3 += 7;
          if(level > 1)
              i3++;
          // The extra section appears only when extraTotal is positive. Its header takes row i3,
          // and the label rows follow.
          if(GameData.extraTotal > 0)
          {
              GameData.drawText(new StringBuffer().append("#t").append(GameData.extraSectionTitle).append("#r").toString(), graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * i3, 1, false, false);
              i3++;
              // sp2 walks the label rows while i3 is reused afterwards for the value rows. Both
              // walks skip the same zero entries, so labels and values stay aligned. Example: i3 =
              // 8, extraFirst 0, extraSecond 2, extraThird 1 puts the header at 8, total at 9,
              // second at 10 and third at 11, and leaves i3 at 13 after the blank line.
              int sp2 = i3;
              GameData.drawText(GameData.extraTotalLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * sp2, 1, false, false);
              if(GameData.textWidth > i6)
                  i6 = GameData.textWidth;
              sp2++;
              if(GameData.extraFirst > 0)
              {
                  GameData.drawText(GameData.extraFirstLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * sp2, 1, false, false);
                  if(GameData.textWidth > i6)
                      i6 = GameData.textWidth;
                  sp2++;
              }
              if(GameData.extraSecond > 0)
              {
                  GameData.drawText(GameData.extraSecondLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * sp2, 1, false, false);
                  if(GameData.textWidth > i6)
                      i6 = GameData.textWidth;
                  sp2++;
              }
              if(GameData.extraThird > 0)
              {
                  GameData.drawText(GameData.extraThirdLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * sp2, 1, false, false);
                  if(GameData.textWidth > i6)
                      i6 = GameData.textWidth;
              }
              // Extra labels can widen i6, so the extra values use the possibly wider column;
              // values drawn earlier are not moved.
              GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraTotal)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * i3, 1, false, false);
              i3++;
              if(GameData.extraFirst > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraFirst)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * i3, 1, false, false);
                  i3++;
              }
              if(GameData.extraSecond > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraSecond)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * i3, 1, false, false);
                  i3++;
              }
              if(GameData.extraThird > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraThird)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * i3, 1, false, false);
                  i3++;
              }
              i3++;
          }
          // The last three rows start at i3: the label at i3, the max HP line at i3 + 1 and the
          // amount at i3 + 2.
          GameData.drawText(GameData.statValueLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * i3, 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(GameData.maxHpLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * (i3 + 1), 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(GameData.amountLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * (i3 + 2), 1, false, false);
          if(GameData.textWidth > i6)
              i6 = GameData.textWidth;
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.statValue)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * i3, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.hitPoints)).append("_#rHP").toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * (i3 + 1), 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(GameData.formatAmount(GameData.amount)).toString(), graphics, GameData.canvas.getWidth(), i6 + 8, top + GameData.lineHeight * (i3 + 2), 1, false, false);
          // Skips the three rows just drawn plus one blank line, then the marker line, so i3 ends
          // two lines below the amount row.
          i3 += 3;
          i3++;
          GameData.drawText("#s", graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * i3, 1, false, true);
          i3++;
          // First option row y, 5 px below the last text line. Example: top 100, lineHeight 12, i3
          // 17 gives 309, and with rowHeight 20, ammo becomes 309 + 40 + 17 = 366.
          health = (top + 5) + (GameData.lineHeight * i3);
          ammo = health + (2 * GameData.rowHeight) + 17;
          
          // Auto-selects the first option only once it has scrolled above the 5 px bottom margin,
          // so a long table keeps nothing highlighted until then.
          if(this.state == 0 && selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          // Content length for the scroll bar is the final line y minus 45, with the same top
          // margin used for the text block.
          GameData.drawPanelScroll((top + (GameData.lineHeight * i3)) - 45, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), 10 + GameData.lineHeight * 7, this.scrollPos, bottomY);
          // Title bar x is half the screen width minus 63.
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, armor - 3, false);
          
          // Options are centred on half the screen width; colour index 0 marks the selected one
          // and 1 the rest.
          GameData.drawText(GameData.statsFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, health, selectedIndex == 0 ? 0 : 1, false, true);
          GameData.drawText(GameData.statsSecondOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, health + GameData.rowHeight, selectedIndex == 1 ? 0 : 1, false, true);
          GameData.drawText(GameData.statsThirdOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, health + (2 * GameData.rowHeight), selectedIndex == 2 ? 0 : 1, false, true);
          
          // cursorY must use the same y offsets as the three option draws above; anything outside
          // 0 to 2 lands below displayHeight.
          switch(selectedIndex){
                    case 0:
                        cursorY = health;
                        break;
                    case 1:
                        cursorY = health + GameData.rowHeight;
                        break;
                    case 2:
                        cursorY = health + (2 * GameData.rowHeight);
                        break;

                default:
                    cursorY = GameData.screenHeight + 5;
                    break;
          }
          break;
        }
           
        case 1:
        {
              int j13 = 0;
              int k13 = 0;
              GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
              // Unlike the text screens, this title bar is drawn at x 1 with the flag true and
              // before the list, so the rows paint over it.
              GameData.drawCursor(graphics, 1, armor - 3, true);
              // Cleared every frame, so paused only reports a jump made during this paint.
              paused = false;
              // y is the running row position. The first header is drawn only while at least part
              // of it is above y -20, and it takes 22 px.
              int y = this.scrollPos;
              if(y > -20)
                  drawRowHeader(graphics, y, 16, 0, GameData.firstSectionTitle);
              y += 22;
              // Row 3 uses continue before any y change, so it occupies no space and gets no label
              // or value.
              for(int j = 0; j < activeLabels.length; j++)
              {
                  if(j == 3)
                      continue;
                  // k17 is the value drawn beside the row. -1 marks a row whose prerequisite
                  // upgrades entry is too low, which greys it and hides its price; -2 and -3
                  // come only from rows 34 and 36, and -3 also greys the row; 0 draws no value.
                  int k17 = -1;
                  // Most rows unlock in chains. Rows 6 to 10 need upgrades[1] of 1 to 5
                  // respectively, so with level 3 rows 6, 7 and 8 show values while rows 9 and 10
                  // get -1.
                  switch(j)
                  {
                    case 5: // '\005'
                      k17 = GameData.equipment[1];
                      break;

                    case 6: // '\006'
                      if(GameData.upgrades[1] >= 1)
                          k17 = GameData.equipment[2];
                      break;

                    case 7: // '\007'
                      if(GameData.upgrades[1] >= 2)
                          k17 = GameData.equipment[3];
                      break;

                    case 8: // '\b'
                      if(GameData.upgrades[1] >= 3)
                          k17 = GameData.equipment[4];
                      break;

                    case 9: // '\t'
                      if(GameData.upgrades[1] >= 4)
                          k17 = GameData.equipment[5];
                      break;

                    case 10: // '\n'
                      if(GameData.upgrades[1] >= 5)
                          k17 = GameData.equipment[6];
                      break;

                    case 12: // '\f'
                      if(GameData.upgrades[2] >= 1)
                          k17 = GameData.equipment[7];
                      break;

                    case 13: // '\r'
                      if(GameData.upgrades[3] >= 1)
                          k17 = GameData.equipment[8];
                      break;

                    case 14: // '\016'
                      if(GameData.upgrades[3] >= 2)
                          k17 = GameData.equipment[9];
                      break;

                    case 15: // '\017'
                      if(GameData.upgrades[7] >= 1)
                          k17 = GameData.equipment[10];
                      break;

                    case 16: // '\020'
                      if(GameData.upgrades[7] >= 2)
                          k17 = GameData.equipment[11];
                      break;

                    case 17: // '\021'
                      if(GameData.upgrades[4] >= 1)
                          k17 = GameData.equipment[12];
                      break;

                    case 18: // '\022'
                      if(GameData.upgrades[4] >= 2)
                          k17 = GameData.equipment[13];
                      break;

                    case 19: // '\023'
                      if(GameData.upgrades[4] >= 3)
                          k17 = GameData.equipment[14];
                      break;

                    case 20: // '\024'
                      // Row 20 also needs equipment[20] above zero, not just the level.
                      if(GameData.upgrades[8] >= 1 && GameData.equipment[20] > 0)
                          k17 = GameData.equipment[15];
                      break;

                    case 22: // '\026'
                      if(GameData.upgrades[9] >= 1)
                          k17 = GameData.equipment[21];
                      break;

                    case 23: // '\027'
                      if(GameData.upgrades[9] >= 2)
                          k17 = GameData.equipment[22];
                      break;

                    case 24: // '\030'
                      if(GameData.upgrades[9] >= 3)
                          k17 = GameData.equipment[23];
                      break;

                    case 26: // '\032'
                      if(GameData.upgrades[5] >= 1)
                          k17 = GameData.armorLevel;
                      break;

                    case 27: // '\033'
                      if(GameData.upgrades[5] >= 2)
                          k17 = GameData.shieldLevel;
                      break;

                    case 28: // '\034'
                      if(GameData.upgrades[6] >= 1)
                          k17 = GameData.equipment[19];
                      break;

                    case 30: // '\036'
                      k17 = GameData.equipment[16];
                      break;

                    case 31: // '\037'
                      k17 = 0;
                      break;

                    case 32: // ' '
                      k17 = 0;
                      break;

                    case 34: // '"'
                      // Row 34 gives -2 while equipment[20] is zero or less and -3 (greyed)
                      // otherwise.
                      k17 = GameData.equipment[20] <= 0 ? -2 : -3;
                      break;

                    case 35: // '#'
                      // Row 35 shows one less than equipment[20]: 3 gives 2, and 0 gives -1,
                      // which greys the row as if locked.
                      k17 = GameData.equipment[20] - 1;
                      break;

                    case 36: // '$'
                      // Row 36 turns to -3 (greyed) once upgrades[0] reaches 1.
                      k17 = GameData.upgrades[0] < 1 ? -2 : -3;
                      break;

                    case 37: // '%'
                      k17 = GameData.equipment[17];
                      break;

                    case 38: // '&'
                      k17 = GameData.equipment[18];
                      break;

                    case 39: // '\''
                      k17 = GameData.extraLives;
                      break;

                    case 41: // ')'
                      k17 = GameData.moneyBonusPercent;
                      break;

                    case 42: // '*'
                      // Rows 42 to 50 show upgrades entries directly, in the index order 1,
                      // 2, 3, 7, 4, 5, 6, 8, 9.
                      k17 = GameData.upgrades[1];
                      break;

                    case 43: // '+'
                      k17 = GameData.upgrades[2];
                      break;

                    case 44: // ','
                      k17 = GameData.upgrades[3];
                      break;

                    case 45: // '-'
                      k17 = GameData.upgrades[7];
                      break;

                    case 46: // '.'
                      k17 = GameData.upgrades[4];
                      break;

                    case 47: // '/'
                      k17 = GameData.upgrades[5];
                      break;

                    case 48: // '0'
                      k17 = GameData.upgrades[6];
                      break;

                    case 49: // '1'
                      k17 = GameData.upgrades[8];
                      break;

                    case 50: // '2'
                      k17 = GameData.upgrades[9];
                      break;

                    // Rows not listed, such as the rows that precede section headers, show no
                    // value.
                    default:
                      k17 = 0;
                      break;
                  }
                  
                  // Only rows between y -10 and displayHeight are drawn, but the cursor and scroll
                  // updates below still run for rows that are off screen.
                  if(y > -10 && y < GameData.screenHeight)
                  {
                      int l17;
                      // Colour 2 greys the row when its price in levelFlags exceeds money (rows
                      // up to 40) or supplies (rows above 40), when k17 is -1 or -3, or when row 31
                      // or 32 has a zero price. Example: row 12 priced 50 with 40 money is
                      // greyed.
                      if(j <= 40 && levelFlags[j] > GameData.money || j > 40 && GameData.supplies < levelFlags[j] || k17 == -1 || (k17 == -3 || (j == 31 || j == 32) && levelFlags[j] == 0))
                          l17 = 2;
                      else
                          l17 = 1;
                      // The selected row is drawn in colour 0; if it is greyed, it is redrawn in
                      // colour 2 while blinkCounter is above 2, so it alternates between the two.
                      if(j == selectedIndex)
                      {
                          GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, 0, false, false);
                          if(l17 == 2 && GameData.blinkCounter > 2)
                              GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, 2, false, false);
                      } else
                      {
                          GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, l17, false, false);
                      }
                      if(cellValues[j] > 0)
                      {
                          // k19 moves the icon left by one more 8 px step for each extra digit of
                          // k17: 1 digit gives 14, 2 give 22, 3 give 30 and 4 or more give 38. For
                          // example k17 = 250 puts the icon at width - 69. Zero or negative k17
                          // keeps 0.
                          GameData.sprite.setFrame(32);
                          int k19 = 0;
                          if(k17 > 0)
                              if(k17 <= 9)
                                  k19 = 14;
                              else
                              if(k17 <= 99)
                                  k19 = 14 + 8;
                              else
                              if(k17 <= 999)
                                  k19 = (14 + 8) + 8;
                              else
                                  k19 = ((14 + 8) + 8) + 8;
                          GameData.sprite.setPosition((GameData.canvas.getWidth() - 39) - k19, y - 7);
                          GameData.sprite.paint(graphics);
                      }
                      // Prices and values appear when the row has a positive price and is not
                      // locked; rows 31 and 32 always take this branch, even with a zero price.
                      if(levelFlags[j] > 0 && k17 != -1 || j == 31 || j == 32)
                      {
                          // A price of exactly 77777 suppresses the price text but still lets the
                          // value beside it be drawn.
                          if(levelFlags[j] != 77777)
                          {
                              String s18;
                              // Rows below 40 show the bare price, while rows 40 and above append
                              // the "#S" code.
                              if(j < 40)
                                  s18 = String.valueOf(levelFlags[j]);
                              else
                                  s18 = new StringBuffer().append(String.valueOf(levelFlags[j])).append("#S").toString();
                              // measure the text so it can be right-aligned
                              GameData.measureOnly = true;
                              // The measuring pass uses width 200 and x 0. Its lastTextWidth gives
                              // i19 = screen width - 7 - text width, so each price ends 7 px from
                              // the right edge.
                              GameData.drawText(s18, graphics, 200, 0, y, 0, false, false);
                              int i19 = (GameData.canvas.getWidth() - 7) - GameData.textWidth;
                              if(j == selectedIndex)
                              {
                                  GameData.drawText(s18, graphics, GameData.canvas.getWidth(), i19, y, 0, false, false);
                                  if(l17 == 2 && GameData.blinkCounter > 2)
                                      GameData.drawText(s18, graphics, GameData.canvas.getWidth(), i19, y, 2, false, false);
                              } else
                              {
                                  GameData.drawText(s18, graphics, GameData.canvas.getWidth(), i19, y, l17, false, false);
                              }
                          }
                          // Values are drawn at a fixed x of width - 33, greyed when the row is;
                          // the last flag is true only for row 41.
                          if(k17 != 0)
                              Clock.drawValue(k17, graphics, (GameData.canvas.getWidth() - 33), y + 1, l17 != 2 ? 0 : 2, true, j == 41);
                      }
                  }
                  
                  // Keeps the selection reachable. A row above the screen pulls content down three
                  // rows and sets paused, and a row in the top 60 px pulls it one row, both capped
                  // at baseScroll + 15. A row below the screen pushes up three rows and sets
                  // paused, and one in the bottom 30 px pushes up one row.
                  if(j == selectedIndex)
                  {
                      cursorY = y;
                      if(y < 0)
                      {
                          scrollOffset += GameData.rowHeight * 3;
                          if(scrollOffset > baseScroll + 15)
                              scrollOffset = baseScroll + 15;
                          paused = true;
                      } else
                      if(y < 60)
                      {
                          scrollOffset += GameData.rowHeight;
                          if(scrollOffset > baseScroll + 15)
                              scrollOffset = baseScroll + 15;
                      } else
                      if(y > GameData.canvas.getHeight())
                      {
                          scrollOffset -= GameData.rowHeight * 3;
                          paused = true;
                      } else
                      if(y > GameData.canvas.getHeight() - 30)
                          scrollOffset -= GameData.rowHeight;
                  }
                  // section headers follow these rows
                  if(j == 4)
                  {
                      // Rows that precede a header advance y by 37 - rowHeight instead of
                      // rowHeight (22 px when rowHeight is 15). The header is drawn 22 px above
                      // the new y, and only if that new y is below the top and the header top is
                      // above the screen bottom.
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 4, GameData.secondSectionTitle);
                  }
                  else
                  if(j == 11)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 8, GameData.thirdSectionTitle);
                  }
                  else
                  if(j == 21)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 27, GameData.fourthSectionTitle);
                  }
                  else
                  if(j == 25)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 25, GameData.fifthSectionTitle);
                  }
                  else
                  if(j == 29)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 26, GameData.sixthSectionTitle);
                  }
                  else
                  if(j == 33)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 28, GameData.seventhSectionTitle);
                  }
                  else
                  if(j == 40)
                  {
                      if((y += 37 - GameData.rowHeight) > 0 && y - 22 < GameData.canvas.getHeight())
                          drawRowHeader(graphics, y - 22, 16, 23, GameData.eighthSectionTitle);
                  }
                  else
                      y += GameData.rowHeight;
              }

              // j15 is where the list ended, so j15 - scrollPos is its full length.
              int j15 = y;
              // The thumb length is the track height divided by how many tracks the list spans,
              // using integer division. The track is the screen height minus baseScroll + 9.
              // Example: screen 320, baseScroll 25 gives track 286; a list of 900 spans 3 tracks,
              // so the thumb is 95, then clamped between 10 and track - 20.
              int k15 = (GameData.canvas.getHeight() - (baseScroll + 9)) / ((j15 - scrollPos) / (GameData.canvas.getHeight() - (baseScroll + 9)));
              if(k15 > (GameData.canvas.getHeight() - (baseScroll + 9)) - 20)
                  k15 = (GameData.canvas.getHeight() - (baseScroll + 9)) - 20;
              if(k15 < 10)
                  k15 = 10;
              int i16 = 0;
              if(k15 < GameData.canvas.getHeight())
              {
                  int j16 = 0;
                  // When the list extends past the screen, the thumb offset scales the scrolled
                  // distance into the free track space, with a floor of -9. Example: scrollPos
                  // -300, track 286, thumb 95, list 900, screen 320 gives 300 × 191 / 580 = 98. A
                  // list that fits puts the thumb at the bottom of the track.
                  if(j15 > GameData.canvas.getHeight())
                  {
                      j16 = (-scrollPos * ((GameData.canvas.getHeight() - (baseScroll + 9)) - k15)) / ((j15 - scrollPos) - GameData.canvas.getHeight());
                      if(j16 < -9)
                          j16 = -9;
                  } else
                  {
                      j16 = (GameData.canvas.getHeight() - (baseScroll + 9)) - k15;
                  }
                  // The bar is drawn only when the list is taller than the screen or already
                  // scrolled: a 4 px black strip at the right edge, then a 2 px accent thumb
                  // offset from the track top.
                  if(j15 > GameData.canvas.getHeight() || scrollPos < 0)
                  {
                      graphics.setColor(0, 0, 0);
                      graphics.fillRect(GameData.canvas.getWidth() - 4, 0, 4, GameData.canvas.getHeight());
                      graphics.setColor(GameData.barRed, GameData.barGreen, GameData.barBlue);
                      graphics.fillRect(GameData.canvas.getWidth() - 3, (baseScroll + 9) + j16, 2, k15);
                  }
              }
              // Header tiles repeat across displayWidth at baseScroll - 4. Anchor 20 is TOP|LEFT
              // in MIDP Graphics.
              for(int k16 = 0; k16 < GameData.screenWidth; k16 += GameData.headerTile.getWidth())
                  graphics.drawImage(GameData.headerTile, k16, baseScroll - 4, 20);
  
              // The top band is drawn after the rows so that rows scrolled under it are hidden. It
              // consists of a fill, a darker border and lighter highlight lines along its top and
              // left edges.
              graphics.setColor(150, 66, 66);
              graphics.fillRect(0, 0, GameData.canvas.getWidth() - 1, baseScroll - 5);
              graphics.setColor(130, 45, 45);
              graphics.drawRect(0, 0, GameData.canvas.getWidth() - 1, baseScroll - 5);
              graphics.setColor(170, 90, 90);
              graphics.drawLine(1, 1, GameData.canvas.getWidth(), 1);
              graphics.drawLine(1, 1, 1, baseScroll - 6);
              // Money and supplies summary, centred at y 6 inside the band.
              GameData.drawText(new StringBuffer().append(GameData.pointsLabel).append(": ").append(String.valueOf(GameData.money)).append("  ").append(GameData.creditsLabel).append(": ").append(String.valueOf(GameData.supplies)).toString(), graphics, GameData.canvas.getWidth(), GameData.canvas.getWidth() / 2, 6, 0, false, true);
              ammo = 0;
  
            break;
          }
        case 2:
        {
          int l4 = 0;
          
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          
          // The text block margin of rowHeight * 3 + 10 leaves space for the two options under the
          // text.
          l4 = GameData.drawTextBlock(winLoseText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);
      
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(l4, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, bottomY);
          ammo = l4 + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, armor - 3, false);
          
          // The first option sits one rowHeight below the text; the second sits two rowHeights
          // plus 2 px below it.
          health = l4 + GameData.rowHeight;
          if(this.state == 2 && selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          } 
          GameData.drawText(GameData.dialogFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight, selectedIndex == 0 ? 0 : 1, false, true);
          GameData.drawText(GameData.dialogSecondOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + (GameData.rowHeight << 1) + 2, selectedIndex == 1 ? 0 : 1, false, true);
          
          // These offsets must match the two option draws above, or the cursor will sit between
          // rows.
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameData.rowHeight;
                   break;
               case 1:
                   cursorY = l4 + (GameData.rowHeight << 1) + 2;
                   break;

              default:
                  cursorY = GameData.screenHeight + 5;
                  break;
          }
          break;
        }
        case 3:
        case 5:
        case 6:
        {
            int l4 = 0;
            
            
            GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
            
            // each of these screens shows its own text
            switch(this.state){
                case 3:
                    // All three help screens share the same margin and layout and differ only in
                    // the text passed here.
                    l4 = GameData.drawTextBlock(GameData.amountOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);
                    break;
                case 5:
           
                    l4 = GameData.drawTextBlock(GameData.rateOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);
                    break;
                case 6:
 
                    l4 = GameData.drawTextBlock(GameData.bonusOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);
                    break;
                default:
                    break;
            }
            
            GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
            GameData.drawPanelScroll(l4, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, bottomY);
            // ammo covers four rows here because the three options are each shifted 10 px lower
            // than on the other text screens.
            ammo = l4 + (GameData.rowHeight << 2) + 10;
            GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, armor - 3, false);
            
            // The auto-select test uses l4 + rowHeight, while the first option is drawn 10 px
            // lower at l4 + rowHeight + 10.
            health = l4 + GameData.rowHeight;
            if(selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
                selectedIndex = 0;
            } 
            
            // screen 6 uses a different first option
            if(state == 6)
                GameData.drawText(GameData.helpAltFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
            else
                GameData.drawText(GameData.helpFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
                
            // Options go at one, two and three rowHeights plus 10 below the text; cursorY below
            // repeats the same offsets.
            GameData.drawText(GameData.helpSecondOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + (GameData.rowHeight << 1) + 10, selectedIndex == 1 ? 0 : 1, false, true);
            GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight * 3 + 10, selectedIndex == 2 ? 0 : 1, false, true);
            
            
            switch(selectedIndex){
                 case 0:
                     cursorY = l4 + GameData.rowHeight + 10;
                     break;
                 case 1:
                    cursorY = l4 + (GameData.rowHeight << 1) + 10;
                     break;
                 case 2:
                    cursorY = l4 + GameData.rowHeight * 3 + 10;
                     break;

                default:
                    cursorY = GameData.screenHeight + 5;
                    break;
        }
           break;
      }
      case 4:
      {
          int l4 = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // State 4 shows GameData.infoText with a single back option, so selectedIndex 0 is the
          // only value that places the cursor on a row.
          l4 = GameData.drawTextBlock(GameData.infoText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(l4, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, bottomY);
          ammo = l4 + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, armor - 3, false);

          health = l4 + GameData.rowHeight;
          if(this.state == 4 && selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameData.rowHeight + 10;
                   break;

              default:
                  cursorY = GameData.screenHeight + 5;
                  break;
         }
          
          break;
      }
      case 7:
      {
          int l4 = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // Same layout as state 4, but the text comes from this instance's infoText instead
          // of GameData.
          l4 = GameData.drawTextBlock(infoText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, bottomY, true, false, false);


          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(l4, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, bottomY);
          ammo = l4 + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, armor - 3, false);

          health = l4 + GameData.rowHeight;
          if(this.state == 7 && selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, l4 + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = l4 + GameData.rowHeight + 10;
                   break;

              default:
                  cursorY = GameData.screenHeight + 5;
                  break;
         }
      
        break;
      }
      case 8:
        {
          int l4 = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // The margin grows with saveSlotCount, one rowHeight per item plus one for the back row,
          // so the list fits under the text.
          l4 = GameData.drawTextBlock(GameData.listTitleText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), (GameData.saveSlotCount + 1) * GameData.rowHeight + 10, this.scrollPos, 7, bottomY, true, false, false);
          
          // ammo is the y below the back row: saveSlotCount + 2 rows plus 10 px under the text.
          ammo = l4 + (GameData.rowHeight * (2 + GameData.saveSlotCount)) + 10;
          
          // Like state 1, the title bar is drawn at x 0 before the rows, so the rows paint over
          // it.
          GameData.drawCursor(graphics, 0, armor - 3, true);
  
          health = l4 + GameData.rowHeight;
          if(this.state == 8 && selectedIndex == -1 && health < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
         
          // Item i sits i + 1 rows below the text. Items whose y + 10 has not passed bottomY
          // are skipped, and each entry must be a String or the cast throws.
          for(int i = 0; i < GameData.saveSlotCount; i++){
              if(l4 + (GameData.rowHeight * (i + 1)) + 10 > bottomY)
                  GameData.drawText((String)GameData.saveSlotNames.elementAt(i), graphics, GameData.canvas.getWidth(), 5, l4 + (GameData.rowHeight * (i+1)), selectedIndex == i ? 0 : 1, false, false);
          }
  
          // The back row follows the items and is selected when selectedIndex equals
          // saveSlotCount.
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), 5, l4 + (GameData.rowHeight * (GameData.saveSlotCount + 1)), selectedIndex == GameData.saveSlotCount ? 0 : 1, false, false);
          
          // The overlay pass comes after the list rows, so it paints on top of any row drawn
          // beneath it.
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(l4, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), (GameData.saveSlotCount + 1) * GameData.rowHeight + 10, this.scrollPos, bottomY);
          
          if(selectedIndex <= GameData.saveSlotCount){ // make sure we're in range
              cursorY = l4 + (GameData.rowHeight * (selectedIndex + 1));
          }else {
              cursorY = GameData.screenHeight + 5; // off screen
          }
          // scroll down
          if(cursorY > GameData.canvas.getHeight() - 20 && selectedIndex > 1)
              scrollOffset -= GameData.lineHeight * 3;
          // scroll up
          else if (cursorY < bottomY + 20){
              scrollOffset += GameData.lineHeight * 3;
              // stop at the top of the list
              if(scrollOffset > bottomY){ 
                  scrollOffset = bottomY;
              }
          }
          break;
        }
  
      }
   }

    /*
     * Turns key presses into selection and scroll changes for menus drawn on GameData.canvas, and
     * applies bought offers. Each key code is checked both through
     * getGameAction and against GameData's alternative up and down key codes, so either the D-pad or
     * number keys work. Vertical keys either step selectedIndex or shift scrollOffset by twice
     * GameData.scrollStep. startScroll adds the offer amounts to GameData.money and supplies, copies
     * them to the player, saves to slot 20, switches to state 4, and asks for a repaint.
     */
    /**
     * Handles UP/DOWN keys. In state 8 the selection wraps between 0 and
     * {@code labelCount}; otherwise the keys scroll the panel when its content
     * is taller than the canvas, or move the selection.
     */
    private void handleVerticalKey(int action, int labelCount) {
        int gameAction = GameData.canvas.getGameAction(action);
        // Keys that are neither UP nor DOWN pass through both tests and change nothing.
        if (gameAction != Canvas.UP
                && action != GameData.keyUp
                && action != GameData.navKeyA
                && action != GameData.keyAltSlot2) {
            if (gameAction == Canvas.DOWN
                    || action == GameData.keyDown
                    || action == GameData.keyDown2
                    || action == GameData.keyAltSlot3) {
                // Here the range is 0 to labelCount inclusive, so with labelCount 4, DOWN at 4
                // wraps to 0.
                if (state == 8) {
                    selectedIndex++;
                    if (selectedIndex > labelCount) {
                        selectedIndex = 0;
                        return;
                    }
                } else {
                    // With scrollStep 3, one DOWN press moves scrollOffset by 6 and leaves the
                    // selection alone.
                    if (ammo > GameData.canvas.getHeight()) {
                        scrollOffset -= GameData.scrollStep << 1;
                        return;
                    }
                    // Without scrolling, the selection stops at labelCount instead of wrapping.
                    if (selectedIndex < labelCount) {
                        selectedIndex++;
                    }
                }
            }
        } else if (state == 8) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = labelCount;
                return;
            }
        } else {
            // UP also scrolls when the selection is already at 0.
            if (ammo <= GameData.canvas.getHeight() && selectedIndex > 0) {
                selectedIndex--;
                return;
            }
            scrollOffset += GameData.scrollStep << 1;
            if (scrollOffset > bottomY) {
                scrollOffset = bottomY;
                return;
            }
        }
    }

    /**
     * Move selection in response to UP/DOWN keys (number or D-pad).
     * Optionally wraps at both ends of {@code activeLabels}, skips empty slots
     * and never stops on index 3.
     */
    private void moveSelection(int action, boolean wrap) {
        if (GameData.canvas.getGameAction(action) == Canvas.UP
                || action == GameData.keyUp
                || action == GameData.navKeyA
                || action == GameData.keyAltSlot2) {
            selectedIndex--;
            if (selectedIndex < 0) {
                // With wrap false, UP at 0 stays at 0.
                selectedIndex = wrap ? activeLabels.length - 1 : 0;
            }
            // Empty labels are skipped in the same direction, wrapping around whatever the wrap
            // flag says.
            while (activeLabels[selectedIndex].equals("")) {
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = activeLabels.length - 1;
            }
            // This runs after the empty-label skip, so index 2 is not checked again for being
            // empty.
            if (selectedIndex == 3) selectedIndex = 2;
        } else if (GameData.canvas.getGameAction(action) == Canvas.DOWN
                || action == GameData.keyDown
                || action == GameData.keyDown2
                || action == GameData.keyAltSlot3) {
            selectedIndex++;
            if (selectedIndex > activeLabels.length - 1) {
                selectedIndex = wrap ? 0 : activeLabels.length - 1;
            }
            while (activeLabels[selectedIndex].equals("")) {
                selectedIndex++;
                if (selectedIndex > activeLabels.length - 1) selectedIndex = 0;
            }
            // DOWN from 2 lands on 5, passing over 3 and 4.
            if (selectedIndex == 3) selectedIndex = 5;
        }
    }

    /** Apply bought offer {@code direction}: 1 money, 3 chips (supplies), any other both. */
    public final void startScroll(int direction) {
        GameData.scrollOnKey = false;

        switch (direction) {
            case 1:
                GameData.money += exchangeAmount;
                // Self-assignment leaves supplies as they are: offer 1 adds only money, 3 only
                // supplies, and any other value adds both.
                GameData.supplies = GameData.supplies;
                break;
            case 3:
                GameData.money = GameData.money;
                GameData.supplies += bonusPoints;
                break;
            default:
                GameData.money += exchangeRate;
                GameData.supplies += comboCount;
                break;
        }

        // The player takes the new totals, not the amounts just added.
        GameData.clock.player.money = GameData.money;
        GameData.clock.player.supplies = GameData.supplies;
        GameData.clock.player.extraLives = GameData.extraLives;

        GameData.saveToSlot(20);
        scrollPos       = bottomY;
        state           = 4;
        // -1 is outside every label index until a key handler changes it.
        selectedIndex   = -1;
        GameData.canvas.repaint();
    }

    /** A bought offer was not paid: the pending purchase is dropped and the list shows again. */
    public final void purchaseFailed() {
        GameData.scrollOnKey = false;
        state = 4;
        selectedIndex = -1;
        GameData.canvas.repaint();
    }

    protected final void handleKey(int keyCode) {
        if (state == 7 && (keyCode == GameData.keyBack || keyCode == GameData.extraKeyA || keyCode == GameData.keyAltSlot5 || keyCode == -11)) {
            handleKey(GameData.keyFire);
            return;
        }

        if (keyCode == GameData.keySelect || keyCode == GameData.keySelect2 || keyCode == GameData.keyAltSlot6) {
            handleKey(GameData.keyFire);
            return;
        }

        int keyEnter = GameData.canvas.getGameAction(keyCode);
        if (GameData.scrollOnKey) {
            startScroll(GameData.offerIndex);
        }
        switch (state) {
            case 0: //menu
                handleVerticalKey(keyCode, 2);
                break;
            case 2:
                handleVerticalKey(keyCode, 1);
                break;
            case 3:
            case 5:
            case 6:
                handleVerticalKey(keyCode, 2);
                break;
            case 1:
                if (paused) {
                    break;
                }
                moveSelection(keyCode, true);
                break;
            case 4:
                break;
            case 7:
                handleVerticalKey(keyCode, 0);
                break;
            case 8:
                handleVerticalKey(keyCode, GameData.saveSlotCount);
                break;
            default:
                handleVerticalKey(keyCode, 1);
        }
        if (keyCode == GameData.keyUp || keyCode == GameData.navKeyA || keyCode == GameData.keyAltSlot2 || keyEnter == Canvas.UP) {
            dirty = true;
            frameTick = 0;
        } else if (keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3 || keyEnter == Canvas.DOWN) {
            scrollingDown = true;
            frameTick = 0;
        }

        if (keyEnter == Canvas.FIRE || keyCode == GameData.keyFire || keyCode == GameData.keyFire2
                || keyCode == GameData.keyAltSlot4
                || ((keyCode == GameData.keyAccept || keyCode == GameData.keyAccept2
                || keyCode == GameData.keyAccept3) && state == 1)) {
            switch (state) {
                case 0:
                    switch (selectedIndex) {
                        case 0: // zapusk igri
                            lives = scrollPos;
                            thread = null;
                            GameData.canvas.startScreen(false, true, false);
                            break;
                        case 1: // upgrade screen
                            state = 1;
                            selectedIndex = 0;
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            new Message(5, 0L, "briefing.mid");
                            GameData.canvas.repaint();
                            return;
                        case 2: // Opcii
                            Clock.fromMenu = true;
                            GameData.canvas.startScreen(
                                    false, false, true);
                            GameData.saveIntOption(
                                    "options", 4, GameData.deviceType);
                            GameData.saveBoolOption(
                                    "options", 14, GameData.graphicsLow);
                            GameData.canvas.nextScreen = 10;
                            GameData.canvas.targetPanelX = -176;
                            GameData.canvas.nextItems = GameData.canvas.continueItems;
                            GameData.canvas.currentItems = GameData.canvas.statusLines;
                            GameData.canvas.nextSelection = 0;
                            break;
                    }
                    break;
                // upgrade screen
                case 1:
                    // ok
                    if (selectedIndex == this.itemNames.length - 1 || keyCode == GameData.keyAccept || keyCode == GameData.keyAccept2 || keyCode == GameData.keyAccept3) {
                        if (bonusActive) {
                            thread = null;
                            GameData.gameState = 2;
                            GameData.prepareRun();
                            GameData.clock.init(true);
                            GameData.clock.player.resetStats();
                            GameData.clock.player.maxHealth = 5 + GameData.shieldLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= 1 ? 2 : 0);
                            GameData.clock.begin();
                            return;
                        }// exchange
                        else {
                            if (GameData.clock.player != null) {
                                GameData.clock.player.resetStats();
                                GameData.clock.player.maxHealth = 5 + GameData.shieldLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= '\u0001' ? 2 : 0);
                                GameData.saveToSlot(20);
                            }
                            cursorY = GameData.boxTop + 5;
                            armor = GameData.boxTop + 5;
                            state = 2;
                            selectedIndex = -1;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            new Message(2, 0L, "briefing.mid");
                            GameData.canvas.repaint();
                            return;
                        }
                    } else if (selectedIndex == 0) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 3;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    } else if (selectedIndex == 1) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 5;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    } else if (selectedIndex == 2) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    if (selectedIndex == 3) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    break;
                // exchange screen
                case 2:
                    switch (selectedIndex) {
                        case 0:
                            // after several games the stored activation code is verified
                            if (level >= 5) {
                                int storedCode = GameData.loadIntOption("temp", 2, 0);
                                int codeValid = 0;
                                if (storedCode != 0 && GameData.platform == 3) {
                                    String deviceId = DeviceInfo.getImei();
                                    if (deviceId != null) {
                                        String digits = "";
                                        for (int i = 0; i < deviceId.length(); i++) {
                                            switch (deviceId.charAt(i)) {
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
                                                    digits = new StringBuffer().append(digits).append(deviceId.charAt(i)).toString();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        int shifted = Integer.parseInt(digits.substring(digits.length() - 7)) + 80000000;
                                        String shiftedText = String.valueOf(shifted);
                                        int serial = Integer.parseInt(new StringBuffer()
                                                .append(shiftedText.substring(0, 3)).append("6").append(shiftedText.substring(3, 8))
                                                .toString(), 10);
                                        if (GameData.savedCode != serial) {
                                            GameData.saveIntOption("temp", 1, serial);
                                            GameData.savedCode = serial;
                                        }
                                    } else {
                                        GameData.savedCode = GameData.loadIntOption("temp", 1, 0);
                                    }
                                    if (GameData.savedCode > 0) {
                                        String serialText = String.valueOf(GameData.savedCode);
                                        long number = Integer.parseInt(new StringBuffer()
                                                .append(serialText.substring(1, 3)).append(serialText.substring(4)).toString(), 10);
                                        String numberText = String.valueOf(number);
                                        if (numberText.length() < 7) {
                                            int i = 0;
                                            for (; i <= 7 - numberText.length(); numberText = new StringBuffer().append("0")
                                                    .append(numberText).toString(), i++) {}
                                        }
                                        long digitSum = Integer.parseInt(numberText.substring(0, 1))
                                                + Integer.parseInt(numberText.substring(1, 2))
                                                + Integer.parseInt(numberText.substring(2, 3))
                                                + Integer.parseInt(numberText.substring(3, 4))
                                                + Integer.parseInt(numberText.substring(4, 5))
                                                + Integer.parseInt(numberText.substring(5, 6))
                                                + Integer.parseInt(numberText.substring(6, 7));
                                        long mix = (digitSum * 829L + 673L) & 0xffL;
                                        long code = number ^ 0x42785bL;
                                        code = code ^ mix;
                                        code = code ^ (mix << 8);
                                        code = code ^ (mix << 16);
                                        code = ((code << 3) << 3) + 7162L;
                                        String expected;
                                        if (String.valueOf(code).length() >= 8) {
                                            expected = String.valueOf(code).substring(0, 8);
                                        } else {
                                            expected = String.valueOf(code);
                                        }
                                        if (expected.substring(1, 4).compareTo(String.valueOf(storedCode).substring(1, 4)) == 0) {
                                            codeValid = 1;
                                        }
                                    }
                                }
                                int propertyMismatch = 0;
                                try {
                                    int[] propertyKey = {77, 73, 68, 108, 101, 116, 45, 49};
                                    String keyName = "";
                                    for (int i = 0; i < propertyKey.length; i++) {
                                        keyName = new StringBuffer().append(keyName).append((char) propertyKey[i]).toString();
                                    }
                                    String appProperty = GameData.midlet.getAppProperty(keyName);
                                    if (appProperty != null) {
                                        int checksum = 0;
                                        for (int i = 0; i < appProperty.length(); i++) {
                                            checksum += appProperty.charAt(i);
                                        }
                                        propertyMismatch = checksum != 3280 && checksum != 3231 ? 1 : 0;
                                        if (propertyMismatch == 0) {
                                            propertyKey[7]++;
                                            String nextKey = "";
                                            for (int i = 0; i < propertyKey.length; i++) {
                                                nextKey = new StringBuffer().append(nextKey).append((char) propertyKey[i]).toString();
                                            }
                                            if (GameData.midlet.getAppProperty(nextKey) != null) {
                                                propertyMismatch = 1;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {}
                                if (propertyMismatch != 0) {
                                    Clock.tampered = true;
                                    Clock.bonusSeed = GameData.random(5, 25) * 25;
                                }
                                if (codeValid == 0) {
                                    thread = null;
                                    GameData.canvas.startScreen(false, true, false);
                                    if (GameData.savedSlot != -1) {
                                        GameData.prepareSlot(selectedIndex);
                                        Clock.reset();
                                        GameData.canvas.currentScreen = 9;
                                        GameData.canvas.selectedIndex = -1;
                                        GameData.canvas.currentItems = GameData.canvas.registrationItems;
                                        GameData.canvas.targetScrollY = GameData.canvas.maxScrollY;
                                        GameData.canvas.scrollY = GameData.canvas.maxScrollY;
                                        return;
                                    }
                                    GameData.canvas.currentScreen = 16;
                                    GameData.canvas.buildCountryList();
                                    GameData.canvas.currentItems = GameData.canvas.nextItems;
                                    return;
                                }
                            }
                            thread = null;
                            GameData.clock.load(false, true, false, true, level++);
                            GameData.clock.player.resetStats();
                            GameData.clock.player.maxHealth = 5 + GameData.shieldLevel + GameData.armorLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
                            GameData.clock.player.shield = 0;
                            GameData.clock.player.resetPosition();
                            GameData.clock.player.spawn();
                            Clock.scoreSeed = GameData.random(5, 25) * 25;
                            Clock.bonusSeed = GameData.random(5, 25) * 25;
                            winLoseText = null;
                            return;
                        case 1:
                            state = 1;
                            selectedIndex = 0;
                            new Message(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            GameData.canvas.repaint();
                            return;
                    }
                    break;
                // equipment sheets
                case 3:
                case 5:
                case 6:
                    switch (selectedIndex) {
                        case 0:
                            if (GameData.saveSlotsExist || (GameData.slotChecksums[GameData.savedSlot]
                                    == GameData.slotSalts[GameData.savedSlot] + 255 << 3)) {
                                switch (state) {
                                    case 3:
                                        new Message(10, 0L, GameData.offerNumber);
                                        return;
                                    case 5:
                                        new Message(11, 0L, GameData.offerNumber);
                                        return;
                                    case 6:
                                        new Message(12, 0L, GameData.offerNumber);
                                        break;
                                }
                            }
                            return;
                        case 1:
                            GameData.prepareSlot(GameData.savedSlot);
                            GameData.canvas.buildCountryList();
                            frameCounter = state;
                            state = 8;
                            selectedIndex = GameData.savedSlot;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            GameData.canvas.repaint();
                            return;
                        case 2:
                            switch (state) {
                                case 3:
                                    selectedIndex = 0;
                                    break;
                                case 5:
                                    selectedIndex = 1;
                                    break;
                                case 6:
                                    selectedIndex = 2;
                                    break;
                            }
                            state = 1;
                            new Message(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            GameData.canvas.repaint();
                            return;
                    }
                    break;
                case 4:
                    switch (selectedIndex) {
                        case 0:
                            state = 1;
                            selectedIndex = GameData.offerIndex - 1;
                            new Message(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            GameData.canvas.repaint();
                            return;
                    }
                    break;
                case 7:
                    switch (selectedIndex) {
                        // back
                        case 0:
                            state = 1;
                            selectedIndex = extraCount;
                            scrollPos = savedScroll;
                            scrollOffset = savedScroll;
                            GameData.canvas.repaint();
                            return;
                    }
                    break;
                // slot selection
                case 8:
                    if (selectedIndex < GameData.saveSlotCount) {
                        GameData.prepareSlot(selectedIndex);
                        layoutLabels();
                        countFilled();
                        if (GameData.saveSlotsExist
                                || (GameData.slotChecksums[GameData.savedSlot]
                                == GameData.slotSalts[GameData.savedSlot] + 255 << 3)) {
                            state = frameCounter;
                            selectedIndex = -1;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            GameData.canvas.repaint();
                        }
                        return;
                    }
                    if (GameData.savedSlot == -1) {
                        state = 1;
                        selectedIndex = extraCount;
                        scrollPos = savedScroll;
                        scrollOffset = savedScroll;
                    } else {
                        state = frameCounter;
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    GameData.canvas.repaint();
                    return;
            }
        }

        if (state == 1 && (keyCode == GameData.keyInfo || keyCode == GameData.keyInfo2)) {
            switch (selectedIndex) {
                case 0:
                    if (GameData.savedSlot == -1) {
                        frameCounter = 3;
                        extraCount = selectedIndex;
                        state = 8;

                    } else {
                        state = 3;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 1:
                    if (GameData.savedSlot == -1) {
                        frameCounter = 5;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 5;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 2:
                    if (GameData.savedSlot == -1) {
                        frameCounter = 6;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 3:
                    if (GameData.savedSlot == -1) {
                        frameCounter = 6;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                default:
                    if (selectedIndex < itemNames.length - 1) {
                        state = 7;
                        extraCount = selectedIndex;
                        String priceText = "~#r" + GameData.priceLabel + " " + String.valueOf(levelFlags[selectedIndex]) + "#C";
                        if (levelFlags[extraCount] != 77777) {
                            if (extraCount == 30 || extraCount == 12 || extraCount == 26
                                    || extraCount == 27 || extraCount == 28 || extraCount == 31 || extraCount == 32) {
                                if (cellValues[extraCount] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(GameData.upgradeLabel).append(" ").append(String.valueOf((levelFlags[extraCount] * 100) / (100 - (10 * cellValues[extraCount])))).append("#C").toString();
                                }
                            } else {
                                if (cellValues[extraCount] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(GameData.upgradeLabel).append(" ").append(String.valueOf(levelFlags[extraCount] + cellValues[extraCount])).append("#C").toString();
                                }
                            }
                        } else {
                            priceText = "";
                        }
                        infoText = GameData.replaceToken("[X]", this.descriptions[extraCount], priceText);
                        int count = 0;
                        int j = 0;

                        count = Stats.baseLevel();
                        j = Stats.bonusLevel();
                        int plasma = (Stats.rating(count) << 1) + 1;
                        int glass = (Stats.rating(7) << 1) + 1;
                        int plasma_installed = (Stats.rating(10) << 1) + 1;
                        int glass_installed = (Stats.rating(19) << 1) + 1;

                        int armor_2 = Stats.attackRating(GameData.clock.player);
                        int armorLevel = Stats.defenseRating(GameData.clock.player);
                        int armor_3 = (Stats.speedRating(GameData.clock.player) << 1) + 1;

                        int armor_4 = (GameData.upgrades[5] >= '\u0003' ? 5 : 4);
                        int armor_5 = (GameData.upgrades[5] >= '\u0003' ? 5 : 4);
                        int armor_6 = (GameData.upgrades[6] >= '\u0004' ? 7 : 5);
                        int shield = (GameData.upgrades[5] >= '\u0003' ? 5 : 8);
                        int shield_2 = (GameData.upgrades[5] >= '\u0003' ? 3 : 6);
                        int shield_3 = (GameData.upgrades[5] >= '\u0003' ? 3 : 5);
                        defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
                        infoText = GameData.replaceToken("[X01]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X02]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X051]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X052]", this.infoText, 11);
                        infoText = GameData.replaceToken("[X053]", this.infoText, 14);
                        infoText = GameData.replaceToken("[X054]", this.infoText, 17);
                        infoText = GameData.replaceToken("[X06]", this.infoText, count);
                        infoText = GameData.replaceToken("[X07]", this.infoText, j);
                        infoText = GameData.replaceToken("[X08]", this.infoText, plasma);
                        infoText = GameData.replaceToken("[X09]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X10]", this.infoText, 3);
                        infoText = GameData.replaceToken("[X11]", this.infoText, 32);
                        infoText = GameData.replaceToken("[X12]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X13]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X14]", this.infoText, glass);
                        infoText = GameData.replaceToken("[X15]", this.infoText, 10);
                        infoText = GameData.replaceToken("[X16]", this.infoText, plasma_installed);
                        infoText = GameData.replaceToken("[X17]", this.infoText, 19);
                        infoText = GameData.replaceToken("[X18]", this.infoText, glass_installed);
                        infoText = GameData.replaceToken("[X19]", this.infoText, armor_2);
                        infoText = GameData.replaceToken("[X20]", this.infoText, armor_3);
                        infoText = GameData.replaceToken("[X21]", this.infoText, armorLevel);
                        infoText = GameData.replaceToken("[X211]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X212]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X213]", this.infoText, 11);
                        infoText = GameData.replaceToken("[X214]", this.infoText, 18);
                        infoText = GameData.replaceToken("[X215]", this.infoText, 21);
                        infoText = GameData.replaceToken("[X22]", this.infoText, 8);
                        infoText = GameData.replaceToken("[X23]", this.infoText, 15);
                        infoText = GameData.replaceToken("[X24]", this.infoText, 25);
                        infoText = GameData.replaceToken("[X25]", this.infoText, armor_4);
                        infoText = GameData.replaceToken("[X26]", this.infoText, armor_5);
                        infoText = GameData.replaceToken("[X27]", this.infoText, armor_6);
                        infoText = GameData.replaceToken("[X271]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X272]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X273]", this.infoText, 4);
                        infoText = GameData.replaceToken("[X274]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X28]", this.infoText, shield);
                        infoText = GameData.replaceToken("[X29]", this.infoText, shield_2);
                        infoText = GameData.replaceToken("[X30]", this.infoText, shield_3);
                        infoText = GameData.replaceToken("[X31]", this.infoText, 4);
                        infoText = GameData.replaceToken("[X32]", this.infoText, 2);
                        infoText = GameData.replaceToken("[X33]", this.infoText, 45);
                        infoText = GameData.replaceToken("[X34]", this.infoText, 25);
                        infoText = GameData.replaceToken("[X35]", this.infoText, 30);
                        infoText = GameData.replaceToken("[X36]", this.infoText, defaultCosts);
                        infoText = GameData.replaceToken("[X37]", this.infoText, 3);
                        infoText = GameData.replaceToken("[X51]", this.infoText, 15);
                        infoText = GameData.replaceToken("[X52]", this.infoText, 5);
                        selectedIndex = 0;
                        savedScroll = scrollOffset;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        armor = GameData.boxTop + 5;
                        cursorY = GameData.boxTop + 5;
                    }
            }
        }
        if (keyCode == GameData.keyRight || keyCode == GameData.keyRight2
                || keyCode == GameData.keySelect
                || keyCode == GameData.keySelect2
                || keyCode == GameData.keyAltSlot6) {
            if (state == 1) {
                switch (selectedIndex) {
                    case 0:
                        if (GameData.savedSlot == -1) {
                            frameCounter = 3;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 1:
                        if (GameData.savedSlot == -1) {
                            frameCounter = 5;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 2:
                        if (GameData.savedSlot == -1) {
                            frameCounter = 6;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 3:
                        if (GameData.savedSlot == -1) {
                            frameCounter = 6;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        if (GameData.upgrades[1]
                                >= selectedIndex - 5) {
                            if (GameData.money
                                    >= levelFlags[selectedIndex]) {
                                char oldValue = GameData.equipment[selectedIndex - 4];
                                char oldExaclt = GameData.equipment[selectedIndex - 4];
                                GameData.equipment[selectedIndex - 4] += 10;
                                int limit = 99;
                                if (selectedIndex == 7 || selectedIndex == 8) {
                                    limit = GameData.upgrades[0] >= '\u0001' ? 99 : 40;
                                } else if (selectedIndex == 9 || selectedIndex == 10) {
                                    limit = GameData.upgrades[0] >= '\u0001' ? 99 : 10;
                                }
                                if (GameData.equipment[selectedIndex - 4] > limit) {
                                    GameData.equipment[selectedIndex - 4] = (char) limit;
                                }
                                int additional = GameData.equipment[selectedIndex - 4] - oldValue;
                                // a value that wrapped around is put back
                                if (GameData.equipment[selectedIndex - 4]
                                        < oldExaclt) {
                                    GameData.equipment[selectedIndex - 4] = oldExaclt;
                                    break;
                                }
                                GameData.money -= levelFlags[selectedIndex] * additional / 10;
                            }
                        }
                        break;
                    case 12:
                        if (GameData.upgrades[2]
                                >= '\u0001') {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 13:
                    case 14:
                        if (GameData.upgrades[3]
                                >= selectedIndex - 12) {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 15:
                    case 16:
                        if (GameData.upgrades[7]
                                >= selectedIndex - 14) {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 17:
                    case 18:
                    case 19:
                        if (GameData.upgrades[4]
                                >= selectedIndex - 16) {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 20:
                        if (GameData.upgrades[8]
                                >= '\u0001') {
                            if (GameData.equipment[20]
                                    >= '\u0001') {
                                if (GameData.money >= levelFlags[selectedIndex]) {
                                    GameData.equipment[selectedIndex - 5]++;
                                    GameData.money -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 22:
                    case 23:
                    case 24:
                        if (GameData.upgrades[9]
                                >= selectedIndex - 21) {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[selectedIndex - 1]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 26:
                        if (GameData.upgrades[5]
                                >= '\u0001') {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                if (GameData.armorLevel < (GameData.upgrades[5] >= '\u0003' ? 5 : 4)) {
                                    GameData.armorLevel++;
                                    GameData.hitPoints++;
                                    GameData.money -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 27:
                        if (GameData.upgrades[5]
                                >= '\u0002') {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                if (GameData.shieldLevel < (GameData.upgrades[5] >= '\u0003' ? 5 : 4)) {
                                    GameData.shieldLevel++;
                                    GameData.hitPoints++;
                                    GameData.money -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 28:
                        if (GameData.upgrades[6]
                                >= '\u0001') {
                            if (GameData.money >= levelFlags[selectedIndex]) {
                                GameData.equipment[19]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 30:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            GameData.equipment[16]++;
                            GameData.money -= levelFlags[selectedIndex];
                        }
                        break;
                    case 31:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            GameData.hitPoints = 5 + GameData.shieldLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= '\u0001' ? 2 : 0);
                            GameData.shield = GameData.maxShield;
                            if (bonusActive) {
                                if (GameData.clock.player != null) {
                                    GameData.clock.player.setHealth(GameData.hitPoints);
                                    GameData.clock.player.shield = GameData.clock.player.maxShield;
                                }
                            }
                            GameData.money -= levelFlags[selectedIndex];
                        }
                        break;

                    case 32:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            if (bonusActive) {
                                if (GameData.units != null) {
                                    for (int i = 0; i < GameData.units.size(); i++) {
                                        if (((Player2) GameData.units.elementAt(i)).friendly) {
                                            int value = ((Player2) GameData.units.elementAt(i)).health;
                                            if (value > 0) {
                                                ((Player2) GameData.units.elementAt(i)).setHealth(((Player2) GameData.units.elementAt(i)).maxHealth);
                                            }
                                        }
                                    }
                                    GameData.money -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 34:
                        if (GameData.money
                                >= levelFlags[selectedIndex]) {
                            if (GameData.equipment[20]
                                    == '\u0000') {
                                GameData.equipment[20]++;
                                GameData.money -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 35:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            if (GameData.equipment[20] >= '\u0001') {
                                if (GameData.equipment[20] < '\u0005') {
                                    GameData.equipment[20]++;
                                    GameData.money -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 36:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[0] == '\u0000') {
                                GameData.upgrades[0]++;
                                GameData.money -= levelFlags[selectedIndex];
                                GameData.hitPoints += 2;
                                GameData.clock.player.refresh();
                                GameData.refreshHud(false, false, false);
                            }
                        }
                        break;
                    case 37:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            GameData.equipment[17]++;
                            GameData.money -= levelFlags[selectedIndex];
                        }
                        break;
                    case 38:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            GameData.equipment[18]++;
                            GameData.money -= levelFlags[selectedIndex];
                        }
                        break;
                    case 39:
                        if (GameData.money >= levelFlags[selectedIndex]) {
                            GameData.extraLives++;
                            GameData.money -= levelFlags[selectedIndex];
                        }
                        break;
                    // chip
                    case 41:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.moneyBonusPercent < 15) {
                                GameData.moneyBonusPercent += 5;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 42:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[1] < '\b') {
                                GameData.upgrades[1]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 43:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[2] < '\u0005') {
                                GameData.upgrades[2]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 44:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[3] < '\u0002') {
                                GameData.upgrades[3]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 45:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[7] < '\u0002') {
                                GameData.upgrades[7]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 46:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[4] < '\u0003') {
                                GameData.upgrades[4]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 47:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[5] < '\u0003') {
                                GameData.upgrades[5]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 48:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[6] < '\u0004') {
                                GameData.upgrades[6]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 49:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[8] < '\u0003') {
                                GameData.upgrades[8]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 50:
                        if (GameData.supplies >= levelFlags[selectedIndex]) {
                            if (GameData.upgrades[9] < '\u0003') {
                                GameData.upgrades[9]++;
                                GameData.supplies -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                }
                updatePrices(false);
            }
        }

        if ((keyCode == GameData.keyLeft || keyCode == GameData.keyLeft2)
                && state == 1) {
            switch (selectedIndex) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (GameData.upgrades[1]
                            >= selectedIndex - 5) {
                        char k = GameData.minEquipment[selectedIndex - 4];
                        char i = GameData.equipment[selectedIndex - 4];
                        int lowered = i - 10 < k ? (int) k : i - 10;
                        GameData.equipment[selectedIndex - 4] = (char) lowered;
                        int change = GameData.equipment[selectedIndex - 4] - i;
                        GameData.money -= levelFlags[selectedIndex] * change / 10;
                    }
                    break;
                case 12:
                    if (GameData.upgrades[2] >= '\u0001') {
                        char k = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < k) {
                            GameData.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += levelFlags[selectedIndex];
                    }
                    break;
                case 13:
                case 14:
                    if (GameData.upgrades[3] >= selectedIndex - 12) {
                        char k = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < k) {
                            GameData.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += levelFlags[selectedIndex];
                    }
                    break;
                case 15:
                case 16:
                    if (GameData.upgrades[7] >= selectedIndex - 14) {
                        char k = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < k) {
                            GameData.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += levelFlags[selectedIndex];
                    }
                    break;
                case 17:
                case 18:
                case 19:
                    if (GameData.upgrades[4] >= selectedIndex - 16) {
                        char k = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < k) {
                            GameData.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += levelFlags[selectedIndex];
                    }
                    break;
                case 20:
                    if (GameData.upgrades[8] >= '\u0001') {
                        if (GameData.equipment[20] >= '\u0001') {
                            char k = GameData.minEquipment[selectedIndex - 5];
                            if (GameData.equipment[selectedIndex - 5] - 1 < k) {
                                GameData.equipment[selectedIndex - 5] = k;
                                break;
                            }
                            GameData.equipment[selectedIndex - 5]--;
                            GameData.money += levelFlags[selectedIndex];
                        }
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    if (GameData.upgrades[9] >= selectedIndex - 21) {
                        char k = GameData.minEquipment[selectedIndex - 1];
                        if (GameData.equipment[selectedIndex - 1] - 1 < k) {
                            GameData.equipment[selectedIndex - 1] = k;
                            break;
                        }
                        GameData.equipment[selectedIndex - 1]--;
                        GameData.money += levelFlags[selectedIndex];
                    }
                    break;
            }
            updatePrices(false);
        }
        GameData.canvas.repaint();
    }

    protected final void releaseKey(int keyCode) {
        int keyEnter = GameData.canvas.getGameAction(keyCode);
        if (keyCode == GameData.keyUp || keyCode == GameData.navKeyA || keyCode == GameData.keyAltSlot2 || keyEnter == Canvas.UP) {
            dirty = false;
            frameTick = 0;
        } else if (keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3 || keyEnter == Canvas.DOWN) {
            scrollingDown = false;
            frameTick = 0;
        }
    }

}
