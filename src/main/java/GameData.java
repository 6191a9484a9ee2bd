/*
 * Holds the game's shared state as static fields, along with the helpers that act on it. loadLevel
 * turns a level file into a LayerManager scene, two tile layers, the switch tables and a tank that
 * carries over between levels. loadGame and startFromSlot reset or restore the progress fields,
 * and saveToSlot writes them back as one record. Options and key bindings go through
 * loadIntOption, saveIntOption and the record helpers, which open, read or pad, and close a
 * RecordStore on each call. drawPanel, drawText and drawLine lay out the menu frame and the
 * '#'-coded text rows, using the lineHeight and fontSize that initAfterCanvas picks. initDefaults
 * must run before the first loadSettings, because loadSettings keeps the key values it first sees
 * as the fallbacks for missing records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * GameData - The game's one static holder: the state shared by the canvas, the screens and the
 * level runner, the built-in texts, the key bindings, and the record-store and drawing helpers.
 */
public final class GameData {
    /**
     * The Display that resume() calls vibrate(0) on; resume skips that step while it is null.
     */
    public static Display display;
    // texts of the menu screens (built-in, or from the language file)
    public static String screen5Text, screen6Text, screen7Text, screen9Text, screen10Text, screen11Text, screen12Text;
    public static String screen14Text, screen16Text, screen16AltText, screen17Text, screen18Text, screen22Text, screen24Text;
    public static String screen26Text, screen28Text, screen666Text;

    // key bindings: primary slots 0..15 (left, right, up, down, fire, back, select, 7..15) and the
    // alternative set; -10000 is unbound
    public static int keyLeft, keyRight, keyUp, keyDown, keyFire, keyBack, keySelect;
    /**
     * keySlot11 starts as 35, the '#' key code. In keyTable these slots are entries 7 to 15, which
     * are records 8 to 16 of "controls".
     */
    public static int keySlot7, keySlot8, keySlot9, keySlot10, keySlot11, keySlot12, keySlot13, keySlot14, keySlot15;
    /**
     * The alternative set is entries 16 to 31 of keyTable, which are records 17 to 32 of
     * "controls".
     */
    public static int keyAltSlot0, keyAltSlot1, keyAltSlot2, keyAltSlot3, keyAltSlot4, keyAltSlot5, keyAltSlot6, keyAltSlot7;
    public static int keyAltSlot8, keyAltSlot9, keyAltSlot10, keyAltSlot11, keyAltSlot12, keyAltSlot13, keyAltSlot14, keyAltSlot15;
    // fixed keys beside the bindings
    public static int keyUp2, keyDown2, keyLeft2, keyRight2, keyFire2, keySelect2, keyBack2, extraKeyC;

