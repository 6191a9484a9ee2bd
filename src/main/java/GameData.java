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
import javax.microedition.rms.RecordStore;

/**
 * GameData - The game's one static holder: the state shared by the canvas, the screens and the
 * level runner, the built-in texts, the key bindings, and the record-store and drawing helpers.
 */
public final class GameData {
    public static Display display;
    // texts of the menu screens (built-in, or from the language file)
    public static String screen5Text, screen6Text, screen7Text, screen9Text, screen10Text, screen11Text, screen12Text;
    public static String screen14Text, screen16Text, screen16AltText, screen17Text, screen18Text, screen22Text, screen24Text;
    public static String screen26Text, screen28Text, screen666Text;

    // key bindings: primary slots 0..15 (left, right, up, down, fire, back, select, 7..15) and the
    // alternative set; -10000 is unbound
    public static int keyLeft, keyRight, keyUp, keyDown, keyFire, keyBack, keySelect;
    public static int keySlot7, keySlot8, keySlot9, keySlot10, keySlot11, keySlot12, keySlot13, keySlot14, keySlot15;
    public static int keyAltSlot0, keyAltSlot1, keyAltSlot2, keyAltSlot3, keyAltSlot4, keyAltSlot5, keyAltSlot6, keyAltSlot7;
    public static int keyAltSlot8, keyAltSlot9, keyAltSlot10, keyAltSlot11, keyAltSlot12, keyAltSlot13, keyAltSlot14, keyAltSlot15;
    // fixed keys beside the bindings
    public static int navKeyA, keyDown2, keyLeft2, keyRight2, keyFire2, keySelect2, extraKeyA, extraKeyC;

