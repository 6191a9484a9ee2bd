import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable {

    public static boolean running = true;
    public static long lastTickTime = 0L;
    public static int columnCount = 3;
    public static int selectedIndex = 0;
    public static int currentScreen = -1;
    private static boolean optionSevenPending = false;
    private static boolean optionThreePending = false;
    private static boolean optionFourPending = false;
    private static boolean optionFourteenPending = false;
    private static boolean optionSixPending = false;
    public static int cursorSteps = 0;
    private LevelRequest pendingRequest;
    private int scrollOffset2 = 0;
    private int itemSpacing = 39;
    private static String[] levelNames;
    private static Image backgroundImage;
    private static int pendingType;
    private static int mapId;
    private static boolean fieldDirty;
    private static boolean imageLoaded;
    private static int levelIndex;
    private boolean cleanupPending = false;
    private boolean[] optionFlags = {false, true, true, true, true, GameData.defaultOptionSix};
    private String[] mainMenuItems = {GameData.textMainItem0, GameData.textMainItem1, GameData.textMainItem2,
            GameData.textMainItem3, GameData.textMainItem4, GameData.textMainItem5, GameData.textMainItem6};
    private String[] altMenuItems = {GameData.textAltItem0, GameData.textAltItem1, GameData.textAltItem2,
            GameData.textAltItem3, GameData.textAltItem4, GameData.textAltItem5, GameData.textBack};
    private String[] gameOverMenu = {GameData.textGameOverItem0, GameData.textGameOverItem1,
            GameData.textGameOverItem2, GameData.textGameOverItem3, GameData.textGameOverItem4,
            GameData.textGameOverItem5, GameData.textBack};
    private String[] helpMenu = {GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot,
            GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot,
            GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot,
            GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot,
            GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot, GameData.textEmptySlot,
            GameData.textEmptySlot, GameData.textBack};
    private String[] introLabels = {GameData.textAltItem0, GameData.textIntroItem1, GameData.textMainItem2,
            GameData.textMainItem4, GameData.textIntroItem4};
    public String[] eventMenu = {GameData.textEventItem0, GameData.textEventItem1, GameData.textEventItem2,
            GameData.textEventItem3, GameData.textBack};
    private String[] creditsLabels = {GameData.textCreditsLabel0, GameData.textEventItem3, GameData.textBack};
    private String[] creditsItems = {GameData.textCreditsItem0, GameData.textCreditsItem1, GameData.textBack};
    public int menuSelection = 0;
    public int subState = 0;
    private int lastUpdateTick = 0;
    public int screenState = 0;
    public int menuAnimFrame = 0;
    public String[] activeEntries = mainMenuItems;
    private int menuMode = 0;
    public int scrollOffset = 0;
    public int scrollTarget = 0;
    private int savedScroll = 0;
    private int bannerX = 0;
    public int animOffset = 0;
    public int gemCount = 0;
    private int loopMode = 0;
    private boolean frameReady = false;
    private int delayCounter = 0;
    public Thread gameThread;

    /**
     * Runs the setup for the current screenState: it picks the entry list, the animation frame and
     * the starting subState. An unlisted state changes nothing. Both exits return 0; only state 4
     * with cleanupPending returns -1.
     */
    public final int applyState() {
        boolean layoutChanged = true;
        switch (screenState) {
            case 1:
                menuAnimFrame = 0;
                subState = 0;
                activeEntries = mainMenuItems;
                break;
            case 2:
                menuAnimFrame = 1;
                break;
            case 3:
                // A pending option-four change also writes flag 14, so a separate
                // optionFourteenPending check below may write it a second time.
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
                menuAnimFrame = menuMode;
                if (menuMode == 0) {
                    subState = 2;
                    activeEntries = mainMenuItems;
                } else {
                    subState = 2;
                    activeEntries = introLabels;
                }
                break;
            case 4:
                // While cleanup is pending, the menu setup is skipped. The banner is placed one
                // screen width past the point getWidth()/2 - 63, so on a 240-wide screen
                // animOffset is 240 + 57 = 297.
                if (cleanupPending) {
                    animOffset = getWidth() + (getWidth() / 2 - 63);
                    delayCounter = 4;
                    return -1;
                }
                menuAnimFrame = menuMode;
                if (menuMode == 1) {
                    activeEntries = altMenuItems;
                    subState = 3;
                } else {
                    activeEntries = introLabels;
                    subState = 2;
                }
                break;
            case 5:
                subState = 5;
                menuAnimFrame = 3;
                activeEntries = gameOverMenu;
                break;
            case 6:
            case 24:
                loopMode = 1;
                frameReady = true;
                menuAnimFrame = 0;
                // States 6 and 24 share the same setup except the starting cursor: 6 starts on
                // entry 3, 24 on entry 0.
                subState = screenState == 6 ? 3 : 0;
                activeEntries = mainMenuItems;
                new MidiPlayer(2, 0L, "intro.mid");
                break;
            case 7:
                menuAnimFrame = menuMode;
                if (menuMode == 0) {
                    subState = 4;
                    activeEntries = mainMenuItems;
                } else {
                    subState = 3;
                    activeEntries = introLabels;
                }
                break;
            case 8:
                gameThread = null;
                GameData.gameState = 2;
                GameData.engine.reset(true);
                GameData.engine.start();
                break;
            case 9:
            case 23:
                // The cursor starts on entry 0 only when a saved game exists and the engine is not
                // ready. Otherwise it starts on entry 1.
                if (GameData.hasSavedGame && !GameData.engine.isReady()) {
                    subState = 0;
                } else {
                    subState = 1;
                }
                menuAnimFrame = 0;
                activeEntries = mainMenuItems;
                break;
            case 10:
                subState = 4;
                menuAnimFrame = 8;
                activeEntries = introLabels;
                break;
            case 11:
            case 26:
                subState = 1;
                menuAnimFrame = 1;
                activeEntries = altMenuItems;
                break;
            case 12:
                menuAnimFrame = 8;
                subState = 1;
                activeEntries = introLabels;
                break;
            case 13:
                menuAnimFrame = 1;
                subState = 2;
                activeEntries = altMenuItems;
                break;
            case 14:
                menuAnimFrame = 0;
                subState = 1;
                activeEntries = mainMenuItems;
                break;
            case 15:
                menuAnimFrame = 3;
                subState = 4;
                activeEntries = gameOverMenu;
                GameData.endGame();
                break;
            case 16:
                // With no pending event, this returns to the main menu. Otherwise subState -1
                // leaves no entry selected, and the scroll is pinned at gemCount so the event list
                // opens without scrolling.
                if (GameData.pendingEventId == -1) {
                    menuAnimFrame = 0;
                    subState = 1;
                    activeEntries = mainMenuItems;
                    savedScroll = gemCount;
                } else {
                    subState = -1;
                    scrollOffset = gemCount;
                    scrollTarget = gemCount;
                    savedScroll = gemCount;
                    if (GameData.eventMode) {
                        menuAnimFrame = 23;
                        activeEntries = creditsLabels;
                    } else {
                        menuAnimFrame = 9;
                        activeEntries = eventMenu;
                    }
                }
                break;
            case 17:
                menuAnimFrame = 16;
                subState = GameData.entryCount;
                activeEntries = null;
                // The list holds the stored entry names followed by two fixed rows. With 3 entries
                // it has 5 slots: names at 0..2, the extra item at 3 and Back at 4. subState
                // starts the cursor on the extra item.
                activeEntries = new String[GameData.entryCount + 2];
                for (int i = 0; i < GameData.entryCount; ++i) {
                    activeEntries[i] = (String) GameData.entryNames.elementAt(i);
                }
                activeEntries[GameData.entryCount] = GameData.textListExtra;
                activeEntries[GameData.entryCount + 1] = GameData.textBack;
                break;
            case 19: {
                // A background still loaded means the screen is being left. It is dropped, and the
                // cursor returns to levelIndex, so reaching state 19 again is needed before the
                // list is scanned.
                if (backgroundImage != null) {
                    imageLoaded = false;
                    backgroundImage = null;
                    subState = levelIndex;
                    bannerX = getWidth() + 5;
                    animOffset = 0;
                    break;
                }
                boolean noDownloads = false;
                if (levelNames != null) {
                    for (int i = levelNames.length - 1; i >= 0; --i) {
                        // An entry containing "|-1|-1;" after its first character ends the scan
                        // and is treated as nothing to fetch. It sends the menu back the same way
                        // as having no map and no pending type.
                        if (levelNames[i].indexOf("|-1|-1;") > 0) {
                            noDownloads = true;
                            break;
                        }
                    }
                }
                // && binds tighter than ||, so this reads (mapId == -1 && pendingType == -1) ||
                // noDownloads.
                if (mapId == -1 && pendingType == -1 || noDownloads) {
                    if (fieldDirty) {
                        menuAnimFrame = 0;
                        menuSelection = 5;
                        subState = 5;
                        activeEntries = mainMenuItems;
                    } else {
                        menuAnimFrame = 1;
                        menuSelection = 2;
                        subState = 2;
                        activeEntries = altMenuItems;
                    }
                    levelNames = null;
                    pendingRequest = null;
                    break;
                }
                boolean foundIncomplete = false;
                if (levelNames != null) {
                    for (int i = levelNames.length - 1; i >= 0; --i) {
                        // The last entry containing "-1" after its first character is run as if
                        // Fire were pressed on it. Only one entry is handled per pass.
                        // menuSelection is reset to 0 afterwards so the temporary selection does
                        // not stay visible.
                        if (levelNames[i].indexOf("-1") > 0) {
                            menuSelection = i;
                            handleFireAction(GameData.keyFire);
                            menuSelection = 0;
                            foundIncomplete = true;
                            break;
                        }
                    }
                }
                if (!foundIncomplete) {
                    if (fieldDirty) {
                        menuAnimFrame = 0;
                        menuSelection = 5;
                        subState = 5;
                        activeEntries = mainMenuItems;
                    } else {
                        menuAnimFrame = 1;
                        menuSelection = 2;
                        subState = 2;
                        activeEntries = altMenuItems;
                    }
                    levelNames = null;
                    pendingRequest = null;
                }
                break;
            }
            case 21:
                menuAnimFrame = 22;
                subState = 0;
                activeEntries = creditsItems;
                animOffset = -176;
                break;
            case 22:
                menuAnimFrame = 1;
                subState = 2;
                activeEntries = altMenuItems;
                delayCounter = 4;
                break;
            case 25:
                // Choice 1 clears the stored entries and all progress values and flags, then
                // rebuilds the list. Any other choice returns to the event menu with nothing
                // selected.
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
                    subState = 0;
                    animOffset = -176;
                    scrollOffset = gemCount;
                    scrollTarget = gemCount;
                } else {
                    menuAnimFrame = 9;
                    activeEntries = eventMenu;
                    subState = -1;
                }
                break;
            case 27:
                menuAnimFrame = 1;
                activeEntries = altMenuItems;
                subState = 4;
                animOffset = -176;
                break;
            case 28:
                loadSaveSlots(false);
                menuAnimFrame = 4;
                // The help list reopens on the entry recorded in lastUpdateTick, scrolled to 30.
                subState = lastUpdateTick;
                activeEntries = helpMenu;
                animOffset = -176;
                scrollOffset = 30;
                scrollTarget = scrollOffset;
                break;
            default:
                layoutChanged = false;
        }

        // A handled state starts its entries off the right edge, at width + 50, so they slide in.
        // An unlisted state keeps its current offset.
        if (layoutChanged) {
            animOffset = getWidth() + 50;
            return 0;
        }
        return 0;
    }

    /**
     * Fills GameData.statusText by replacing tokens in a template. Event mode uses only [N] and
     * [P]. Otherwise [X], [M] and [Y] are also filled, and [M] gets markerTemplate with its own
     * [X] replaced by markerText.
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
            // A non-null prefix always ends with exactly one added space if it lacked one. An
            // empty suffix adds no leading space, so [Y] gets no trailing blank.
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
        int sectorW = GameData.screenWidth / 3;
        // The touch strip is twice the top bar image's height. A shared boundary x such as sectorW
        // matches the earlier, left-hand branch. Each hit also records the sector in
        // currentScreen: 2 for left, 1 for center, 0 for right.
        if (x >= 0 && x <= sectorW && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyLeft;
            currentScreen = 2;
        } else if (x >= sectorW && x <= sectorW * 2 && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyCenter;
            currentScreen = 1;
        } else if (x >= sectorW * 2 && x <= sectorW * 3 && y >= 0 && y <= GameData.topBarImage.getHeight() << 1) {
            key = GameData.touchKeyRight;
            currentScreen = 0;
        }
        return key;
    }

    public final void pointerPressed(int x, int y) {
        // The bottom quarter of the screen is split in half for the two soft keys. The exact
        // middle x counts as left.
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
            if (GameData.gameState == 2) {
                int previousScreen = currentScreen;
                // The first in-game touch stops the running state and resets the cursor, column
                // count and sector. It also sets lastTickTime 25 ticks ahead of
                // GameClock.currentTime.
                if (running) {
                    lastTickTime = GameClock.currentTime + 25L;
                    running = false;
                    selectedIndex = 0;
                    columnCount = 3;
                    currentScreen = -1;
                }
                int key = keyForTouch(x, y);
                // If the previous touch was in the right sector (0) and this touch is anywhere
                // else, it becomes a full tap-action press and release. running is then restored
                // and lastTickTime cleared, and the touch maps to no sector key.
                if (previousScreen == 0 && key != GameData.touchKeyRight) {
                    keyPressed(GameData.keyTapAction);
                    keyReleased(GameData.keyTapAction);
                    running = true;
                    lastTickTime = 0L;
                    return;
                }
                if (key != 0) {
                    // Vibration is skipped only when the right sector is touched again right after
                    // a right-sector touch.
                    if (GameData.vibrationEnabled
                            && (key != GameData.touchKeyRight
                                    || (previousScreen != 0 && key == GameData.touchKeyRight))) {
                        GameData.display.vibrate(50);
                    }
                    keyPressed(key);
                }
            }
        }
    }

    /**
     * Mirrors pointerPressed so each press gets a matching release for the same key. keyForTouch
     * runs again here and may update currentScreen once more.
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
}
