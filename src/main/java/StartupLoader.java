import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StartupLoader implements Runnable {
    private AppContext context = null;
    /**
     * Chooses the screen paint draws. 0 is the labelled stats table with three options, 1 is the
     * priced row list, 2 is winLoseText with two options, 3, 5 and 6 are offer texts with three
     * options, 4 and 7 are texts with a single back option, and 8 is the country list. Any
     * other value draws nothing.
     */
    public int state = 0;
    private int offerState = 0;
    /**
     * Upper limit for scrollOffset when scrolling up, and the value scrollPos is reset to by
     * applyOffer.
     */
    private int scrollLimit;
    private static int level = 0;
    public int scrollPos = 0;
    public int scrollOffset = 0;
    private int contentBottom = 0;
    private int shownCursorY = 0;
    private int cursorY = 0;
    private int bonusPercent = 0;
    private int returnRow = 0;
    /**
     * The amounts of the three bought offers (coins; coins and chips; chips): layoutLabels computes
     * them from GameData.money, and applyOffer adds them to GameData.money and GameData.supplies
     * when an offer is bought.
     */
    private static int coinOfferCoins = 0;
    private static int comboOfferCoins = 0;
    private static int chipOfferChips = 0;
    private static int comboOfferChips = 0;
    private boolean listJumped = false;
    public static int baseScroll = 25;
    private static int summaryScroll = 0;
    // Clock.currentTime at the end of the last level: the next level's time is counted from it
    private static long levelStart = 0L;
    /**
     * The coins at the end of the level before the money bonus: shown in the summary, and
     * subtracted from GameData.money for the bonus row.
     */
    private static int coinsBeforeBonus = 0;
    public int selectedIndex = 0;
    private boolean openedFromPause = false;
    private int costSpareRepair = 10;
    private int costFlamethrower = 10;
    private int costHullArmor = 10;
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
     * other used indices hold absolute amounts subtracted from the matching prices, so
     * the two groups never share an index.
     */
    private int[] discounts;
    private int[] prices = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private String defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
    public Thread thread;
    private boolean upHeld = false;
    private boolean downHeld = false;
    private int heldTicks = 0;
    private int cursorRow = 0;
    private int cursorColumn = 0;
    /**
     * Holds the score at the time discounts were last drawn or cleared, so a later drop below a
     * tier limit can be detected and the discounts wiped.
     */
    private long discountScore = 0L;
    /**
     * Each value here is a multiplier in tenths: 10 means full price, and 10 minus a discount
     * gives the reduced rate. For example, a discount of 3 makes a cost 7 and takes 30% off.
     */
    private int costHeavyArmor = 10;
    private int costRepairKit = 10;
    private int costFullRepair = 10;
    private int costAllyRepair = 10;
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
    private int optionsTop = 0;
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
        int inComment = 0;
        for (int idx = 0; idx < GameData.langText.length(); idx++) {
            if (idx == 0 && GameData.langText.charAt(idx) == ';') {
                inComment = 1;
            }
            if (GameData.langText.charAt(idx) == '\n') {
                if (idx != 0 && idx != 1) {
                    if (inComment == 0) {
                        GameData.langLine = GameData.langText.substring(0, idx - 1);
                        GameData.langText = GameData.langText.substring(idx + 1);
                        return idx;
                    }
                    inComment = 0;
                    GameData.langText = GameData.langText.substring(idx + 1);
                    idx = -1;
                } else {
                    GameData.langText = GameData.langText.substring(idx + 1);
                    inComment = 0;
                    idx = -1;
                }
            }
        }
        return -1;
    }

    public final void loadLanguage(String tag) {
        if (GameData.langFromStore) {
            GameData.langText = this.context.getBootstrap().getTextReader()
                    .read(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        } else {
            GameData.langText = GameData.readTextFile(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        }
        for (int idx = 0; idx < this.exchangeOffers.length; idx++) {
            for (; this.exchangeOffers[idx].equals(""); idx++)
                ;
            if (readLangLine() == -1)
                return;
            this.exchangeOffers[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.itemNames.length; idx++) {
            for (; this.itemNames[idx].equals(""); idx++)
                ;
            if (readLangLine() == -1)
                return;
            this.itemNames[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.shortItemNames.length; idx++) {
            for (; this.shortItemNames[idx].equals(""); idx++)
                ;
            if (readLangLine() == -1)
                return;
            this.shortItemNames[idx] = GameData.langLine;
        }
        for (int idx = 0; idx < this.descriptions.length; idx++) {
            for (; this.descriptions[idx].equals(""); idx++)
                ;
            if (readLangLine() == -1)
                return;
            this.descriptions[idx] = GameData.langLine;
        }
        GameData.langText = null;
        System.gc();
    }

    public final void run() {
        while (this.thread != null && this.thread.isAlive()) {
            int redraw = 0;
            if (!this.listJumped) {
                this.heldTicks++;
            }
            long currentTimeMillis = System.currentTimeMillis();
            int targetOffset;
            if (this.state == 1) {
                targetOffset = this.cursorY + (this.scrollOffset - this.scrollPos);
            } else {
                targetOffset = this.cursorY;
            }
            if (Math.abs(this.shownCursorY - targetOffset) > 0) {
                if (Math.abs(this.shownCursorY - targetOffset) > 2) {
                    this.shownCursorY += (targetOffset - this.shownCursorY) / 2;
                } else {
                    this.shownCursorY = this.cursorY;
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
                if (this.contentBottom != 0 && this.contentBottom < GameData.minScrollHeight && prevScroll > this.scrollPos) {
                    this.scrollPos = prevScroll;
                }
                redraw = 1;
            }
            if (redraw != 0) {
                GameData.canvas.repaint();
            }
            if (this.state != 8) {
                if (this.upHeld) {
                    if (this.heldTicks > 7) {
                        if (this.contentBottom == 0) {
                            if (this.heldTicks % 2 == 1 && !this.listJumped) {
                                moveSelection(GameData.keyUp, false);
                                GameData.canvas.repaint();
                            }
                        } else {
                            this.scrollOffset += 10;
                            if (this.scrollOffset > this.scrollLimit) {
                                this.scrollOffset = this.scrollLimit;
                            }
                        }
                    }
                } else if (this.downHeld && this.heldTicks > 7) {
                    if (this.contentBottom == 0) {
                        if (this.heldTicks % 2 == 1 && !this.listJumped) {
                            moveSelection(GameData.keyDown, false);
                            GameData.canvas.repaint();
                        }
                    } else {
                        this.scrollOffset -= 10;
                        if (this.contentBottom < GameData.canvas.getHeight()) {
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
        this.discounts = new int[60];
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
        if ((coinOfferCoins = (coinOfferCoins = GameData.money / 10 << 2) - coinOfferCoins % 10) < 400) {
            coinOfferCoins = 400;
        }
        if (coinOfferCoins > 2100) {
            coinOfferCoins = 2100;
        }
        if ((comboOfferCoins = (comboOfferCoins = GameData.money / 10 << 1) - comboOfferCoins % 10) < 250) {
            comboOfferCoins = 250;
        }
        if (comboOfferCoins > 1200) {
            comboOfferCoins = 1200;
        }
        chipOfferChips = (level < 20 ? 7 : 8) + GameData.extraBonusPoints;
        comboOfferChips = (level < 20 ? 3 : 4) + GameData.extraCombo;
        coinOfferCoins += GameData.extraExchangeAmount;
        comboOfferCoins += GameData.extraExchangeRate;
        this.itemNames[0] = GameData.replaceToken("[X]", this.exchangeOffers[0], coinOfferCoins);
        this.itemNames[1] = GameData.replaceToken("[X]", this.exchangeOffers[1], comboOfferCoins);
        this.itemNames[1] = GameData.replaceToken("[Y]", this.itemNames[1], comboOfferChips);
        this.itemNames[2] = GameData.replaceToken("[X]", this.exchangeOffers[2], chipOfferChips);
        this.shortItemNames[0] = GameData.replaceToken("[X]", this.exchangeOffers[3], coinOfferCoins);
        this.shortItemNames[1] = GameData.replaceToken("[X]", this.exchangeOffers[4], comboOfferCoins);
        this.shortItemNames[1] = GameData.replaceToken("[Y]", this.shortItemNames[1], comboOfferChips);
        this.shortItemNames[2] = GameData.replaceToken("[X]", this.exchangeOffers[5], chipOfferChips);
        GameData.amountOfferText = GameData.replaceToken("[X]", GameData.amountOfferTemplate, coinOfferCoins);
        GameData.rateOfferText = GameData.replaceToken("[X]", GameData.rateOfferTemplate, comboOfferCoins);
        GameData.rateOfferText = GameData.replaceToken("[Y]", GameData.rateOfferText, comboOfferChips);
        GameData.bonusOfferText = GameData.replaceToken("[X]", GameData.bonusOfferTemplate, chipOfferChips);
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

    public final void startLevel(int levelIndex, boolean fromPause, boolean restart, boolean resume) {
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
        if (fromPause || restart || resume) {
            GameData.freeResources();
        }
        System.gc();
        this.scrollLimit = GameData.canvas.getHeight() > 210 ? GameData.topImage.getHeight() + GameData.bottomBar.getHeight()
                : GameData.bottomBar.getHeight();
        this.scrollPos = this.scrollLimit;
        this.scrollOffset = this.scrollLimit;
        level = levelIndex;
        GameData.clock.currentLevel = levelIndex; // the level the briefing starts: what a save holds and the grid's Back resumes
        winLoseText = GameData.replaceToken("[N]", GameData.briefingText, levelIndex + 1);
        this.openedFromPause = fromPause;
        for (int idx = 0; idx < GameData.minEquipment.length; idx++) {
            GameData.minEquipment[idx] = GameData.equipment[idx];
        }
        if (fromPause) {
            this.selectedIndex = 0;
            this.state = 1;
            new Message(5, 0L, "briefing.mid");
            this.scrollPos = baseScroll + 15;
            this.scrollOffset = baseScroll + 15;
        } else if (restart) {
            this.state = 2;
            this.selectedIndex = -1;
            this.scrollPos = this.scrollLimit;
            this.scrollOffset = this.scrollLimit;
            GameData.hitPoints = 5 + GameData.armorLevel + GameData.heavyArmorLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
            GameData.loadLevel(levelIndex, null);
            if (GameData.skipBriefing) {
                this.state = 2;
                this.selectedIndex = 0;
                handleKey(GameData.keyFire);
                return;
            }
            new Message(5, 0L, "briefing.mid");
        } else {
            this.state = 0;
            this.selectedIndex = -1;
            if (resume) {
                this.scrollPos = summaryScroll;
                this.scrollOffset = summaryScroll;
            } else {
                int baseCost = 5 + GameData.armorLevel + GameData.heavyArmorLevel;
                int bonusCost = GameData.upgrades[0] >= '\u0001' ? 2 : 0;
                if (GameData.hitPoints > (baseCost + bonusCost << 1) / 3) {
                    GameData.money += GameData.hitPoints << 1;
                }
                coinsBeforeBonus = GameData.money;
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
                GameData.levelTime = (int) ((Clock.currentTime - levelStart) / 25);
                GameData.gameTime = (int) (Clock.currentTime / 25);
                levelStart = Clock.currentTime;
                GameData.kills = GameData.clock.player.kills;
                GameData.levelScore = GameData.score = GameData.clock.player.score;
                GameData.hitPoints = 5 + GameData.armorLevel + GameData.heavyArmorLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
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
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
        // shown (and its keys taken) only now that the screen above is set up
        GameData.gameState = 4;
        GameData.canvas.repaint();
    }

    /*
     * Builds the shop's price table in prices and draws the shop's row headers. updatePrices reads
     * upgrade levels, unit energy, money bonus and score from GameData, and reads and sets the discount
     * timer in Clock. From these it writes every purchasable entry into prices, using 77777
     * for entries that cannot be bought. Discounts live in the discounts array and persist between
     * calls. They are redrawn only once Clock.currentTime has moved more than discountInterval
     * past Clock.lastDiscountTime. drawRowHeader paints one 16-pixel bar with an icon and a label
     * using the shared GameData sprites and screen.
     */
    // Recomputes the shop prices; 77777 marks an entry that cannot be bought.
    // With full set, prices are scaled by score tier and random discounts are applied.
    private void updatePrices(boolean full) {
        // This draw runs before lastDiscountTime is advanced, which happens only inside the full
        // branch below. Clearing all entries first drops every active discount, including the
        // absolute ones, before new tenths are drawn for the seven multiplier-priced goods.
        if (Clock.currentTime - Clock.lastDiscountTime > discountInterval) {
            for (int i = 0; i < this.discounts.length; i++) {
                this.discounts[i] = 0;
            }
            if (GameData.random(0, 6) == 0) {
                this.discounts[30] = GameData.random(2, 6);
            }
            if (GameData.random(0, 5) == 0) {
                this.discounts[12] = GameData.random(2, 6);
            }
            if (GameData.random(0, 7) == 0) {
                this.discounts[26] = GameData.random(1, 5);
            }
            if (GameData.random(0, 8) == 0) {
                this.discounts[27] = GameData.random(1, 4);
            }
            if (GameData.random(0, 7) == 0) {
                this.discounts[28] = GameData.random(2, 6);
            }
            if (GameData.random(0, 3) == 0) {
                this.discounts[31] = GameData.random(3, 7);
            }
            if (GameData.random(0, 4) == 0) {
                this.discounts[32] = GameData.random(2, 6);
            }
        }
        // The multipliers are recomputed on every call from the stored discounts, so a discount
        // lasts until the array is cleared.
        this.costSpareRepair = 10 - this.discounts[30];
        this.costFlamethrower = 10 - this.discounts[12];
        this.costHullArmor = 10 - this.discounts[26];
        this.costHeavyArmor = 10 - this.discounts[27];
        this.costRepairKit = 10 - this.discounts[28];
        this.costFullRepair = 10 - this.discounts[31];
        this.costAllyRepair = 10 - this.discounts[32];
        int i;
        int j;
        int k;

        // Hull armor starts at 110 and heavy armor at 250. Each level already owned adds a fixed step, and
        // the step is smaller once upgrades[5] reaches 3.
        k = 110;
        j = 250;
        // Example: upgrades[5] is 0 and armorLevel is 2, so the price is 110 + 40 + 40 = 190.
        // With costHullArmor 7 it becomes 190 * 7 / 10 = 133.
        int step = 40 - (GameData.upgrades[5] < 3 ? 0 : 25);
        for (i = 0; i < GameData.armorLevel; i++) {
            k += step;
        }
        k = (k * this.costHullArmor) / 10;
        // The armor cap is 4 levels, or 5 once upgrades[5] is at least 3. Reaching the cap
        // makes the item unbuyable.
        if (GameData.armorLevel == (GameData.upgrades[5] < 3 ? 4 : 5)) {
            k = 77777;
        }

        // Example: heavyArmorLevel 1 with the full step gives 250 + 100 = 350 at costHeavyArmor 10.
        step = 100 - (GameData.upgrades[5] < 3 ? 0 : 25);
        for (i = 0; i < GameData.heavyArmorLevel; i++) {
            j += step;
        }
        j = (j * this.costHeavyArmor) / 10;
        if (GameData.heavyArmorLevel == (GameData.upgrades[5] < 3 ? 4 : 5)) {
            j = 77777;
        }
        // Repair is a flat 100 scaled by costRepairKit, so it is 100 with no discount and 80 with a
        // discount of 2.
        i = (100 * this.costRepairKit) / 10;
        this.prices[26] = k;
        this.prices[27] = j;
        this.prices[28] = i;
        this.prices[12] = (60 * this.costFlamethrower) / 10;
        // The base grows with the hull and heavy armor levels owned, plus 2 once upgrades[0] is at
        // least 1. Example: heavy armor 1, hull armor 2, upgrades[0] 0 and the factor 8 give 8 * 8 = 64,
        // times costSpareRepair 10 / 10 = 64.
        this.prices[30] = (this.costSpareRepair
                * ((GameData.upgrades[5] < 3 ? 8 : 5)
                * (5 + GameData.heavyArmorLevel + GameData.armorLevel + (GameData.upgrades[0] < 1 ? 0 : 2)))) / 10;
        // This uses the same level sum as above minus GameData.shieldBase. Example: a sum of 8
        // and shieldBase 3 give 6 * 5 = 30 at full cost.
        this.prices[31] = (this.costFullRepair
                * ((GameData.upgrades[5] < 3 ? 6 : 3)
                * (5 + GameData.heavyArmorLevel + GameData.armorLevel + (GameData.upgrades[0] < 1 ? 0 : 2) - GameData.shieldBase))) / 10;
        this.prices[32] = 0;

        // The crew price is the total missing energy of friendly units that are still alive. When
        // the workshop was not opened from a running level or there is no unit list, it stays 0.
        if (this.openedFromPause && GameData.units != null) {
            for (k = 0; k < GameData.units.size(); k++) {
                if (((Player2) GameData.units.elementAt(k)).friendly
                        && ((Player2) GameData.units.elementAt(k)).health > 0) {
                    this.prices[32] += ((Player2) GameData.units.elementAt(k)).maxHealth
                            - ((Player2) GameData.units.elementAt(k)).health;
                }
            }
            // Each missing energy point costs 5, or 3 once upgrades[5] is at least 3. For
            // example, 12 missing points give 60.
            i = (GameData.upgrades[5] < 3 ? 5 : 3) * this.prices[32];
            this.prices[32] = i;
        }
        // This scaling runs even when the sum was skipped, which leaves 0 unchanged.
        this.prices[32] = (this.prices[32] * this.costAllyRepair) / 10;

        // The price uses integer division, so a bonus of 10 gives 9 + 1 * 3 = 12 and 0 to 4 give
        // 9 - 3 = 6. From a bonus of 15 on the entry is unbuyable.
        this.prices[41] = 9 + ((GameData.moneyBonusPercent / 5) - 1) * 3;
        if (GameData.moneyBonusPercent >= 15) {
            this.prices[41] = 77777;
        }

        // The per-level prices repeat the values in defaultCosts. Level 8 marks the upgrade as
        // maxed, and any other level leaves the previous value in place.
        switch (GameData.upgrades[1]) {
        case 0:
            this.prices[42] = 5;
            break;
        case 1:
            this.prices[42] = 7;
            break;
        case 2:
            this.prices[42] = 8;
            break;
        case 3:
            this.prices[42] = 8;
            break;
        case 4:
            this.prices[42] = 9;
            break;
        case 5:
            this.prices[42] = 4;
            break;
        case 6:
            this.prices[42] = 4;
            break;
        case 7:
            this.prices[42] = 4;
            break;
        case 8:
            this.prices[42] = 77777;
        }
        // Example: level 1 gives 3, which is raised to the floor of 4. Level 3 gives 5, and level
        // 5 is the maximum.
        this.prices[43] = 2 + GameData.upgrades[2];
        if (this.prices[43] < 4) {
            this.prices[43] = 4;
        }
        if (GameData.upgrades[2] == 5) {
            this.prices[43] = 77777;
        }
        if (GameData.upgrades[3] == 2) {
            this.prices[44] = 77777;
        } else {
            this.prices[44] = 5;
        }
        // The price rises by 2 per level, so level 0 costs 3 and level 1 costs 5. Level 2 is the
        // maximum.
        this.prices[45] = 3 + (GameData.upgrades[7] << 1);
        if (GameData.upgrades[7] == 2) {
            this.prices[45] = 77777;
        }
        if (GameData.upgrades[4] == 3) {
            this.prices[46] = 77777;
        } else {
            this.prices[46] = 4;
        }
        if (GameData.upgrades[5] == 3) {
            this.prices[47] = 77777;
        } else {
            this.prices[47] = 5;
        }
        if (GameData.upgrades[6] == 4) {
            this.prices[48] = 77777;
        } else {
            this.prices[48] = 5;
        }
        if (GameData.upgrades[8] == 3) {
            this.prices[49] = 77777;
        } else {
            this.prices[49] = 6;
        }
        this.prices[50] = 6;
        if (GameData.upgrades[9] == 3) {
            this.prices[50] = 77777;
        }
        // Entry 34 can be bought only while equipment[20] is 0.
        if (GameData.equipment[20] >= 1) {
            this.prices[34] = 77777;
        } else {
            this.prices[34] = 320;
        }
        // Entry 35 is restored to 150 only when it was previously unbuyable. Otherwise it keeps
        // whatever value it had from the last call.
        if (GameData.equipment[20] == 5) {
            this.prices[35] = 77777;
        } else if (this.prices[35] == 77777) {
            this.prices[35] = 150;
        }

        // Only with full set are tier surcharges, shop-item prices and the absolute discounts
        // computed and applied.
        if (full) {
            // The lowest tier leaves prices unchanged. Higher tiers multiply the upgrade prices
            // and add fixed amounts, and the additions skip entries already marked 77777. Example:
            // at a score of 2000, entry 30 at 64 becomes 64 * 5 / 4 = 80.
            if (GameData.score < tierLimit1) {
                this.prices[30] *= 1;
                this.prices[12] *= 1;
            } else if (GameData.score < tierLimit2) {
                this.prices[30] = (this.prices[30] * 5) / 4;
                this.prices[31] = (this.prices[31] * 6) / 5;
                this.prices[32] = (this.prices[32] * 6) / 5;
                this.prices[12] += 5;
                this.prices[28] += 10;
                if (this.prices[26] != 77777) {
                    this.prices[26] += 25;
                }
                if (this.prices[27] != 77777) {
                    this.prices[27] += 55;
                }
            } else if (GameData.score < tierLimit3) {
                this.prices[30] = (this.prices[30] << 2) / 3;
                this.prices[31] = (this.prices[31] << 2) / 3;
                this.prices[32] = (this.prices[32] << 2) / 3;
                this.prices[12] += 10;
                this.prices[28] += 15;
                if (this.prices[26] != 77777) {
                    this.prices[26] += 45;
                }
                if (this.prices[27] != 77777) {
                    this.prices[27] += 75;
                }
            } else if (GameData.score < tierLimit4) {
                this.prices[30] = (this.prices[30] * 3) / 2;
                this.prices[31] = (this.prices[31] * 3) / 2;
                this.prices[32] = (this.prices[32] << 2) / 3;
                this.prices[12] += 20;
                this.prices[28] += 20;
                if (this.prices[26] != 77777) {
                    this.prices[26] += 95;
                }
                if (this.prices[27] != 77777) {
                    this.prices[27] += 155;
                }
            } else {
                this.prices[30] = this.prices[30] << 1;
                this.prices[31] = this.prices[31] << 1;
                this.prices[32] = (this.prices[32] * 3) / 2;
                this.prices[12] += 35;
                this.prices[28] += 40;
                if (this.prices[26] != 77777) {
                    this.prices[26] += 145;
                }
                if (this.prices[27] != 77777) {
                    this.prices[27] += 245;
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
            // Example: entry 8 at a
            // score of 3000 is 4 * 55 / 3 = 73.
            this.prices[5] = (i * 5) / j;
            this.prices[6] = (i * 15) / j;
            this.prices[7] = (i * 30) / j;
            this.prices[8] = (i * 55) / j;
            this.prices[9] = (i * 70) / j;
            this.prices[10] = (i * 120) / j;
            this.prices[13] = (i * 45) / j;
            this.prices[14] = (i * 320) / j;
            this.prices[15] = (i * 10) / j;
            this.prices[16] = (i * 25) / j;
            this.prices[17] = (i * 35) / j;
            this.prices[18] = (i * 60) / j;
            this.prices[19] = (i * 110) / j;
            this.prices[20] = (i * 170) / j;
            this.prices[22] = (i * 90) / j;
            this.prices[23] = (i * 210) / j;
            this.prices[24] = (i * 420) / j;
            if (this.prices[34] != 77777) {
                this.prices[34] = (i * 320) / j;
            }
            if (this.prices[35] != 77777) {
                this.prices[35] = (i * 150) / j;
            }
            this.prices[36] = (i * 910) / j;
            this.prices[37] = (i * 35) / j;
            this.prices[38] = (i * 120) / j;
            this.prices[39] = (i * 170) / j;

            // dropping back below a tier limit clears the current discounts
            if ((this.discountScore >= tierLimit1 && GameData.score < tierLimit1)
                    || (this.discountScore >= tierLimit2 && GameData.score < tierLimit2)
                    || (this.discountScore >= tierLimit3 && GameData.score < tierLimit3)
                    || (this.discountScore >= tierLimit4 && GameData.score < tierLimit4)
                    || (this.discountScore >= tierLimit5 && GameData.score < tierLimit5)) {
                // Example: discounts drawn at a score of 2600, and the score is now 2400. Since
                // 2600 >= 2500 and 2400 < 2500, all discounts are cleared and the new score is
                // recorded.
                this.discountScore = GameData.score;
                for (i = 0; i < this.discounts.length; i++) {
                    this.discounts[i] = 0;
                }
            }

            // Advancing lastDiscountTime here ends the draw period for both this block and the one
            // at the top of the method.
            if (Clock.currentTime - Clock.lastDiscountTime > discountInterval) {
                Clock.lastDiscountTime = Clock.currentTime;
                this.discountScore = GameData.score;
                if (GameData.random(0, 8) == 0) {
                    // Each absolute discount is a number of tenths of the price just computed.
                    // Example: entry 8 at 73 with a draw of 3 gives 73 * 3 / 10 = 21 off.
                    this.discounts[5] = (this.prices[5] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 5) == 0) {
                    this.discounts[6] = (this.prices[6] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[7] = (this.prices[7] * GameData.random(1, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[8] = (this.prices[8] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[9] = (this.prices[9] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 10) == 0) {
                    this.discounts[10] = (this.prices[10] * GameData.random(1, 4)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[13] = (this.prices[13] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[14] = (this.prices[14] * GameData.random(1, 4)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[15] = (this.prices[15] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[16] = (this.prices[16] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 5) == 0) {
                    this.discounts[17] = (this.prices[17] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[18] = (this.prices[18] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[19] = (this.prices[19] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[20] = (this.prices[20] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[22] = (this.prices[22] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[23] = (this.prices[23] * GameData.random(2, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[24] = (this.prices[24] * GameData.random(2, 4)) / 10;
                }
                if (this.prices[35] != 77777 && GameData.random(0, 6) == 0) {
                    this.discounts[35] = (this.prices[35] * GameData.random(2, 6)) / 10;
                }
                if (GameData.random(0, 6) == 0) {
                    this.discounts[37] = (this.prices[37] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[38] = (this.prices[38] * GameData.random(1, 5)) / 10;
                }
                if (GameData.random(0, 8) == 0) {
                    this.discounts[39] = (this.prices[39] * GameData.random(2, 6)) / 10;
                }
            }
            // Subtraction happens on every full call, so a stored discount keeps applying until it
            // is cleared, even after tier scaling changes the base price.
            this.prices[5] -= this.discounts[5];
            this.prices[6] -= this.discounts[6];
            this.prices[7] -= this.discounts[7];
            this.prices[8] -= this.discounts[8];
            this.prices[9] -= this.discounts[9];
            this.prices[10] -= this.discounts[10];
            this.prices[13] -= this.discounts[13];
            this.prices[14] -= this.discounts[14];
            this.prices[15] -= this.discounts[15];
            this.prices[16] -= this.discounts[16];
            this.prices[17] -= this.discounts[17];
            this.prices[18] -= this.discounts[18];
            this.prices[19] -= this.discounts[19];
            this.prices[20] -= this.discounts[20];
            this.prices[22] -= this.discounts[22];
            this.prices[23] -= this.discounts[23];
            this.prices[24] -= this.discounts[24];
            this.prices[35] -= this.discounts[35];
            this.prices[37] -= this.discounts[37];
            this.prices[38] -= this.discounts[38];
            this.prices[39] -= this.discounts[39];
        }

        // Upgrade level 3 at index 5 cuts hull armor, heavy armor and the repair kit to two thirds after all
        // surcharges. For example, 190 becomes 380 / 3 = 126.
        if (GameData.upgrades[5] >= 3) {
            if (this.prices[26] != 77777) {
                this.prices[26] = (this.prices[26] << 1) / 3;
            }
            if (this.prices[27] != 77777) {
                this.prices[27] = (this.prices[27] << 1) / 3;
            }
            if (this.prices[28] != 77777) {
                this.prices[28] = (this.prices[28] << 1) / 3;
            }
        }

        // The unbuyable mark on entry 35 is reapplied here because a discount may have been
        // subtracted from it above.
        if (GameData.equipment[20] == 5) {
            this.prices[35] = 77777;
        }
        // round prices to multiples of 10 (above 200) or 5 (above 35)
        for (i = 0; i < 40; i++) {
            // Values of 70000 and above are skipped so the 77777 mark survives. Above 200 a price
            // rounds to a multiple of 10, with a remainder of 6 or more rounding up, so 206
            // becomes 210 and 205 becomes 200. From 36 to 200 it rounds to a multiple of 5, with a
            // remainder of 3 or more rounding up, so 73 becomes 75. Entries of 35 and below are
            // left unchanged.
            if (this.prices[i] < 70000) {
                if (this.prices[i] > 200) {
                    if (this.prices[i] % 10 >= 6) {
                        this.prices[i] += 10;
                    }
                    this.prices[i] -= this.prices[i] % 10;
                } else if (this.prices[i] > 35) {
                    if (this.prices[i] % 5 >= 3) {
                        this.prices[i] += 5;
                    }
                    this.prices[i] -= this.prices[i] % 5;
                }
            }
        }
        // Any negative price from index 4 on is turned into the unbuyable mark, while indices 0 to
        // 3 are exempt.
        for (i = 4; i < this.prices.length; i++) {
            if (this.prices[i] < 0) {
                this.prices[i] = 77777;
            }
        }
    }

    /**
     * This paints a 16-pixel-tall bar at height y across the screen width minus 4. It draws a
     * darker outline, then lighter top and left lines that give a raised edge.
     */
    private static void drawRowHeader(Graphics g, int y, int i, int icon, String label) {
        g.setColor(110, 35, 35);
        g.fillRect(0, y, GameData.canvas.getWidth() - 4, 16); // 16 pix tall
        g.setColor(90, 25, 25);
        g.drawRect(0, y, GameData.canvas.getWidth() - 4, 16);
        g.setColor(130, 45, 45);
        g.drawLine(1, y, GameData.canvas.getWidth() - 3, y);
        g.drawLine(1, y, 1, (y + 16) - 1);
        GameData.sprite.setFrame(icon);
        // Icon frame 0 is drawn 3 pixels higher than the other frames.
        if(icon == 0){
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
     * band. Each call also leaves layout results in fields (cursorY, optionsTop, contentBottom, scrollOffset,
     * listJumped and sometimes selectedIndex), so those fields describe the last frame painted.
     */
    public final void paint(Graphics graphics)
    {
      // labelWidth: the widest label so far, so that the values line up in a second column
      int statsTextBottom = 0, row = 0, labelWidth = 0;
      
  
      switch(state){
        case 0:
        {
          // First background pass. The same call is repeated after the scrolled content with the
          // last flag set instead of the first, so whatever that second pass draws lands on top of
          // the text.
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          
          // The top margin of 10 + 7 lineHeights reserves room for the title bar area; the
          // returned y is where the text ended after scrolling.
          statsTextBottom = GameData.drawTextBlock(statsText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), 10 + GameData.lineHeight * 7, this.scrollPos, 7, scrollLimit, true, false, false);
          // The title goes one line below the text block. Its returned y becomes top, and every
          // row below is placed at top plus a multiple of lineHeight.
          int top = GameData.drawText(new StringBuffer().append("#f ").append(GameData.statsTitle).toString(), graphics, GameData.canvas.getWidth(), 7, statsTextBottom + GameData.lineHeight, 1, false, false);
          // row counts lines below top. Rows 1 to 4 and 6 (plus 7 when level > 1) hold fixed
          // labels, and row 5 is left blank.
          row = 1;
          labelWidth = 0;
          // All labels are drawn at x 7 before any value, because the value column x (labelWidth + 8)
          // depends on the widest label, read back from GameData.textWidth after each draw.
          GameData.drawText(GameData.levelLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight, 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(GameData.summaryCoinsLabel, graphics, GameData.canvas.getWidth(), 7, top + (GameData.lineHeight << 1), 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          // The label embeds GameData.moneyBonusPercent; with 25 it reads as the label, a space, then "25%:".
          GameData.drawText(new StringBuffer().append(GameData.summaryBonusLabel).append(" ").append(String.valueOf(GameData.moneyBonusPercent)).append("%:").toString(), graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 3, 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(GameData.summaryChipsLabel, graphics, GameData.canvas.getWidth(), 7, top + (GameData.lineHeight << 2), 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(GameData.levelTimeLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 6, 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          // The second record row exists only above level 1; both its label and its value test the
          // same condition, so they stay paired.
          if(level > 1)
          {
              GameData.drawText(GameData.gameTimeLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * 7, 1, false, false);
              if(GameData.textWidth > labelWidth)
                  labelWidth = GameData.textWidth;
          }
          // Values start at x labelWidth + 8. The "#" codes around them are interpreted by drawText.
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(level)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(coinsBeforeBonus)).append("#C").toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + (GameData.lineHeight << 1), 1, false, false);
          // Shows money minus coinsBeforeBonus (the money before the percent bonus); 120 and 20 show 100.
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.money - coinsBeforeBonus)).append("#C").toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * 3, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.supplies)).append("#S").toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + (GameData.lineHeight << 2), 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(GameData.formatTime(GameData.levelTime, true)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * 6, 1, false, false);
          if(level > 1)
              GameData.drawText(new StringBuffer().append("#w").append(GameData.formatTime(GameData.gameTime, false)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * 7, 1, false, false);
          // row moves past the fixed rows: 8 at level 1, or 9 when the second record row was drawn.
          row += 7;
          if(level > 1)
              row++;
          // The extra section appears only when extraTotal is positive. Its header takes row row,
          // and the label rows follow.
          if(GameData.extraTotal > 0)
          {
              GameData.drawText(new StringBuffer().append("#t").append(GameData.extraSectionTitle).append("#r").toString(), graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * row, 1, false, false);
              row++;
              // labelRow walks the label rows while row is reused afterwards for the value rows. Both
              // walks skip the same zero entries, so labels and values stay aligned. Example: row =
              // 8, extraFirst 0, extraSecond 2, extraThird 1 puts the header at 8, total at 9,
              // second at 10 and third at 11, and leaves row at 13 after the blank line.
              int labelRow = row;
              GameData.drawText(GameData.extraTotalLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * labelRow, 1, false, false);
              if(GameData.textWidth > labelWidth)
                  labelWidth = GameData.textWidth;
              labelRow++;
              if(GameData.extraFirst > 0)
              {
                  GameData.drawText(GameData.extraFirstLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * labelRow, 1, false, false);
                  if(GameData.textWidth > labelWidth)
                      labelWidth = GameData.textWidth;
                  labelRow++;
              }
              if(GameData.extraSecond > 0)
              {
                  GameData.drawText(GameData.extraSecondLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * labelRow, 1, false, false);
                  if(GameData.textWidth > labelWidth)
                      labelWidth = GameData.textWidth;
                  labelRow++;
              }
              if(GameData.extraThird > 0)
              {
                  GameData.drawText(GameData.extraThirdLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * labelRow, 1, false, false);
                  if(GameData.textWidth > labelWidth)
                      labelWidth = GameData.textWidth;
              }
              // Extra labels can widen labelWidth, so the extra values use the possibly wider column;
              // values drawn earlier are not moved.
              GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraTotal)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * row, 1, false, false);
              row++;
              if(GameData.extraFirst > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraFirst)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * row, 1, false, false);
                  row++;
              }
              if(GameData.extraSecond > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraSecond)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * row, 1, false, false);
                  row++;
              }
              if(GameData.extraThird > 0)
              {
                  GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.extraThird)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * row, 1, false, false);
                  row++;
              }
              row++;
          }
          // The last three rows start at row: the kills at row, the max HP line at row + 1 and the
          // score at row + 2.
          GameData.drawText(GameData.killsLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * row, 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(GameData.maxHpLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * (row + 1), 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(GameData.scoreLabel, graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * (row + 2), 1, false, false);
          if(GameData.textWidth > labelWidth)
              labelWidth = GameData.textWidth;
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.kills)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * row, 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(String.valueOf(GameData.hitPoints)).append("_#rHP").toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * (row + 1), 1, false, false);
          GameData.drawText(new StringBuffer().append("#w").append(GameData.formatScore(GameData.levelScore)).toString(), graphics, GameData.canvas.getWidth(), labelWidth + 8, top + GameData.lineHeight * (row + 2), 1, false, false);
          // Skips the three rows just drawn plus one blank line, then the marker line, so row ends
          // two lines below the score row.
          row += 3;
          row++;
          GameData.drawText("#s", graphics, GameData.canvas.getWidth(), 7, top + GameData.lineHeight * row, 1, false, true);
          row++;
          // First option row y, 5 px below the last text line. Example: top 100, lineHeight 12, row
          // 17 gives 309, and with rowHeight 20, contentBottom becomes 309 + 40 + 17 = 366.
          optionsTop = (top + 5) + (GameData.lineHeight * row);
          contentBottom = optionsTop + (2 * GameData.rowHeight) + 17;
          
          // Auto-selects the first option only once it has scrolled above the 5 px bottom margin,
          // so a long table keeps nothing highlighted until then.
          if(this.state == 0 && selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          // Content length for the scroll bar is the final line y minus 45, with the same top
          // margin used for the text block.
          GameData.drawPanelScroll((top + (GameData.lineHeight * row)) - 45, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), 10 + GameData.lineHeight * 7, this.scrollPos, scrollLimit);
          // Title bar x is half the screen width minus 63.
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, shownCursorY - 3, false);
          
          // Options are centred on half the screen width; colour index 0 marks the selected one
          // and 1 the rest.
          GameData.drawText(GameData.statsFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, optionsTop, selectedIndex == 0 ? 0 : 1, false, true);
          GameData.drawText(GameData.statsSecondOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, optionsTop + GameData.rowHeight, selectedIndex == 1 ? 0 : 1, false, true);
          GameData.drawText(GameData.statsThirdOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, optionsTop + (2 * GameData.rowHeight), selectedIndex == 2 ? 0 : 1, false, true);
          
          // cursorY must use the same y offsets as the three option draws above; anything outside
          // 0 to 2 lands below the screen.
          switch(selectedIndex){
                    case 0:
                        cursorY = optionsTop;
                        break;
                    case 1:
                        cursorY = optionsTop + GameData.rowHeight;
                        break;
                    case 2:
                        cursorY = optionsTop + (2 * GameData.rowHeight);
                        break;

                default:
                    cursorY = GameData.screenHeight + 5;
                    break;
          }
          break;
        }
           
        case 1:
        {
              GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
              // Unlike the text screens, this title bar is drawn at x 1 with the flag true and
              // before the list, so the rows paint over it.
              GameData.drawCursor(graphics, 1, shownCursorY - 3, true);
              // Cleared every frame, so listJumped only reports a jump made during this paint.
              listJumped = false;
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
                  // rowValue is the value drawn beside the row. -1 marks a row whose prerequisite
                  // upgrades entry is too low, which greys it and hides its price; -2 and -3
                  // come only from rows 34 and 36, and -3 also greys the row; 0 draws no value.
                  int rowValue = -1;
                  // Most rows unlock in chains. Rows 6 to 10 need upgrades[1] of 1 to 5
                  // respectively, so with level 3 rows 6, 7 and 8 show values while rows 9 and 10
                  // get -1.
                  switch(j)
                  {
                    case 5: // '\005'
                      rowValue = GameData.equipment[1];
                      break;

                    case 6: // '\006'
                      if(GameData.upgrades[1] >= 1)
                          rowValue = GameData.equipment[2];
                      break;

                    case 7: // '\007'
                      if(GameData.upgrades[1] >= 2)
                          rowValue = GameData.equipment[3];
                      break;

                    case 8: // '\b'
                      if(GameData.upgrades[1] >= 3)
                          rowValue = GameData.equipment[4];
                      break;

                    case 9: // '\t'
                      if(GameData.upgrades[1] >= 4)
                          rowValue = GameData.equipment[5];
                      break;

                    case 10: // '\n'
                      if(GameData.upgrades[1] >= 5)
                          rowValue = GameData.equipment[6];
                      break;

                    case 12: // '\f'
                      if(GameData.upgrades[2] >= 1)
                          rowValue = GameData.equipment[7];
                      break;

                    case 13: // '\r'
                      if(GameData.upgrades[3] >= 1)
                          rowValue = GameData.equipment[8];
                      break;

                    case 14: // '\016'
                      if(GameData.upgrades[3] >= 2)
                          rowValue = GameData.equipment[9];
                      break;

                    case 15: // '\017'
                      if(GameData.upgrades[7] >= 1)
                          rowValue = GameData.equipment[10];
                      break;

                    case 16: // '\020'
                      if(GameData.upgrades[7] >= 2)
                          rowValue = GameData.equipment[11];
                      break;

                    case 17: // '\021'
                      if(GameData.upgrades[4] >= 1)
                          rowValue = GameData.equipment[12];
                      break;

                    case 18: // '\022'
                      if(GameData.upgrades[4] >= 2)
                          rowValue = GameData.equipment[13];
                      break;

                    case 19: // '\023'
                      if(GameData.upgrades[4] >= 3)
                          rowValue = GameData.equipment[14];
                      break;

                    case 20: // '\024'
                      // Row 20 also needs equipment[20] above zero, not just the level.
                      if(GameData.upgrades[8] >= 1 && GameData.equipment[20] > 0)
                          rowValue = GameData.equipment[15];
                      break;

                    case 22: // '\026'
                      if(GameData.upgrades[9] >= 1)
                          rowValue = GameData.equipment[21];
                      break;

                    case 23: // '\027'
                      if(GameData.upgrades[9] >= 2)
                          rowValue = GameData.equipment[22];
                      break;

                    case 24: // '\030'
                      if(GameData.upgrades[9] >= 3)
                          rowValue = GameData.equipment[23];
                      break;

                    case 26: // '\032'
                      if(GameData.upgrades[5] >= 1)
                          rowValue = GameData.armorLevel;
                      break;

                    case 27: // '\033'
                      if(GameData.upgrades[5] >= 2)
                          rowValue = GameData.heavyArmorLevel;
                      break;

                    case 28: // '\034'
                      if(GameData.upgrades[6] >= 1)
                          rowValue = GameData.equipment[19];
                      break;

                    case 30: // '\036'
                      rowValue = GameData.equipment[16];
                      break;

                    case 31: // '\037'
                      rowValue = 0;
                      break;

                    case 32: // ' '
                      rowValue = 0;
                      break;

                    case 34: // '"'
                      // Row 34 gives -2 while equipment[20] is zero or less and -3 (greyed)
                      // otherwise.
                      rowValue = GameData.equipment[20] <= 0 ? -2 : -3;
                      break;

                    case 35: // '#'
                      // Row 35 shows one less than equipment[20]: 3 gives 2, and 0 gives -1,
                      // which greys the row as if locked.
                      rowValue = GameData.equipment[20] - 1;
                      break;

                    case 36: // '$'
                      // Row 36 turns to -3 (greyed) once upgrades[0] reaches 1.
                      rowValue = GameData.upgrades[0] < 1 ? -2 : -3;
                      break;

                    case 37: // '%'
                      rowValue = GameData.equipment[17];
                      break;

                    case 38: // '&'
                      rowValue = GameData.equipment[18];
                      break;

                    case 39: // '\''
                      rowValue = GameData.extraLives;
                      break;

                    case 41: // ')'
                      rowValue = GameData.moneyBonusPercent;
                      break;

                    case 42: // '*'
                      // Rows 42 to 50 show upgrades entries directly, in the index order 1,
                      // 2, 3, 7, 4, 5, 6, 8, 9.
                      rowValue = GameData.upgrades[1];
                      break;

                    case 43: // '+'
                      rowValue = GameData.upgrades[2];
                      break;

                    case 44: // ','
                      rowValue = GameData.upgrades[3];
                      break;

                    case 45: // '-'
                      rowValue = GameData.upgrades[7];
                      break;

                    case 46: // '.'
                      rowValue = GameData.upgrades[4];
                      break;

                    case 47: // '/'
                      rowValue = GameData.upgrades[5];
                      break;

                    case 48: // '0'
                      rowValue = GameData.upgrades[6];
                      break;

                    case 49: // '1'
                      rowValue = GameData.upgrades[8];
                      break;

                    case 50: // '2'
                      rowValue = GameData.upgrades[9];
                      break;

                    // Rows not listed, such as the rows that precede section headers, show no
                    // value.
                    default:
                      rowValue = 0;
                      break;
                  }
                  
                  // Only rows between y -10 and the screen height are drawn, but the cursor and scroll
                  // updates below still run for rows that are off screen.
                  if(y > -10 && y < GameData.screenHeight)
                  {
                      int rowStyle;
                      // Colour 2 greys the row when its price exceeds money (rows
                      // up to 40) or supplies (rows above 40), when rowValue is -1 or -3, or when row 31
                      // or 32 has a zero price. Example: row 12 priced 50 with 40 money is
                      // greyed.
                      if(j <= 40 && prices[j] > GameData.money || j > 40 && GameData.supplies < prices[j] || rowValue == -1 || (rowValue == -3 || (j == 31 || j == 32) && prices[j] == 0))
                          rowStyle = 2;
                      else
                          rowStyle = 1;
                      // The selected row is drawn in colour 0; if it is greyed, it is redrawn in
                      // colour 2 while blinkCounter is above 2, so it alternates between the two.
                      if(j == selectedIndex)
                      {
                          GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, 0, false, false);
                          if(rowStyle == 2 && GameData.blinkCounter > 2)
                              GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, 2, false, false);
                      } else
                      {
                          GameData.drawText(activeLabels[j], graphics, GameData.canvas.getWidth() + 10, 7, y, rowStyle, false, false);
                      }
                      if(discounts[j] > 0)
                      {
                          // iconShift moves the icon left by one more 8 px step for each extra digit of
                          // rowValue: 1 digit gives 14, 2 give 22, 3 give 30 and 4 or more give 38. For
                          // example rowValue = 250 puts the icon at width - 69. Zero or negative rowValue
                          // keeps 0.
                          GameData.sprite.setFrame(32);
                          int iconShift = 0;
                          if(rowValue > 0)
                              if(rowValue <= 9)
                                  iconShift = 14;
                              else
                              if(rowValue <= 99)
                                  iconShift = 14 + 8;
                              else
                              if(rowValue <= 999)
                                  iconShift = (14 + 8) + 8;
                              else
                                  iconShift = ((14 + 8) + 8) + 8;
                          GameData.sprite.setPosition((GameData.canvas.getWidth() - 39) - iconShift, y - 7);
                          GameData.sprite.paint(graphics);
                      }
                      // Prices and values appear when the row has a positive price and is not
                      // locked; rows 31 and 32 always take this branch, even with a zero price.
                      if(prices[j] > 0 && rowValue != -1 || j == 31 || j == 32)
                      {
                          // A price of exactly 77777 suppresses the price text but still lets the
                          // value beside it be drawn.
                          if(prices[j] != 77777)
                          {
                              String priceText;
                              // Rows below 40 show the bare price, while rows 40 and above append
                              // the "#S" code.
                              if(j < 40)
                                  priceText = String.valueOf(prices[j]);
                              else
                                  priceText = new StringBuffer().append(String.valueOf(prices[j])).append("#S").toString();
                              // measure the text so it can be right-aligned
                              GameData.measureOnly = true;
                              // The measuring pass uses width 200 and x 0. Its GameData.textWidth gives
                              // priceX = screen width - 7 - text width, so each price ends 7 px from
                              // the right edge.
                              GameData.drawText(priceText, graphics, 200, 0, y, 0, false, false);
                              int priceX = (GameData.canvas.getWidth() - 7) - GameData.textWidth;
                              if(j == selectedIndex)
                              {
                                  GameData.drawText(priceText, graphics, GameData.canvas.getWidth(), priceX, y, 0, false, false);
                                  if(rowStyle == 2 && GameData.blinkCounter > 2)
                                      GameData.drawText(priceText, graphics, GameData.canvas.getWidth(), priceX, y, 2, false, false);
                              } else
                              {
                                  GameData.drawText(priceText, graphics, GameData.canvas.getWidth(), priceX, y, rowStyle, false, false);
                              }
                          }
                          // Values are drawn at a fixed x of width - 33, greyed when the row is;
                          // the last flag is true only for row 41.
                          if(rowValue != 0)
                              Clock.drawValue(rowValue, graphics, (GameData.canvas.getWidth() - 33), y + 1, rowStyle != 2 ? 0 : 2, true, j == 41);
                      }
                  }
                  
                  // Keeps the selection reachable. A row above the screen pulls content down three
                  // rows and sets listJumped, and a row in the top 60 px pulls it one row, both capped
                  // at baseScroll + 15. A row below the screen pushes up three rows and sets
                  // listJumped, and one in the bottom 30 px pushes up one row.
                  if(j == selectedIndex)
                  {
                      cursorY = y;
                      if(y < 0)
                      {
                          scrollOffset += GameData.rowHeight * 3;
                          if(scrollOffset > baseScroll + 15)
                              scrollOffset = baseScroll + 15;
                          listJumped = true;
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
                          listJumped = true;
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

              // listEnd is where the list ended, so listEnd - scrollPos is its full length.
              int listEnd = y;
              // The thumb length is the track height divided by how many tracks the list spans,
              // using integer division. The track is the screen height minus baseScroll + 9.
              // Example: screen 320, baseScroll 25 gives track 286; a list of 900 spans 3 tracks,
              // so the thumb is 95, then clamped between 10 and track - 20.
              int thumbLength = (GameData.canvas.getHeight() - (baseScroll + 9)) / ((listEnd - scrollPos) / (GameData.canvas.getHeight() - (baseScroll + 9)));
              if(thumbLength > (GameData.canvas.getHeight() - (baseScroll + 9)) - 20)
                  thumbLength = (GameData.canvas.getHeight() - (baseScroll + 9)) - 20;
              if(thumbLength < 10)
                  thumbLength = 10;
              if(thumbLength < GameData.canvas.getHeight())
              {
                  int thumbY = 0;
                  // When the list extends past the screen, the thumb offset scales the scrolled
                  // distance into the free track space, with a floor of -9. Example: scrollPos
                  // -300, track 286, thumb 95, list 900, screen 320 gives 300 × 191 / 580 = 98. A
                  // list that fits puts the thumb at the bottom of the track.
                  if(listEnd > GameData.canvas.getHeight())
                  {
                      thumbY = (-scrollPos * ((GameData.canvas.getHeight() - (baseScroll + 9)) - thumbLength)) / ((listEnd - scrollPos) - GameData.canvas.getHeight());
                      if(thumbY < -9)
                          thumbY = -9;
                  } else
                  {
                      thumbY = (GameData.canvas.getHeight() - (baseScroll + 9)) - thumbLength;
                  }
                  // The bar is drawn only when the list is taller than the screen or already
                  // scrolled: a 4 px black strip at the right edge, then a 2 px accent thumb
                  // offset from the track top.
                  if(listEnd > GameData.canvas.getHeight() || scrollPos < 0)
                  {
                      graphics.setColor(0, 0, 0);
                      graphics.fillRect(GameData.canvas.getWidth() - 4, 0, 4, GameData.canvas.getHeight());
                      graphics.setColor(GameData.barRed, GameData.barGreen, GameData.barBlue);
                      graphics.fillRect(GameData.canvas.getWidth() - 3, (baseScroll + 9) + thumbY, 2, thumbLength);
                  }
              }
              // Header tiles repeat across the screen width at baseScroll - 4.
              for(int tileX = 0; tileX < GameData.screenWidth; tileX += GameData.headerTile.getWidth())
                  graphics.drawImage(GameData.headerTile, tileX, baseScroll - 4, Graphics.TOP | Graphics.LEFT);
  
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
              GameData.drawText(new StringBuffer().append(GameData.coinsLabel).append(": ").append(String.valueOf(GameData.money)).append("  ").append(GameData.chipsLabel).append(": ").append(String.valueOf(GameData.supplies)).toString(), graphics, GameData.canvas.getWidth(), GameData.canvas.getWidth() / 2, 6, 0, false, true);
              contentBottom = 0;
  
            break;
          }
        case 2:
        {
          int textBottom = 0;
          
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          
          // The text block margin of rowHeight * 3 + 10 leaves space for the two options under the
          // text.
          textBottom = GameData.drawTextBlock(winLoseText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);
      
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(textBottom, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, scrollLimit);
          contentBottom = textBottom + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, shownCursorY - 3, false);
          
          // The first option sits one rowHeight below the text; the second sits two rowHeights
          // plus 2 px below it.
          optionsTop = textBottom + GameData.rowHeight;
          if(this.state == 2 && selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          } 
          GameData.drawText(GameData.dialogFirstOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight, selectedIndex == 0 ? 0 : 1, false, true);
          GameData.drawText(GameData.dialogSecondOptionLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + (GameData.rowHeight << 1) + 2, selectedIndex == 1 ? 0 : 1, false, true);
          
          // These offsets must match the two option draws above, or the cursor will sit between
          // rows.
          switch(selectedIndex){
               case 0:
                   cursorY = textBottom + GameData.rowHeight;
                   break;
               case 1:
                   cursorY = textBottom + (GameData.rowHeight << 1) + 2;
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
            int textBottom = 0;
            
            
            GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
            
            // each of these screens shows its own text
            switch(this.state){
                case 3:
                    // All three offer screens share the same margin and layout and differ only in
                    // the text passed here.
                    textBottom = GameData.drawTextBlock(GameData.amountOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);
                    break;
                case 5:
           
                    textBottom = GameData.drawTextBlock(GameData.rateOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);
                    break;
                case 6:
 
                    textBottom = GameData.drawTextBlock(GameData.bonusOfferText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);
                    break;
                default:
                    break;
            }
            
            GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
            GameData.drawPanelScroll(textBottom, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, scrollLimit);
            // contentBottom covers four rows here because the three options are each shifted 10 px lower
            // than on the other text screens.
            contentBottom = textBottom + (GameData.rowHeight << 2) + 10;
            GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, shownCursorY - 3, false);
            
            // The auto-select test uses textBottom + rowHeight, while the first option is drawn 10 px
            // lower at textBottom + rowHeight + 10.
            optionsTop = textBottom + GameData.rowHeight;
            if(selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
                selectedIndex = 0;
            } 
            
            // screen 6 uses a different first option
            if(state == 6)
                GameData.drawText(GameData.chipOfferBuyLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
            else
                GameData.drawText(GameData.offerBuyLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
                
            // Options go at one, two and three rowHeights plus 10 below the text; cursorY below
            // repeats the same offsets.
            GameData.drawText(GameData.changeCountryLabel, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + (GameData.rowHeight << 1) + 10, selectedIndex == 1 ? 0 : 1, false, true);
            GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight * 3 + 10, selectedIndex == 2 ? 0 : 1, false, true);
            
            
            switch(selectedIndex){
                 case 0:
                     cursorY = textBottom + GameData.rowHeight + 10;
                     break;
                 case 1:
                    cursorY = textBottom + (GameData.rowHeight << 1) + 10;
                     break;
                 case 2:
                    cursorY = textBottom + GameData.rowHeight * 3 + 10;
                     break;

                default:
                    cursorY = GameData.screenHeight + 5;
                    break;
        }
           break;
      }
      case 4:
      {
          int textBottom = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // State 4 shows GameData.infoText with a single back option, so selectedIndex 0 is the
          // only value that places the cursor on a row.
          textBottom = GameData.drawTextBlock(GameData.infoText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(textBottom, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, scrollLimit);
          contentBottom = textBottom + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, shownCursorY - 3, false);

          optionsTop = textBottom + GameData.rowHeight;
          if(this.state == 4 && selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = textBottom + GameData.rowHeight + 10;
                   break;

              default:
                  cursorY = GameData.screenHeight + 5;
                  break;
         }
          
          break;
      }
      case 7:
      {
          int textBottom = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // Same layout as state 4, but the text comes from this instance's infoText instead
          // of GameData.
          textBottom = GameData.drawTextBlock(infoText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, 7, scrollLimit, true, false, false);


          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(textBottom, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), GameData.rowHeight * 3 + 10, this.scrollPos, scrollLimit);
          contentBottom = textBottom + (GameData.rowHeight * 3) + 10;
          GameData.drawCursor(graphics, GameData.canvas.getWidth() / 2 - 63, shownCursorY - 3, false);

          optionsTop = textBottom + GameData.rowHeight;
          if(this.state == 7 && selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), GameData.canvas.getWidth() / 2, textBottom + GameData.rowHeight + 10, selectedIndex == 0 ? 0 : 1, false, true);
          
          switch(selectedIndex){
               case 0:
                   cursorY = textBottom + GameData.rowHeight + 10;
                   break;

              default:
                  cursorY = GameData.screenHeight + 5;
                  break;
         }
      
        break;
      }
      case 8:
        {
          int textBottom = 0;
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), true, false, false);
          // The margin grows with saveSlotCount, one rowHeight per item plus one for the back row,
          // so the list fits under the text.
          textBottom = GameData.drawTextBlock(GameData.listTitleText, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), (GameData.saveSlotCount + 1) * GameData.rowHeight + 10, this.scrollPos, 7, scrollLimit, true, false, false);
          
          // contentBottom is the y below the back row: saveSlotCount + 2 rows plus 10 px under the text.
          contentBottom = textBottom + (GameData.rowHeight * (2 + GameData.saveSlotCount)) + 10;
          
          // Like state 1, the title bar is drawn at x 0 before the rows, so the rows paint over
          // it.
          GameData.drawCursor(graphics, 0, shownCursorY - 3, true);
  
          optionsTop = textBottom + GameData.rowHeight;
          if(this.state == 8 && selectedIndex == -1 && optionsTop < GameData.canvas.getHeight() - 5){
              selectedIndex = 0;
          }
         
          // Item i sits i + 1 rows below the text. Items whose y + 10 has not passed scrollLimit
          // are skipped.
          for(int i = 0; i < GameData.saveSlotCount; i++){
              if(textBottom + (GameData.rowHeight * (i + 1)) + 10 > scrollLimit)
                  GameData.drawText((String)GameData.saveSlotNames.elementAt(i), graphics, GameData.canvas.getWidth(), 5, textBottom + (GameData.rowHeight * (i+1)), selectedIndex == i ? 0 : 1, false, false);
          }
  
          // The back row follows the items and is selected when selectedIndex equals
          // saveSlotCount.
          GameData.drawText(GameData.backItem, graphics, (GameData.canvas.getWidth()), 5, textBottom + (GameData.rowHeight * (GameData.saveSlotCount + 1)), selectedIndex == GameData.saveSlotCount ? 0 : 1, false, false);
          
          // The overlay pass comes after the list rows, so it paints on top of any row drawn
          // beneath it.
          GameData.drawPanel(graphics, (7 * GameData.rowHeight) + 3, GameData.canvas.getWidth(), GameData.canvas.getHeight(), false, false, true);
          GameData.drawPanelScroll(textBottom, graphics, GameData.canvas.getWidth(), GameData.canvas.getHeight(), (GameData.saveSlotCount + 1) * GameData.rowHeight + 10, this.scrollPos, scrollLimit);
          
          if(selectedIndex <= GameData.saveSlotCount){ // make sure we're in range
              cursorY = textBottom + (GameData.rowHeight * (selectedIndex + 1));
          }else {
              cursorY = GameData.screenHeight + 5; // off screen
          }
          // scroll down
          if(cursorY > GameData.canvas.getHeight() - 20 && selectedIndex > 1)
              scrollOffset -= GameData.lineHeight * 3;
          // scroll up
          else if (cursorY < scrollLimit + 20){
              scrollOffset += GameData.lineHeight * 3;
              // stop at the top of the list
              if(scrollOffset > scrollLimit){ 
                  scrollOffset = scrollLimit;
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
     * GameData.scrollStep. applyOffer adds the offer amounts to GameData.money and supplies, copies
     * them to the player, saves to slot 20, switches to state 4, and asks for a repaint.
     */
    /**
     * Handles UP/DOWN keys. In state 8 the selection wraps between 0 and
     * {@code labelCount}; otherwise the keys scroll the panel when its content
     * is taller than the canvas, or move the selection.
     */
    private void handleVerticalKey(int keyCode, int labelCount) {
        int gameAction = GameData.canvas.getGameAction(keyCode);
        // Keys that are neither UP nor DOWN pass through both tests and change nothing.
        if (gameAction != Canvas.UP
                && keyCode != GameData.keyUp
                && keyCode != GameData.keyUp2
                && keyCode != GameData.keyAltSlot2) {
            if (gameAction == Canvas.DOWN
                    || keyCode == GameData.keyDown
                    || keyCode == GameData.keyDown2
                    || keyCode == GameData.keyAltSlot3) {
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
                    if (contentBottom > GameData.canvas.getHeight()) {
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
            if (contentBottom <= GameData.canvas.getHeight() && selectedIndex > 0) {
                selectedIndex--;
                return;
            }
            scrollOffset += GameData.scrollStep << 1;
            if (scrollOffset > scrollLimit) {
                scrollOffset = scrollLimit;
                return;
            }
        }
    }

    /**
     * Move selection in response to UP/DOWN keys (number or D-pad).
     * Optionally wraps at both ends of {@code activeLabels}, skips empty slots
     * and never stops on index 3.
     */
    private void moveSelection(int keyCode, boolean wrap) {
        if (GameData.canvas.getGameAction(keyCode) == Canvas.UP
                || keyCode == GameData.keyUp
                || keyCode == GameData.keyUp2
                || keyCode == GameData.keyAltSlot2) {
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
        } else if (GameData.canvas.getGameAction(keyCode) == Canvas.DOWN
                || keyCode == GameData.keyDown
                || keyCode == GameData.keyDown2
                || keyCode == GameData.keyAltSlot3) {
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

    /** Apply bought offer {@code offer}: 1 money, 3 chips (supplies), any other both. */
    public final void applyOffer(int offer) {
        GameData.offerPending = false;

        switch (offer) {
            case 1:
                GameData.money += coinOfferCoins;
                break;
            case 3:
                GameData.supplies += chipOfferChips;
                break;
            default:
                GameData.money += comboOfferCoins;
                GameData.supplies += comboOfferChips;
                break;
        }

        // The player takes the new totals, not the amounts just added.
        GameData.clock.player.money = GameData.money;
        GameData.clock.player.supplies = GameData.supplies;
        GameData.clock.player.extraLives = GameData.extraLives;

        GameData.saveToSlot(20);
        scrollPos       = scrollLimit;
        state           = 4;
        // -1 is outside every label index until a key handler changes it.
        selectedIndex   = -1;
        GameData.canvas.repaint();
    }

    /** A bought offer was not paid: the pending purchase is dropped and the list shows again. */
    public final void purchaseFailed() {
        GameData.offerPending = false;
        state = 4;
        selectedIndex = -1;
        GameData.canvas.repaint();
    }

    protected final void handleKey(int keyCode) {
        if (state == 7 && (keyCode == GameData.keyBack || keyCode == GameData.keyBack2 || keyCode == GameData.keyAltSlot5 || keyCode == -11)) {
            handleKey(GameData.keyFire);
            return;
        }

        if (keyCode == GameData.keySelect || keyCode == GameData.keySelect2 || keyCode == GameData.keyAltSlot6) {
            handleKey(GameData.keyFire);
            return;
        }

        int gameAction = GameData.canvas.getGameAction(keyCode);
        if (GameData.offerPending) {
            applyOffer(GameData.offerIndex);
        }
        switch (state) {
            case 0: // the level summary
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
                if (listJumped) {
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
        if (keyCode == GameData.keyUp || keyCode == GameData.keyUp2 || keyCode == GameData.keyAltSlot2 || gameAction == Canvas.UP) {
            upHeld = true;
            heldTicks = 0;
        } else if (keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3 || gameAction == Canvas.DOWN) {
            downHeld = true;
            heldTicks = 0;
        }

        if (gameAction == Canvas.FIRE || keyCode == GameData.keyFire || keyCode == GameData.keyFire2
                || keyCode == GameData.keyAltSlot4
                || ((keyCode == GameData.keyAccept || keyCode == GameData.keyAccept2
                || keyCode == GameData.keyAccept3) && state == 1)) {
            switch (state) {
                case 0:
                    switch (selectedIndex) {
                        case 0: // into the level
                            summaryScroll = scrollPos;
                            thread = null;
                            GameData.canvas.startScreen(false, true, false);
                            break;
                        case 1: // the workshop
                            state = 1;
                            selectedIndex = 0;
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            new Message(5, 0L, "briefing.mid");
                            GameData.canvas.repaint();
                            return;
                        case 2: // options
                            Clock.fromMenu = true;
                            GameData.canvas.startScreen(
                                    false, false, true);
                            GameData.saveIntOption(
                                    "options", 4, GameData.detailLevel);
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
                // the workshop list
                case 1:
                    // ok
                    if (selectedIndex == this.itemNames.length - 1 || keyCode == GameData.keyAccept || keyCode == GameData.keyAccept2 || keyCode == GameData.keyAccept3) {
                        if (openedFromPause) {
                            thread = null;
                            GameData.gameState = 2;
                            GameData.prepareRun();
                            GameData.clock.init(true);
                            GameData.clock.player.resetStats();
                            GameData.clock.player.maxHealth = 5 + GameData.heavyArmorLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= 1 ? 2 : 0);
                            GameData.clock.begin();
                            return;
                        } // between levels: on to the briefing
                        else {
                            if (GameData.clock.player != null) {
                                GameData.clock.player.resetStats();
                                GameData.clock.player.maxHealth = 5 + GameData.heavyArmorLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= '\u0001' ? 2 : 0);
                                GameData.saveToSlot(20);
                            }
                            cursorY = GameData.boxTop + 5;
                            shownCursorY = GameData.boxTop + 5;
                            state = 2;
                            selectedIndex = -1;
                            scrollPos = scrollLimit;
                            scrollOffset = scrollLimit;
                            new Message(2, 0L, "briefing.mid");
                            GameData.canvas.repaint();
                            return;
                        }
                    } else if (selectedIndex == 0) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            returnRow = selectedIndex;
                            offerState = 3;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                    } else if (selectedIndex == 1) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            returnRow = selectedIndex;
                            offerState = 5;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                    } else if (selectedIndex == 2) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            returnRow = selectedIndex;
                            offerState = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                    }
                    if (selectedIndex == 3) {
                        if (GameData.savedSlot == -1) {
                            state = 8;
                            returnRow = selectedIndex;
                            offerState = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                    }
                    break;
                // the briefing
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
                            GameData.clock.start(false, true, false, true, level++);
                            GameData.clock.player.resetStats();
                            GameData.clock.player.maxHealth = 5 + GameData.heavyArmorLevel + GameData.armorLevel + (GameData.upgrades[0] >= '\u0001' ? 2 : 0);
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
                // the offer screens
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
                            offerState = state;
                            state = 8;
                            selectedIndex = GameData.savedSlot;
                            scrollPos = scrollLimit;
                            scrollOffset = scrollLimit;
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
                            selectedIndex = returnRow;
                            scrollPos = savedScroll;
                            scrollOffset = savedScroll;
                            GameData.canvas.repaint();
                            return;
                    }
                    break;
                // the country list
                case 8:
                    if (selectedIndex < GameData.saveSlotCount) {
                        GameData.prepareSlot(selectedIndex);
                        layoutLabels();
                        countFilled();
                        if (GameData.saveSlotsExist
                                || (GameData.slotChecksums[GameData.savedSlot]
                                == GameData.slotSalts[GameData.savedSlot] + 255 << 3)) {
                            state = offerState;
                            selectedIndex = -1;
                            scrollPos = scrollLimit;
                            scrollOffset = scrollLimit;
                            GameData.canvas.repaint();
                        }
                        return;
                    }
                    if (GameData.savedSlot == -1) {
                        state = 1;
                        selectedIndex = returnRow;
                        scrollPos = savedScroll;
                        scrollOffset = savedScroll;
                    } else {
                        state = offerState;
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                    }
                    GameData.canvas.repaint();
                    return;
            }
        }

        if (state == 1 && (keyCode == GameData.keyInfo || keyCode == GameData.keyInfo2)) {
            switch (selectedIndex) {
                case 0:
                    if (GameData.savedSlot == -1) {
                        offerState = 3;
                        returnRow = selectedIndex;
                        state = 8;

                    } else {
                        state = 3;
                    }
                    selectedIndex = -1;
                    scrollPos = scrollLimit;
                    scrollOffset = scrollLimit;
                    break;
                case 1:
                    if (GameData.savedSlot == -1) {
                        offerState = 5;
                        returnRow = selectedIndex;
                        state = 8;
                    } else {
                        state = 5;
                    }
                    selectedIndex = -1;
                    scrollPos = scrollLimit;
                    scrollOffset = scrollLimit;
                    break;
                case 2:
                    if (GameData.savedSlot == -1) {
                        offerState = 6;
                        returnRow = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = scrollLimit;
                    scrollOffset = scrollLimit;
                    break;
                case 3:
                    if (GameData.savedSlot == -1) {
                        offerState = 6;
                        returnRow = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = scrollLimit;
                    scrollOffset = scrollLimit;
                    break;
                default:
                    if (selectedIndex < itemNames.length - 1) {
                        state = 7;
                        returnRow = selectedIndex;
                        String priceText = "~#r" + GameData.priceLabel + " " + String.valueOf(prices[selectedIndex]) + "#C";
                        if (prices[returnRow] != 77777) {
                            if (returnRow == 30 || returnRow == 12 || returnRow == 26
                                    || returnRow == 27 || returnRow == 28 || returnRow == 31 || returnRow == 32) {
                                if (discounts[returnRow] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(GameData.fullPriceLabel).append(" ").append(String.valueOf((prices[returnRow] * 100) / (100 - (10 * discounts[returnRow])))).append("#C").toString();
                                }
                            } else {
                                if (discounts[returnRow] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(GameData.fullPriceLabel).append(" ").append(String.valueOf(prices[returnRow] + discounts[returnRow])).append("#C").toString();
                                }
                            }
                        } else {
                            priceText = "";
                        }
                        infoText = GameData.replaceToken("[X]", this.descriptions[returnRow], priceText);

                        int blastSize = Stats.baseLevel();
                        int rangeBonus = Stats.bonusLevel();
                        int blastWidth = (Stats.rating(blastSize) << 1) + 1;
                        int blastWidthPower7 = (Stats.rating(7) << 1) + 1;
                        int blastWidthPower10 = (Stats.rating(10) << 1) + 1;
                        int blastWidthPower19 = (Stats.rating(19) << 1) + 1;

                        int attack = Stats.attackRating(GameData.clock.player);
                        int defense = Stats.defenseRating(GameData.clock.player);
                        int speed = (Stats.speedRating(GameData.clock.player) << 1) + 1;

                        int hullArmorCap = (GameData.upgrades[5] >= '\u0003' ? 5 : 4);
                        int heavyArmorCap = (GameData.upgrades[5] >= '\u0003' ? 5 : 4);
                        int repairChipValue = (GameData.upgrades[6] >= '\u0004' ? 7 : 5);
                        int spareRepairFactor = (GameData.upgrades[5] >= '\u0003' ? 5 : 8);
                        int fullRepairFactor = (GameData.upgrades[5] >= '\u0003' ? 3 : 6);
                        int allyRepairFactor = (GameData.upgrades[5] >= '\u0003' ? 3 : 5);
                        defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
                        infoText = GameData.replaceToken("[X01]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X02]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X051]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X052]", this.infoText, 11);
                        infoText = GameData.replaceToken("[X053]", this.infoText, 14);
                        infoText = GameData.replaceToken("[X054]", this.infoText, 17);
                        infoText = GameData.replaceToken("[X06]", this.infoText, blastSize);
                        infoText = GameData.replaceToken("[X07]", this.infoText, rangeBonus);
                        infoText = GameData.replaceToken("[X08]", this.infoText, blastWidth);
                        infoText = GameData.replaceToken("[X09]", this.infoText, 9);
                        infoText = GameData.replaceToken("[X10]", this.infoText, 3);
                        infoText = GameData.replaceToken("[X11]", this.infoText, 32);
                        infoText = GameData.replaceToken("[X12]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X13]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X14]", this.infoText, blastWidthPower7);
                        infoText = GameData.replaceToken("[X15]", this.infoText, 10);
                        infoText = GameData.replaceToken("[X16]", this.infoText, blastWidthPower10);
                        infoText = GameData.replaceToken("[X17]", this.infoText, 19);
                        infoText = GameData.replaceToken("[X18]", this.infoText, blastWidthPower19);
                        infoText = GameData.replaceToken("[X19]", this.infoText, attack);
                        infoText = GameData.replaceToken("[X20]", this.infoText, speed);
                        infoText = GameData.replaceToken("[X21]", this.infoText, defense);
                        infoText = GameData.replaceToken("[X211]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X212]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X213]", this.infoText, 11);
                        infoText = GameData.replaceToken("[X214]", this.infoText, 18);
                        infoText = GameData.replaceToken("[X215]", this.infoText, 21);
                        infoText = GameData.replaceToken("[X22]", this.infoText, 8);
                        infoText = GameData.replaceToken("[X23]", this.infoText, 15);
                        infoText = GameData.replaceToken("[X24]", this.infoText, 25);
                        infoText = GameData.replaceToken("[X25]", this.infoText, hullArmorCap);
                        infoText = GameData.replaceToken("[X26]", this.infoText, heavyArmorCap);
                        infoText = GameData.replaceToken("[X27]", this.infoText, repairChipValue);
                        infoText = GameData.replaceToken("[X271]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X272]", this.infoText, 7);
                        infoText = GameData.replaceToken("[X273]", this.infoText, 4);
                        infoText = GameData.replaceToken("[X274]", this.infoText, 5);
                        infoText = GameData.replaceToken("[X28]", this.infoText, spareRepairFactor);
                        infoText = GameData.replaceToken("[X29]", this.infoText, fullRepairFactor);
                        infoText = GameData.replaceToken("[X30]", this.infoText, allyRepairFactor);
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
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                        shownCursorY = GameData.boxTop + 5;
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
                            offerState = 3;
                            returnRow = selectedIndex;
                            state = 8;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                        break;
                    case 1:
                        if (GameData.savedSlot == -1) {
                            offerState = 5;
                            returnRow = selectedIndex;
                            state = 8;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                        break;
                    case 2:
                        if (GameData.savedSlot == -1) {
                            offerState = 6;
                            returnRow = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
                        break;
                    case 3:
                        if (GameData.savedSlot == -1) {
                            offerState = 6;
                            returnRow = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = scrollLimit;
                        scrollOffset = scrollLimit;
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
                                    >= prices[selectedIndex]) {
                                char oldValue = GameData.equipment[selectedIndex - 4];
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
                                        < oldValue) {
                                    GameData.equipment[selectedIndex - 4] = oldValue;
                                    break;
                                }
                                GameData.money -= prices[selectedIndex] * additional / 10;
                            }
                        }
                        break;
                    case 12:
                        if (GameData.upgrades[2]
                                >= '\u0001') {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 13:
                    case 14:
                        if (GameData.upgrades[3]
                                >= selectedIndex - 12) {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 15:
                    case 16:
                        if (GameData.upgrades[7]
                                >= selectedIndex - 14) {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 17:
                    case 18:
                    case 19:
                        if (GameData.upgrades[4]
                                >= selectedIndex - 16) {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[selectedIndex - 5]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 20:
                        if (GameData.upgrades[8]
                                >= '\u0001') {
                            if (GameData.equipment[20]
                                    >= '\u0001') {
                                if (GameData.money >= prices[selectedIndex]) {
                                    GameData.equipment[selectedIndex - 5]++;
                                    GameData.money -= prices[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 22:
                    case 23:
                    case 24:
                        if (GameData.upgrades[9]
                                >= selectedIndex - 21) {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[selectedIndex - 1]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 26:
                        if (GameData.upgrades[5]
                                >= '\u0001') {
                            if (GameData.money >= prices[selectedIndex]) {
                                if (GameData.armorLevel < (GameData.upgrades[5] >= '\u0003' ? 5 : 4)) {
                                    GameData.armorLevel++;
                                    GameData.hitPoints++;
                                    GameData.money -= prices[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 27:
                        if (GameData.upgrades[5]
                                >= '\u0002') {
                            if (GameData.money >= prices[selectedIndex]) {
                                if (GameData.heavyArmorLevel < (GameData.upgrades[5] >= '\u0003' ? 5 : 4)) {
                                    GameData.heavyArmorLevel++;
                                    GameData.hitPoints++;
                                    GameData.money -= prices[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 28:
                        if (GameData.upgrades[6]
                                >= '\u0001') {
                            if (GameData.money >= prices[selectedIndex]) {
                                GameData.equipment[19]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 30:
                        if (GameData.money >= prices[selectedIndex]) {
                            GameData.equipment[16]++;
                            GameData.money -= prices[selectedIndex];
                        }
                        break;
                    case 31:
                        if (GameData.money >= prices[selectedIndex]) {
                            GameData.hitPoints = 5 + GameData.heavyArmorLevel + GameData.armorLevel + ((GameData.upgrades[0]) >= '\u0001' ? 2 : 0);
                            GameData.shield = GameData.maxShield;
                            if (openedFromPause) {
                                if (GameData.clock.player != null) {
                                    GameData.clock.player.setHealth(GameData.hitPoints);
                                    GameData.clock.player.shield = GameData.clock.player.maxShield;
                                }
                            }
                            GameData.money -= prices[selectedIndex];
                        }
                        break;

                    case 32:
                        if (GameData.money >= prices[selectedIndex]) {
                            if (openedFromPause) {
                                if (GameData.units != null) {
                                    for (int i = 0; i < GameData.units.size(); i++) {
                                        if (((Player2) GameData.units.elementAt(i)).friendly) {
                                            int value = ((Player2) GameData.units.elementAt(i)).health;
                                            if (value > 0) {
                                                ((Player2) GameData.units.elementAt(i)).setHealth(((Player2) GameData.units.elementAt(i)).maxHealth);
                                            }
                                        }
                                    }
                                    GameData.money -= prices[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 34:
                        if (GameData.money
                                >= prices[selectedIndex]) {
                            if (GameData.equipment[20]
                                    == '\u0000') {
                                GameData.equipment[20]++;
                                GameData.money -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 35:
                        if (GameData.money >= prices[selectedIndex]) {
                            if (GameData.equipment[20] >= '\u0001') {
                                if (GameData.equipment[20] < '\u0005') {
                                    GameData.equipment[20]++;
                                    GameData.money -= prices[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 36:
                        if (GameData.money >= prices[selectedIndex]) {
                            if (GameData.upgrades[0] == '\u0000') {
                                GameData.upgrades[0]++;
                                GameData.money -= prices[selectedIndex];
                                GameData.hitPoints += 2;
                                GameData.clock.player.refresh();
                                GameData.refreshHud(false, false, false);
                            }
                        }
                        break;
                    case 37:
                        if (GameData.money >= prices[selectedIndex]) {
                            GameData.equipment[17]++;
                            GameData.money -= prices[selectedIndex];
                        }
                        break;
                    case 38:
                        if (GameData.money >= prices[selectedIndex]) {
                            GameData.equipment[18]++;
                            GameData.money -= prices[selectedIndex];
                        }
                        break;
                    case 39:
                        if (GameData.money >= prices[selectedIndex]) {
                            GameData.extraLives++;
                            GameData.money -= prices[selectedIndex];
                        }
                        break;
                    // chips
                    case 41:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.moneyBonusPercent < 15) {
                                GameData.moneyBonusPercent += 5;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 42:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[1] < '\b') {
                                GameData.upgrades[1]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 43:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[2] < '\u0005') {
                                GameData.upgrades[2]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 44:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[3] < '\u0002') {
                                GameData.upgrades[3]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 45:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[7] < '\u0002') {
                                GameData.upgrades[7]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 46:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[4] < '\u0003') {
                                GameData.upgrades[4]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 47:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[5] < '\u0003') {
                                GameData.upgrades[5]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 48:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[6] < '\u0004') {
                                GameData.upgrades[6]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 49:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[8] < '\u0003') {
                                GameData.upgrades[8]++;
                                GameData.supplies -= prices[selectedIndex];
                            }
                        }
                        break;
                    case 50:
                        if (GameData.supplies >= prices[selectedIndex]) {
                            if (GameData.upgrades[9] < '\u0003') {
                                GameData.upgrades[9]++;
                                GameData.supplies -= prices[selectedIndex];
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
                        char floor = GameData.minEquipment[selectedIndex - 4];
                        char before = GameData.equipment[selectedIndex - 4];
                        int lowered = before - 10 < floor ? floor : before - 10;
                        GameData.equipment[selectedIndex - 4] = (char) lowered;
                        int change = GameData.equipment[selectedIndex - 4] - before;
                        GameData.money -= prices[selectedIndex] * change / 10;
                    }
                    break;
                case 12:
                    if (GameData.upgrades[2] >= '\u0001') {
                        char floor = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < floor) {
                            GameData.equipment[selectedIndex - 5] = floor;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += prices[selectedIndex];
                    }
                    break;
                case 13:
                case 14:
                    if (GameData.upgrades[3] >= selectedIndex - 12) {
                        char floor = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < floor) {
                            GameData.equipment[selectedIndex - 5] = floor;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += prices[selectedIndex];
                    }
                    break;
                case 15:
                case 16:
                    if (GameData.upgrades[7] >= selectedIndex - 14) {
                        char floor = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < floor) {
                            GameData.equipment[selectedIndex - 5] = floor;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += prices[selectedIndex];
                    }
                    break;
                case 17:
                case 18:
                case 19:
                    if (GameData.upgrades[4] >= selectedIndex - 16) {
                        char floor = GameData.minEquipment[selectedIndex - 5];
                        if (GameData.equipment[selectedIndex - 5] - 1 < floor) {
                            GameData.equipment[selectedIndex - 5] = floor;
                            break;
                        }
                        GameData.equipment[selectedIndex - 5]--;
                        GameData.money += prices[selectedIndex];
                    }
                    break;
                case 20:
                    if (GameData.upgrades[8] >= '\u0001') {
                        if (GameData.equipment[20] >= '\u0001') {
                            char floor = GameData.minEquipment[selectedIndex - 5];
                            if (GameData.equipment[selectedIndex - 5] - 1 < floor) {
                                GameData.equipment[selectedIndex - 5] = floor;
                                break;
                            }
                            GameData.equipment[selectedIndex - 5]--;
                            GameData.money += prices[selectedIndex];
                        }
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    if (GameData.upgrades[9] >= selectedIndex - 21) {
                        char floor = GameData.minEquipment[selectedIndex - 1];
                        if (GameData.equipment[selectedIndex - 1] - 1 < floor) {
                            GameData.equipment[selectedIndex - 1] = floor;
                            break;
                        }
                        GameData.equipment[selectedIndex - 1]--;
                        GameData.money += prices[selectedIndex];
                    }
                    break;
            }
            updatePrices(false);
        }
        GameData.canvas.repaint();
    }

    protected final void releaseKey(int keyCode) {
        int gameAction = GameData.canvas.getGameAction(keyCode);
        if (keyCode == GameData.keyUp || keyCode == GameData.keyUp2 || keyCode == GameData.keyAltSlot2 || gameAction == Canvas.UP) {
            upHeld = false;
            heldTicks = 0;
        } else if (keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3 || gameAction == Canvas.DOWN) {
            downHeld = false;
            heldTicks = 0;
        }
    }

}