    public static LayerManager layerManager;
    public static TiledLayer walls;
    public static TiledLayer decor;
    public static int mapCols = 0;
    public static int mapRows = 0;
    public static int playerStartX = 1;
    public static int playerStartY = 1;
    public static Vector enemies = new Vector();
    public static Vector heroes = new Vector();
    public static Vector creatureList = new Vector();
    public static Vector explosions = new Vector();
    public static Vector particles = new Vector();
    public static Vector itemList = new Vector();
    public static int bombCount = 8;
    public static Bomb[] bombs = new Bomb[8];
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
    public static int lineHeight = 0;
    public static int fontSize;
    public static Image topImage;
    public static Image bottomBar;
    public static javax.microedition.media.Player musicPlayer;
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
    public static int menuRight;
    public static boolean soundEnabled = true;
    public static int volume = 50;
    public static boolean vibrate = true;
    public static boolean graphicsLow = true;
    public static int deviceType = -1;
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
    public static int saveSlotCount;
    public static Vector saveSlotNames;
    public static String saveSlotNewLabel;
    public static int savedSlot = -1;
    public static boolean saveSlotsExist;
    public static boolean skipSaveLoad;
    public static int[] slotChecksums;
    public static int[] slotSalts;
    public static int spinnerFrame = 0;
    public static boolean spinnerActive = false;
    public static boolean codeAccepted = false;
    public static boolean optionFourteenValue = true;
    public static int optionSevenValue = 50;
    public static boolean optionFourDirty = false;
    public static int saveLevel;
    public static int savedMode;
    public static boolean countrySwitched;
    public static int countryCode;
    public static int debugLevel;
    public static int textWidth;
    public static boolean measureOnly;
    public static int confirmChoice;
    public static short[] worldData;
    public static short[] platformData;
    public static String noSavesText;
    public static String autoSaveText;
    public static String levelLabelFull;
    public static String slotPrefix;
    public static String slotSuffix;
    public static String creditsText;
    public static String registrationCode;
    public static String smsTarget;
    public static String loginFieldLabel;
    public static String passwordFieldLabel;
    public static String difficultyFieldLabel;
    public static String difficultyLowText;
    public static String difficultyMidText;
    public static String difficultyHighText;
    public static String loginTitle;
    public static String iconMessage;
    public static String iconMessageAlt;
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
    public static int altKeySlot5;
    public static int altKeySlot12;
    public static GameCanvas canvas;
    public static boolean saveExists;
    public static boolean musicOn;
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
    public static int softkeyLeft = -10000;
    public static int softkeyLeftDefault;
    public static int softkeyRight;
    public static int softkeyBack;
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
    public static boolean musicEnabled = true;
    public static boolean hintsEnabled = false;
    public static int difficulty = 2;
    public static int controlScheme = -1;
    public static int statistic;
    public static int coins;
    public static int weaponType;
    public static int bytesTransferred;
    public static String smsText = "[CODE]";
    public static int rowHeight;
    public static int lineGap;
    public static boolean digitsEntered = false;
    public static String logoImage;
    public static String hintOne;
    public static String hintTwo;
    public static String labelEnter;
    public static String labelTemp;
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
    public static int keyAltUp;
    public static int keyAltDown;
    public static int keyAltLeft;
    public static int keyAltRight;
    public static int keyClear;
    public static int keyMenu;
    public static int keyAltFire;
    public static int keyAltBack;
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
    public static char[] upgrades = new char[10];
    public static char[] defaultStats = new char[10];
    public static boolean hitEnabled = false;
    public static int spawnBonus = 0;
    public static String langText;
    public static String langLine;
    public static boolean langFromStore = false;
    public static boolean registrationInvalid;
    public static int keyAccept;
    public static int keyAccept2 = -10000;
    public static int keyAccept3 = -10000;
    public static int keyInfo;
    public static int keyInfo2 = -10000;
    public static boolean slotsFromStore = false;
    public static boolean skipBriefing = false;
    public static int boxTop;
    public static int minScrollHeight;
    public static int money;
    public static int supplies;
    public static int extraLives;
    public static int moneyBonusPercent;
    public static int hitPoints = 5;
    public static int armorLevel;
    public static int shieldLevel;
    public static int shieldBase;
    public static int shield;
    public static int maxShield;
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
    public static boolean scrollOnKey;
    public static int offerIndex;
    public static String offerNumber;
    public static String offerPrice;
    public static String amountOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442: SMS \u043d\u0430 [N], [P].";
    public static String rateOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u043c\u043e\u043d\u0435\u0442 \u0438 [Y] \u0447\u0438\u043f\u043e\u0432: SMS \u043d\u0430 [N], [P].";
    public static String bonusOfferTemplate = "\u041a\u0443\u043f\u0438\u0442\u044c [X] \u0447\u0438\u043f\u043e\u0432: SMS \u043d\u0430 [N], [P].";
    public static String amountOfferText;
    public static String rateOfferText;
    public static String bonusOfferText;
    public static String infoText = "";
    public static int blinkCounter;
    public static Image headerTile;
    public static int barRed;
    public static int barGreen;
    public static int barBlue;
    public static int firstRecord;
    public static int secondRecord;
    public static int extraTotal;
    public static int extraFirst;
    public static int extraSecond;
    public static int extraThird;
    public static int statValue;
    public static int amount;
    public static String statsTitle = "\u0418\u0442\u043e\u0433\u0438 \u0443\u0440\u043e\u0432\u043d\u044f";
    public static String levelLabel = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c:";
    public static String deathCountLabel = "\u041c\u043e\u043d\u0435\u0442\u044b:";
    public static String remainingLabel = "\u0411\u043e\u043d\u0443\u0441";
    public static String creditsStatLabel = "\u0427\u0438\u043f\u044b:";
    public static String firstRecordLabel = "\u0412\u0440\u0435\u043c\u044f:";
    public static String secondRecordLabel = "\u0420\u0435\u043a\u043e\u0440\u0434:";
    public static String extraSectionTitle = "\u041d\u0430\u0433\u0440\u0430\u0434\u044b";
    public static String extraTotalLabel = "\u0412\u0441\u0435\u0433\u043e:";
    public static String extraFirstLabel = "\u041b\u0451\u0433\u043a\u0438\u0435:";
    public static String extraSecondLabel = "\u0421\u0440\u0435\u0434\u043d\u0438\u0435:";
    public static String extraThirdLabel = "\u0422\u044f\u0436\u0451\u043b\u044b\u0435:";
    public static String statValueLabel = "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u043e:";
    public static String maxHpLabel = "\u041f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u044c:";
    public static String amountLabel = "\u041e\u0447\u043a\u0438:";
    public static String statsFirstOptionLabel = "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c";
    public static String statsSecondOptionLabel = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f";
    public static String statsThirdOptionLabel = "\u0412 \u043c\u0435\u043d\u044e";
    public static String dialogFirstOptionLabel = "\u0412 \u0431\u043e\u0439";
    public static String dialogSecondOptionLabel = "\u041c\u0430\u0441\u0442\u0435\u0440\u0441\u043a\u0430\u044f";
    public static String helpFirstOptionLabel = "\u041a\u0443\u043f\u0438\u0442\u044c";
    public static String helpAltFirstOptionLabel = "\u041a\u0443\u043f\u0438\u0442\u044c";
    public static String helpSecondOptionLabel = "\u0421\u043b\u043e\u0442";
    public static String listTitleText = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043b\u043e\u0442";
    public static String pointsLabel = "\u041c\u043e\u043d\u0435\u0442\u044b";
    public static String creditsLabel = "\u0427\u0438\u043f\u044b";
    public static String priceLabel = "\u0426\u0435\u043d\u0430:";
    public static String upgradeLabel = "\u0411\u0435\u0437 \u0441\u043a\u0438\u0434\u043a\u0438:";
    public static String firstSectionTitle = "\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u044f";
    public static String secondSectionTitle = "\u0411\u043e\u0435\u043f\u0440\u0438\u043f\u0430\u0441\u044b";
    public static String thirdSectionTitle = "\u041e\u0441\u043d\u0430\u0449\u0435\u043d\u0438\u0435";
    public static String fourthSectionTitle = "\u0421\u043e\u044e\u0437\u043d\u0438\u043a\u0438";
    public static String fifthSectionTitle = "\u0411\u0440\u043e\u043d\u044f";
    public static String sixthSectionTitle = "\u0420\u0435\u043c\u043e\u043d\u0442";
    public static String seventhSectionTitle = "\u041e\u0441\u043e\u0431\u043e\u0435";
    public static String eighthSectionTitle = "\u0427\u0438\u043f\u044b";