    /**
     * The running level's scene. loadLevel assigns a new one only after its marker sprites and
     * tile layers are appended, and releaseResources clears it.
     */
    public static LayerManager layerManager;
    /**
     * Wall tiles of the level, 20 by 20 pixels each. A cell value of 0 is an empty cell, which
     * tileOpen treats as room for an overlay.
     */
    public static TiledLayer walls;
    /**
     * Second layer built from the same tile image and filled from the second cell block of the
     * level file; it is appended behind walls.
     */
    public static TiledLayer decor;
    /**
     * Map size in tiles, read from the first two bytes of the level file, so a map is at most 255
     * by 255.
     */
    public static int mapCols = 0;
    public static int mapRows = 0;
    /**
     * Player start in tiles (pixels are these values times 20). loadLevel resets both to 1 before
     * reading the objects, so a level without a kind-0 object starts the tank at tile (1, 1).
     */
    public static int playerStartX = 1;
    public static int playerStartY = 1;
    /**
     * loadLevel swaps this and the five vectors below for new empty ones on each level rather than
     * clearing them, so a reference kept from the previous level still sees the old objects.
     */
    public static Vector enemies = new Vector();
    public static Vector heroes = new Vector();
    public static Vector creatureList = new Vector();
    public static Vector explosions = new Vector();
    public static Vector particles = new Vector();
    public static Vector itemList = new Vector();
    /**
     * Length of the bombs array that loadLevel allocates for each level; a change takes effect at
     * the next level load.
     */
    public static int bombCount = 8;
    public static Bomb[] bombs = new Bomb[8];
    /**
     * triggers, triggerState, triggerFlags, triggerX and triggerY are parallel arrays indexed by
     * switch number, each one entry longer than the switch count. The extra last entry holds a
     * null trigger and the state 'd', like these one-entry start values.
     */
    public static Trigger[] triggers = new Trigger[1];
    public static int[] triggerState = new int[] { 'd' };
    public static int[] triggerFlags = new int[1];
    public static int[] triggerX = new int[1];
    public static int[] triggerY = new int[1];
    public static Image tileImage;
    public static Image playerImage;
    public static Image enemyImage;
    public static Image bombImage;
    public static Image creatureImage;
    public static Image triggerImage;
    public static Image flameImage;
    public static Image smallBlast;
    public static Image bigBlast;
    public static Image missileImage;
    /**
     * Number of level files the level index cycles through: loadLevel and resolveIntroFile both
     * map index n to file n % LEVEL_FILES + 1.
     */
    public static int LEVEL_FILES = 3;
    public static String mainMenuItem0;
    public static String mainMenuItem1;
    public static String mainMenuItem2;
    public static String mainMenuItem3;
    public static String mainMenuItem4;
    public static String mainMenuItem5;
    public static String mainMenuItem6;
    public static String hintItem0;
    public static String hintItem1;
    public static String hintItem2;
    public static String hintItem3;
    public static String hintItem4;
    public static String hintItem5;
    public static String backItem;
    public static String creditsItem0;
    public static String creditsItem1;
    public static String creditsItem2;
    public static String creditsItem3;
    public static String creditsItem4;
    public static String creditsItem5;
    public static String text52;
    public static String slotItem;
    public static String confirmItem0;
    public static String confirmItem1;
    public static String gameItem1;
    public static String gameItem4;
    public static String helpItem0;
    public static String helpItem1;
    public static String helpItem2;
    public static String helpItem3;
    public static String defaultItem;
    public static String continueItem0;
    public static String continueItem1;
    public static String backLabelItem;
    public static String saveItem;
    public static String loadItem;
    public static String buttonSetItem0;
    public static String buttonSetItem1;
    public static String buttonSetItem2;
    public static String buttonSetItem3;
    public static String buttonSetItem4;
    public static String buttonSetItem5;
    public static String buttonSetItem6;
    public static String buttonSetItem7;
    public static String buttonSetItem8;
    public static String buttonSetItem9;
    public static String buttonSetItem10;
    public static String buttonSetItem11;
    public static String buttonSetItem12;
    public static String buttonSetItem13;
    public static String buttonSetItem14;
    public static String buttonSetItem15;
    public static String buttonSetItem16;
    public static String buttonSetItem17;
    public static String confirmChoiceItem0;
    public static String confirmChoiceItem1;
    public static String startItem0;
    public static String startItem1;
    public static String text57;
    public static String msgAuthOk;
    public static String msgBadPass;
    public static String msgConnectionFailed;
    public static String msgNewUser;
    public static String msgNoUser;
    public static String msgUserOk;
    public static String msgNumbersFailed;
    public static String msgNumbersSaved;
    public static String msgNumbersNotSaved;
    public static boolean fullScreen = true;
    public static int gameState;
    /**
     * The level runner. loadLevel, loadGame and startFromSlot all go through clock.player or
     * clock.currentLevel, so it must be set before any of them runs.
     */
    public static Clock clock;
    public static StartupLoader shopScreen;
    public static tanksMidlet midlet;
    public static String version;
    public static boolean serverFlag;
    public static int numbersState;
    public static HttpFetcher numbersRequest;
    public static String numbersData;
    public static HttpFetcher updateRequest;
    public static boolean updateChecked;
    public static boolean skipUpdateCheck;
    public static boolean onlineDataLoaded;
    public static boolean localChanges;
    public static int styleId;
    public static int speedSetting;
    public static char[] customChars;
    /**
     * Cleared, together with frameCounter and blinkOn, by resetState when the menus come back.
     */
    public static boolean spinnerVisible = false;
    public static int frameCounter = 0;
    public static boolean directSelect;
    public static boolean blinkOn;
    public static int blinkScreenCount;
    public static int[] blinkScreens;
    public static int blinkTarget = -1;
    public static long nextBlinkTime;
    public static int barValue;
    public static int barTarget;
    public static boolean loginPending;
    public static Object background;
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Menu row height in pixels. 0 means not chosen yet; initAfterCanvas then picks it from the
     * screen height, and otherwise leaves the value already set.
     */
    public static int lineHeight = 0;
    /**
     * drawText uses the medium font size when this is above 12, and the small size otherwise.
     */
    public static int fontSize;
    public static Image topImage;
    public static Image bottomBar;
    public static Player musicPlayer;
    public static String musicTrack;
    public static boolean devMode;
    public static String debugText;
    public static String debugSuffix;
    public static String codeLabel;
    public static CodeEntry codeEntry;
    public static SplashScreen splashScreen;
    public static boolean gameStarted;
    public static boolean requestFailed;
    public static boolean isFirstRun;
    public static boolean clockCheckEnabled;
    public static boolean hideFirstOption;
    public static boolean screen1Item2Hidden;
    public static boolean screen9ItemLocked;
    public static int screen9LockCount = 0;
    public static boolean endingStarted = false;
    public static boolean useAltScreen16Text;
    public static boolean checkSelected;
    public static String selectedLabel;
    public static Image markerImage;
    /**
     * Set to the screen centre plus 63 by initAfterCanvas and updateLayout.
     */
    public static int menuRight;
    public static boolean soundEnabled = true;
    /**
     * A level in the 0..100 range, the scale setVolume hands to the track's VolumeControl.
     */
    public static int volume = 50;
    public static boolean vibrate = true;
    public static boolean graphicsLow = true;
    public static int detailLevel = -1;
    public static int touchMode = 0;
    public static String offLabel;
    public static String onLabel;
    public static String midLabel;
    public static String valueLabel;
    public static String hintText;
    public static String emptySlotLabel;
    public static String title;
    public static String keySectionTitle2;
    public static String keySectionTitle3;
    public static String placeholderValue;
    public static String language = "rus";
    public static int scrollStep = 3;
    public static int extraSpacing;
    public static Image headerImage;
    public static Sprite sprite;
    public static Sprite spinnerSprite;
    public static Sprite keyboardSprite;
    public static Sprite keyboardSpriteAlt;
    /**
     * Number of leading country-list rows whose check pair holds, as loadSlotCount counts them;
     * selectCountry tests it for above 0.
     */
    public static int saveSlotCount;
    public static Vector saveSlotNames = new Vector();
    public static String saveSlotNewLabel;
    /**
     * Row chosen by prepareSlot. -1 means none, and prepareSlot stores its argument here even when
     * the row does not exist.
     */
    public static int savedSlot = -1;
    public static boolean saveSlotsExist;
    public static boolean skipSaveLoad;
    // the check pair of each row of the country list: row i is offered when
    // slotChecksums[i] == (slotSalts[i] + 255) << 3
    public static int[] slotChecksums = new int[20];
    /**
     * Salt half of each row's check pair. applyNumbers writes 0 to both halves when a row's fields
     * do not parse, and such a row fails the test, because (0 + 255) << 3 is 2040, not 0.
     */
    public static int[] slotSalts = new int[20];
    public static boolean codeAccepted = false;
    public static boolean optionFourDirty = false;
    public static boolean countrySwitched;
    public static int countryCode;
    public static int debugLevel;
    public static int textWidth;
    public static boolean measureOnly;
    /**
     * Short copies of upgrades and equipment, made by prepareSaves just before saveToSlot writes
     * them.
     */
    public static short[] savedUpgrades;
    public static short[] savedEquipment;
    public static String noSavesText;
    public static String autoSaveText;
    public static String levelLabelFull;
    public static String slotPrefix;
    public static String slotSuffix;
    public static String checkingText;
    public static String registrationCode;
    public static String smsTarget;
    public static String loginFieldLabel;
    public static String passwordFieldLabel;
    public static String genderFieldLabel;
    public static String genderMaleText;
    public static String genderFemaleText;
    public static String genderNoneText;
    public static String loginTitle;
    public static String connectingText;
    public static String sendingText;
    public static String statusText;
    public static String eventStatusTemplate;
    public static String levelTemplate;
    public static String markerTemplate;
    public static String titlePrefix;
    public static String levelValue;
    public static String nameValue;
    public static String pointsValue;
    public static String extraText;
    public static String markerText;
    public static GameCanvas canvas;
    public static boolean offlineMode;
    public static int linkCount;
    public static int linkIndex = -1;
    public static int[] linkScreens;
    public static String[] linkUrls;
    public static String channelCode;
    public static String distributorName;
    public static String statusConnecting;
    public static String resultQuery;
    public static String resultData;
    public static int currentLevel;
    public static boolean missionEnded;
    public static int experience;
    public static int onlineId;
    public static int totalLevel;
    public static String textCodeAccepted;
    public static String textCodeRejected;
    public static String textCodeInvalid;
    public static int softkeyLayout;
    /**
     * Starts unbound, like every key set to -10000.
     */
    public static int softkeyLeft = -10000;
    public static int softkeyLeftDefault;
    public static int softkeyRight;
    public static int softkeyBack;
    /**
     * The single generator behind random(); fireTrigger draws its bonus kind from it.
     */
    public static Random randomizer = new Random();
    public static Localization localization;
    public static ResourceLoader resourceLoader;
    public static Vector items;
    public static boolean suspended = false;
    public static boolean starting = true;
    public static int alphaLevels;
    public static String appVersion;
    public static String versionText;
    public static String webUrl;
    public static String wapUrl;
    public static String webUrlAlt;
    public static String defaultWebUrl;
    public static String defaultWapUrl;
    public static int difficulty = 2;
    public static int controlScheme = -1;
    public static int statistic;
    public static int coins;
    public static int weaponType = 12; // the weapon chosen with 1/3 (Player2.weapon); an ad click gives it back
    public static int bytesTransferred;
    public static String smsText = "[CODE]";
    public static int rowHeight;
    public static int lineGap;
    public static boolean digitsEntered = false;
    public static String phonePrompt;
    public static String keyAcceptedText;
    public static String keyRejectedText;
    public static String keyPrompt;
    public static String shortCodePrompt;
    public static String tempData;
    public static int platform;
    public static int savedCode;
    public static int keyPrev;
    public static int keyPrevAlt;
    public static int keyNext;
    public static int keyNextAlt;
    public static int keyDelete;
    public static int keyDeleteAlt;
    public static int keyZero;
    public static int keyZeroAlt;
    public static int keyStart;
    public static int keyStartAlt;
    public static int keyStartAlt2;
    public static int keyBackAlt;
    public static int keyBackAlt2;
    public static int keyClearAlt;
    public static int keySoftLeft;
    public static int keySoftRight;
    public static int keyNum5;
    public static int keyClear;
    public static int keyMenu;
    public static int keyAltSoft;
    public static int bombsCreated = 0;
    public static Actor[] itemSlots = new Actor[0];
    public static Actor[] tiles = new Actor[0];
    public static Object[] traps = new Object[0];
    public static int[] trapY = new int[0];
    public static int[] trapZ = new int[0];
    public static Image plasmaImage;
    public static Image bigPlasmaImage;
    public static Image bigRedImage;
    public static Image overlayImage;
    /**
     * Ten upgrade levels held as chars. loadGame zeroes them, and saves store each as a 16-bit
     * short, so any char value survives the round trip.
     */
    public static char[] upgrades = new char[10];
    public static char[] defaultStats = new char[10];
    public static boolean hitEnabled = false;
    public static int spawnBonus = 0;
    public static String langText;
    public static String langLine;
    public static boolean langFromStore = false;
    public static boolean registrationInvalid;
    /** OK in the workshop's list (StartupLoader): leaves the list; the left soft key, as keyBack */
    public static int keyAccept = -6;
    public static int keyAccept2 = -10000;
    public static int keyAccept3 = -10000;
    /** the selected workshop row's description: '#' (the right soft key is keySelect = FIRE) */
    public static int keyInfo = 35;
    public static int keyInfo2 = -10000;
    public static boolean slotsFromStore = false;
    public static boolean skipBriefing = false;
    public static int boxTop;
    public static int minScrollHeight;
    public static int money;
    public static int supplies;
    public static int extraLives;
    public static int moneyBonusPercent;
    /**
     * Hit points carried between levels. loadGame sets 5, saves keep the current value, and
     * refreshHud caps what the tank gets at its maxHealth.
     */
    public static int hitPoints = 5;
    public static int armorLevel;
    public static int heavyArmorLevel;
    public static int shieldBase;
    public static int shield;
    public static int maxShield;
    /**
     * Twenty-four equipment levels, reset, saved and loaded in the same way as upgrades.
     */
    public static char[] equipment = new char[24];
    public static char[] minEquipment = new char[24];
    public static int tierOneReward;
    public static int tierTwoReward;
    public static int tierThreeReward;
    public static int score;
    public static Vector units;
    public static int extraBonusPoints;
    public static int extraCombo;
    public static int extraExchangeAmount;
    public static int extraExchangeRate;
    public static boolean offerPending;
    public static int offerIndex;
    public static String offerNumber;
    public static String offerPrice;
    /**
     * Offer text with [X], [N] and [P] tokens, the form replaceToken fills one token at a time;
     * the rate template also has [Y].
     */
    public static String amountOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442: SMS \u043d\u0430 [N], [P]";
    public static String rateOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442 \u0438 [Y] \u0447\u0438\u043f\u043e\u0432: SMS \u043d\u0430 [N], [P]";
    public static String bonusOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u0447\u0438\u043f\u043e\u0432: SMS \u043d\u0430 [N], [P]";
    public static String amountOfferText;
    public static String rateOfferText;
    public static String bonusOfferText;
    public static String infoText = "";
    public static int blinkCounter;
    public static Image headerTile;
    public static int barRed;
    public static int barGreen;
    public static int barBlue;
    public static int levelTime;
    public static int gameTime;
    public static int extraTotal;
    public static int extraFirst;
    public static int extraSecond;
    public static int extraThird;
    public static int kills;
    public static int levelScore;
    public static String statsTitle = "\u0418\u0442\u043e\u0433\u0438 \u0443\u0440\u043e\u0432\u043d\u044f";
    public static String levelLabel = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c:";
    public static String summaryCoinsLabel = "\u041c\u043e\u043d\u0435\u0442\u044b:";
    public static String summaryBonusLabel = "\u0411\u043e\u043d\u0443\u0441";
    public static String summaryChipsLabel = "\u0427\u0438\u043f\u044b:";
    public static String levelTimeLabel = "\u0412\u0440\u0435\u043c\u044f:";
    public static String gameTimeLabel = "\u0412\u0440\u0435\u043c\u044f \u0438\u0433\u0440\u044b:";
    public static String extraSectionTitle = "\u041d\u0430\u0433\u0440\u0430\u0434\u044b";
    public static String extraTotalLabel = "\u0412\u0441\u0435\u0433\u043e:";
    public static String extraFirstLabel = "\u041b\u0451\u0433\u043a\u0438\u0435:";
    public static String extraSecondLabel = "\u0421\u0440\u0435\u0434\u043d\u0438\u0435:";
    public static String extraThirdLabel = "\u0422\u044f\u0436\u0451\u043b\u044b\u0435:";
    public static String killsLabel = "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u043e:";
    public static String maxHpLabel = "\u041f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u044c:";
    public static String scoreLabel = "\u041e\u0447\u043a\u0438:";
    public static String statsFirstOptionLabel = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c";
    /** the level summary's heading (StartupLoader), above the table */
    public static String levelWonText = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043f\u0440\u043e\u0439\u0434\u0435\u043d!";
    /** the briefing (StartupLoader); [N] = the level's number */
    public static String briefingText = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c [N]. \u0423\u043d\u0438\u0447\u0442\u043e\u0436\u044c\u0442\u0435 \u0432\u0441\u0435 \u0442\u0430\u043d\u043a\u0438 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430.";
    public static String statsSecondOptionLabel = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f";
    public static String statsThirdOptionLabel = "\u0412 \u043c\u0435\u043d\u044e";
    public static String dialogFirstOptionLabel = "\u0412 \u0431\u043e\u0439";
    public static String dialogSecondOptionLabel = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f";
    public static String offerBuyLabel = "\u041a\u0443\u043f\u0438\u0442\u044c";
    public static String chipOfferBuyLabel = "\u041a\u0443\u043f\u0438\u0442\u044c";
    public static String changeCountryLabel = "\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0443";
    public static String listTitleText = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u0442\u0440\u0430\u043d\u0443:";
    public static String coinsLabel = "\u041c\u043e\u043d\u0435\u0442\u044b";
    public static String chipsLabel = "\u0427\u0438\u043f\u044b";
    public static String priceLabel = "\u0426\u0435\u043d\u0430:";
    public static String fullPriceLabel = "\u0411\u0435\u0437 \u0441\u043a\u0438\u0434\u043a\u0438:";
    public static String firstSectionTitle = "\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u044f";
    public static String secondSectionTitle = "\u0411\u043e\u0435\u043f\u0440\u0438\u043f\u0430\u0441\u044b";
    public static String thirdSectionTitle = "\u041e\u0441\u043d\u0430\u0449\u0435\u043d\u0438\u0435";
    public static String fourthSectionTitle = "\u0421\u043e\u044e\u0437\u043d\u0438\u043a\u0438";
    public static String fifthSectionTitle = "\u0411\u0440\u043e\u043d\u044f";
    public static String sixthSectionTitle = "\u0420\u0435\u043c\u043e\u043d\u0442";
    public static String seventhSectionTitle = "\u041e\u0441\u043e\u0431\u043e\u0435";
    public static String eighthSectionTitle = "\u0427\u0438\u043f\u044b";

    /**
     * Builds level levelIndex from data, or from its level file when data is null. It returns
     * false, leaving the current scene in place, when the bytes are too short, a size is 0, or the
     * tile image cannot be loaded. The layout is cols, rows, cols*rows wall cells, the same number
     * of decor cells, an object count, then four bytes per object. Example: 10 by 8 tiles gives 80
     * cells, walls in bytes 2..81, decor in 82..161, the count at 162 and objects from 163, so
     * five objects need at least 183 bytes.
     */
    public static boolean loadLevel(int levelIndex, byte[] data) {
        if (data == null) {
            // A negative index picks the training map. Any other index wraps over the level files,
            // so index 4 with three files reads level2.bin.
            data = Clock.readResource(levelIndex < 0 ? "/levels/training.bin"
                    : "/levels/level" + (levelIndex % LEVEL_FILES + 1) + ".bin");
        }
        if (data == null || data.length < 3) {
            return false;
        }
        // Masking with 0xFF reads each byte as 0..255 instead of the signed -128..127.
        int cols = data[0] & 0xFF;
        int rows = data[1] & 0xFF;
        int cells = cols * rows;
        // Checks that both cell blocks and the object-count byte fit before any of them is read.
        if (cells == 0 || data.length < 3 + 2 * cells) {
            return false;
        }
        int objectCount = data[2 + 2 * cells] & 0xFF;
        // Then checks that every 4-byte object record fits, so the object loops below never read
        // past the end.
        if (data.length < 3 + 2 * cells + 4 * objectCount) {
            return false;
        }
        // Loads the level images. Only tileImage is tested here, since both tile layers need it.
        Clock.loadImages();
        if (tileImage == null) {
            return false;
        }

        // walls and decor
        mapCols = cols;
        mapRows = rows;
        // Cells are 20 pixels square, the same factor that turns object tile positions into pixel
        // positions below.
        walls = new TiledLayer(cols, rows, tileImage, 20, 20);
        decor = new TiledLayer(cols, rows, tileImage, 20, 20);
        // Cell i lies at column i % cols and row i / cols, so each block is stored row by row:
        // with 10 columns, cell 23 is column 3 of row 2.
        for (int i = 0; i < cells; i++) {
            walls.setCell(i % cols, i / cols, data[2 + i] & 0xFF);
            decor.setCell(i % cols, i / cols, data[2 + cells + i] & 0xFF);
        }

        // markers, front to back: 14 missile, 16 parallax tanks, 11 smoke glow, 12 particles,
        // 10 explosions, 13 shadows, 3 flames, 17 bombs, 4 tanks and bonuses, 5 ground glow;
        // then the walls and the decor behind everything
        LayerManager scene = new LayerManager();
        // All marker sprites share this 1x1 image and differ only by their id. Append order sets
        // depth, since a LayerManager draws index 0 in front.
        Image blank = Image.createImage(1, 1);
        int[] markerIds = new int[] { 14, 16, 11, 12, 10, 13, 3, 17, 4, 5 };
        for (int i = 0; i < markerIds.length; i++) {
            scene.append(new TaggedSprite(markerIds[i], blank));
        }
        // Appended last, the walls and then the decor lie behind every marker.
        scene.append(walls);
        scene.append(decor);

        // lists of the new level
        enemies = new Vector();
        heroes = new Vector();
        creatureList = new Vector();
        explosions = new Vector();
        particles = new Vector();
        itemList = new Vector();
        bombs = new Bomb[bombCount];
        Overlay.overlays = new Vector();
        Flame.flames = new Vector();
        layerManager = scene;

        // objects: kind, tile x, tile y, param
        int p = 3 + 2 * cells;
        int triggerCount = 0;
        for (int k = 0; k < objectCount; k++) {
            if ((data[p + 4 * k] & 0xFF) == 3) {
                triggerCount++;
            }
        }
        // One entry more than the switch count: index triggerCount stays null with state 'd'.
        triggers = new Trigger[triggerCount + 1];
        triggerState = new int[triggerCount + 1];
        triggerFlags = new int[triggerCount + 1];
        triggerX = new int[triggerCount + 1];
        triggerY = new int[triggerCount + 1];
        triggerState[triggerCount] = 'd';
        // Reset to 0 and reused as the write index while the second pass fills the switch entries
        // in file order.
        triggerCount = 0;
        playerStartX = 1;
        playerStartY = 1;
        // Second pass: p moves 4 bytes per object, and kinds other than 0 to 3 are ignored.
        for (int k = 0; k < objectCount; k++, p += 4) {
            int kind = data[p] & 0xFF;
            int tx = data[p + 1] & 0xFF;
            int ty = data[p + 2] & 0xFF;
            int param = data[p + 3] & 0xFF;
            switch (kind) {
                case 0: // player start
                    playerStartX = tx;
                    playerStartY = ty;
                    break;
                case 1: // enemy; param 1 = a tougher one
                    // The pixel position is the tile times 20. The last argument is 6 for param 1
                    // and 3 for any other param. This method does not keep the new object.
                    new Enemy(enemyImage, tx * 20, ty * 20, param == 1 ? 6 : 3);
                    break;
                case 2: // bonus of kind param (0-8)
                    Creature.create(tx, ty, param);
                    break;
                case 3: // switch; param = flags (0x10: explosions set it off)
                    // Each switch gets state 1 and keeps its raw param byte as its flags.
                    // fireTrigger later uses triggerX and triggerY to place its bonus.
                    triggers[triggerCount] = Trigger.create(tx * 20, ty * 20, true);
                    triggerState[triggerCount] = 1;
                    triggerFlags[triggerCount] = param;
                    triggerX[triggerCount] = tx;
                    triggerY[triggerCount] = ty;
                    triggerCount++;
                    break;
                default:
                    break;
            }
        }

        // the player: created once, then carried from level to level
        if (clock.player == null) {
            clock.player = new Player2(playerImage, playerStartX * 20, playerStartY * 20);
            clock.player.score = score;
        }
        clock.player.resetPosition();
        clock.player.spawn();
        // Clears any missile left over from the previous level.
        clock.activeMissile = null;
        return true;
    }

    /**
     * Sets off switch i once. Only a switch that exists and is toggled reacts: its state becomes
     * 3, it is untoggled so a second call does nothing, and a bonus of kind random(0, 6), that is
     * 0 to 5, appears on its tile. The extra last index returns at once, because its trigger is
     * null.
     */
    public static void fireTrigger(int i) {
        if (triggers[i] == null || !triggers[i].toggled) {
            return;
        }
        triggerState[i] = 3;
        triggers[i].setToggled(false);
        Creature.create(triggerX[i], triggerY[i], random(0, 6));
    }

    /** "a,b,c" -> char[]: one char per comma-separated item, '\0' for an empty one */
    public static char[] parseChars(String list) {
        // Counts one item more than there are commas, and keeps only the first character of each
        // trimmed item. Example: "a, bc,,d" has three commas, so it gives four chars: 'a', 'b',
        // '\0', 'd'. An empty string gives a single '\0', and a trailing comma adds a '\0' at the
        // end.
        int count = 1;
        for (int i = list.indexOf(','); i != -1; i = list.indexOf(',', i + 1)) {
            count++;
        }
        char[] chars = new char[count];
        int from = 0;
        for (int k = 0; k < count; k++) {
            int end = list.indexOf(',', from);
            String item = (end == -1 ? list.substring(from) : list.substring(from, end)).trim();
            chars[k] = item.length() > 0 ? item.charAt(0) : '\0';
            // After the last item, end is -1 and from becomes 0, but the loop stops there because
            // k has reached count.
            from = end + 1;
        }
        return chars;
    }

    /*
     * Called after clock.player.reset() while GameCanvas reads an online level's header; the
     * header's fields are read straight from clock.player, so nothing is left to apply here.
     */
    public static void applySettings(boolean a, boolean b, boolean c) {
    }