    public static boolean loadLevel(int levelIndex, byte[] data) {
        if (data == null) {
            data = Clock.readResource(levelIndex < 0 ? "/levels/training.bin"
                    : "/levels/level" + (levelIndex % LEVEL_FILES + 1) + ".bin");
        }
        if (data == null || data.length < 3) {
            return false;
        }
        int cols = data[0] & 0xFF;
        int rows = data[1] & 0xFF;
        int cells = cols * rows;
        if (cells == 0 || data.length < 3 + 2 * cells) {
            return false;
        }
        int objectCount = data[2 + 2 * cells] & 0xFF;
        if (data.length < 3 + 2 * cells + 4 * objectCount) {
            return false;
        }
        Clock.loadImages();
        if (tileImage == null) {
            return false;
        }

        // walls and decor
        mapCols = cols;
        mapRows = rows;
        walls = new TiledLayer(cols, rows, tileImage, 20, 20);
        decor = new TiledLayer(cols, rows, tileImage, 20, 20);
        for (int i = 0; i < cells; i++) {
            walls.setCell(i % cols, i / cols, data[2 + i] & 0xFF);
            decor.setCell(i % cols, i / cols, data[2 + cells + i] & 0xFF);
        }

        // markers, front to back: 14 missile, 16 parallax tanks, 11 smoke glow, 12 particles,
        // 10 explosions, 13 shadows, 3 flames, 17 bombs, 4 tanks and bonuses, 5 ground glow;
        // then the walls and the decor behind everything
        LayerManager scene = new LayerManager();
        Image blank = Image.createImage(1, 1);
        int[] markerIds = new int[] { 14, 16, 11, 12, 10, 13, 3, 17, 4, 5 };
        for (int i = 0; i < markerIds.length; i++) {
            scene.append(new TaggedSprite(markerIds[i], blank));
        }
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
        triggers = new Trigger[triggerCount + 1];
        triggerState = new int[triggerCount + 1];
        triggerFlags = new int[triggerCount + 1];
        triggerX = new int[triggerCount + 1];
        triggerY = new int[triggerCount + 1];
        triggerState[triggerCount] = 'd';
        triggerCount = 0;
        playerStartX = 1;
        playerStartY = 1;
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
                    new Enemy(enemyImage, tx * 20, ty * 20, param == 1 ? 6 : 3);
                    break;
                case 2: // bonus of kind param (0-8)
                    Creature.create(tx, ty, param);
                    break;
                case 3: // switch; param = flags (0x10: explosions set it off)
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
        }
        clock.player.resetPosition();
        clock.player.spawn();
        clock.activeMissile = null;
        return true;
    }

    public static void fireTrigger(int i) {
        if (triggers[i] == null || !triggers[i].toggled) {
            return;
        }
        triggerState[i] = 3;
        triggers[i].setToggled(false);
        Creature.create(triggerX[i], triggerY[i], random(0, 6));
    }

    public static char[] parseChars(String list) { // LEAD-TODO // GC2: "a,b,c" -> char[] (one char per comma-separated item)
        return null;
    }

    public static void applySettings(boolean a, boolean b, boolean c) { // LEAD-TODO // GC2: called as applySettings(false,false,false) right after clock.player.reset() while an online level header is applied; meaning not visible (no other caller/definition)
        
    }

    public static void load() { // LEAD-TODO // GC3 constructor: load menu data/images when background == null
        
    }

    public static void stopMusic() { // Message (before a new track), GC3 startScreen, GC5 (was saveSettings), MC5: stop and release musicPlayer
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
            }
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    public static void resetState() { // LEAD-TODO // GC3 startScreen, first step after showGameMenu(); meaning not visible (no definition/other caller)
        
    }

    public static String fitText(String text, int maxChars) { // LEAD-TODO // GC3: fitText(debugText, 16)
        return null;
    }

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

    public static String replaceToken(String token, String text, int value) {
        return replaceToken(token, text, String.valueOf(value));
    }

    public static int random(int lo, int hi) {
        if (hi <= lo) {
            return lo;
        }
        return lo + Math.abs(randomizer.nextInt() % (hi - lo));
    }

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
        writeRecordBytes(store, idx, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    public static void saveBoolOption(String store, int idx, boolean value) {
        writeRecordBytes(store, idx, new byte[]{(byte) (value ? 1 : 0)});
    }

    public static void saveRecordString(String store, int idx, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            writeRecordBytes(store, idx, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int drawPanel(Graphics g, int panelHeight, int width, int height, boolean a, boolean b, boolean c) { // LEAD-TODO // GC4 (17 calls, incl. former layoutPanel): frame painter, returns the y where content starts
        return 0;
    }

    public static void drawPanelScroll(int contentEnd, Graphics g, int width, int height, int topOffset, int scroll, int limit) { // LEAD-TODO // GC4 (was drawScrollBar, Appendix 2; = GC6 drawPanelBorder)
        
    }

    public static int drawText(String s, Graphics g, int maxWidth, int x, int y, int style, boolean wrap, boolean center) { // LEAD-TODO // GC4 (43), GC5 (1): bitmap-font text; returns bottom y (used when wrap)
        return 0;
    }

    public static int drawTextBlock(String s, Graphics g, int width, int height, int top, int scroll, int x, int limit, boolean a, boolean b, boolean c) { // LEAD-TODO // GC4 (15): scrolling text block, returns bottom y
        return 0;
    }

    public static void drawCursor(Graphics g, int x, int y, boolean leftList) { // LEAD-TODO // GC4: menu cursor
        
    }

    public static boolean loadBoolOption(String store, int idx, boolean def) {
        byte[] data = readRecordBytes(store, idx);
        if (data == null || data.length == 0 || data.length == 2 || data.length == 3) {
            return def;
        }
        return loadIntOption(store, idx, 0) != 0;
    }

    public static void setVolume(int volume) { // LEAD-TODO // GC5: apply 0..100 to the music player
        
    }

    public static boolean loadGame(int slot, Object data) { // LEAD-TODO // GC5: loadGame(0, null) = load a new game, retried while false and Localization.errorText is ""; 2nd param type not visible (null only)
        return false;
    }

    public static void logEvent(String event) { // LEAD-TODO // GC5: "CLICK_MENU_...", may be a no-op
        
    }

    public static void prepareSlot(int slot) { // LEAD-TODO // GC5: called with savedSlot before the lock check
        
    }

    public static String resolveIntroFile(int introId) { // LEAD-TODO // GC5: music file of the current game (clock.introId)
        return null;
    }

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

    public static void onSoftKeyLeft() { // LEAD-TODO // GC6 key-binding screen entry 16: restore default soft-key bindings (left layout)
        
    }

    public static void onSoftKeyRight() { // LEAD-TODO // GC6 entry 18: the same for the right layout
        
    }

    public static void prepareSaves() { // LEAD-TODO // GC6 loadSaveSlots, first: prepare save-game data before the "saves" store is read
        
    }

    public static String parseValue(String key, String text, int from) { // LEAD-TODO // GC6: value after "key" in text ("save_version=1" -> "1")
        return null;
    }

    public static String formatNumber(int value, boolean b) { // LEAD-TODO // GC6 (was formatCoins): coin total in a save label
        return null;
    }

    public static void startFromSlot(int record) { // LEAD-TODO // GC6: load save record (slot + 1) before starting it (= MC6 loadGame(int))
        
    }

    public static void saveToSlot(int record) { // LEAD-TODO // GC6 (was loadSlot: the bw = save branch), = GC8 saveToSlot: write the running game to save record
        
    }

    public static void clearPauseState() { // LEAD-TODO // GC6, GC7 (was flushState): first step of "continue" from the pause menu
        
    }

    public static void restorePauseState() { // LEAD-TODO // GC6, GC7 (was flushSaves): second step, only when saveLevel >= 4
        
    }

    public static void selectCountry(int countryCode) { // LEAD-TODO // GC6: pick a row of numbersData (sets smsTarget, countrySwitched, ...)
        
    }

    public static void loadItems() { // LEAD-TODO // GC7 updateState case 15
        
    }

    public static void updateLayout() { // LEAD-TODO // GC9 (was Globals.updateLayout): called from onShown() in state 2 after the canvas size changed, before clock.layoutChanged = true; recompute the screen-size-dependent game layout (no body known)
        
    }

    public static String formatStat(long value) { // LEAD-TODO // GC9 (was Globals.formatValue): formats clock.player.playTime / bestTime for the results body
        return null;
    }

    public static void deleteStore(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }

    public static void flushSettings() { // LEAD-TODO // GC8: after deleteStore("controls") on screen 5 (reset keys): reload the default key bindings (and save them)
        
    }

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

    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static long heapUsage() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024;
    }

    public static void initDefaults() { // LEAD-TODO // tanksMidlet ctor, first: default keys, built-in (Russian) texts, versionText/webUrl/wapUrl/webUrlAlt with tokens, defaultWebUrl/defaultWapUrl, language = "rus"
        
    }

    public static void loadSettings() { // LEAD-TODO // tanksMidlet ctor, last: remaining persisted settings (controls, login, ...); tolerant of missing stores
        
    }

    public static void initAfterCanvas() { // LEAD-TODO // tanksMidlet after new GameCanvas(): screen-size set-up
        
    }

    public static void initResources() { // LEAD-TODO // tanksMidlet: load menu images/sprites
        
    }

    public static void releaseResources() { // LEAD-TODO // tanksMidlet.destroyApp: drop images/level data
        
    }

    public static void setLanguage(String lang) { // LEAD-TODO // tanksMidlet when language != "rus": load the language's texts into GameData
        
    }

    public static void awardCoins(int n) { // LEAD-TODO // tanksMidlet.iaClick (game running), after coins += 20
        
    }

    public static void resume() { // LEAD-TODO // MenuWakeThread, ResumeThread (was World.syncState): last step of the hide path (suspended is already true): stop music/vibration, persist settings
        
    }

    public static void storeTemp(String code) { // LEAD-TODO // CodeEntry short-code mode: mark/remove the used base-30 code in temp rec 3 (tempData)
        
    }

    public static void drawText(String text, int width, Graphics g, int x, int y, boolean cursor) { // LEAD-TODO // CodeEntry: input line with optional cursor
        
    }

    public static void damagePlayer(int amount) { if (clock != null && clock.player != null) clock.player.takeHit(amount); } // Creature.onHit

    public static boolean tileOpen(int tileX, int tileY, Overlay except, int a, int b, int c) { // LEAD-TODO // Creature (was World.needsLight): true when tile (tileX,tileY) may get a glow overlay; `except` is an overlay being finished, a/b/c are decor/wall cell values 2,3,4. Simplest correct body: return GameData.walls == null || GameData.walls.getCell(tileX, tileY) == 0;
        return false;
    }

    public static String readTextFile(String path) { // LEAD-TODO // SL: resource `path` as text, the same way as TextReader.read: UTF-16BE (DataInputStream.readChar, available()/2 chars), first char (BOM) dropped. Body, e.g.: try { DataInputStream in = new DataInputStream(GameData.class.getResourceAsStream(path)); StringBuffer b = new StringBuffer(); int n = in.available() / 2; for (int i = 0; i < n; i++) b.append(in.readChar()); in.close(); return b.toString().substring(1); } catch (Exception e) { return ""; }   -- NB loadLanguage loops forever if the text has fewer lines than it needs
        return null;
    }

    public static void loadSlotCount() { // LEAD-TODO // SL countFilled when slotsFromStore: set saveSlotCount from the store
        
    }

    public static void freeResources() { // LEAD-TODO // SL startLevel (workshop from pause, restart, resume): release what the menus/level hold before the shop opens; may be a no-op
        
    }

    public static void prepareRun() { // LEAD-TODO // SL: before clock.init(true)/begin() when the workshop closes back into a running level (maybe = clearPauseState)
        
    }

    public static void refreshHud(boolean a, boolean b, boolean c) { // LEAD-TODO // SL: after buying row 36 (+2 HP); called (false,false,false)
        
    }

    public static String formatRecord(int value, boolean first) { // LEAD-TODO // SL summary: a record value as text (time or number)
        return null;
    }

    public static String formatAmount(int value) { // LEAD-TODO // SL summary: an amount as text
        return null;
    }

}