    /** The menu frame images; loaded while background is null (GameCanvas(), initResources). */
    public static void load() {
        try {
            // background is set only when both frame images load. If either fails, background
            // stays null and initResources calls load again.
            topImage = Image.createImage("/top.png");
            bottomBar = Image.createImage("/bottom.png");
            background = topImage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Stops and releases musicPlayer: before a new track (Message), and from GameCanvas when a menu
     * screen starts, sound is turned off or the game exits.
     */
    public static void stopMusic() {
        // Errors from stop() are ignored so that close() still runs and the field is cleared,
        // letting the next track start from null.
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
            }
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    /** Back in the menus (GameCanvas.startScreen, after showTouchControls): nothing loads or blinks. */
    public static void resetState() {
        spinnerVisible = false;
        frameCounter = 0;
        blinkOn = false;
    }


    /** At most maxChars characters of text. */
    public static String fitText(String text, int maxChars) {
        // Example: fitText("Continue", 4) gives "Cont". A null text, or one within the limit,
        // comes back unchanged.
        return text == null || text.length() <= maxChars ? text : text.substring(0, maxChars);
    }

    /**
     * Replaces every occurrence of token, scanning left to right from just after each match, so a
     * value that contains the token is not replaced again. Example: replaceToken("[N]", "Level [N]
     * of [N]", 3) gives "Level 3 of 3". A null text gives null.
     */
    public static String replaceToken(String token, String text, String value) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int at;
        while ((at = text.indexOf(token, from)) >= 0) {
            sb.append(text.substring(from, at)).append(value);
            from = at + token.length();
        }
        return sb.append(text.substring(from)).toString();
    }

    /**
     * Same as above, with the number written as decimal text.
     */
    public static String replaceToken(String token, String text, int value) {
        return replaceToken(token, text, String.valueOf(value));
    }

    /**
     * Returns a value from lo to hi - 1, or lo when the range is empty or reversed. The remainder
     * of nextInt() lies between -(range - 1) and range - 1, and Math.abs folds it into 0..range -
     * 1; for random(0, 6) that is 0 to 5.
     */
    public static int random(int lo, int hi) {
        if (hi <= lo) {
            return lo;
        }
        return lo + Math.abs(randomizer.nextInt() % (hi - lo));
    }

    /**
     * Reads record idx of store as a big-endian int, as saveIntOption writes it. A missing store
     * or record, or an empty record, gives def. A record shorter than 4 bytes, such as
     * saveBoolOption's one-byte flag, gives its first byte as a signed value, so a flag reads as 0
     * or 1.
     */
    public static int loadIntOption(String store, int idx, int def) {
        byte[] data = readRecordBytes(store, idx);
        if (data == null || data.length == 0) {
            return def;
        }
        if (data.length < 4) {
            return data[0];
        }
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    public static void saveIntOption(String store, int idx, int value) {
        // Writes the four bytes high byte first. For -10000 (0xFFFFD8F0) that is FF FF D8 F0,
        // which loadIntOption joins back into -10000.
        writeRecordBytes(store, idx, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    public static void saveBoolOption(String store, int idx, boolean value) {
        // One byte, 1 or 0; loadBoolOption and loadIntOption both accept this short form.
        writeRecordBytes(store, idx, new byte[]{(byte) (value ? 1 : 0)});
    }

    public static void saveRecordString(String store, int idx, String value) {
        // Stores the string in writeUTF form (a two-byte length, then modified UTF-8), which
        // loadOptionObject reads back with readUTF.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            writeRecordBytes(store, idx, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int drawPanel(Graphics g, int panelHeight, int width, int height, boolean background, boolean box, boolean bars) { // the menu frame: background, the box behind a menu's rows, the top image and bottom bar; returns the y where content starts (with only bars: the height the bars take)
        // load() must already have set bottomBar, and topImage for screens taller than 210 px. y
        // centres a box of panelHeight between the top image (counted only on tall screens) and
        // the bottom bar. Example: height 320, a 60 px top image, a 20 px bar and panelHeight 100
        // give y = 60 + (320 - 20 - 60 - 100) / 2 = 130. The call then returns 132 with
        // background, or 80 with bars only.
        int top = height > 210 ? topImage.getHeight() : 0;
        int y = top + (height - bottomBar.getHeight() - top - panelHeight) / 2;
        if (background) {
            g.setColor(60, 10, 10);
            g.fillRect(0, 0, width, height);
        }
        if (box) {
            g.setColor(100, 0, 0);
            // The box is 140 px wide and centred. Its outline is drawn one pixel smaller (139 by
            // panelHeight - 1) because drawRect covers one pixel more than its size, which keeps
            // the outline on the fill.
            g.fillRect(width / 2 - 70, y, 140, panelHeight);
            g.setColor(130, 30, 30);
            g.drawRect(width / 2 - 70, y, 139, panelHeight - 1);
        }
        if (background || bars) {
            if (height > 210) {
                g.drawImage(topImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
            // Bottom-anchored copies of the bar are tiled from x = 0 until the width is covered;
            // the last copy may run past the right edge.
            for (int x = 0; x < width; x += bottomBar.getWidth()) {
                g.drawImage(bottomBar, x, height, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        return background ? y + 2 : top + bottomBar.getHeight();
    }


    /**
     * track is the visible height between the top image and the bottom bar, and the thumb's length
     * is track times the visible share of total. Example: track 200 and total 400 give a 100 px
     * thumb. With limit - scroll at 100, the offset is 100 out of a possible 200, so the thumb
     * starts 50 px below the top.
     */
    public static void drawPanelScroll(int contentEnd, Graphics g, int width, int height, int topOffset, int scroll, int limit) { // scroll bar at the right edge: content from scroll to contentEnd plus topOffset, scrolled limit - scroll
        int top = height > 210 ? topImage.getHeight() : 0;
        int track = height - bottomBar.getHeight() - top;
        int total = contentEnd - scroll + topOffset;
        // No bar is drawn when the content fits. This also keeps total - track above 0 for the
        // division below.
        if (total <= track || track <= 0) {
            return;
        }
        int thumb = track * track / total;
        // Clamped to 0..total - track, so the thumb never leaves the track.
        int offset = Math.max(0, Math.min(limit - scroll, total - track));
        g.setColor(130, 30, 30);
        g.fillRect(width - 3, top, 2, track);
        g.setColor(220, 160, 90);
        g.fillRect(width - 3, top + (track - thumb) * offset / (total - track), 2, thumb);
    }


    public static int drawText(String s, Graphics g, int maxWidth, int x, int y, int style, boolean wrap, boolean center) { // text in style 0 (selected), 1 (plain) or 2 (title); x is the centre when center; wraps at maxWidth when wrap; '~' breaks a line; sets textWidth (right edge); returns the bottom y
        // measureOnly works for one call only: a caller sets it true to get textWidth and the
        // bottom y without drawing, and this call clears it again. A null string returns y
        // unchanged, and an empty piece between two '~' still takes a row, so "a~~b" fills three
        // rows.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, style == 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, fontSize > 12 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        int color = style == 0 ? 0xFFDC78 : style == 1 ? 0xE6C8B4 : 0xDC6450;
        boolean draw = !measureOnly;
        measureOnly = false;
        textWidth = 0;
        if (s == null) {
            return y;
        }
        int from = 0;
        // Because the test is <=, a text that ends in '~' also gets a final empty row.
        while (from <= s.length()) {
            int end = s.indexOf('~', from);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(from, end);
            from = end + 1;
            // wrap: the longest run of words that fits
            while (true) {
                int cut = line.length();
                if (wrap && maxWidth > 0) {
                    while (cut > 0 && drawLine(line.substring(0, cut), null, font, 0, 0, 0) > maxWidth) {
                        int space = line.lastIndexOf(' ', cut - 1);
                        cut = space > 0 ? space : cut - 1;
                    }
                    // At least one character goes on each row, so a single glyph wider than
                    // maxWidth still moves the loop forward.
                    if (cut == 0) {
                        cut = 1;
                    }
                }
                String part = line.substring(0, Math.min(cut, line.length()));
                // Measured with a null Graphics, so '#' codes and '^' marks count exactly as
                // drawLine draws them.
                int w = drawLine(part, null, font, 0, 0, 0);
                int left = center ? x - w / 2 : x;
                if (draw) {
                    drawLine(part, g, font, left, y, color);
                }
                // textWidth is the rightmost edge reached, not a width: for a centred 60 px row at
                // x = 120 it is 150.
                textWidth = Math.max(textWidth, left + w);
                y += lineHeight;
                // The space at the cut, and any other leading or trailing blanks, are trimmed off
                // the rest.
                line = cut < line.length() ? line.substring(cut).trim() : "";
                if (line.length() == 0) {
                    break;
                }
            }
        }
        return y;
    }

    private static int drawLine(String s, Graphics g, Font font, int x, int y, int color) { // one line with its '#' codes (#w, #r, #t... colours; #C coin, #S chip, #s rule; ## #* #0-9 key names), '^x' marks and '_' (space); returns its width
        // Draws when g is non-null and only measures when it is null; both paths step through the
        // string the same way, so the measured width always matches the drawn one.
        int w = 0;
        int h = font.getHeight();
        if (g != null) {
            g.setFont(font);
            g.setColor(color);
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '^' followed by a character hides both and adds no width. A '^' or '#' at the very
            // end of the string prints as an ordinary character.
            if (c == '^' && i + 1 < s.length()) {
                i++;
                continue;
            }
            if (c == '#' && i + 1 < s.length()) {
                char code = s.charAt(++i);
                // Coin (filled circle) and chip (filled square) icons are 8 px, centred on the
                // row, and advance the width by 10.
                if (code == 'C' || code == 'S') {
                    if (g != null) {
                        g.setColor(code == 'C' ? 0xFFD700 : 0x78C8FF);
                        if (code == 'C') {
                            g.fillArc(x + w + 1, y + h / 2 - 4, 8, 8, 0, 360);
                        } else {
                            g.fillRect(x + w + 1, y + h / 2 - 4, 8, 8);
                        }
                        g.setColor(color);
                    }
                    w += 10;
                    continue;
                }
                // The rule starts at the line's x, not at the current position, and adds no width.
                if (code == 's') {
                    if (g != null) {
                        g.drawLine(x, y + h / 2, x + 100, y + h / 2);
                    }
                    continue;
                }
                // Any other letter only changes the colour: w to white, r and f or t to their own
                // shades, and anything else back to the row's colour.
                if (code != '#' && code != '*' && (code < '0' || code > '9')) {
                    if (g != null) {
                        g.setColor(code == 'w' ? 0xFFFFFF : code == 'r' ? 0xFF6450 : code == 'f' || code == 't' ? 0xFFDC78 : color);
                    }
                    continue;
                }
                // "##", "#*" and "#0" to "#9" print their second character.
                c = code;
            }
            if (c == '_') {
                c = ' ';
            }
            if (g != null) {
                g.drawChar(c, x + w, y, Graphics.TOP | Graphics.LEFT);
            }
            w += font.charWidth(c);
        }
        return w;
    }

    public static int drawTextBlock(String s, Graphics g, int width, int height, int top, int scroll, int x, int limit, boolean wrap, boolean center, boolean selected) { // scrolling text from y top + scroll, at x (the centre when center), shown between the top reserve (limit minus the bottom bar) and the bottom bar; returns the bottom y
        // The clip is saved and restored around the drawing, so the text cannot spill over the top
        // reserve or the bottom bar, and the caller's clip survives. The wrap width leaves 7 px
        // margins: width - 14 when centred, otherwise width - x - 7, for example 223 for width 240
        // at x 10.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int clipTop = Math.max(0, limit - bottomBar.getHeight());
        g.clipRect(0, clipTop, width, height - bottomBar.getHeight() - clipTop);
        int bottom = drawText(s, g, center ? width - 14 : width - x - 7, x, top + scroll, selected ? 0 : 1, wrap, center);
        g.setClip(clipX, clipY, clipW, clipH);
        return bottom;
    }


    public static void drawCursor(Graphics g, int x, int y, boolean leftList) { // menu cursor: a bar behind the selected row (across the screen on the left-aligned lists)
        // The bar is lineHeight + 2 high. The centred form is 126 px wide, twice the 63 that
        // initAfterCanvas adds to the screen centre for menuRight.
        g.setColor(150, 66, 66);
        if (leftList) {
            g.fillRect(x + 2, y, screenWidth - 4, lineHeight + 2);
        } else {
            g.fillRect(x, y, 126, lineHeight + 2);
        }
    }


    /**
     * Returns def for a missing or empty record and for a 2- or 3-byte one. Otherwise it returns
     * true if any of the first four bytes is non-zero: an int record of 256 (00 00 01 00) is true,
     * and a saved 0 in either form is false.
     */
    public static boolean loadBoolOption(String store, int idx, boolean def) {
        byte[] data = readRecordBytes(store, idx);
        if (data == null || data.length == 0 || data.length == 2 || data.length == 3) {
            return def;
        }
        // an int record (4 bytes) or a flag (1 byte) is true when it is not 0
        for (int i = 0; i < 4 && i < data.length; i++) {
            if (data[i] != 0) {
                return true;
            }
        }
        return false;
    }

    /** The settings screen: the volume (0..100) of the track that plays now. */
    public static void setVolume(int level) {
        // Nothing changes when no track is loaded or the player offers no VolumeControl.
        if (musicPlayer != null) {
            VolumeControl control = (VolumeControl) musicPlayer.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }

    /*
     * A new game (GameCanvas calls loadGame(0, null)): the progress starts again and level `slot`
     * is built (false: its file is missing).
     */
    public static boolean loadGame(int slot, Object data) {
        // Coins bought outside a game come in first. The record is cleared only after loadLevel
        // succeeds, so a failed start keeps them for the next one.
        money = loadIntOption("iacoins", 1, 0); // the coins of ads clicked while no game ran (tanksMidlet.iaClick)
        supplies = 0;
        extraLives = 0;
        moneyBonusPercent = 0;
        armorLevel = 0;
        heavyArmorLevel = 0;
        hitPoints = 5;
        score = 0;
        tierOneReward = 0;
        tierTwoReward = 0;
        tierThreeReward = 0;
        // The arrays are cleared in place, so references to upgrades and equipment stay valid.
        for (int i = 0; i < upgrades.length; i++) {
            upgrades[i] = '\0';
        }
        for (int i = 0; i < equipment.length; i++) {
            equipment[i] = '\0';
        }
        clock.player = null; // loadLevel makes a new tank with fresh counters
        // data must be null or a byte array; null reads the level file.
        if (!loadLevel(slot, (byte[]) data)) {
            return false;
        }
        saveIntOption("iacoins", 1, 0); // handed on once
        return true;
    }

    /** "CLICK_MENU_..." events; nothing collects them on this build. */
    public static void logEvent(String event) {
    }


    /*
     * Chooses row `slot` of the country list (-1: none): its SMS number, price and SMS text are
     * the ones the registration SMS and the workshop's offers use. The callers then test the
     * row's check pair.
     */
    public static void prepareSlot(int slot) {
        // numbersData rows are split on ';' and fields on '|'. A row needs at least four fields. A
        // negative index, an index past the end, or a short row leaves every field except
        // savedSlot as it was. The number goes into both smsTarget and offerNumber.
        savedSlot = slot;
        String[] rows = HttpFetcher.splitOn(numbersData, ';');
        if (slot < 0 || rows == null || slot >= rows.length) {
            return;
        }
        String[] row = HttpFetcher.splitOn(rows[slot] + "|", '|');
        if (row.length < 4) {
            return;
        }
        countryCode = slot;
        smsTarget = offerNumber = row[1];
        offerPrice = row[2];
        smsText = row[3];
    }

    /*
     * The numbers table (numbersData: a row "country|number|price|SMS text|salt|checksum;" for
     * each country or operator) becomes the country list: the names and their check pairs.
     */
    public static void applyNumbers() {
        // Only the first 20 rows are read, the length of slotSalts. Example: a row with salt 5
        // passes the check when its checksum is (5 + 255) << 3 = 2080. A row whose salt or
        // checksum is missing or not a number gets 0 and 0, and fails. Entries past the new row
        // count keep old values, but loadSlotCount stops at saveSlotNames.size() and never reaches
        // them.
        saveSlotNames = new Vector();
        String[] rows = HttpFetcher.splitOn(numbersData, ';');
        for (int i = 0; rows != null && i < rows.length && i < slotSalts.length; i++) {
            String[] row = HttpFetcher.splitOn(rows[i] + "|", '|');
            saveSlotNames.addElement(row[0]);
            try {
                slotSalts[i] = Integer.parseInt(row[4]);
                slotChecksums[i] = Integer.parseInt(row[5]);
            } catch (Exception e) {
                slotSalts[i] = 0;
                slotChecksums[i] = 0;
            }
        }
        // The count is taken only after every name and check pair is in place.
        StartupLoader.countFilled();
    }

    /*
     * The music file of the current game (clock.introId), named like its level file; a missing
     * file plays nothing.
     */
    public static String resolveIntroFile(int introId) {
        // Example: introId 5 with three level files gives level3.mid, the music for the same file
        // that loadLevel reads for index 5.
        return introId < 0 ? "training.mid" : "level" + (introId % LEVEL_FILES + 1) + ".mid";
    }

    /**
     * Reads a string in the writeUTF form that saveRecordString writes. A missing or empty record,
     * or bytes that are not valid writeUTF data, give def.
     */
    public static String loadOptionObject(String store, int idx, String def) {
        byte[] data = readRecordBytes(store, idx);
        if (data == null || data.length == 0) {
            return def;
        }
        try {
            return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (Exception e) {
            return def;
        }
    }

    /** Key-binding screen (15), entry 16: keeps the bindings, written to "controls". */
    public static void onSoftKeyLeft() {
        // Entry i goes to record i + 1, since record IDs start at 1, so the 35 keys fill records 1
        // to 35 in keyTable order.
        int[] keys = keyTable();
        for (int i = 0; i < keys.length; i++) {
            saveIntOption("controls", i + 1, keys[i]);
        }
    }

    /** Key-binding screen, entry 18 (the confirm panel's second label): drops the changes. */
    public static void onSoftKeyRight() {
        // Reloading from "controls" overwrites every binding changed on the screen since the last
        // keep.
        loadSettings();
    }

    /** The upgrade and equipment levels as a save holds them (savedUpgrades, savedEquipment). */
    public static void prepareSaves() {
        // The arrays are sized from upgrades and equipment, so saveToSlot writes exactly as many
        // shorts as startFromSlot reads back. A char above 32767 becomes a negative short, and the
        // (char) cast on loading restores the same 16 bits.
        savedUpgrades = new short[upgrades.length];
        savedEquipment = new short[equipment.length];
        for (int i = 0; i < savedUpgrades.length; i++) {
            savedUpgrades[i] = (short) upgrades[i];
        }
        for (int i = 0; i < savedEquipment.length; i++) {
            savedEquipment[i] = (short) equipment[i];
        }
    }

    /** The value after "key" in text ("save_version=1" -> "1"); null without the key. */
    public static String parseValue(String key, String text, int from) {
        // Returns everything after the key up to the end of text, not just up to a separator: with
        // key "a=" in "a=1;b=2", the result is "1;b=2".
        int at = text.indexOf(key, from);
        return at < 0 ? null : text.substring(at + key.length());
    }

    /** The coin total in a save label (b is not used). */
    public static String formatNumber(int value, boolean b) {
        return String.valueOf(value);
    }

    /*
     * Loads save record `record` (the slot + 1) into the game; GameCanvas then starts
     * clock.currentLevel from it.
     */
    public static void startFromSlot(int record) {
        // A missing or empty record loads nothing. Otherwise the tank is dropped so the next
        // loadLevel builds a new one, and the fields are read in exactly the order saveToSlot
        // writes them; a new field has to be added at the same place in both methods.
        byte[] data = readRecordBytes("saves", record);
        if (data == null || data.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int level;
            try {
                // A record that does not start with the version string, or that runs out during
                // these first reads, throws into the old-layout path.
                if (!in.readUTF().startsWith("save_version=")) throw new Exception();
                level = in.readInt();
                in.readInt();
            } catch (Exception e) {
                // the old layout, as loadSaveSlots reads it: a negated level and the progress, or
                // the progress (the level's number) alone
                in.reset();
                // reset() rewinds to the ByteArrayInputStream's mark, its start unless mark was
                // called, so the old layout is read from byte 0. Example: a first int of 3 gives
                // level 2, and -4 gives level 4 and skips the next int; 0 takes the negated
                // branch, giving level 0 and skipping one int.
                level = in.readInt();
                if (level > 0) {
                    level--;
                } else {
                    level = -level;
                    in.readInt();
                }
            }
            // currentLevel is set first. Any later field that a shorter record lacks keeps its
            // value from before the call.
            clock.currentLevel = level;
            clock.player = null; // loadLevel makes the loaded game's tank
            supplies = in.readInt();
            extraLives = in.readInt();
            score = in.readInt();
            hitPoints = in.readInt();
            // Two longs for Clock's shop time fields, in the same order saveToSlot writes them.
            Clock.currentTime = in.readLong();
            Clock.lastDiscountTime = in.readLong();
            moneyBonusPercent = in.readInt();
            armorLevel = in.readInt();
            heavyArmorLevel = in.readInt();
            shield = in.readInt();
            tierOneReward = in.readInt();
            tierTwoReward = in.readInt();
            tierThreeReward = in.readInt();
            for (int i = 0; i < upgrades.length; i++) {
                upgrades[i] = (char) in.readShort();
            }
            for (int i = 0; i < equipment.length; i++) {
                equipment[i] = (char) in.readShort();
            }
            extraBonusPoints = in.readInt();
            extraCombo = in.readInt();
            shieldBase = in.readInt();
            money = in.readInt();
        } catch (Exception e) {
            // an old record may end before the coin total
            e.printStackTrace();
        }
        money += loadIntOption("iacoins", 1, 0); // the coins of ads clicked while no game ran, handed on once
        saveIntOption("iacoins", 1, 0);
    }

    /*
     * Writes the running game to save record `record` (a slot of the save list; 20 = the workshop's
     * autosave) in the layout loadSaveSlots reads: "save_version=1";
     * level index, its number (the caption's progress), supplies, extra lives, score, hit points;
     * 44 bytes (the shop's clock and discount time, money bonus, hull armor, heavy armor level, shield, the
     * three tier rewards); savedUpgrades (upgrades) and savedEquipment (equipment) as shorts; 12 bytes
     * (extra bonus points, extra combo, shield base); the coins (money). The slot lock is not saved.
     */
    public static void saveToSlot(int record) {
        // prepareSaves runs first so savedUpgrades and savedEquipment match the current arrays.
        // With 10 upgrades and 24 equipment levels the record is 168 bytes: 16 for the version
        // string in writeUTF form, 24 for six ints, then 44, 20 and 48 for the two short arrays,
        // 12, and 4 for money.
        prepareSaves();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF("save_version=1");
            // The level index and then its 1-based number; startFromSlot reads the index and skips
            // the number.
            out.writeInt(clock.currentLevel);
            out.writeInt(clock.currentLevel + 1);
            out.writeInt(supplies);
            out.writeInt(extraLives);
            out.writeInt(score);
            out.writeInt(hitPoints);
            out.writeLong(Clock.currentTime);
            out.writeLong(Clock.lastDiscountTime);
            out.writeInt(moneyBonusPercent);
            out.writeInt(armorLevel);
            out.writeInt(heavyArmorLevel);
            out.writeInt(shield);
            out.writeInt(tierOneReward);
            out.writeInt(tierTwoReward);
            out.writeInt(tierThreeReward);
            for (int i = 0; i < savedUpgrades.length; i++) {
                out.writeShort(savedUpgrades[i]);
            }
            for (int i = 0; i < savedEquipment.length; i++) {
                out.writeShort(savedEquipment[i]);
            }
            out.writeInt(extraBonusPoints);
            out.writeInt(extraCombo);
            out.writeInt(shieldBase);
            out.writeInt(money);
            // Only the finished byte array is written, so a failure while building it leaves the
            // old record in place.
            writeRecordBytes("saves", record, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * First step of "continue" from the pause menu: no move or fire held from before the pause
     * goes on.
     */
    public static void clearPauseState() {
        // Does nothing without a clock or a tank.
        if (clock != null && clock.player != null) {
            clock.player.clear();
        }
    }

    /*
     * Second step of "continue", only at detail level 4 and up: clock.init(true) then reloads
     * images freed meanwhile.
     */
    public static void restorePauseState() {
        clock.reloadNeeded = true;
    }

    /*
     * "Switch country" (registration menu): the country list is shown again to choose another
     * row; countrySwitched while it has rows.
     */
    public static void selectCountry(int countryCode) {
        // countrySwitched is true only when at least one row passed its check.
        countrySwitched = saveSlotCount > 0;
    }

    /*
     * Leaving the key bindings (GameCanvas.goBack, case 15): the kept bindings again, so only
     * entry 16 keeps changes.
     */
    public static void loadItems() {
        loadSettings();
    }

    /** After the canvas size changed in state 2 (GameCanvas.onLayoutChanged has set the screen size). */
    public static void updateLayout() {
        // The same values initAfterCanvas sets; lineHeight and fontSize are not chosen again here.
        menuRight = screenWidth / 2 + 63;
        minScrollHeight = screenHeight;
    }

    /** clock.player.playTime or bestTime as a field of the online results (resultData). */
    public static String formatStat(long value) {
        return String.valueOf(value);
    }

    /**
     * Errors, such as a store that does not exist or is still open, are ignored.
     */
    public static void deleteStore(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }

    /** Reset (screen 5), after "controls" and "options" are deleted: the default key bindings. */
    public static void flushSettings() {
        // With the stores gone, every loadIntOption returns its fallback, so the bindings become
        // the defaultKeys snapshot from the first loadSettings call.
        loadSettings();
    }

    /**
     * Opens without creating, so a missing store returns null instead of making an empty one. An
     * ID above the last one handed out gives null, and so does a deleted record, through the
     * catch. The finally block closes the store in every case, returns included.
     */
    private static byte[] readRecordBytes(String store, int idx) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, false);
            if (idx > rs.getNextRecordID() - 1) {
                return null;
            }
            return rs.getRecord(idx);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Creates the store if needed and pads it with empty records until ID idx exists, since
     * setRecord can only replace a record. Example: on a new store, writing idx 3 adds records 1,
     * 2 and 3, then sets record 3. Errors are printed and the write is dropped.
     */
    private static void writeRecordBytes(String store, int idx, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            while (rs.getNextRecordID() <= idx) {
                rs.addRecord(null, 0, 0);
            }
            rs.setRecord(idx, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Each open in these helpers is paired with one close here; errors on close are ignored.
     */
    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used heap in kilobytes: total minus free memory, divided by 1024.
     */
    public static long heapUsage() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024;
    }

    public static void initDefaults() { // tanksMidlet ctor, first: default keys, built-in (Russian) texts, URLs
        // keys: MicroEmulator's default device (UP -1, DOWN -2, LEFT -3, RIGHT -4, FIRE -5, soft keys
        // -6/-7); the alternative set is the keypad (2, 4, 5, 6, 8); -10000 is unbound
        keyLeft = -3; keyRight = -4; keyUp = -1; keyDown = -2; keyFire = -5; keyBack = -6; keySelect = -7;
        // keySlot11 is 35, the '#' key code, the same key as keyInfo. The alternative slots line
        // up with the primary ones: left 52 ('4'), right 54 ('6'), up 50 ('2'), down 56 ('8') and
        // fire 53 ('5'), since MIDP numeric key codes equal the digit's character code.
        keySlot7 = keySlot8 = keySlot9 = keySlot10 = keySlot12 = keySlot13 = keySlot14 = keySlot15 = -10000; keySlot11 = 35;
        keyAltSlot0 = 52; keyAltSlot1 = 54; keyAltSlot2 = 50; keyAltSlot3 = 56; keyAltSlot4 = 53; keyAltSlot5 = -10000; keyAltSlot6 = -10000;
        keyAltSlot7 = keyAltSlot8 = keyAltSlot9 = keyAltSlot10 = keyAltSlot11 = keyAltSlot12 = keyAltSlot13 = keyAltSlot14 = keyAltSlot15 = -10000;
        keyUp2 = keyDown2 = keyLeft2 = keyRight2 = keyFire2 = keySelect2 = keyBack2 = extraKeyC = -10000;
        // The soft-key defaults use the same -6 and -7 codes as keyBack and keySelect.
        softkeyLeftDefault = -6; softkeyRight = -7; softkeyBack = -6;
        // CodeEntry (ok = right soft key, back/delete = left soft key; without digits UP/DOWN cycle the
        // last digit, LEFT deletes, RIGHT adds one) and the keys tanksMidlet sets for other makers
        keyPrev = -1; keyNext = -2; keyDelete = -3; keyZero = -4; keyStart = -6; keyBackAlt = -7; keyBackAlt2 = -5;
        keyPrevAlt = keyNextAlt = keyDeleteAlt = keyZeroAlt = keyStartAlt = keyStartAlt2 = keyClear = keyClearAlt = -10000;
        keySoftLeft = -6; keySoftRight = -7; keyNum5 = 53; keyMenu = -10000; keyAltSoft = -10000;

        // menus
        mainMenuItem0 = "\u0421\u0442\u0430\u0440\u0442"; mainMenuItem1 = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f"; mainMenuItem2 = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"; mainMenuItem3 = "\u041e\u0431 \u0438\u0433\u0440\u0435";
        mainMenuItem4 = "\u041f\u043e\u043c\u043e\u0449\u044c"; mainMenuItem5 = "\u041d\u0430\u0448\u0438 \u0438\u0433\u0440\u044b"; mainMenuItem6 = "\u0412\u044b\u0445\u043e\u0434";
        hintItem0 = "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c"; hintItem1 = "\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430"; hintItem2 = "\u041e\u043d\u043b\u0430\u0439\u043d"; hintItem3 = "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c";
        hintItem4 = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c"; hintItem5 = "\u0422\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0430"; backItem = "\u041d\u0430\u0437\u0430\u0434";
        creditsItem0 = "\u0417\u0432\u0443\u043a"; creditsItem1 = "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f"; creditsItem2 = "\u0413\u0440\u0430\u0444\u0438\u043a\u0430"; creditsItem3 = "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435: \u0434\u0436\u043e\u0439\u0441\u0442\u0438\u043a";
        creditsItem4 = "\u041a\u043b\u0430\u0432\u0438\u0448\u0438"; creditsItem5 = "\u0421\u0435\u043d\u0441\u043e\u0440\u043d\u044b\u0439 \u044d\u043a\u0440\u0430\u043d"; text52 = "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435: \u0446\u0438\u0444\u0440\u044b";
        slotItem = "\u0421\u043b\u043e\u0442"; confirmItem0 = "\u0414\u0430"; confirmItem1 = "\u041e\u0442\u043c\u0435\u043d\u0430"; gameItem1 = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f"; gameItem4 = "\u0417\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0438\u0433\u0440\u0443";
        helpItem0 = "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043d\u043e\u043c\u0435\u0440\u0430"; helpItem1 = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f \u043f\u043e SMS"; helpItem2 = "\u0412\u0432\u0435\u0441\u0442\u0438 \u043a\u043b\u044e\u0447"; helpItem3 = "\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0443";
        defaultItem = "\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e"; continueItem0 = "\u0414\u0430"; continueItem1 = "\u041d\u0435\u0442"; backLabelItem = "\u0412 \u0431\u043e\u0439";
        saveItem = "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"; loadItem = "\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c";
        buttonSetItem0 = "\u0412\u043b\u0435\u0432\u043e"; buttonSetItem1 = "\u0412\u043f\u0440\u0430\u0432\u043e"; buttonSetItem2 = "\u0412\u0432\u0435\u0440\u0445"; buttonSetItem3 = "\u0412\u043d\u0438\u0437";
        buttonSetItem4 = "\u041e\u0433\u043e\u043d\u044c"; buttonSetItem5 = "\u041d\u0430\u0437\u0430\u0434"; buttonSetItem6 = "\u0412\u044b\u0431\u043e\u0440"; buttonSetItem7 = "\u041f\u0440\u0435\u0434. \u043e\u0440\u0443\u0436\u0438\u0435";
        buttonSetItem8 = "\u0421\u043b\u0435\u0434. \u043e\u0440\u0443\u0436\u0438\u0435"; buttonSetItem9 = "\u0411\u043e\u043c\u0431\u0430"; buttonSetItem10 = "\u0420\u0430\u043a\u0435\u0442\u0430"; buttonSetItem11 = "\u0421\u043b\u043e\u0442";
        buttonSetItem12 = "\u041f\u0430\u0443\u0437\u0430"; buttonSetItem13 = "\u041a\u0430\u0440\u0442\u0430"; buttonSetItem14 = "\u0414\u043e\u043f. 1"; buttonSetItem15 = "\u0414\u043e\u043f. 2";
        buttonSetItem16 = "\u0421\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0438 \u0441\u043b\u0435\u0432\u0430"; buttonSetItem17 = "\u0421\u0431\u0440\u043e\u0441\u0438\u0442\u044c"; 
        confirmChoiceItem0 = "\u0412\u0445\u043e\u0434"; confirmChoiceItem1 = "\u041d\u043e\u0432\u044b\u0439 \u0438\u0433\u0440\u043e\u043a"; startItem0 = "\u041d\u0430\u0447\u0430\u0442\u044c"; startItem1 = "\u041e\u0442\u043c\u0435\u043d\u0430";
        text57 = "\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430 \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u043e\u0432";
        // screen texts
        screen5Text = "\u0412\u0435\u0440\u043d\u0443\u0442\u044c \u043a\u043b\u0430\u0432\u0438\u0448\u0438 \u043f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e?";
        screen6Text = "\u0422\u0430\u043d\u043a\u0438~~\u0412\u0435\u0434\u0438\u0442\u0435 \u0441\u0432\u043e\u0439 \u0442\u0430\u043d\u043a \u0447\u0435\u0440\u0435\u0437 \u043b\u0430\u0431\u0438\u0440\u0438\u043d\u0442\u044b, \u043b\u043e\u043c\u0430\u0439\u0442\u0435 \u0441\u0442\u0435\u043d\u044b \u0438 \u043f\u043e\u0431\u0435\u0436\u0434\u0430\u0439\u0442\u0435 \u0432\u0440\u0430\u0433\u043e\u0432.~~\u0421\u043f\u0430\u0441\u0438\u0431\u043e, \u0447\u0442\u043e \u0438\u0433\u0440\u0430\u0435\u0442\u0435!";
        screen7Text = "\u0421\u0442\u0440\u0435\u043b\u043a\u0438 \u0438\u043b\u0438 2, 4, 6, 8 - \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435. 5 \u0438\u043b\u0438 \u0446\u0435\u043d\u0442\u0440\u0430\u043b\u044c\u043d\u0430\u044f \u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u043e\u0433\u043e\u043d\u044c. 1 \u0438 3 - \u0441\u043c\u0435\u043d\u0430 \u043e\u0440\u0443\u0436\u0438\u044f. \u041b\u0435\u0432\u0430\u044f \u0441\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u043f\u0430\u0443\u0437\u0430.~~\u0421\u043e\u0431\u0438\u0440\u0430\u0439\u0442\u0435 \u043c\u043e\u043d\u0435\u0442\u044b \u0438 \u0431\u043e\u043d\u0443\u0441\u044b, \u0432 \u043c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u043e\u0439 \u043f\u043e\u043a\u0443\u043f\u0430\u0439\u0442\u0435 \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u044f.";
        screen9Text = "\u041f\u043e\u043b\u043d\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0432\u0441\u0435 \u0443\u0440\u043e\u0432\u043d\u0438 \u0438 \u0441\u043b\u043e\u0442\u044b \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f.";
        screen10Text = "\u0417\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0438\u0433\u0440\u0443?"; screen11Text = "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u044c\u0442\u0435 \u0432\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0435 \u0442\u0430\u043d\u043a\u0438 \u0438 \u0434\u043e\u0431\u0435\u0440\u0438\u0442\u0435\u0441\u044c \u0434\u043e \u0432\u044b\u0445\u043e\u0434\u0430.";
        screen12Text = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u043c\u0435\u0436\u0434\u0443 \u0443\u0440\u043e\u0432\u043d\u044f\u043c\u0438."; screen14Text = "\u0414\u043b\u044f \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0435\u043d\u0438\u044f \u043d\u0443\u0436\u0435\u043d \u043a\u043b\u044e\u0447 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u0438.";
        screen16Text = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u0442\u0440\u0430\u043d\u0443:"; screen16AltText = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0438\u0433\u0440\u043e\u043a\u0430:"; screen17Text = "\u041d\u0435\u0442 \u0432\u0430\u0448\u0435\u0439 \u0441\u0442\u0440\u0430\u043d\u044b \u0432 \u0441\u043f\u0438\u0441\u043a\u0435? \u041d\u043e\u043c\u0435\u0440\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u044f\u044e\u0442\u0441\u044f \u043f\u0440\u0438 \u0438\u0433\u0440\u0435 \u043e\u043d\u043b\u0430\u0439\u043d.";
        screen18Text = "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435... [C]"; screen22Text = "\u041e\u043d\u043b\u0430\u0439\u043d-\u0438\u0433\u0440\u0430: \u0432\u043e\u0439\u0434\u0438\u0442\u0435 \u0438\u043b\u0438 \u0441\u043e\u0437\u0434\u0430\u0439\u0442\u0435 \u0438\u0433\u0440\u043e\u043a\u0430.";
        screen24Text = "\u041f\u043e\u0431\u0435\u0434\u0430!~~\u0412\u0441\u0435 \u0443\u0440\u043e\u0432\u043d\u0438 \u043f\u0440\u043e\u0439\u0434\u0435\u043d\u044b.~~\u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0437\u0430 \u0438\u0433\u0440\u0443!"; screen26Text = "\u041d\u0430\u0447\u0430\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0438\u0433\u0440\u0443? \u0410\u0432\u0442\u043e\u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0431\u0443\u0434\u0435\u0442 \u043f\u043e\u0442\u0435\u0440\u044f\u043d\u043e.";
        screen28Text = "\u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043b\u043e\u0442?";
        screen666Text = "\u0418\u0433\u0440\u0430 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u0430: \u0432 \u043d\u0435\u0439 \u043f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u0440\u0435\u043a\u043b\u0430\u043c\u0430. \u0417\u0430 \u043d\u0430\u0436\u0430\u0442\u0438\u0435 \u043d\u0430 \u0431\u0430\u043d\u043d\u0435\u0440 \u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u0435 20 \u043c\u043e\u043d\u0435\u0442.";
        // labels and messages
        offLabel = "\u0432\u044b\u043a\u043b"; onLabel = "\u0432\u043a\u043b"; midLabel = "\u0447\u0430\u0441\u0442\u0438\u0447\u043d\u043e"; valueLabel = "\u0430\u0432\u0442\u043e"; hintText = "\u0420\u0435\u043a\u043b\u0430\u043c\u0430";
        emptySlotLabel = "\u043f\u0443\u0441\u0442\u043e"; title = "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 / \u0434\u043e\u043f."; keySectionTitle2 = "\u041c\u0435\u043d\u044e"; keySectionTitle3 = "\u041f\u0440\u043e\u0447\u0435\u0435";
        placeholderValue = ""; saveSlotNewLabel = "\u0414\u0440\u0443\u0433\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0430"; noSavesText = "\u041d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0439";
        autoSaveText = "\u0410\u0432\u0442\u043e"; levelLabelFull = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c"; slotPrefix = "\u0421\u043b\u043e\u0442"; slotSuffix = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c";
        checkingText = "\u0418\u0434\u0451\u0442 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430..."; loginFieldLabel = "\u041b\u043e\u0433\u0438\u043d"; passwordFieldLabel = "\u041f\u0430\u0440\u043e\u043b\u044c";
        genderFieldLabel = "\u041f\u043e\u043b"; genderMaleText = "\u043c"; genderFemaleText = "\u0436"; genderNoneText = "-";
        loginTitle = "\u041e\u043d\u043b\u0430\u0439\u043d-\u0438\u0433\u0440\u0430:"; connectingText = "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435..."; sendingText = "\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430...";
        statusConnecting = connectingText; eventStatusTemplate = "\u0421\u043e\u0431\u044b\u0442\u0438\u0435: \u0443\u0440\u043e\u0432\u0435\u043d\u044c [LVL]"; levelTemplate = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c [LVL], [N], [P] \u043e\u0447\u043a\u043e\u0432 [X]";
        markerTemplate = "([X])"; titlePrefix = "\u0417\u0432\u0430\u043d\u0438\u0435:"; debugSuffix = ""; codeLabel = "";
        msgAuthOk = "\u0412\u0445\u043e\u0434 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d"; msgBadPass = "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c"; msgConnectionFailed = "\u041d\u0435\u0442 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f";
        msgNewUser = "\u0418\u0433\u0440\u043e\u043a \u0441\u043e\u0437\u0434\u0430\u043d"; msgNoUser = "\u041d\u0435\u0442 \u0442\u0430\u043a\u043e\u0433\u043e \u0438\u0433\u0440\u043e\u043a\u0430"; msgUserOk = "\u0418\u043c\u044f \u0437\u0430\u043d\u044f\u0442\u043e";
        msgNumbersFailed = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043d\u043e\u043c\u0435\u0440\u0430"; msgNumbersSaved = "\u041d\u043e\u043c\u0435\u0440\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u044b"; msgNumbersNotSaved = "\u041d\u043e\u043c\u0435\u0440\u0430 \u043d\u0435 \u0438\u0437\u043c\u0435\u043d\u0438\u043b\u0438\u0441\u044c";
        textCodeAccepted = "\u041a\u043e\u0434 \u043f\u0440\u0438\u043d\u044f\u0442"; textCodeRejected = "\u041a\u043e\u0434 \u043e\u0442\u043a\u043b\u043e\u043d\u0451\u043d"; textCodeInvalid = "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043e\u0434";
        phonePrompt = "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430"; keyAcceptedText = "\u041a\u043b\u044e\u0447 \u043f\u0440\u0438\u043d\u044f\u0442"; keyRejectedText = "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043b\u044e\u0447";
        keyPrompt = "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043b\u044e\u0447:"; shortCodePrompt = "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0434:";
        versionText = "\u0412\u0435\u0440\u0441\u0438\u044f [VER]"; webUrl = "\u0421\u0430\u0439\u0442: [WEB]"; wapUrl = "WAP: [WAP]"; webUrlAlt = "[WEB]";
        defaultWebUrl = "www.gamesite.example"; defaultWapUrl = "m.gamesite.example";
        language = "rus"; version = "1"; distributorName = "none"; channelCode = "0";
    }

    // the keys of "controls" records 1..35: primary slots 0..15, alternative slots 0..15, then the
    // fixed keys that a rebinding frees
    private static int[] keyTable() {
        // The order is a contract: index i maps to "controls" record i + 1 and to the same
        // position in loadSettings' assignments, so adding a key means changing both places
        // together. Indexes 32 to 34 are keyBack2, keySelect2 and extraKeyC.
        return new int[] { keyLeft, keyRight, keyUp, keyDown, keyFire, keyBack, keySelect, keySlot7, keySlot8, keySlot9,
            keySlot10, keySlot11, keySlot12, keySlot13, keySlot14, keySlot15, keyAltSlot0, keyAltSlot1, keyAltSlot2,
            keyAltSlot3, keyAltSlot4, keyAltSlot5, keyAltSlot6, keyAltSlot7, keyAltSlot8, keyAltSlot9, keyAltSlot10,
            keyAltSlot11, keyAltSlot12, keyAltSlot13, keyAltSlot14, keyAltSlot15, keyBack2, keySelect2, extraKeyC };
    }

    // the keys initDefaults and the device detection set: what a missing "controls" record gives
    private static int[] defaultKeys;

    public static void loadSettings() { // tanksMidlet ctor, last: the key bindings kept in "controls" (login and password are read by the canvas itself)
        // The snapshot is taken once, on the first call, so keys changed before that call become
        // the defaults and later changes do not.
        if (defaultKeys == null) {
            defaultKeys = keyTable();
        }
        int[] keys = new int[defaultKeys.length];
        for (int i = 0; i < keys.length; i++) {
            // A missing store or record falls back to the snapshot's entry.
            keys[i] = loadIntOption("controls", i + 1, defaultKeys[i]);
        }
        keyLeft = keys[0]; keyRight = keys[1]; keyUp = keys[2]; keyDown = keys[3]; keyFire = keys[4]; keyBack = keys[5]; keySelect = keys[6];
        keySlot7 = keys[7]; keySlot8 = keys[8]; keySlot9 = keys[9]; keySlot10 = keys[10]; keySlot11 = keys[11]; keySlot12 = keys[12];
        keySlot13 = keys[13]; keySlot14 = keys[14]; keySlot15 = keys[15]; keyAltSlot0 = keys[16]; keyAltSlot1 = keys[17]; keyAltSlot2 = keys[18];
        keyAltSlot3 = keys[19]; keyAltSlot4 = keys[20]; keyAltSlot5 = keys[21]; keyAltSlot6 = keys[22]; keyAltSlot7 = keys[23];
        keyAltSlot8 = keys[24]; keyAltSlot9 = keys[25]; keyAltSlot10 = keys[26]; keyAltSlot11 = keys[27]; keyAltSlot12 = keys[28];
        keyAltSlot13 = keys[29]; keyAltSlot14 = keys[30]; keyAltSlot15 = keys[31]; keyBack2 = keys[32]; keySelect2 = keys[33]; extraKeyC = keys[34];
    }

    public static void initAfterCanvas() { // tanksMidlet after new GameCanvas(): screen size and text metrics
        // canvas must already exist, since its size is read here.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        // the same choice as GameCanvas.startScreen makes: above 210 px 16/14, from 160 px 14/12, else 12/12
        if (lineHeight == 0) {
            lineHeight = screenHeight > 210 ? 16 : screenHeight >= 160 ? 14 : 12;
            fontSize = screenHeight > 210 ? 14 : 12;
        }
        // rowHeight and lineGap copy lineHeight on every call, even when lineHeight was set before
        // this one.
        rowHeight = lineHeight;
        lineGap = lineHeight;
        menuRight = screenWidth / 2 + 63;
        minScrollHeight = screenHeight;
    }


    public static void initResources() { // tanksMidlet: menu images and sprites
        try {
            // The frame images load only when missing. The rest load in order inside one try, so a
            // failed image leaves itself and every later one null. A tile image already loaded for
            // a level is kept.
            if (background == null) {
                load();
            }
            headerImage = Image.createImage("/header.png");
            headerTile = Image.createImage("/header_tile.png");
            markerImage = Image.createImage("/marker.png");
            sprite = new Sprite(Image.createImage("/icons.png"), 20, 20);
            spinnerSprite = new Sprite(Image.createImage("/spinner.png"), 18, 18);
            if (tileImage == null) {
                tileImage = Image.createImage("/tiles.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void releaseResources() { // tanksMidlet.destroyApp: drop images and level data
        // Images, sprites and the level layers are cleared and a collection is requested; drawing
        // the frame or a level afterwards needs initResources or loadLevel first.
        background = null;
        topImage = bottomBar = headerImage = headerTile = markerImage = tileImage = null;
        sprite = spinnerSprite = keyboardSprite = keyboardSpriteAlt = null;
        layerManager = null;
        walls = decor = null;
        System.gc();
    }

    public static void setLanguage(String lang) { // tanksMidlet when language != "rus": the menu texts from the "name=value" lines of /<lang>_lang2.txt (the shop's lines come first and have no '=')
        // Lines are split at the first '=', so a value may contain '='. Lines without one, or
        // starting with one, are skipped, and unknown names change nothing.
        Localization file = new Localization();
        file.load(lang);
        for (int i = 0; file.texts != null && i < file.texts.length; i++) {
            int at = file.texts[i].indexOf('=');
            if (at > 0) {
                setText(file.texts[i].substring(0, at), file.texts[i].substring(at + 1));
            }
        }
    }

    private static void setText(String name, String value) {
        // Each name is compared in turn. Names not listed here, such as text57 or the msg texts,
        // keep their built-in values, and a name given twice in the file ends with its later
        // value.
        if (name.equals("mainMenuItem0")) mainMenuItem0 = value;
        if (name.equals("mainMenuItem1")) mainMenuItem1 = value;
        if (name.equals("mainMenuItem2")) mainMenuItem2 = value;
        if (name.equals("mainMenuItem3")) mainMenuItem3 = value;
        if (name.equals("mainMenuItem4")) mainMenuItem4 = value;
        if (name.equals("mainMenuItem5")) mainMenuItem5 = value;
        if (name.equals("mainMenuItem6")) mainMenuItem6 = value;
        if (name.equals("hintItem0")) hintItem0 = value;
        if (name.equals("hintItem1")) hintItem1 = value;
        if (name.equals("hintItem2")) hintItem2 = value;
        if (name.equals("hintItem3")) hintItem3 = value;
        if (name.equals("hintItem4")) hintItem4 = value;
        if (name.equals("hintItem5")) hintItem5 = value;
        if (name.equals("backItem")) backItem = value;
        if (name.equals("creditsItem0")) creditsItem0 = value;
        if (name.equals("creditsItem1")) creditsItem1 = value;
        if (name.equals("creditsItem2")) creditsItem2 = value;
        if (name.equals("creditsItem3")) creditsItem3 = value;
        if (name.equals("creditsItem4")) creditsItem4 = value;
        if (name.equals("creditsItem5")) creditsItem5 = value;
        if (name.equals("text52")) text52 = value;
        if (name.equals("slotItem")) slotItem = value;
        if (name.equals("confirmItem0")) confirmItem0 = value;
        if (name.equals("confirmItem1")) confirmItem1 = value;
        if (name.equals("gameItem1")) gameItem1 = value;
        if (name.equals("gameItem4")) gameItem4 = value;
        if (name.equals("helpItem0")) helpItem0 = value;
        if (name.equals("helpItem1")) helpItem1 = value;
        if (name.equals("helpItem2")) helpItem2 = value;
        if (name.equals("helpItem3")) helpItem3 = value;
        if (name.equals("defaultItem")) defaultItem = value;
        if (name.equals("continueItem0")) continueItem0 = value;
        if (name.equals("continueItem1")) continueItem1 = value;
        if (name.equals("backLabelItem")) backLabelItem = value;
        if (name.equals("saveItem")) saveItem = value;
        if (name.equals("loadItem")) loadItem = value;
        if (name.equals("confirmChoiceItem0")) confirmChoiceItem0 = value;
        if (name.equals("confirmChoiceItem1")) confirmChoiceItem1 = value;
        if (name.equals("startItem0")) startItem0 = value;
        if (name.equals("startItem1")) startItem1 = value;
        if (name.equals("onLabel")) onLabel = value;
        if (name.equals("offLabel")) offLabel = value;
        if (name.equals("midLabel")) midLabel = value;
        if (name.equals("valueLabel")) valueLabel = value;
        if (name.equals("title")) title = value;
        if (name.equals("keySectionTitle2")) keySectionTitle2 = value;
        if (name.equals("keySectionTitle3")) keySectionTitle3 = value;
        if (name.equals("buttonSetItem0")) buttonSetItem0 = value;
        if (name.equals("buttonSetItem1")) buttonSetItem1 = value;
        if (name.equals("buttonSetItem2")) buttonSetItem2 = value;
        if (name.equals("buttonSetItem3")) buttonSetItem3 = value;
        if (name.equals("buttonSetItem4")) buttonSetItem4 = value;
        if (name.equals("buttonSetItem5")) buttonSetItem5 = value;
        if (name.equals("buttonSetItem6")) buttonSetItem6 = value;
        if (name.equals("buttonSetItem7")) buttonSetItem7 = value;
        if (name.equals("buttonSetItem8")) buttonSetItem8 = value;
        if (name.equals("buttonSetItem9")) buttonSetItem9 = value;
        if (name.equals("buttonSetItem10")) buttonSetItem10 = value;
        if (name.equals("buttonSetItem11")) buttonSetItem11 = value;
        if (name.equals("buttonSetItem12")) buttonSetItem12 = value;
        if (name.equals("buttonSetItem13")) buttonSetItem13 = value;
        if (name.equals("buttonSetItem14")) buttonSetItem14 = value;
        if (name.equals("buttonSetItem15")) buttonSetItem15 = value;
        if (name.equals("buttonSetItem16")) buttonSetItem16 = value;
        if (name.equals("buttonSetItem17")) buttonSetItem17 = value;
        if (name.equals("screen5Text")) screen5Text = value;
        if (name.equals("screen6Text")) screen6Text = value;
        if (name.equals("screen7Text")) screen7Text = value;
        if (name.equals("screen9Text")) screen9Text = value;
        if (name.equals("screen10Text")) screen10Text = value;
        if (name.equals("screen11Text")) screen11Text = value;
        if (name.equals("screen12Text")) screen12Text = value;
        if (name.equals("screen14Text")) screen14Text = value;
        if (name.equals("screen16Text")) screen16Text = value;
        if (name.equals("screen16AltText")) screen16AltText = value;
        if (name.equals("screen17Text")) screen17Text = value;
        if (name.equals("screen18Text")) screen18Text = value;
        if (name.equals("screen22Text")) screen22Text = value;
        if (name.equals("screen24Text")) screen24Text = value;
        if (name.equals("screen26Text")) screen26Text = value;
        if (name.equals("screen28Text")) screen28Text = value;
        if (name.equals("screen666Text")) screen666Text = value;
    }

    public static void awardCoins(int n) { // tanksMidlet.iaClick (game running), Clock (a bonus picked up): n coins to the money of the running game and to the HUD
        // Coins go to both the game total and the tank's own count, and only while a tank exists;
        // otherwise the call does nothing.
        if (clock != null && clock.player != null) {
            money += n;
            clock.player.coins += n;
        }
    }

    /** Last step of the hide path (MenuWakeThread, ResumeThread): no music or vibration. */
    public static void resume() {
        // vibrate(0) stops any vibration under way.
        stopMusic();
        if (display != null) {
            display.vibrate(0);
        }
    }

    public static void storeTemp(String code) { // CodeEntry short-code mode: the used base-30 code leaves temp rec 3 (tempData), so it opens once
        // code must occur in tempData. Its first occurrence is cut out and the rest is saved as
        // record 3 of "temp": "ABCDEF" without "CD" becomes "ABEF".
        int at = tempData.indexOf(code);
        tempData = tempData.substring(0, at) + tempData.substring(at + code.length());
        saveRecordString("temp", 3, tempData);
    }

    public static void drawText(String text, int width, Graphics g, int x, int y, boolean cursor) { // CodeEntry: input line, 8 px per character, with a blinking caret while cursor
        // Drawing stops at the first character whose x reaches width. The caret is one pixel wide
        // and 11 high, is placed after the whole text, and shows for 400 ms out of every 800.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xFFDC78);
        for (int i = 0; i < text.length() && x + i * 8 < width; i++) {
            g.drawChar(text.charAt(i), x + i * 8 + 1, y - 3, Graphics.TOP | Graphics.LEFT);
        }
        if (cursor && (System.currentTimeMillis() / 400) % 2 == 0) {
            g.fillRect(x + text.length() * 8 + 1, y - 2, 1, 11);
        }
    }

    public static void damagePlayer(int amount) { if (clock != null && clock.player != null) clock.player.takeHit(amount); } // Creature.onHit

    /*
     * True when tile (tileX, tileY) may get a glow overlay (Creature): no wall stands there.
     * `except` (an overlay being finished) and a/b/c (2, 3, 4) are not needed for that.
     */
    public static boolean tileOpen(int tileX, int tileY, Overlay except, int a, int b, int c) {
        // Cell 0 is a TiledLayer's empty cell. Before any level is loaded, walls is null and the
        // answer is false.
        return walls != null && walls.getCell(tileX, tileY) == 0;
    }

    /*
     * StartupLoader.loadLanguage: resource `path` as text (UTF-16BE, the BOM dropped, read as
     * TextReader.read does); "" when it is missing.
     */
    public static String readTextFile(String path) {
        // Any exception, not only a missing file, gives the empty string.
        try {
            return CodeEntry.readResource(path);
        } catch (Exception e) {
            return "";
        }
    }

    /*
     * StartupLoader.countFilled when slotsFromStore: the names came from a store, so each counts
     * (no empty-name test), up to the first locked one.
     */
    public static void loadSlotCount() {
        // Counts rows from the start while a name exists and its check pair holds, stopping at the
        // first failure: with pairs that pass, fail, pass, the count is 1. The shift binds after
        // +, so the test is checksum == (salt + 255) << 3.
        for (saveSlotCount = 0; saveSlotCount < saveSlotNames.size() && slotChecksums[saveSlotCount] == slotSalts[saveSlotCount] + 255 << 3; saveSlotCount++) {
        }
    }

    /*
     * StartupLoader.startLevel (workshop from pause, restart, resume): the effect images, loaded
     * again when next needed; the scene stays for the workshop's return to the level.
     */
    public static void freeResources() {
        plasmaImage = null;
        bigPlasmaImage = null;
        bigRedImage = null;
        overlayImage = null;
    }

    /** Before clock.init(true)/begin() when the workshop closes back into a running level. */
    public static void prepareRun() {
        clearPauseState();
    }

    /** After workshop row 36 (+2 HP) is bought: the tank gets the new hit points; a, b, c unused. */
    public static void refreshHud(boolean a, boolean b, boolean c) {
        // Health becomes the smaller of hitPoints and the tank's maxHealth; for example, 7 against
        // a maximum of 6 gives 6.
        if (clock != null && clock.player != null) {
            clock.player.setHealth(hitPoints < clock.player.maxHealth ? hitPoints : clock.player.maxHealth);
        }
    }

    /** The level summary: a time in seconds as m:ss (first: the level's time, else the game's). */
    public static String formatTime(int value, boolean first) {
        // Seconds are zero-padded to two digits: 125 gives "2:05" and 600 gives "10:00".
        return (value / 60) + (value % 60 < 10 ? ":0" : ":") + (value % 60);
    }

    /** The level summary: the score. */
    public static String formatScore(int value) {
        return String.valueOf(value);
    }

}
