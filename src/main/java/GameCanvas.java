/*
 * Drives the game's menu layer on a full-screen MIDP canvas. paint dispatches on
 * GameData.gameState, in the menu state paintScreen draws the numbered screen in currentScreen,
 * and keyPressed routes keys to a handler for that screen. Most handlers do not switch screens
 * directly: they set nextScreen, nextItems and nextSelection and push targetPanelX off-screen, and
 * the run loop slides panelX until the panel has left, then swaps currentScreen and currentItems.
 * The same loop polls the HttpFetcher sessions for login, online menus, the update check and the
 * numbers table, and parses their ';'-separated replies into onlineItems or level data. Settings,
 * key bindings and save slots go through the GameData option stores and the "saves" record store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends TouchControls
        implements Runnable {
    /**
     * Set by hideNotify and cleared by showNotify. Each of them returns early when the flag
     * already has its target value, so the pause and wake threads start once per hide/show pair
     * and not on every call.
     */
    private static boolean hidden = false;
    /** an off-screen copy of the canvas; StartupLoader drops it to free memory */
    public Image backBuffer = null;
    /**
     * Dirty flags set by the settings handlers (volume here; vibration, graphics level, low
     * graphics, control type and touch mode below). goBack on screen 3 writes only the options
     * whose flag is set and then clears the flag.
     */
    private static boolean volumeChanged = false;
    private static boolean vibrationChanged = false;
    private static boolean graphicsLevelChanged = false;
    private static boolean graphicsLowChanged = false;
    private static boolean controlTypeChanged = false;
    private static boolean touchModeChanged = false;
    /**
     * startScreen plays intro.mid only while this is false. The end-game prompt (screen 10) clears
     * it, and when it was set its No choice opens the shop (gameState 4) instead of going back.
     */
    public static boolean introPlayed = false;
    /**
     * True when loadSaveSlots finds a non-empty record 20, the autosave. startScreen recomputes it
     * on each call; screen 1 hides its Continue entry without it, and with it New goes through the
     * prompt on screen 26.
     */
    private static boolean canContinue = false;
    public static int frameCounter = 0;
    public static boolean debugMode = false;
    /**
     * Set by requestRepaint so that the next paint draws only the black waiting screen with the
     * spinner. That paint clears it, so one call gives one spinner frame.
     */
    private static boolean animating = false;
    /** frame of the waiting indicator; requestRepaint advances it and paint wraps it after 5 */
    private static byte animFrame = 0;
    /** record id of the save slot screen 28 asks to overwrite, -1 for none */
    private static int overwriteSlot = -1;
    public static final int[] colorTable;
    /** screen 29's message in Russian and in English, built on first use */
    private static String lastMessage = null;
    /**
     * Holds the English variant, built from englishMessageChars with "~" appended on the first
     * paint of screen 29 when the language is not "rus". lastMessage holds only the Russian one.
     */
    private static String lastError = null;
    /**
     * The text screen 29 paints when GameData.language is "rus". It is kept as a char array and
     * turned into a String only on first use, then cached in lastMessage.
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
    /**
     * The text screen 29 paints for every language other than "rus", turned into a String on first
     * use and cached in lastError.
     */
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
    /**
     * Assigned in the static initializer. Screen 29 paints from the char arrays above, not from
     * these two strings.
     */
    private static String russianMessage;
    private static String englishMessage;
    /** the running server request */
    private static HttpFetcher session;
    /**
     * Raised by returnToOnlineMenu while it rebuilds the online menu and sends the menu request.
     * handleOnlineMenuKey ignores keys while this is set or while a session exists.
     */
    private boolean busy = false;
    /** web addresses */
    private String baseUrl;
    /** query of the online request, appended to baseUrl */
    private String queryString = "";
    /**
     * Endpoint for the login form. keyPressed on screen 21 appends lg, pw, sx, rg, cd, rk and dn
     * to it and turns spaces into '-'.
     */
    private static String authUrl;
    /**
     * Sent through appendClientInfo from screen 18, at most once per run while
     * GameData.updateChecked is false. Its reply is read on screen 19 and sets
     * GameData.serverFlag.
     */
    private static String checkUpdateUrl;
    /**
     * Base of every online menu request. Guest mode builds baseUrl from it with the client info,
     * and a successful login builds baseUrl with sec=1 and the version.
     */
    private static String menuUrl;
    /**
     * Used by requestNumbers. Its own '?' is followed directly by "&dn=", so the query starts with
     * an empty parameter.
     */
    private static String numbersUrl;
    /**
     * Target of ping, which the menu loop calls on screen 19 or after online level data has
     * loaded, at most once every 10 seconds.
     */
    private static String emptyUrl;
    public static int levelIndex = 0;
    /** the login form's fields */
    private String login = "";
    private String password = "";
    /**
     * 0, 1 or 2, shown as the male, female or none label on row 2 of the registration form and
     * sent as sx. Left, Right and Fire cycle it and wrap at both ends.
     */
    private int difficulty = 0;
    /**
     * True for a login of at least 4 characters while typing, or of 4 to 12 when loaded from
     * option 18. Together with passwordValid it enables the submit key and the valid mark.
     */
    private boolean loginValid = false;
    private boolean passwordValid = false;
    /**
     * Controls whether drawLoginForm shows loginStatus. It is set when a request starts or
     * finishes and cleared when a form row is activated.
     */
    private boolean statusShown = false;
    /** status line of the login form */
    private String loginStatus = "info";
    /**
     * Raw key code treated as backspace on the login form, whether or not it matches a bound key.
     */
    private int deleteKeyCode = -8;
    /**
     * Index into the keyboard layout string used on screen 21: 0 is delete, 1 to 10 the digit row,
     * 11 to 20 and 21 to 29 the letter rows, 30 the enter key, 31 to 38 the bottom row and 39 the
     * space bar. updateCursorPosition turns it into pixels.
     */
    private int cursorPos;
    /**
     * Remembers which row Left or Right wrapped into key 30 from (1 for the 21-29 row, 2 for the
     * 31-38 row), so leaving key 30 sideways returns to the end of that row.
     */
    private int cursorRow = 1;
    /**
     * Highest cursorPos; Right and Down clamp to it, so the space bar (39) is the last key.
     */
    private int maxCursor = 39;
    /**
     * True while the on-screen keyboard is open for the login or password row. Arrow keys then
     * move over the keyboard instead of between rows.
     */
    private boolean editing = false;
    /**
     * Focused row of the login form: 0 login, 1 password, 2 difficulty (in plain-login mode the
     * switch to registering), 3 the switch back to plain login.
     */
    private int focusedRow = 0;
    /**
     * Number of rows Down can reach: 4 when registering and 3 in plain-login mode. keyPressed
     * recomputes it on every key.
     */
    private int fieldCount = 4;
    /**
     * Typed input stops growing at this many characters; Fire on a letter key then does nothing.
     */
    private int maxInputLength = 20;
    /** the form logs in to an existing account (rg=0); clear, it registers a new one */
    private boolean plainLogin;
    /** animation screen coordinates */
    private int posX;
    private int posY;
    /** the target x,y of the animation */
    private int targetX;
    private int targetY;
    /** animation step sizes */
    private int stepX;
    private int stepY;
    /**
     * Frame of keyboardSpriteAlt drawn as the key highlight: 0 for a normal key, 1 for the space
     * bar, 2 for delete and 3 for enter, set by updateCursorPosition.
     */
    private int keyFrame;
    /** contains the parsed menu header and menu items */
    private static String header;
    /**
     * Drawn near the bottom of screen 19, under the footer entries, while returnToOnlineMenu waits
     * for the result upload. It is empty the rest of the time.
     */
    private static String progressText = "";
    /**
     * Entries of the last complete online menu, with the header and the last field removed. Items
     * with exactly one '|' carry a '_' prefix, which the selection helpers skip.
     */
    private static String[] onlineItems = null;
    /** background image loaded */
    private static Image backgroundImage = null;
    /** kind of the running online request */
    private static int requestAction;
    /**
     * Action code of the menu now on screen 19. 0 draws a header list with footers and a scroll
     * bar, 3 draws the header as a wrapping text block with the entries under it.
     */
    private static int menuAction;
    /**
     * Mode (the m= parameter) of the request sent from screen 19. goBack reads it together with
     * requestAction to decide whether the menu can be left.
     */
    private static int requestMode;
    /**
     * Action and mode of the last reply that produced a complete menu. returnToOnlineMenu asks for
     * the same menu again with them after a level.
     */
    private static int loadedAction;
    private static int loadedMode;
    /** waiting for a connection? */
    private static boolean awaitingReply;
    /**
     * Set when the last online reply was missing or could not be used. Screen 19 then shows the
     * failure icon instead of the spinner or hint.
     */
    private static boolean replyFailed;
    /**
     * True when screen 19 was reached from the main menu's "Our games" entry without logging in.
     * It decides whether leaving goes to the main menu or to the start menu's Online entry.
     */
    private static boolean guestMode;
    /** set once the background image has been loaded */
    private static boolean backgroundLoaded;
    /**
     * Entry selected on screen 19 when a level, image or link was requested. The menu restores it
     * when the player comes back.
     */
    private static int onlineSelection;
    /** selection to restore when the next online menu arrives */
    private static int pendingSelection;
    public static boolean gameActive = false;
    /**
     * Set while a code check started on screen 23 is pending. handleServerReply clears it; until
     * then handleBackKey ignores keys and handleCreditsKey stops navigating.
     */
    private static boolean choiceMade;
    /**
     * Passed in as fireDown by startScreen. With it set the save grid opens directly, and leaving
     * the grid parks the panel and starts the shop's level instead of opening a menu.
     */
    private boolean fireHeld = false;
    /**
     * Passed in as moveDown by startScreen. With it set, the pause menu's Workshop entry clears
     * the player and starts the shop's level at once.
     */
    private boolean moveHeld = false;
    /**
     * upHeld and downHeld are set by keyPressed and cleared by keyReleased. The menu loop repeats
     * the move every other tick once holdCounter passes 7.
     */
    private boolean upHeld = false;
    private boolean downHeld = false;
    /**
     * Menu ticks since the held key went down. keyPressed and keyReleased reset it to 0, and the
     * loop adds one each tick.
     */
    private int holdCounter = 0;
    /** how many of the keys 7 and 9 are held; both together toggle the diagnostics page */
    private byte diagKeysHeld = 0;
    /**
     * Set by the constructor when option 20 holds 128 to 164; startScreen then opens screen 29
     * instead of the main menu.
     */
    public static boolean firstRun = false;
    /**
     * Randomized by the constructor, together with lastFrameTime, only when firstRun is set.
     */
    public static int connectionRetries = 0;
    public static long lastFrameTime = 0L;
    /**
     * Result of the last handleServerReply. Screen 30 shows the failure icon until it is set, and
     * goBack from screen 30 goes to the main menu only when it is set.
     */
    private static boolean loadComplete = false;
    /**
     * Amount passed to shopScreen.applyOffer when the server answers a purchase with "coins".
     */
    public static int coinAmount = 1;
    /**
     * Text screen 30 shows: checkingText while the check runs, then the accept or reject text set
     * by handleServerReply.
     */
    private static String statusMessage = "";
    /**
     * The sixth value is copied from GameData.fullScreen when the object is constructed. Later changes
     * to that field do not reach this array.
     */
    private boolean[] itemFlags = new boolean[]{
            false, true, true, true, true, GameData.fullScreen
    };
    /**
     * Whether screen 4 saves to (true) or loads from (false) the chosen slot. keyPressed passes it
     * to handleSaveSlotKey.
     */
    private boolean saveMode = false;
    // Label sets; startScreen refills them from GameData.
    private String[] mainMenuItems = new String[]{
            GameData.mainMenuItem0, GameData.mainMenuItem1, GameData.mainMenuItem2, GameData.mainMenuItem3,
            GameData.mainMenuItem4, GameData.mainMenuItem5, GameData.mainMenuItem6
    };
    private String[] startGameItems = new String[]{
            GameData.hintItem0, GameData.hintItem1, GameData.hintItem2, GameData.hintItem3, GameData.hintItem4,
            GameData.hintItem5, GameData.backItem
    };
    private String[] settingsItems = new String[]{
            GameData.creditsItem0, GameData.creditsItem1, GameData.creditsItem2, GameData.creditsItem3,
            GameData.creditsItem4, GameData.creditsItem5, GameData.backItem
    };
    /**
     * 21 entries: indices 0 to 19 are slots and index 20 is the back item. slotCaptions has the
     * same length, so the two can be swapped without index errors.
     */
    private String[] gridLabels = new String[]{
            GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem,
            GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem,
            GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.backItem
    };
    /**
     * Caption shown in the header band of screen 4 for the selected slot: progress after #C, score
     * after #S, on wide screens a count after ^p, and the coin total after ^L when it is above 1.
     * loadSaveSlots fills it.
     */
    private String[] slotCaptions = new String[]{
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Two-entry prompt for screen 5. Entry 0 deletes the "controls" and "options" stores, and
     * either entry returns to the key table.
     */
    private String[] confirmLabels = new String[]{
            GameData.confirmItem0, GameData.confirmItem1
    };
    /**
     * Pause menu (screen 8) in the order handlePauseMenuKey switches on: continue, workshop,
     * settings, help and end game.
     */
    private String[] pauseItems = new String[]{
            GameData.hintItem0, GameData.gameItem1, GameData.mainMenuItem2, GameData.mainMenuItem4, GameData.gameItem4
    };
    /**
     * Screen 9 entries in the order handleRegistrationKey switches on: update numbers,
     * registration message, enter key, switch country and back.
     */
    public String[] registrationItems = new String[]{
            GameData.helpItem0, GameData.helpItem1, GameData.helpItem2, GameData.helpItem3,
            GameData.backItem
    };
    private String[] defaultLabels = new String[]{
            GameData.defaultItem, GameData.backItem
    };
    /**
     * Two-entry list shared by screens 10, 26 and 28. Entry 0 confirms the action and entry 1
     * backs out.
     */
    public String[] continueItems = new String[]{
            GameData.continueItem0, GameData.continueItem1
    };
    public String[] statusLines = new String[]{
            "", ""
    };
    /** the about screen (6) has no entries */
    private String[] aboutItems = new String[0];
    /**
     * Single Back entry for screen 12, which pauseItems' Workshop entry opens when moveHeld is not
     * set.
     */
    private String[] emptyLabels = new String[]{
            GameData.backItem
    };
    /**
     * Single entry for screen 11. Confirming it queues nextScreen 100, which the run loop treats
     * as the start of the level.
     */
    private String[] backLabels = new String[]{
            GameData.backLabelItem
    };
    /**
     * Items shown on the waiting screen 18. That screen draws no entries, so only the array
     * reference matters.
     */
    private String[] saveLabels = new String[]{
            GameData.saveItem, GameData.backItem
    };
    private String[] loadLabels = new String[]{
            GameData.loadItem, GameData.backItem
    };
    /**
     * Single Back entry for the help screen 7 and the first-run ad screen 666.
     */
    private String[] helpBackLabels = new String[]{
            GameData.backItem
    };
    /**
     * Single entry for screen 17, reached from the new-slot entry of the country list.
     */
    private String[] aboutLabels = new String[]{
            GameData.backItem
    };
    /**
     * Screen 15 rows: 16 rebindable keys (0 to 15) drawn with their two codes, then entries 16 to
     * 18, which handleKeyBindingsKey treats as soft-key actions and the reset prompt.
     */
    private String[] buttonSetItems = new String[]{
            GameData.buttonSetItem0, GameData.buttonSetItem1, GameData.buttonSetItem2, GameData.buttonSetItem3,
            GameData.buttonSetItem4, GameData.buttonSetItem5, GameData.buttonSetItem6,
            GameData.buttonSetItem7, GameData.buttonSetItem8, GameData.buttonSetItem9, GameData.buttonSetItem10,
            GameData.buttonSetItem11, GameData.buttonSetItem12, GameData.buttonSetItem13,
            GameData.buttonSetItem14, GameData.buttonSetItem15, GameData.buttonSetItem16, GameData.buttonSetItem17,
            GameData.confirmItem1
    };
    /**
     * Screen 22 entries: log in with the stored account, register a new account, and back, as
     * handleLoginChoiceKey switches on.
     */
    private String[] confirmItems = new String[]{
            GameData.confirmChoiceItem0, GameData.confirmChoiceItem1, GameData.backItem
    };
    /**
     * Single entry for screens 25 and 30.
     */
    private String[] creditLabels = new String[]{
            GameData.backItem
    };
    /**
     * Screen 23 entries. Entry 0 starts the code check on screen 30 and entry 1 goes back.
     */
    public String[] startLabels = new String[]{
            GameData.startItem0, GameData.startItem1
    };
    /**
     * Index into currentItems of the highlighted entry. -1 means nothing is selected; paint then
     * parks the cursor below the screen and several handlers scroll instead of moving.
     */
    public int selectedIndex = 0;
    /** selection for the screen being switched to */
    public int nextSelection = 0;
    /**
     * Slot index that screen 28 returns to on the save grid after the overwrite prompt.
     */
    private int overwriteIndex = 0;
    /** the current screen being shown */
    public int currentScreen = 0;
    /** the screen being switched to */
    public int nextScreen = 0;
    public String[] currentItems = mainMenuItems;
    public String[] nextItems = mainMenuItems;
    /**
     * Key column edited on screen 15: 0 is the main set and 1 the alternative set. Left and Right
     * set it, and the binding code reads it.
     */
    private int column = 0;
    /**
     * Screen that settings, help and the save grid return to: 0 main menu, 1 start menu, 8 pause
     * menu.
     */
    private int returnScreen = 0;
    /** current and target vertical scroll position */
    public int scrollY = 0;
    public int targetScrollY = 0;
    /** height of the text information */
    private int contentHeight = 0;
    /** scroll position restored when leaving screen 16 */
    private int savedScroll = 0;
    /**
     * Bottom edge of the first entry under a text block, computed by paintScreen. Entry 0 may be
     * selected from -1 only once this lies more than 5 px above the screen bottom.
     */
    private int firstRowBottom = 0;
    /**
     * Y where the cursor is drawn. It eases towards cursorY by halves each tick. -100 means not
     * yet placed, so the first paint of screen 0 snaps it next to the selected row.
     */
    private int anchorY = -100;
    /**
     * Y of the selected row as last painted. paintScreen sets it and the run loop eases anchorY
     * towards it.
     */
    public int cursorY = 0;
    /** current and target x position of the sliding panel */
    private int panelX = 0;
    public int targetPanelX = 0;
    /**
     * Default scroll position: top image plus bottom bar height on tall screens, else bottom bar
     * height only.
     */
    public int maxScrollY = 0;
    /** default scroll position of the online screens */
    private static int onlineMaxScrollY = 0;
    /**
     * Raised by each key handled on the menu screens. The animated loop repaints and clears it.
     */
    private boolean repaintRequested = false;
    /** which loop the thread runs: 1 menus, 2 animated screens */
    public int loopMode = 0;
    /**
     * False while screens 6 and 24 scroll their text on their own. A confirm or back key sets it;
     * the scroll bar then appears and keys scroll by hand.
     */
    private boolean aboutShown = false;
    /**
     * Set when a key entry on screen 15 is confirmed. keyPressed then takes the next key as the
     * new binding and clears the flag.
     */
    private boolean awaitingKey = false;
    /** timer for delayed open */
    private int transitionTimer = 0;
    /**
     * Text of screen 25: the registration code when the screen opens, then the outcome of the
     * numbers download.
     */
    private String numbersMessage;
    /**
     * The thread running run(). Setting it to null ends both loops, which is how the menus hand
     * over to the game; startLoop then creates a fresh thread.
     */
    public Thread gameThread;
    /**
     * System time before which ping sends nothing, moved 10 seconds ahead on each send.
     */
    private static long nextPingTime = 0L;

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
        russianMessage = "К сожалению, игра повреждена. Пожалуйста выберите ниже меню 'Обновить' или скачайте оригинальную версию игры с сайта m.gamesite.example. Если вы оплачивали регистрацию - напишите, пожалуйста, письмо на support@gamesite.example для получения нового ключа.";
        englishMessage = "Unfortunately, the game is damaged. Please select the following menu 'Refresh' or download the original version of the game from the site m.playsite.example. If you paid the registration fee - please write us at support@playsite.example to get a new registration key.";
        // These URLs end with '?', so parameters are appended directly.
        authUrl = "http://www.gamesite.example/online/ver2/auth.php?";
        checkUpdateUrl = "http://www.gamesite.example/online/ver2/chkupd.php?";
        menuUrl = "http://www.gamesite.example/online/ver2/menu.php?";
        numbersUrl = "http://www.gamesite.example/online/ver2/getnumbersdat.php?";
        // Unlike the URLs above, this one has no trailing '?'.
        emptyUrl = "http://www.gamesite.example/online/ver2/empty.php";
    }
	private static boolean leftPressed = false;

	/**
	 * A level reply must contain a 0xFF byte because run copies text fields up to that byte.
	 * read() returns -1 at the end, which as a char is not 0x00FF, so without the marker the copy
	 * would run past its buffer. An empty array returns false.
	 */
	private static boolean hasFieldTerminator(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if ((data[i] & 0xFF) == 0xFF) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Thread body with two loops chosen by loopMode. 1 is the 35 ms menu tick that polls requests,
	 * slides the panel, eases the scroll and repeats held keys; 2 is the 100 ms tick for screens 6
	 * and 24. The outer loop lets startLoop switch modes on the same thread, and a cleared
	 * gameThread or loopMode 0 ends it.
	 */
	public final void run() {

		// show initial AD if possible
		if (GameData.midlet.iaShowFirstInfo) {
			GameData.midlet.iaShowFirstInfo = false;
			// Screen 666 is queued like any other switch: a target of -176 sends the panel off the
			// left edge, and the loop swaps the screen in once the panel has left.
			nextScreen = 666;
			nextSelection = 0;
			nextItems = helpBackLabels;
			targetPanelX = -176;
			scrollY = maxScrollY;
			targetScrollY = maxScrollY;
		} else if (GameData.midlet.iaShowStartAD() == true) {
			repaint();
		}

		// Each inner loop runs until loopMode changes or gameThread is cleared; the outer loop
		// picks up the next mode.
		while (loopMode > 0 && (gameThread != null && gameThread.isAlive())) {

			Thread.yield();

			while (loopMode == 1 && (gameThread != null && gameThread.isAlive())) {

				// ping the server
				if (currentScreen == 19 || GameData.onlineDataLoaded) {
					// ping sends at most once every 10 seconds, so calling it every tick is cheap.
					ping();
				}

				// blinking flag
				if (GameData.blinkScreenCount > 0 && GameData.blinkTarget != -1) {
					// blinkScreens lists the screens that toggle blinkOn every 500 ms.
					// nextBlinkTime is shared, so only the listed screen that is showing toggles
					// it.
					for (int i = 0; i < GameData.blinkScreenCount; i++) {
						// is this current screen?
						if (currentScreen == GameData.blinkScreens[i]
								&& (System.currentTimeMillis() - GameData.nextBlinkTime) >= 0) {
							GameData.nextBlinkTime = System.currentTimeMillis() + 500;
							GameData.blinkOn = !GameData.blinkOn;
							repaint();
						}
					}
				} else {
					GameData.blinkOn = false;
				}
				// Counts ticks for key repeat; keyPressed and keyReleased reset it.
				holdCounter++;
				boolean doRepaint = false;

				// Note the time we started.
				long startTime = System.currentTimeMillis();

				// The session's deadline is checked each tick while it exists, whatever screen is
				// shown.
				if (session != null) {
					session.checkDeadline();
				}

				// The numbers download can run behind any screen. It is polled only while
				// numbersState is 0, meaning the table is neither loaded nor known to be absent.
				if (GameData.numbersRequest != null && GameData.numbersState == 0) {
					GameData.numbersRequest.checkDeadline();
					if (GameData.numbersRequest.finished) {

						// request failed?
						if (GameData.numbersRequest.bytes == null) {
							numbersMessage = "^j " + GameData.msgNumbersFailed;
							awaitingReply = false;
							repaint();
						} else {

							GameData.numbersData = null;
							// A reply under 100 bytes counts as no data. Otherwise the decoded
							// text without its first character becomes numbersData.
							if (GameData.numbersRequest.bytes.length >= 100) {
								GameData.numbersRequest.decodeText();
								GameData.numbersData = new String(
										GameData.numbersRequest.text.substring(1));
							}
							// assume no data
							GameData.numbersState = -1;

							// has downloaded data?
							if (GameData.numbersData != null) {
								// A downloaded table goes to record 1 of the "numbersdat" store
								// and is applied at once; numbersState 1 marks success.
								GameData.saveRecordString("numbersdat", 1, GameData.numbersData);
								GameData.numbersState = 1;
								GameData.applyNumbers();
								// the country list, shown or on its way, takes the new rows
								if (nextScreen == 16) {
									buildCountryList();
									// Only when the list is already showing is currentItems
									// replaced. Otherwise the panel swap copies nextItems when the
									// list arrives.
									if (currentScreen == 16) {
										currentItems = nextItems;
									}
								}
							}

							// Dropping the request, with numbersState now non-zero, stops
							// requestNumbers from fetching again in this run.
							GameData.numbersRequest = null;
							awaitingReply = false;
							if (GameData.numbersState == 1) {
								numbersMessage = GameData.msgNumbersSaved;
								repaint();
							} else {
								numbersMessage = GameData.msgNumbersNotSaved;
								repaint();
							}
						}

					}
				}

				// update the info screen
				if (currentScreen == 21) {

					// animate movement?
					if (editing == true) {
						// The highlight moves by a third of the distance measured when the target
						// was set and is clamped at the target; e.g. from 10 to 40, stepX is 10
						// and it arrives in three ticks.
						if (posX != targetX || posY != targetY) {
							if (posX < targetX) {
								posX += stepX;
								if (posX >= targetX) {
									posX = targetX;
								}
							} else if (posX > targetX) {
								posX -= stepX;
								if (posX <= targetX) {
									posX = targetX;
								}
							}
							if (posY < targetY) {
								posY += stepY;
								if (posY >= targetY) {
									posY = targetY;
								}
							} else if (posY > targetY) {
								posY -= stepY;
								if (posY <= targetY) {
									posY = targetY;
								}
							}
							repaint();
						}
					}
					// login request done?
					else if (session != null
							&& session.finished) {
						// A null text means the request failed; the status line shows the
						// connection error behind the ^A marker.
						if (session.text == null) {
							loginStatus = "^A " + GameData.msgConnectionFailed;
						} else {
							boolean loggedIn = false;

							// The server answers with a keyword. "nouser" fails a plain login but
							// counts as success when registering, "authok" logs in, and "badpass"
							// and "userok" show errors and keep the form open.
							if (session.text.compareTo("nouser") == 0) {
								if (plainLogin) {
									loginStatus = "^A " + GameData.msgNoUser;
								} else {
									loggedIn = true;
									loginStatus = GameData.msgNewUser;
								}
							}
							else if (session.text
									.compareTo("authok") == 0) {
								loggedIn = true;
								loginStatus = GameData.msgAuthOk;
							}
							else if (session.text
									.compareTo("badpass") == 0) {
								loginStatus = "^A " + GameData.msgBadPass;
							}
							else if (session.text
									.compareTo("userok") == 0) {
								loginStatus = "^A " + GameData.msgUserOk;
							}

							// A successful login queues the waiting screen 18 and points baseUrl
							// at the menu endpoint with sec=1 and the game version.
							if (loggedIn) {
								// setup new connection
								nextScreen = 18;

								// where to logon
								baseUrl = menuUrl + "sec=1&vr="
										+ GameData.version + "&";

								nextItems = saveLabels;
								scrollY = onlineMaxScrollY;
								targetScrollY = onlineMaxScrollY;
								nextSelection = -1;
								targetPanelX = -176;

								// Five idle ticks after the panel settles on screen 18, the timer
								// branch below issues baseUrl plus queryString as a new session.
								transitionTimer = 5;
							}
						}

						// quickly show the status
						statusShown = true;
						repaint();
						// Only after a success is the first menu request sent, with the device
						// details appended. Any other outcome drops the session, so the form
						// accepts keys again.
						if (nextScreen == 18) {

							// The query carries login, password, m=1 and a=0, and appendDeviceInfo
							// adds the device and stat fields.
							queryString = appendDeviceInfo("lg=" + login + "&pw="
									+ password + "&m=1&a=0");

							session = new HttpFetcher(baseUrl
									+ queryString, 20000L, false, null);
						} else {
							session = null;
						}
					}

				}

				else if (currentScreen == 18) {
					// Screen 18 waits for the first menu reply. Meanwhile it starts the update
					// check once and asks for the numbers table.
					if (session != null) {
						if (GameData.skipUpdateCheck == false) {

							englishMessage.equals("This game");
							// is there a newer version?
							if (GameData.updateChecked == false
									&& GameData.updateRequest == null) {
								GameData.updateRequest = new HttpFetcher(
										appendClientInfo(checkUpdateUrl),
										10000L, false, null);
							}

							if (GameData.updateChecked == true) {
								// done with the check
								GameData.updateRequest = null;
							}
						}

						// requestNumbers returns at once in offline mode, or when the table is
						// already loaded or a request is running.
						requestNumbers();

						if (session.finished) {

							// has valid login, show options menu
							if (session.text != null) {

								// The reply is decoded before it is split, and fields are
								// separated by ';'.
								session.decodeText();

								String[] labels = HttpFetcher.splitOn(
										session.text, ';');

								// The first field is the header, and the items are the fields
								// between it and the last field, which is dropped; "H;a;b;#" gives
								// header H and items a and b.
								header = labels[0];

								// extract the menu strings
								onlineItems = new String[labels.length - 2];
								for (int i = 0; i < onlineItems.length; i++) {
									onlineItems[i] = labels[i + 1];
								}

								// items with a single '|' get a '_' prefix
								int start;
								int end;
								for (int i = 0; i < onlineItems.length; i++) {
									if ((start = onlineItems[i]
											.indexOf("|")) != -1
											&& (end = onlineItems[i].indexOf(
													"|", start + 1)) == -1) {
										onlineItems[i] = "_"
												+ onlineItems[i];
									}
								}

								// The first menu opens with entry 0 selected and action 0, so it
								// is drawn as a header list.
								nextItems = onlineItems;
								nextScreen = 19;
								nextSelection = 0;
								selectedIndex = 0;
								scrollY = onlineMaxScrollY;
								targetScrollY = onlineMaxScrollY;
								targetPanelX = -176;

								// reset online request state
								menuAction = 0;
								requestMode = 0;
								requestAction = 0;

							}
							else if (guestMode == true) {
								// Without a reply, a guest goes back to the main menu and a
								// logged-in player to the start menu with entry 2 (Online)
								// selected.
								nextScreen = 0;
								nextSelection = 0;
								nextItems = mainMenuItems;
								targetPanelX = -176;
							} else {
								nextScreen = 1;
								nextSelection = 2;
								nextItems = startGameItems;
								targetPanelX = -176;
							}

							// Clearing the session means this branch does nothing on later ticks
							// until a new request exists.
							session = null;
						}
					}
				}

				else if (currentScreen == 19) {

					// update check done?
					if (GameData.updateChecked == false
							&& GameData.updateRequest != null) {
						// The update request runs in the background while screen 19 is shown.
						GameData.updateRequest.checkDeadline();

						if (GameData.updateRequest.finished
								&& GameData.updateRequest.bytes != null) {

							GameData.updateRequest.decodeText();
							// any flags to set?
							String flag;
							// "1" sets serverFlag, and any other text clears it. A reply of the
							// form "2-N", while option 20 still holds its default 36, stores N
							// with bit 0x80 into option 20, which the constructor checks on the
							// next start.
							if ((flag = GameData.updateRequest.text) != null) {
								if (flag.equals("1")) {
									GameData.serverFlag = true;
								} else {
									if (!flag.equals("0")) {
										// 36 is the default returned when option 20 has never been
										// written.
										int option = GameData.loadIntOption("options", 20, 36);
										if (flag.startsWith("2-") && option == 36) {
											GameData.saveIntOption(
													"options",
													20,
													Integer.parseInt(
															flag.substring(2,
																	flag.length()),
															10) | 0x80);
										}
									}
									GameData.serverFlag = false;
								}
							}

							// save setting
							GameData.saveBoolOption("options", 19, GameData.serverFlag);

							// The request is dropped and marked done, so screen 18 does not start
							// it again in this run.
							GameData.updateRequest = null;

							// mark done
							GameData.updateChecked = true;

						}
					}

					// A finished session is handled once and then cleared. updating stays true
					// unless a branch used the reply, and it ends up in replyFailed.
					if (session != null && session.finished) {

						// Any reply drops the image-loaded mark; the image branch sets it again on
						// success.
						backgroundLoaded = false;
						boolean updating = true;
						if (session.text != null
								&& session.bytes != null) {
							// Actions 0 and 3 return a menu, 2 level data, 5 an image and 7 a
							// link. A reply to any other action is counted as a failure.
							if (requestAction == 0 || requestAction == 3) {
								if (session.text.length() > 1) {
									session.decodeText();

									loadedAction = requestAction;
									loadedMode = requestMode;

									// A reply is used as a menu only when its last field is "#";
									// otherwise the old menu stays and replyFailed is set.
									String[] labels = HttpFetcher.splitOn(
											session.text, ';');

									// a complete menu ends with "#"
									if (labels[labels.length - 1]
											.compareTo("#") == 0) {

										// Same parsing as on screen 18: header first, the last
										// field dropped, and items with a single '|' marked with
										// '_'.
										header = labels[0];

										// extract the menu strings
										onlineItems = new String[labels.length - 2];
										for (int i = 0; i < onlineItems.length; i++) {
											onlineItems[i] = labels[i + 1];
										}

										// items with a single '|' get a '_' prefix
										int start;
										int end;

										for (int i = 0; i < onlineItems.length; i++) {
											if ((start = onlineItems[i]
													.indexOf("|")) != -1
													&& (end = onlineItems[i]
															.indexOf("|", start + 1)) == -1) {
												onlineItems[i] = "_"
														+ onlineItems[i];
											}
										}

										// Both currentItems and nextItems are replaced, so the new
										// menu appears without waiting for a swap.
										currentItems = onlineItems;
										nextItems = onlineItems;
										scrollY = onlineMaxScrollY;
										targetScrollY = onlineMaxScrollY;
										// panelX jumps past the right edge while targetPanelX
										// stays centred, so the panel slides back in and the swap
										// test on the right edge does not fire.
										panelX = getWidth() + 126;
										menuAction = requestAction;
										awaitingReply = false;

										// reset initial menu selection
										if (pendingSelection != -1) {
											nextSelection = pendingSelection;
										} else {
											// Without a pending index the first selectable entry
											// is chosen: findNextSelectable from -1 returns the
											// first item that is not empty and not prefixed by
											// '_'.
											nextSelection = findNextSelectable(
													nextItems, -1, true);
										}
										selectedIndex = nextSelection;
										pendingSelection = -1;

										updating = false;
									}
								}
							} else if (requestAction == 2) {
								// level data: text fields up to a 0xFF byte, then binary data
								if (session.bytes.length > 1
										&& hasFieldTerminator(session.bytes)) {
									// The selection is remembered so returnToOnlineMenu can
									// restore it after the level.
									onlineSelection = selectedIndex;
									GameData.onlineDataLoaded = true;
									ByteArrayInputStream stream = new ByteArrayInputStream(
											session.bytes);
									// Text fields are copied byte by byte up to the 0xFF marker
									// while the ';' separators are counted. Each byte becomes the
									// char with the same value.
									int separators = 0;
									int count = 0;
									char[] buf = new char[stream.available()];
									char c;
									// stream.available() sized buf to the whole reply, so the text
									// part fits as long as the marker exists.
									while ((c = (char) stream.read()) != '\u00ff') {
										buf[count] = c;
										count++;
										if (c == ';') {
											separators++;
										}
									}

									// count excludes the 0xFF byte, so the binary part copied next
									// starts with that marker.
									String fieldText = String.valueOf(buf)
											.substring(0, count);
									try {
										stream.close();
									} catch (Exception e) {
									}

									// levelData holds the reply from the marker to the end; e.g. a
									// 500-byte reply with 40 text bytes gives 460 bytes.
									byte[] levelData = new byte[session.bytes.length
											- count];
									for (int j = 0; j < levelData.length; j++) {
										levelData[j] = session.bytes[j
												+ count];
									}

									// loadLevel receives the 0xFF marker followed by the binary
									// level.
									GameData.clock.loadLevel(levelData);

									session = null;
									updating = false;

									// A downloaded level clears the local-changes mark and resets
									// the style and speed before its fields are applied.
									GameData.localChanges = false;

									GameData.styleId = 0;

									GameData.speedSetting = 0;

									// two passes: the first reads field 10 and
									// resets the board, the second applies the fields
									for (int pass = 0; pass < 2; pass++) {
										int fieldStart = 0;
										// Field N is the text before the N-th ';', numbered from
										// 1. A field containing ',' goes to parseChars and any
										// other field is parsed as a decimal number; e.g. "3;1,2;"
										// gives the number 3 for field 1 and a char list for field
										// 2.
										for (int field = 1; field <= separators; field++) {
											int number = -1;
											char[] chars = null;
											int end;
											// get next field
											if ((end = fieldText.indexOf(";",
													fieldStart)) == -1) {
												break;
											}
											String value;
											// list of characters or a number?
											if ((value = fieldText.substring(fieldStart,
													end)).indexOf(",") != -1) {
												chars = GameData
														.parseChars(value);
											} else {
												number = Integer.parseInt(
														value, 10);
											}
											fieldStart = end + 1;

											// Pass 0 only needs field 10: it stores those chars as
											// customChars, resets the player and applies the
											// settings. Pass 1 then writes every field into the
											// fresh player, so a reset cannot undo them.
											if (pass == 0 && field == 10) {
												GameData.customChars = chars;

												GameData.clock.player
														.reset();
												GameData.applySettings(false,
														false, false);
												break;
											}
											if (pass == 1) {
												switch (field) {

												case 1:
													GameData.styleId = number;
													break;

												case 2:
													GameData.clock.player.colorSet = number;
													Player2.lastColorSet = number;
													break;

												case 3:
													GameData.clock.player.layoutMode = number;
													Player2.lastLayoutMode = number;
													break;

												case 4:
													GameData.speedSetting = number;
													break;

												case 5:
													GameData.clock.player.rowCount = number;
													break;

												case 6:
													GameData.clock.player.columnCount = number;
													break;

												case 7:
													GameData.clock.player.cellWidth = number;
													break;

												case 8:
													GameData.clock.player.cellHeight = number;
													break;

												case 9:
													GameData.clock.player.headerChars = chars;
													break;

												case 10:
													GameData.clock.player.footerChars = chars;
													break;

												case 11:
													GameData.clock.player.soundSet = number;
													break;

												case 12:
													GameData.clock.player.headerRows = number;
													break;

												case 13:
													GameData.clock.player.footerRows = number;
													break;

												case 14:
													GameData.clock.player.firstRow = number;
													break;

												case 15:
													GameData.clock.player.rowGap = number;
													break;

												case 16:
													GameData.clock.player.offsetX = number;
													break;

												case 17:
													GameData.clock.player.offsetY = number;
													break;

												case 18:
													GameData.clock.player.spacing = number;
													break;

												case 19:
													GameData.clock.player.timeLimit = number;
													break;

												case 20:
													GameData.clock.player.moveLimit = number;
													break;

												case 21:
													GameData.clock.player.scoreTarget = number;
													break;

												default:
													break;
												}

											}

										}

									}

									// Row total is 5 plus the header and footer rows, plus 2 when
									// the footer text is non-empty; e.g. 1 header row and 2 footer
									// rows with footer text give 10.
									GameData.clock.player.totalRows = 5
											+ GameData.clock.player.headerRows
											+ GameData.clock.player.footerRows
											+ (GameData.clock.player.footerChars[0] > '\0' ? 2
													: 0);
									// firstRow from field 14 is overridden: the level is laid out
									// from row 0 with all of its rows visible.
									GameData.clock.player.firstRow = 0;
									GameData.clock.player.rowCount = GameData.clock.player.totalRows;

									GameData.clock.player.relayout();
									// the downloaded level starts at once; this menu loop ends here
									gameThread = null;
									GameData.clock.start(false, true, true, true, 0);
									return;
								}
							} else if (requestAction == 5) {
								// An image reply replaces the menu with a centred picture. If
								// decoding throws, the partial image is dropped and goBack leaves
								// the menu as with no image.
								if (session.bytes.length > 1) {

									onlineSelection = selectedIndex;
									awaitingReply = false;

									ByteArrayInputStream decoder = null;
									try {
										decoder = new ByteArrayInputStream(
												session.bytes);

										// createImage decodes straight from the reply bytes.
										backgroundImage = Image
												.createImage(decoder);

										decoder.close();
										backgroundLoaded = true;
									} catch (Exception e) {
										// clear partial load
										backgroundImage = null;
										try {
											if (decoder != null) {
												decoder.close();
											}
										} catch (Exception ex) {
										}
										goBack();
									}
									updating = false;
								}
							} else if (requestAction == 7) {

								if (session.bytes.length > 1) {

									session.decodeText();

									// The first character of a link reply is a flag and the rest
									// is the address.
									String link = session.text;
									// link prefixed with '1' or '0'
									if (link != null && link.length() > 1
											&& (link.charAt(0) == '1' || link
													.charAt(0) == '0')) {
										// '1' makes openUrl exit the game even when the platform
										// does not ask for it; '0' exits only when it does.
										openUrl(link.substring(1,
												link.length()),
												link.charAt(0) == '1');
										updating = false;
									}
								}
							}

						}

						// Every finished reply clears the session and the spinner, whether or not
						// it was used.
						session = null;
						awaitingReply = false;

						// replyFailed shows the failure icon on screen 19 until the next request.
						replyFailed = updating;

					}
				}

				// slide the panel towards its target
				if (Math.abs(panelX - targetPanelX) > 0) {
					// The anchor snaps to cursorY only while no switch is pending; during a switch
					// it keeps the old row until the new screen paints.
					if (currentScreen == nextScreen)
						anchorY = cursorY;
					// The panel moves half the remaining distance per tick and snaps once within 1
					// px; e.g. from 200 towards -176 it goes to 12, then -82, then -129.
					if (Math.abs(panelX - targetPanelX) >= 2) {
						panelX += ((targetPanelX - panelX) / 2);
					}
					else {
						panelX = targetPanelX;
					}

					// panel left the screen: switch to the next screen
					if ((transitionTimer <= 0 || currentScreen != 4)
							&& ((panelX > getWidth()) || (panelX < -146))) {
						// A panel leaving to the right (back navigation) jumps to -146 and slides
						// in towards the centre, width / 2 - 63. On screen 4 the swap also waits
						// for transitionTimer, so the timer branch can start the level first.
						if (panelX > getWidth() && targetPanelX > panelX) {
							panelX = -146;
							targetPanelX = (getWidth() / 2) - 63;

							// Screen 100 is not a real screen: on a right exit it is ignored, and
							// only a left exit starts the level.
							if (nextScreen != 100) {

								// preserve savedScroll if just exited
								// screen 16
								if (currentScreen == 16 && nextScreen != 17) {
									// Screens 15, 19 and 4 set their own scroll before the switch,
									// so only other screens fall back to maxScrollY.
									targetScrollY = savedScroll;
									scrollY = savedScroll;
								} else if (nextScreen != 15
										&& nextScreen != 19
										&& nextScreen != 4) {
									targetScrollY = maxScrollY;
									scrollY = maxScrollY;
								}

								selectedIndex = nextSelection;

								currentScreen = nextScreen;

								currentItems = nextItems;

							}
						}
						else if (panelX < -146 && targetPanelX < panelX) {

							// A panel leaving to the left (forward navigation) re-enters from the
							// right; on a 240 px screen it restarts at 297 and slides to 57.
							panelX = getWidth() + ((getWidth() / 2) - 63);
							targetPanelX = (getWidth() / 2) - 63;

							// gameThread is cleared before the clock starts so that this loop
							// ends; a later startScreen starts a new thread.
							if (nextScreen == 100) {
								// the level starts; this menu loop ends here
								gameThread = null;
								GameData.clock.start(false, true, false,
										true, 0);
								return;
							}

							// preserve savedScroll if just exited
							// screen 16
							if (currentScreen == 16 && nextScreen != 17) {
								targetScrollY = savedScroll;
								scrollY = savedScroll;
							} else if (nextScreen != 15
									&& nextScreen != 19
									&& nextScreen != 4) {
								targetScrollY = maxScrollY;
								scrollY = maxScrollY;
							}

							selectedIndex = nextSelection;

							currentScreen = nextScreen;

							currentItems = nextItems;
						}

					}
					doRepaint = true;

				} else {
					// after enough ticks, do the open

					if (transitionTimer > 0) {
						// The timer runs only while the panel is at rest, so it counts idle ticks
						// after a switch.
						transitionTimer--;
						if (transitionTimer == 0) {
							switch (currentScreen) {
							// Screen 18's request is sent here once the panel has settled and the
							// delay has passed; the main menu's "Our games" entry sets the delay
							// to 50 ticks.
							case 18:
								session = new HttpFetcher(
										baseUrl + queryString, 10000L, false,
										null);
								break;
							case 4:
								if (fireHeld) {
									GameData.shopScreen.startLevel(
											GameData.clock.currentLevel,
											false, false, true);
								}
								break;
							default:
								break;
							}

						}
					}
					// The drawn cursor eases towards the painted row by halves, like the panel.
					int check = cursorY;
					if (Math.abs(anchorY - check) > 0) {
						if (Math.abs(anchorY - check) >= 2) {
							anchorY += ((check - anchorY) / 2);
						}
						else {
							anchorY = cursorY;
						}
						doRepaint = true;
					}

				}

				// scroll half way to the target position
				if (Math.abs(scrollY - targetScrollY) > 2
						&& (contentHeight == 0 || contentHeight >= getHeight() || targetScrollY
								- scrollY >= 0)) {
					// Scrolling also eases by halves and stops within 2 px. Content shorter than
					// the screen may only move towards a larger scrollY.
					scrollY += (targetScrollY - scrollY) / 2;
					doRepaint = true;
				}

				// frameCounter runs from 0 to 11 while a spinner is visible, and spinners draw
				// frame frameCounter / 2, so they cycle through six frames.
				if (GameData.spinnerVisible && ++GameData.frameCounter > 11) {
					GameData.frameCounter = 0;
				}

				// A bar that has not reached its target keeps the repaints coming.
				if (Math.abs(GameData.barValue - GameData.barTarget) >= 2) {
					doRepaint = true;
				}
				if (doRepaint || GameData.spinnerVisible == true) {
					repaint();
				}

				// held keys
				if (currentScreen == 16) {
					// On the country list a held key repeats every other tick after 7 ticks, about
					// 245 ms at 35 ms a tick, and goes through navigateList when nothing is
					// selected.
					if (downHeld) {
						if (holdCounter > 7 && holdCounter % 2 == 1) {
							if (GameData.directSelect && selectedIndex == -1) {
								navigateList(GameData.keyDown, true);
							} else {
								moveSelection(GameData.keyDown);
							}
							repaint();
						}
					} else {
						if (upHeld) {
							if (holdCounter > 7
									&& holdCounter % 2 == 1) {
								if (GameData.directSelect
										&& (selectedIndex == -1 || selectedIndex == 0)) {
									navigateList(GameData.keyUp, true);
								} else {
									moveSelection(GameData.keyUp);
								}
								repaint();
							}
						}
					}
				} else {
					// On other screens a held Up repeats the selection on lists without scrolling
					// text (contentHeight 0), and on text screens scrolls 10 px per tick, clamped
					// at the top limit.
					if (upHeld) {
						if (holdCounter > 7) {
							if (contentHeight == 0) {
								if (holdCounter % 2 == 1) {
									moveSelection(GameData.keyUp);
									repaint();
								}
							} else {
								// Online screens clamp at onlineMaxScrollY, the others at
								// maxScrollY.
								targetScrollY += 10;
								if (currentScreen == 19
										|| currentScreen == 18) {
									if (targetScrollY > onlineMaxScrollY) {
										targetScrollY = onlineMaxScrollY;
									}
								} else if (targetScrollY > maxScrollY) {
									targetScrollY = maxScrollY;
								}
							}
						}
					} else {
						if (downHeld) {
							if (holdCounter > 7) {
								if (contentHeight == 0) {
									if (holdCounter % 2 == 1) {
										moveSelection(GameData.keyDown);
										repaint();
									}
								} else {
									// Scrolling down cancels itself when the content is shorter
									// than the screen.
									targetScrollY -= 10;
									if (contentHeight < getHeight()) {
										targetScrollY += 10;
									}
								}
							}
						}
					}
				}

				// Delay depending on how far we are behind.
				long elapsed;
				// Menu ticks aim at 35 ms: the loop sleeps for what is left, or only yields when
				// the tick ran over.
				if ((elapsed = System.currentTimeMillis() - startTime) < 35) {

					synchronized (this) {
						try {
							Thread.sleep(35 - elapsed);

						} catch (Exception e) {
						}
					}

				} else {

					Thread.yield();
				}
			}

			// animated screens
			long delay;
			// Loop for screens 6 and 24 at 100 ms per tick; it repaints every tick while the text
			// scrolls on its own.
			while (loopMode == 2 && (gameThread != null && gameThread.isAlive())) {
				// Note the time we started.
				long startTime = System.currentTimeMillis();

				// repaint if needed
				if (repaintRequested || aboutShown == false) {
					repaint();
					repaintRequested = false;
				}

				// scrolling text on screens 6 and 24
				if ((currentScreen == 6 || currentScreen == 24)
						&& aboutShown == false) {
					// The text rises 2 px per tick; once contentHeight is below maxScrollY,
					// scrollY restarts at the screen height, so the text loops.
					scrollY -= 2;
					if (contentHeight < maxScrollY) {
						scrollY = getHeight();
					}
				}

				// Keeping the target equal to the position stops the menu loop's easing from
				// pulling the text back when the mode switches.
				targetScrollY = scrollY;

				// Delay depending on how far we are behind.
				if ((delay = System.currentTimeMillis() - startTime) < 100) {
					synchronized (this) {
						try {
							// wait releases the canvas monitor for the rest of the 100 ms tick.
							this.wait(100 - delay);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {

					Thread.yield();
				}

			}
		}

	}


      private static boolean upPressed = false, downPressed = false;
      private static String statusText;

      private int titleY;

      /**
       * true selects the menu loop (1) and marks the text as already shown; false selects the
       * animated loop (2) and clears that mark.
       */
      private void startLoop(boolean fromIntro) {
            if (fromIntro) {
                  loopMode = 1;
                  aboutShown = true;
            } else {
                  loopMode = 2;
                  aboutShown = false;
            }
            // A second call only updates loopMode and aboutShown. The loop thread is created once
            // and reused.
            if (gameThread != null) {
                  return;
            }
            gameThread = new Thread(this);
            gameThread.start();
      }

      /**
       * Rebuilds every label array from GameData, shows the canvas, loads GameData if its
       * background image is missing, and records the screen size. Option 20 is then checked: a
       * value other than the default 36 with bit 0x80 set is counted down by one while above 164,
       * and at 128 to 164 it sets firstRun with random retry and frame values.
       */
      public GameCanvas() {
            busy = false; login = "";
            password = ""; focusedRow = 0;

            fireHeld = false; moveHeld = false;
            saveMode = false;

            mainMenuItems = new String[]{GameData.mainMenuItem0, GameData.mainMenuItem1, GameData.mainMenuItem2, GameData.mainMenuItem3, GameData.mainMenuItem4, GameData.mainMenuItem5, GameData.mainMenuItem6};
            startGameItems = new String[]{GameData.hintItem0, GameData.hintItem1, GameData.hintItem2, GameData.hintItem3, GameData.hintItem4, GameData.hintItem5, GameData.backItem};
            settingsItems = new String[]{GameData.creditsItem0, GameData.creditsItem1, GameData.creditsItem2, GameData.creditsItem3, GameData.creditsItem4, GameData.creditsItem5, GameData.backItem};
            gridLabels = new String[]{GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.slotItem, GameData.backItem};
            confirmLabels = new String[]{GameData.confirmItem0, GameData.confirmItem1};
            pauseItems = new String[]{GameData.hintItem0, GameData.gameItem1, GameData.mainMenuItem2, GameData.mainMenuItem4, GameData.gameItem4};
            registrationItems = new String[]{GameData.helpItem0, GameData.helpItem1, GameData.helpItem2, GameData.helpItem3, GameData.backItem};
            defaultLabels = new String[]{GameData.defaultItem, GameData.backItem};
            continueItems = new String[]{GameData.continueItem0, GameData.continueItem1};
            emptyLabels = new String[]{GameData.backItem};
            backLabels = new String[]{GameData.backLabelItem};
            saveLabels = new String[]{GameData.saveItem, GameData.backItem};
            loadLabels = new String[]{GameData.loadItem, GameData.backItem};
            helpBackLabels = new String[]{GameData.backItem};
            aboutLabels = new String[]{GameData.backItem};
            buttonSetItems = new String[]{GameData.buttonSetItem0, GameData.buttonSetItem1, GameData.buttonSetItem2, GameData.buttonSetItem3, GameData.buttonSetItem4, GameData.buttonSetItem5, GameData.buttonSetItem6, GameData.buttonSetItem7, GameData.buttonSetItem8, GameData.buttonSetItem9, GameData.buttonSetItem10, GameData.buttonSetItem11, GameData.buttonSetItem12, GameData.buttonSetItem13, GameData.buttonSetItem14, GameData.buttonSetItem15, GameData.buttonSetItem16, GameData.buttonSetItem17, GameData.confirmItem1};
            creditLabels = new String[]{GameData.backItem};
            confirmItems = new String[]{GameData.confirmChoiceItem0, GameData.confirmChoiceItem1, GameData.backItem};
            startLabels = new String[]{GameData.startItem0, GameData.startItem1};
            selectedIndex = 0; nextSelection = 0; currentScreen = 0; nextScreen = 0; currentItems = mainMenuItems; nextItems = mainMenuItems;
            returnScreen = 0; scrollY = 0; targetScrollY = 0; titleY = 0; anchorY = -100; cursorY = 0;
            panelX = 0; targetPanelX = 0; maxScrollY = 0;

            // gameThread starts null, so the first startLoop creates the thread.
            loopMode = 0; aboutShown = false; gameThread = null;
            // Enable full-screen mode (hides MIDP system title bar)
            setFullScreenMode(true);

            // GameData.load runs only while its background image is missing.
            if (GameData.background == null) GameData.load();
		// Hand control over to this canvas by displaying it
                  if(GameData.display != null) {
                        GameData.display.setCurrent(this);
                  }
                  reset();

            // The screen size is recorded after the canvas is made current in full-screen mode, so
            // it covers the whole display.
            GameData.screenHeight = getHeight();
            GameData.screenWidth = getWidth();
            int flags;
            if ((flags = GameData.loadIntOption("options", 20, 36)) != 36 && (flags & 0x80) == 128) {
                  int extra;
                  // e.g. a stored 166 becomes 165 and the constructor returns; the next start
                  // writes 164; the start after that finds 164 and sets firstRun.
                  if ((extra = flags - 128 - 36) > 0) { GameData.saveIntOption("options", 20, flags - 1); return; }
                  // Retries fall in 100 to 300, and lastFrameTime in 90 to 300 times 25.
                  firstRun = true;
                  connectionRetries = GameData.random(100, 300);
                  lastFrameTime = GameData.random(90, 300) * 25;
                  GameData.saveIntOption("options", 20, flags);
            }
      }

      /**
       * Enters the menu state (gameState 3) and picks the first screen: the pause menu when
       * gameSetup, the save grid in save mode when fireDown, screen 29 when firstRun or the
       * registration is invalid, and the main menu otherwise. It refills the labels, sets line
       * metrics once, recomputes canContinue and maxScrollY, and resumes the menu loop.
       */
      public final void startScreen(boolean gameSetup, boolean fireDown, boolean moveDown) {
            showTouchControls();
            GameData.resetState();
            fireHeld = fireDown;
            moveHeld = moveDown;
            GameData.gameState = 3;
            // Any music other than "final.mid" is stopped on entering the menus.
            if (GameData.musicPlayer != null) { if (!GameData.musicTrack.equals("final.mid")) GameData.stopMusic(); }
            // A pending clock mode is written to option 15 once, and the request is cleared.
            if (Clock.saveRequested) { GameData.saveIntOption("options", 15, Clock.clockMode); Clock.saveRequested = false; }
            // The arrays are refilled in place, not replaced, so currentItems and nextItems still
            // point at them and show the reloaded texts.
            mainMenuItems[0] = GameData.mainMenuItem0; mainMenuItems[1] = GameData.mainMenuItem1; mainMenuItems[2] = GameData.mainMenuItem2; mainMenuItems[3] = GameData.mainMenuItem3; mainMenuItems[4] = GameData.mainMenuItem4; mainMenuItems[5] = GameData.mainMenuItem5; mainMenuItems[6] = GameData.mainMenuItem6;
            startGameItems[0] = GameData.hintItem0; startGameItems[1] = GameData.hintItem1; startGameItems[2] = GameData.hintItem2; startGameItems[3] = GameData.hintItem3; startGameItems[4] = GameData.hintItem4; startGameItems[5] = GameData.hintItem5; startGameItems[6] = GameData.backItem;
            settingsItems[0] = GameData.creditsItem0; settingsItems[1] = GameData.creditsItem1; settingsItems[2] = GameData.creditsItem2; settingsItems[3] = GameData.creditsItem3; settingsItems[4] = GameData.creditsItem4; settingsItems[5] = GameData.creditsItem5; settingsItems[6] = GameData.backItem;
            gridLabels[0] = GameData.slotItem; gridLabels[1] = GameData.slotItem; gridLabels[2] = GameData.slotItem; gridLabels[3] = GameData.slotItem; gridLabels[4] = GameData.slotItem; gridLabels[5] = GameData.slotItem; gridLabels[6] = GameData.slotItem; gridLabels[7] = GameData.slotItem; gridLabels[8] = GameData.slotItem; gridLabels[9] = GameData.slotItem; gridLabels[10] = GameData.slotItem; gridLabels[11] = GameData.slotItem; gridLabels[12] = GameData.slotItem; gridLabels[13] = GameData.slotItem; gridLabels[14] = GameData.slotItem; gridLabels[15] = GameData.slotItem; gridLabels[16] = GameData.slotItem; gridLabels[17] = GameData.slotItem; gridLabels[18] = GameData.slotItem; gridLabels[19] = GameData.slotItem; gridLabels[20] = GameData.backItem;
            confirmLabels[0] = GameData.confirmItem0; confirmLabels[1] = GameData.confirmItem1;
            pauseItems[0] = GameData.hintItem0; pauseItems[1] = GameData.gameItem1; pauseItems[2] = GameData.mainMenuItem2; pauseItems[3] = GameData.mainMenuItem4; pauseItems[4] = GameData.gameItem4;
            registrationItems[0] = GameData.helpItem0; registrationItems[1] = GameData.helpItem1; registrationItems[2] = GameData.helpItem2; registrationItems[3] = GameData.helpItem3; registrationItems[4] = GameData.backItem;
            defaultLabels[0] = GameData.defaultItem; defaultLabels[1] = GameData.backItem;
            continueItems[0] = GameData.continueItem0; continueItems[1] = GameData.continueItem1;
            emptyLabels[0] = GameData.backItem; backLabels[0] = GameData.backLabelItem;
            saveLabels[0] = GameData.saveItem; saveLabels[1] = GameData.backItem;
            loadLabels[0] = GameData.loadItem; loadLabels[1] = GameData.backItem;
            helpBackLabels[0] = GameData.backItem; aboutLabels[0] = GameData.backItem;
            buttonSetItems[0] = GameData.buttonSetItem0; buttonSetItems[1] = GameData.buttonSetItem1; buttonSetItems[2] = GameData.buttonSetItem2; buttonSetItems[3] = GameData.buttonSetItem3; buttonSetItems[4] = GameData.buttonSetItem4; buttonSetItems[5] = GameData.buttonSetItem5; buttonSetItems[6] = GameData.buttonSetItem6; buttonSetItems[7] = GameData.buttonSetItem7; buttonSetItems[8] = GameData.buttonSetItem8; buttonSetItems[9] = GameData.buttonSetItem9; buttonSetItems[10] = GameData.buttonSetItem10; buttonSetItems[11] = GameData.buttonSetItem11; buttonSetItems[12] = GameData.buttonSetItem12; buttonSetItems[13] = GameData.buttonSetItem13; buttonSetItems[14] = GameData.buttonSetItem14; buttonSetItems[15] = GameData.buttonSetItem15; buttonSetItems[16] = GameData.buttonSetItem16; buttonSetItems[17] = GameData.buttonSetItem17; buttonSetItems[18] = GameData.confirmItem1;
            creditLabels[0] = GameData.backItem;
            confirmItems[0] = GameData.confirmChoiceItem0; confirmItems[1] = GameData.confirmChoiceItem1; confirmItems[2] = GameData.backItem;
            startLabels[0] = GameData.startItem0; startLabels[1] = GameData.startItem1;
            // Entry 3 shows creditsItem3 in full-screen mode and text52 otherwise, matching the
            // Settings toggle.
            if (GameData.fullScreen) settingsItems[3] = GameData.creditsItem3; else settingsItems[3] = GameData.text52;
            if (GameData.lineHeight == 0) { if (getHeight() > 210) { GameData.lineHeight = 16; GameData.fontSize = 14; } else if (getHeight() >= 160) { GameData.lineHeight = 14; GameData.fontSize = 12; } else { GameData.lineHeight = 12; GameData.fontSize = 12; } }
            // From the game, the pause menu opens directly on entry 0; only the panel position is
            // set below.
            if (gameSetup) { currentItems = pauseItems; currentScreen = 8; selectedIndex = 0; }
            else if (fireDown) {
                  // loadSaveSlots runs before currentScreen is saved into returnScreen, so the
                  // screen it leaves is the one remembered.
                  loadSaveSlots(false);
                  returnScreen = currentScreen;
                  currentScreen = 4;
                  panelX = getWidth();
                  targetPanelX = getWidth() / 2 - 63;
                  scrollY = 30;
                  targetScrollY = scrollY;
                  // Both anchors sit 5 px below the 30 stored in scrollY and targetScrollY, at 35.
                  anchorY = scrollY + 5;
                  cursorY = anchorY;
                  selectedIndex = 0;
                  currentItems = gridLabels;
                  saveMode = true;
            } else if (firstRun || GameData.registrationInvalid) { // the kill switch (options 20) or a stored key that failed the check: the damaged-game screen, site or exit
                  currentItems = new String[]{GameData.mainMenuItem5, GameData.mainMenuItem6}; currentScreen = 29; selectedIndex = 0;
            } else { if (!introPlayed) new Message(2, 0L, "intro.mid"); currentItems = mainMenuItems; currentScreen = 0; selectedIndex = 0; }
            // On screens over 210 px the top limit is the top image plus the bottom bar; e.g. 60 +
            // 20 gives 80.
            maxScrollY = getHeight() > 210 ? (GameData.topImage.getHeight() + GameData.bottomBar.getHeight()) : GameData.bottomBar.getHeight();
            // Online screens use a fixed top limit of 15 px.
            onlineMaxScrollY = 15;
            titleY = 0;
            // With fireDown, panelX stays at the screen width set above, and only the other path
            // centres it.
            if (!fireDown) { targetPanelX = getWidth() / 2 - 63; panelX = getWidth() / 2 - 63; }
            System.gc();
            // A negative result from loadSaveSlots means there is no autosave (record 20) to continue.
            canContinue = loadSaveSlots(true) >= 0;
            if (GameData.devMode) {
                  GameData.debugText = GameData.replaceToken("[LVL]", GameData.debugText, GameData.debugSuffix);
                  GameData.debugText = GameData.fitText(GameData.debugText = GameData.replaceToken("[CODE]", GameData.debugText, GameData.codeLabel), 16);
            }
            // Passing true selects the menu loop (loopMode = 1) before the loop starts or
            // resumes.
            startLoop(true);
            repaint();
      }

      /**
       * Returns to screen 19 after a level: it restarts the menus, optionally sends the level
       * result, and asks again for the last loaded menu with its action and mode. busy keeps keys
       * out while it runs.
       */
      public final void returnToOnlineMenu() { busy=true; startScreen(false,false,false); nextItems=onlineItems; nextScreen=19; nextSelection=onlineSelection;
            scrollY=onlineMaxScrollY; targetScrollY = onlineMaxScrollY;
            // With a pending result, progressText shows during waitForRequest, which blocks the
            // calling thread. pendingSelection brings the player back to the same entry once the
            // menu arrives.
            targetPanelX=-176; if(GameData.loginPending){awaitingReply=true; pendingSelection=onlineSelection; progressText=new StringBuffer().append(GameData.text57).append("...").toString(); waitForRequest(); GameData.loginPending=false;}
            String url = new StringBuffer().append(baseUrl).append("lg=").append(login).append("&pw=").append(password).append("&m=").append(loadedMode).append("&a=").append(loadedAction).toString();
            // loadedAction and loadedMode are copied so the action and mode this request was sent
            // with are kept.
            requestAction=menuAction=loadedAction; requestMode=loadedMode; awaitingReply=true; replyFailed=false;
            // The reply to this request is handled by the screen 19 branch of the run loop.
            session = new HttpFetcher(url, 10000L, false, null);
            // The status text is cleared and busy drops back to false only after the request
            // object has been created.
            progressText=""; busy=false; }


    /**
     * An online menu entry (screen 19) as shown: its label, the text before the first '|'; the
     * key handler reads the codes after it.
     */
    private static String menuLabel(String item) {
        // e.g. "Play|2|3" shows as "Play"; an item that starts with '|' keeps its full text, since
        // bar must be above 0.
        int bar = item.indexOf('|');
        return bar > 0 ? item.substring(0, bar) : item;
    }

    /**
     * Paints the current screen in a fixed order: the panel, then the cursor, then the screen's
     * own content. Side effects: it sets cursorY and contentHeight, may promote selectedIndex from
     * -1 to 0, and nudges targetScrollY on lists that follow the selection. Screen 24 also runs a
     * one-time setup on its first paint.
     */
    public final void paintScreen(Graphics graphics) {
        // The spinner flag is recomputed on each paint. Branches that draw a spinner set it again,
        // and the run loop keeps repainting while it is set.
        GameData.spinnerVisible = false;

        int titleY = 0;
        // The first switch only chooses one drawPanel flag per screen; its return value becomes
        // titleY, the top of the menu lists.
        switch (currentScreen) {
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
            case 27:
            case 666:
            case 30:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, false, false);
                break;
            case 21:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, false, false);
                break;
            default:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, true, false);
                break;
        }
        // On the left-aligned lists (4, 15, 16, 19) the cursor moves left by half the width minus
        // 63. For example, a 240 px screen draws it at panelX - 57. No cursor is drawn on screen
        // 21 or while a background image is shown.
        if ((currentScreen == 4 || currentScreen == 15 || currentScreen == 19 || currentScreen == 16)
                && currentScreen != 21 && backgroundImage == null) {
            GameData.drawCursor(graphics, panelX - (getWidth() / 2 - 63), anchorY - 3, true);
        } else if (currentScreen != 21 && backgroundImage == null) {
            GameData.drawCursor(graphics, panelX, anchorY - 3, false);
        }
        switch (currentScreen) {
            case 0:
                // The clock is created on the first paint of the main menu, because entry 1 asks
                // it whether it is running.
                if (GameData.clock == null) {
                    GameData.clock = new Clock();
                }
                // Item 1 is hidden while the clock check is on and the clock is not running, and
                // shown again once it runs. The loop below skips empty entries.
                currentItems[1] = GameData.clockCheckEnabled && !GameData.clock.isRunning() ? "" : GameData.mainMenuItem1;
                // Entry 5 ("Our games") is blanked while hideFirstOption is set.
                currentItems[5] = GameData.hideFirstOption ? "" : GameData.mainMenuItem5;
                // Rows are counted apart from indices, so blank entries leave no gap; e.g. with
                // entry 1 blank, entry 2 is drawn on row 1.
                int row = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    if (currentItems[i].compareTo("") != 0) {
                        GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                                titleY + row * GameData.lineHeight, (i == selectedIndex) ? 0 : 1, false, true);

                        // A marker image is drawn on the row whose text equals selectedLabel, centred
                        // 44 px left of menuRight and 5 px below the row top.
                        if (GameData.checkSelected && currentItems[i].equals(GameData.selectedLabel)) {
                            graphics.drawImage(GameData.markerImage,
                                    GameData.menuRight - 32 - 12,
                                    titleY + row * GameData.lineHeight + 5, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (i == selectedIndex) {
                            cursorY = titleY + row * GameData.lineHeight;
                            // The first paint places the anchor 1 px above the row instead of
                            // easing in from -100.
                            if (anchorY == -100) {
                                anchorY = cursorY - 1;
                            }
                        }
                        row++;
                    }
                }
                contentHeight = 0;
                break;
            case 1:
            case 8:
                // Screens 1 and 8 share one loop, but only screen 1 hides entries. Entry 0 is
                // shown only while canContinue is set, and entry 4 is always hidden there.
                if (currentScreen == 1) {
                    if (!canContinue) {
                        currentItems[0] = "";
                    }
                    if (GameData.screen1Item2Hidden) {
                        currentItems[2] = "";
                    }
                    currentItems[4] = "";
                }
                row = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    if (currentItems[i].compareTo("") != 0) {
                        GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                                titleY + row * GameData.lineHeight, (i == selectedIndex) ? 0 : 1, false, true);
                        if (i == selectedIndex) {
                            cursorY = titleY + row * GameData.lineHeight;
                        }
                        row++;
                    }
                }
                contentHeight = 0;
                break;
            case 3:
                // Settings rows append their current value: entry 0 the volume in tens or the off
                // label, 1 vibration, 2 the detail level or a low-graphics label, 5 the touch
                // mode; e.g. volume 70 shows ": 7".
                int visibleRow = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    String menuItemText = currentItems[i];
                    if (!menuItemText.equals("")) {
                        switch (i) {
                            case 0:
                                if (!itemFlags[1]) {
                                    menuItemText += ": " + GameData.offLabel;
                                } else {
                                    menuItemText += ": " + String.valueOf(GameData.volume / 10);
                                }
                                break;
                            case 1:
                                menuItemText += ": " + (itemFlags[2] ? GameData.onLabel : GameData.offLabel);
                                break;
                            case 2:
                                if (GameData.graphicsLow) {
                                    menuItemText += ": " + GameData.valueLabel;
                                } else {
                                    menuItemText += ": " + String.valueOf(GameData.detailLevel);
                                }
                                break;
                            case 5:
                                switch (GameData.touchMode) {
                                    case 0:
                                        menuItemText += ": " + GameData.offLabel;
                                        break;
                                    case 1:
                                        menuItemText += ": " + GameData.midLabel;
                                        break;
                                    case 2:
                                        menuItemText += ": " + GameData.onLabel;
                                        break;
                                }
                                break;
                        }

                        GameData.drawText(menuItemText, graphics, 0, panelX + 63,
                                titleY + visibleRow * GameData.lineHeight, (visibleRow == selectedIndex) ? 0 : 1, false, true);
                        if (visibleRow == selectedIndex) {
                            cursorY = titleY + visibleRow * GameData.lineHeight;
                        }
                        visibleRow++;
                    }
                }
                // The icon is drawn only with touch mode off and a sprite that has frames.
                if (GameData.touchMode == 0 && iconSprite != null && iconSprite.getRawFrameCount() > 0) {
                    // Icon in the bottom-right corner
                    iconSprite.setPosition(getWidth() - iconSprite.getWidth() - 5,
                            getHeight() - iconSprite.getHeight() - 5);
                    iconSprite.setFrame(0);
                    iconSprite.paint(graphics);
                }
                contentHeight = 0;
                break;
            case 4:
                // scrollY is the scroll offset. Row i sits at scroll + i * lineHeight + 5.
                int scroll = scrollY;
                // contentHeight counts every row plus 30 px, which navigateList compares with the
                // screen height.
                contentHeight = scroll + 30 + GameData.lineHeight * currentItems.length;
                firstRowBottom = (scroll + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                boolean anyItemDrawn = false;
                for (int i = 0; i < currentItems.length; i++) {
                    String item = currentItems[i];
                    // Rows above the 25 px header band are not drawn; with lineHeight 16 a row
                    // must start below y 9.
                    if (scroll + i * GameData.lineHeight + 5 > 25 - GameData.lineHeight) {
                        // An empty slot is drawn twice, highlighted and then again in style 2 on
                        // top: its number and its bracketed label.
                        if (item.equals(GameData.emptySlotLabel)) {
                            if (i == selectedIndex) {
                                GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                        240, 5, scroll + i * GameData.lineHeight + 5, 0, false, false);
                            }
                            GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                    240, 5, scroll + i * GameData.lineHeight + 5, 2, false, false);

                            if (i == selectedIndex) {
                                GameData.drawText("[" + item + "]", graphics,
                                        240, 25, scroll + i * GameData.lineHeight + 5, 0, false, false);
                            }
                            GameData.drawText("[" + item + "]", graphics,
                                    240, 25, scroll + i * GameData.lineHeight + 5, 2, false, false);
                        } else {
                            // The last entry (Back) gets no number.
                            if (i != currentItems.length - 1) {
                                GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                        240, 5, scroll + i * GameData.lineHeight + 5, (i == selectedIndex) ? 0 : 1, false, false);
                            }
                            GameData.drawText(item, graphics,
                                    240, 25, scroll + i * GameData.lineHeight + 5, (i == selectedIndex) ? 0 : 1, false, false);
                            anyItemDrawn = true;
                        }
                    }
                }

                GameData.drawPanelScroll(scroll, graphics, getWidth(), getHeight(),
                        currentItems.length * GameData.lineHeight, scrollY, 25);

                cursorY = scroll + GameData.lineHeight * selectedIndex + 5;
                // The list follows the selection. Near the bottom, targetScrollY drops by twice the
                // scroll step, but only past the second row. Near the top it rises by three steps,
                // capped at 30.
                if (cursorY > getHeight() - 20 && selectedIndex > 1) {
                    targetScrollY -= GameData.scrollStep << 1;
                } else if (cursorY < 40) {
                    targetScrollY += GameData.scrollStep * 3;
                    if (targetScrollY > 30) {
                        targetScrollY = 30;
                    }
                }
                // The header band with the selected slot's caption is drawn only when at least one
                // row not shown as an empty slot was drawn and the selection is a real slot index.
                if (anyItemDrawn && selectedIndex >= 0
                        && selectedIndex < slotCaptions.length) {

                    // The tile image repeats across the width just below the 21 px header box.
                    for (int x = 0; x < GameData.screenWidth; x += GameData.tileImage
                            .getWidth()) {
                        graphics.drawImage(GameData.tileImage, x, 21,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    graphics.setColor(150, 66, 66);
                    graphics.fillRect(0, 0, GameData.headerImage.getWidth() - 1, 20);
                    graphics.setColor(130, 45, 45);
                    graphics.drawRect(0, 0, GameData.headerImage.getWidth() - 1, 20);
                    graphics.setColor(170, 90, 90);
                    graphics.drawLine(1, 1, GameData.headerImage.getWidth(), 1);
                    graphics.drawLine(1, 1, 1, 19);

                    GameData.drawText(slotCaptions[selectedIndex], graphics,
                            GameData.headerImage.getWidth(),
                            GameData.headerImage.getWidth() / 2, 6, 0, false, true);
                }
                break;
            case 5:
            case 28:
                int textEnd;
                // Screens 5 and 28: text wrapped to at most 200 px, then the entries 20 px below
                // where it ends.
                if (currentScreen == 28) {
                    textEnd = GameData.drawText(GameData.screen28Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), panelX + 63, titleY, 1, true, true);
                } else {
                    textEnd = GameData.drawText(GameData.screen5Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), panelX + 63, titleY, 1, true, true);
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 6:
                // The about screen has no entries, so the cursor is parked below the screen. The
                // scroll bar appears only after aboutShown is set.
                cursorY = GameData.screenHeight + 5;
                int blockEnd = GameData.drawTextBlock(GameData.screen6Text, graphics, getWidth(), getHeight(), 0, scrollY, getWidth() / 2, maxScrollY, true, true, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                if (aboutShown) {
                    GameData.drawPanelScroll(blockEnd, graphics, getWidth(), getHeight(), 0, scrollY, maxScrollY);
                }
                contentHeight = blockEnd;
                break;
            case 7:
                // Help text starts 30 px down; its single Back entry sits 14 px below the text.
                int textBottom = GameData.drawTextBlock(GameData.screen7Text, graphics, getWidth(), getHeight(), 30, scrollY, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 30, scrollY, maxScrollY);
                contentHeight = textBottom + 30;

                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 9:
                textBottom = GameData.drawTextBlock(GameData.screen9Text, graphics, getWidth(),
                        getHeight(), 60, scrollY, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 60, scrollY, maxScrollY);
                // Entries start 14 px below the text; contentHeight reserves 120 px for them.
                contentHeight = textBottom + 120;
                firstRowBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;

                // The first option is hidden while the lock flag is set or the lock count is
                // non-zero, and shown again once both are clear. Hidden entries take no row.
                if (currentScreen == 9) {
                    currentItems[0] = GameData.screen9ItemLocked || GameData.screen9LockCount != 0 ? "" : GameData.helpItem0;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            cursorY = textBottom;
                        }
                        textBottom = textBottom + GameData.lineHeight;
                        // An 8 px gap follows entry 2, and only when entry 2 is drawn.
                        if (i == 2) {
                            textBottom = textBottom + 8;
                        }
                    }
                }
                break;
            case 10:
            case 26:
                textEnd = 0;
                if (currentScreen == 10) {
                    textEnd = GameData.drawText(GameData.screen10Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), panelX + 63, titleY, 1, true, true);
                } else {
                    textEnd = GameData.drawText(GameData.screen26Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), panelX + 63, titleY, 1, true, true);
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 11:
                // Unlike the other scrolling text screens, this text is GameData.screen11Text.
                textEnd = GameData.drawTextBlock(GameData.screen11Text, graphics, getWidth(),
                        getHeight(), 35, scrollY, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textEnd, graphics, getWidth(), getHeight(), 35, scrollY, maxScrollY);
                contentHeight = textEnd + 35;
                firstRowBottom = (textEnd + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textEnd + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 12:
                // Wider screens cap the text at 200 px, narrower ones use the width minus 7.
                textEnd = GameData.drawText(GameData.screen12Text, graphics,
                        (getWidth() > 200) ? 200 : getWidth() - 7,
                        panelX + 63, titleY, 1, true, true);

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 13:

                // Screen 13 draws only the panel; its keys are still handled in keyPressed.
                break;
            case 14:
                textBottom = GameData.drawTextBlock(GameData.screen14Text, graphics, getWidth(), getHeight(), 50, scrollY, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 50, scrollY, maxScrollY);
                contentHeight = textBottom + 50;
                firstRowBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 15:
                // Key table: a title row, then one row per entry. The first 16 entries show two
                // codes, the main set at width - 35 and the alternative set at width - 11.
                textEnd = scrollY + GameData.lineHeight * 0 + 14;
                GameData.drawText(GameData.title, graphics, getWidth(),
                        5, textEnd, 2, false, false);
                textEnd += GameData.lineHeight;
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, getWidth(), 5,
                            textEnd, (i == selectedIndex) ? 0
                                    : 1, false, false);

                    // -10000 marks an unbound key and shows as "-". -20000 marks a key waiting to
                    // be pressed and is left blank.
                    int keyCode = -10000;
                    if (i < currentItems.length - 3) {
                        switch (i) {
                            case 0:
                                keyCode = GameData.keyLeft;
                                break;
                            case 1:
                                keyCode = GameData.keyRight;
                                break;
                            case 2:
                                keyCode = GameData.keyUp;
                                break;
                            case 3:
                                keyCode = GameData.keyDown;
                                break;
                            case 4:
                                keyCode = GameData.keyFire;
                                break;
                            case 5:
                                keyCode = GameData.keyBack;
                                break;
                            case 6:
                                keyCode = GameData.keySelect;
                                break;
                            case 7:
                                keyCode = GameData.keySlot7;
                                break;
                            case 8:
                                keyCode = GameData.keySlot8;
                                break;
                            case 9:
                                keyCode = GameData.keySlot9;
                                break;
                            case 10:
                                keyCode = GameData.keySlot10;
                                break;
                            case 11:
                                keyCode = GameData.keySlot11;
                                break;
                            case 12:
                                keyCode = GameData.keySlot12;
                                break;
                            case 13:
                                keyCode = GameData.keySlot13;
                                break;
                            case 14:
                                keyCode = GameData.keySlot14;
                                break;
                            case 15:
                                keyCode = GameData.keySlot15;
                                break;
                        }
                        // A key shows as its code without the sign, the digit, star and pound
                        // keys as "#" and their character.
                        String keyLabel = String.valueOf(Math.abs(keyCode));
                        switch (keyCode) {
                            case -10000:
                                keyLabel = "-";
                                break;
                            case KEY_STAR:
                                keyLabel = "#*";
                                break;
                            case KEY_POUND:
                                keyLabel = "##";
                                break;
                            case KEY_NUM0:
                                keyLabel = "#0";
                                break;
                            case KEY_NUM1:
                                keyLabel = "#1";
                                break;
                            case KEY_NUM2:
                                keyLabel = "#2";
                                break;
                            case KEY_NUM3:
                                keyLabel = "#3";
                                break;
                            case KEY_NUM4:
                                keyLabel = "#4";
                                break;
                            case KEY_NUM5:
                                keyLabel = "#5";
                                break;
                            case KEY_NUM6:
                                keyLabel = "#6";
                                break;
                            case KEY_NUM7:
                                keyLabel = "#7";
                                break;
                            case KEY_NUM8:
                                keyLabel = "#8";
                                break;
                            case KEY_NUM9:
                                keyLabel = "#9";
                                break;
                        }

                        // The highlight marks only the cell in the chosen column.
                        if (keyCode != -20000) {
                            GameData.drawText(keyLabel, graphics, getWidth(), getWidth() - 42 - 5 + 12, textEnd, column == 0 && i == selectedIndex ? 0 : 1, false, true);
                        }
                        switch (i) {
                            case 0:
                                keyCode = GameData.keyAltSlot0;
                                break;
                            case 1:
                                keyCode = GameData.keyAltSlot1;
                                break;
                            case 2:
                                keyCode = GameData.keyAltSlot2;
                                break;
                            case 3:
                                keyCode = GameData.keyAltSlot3;
                                break;
                            case 4:
                                keyCode = GameData.keyAltSlot4;
                                break;
                            case 5:
                                keyCode = GameData.keyAltSlot5;
                                break;
                            case 6:
                                keyCode = GameData.keyAltSlot6;
                                break;
                            case 7:
                                keyCode = GameData.keyAltSlot7;
                                break;
                            case 8:
                                keyCode = GameData.keyAltSlot8;
                                break;
                            case 9:
                                keyCode = GameData.keyAltSlot9;
                                break;
                            case 10:
                                keyCode = GameData.keyAltSlot10;
                                break;
                            case 11:
                                keyCode = GameData.keyAltSlot11;
                                break;
                            case 12:
                                keyCode = GameData.keyAltSlot12;
                                break;
                            case 13:
                                keyCode = GameData.keyAltSlot13;
                                break;
                            case 14:
                                keyCode = GameData.keyAltSlot14;
                                break;
                            case 15:
                                keyCode = GameData.keyAltSlot15;
                                break;
                        }
                        keyLabel = String.valueOf(Math.abs(keyCode));
                        switch (keyCode) {
                            case -10000:
                                keyLabel = "-";
                                break;
                            case KEY_STAR:
                                keyLabel = "#*";
                                break;
                            case KEY_POUND:
                                keyLabel = "##";
                                break;
                            case KEY_NUM0:
                                keyLabel = "#0";
                                break;
                            case KEY_NUM1:
                                keyLabel = "#1";
                                break;
                            case KEY_NUM2:
                                keyLabel = "#2";
                                break;
                            case KEY_NUM3:
                                keyLabel = "#3";
                                break;
                            case KEY_NUM4:
                                keyLabel = "#4";
                                break;
                            case KEY_NUM5:
                                keyLabel = "#5";
                                break;
                            case KEY_NUM6:
                                keyLabel = "#6";
                                break;
                            case KEY_NUM7:
                                keyLabel = "#7";
                                break;
                            case KEY_NUM8:
                                keyLabel = "#8";
                                break;
                            case KEY_NUM9:
                                keyLabel = "#9";
                                break;
                        }

                        if (keyCode != -20000) {
                            GameData.drawText(keyLabel, graphics, getWidth(), getWidth() - 18 - 5 + 12, textEnd, column == 1 && i == selectedIndex ? 0 : 1, false, true);
                        }
                    }
                    // The table follows the selection one line at a time. targetScrollY rises when the
                    // row is above y 30, never past 0, and falls when the row is within 40 px of
                    // the bottom.
                    if (i == selectedIndex) {
                        cursorY = textEnd;
                        if (cursorY < 30) {
                            targetScrollY += GameData.lineHeight;
                            if (targetScrollY > 0) {
                                targetScrollY = 0;
                            }
                        }
                        if (cursorY > getHeight() - 40) {
                            targetScrollY -= GameData.lineHeight;
                        }
                    }

                    textEnd = textEnd + GameData.lineHeight;

                    // Section titles follow entries 6 and 12, each after a blank line; entry 15 is
                    // followed by a blank line before the soft-key entries.
                    if (i == 6) {
                        textEnd = textEnd + GameData.lineHeight;
                        GameData.drawText(GameData.keySectionTitle2, graphics, getWidth(), 5,
                                textEnd, 2, false, false);
                        textEnd += GameData.lineHeight;
                    } else if (i == 12) {
                        textEnd = textEnd + GameData.lineHeight;
                        GameData.drawText(GameData.keySectionTitle3, graphics, getWidth(), 5,
                                textEnd, 2, false, false);
                        textEnd += GameData.lineHeight;
                    } else if (i == 15) {
                        textEnd = textEnd + GameData.lineHeight;
                    }
                }
                contentHeight = 0;
                break;
            case 16:

                // The text block is given the list height, and the entries start 14 px below where
                // the text ends.
                textEnd = GameData.drawTextBlock(GameData.useAltScreen16Text ? GameData.screen16AltText : GameData.screen16Text, graphics, getWidth(), getHeight(),
                        currentItems.length * GameData.lineHeight, scrollY, 7, maxScrollY, true, false, false);
                contentHeight = textEnd + 30 + GameData.lineHeight * currentItems.length;
                firstRowBottom = (textEnd + GameData.lineHeight) + 14;
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }

                for (int i = 0; i < currentItems.length; i++) {
                    // An entry is drawn only while its row lies 35 px below the top limit or
                    // further.
                    if (textEnd + i * GameData.lineHeight + 35 > maxScrollY) {
                        GameData.drawText(currentItems[i], graphics, 240, 5, textEnd + i
                                        * GameData.lineHeight + 14,
                                (i == selectedIndex) ? 0 : 1, false, false);
                    }
                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 14;
                    }
                }
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textEnd, graphics, getWidth(), getHeight(), currentItems.length * GameData.lineHeight, scrollY, maxScrollY);

                if (selectedIndex >= 0 && selectedIndex <= currentItems.length) {
                    cursorY = textEnd + GameData.lineHeight * selectedIndex + 14;
                } else {
                    cursorY = GameData.screenHeight + 5;
                }
                // Like the save grid, the list follows the selection, but the upper clamp is
                // maxScrollY instead of 30.
                if (cursorY > getHeight() - 20 && selectedIndex > 1) {
                    targetScrollY -= GameData.scrollStep << 1;
                } else if (cursorY < maxScrollY + 20) {
                    targetScrollY += GameData.scrollStep * 3;
                    if (targetScrollY > maxScrollY) {
                        targetScrollY = maxScrollY;
                    }
                }
                break;
            case 17:
                textBottom = GameData.drawTextBlock(GameData.screen17Text, graphics, getWidth(),
                        getHeight(), 60, scrollY, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 60, scrollY, maxScrollY);
                contentHeight = textBottom + 30;
                firstRowBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 18:
                // "[C]" in the waiting text is replaced with placeholderValue.
                textEnd = GameData.drawText(
                        GameData.replaceToken(
                                "[C]",
                                GameData.screen18Text,
                                GameData.placeholderValue),
                        graphics, getWidth(), panelX + 63, titleY + 15, 1, true,
                        true);
                // The spinner is centred under the text, 10 px above where it ends.
                GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                GameData.spinnerSprite.setPosition(panelX + 63 - GameData.spinnerSprite.getWidth()
                        / 2, textEnd - 10);
                GameData.spinnerSprite.paint(graphics);

                GameData.spinnerVisible = true;
                contentHeight = textEnd + 30;
                cursorY = GameData.screenHeight + 5;
                break;
            case 19:
                if (backgroundImage != null) {
                    graphics.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else if (menuAction == 0) {
                    // Header list layout: the header row, extraSpacing lines, two blank lines,
                    // then entries lineHeight + 3 apart.
                    int rowY = scrollY + GameData.lineHeight * 0 + 14;
                    GameData.drawText(header, graphics, getWidth(), 5, rowY, 2, false, false);
                    if (GameData.extraSpacing > 0) {
                        rowY += GameData.lineHeight * GameData.extraSpacing;
                    }
                    rowY += GameData.lineHeight * 2;
                    if (currentItems != null) {
                        for (int i = 0; i < currentItems.length; i++) {
                            // The last five entries are footers. Their "[C]" is replaced with
                            // placeholderValue, and progressText is drawn 15 px above the bottom
                            // once for each of them, always at the same spot.
                            if (i < currentItems.length - 5) {
                                GameData.drawText(menuLabel(currentItems[i]), graphics, getWidth(), 5, rowY, (i == selectedIndex) ? 0 : 1, false, false);
                            } else {
                                GameData.drawText(GameData.replaceToken("[C]", menuLabel(currentItems[i]), GameData.placeholderValue), graphics, getWidth(), 5, rowY, (i == selectedIndex) ? 0 : 1, false, false);
                                if (progressText != null && !progressText.equals("")) {
                                    GameData.drawText(progressText, graphics, getWidth(), 5, getHeight() - 15, 0, false, false);
                                }
                            }
                            if (i == selectedIndex) {
                                cursorY = rowY;
                                if (cursorY < 30) {
                                    targetScrollY += GameData.lineHeight;
                                    if (targetScrollY > 0) {
                                        targetScrollY = 0;
                                    }
                                }
                                if (cursorY > getHeight() - 40) {
                                    targetScrollY -= GameData.lineHeight;
                                }
                            }
                            if (GameData.extraSpacing > 0) {
                                rowY += GameData.lineHeight * GameData.extraSpacing;
                            }
                            rowY += GameData.lineHeight + 3;
                        }
                    }
                    contentHeight = 0;
                    // Scroll bar on the right edge
                    int contentSpan = rowY - scrollY;
                    // The thumb is the height divided by how many screens the content spans,
                    // clamped to 10 to height - 20; e.g. 600 px of content on a 300 px screen
                    // gives a 150 px thumb.
                    int thumbHeight = 0;
                    if (contentSpan / getHeight() != 0) {
                        thumbHeight = getHeight() / (contentSpan / getHeight());
                    }
                    if (thumbHeight > getHeight() - 20) {
                        thumbHeight = getHeight() - 20;
                    }
                    if (thumbHeight < 10) {
                        thumbHeight = 10;
                    }
                    int thumbY = 0;
                    if (rowY > getHeight()) {
                        // The thumb moves in proportion to how far the list is scrolled. For
                        // example, with scrollY -100, thumb 160, height 320 and rowY 600, this
                        // gives 100 * 160 / 380 = 42.
                        thumbY = (-scrollY * (getHeight() - thumbHeight))
                                / (rowY - scrollY - getHeight());
                        if (thumbY < 0) {
                            thumbY = 0;
                        }

                        if (thumbY > getHeight()) {
                            thumbY = 0;
                        }
                    } else {
                        thumbY = getHeight() - thumbHeight;
                    }
                    // The bar is drawn only when the list is taller than the screen or scrolled.
                    if (rowY > getHeight() || scrollY < 0) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(getWidth() - 4, 0, 4, getHeight());
                        graphics.setColor(GameData.barRed, GameData.barGreen,
                                GameData.barBlue);
                        graphics.fillRect(getWidth() - 3, thumbY, 2, thumbHeight);
                    }
                } else if (menuAction == 3) {
                    // Action 3 menus put the header in a wrapping text block and list the entries
                    // 25 px below it, lineHeight + 3 apart.
                    textBottom = GameData.drawTextBlock(header, graphics, getWidth(),
                            getHeight(), 60, scrollY, 10, 0, true, false, true);
                    contentHeight = textBottom + 40 + GameData.lineHeight * currentItems.length;
                    firstRowBottom = (textBottom + GameData.lineHeight) + 25;
                    if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex == -1) {
                        cursorY = GameData.screenHeight + 5;
                    }
                    for (int i = 0; i < currentItems.length; i++) {
                        GameData.drawText(menuLabel(currentItems[i]), graphics, getWidth(), 5,
                                textBottom + i * (GameData.lineHeight + 3) + 25, (i == selectedIndex) ? 0
                                        : 1, false, false);

                        if (i == selectedIndex) {
                            cursorY = textBottom + i * (GameData.lineHeight + 3) + 25;
                        }
                    }
                }
                // Only one indicator is shown in the bottom-right corner: the failed-reply icon first,
                // then the spinner, then the hint text.
                if (replyFailed) {
                    GameData.sprite.setFrame(21);
                    GameData.sprite.setPosition(getWidth() - 20, getHeight() - 20);
                    GameData.sprite.paint(graphics);
                } else if (awaitingReply) {
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(getWidth() - 25, getHeight() - 22);
                    GameData.spinnerSprite.paint(graphics);

                    GameData.spinnerVisible = true;
                } else {
                    // Replacing "[C]" in "[C]" yields placeholderValue itself, right-aligned at
                    // about 5 px per character.
                    String hint = GameData.replaceToken("[C]", "[C]", GameData.placeholderValue);
                    int hintWidth = hint.length() * 5;
                    GameData.drawText(hint, graphics, getWidth(), getWidth() - 5 - hintWidth,
                            getHeight() - 12, 2, false, false);
                }
                // Frame 31 at bottom left shows after an image request succeeded.
                if (backgroundLoaded) {
                    GameData.sprite.setFrame(31);
                    GameData.sprite.setPosition(2, getHeight() - 20);
                    GameData.sprite.paint(graphics);
                }
                break;

            case 21:
                drawLoginForm(graphics);
                break;
            case 22:
                textBottom = GameData.drawTextBlock(GameData.screen22Text, graphics, getWidth(),
                        getHeight(), 60, scrollY, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 60, scrollY, maxScrollY);
                contentHeight = textBottom + 70;
                firstRowBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textBottom;
                    }
                    textBottom = textBottom + GameData.lineHeight;
                }
                break;
            case 23:
                textBottom = GameData.drawTextBlock(GameData.screen9Text, graphics, getWidth(),
                        getHeight(), 60, scrollY, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(textBottom, graphics, getWidth(), getHeight(), 60, scrollY, maxScrollY);
                contentHeight = textBottom + 90;
                firstRowBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            cursorY = textBottom;
                        }
                        textBottom = textBottom + GameData.lineHeight;
                        if (i == 1) {
                            textBottom = textBottom + 8;
                        }
                    }
                }
                break;
            case 24:
                if (!GameData.endingStarted) {
                    // endingStarted lets the setup run once: it plays the ending tune, centres the
                    // panel, starts the text at the screen bottom and switches to the animated
                    // loop.
                    GameData.endingStarted = true;
                    cursorY = getHeight() + 5;
                    anchorY = cursorY;
                    targetPanelX = getWidth() / 2 - 63;
                    panelX = targetPanelX;
                    selectedIndex = 0;
                    maxScrollY = getHeight();
                    scrollY = getHeight();
                    targetScrollY = getHeight();
                    new Message(
                            2,
                            0L,
                            "final.mid");
                    startLoop(false);
                }
                cursorY = GameData.screenHeight + 5;
                textBottom = GameData.drawTextBlock(GameData.screen24Text,
                        graphics,
                        getWidth(),
                        getHeight(),
                        0,
                        scrollY,
                        getWidth() / 2,
                        maxScrollY,
                        true,
                        true,
                        false);
                // maxScrollY is taken from the panel each frame, 10 px below it; the animated loop
                // compares contentHeight with it.
                maxScrollY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3,
                        getWidth(),
                        getHeight(),
                        false,
                        false,
                        true) + 10;

                if (aboutShown) {
                    GameData.drawPanelScroll(textBottom,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            scrollY,
                            maxScrollY);
                }
                contentHeight = textBottom;
                break;

            case 25:
                // Numbers screen: the message under the panel, then its entries 34 px below the
                // message, and a spinner while the download runs.
                int panelEnd = GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(panelEnd, graphics, getWidth(), getHeight(), 60, scrollY, maxScrollY);
                int messageY = GameData.drawTextBlock(numbersMessage, graphics, getWidth(), getHeight(), 60, scrollY, 7, panelEnd, true, false, false);
                contentHeight = messageY + 90;
                firstRowBottom = (messageY + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }
                // 14 px for the gap plus 20 px of extra space, as in drawMenuItems.
                messageY = messageY + 14 + 20;
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                messageY, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            cursorY = messageY;
                        }
                        messageY = messageY + GameData.lineHeight;
                    }
                }
                if (awaitingReply) {
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(getWidth() - 25, getHeight() - 22);
                    GameData.spinnerSprite.paint(graphics);

                    GameData.spinnerVisible = true;
                }
                break;
            case 27:
                // Entries start 14 px below where the panel ends.
                int panelTop = GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawPanelScroll(panelTop, graphics, getWidth(), getHeight(), 30, scrollY, maxScrollY);
                contentHeight = panelTop + 30;

                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            panelTop + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);
                    if (i == selectedIndex) {
                        cursorY = panelTop + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 29:
                // Forced every frame, so the text does not scroll: it starts right below the top
                // image, which leaves room for the two choices under it above the bottom bar of a
                // 240x320 screen.
                this.scrollY = maxScrollY;
                if (GameData.language.equals("rus")) {
                    // The message is built once per language from its char array, with "~"
                    // appended, and then cached.
                    if (lastMessage == null) {
                        lastMessage = String.valueOf(russianMessageChars) + "~";
                    }
                    textEnd = GameData.drawTextBlock(
                            lastMessage,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            scrollY,
                            getWidth() / 2,
                            maxScrollY,
                            true,
                            true,
                            false);
                } else {
                    if (lastError == null) {
                        lastError = String.valueOf(englishMessageChars) + "~";
                    }
                    textEnd = GameData.drawTextBlock(
                            lastError,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            scrollY,
                            getWidth() / 2,
                            maxScrollY,
                            true,
                            true,
                            false);
                }
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                contentHeight = textEnd + (currentItems.length + 1) * GameData.lineHeight;

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, panelX + 63,
                            textEnd + i * GameData.lineHeight + 20,
                            (i == selectedIndex) ? 0 : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                GameData.drawPanelScroll(textEnd, graphics, getWidth(), getHeight(), (currentItems.length + 1) * GameData.lineHeight, scrollY, 0);
                break;
            case 30:
                drawMenuItems(graphics);
                break;
            case 666:
                // Screen 666 shows its text, then its entries one line plus 14 px below it.
                int titleEnd = GameData.drawTextBlock(GameData.screen666Text, graphics, getWidth(), getHeight(), 30, scrollY, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                contentHeight = titleEnd + 30;
                if (selectedIndex == -1) {
                    cursorY = GameData.screenHeight + 5;
                }

                int listTop = titleEnd + GameData.lineHeight;
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            listTop + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        cursorY = listTop + i * GameData.lineHeight + 14;
                    }
                }
                break;
        }
    }

    private int tickCount = 0;
    private int pendingValue;

    /**
     * Draws one frame: the full-screen ad while iaActive, the waiting spinner once after
     * requestRepaint, or the painter for gameState. The two early returns skip the superclass
     * paint.
     */
    public final void paint(Graphics g) {
        // Полноэкранная картинка загрузчика
        if (GameData.midlet.iaActive) {
            // The ad covers the whole canvas on black, using the canvas size rather than getWidth.
            g.setColor(0);
            g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
            if (GameData.midlet.iaImageLoaded == true) {
                // Image loaded, drawing
                if (GameData.midlet.iaImage != null) {
                    g.drawImage(GameData.midlet.iaImage,
                                getCanvasWidth() / 2 - GameData.midlet.iaImage.getWidth() / 2,
                                getCanvasHeight() / 2 - GameData.midlet.iaImage.getHeight() / 2, 0);
                    // The sprite frames 2 and 3 sit in the bottom corners, the same spots the
                    // login form uses.
                    GameData.sprite.setFrame(2);
                    GameData.sprite.setPosition(getCanvasWidth() - 20 - 1, getCanvasHeight() - 20 - 1);
                    GameData.sprite.paint(g);
                }
            } else {
                // Image still being loaded, must draw spinner
                GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                // The spinner frame size is taken as 18 px, so this centres it.
                GameData.spinnerSprite.setPosition(getCanvasWidth() / 2 - 9,
                                                   getCanvasHeight() / 2 - 9);
                GameData.spinnerSprite.paint(g);
                GameData.spinnerVisible = true;
            }
            GameData.sprite.setFrame(3);
            GameData.sprite.setPosition(3, getCanvasHeight() - 20);
            GameData.sprite.paint(g);

            GameData.drawText(GameData.hintText, g,
                              getCanvasWidth(), getCanvasWidth() / 2, 10, 0,
                              true, true
                             );
            return;
        }

        // Индикатор ожидания
        if (animating) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // animFrame wraps to 0 after 5, so the spinner cycles six frames over successive
            // requestRepaint calls.
            if (animFrame > 5) {
                animFrame = 0;
            }
            GameData.spinnerSprite.setFrame(animFrame);
            GameData.spinnerSprite.setPosition(GameData.screenWidth - 19 - 5,
                                               GameData.screenHeight - 19 - 5);
            GameData.spinnerSprite.paint(g);
            animating = false;
            return;
        }

        // gameState picks the painter: 1 splash, 2 game, 3 menus, 4 shop, 5 code entry, 7 a black
        // screen.
        switch (GameData.gameState) {
            case 1:
                GameData.splashScreen.draw(g);
                break;
            case 2:
                GameData.clock.draw(g);
                break;
            case 3:
                paintScreen(g);
                break;
            case 4:
                GameData.shopScreen.paint(g);
                break;
            case 5:
                GameData.codeEntry.paint(g);
                break;
            case 7:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                break;
            default:
                break;
        }
        // TouchControls paints after the state, so its controls sit on top.
        super.paint(g);
    }

    // *** * * КЛАВИАТУРНЫЙ ОБРАБОТЧИК * * * ***

    /** Подвижка выделения по Up/Down, выбор колонки по Left/Right. */
    private void moveSelection(int keyCode) {
        // Both the game action and the bound key codes count, so the arrow keys work whatever is
        // bound.
        int act = getGameAction(keyCode);

        // Up moves to the previous entry and wraps to the last one. On screen 19 it stays at 0,
        // and on the country list in first-run mode it drops the selection.
        if (act == UP || keyCode == GameData.keyUp || keyCode == GameData.keyUp2 || keyCode == GameData.keyAltSlot2) {
            if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                // Screen 19 does not wrap upwards.
                if (currentScreen == 19) {
                    selectedIndex = 0;
                } else if (currentScreen == 16 && GameData.isFirstRun) {
                    // wrap-around for register screen
                    selectedIndex = -1;
                    // With nothing selected (-1) the cursor is parked 50 below the visible height
                    // and the key goes on to navigateList, whose screen-16 branch scrolls the list
                    // instead of moving a selection.
                    anchorY = cursorY = getHeight() + 50;
                    navigateList(keyCode, true);
                    repaint();
                    return;
                } else {
                    // e.g. on the 7-entry main menu, Up from entry 0 goes to entry 6.
                    selectedIndex = currentItems.length - 1;
                }
            }
            // Entries that are blank or start with ' ' or '_' are skipped, wrapping the same way
            // as above.
            while (currentItems[selectedIndex].compareTo("") == 0
                || currentItems[selectedIndex].length() == 0
                || (((currentItems[selectedIndex].length() > 0)
                && ((currentItems[selectedIndex]).charAt(0) == ' '
                || (currentItems[selectedIndex]).charAt(0) == '_')))) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    if (currentScreen == 19) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = currentItems.length - 1;
                    }
                }
            }
        } else if (act == DOWN || keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3) {
            // Так же как и при движении вверх пропускаем пустые пункты
            boolean found = false;

            // Down steps forward. Past the end it wraps to 0, except on screen 19, where it stays
            // on the last entry.
            if (selectedIndex < currentItems.length - 1) {
                selectedIndex++;
                found = true;
            } else if (currentScreen == 19) {
                selectedIndex = currentItems.length - 1;
                found = true;
            }

            // found false means the search ran off the end and restarts at 0; unselectable entries
            // are skipped forward.
            for (;;) {
                if (found) {
                    if (currentItems[selectedIndex].equals("")
                        || currentItems[selectedIndex].length() == 0
                        || (currentItems[selectedIndex].length() > 0
                        && (currentItems[selectedIndex].charAt(0) == ' '
                        || currentItems[selectedIndex].charAt(0) == '_'))
                    ) {
                        selectedIndex++;
                        if (selectedIndex > currentItems.length - 1) {
                            found = false;
                        } else {
                            found = true;
                        }
                    } else {
                        break;
                    }
                } else {
                    selectedIndex = 0;
                    found = true;
                }
            }
        } else if (act == LEFT || keyCode == GameData.keyLeft || keyCode == GameData.keyLeft2 || keyCode == GameData.keyAltSlot0) {
            // Left and Right only choose the key column used on screen 15.
            column = 0;
        } else if (act == RIGHT || keyCode == GameData.keyRight || keyCode == GameData.keyRight2 || keyCode == GameData.keyAltSlot1) {
            column = 1;
        }
    }

    /** Универсальная навигация Up/Down/Left/Right. */
    private void onKeyNavigate(int keyCode) {
        // Screens with a single Back entry and scrolling text use this.
        navigateList(keyCode, true);
    }

    /** Навигация по списку с прокруткой длинного содержимого. */
    private void navigateList(int keyCode, boolean playSound) {
        // The save grid wraps its selection. Other screens move the selection while their content
        // fits on the screen and scroll when it does not.
        int act = getGameAction(keyCode);

        if (act == UP || keyCode == GameData.keyUp || keyCode == GameData.keyUp2 || keyCode == GameData.keyAltSlot2) {
            // The grid wraps both ways; Down past the end returns at once without scrolling.
            if (currentScreen == 4) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = currentItems.length - 1;
                }
            } else if (contentHeight < getHeight() && (selectedIndex > 0
                       || currentScreen == 19)) {
                // Screen 19 moves through selectable entries and may wrap.
                if (currentScreen == 19) {
                    selectedIndex = findPrevSelectable(currentItems, selectedIndex, true);
                } else {
                    selectedIndex--;

                    // Moving up onto entry 0 drops the selection when the content is under two
                    // thirds of the height, e.g. 213 px on a 320 px screen.
                    if (currentScreen == 16) {
                        if (selectedIndex == 0) {
                            if (contentHeight < ((2 * getHeight()) / 3)) {
                                selectedIndex = -1;
                                return;
                            }
                        } else if (selectedIndex == -1) {
                            return;
                        }
                    }

                    // A blank entry 0 is stepped over to entry 1.
                    if (selectedIndex == 0
                        && currentItems[selectedIndex].equals("")) {
                        selectedIndex = 1;
                    }
                    if (selectedIndex != -1) {
                        // Going up skips blank entries and those starting with ' ', but stops at
                        // entry 0.
                        while (selectedIndex > 0
                               && (currentItems[selectedIndex].equals("")
                               || currentItems[selectedIndex].length() == 0
                               || (currentItems[selectedIndex].length() > 0
                               && (currentItems[selectedIndex].charAt(0) == ' ')))
                        ) {
                            selectedIndex--;
                        }
                    }
                }
            } else {
                // Scrolling up adds twice scrollStep, so a step of 8 adds 16, clamped to
                // onlineMaxScrollY on screens 18 and 19 and to maxScrollY elsewhere.
                targetScrollY += GameData.scrollStep << 1;

                // Online screens use their own top limit.
                if (currentScreen == 19
                    || currentScreen == 18) {
                    if (targetScrollY > onlineMaxScrollY) {
                        targetScrollY = onlineMaxScrollY;
                    }
                } else {
                    if (targetScrollY > maxScrollY) {
                        targetScrollY = maxScrollY;
                    }
                }
                // Scrolling up on the country list drops the selection.
                if (currentScreen == 16) {
                    selectedIndex = -1;
                    return;
                }
            }
        } else if (act == DOWN || keyCode == GameData.keyDown || keyCode == GameData.keyDown2 || keyCode == GameData.keyAltSlot3) {
            // Down on the grid wraps to the first slot.
            if (currentScreen == 4) {
                selectedIndex++;
                if (selectedIndex >= currentItems.length) {
                    selectedIndex = 0;
                    return;
                }
            } else if (contentHeight > getHeight()) {
                // Long content scrolls down by twice scrollStep per press.
                targetScrollY -= (GameData.scrollStep << 1);

                // On screen 16 the first entry becomes selected again once firstRowBottom is more
                // than 5 above the screen bottom.
                if (currentScreen == 16 && selectedIndex == -1 && firstRowBottom < getHeight() - 5) {
                    selectedIndex = 0;
                    return;
                }
            } else {
                // Down past the end does nothing, except on screen 19, where findNextSelectable
                // wraps.
                if (selectedIndex < currentItems.length - 1 || currentScreen == 19) {
                    if (currentScreen == 19) {
                        selectedIndex = findNextSelectable(currentItems, selectedIndex, true);
                        return;
                    } else {
                        selectedIndex++;

                        if (selectedIndex == 0
                            && currentItems[0].equals("")) {
                            selectedIndex = 1;
                        }
                        if (selectedIndex != -1) {
                            while (selectedIndex < currentItems.length - 1
                                   && (currentItems[selectedIndex].equals("")
                                   || currentItems[selectedIndex].length() == 0
                                   || (currentItems[selectedIndex].length() > 0
                                   && (currentItems[selectedIndex].charAt(0) == ' ')))
                            ) {
                                selectedIndex++;
                            }
                        }
                    }
                }
            }
        } else if (act == LEFT || keyCode == GameData.keyLeft || keyCode == GameData.keyLeft2 || keyCode == GameData.keyAltSlot0) {
            // Jumps to the top scroll limit: onlineMaxScrollY on screen 18, maxScrollY elsewhere.
            if (currentScreen != 19) {
                // Screen 18 uses the online limit and the others use maxScrollY.
                if (currentScreen != 19 && currentScreen != 18) {
                    targetScrollY = maxScrollY;
                } else {
                    targetScrollY = onlineMaxScrollY;
                }
                int prev;
                // Repeating findPrevSelectable until it stops moving lands on the first selectable
                // entry.
                do {
                    prev = selectedIndex;
                    selectedIndex = findPrevSelectable(currentItems, selectedIndex, true);
                } while (prev != selectedIndex);
            }
        } else if ((act == RIGHT || keyCode == GameData.keyRight || keyCode == GameData.keyRight2
                    || keyCode == GameData.keyAltSlot1) && currentScreen != 19) {
            if (contentHeight != 0) {
                // Shifts by the overflow past one screen: content 500 tall on a 320 screen
                // subtracts 180. Only the upper bound onlineMaxScrollY is enforced.
                targetScrollY -= contentHeight - getHeight();

                // The jump subtracts the overflow and is clamped only above.
                if (targetScrollY > onlineMaxScrollY) {
                    targetScrollY = onlineMaxScrollY;
                }
            }
            int prev;
            // Repeating findNextSelectable until it stops lands on the last selectable entry.
            do {
                prev = selectedIndex;
                selectedIndex = findNextSelectable(currentItems, selectedIndex, true);
            } while (prev != selectedIndex);
        }
    }

    /** Найти следующий непустой пункт (на экране 19 — по кругу). */
    private int findNextSelectable(String[] items, int from, boolean forward) {
        // Returns the next index after from whose item is non-null, non-empty and not prefixed by
        // '_'. The forward flag is not read.
        if (items != null) {
            // At the end, screens other than 19 return from unchanged; screen 19 restarts at 0,
            // and if nothing qualifies returns -1.
            if (from + 1 > items.length - 1) {
                if (currentScreen != 19) {
                    return from;
                }
                from = -1;
            }
            for (int pos = from + 1; pos < items.length; pos++) {
                if (items[pos] != null
                    && items[pos].length() > 0
                    && items[pos].charAt(0) != '_'
                ) {
                    return pos;
                }
            }
        }
        return from;
    }

    /** Найти предыдущий непустой пункт (на экране 19 — по кругу). */
    private int findPrevSelectable(String[] items, int from, boolean forward) {
        // Mirror of findNextSelectable going backwards. The forward flag is not read.
        if (items != null) {
            // At 0, screen 19 restarts from the end, and with nothing found returns items.length.
            if (from - 1 < 0) {
                if (currentScreen != 19) {
                    return from;
                }
                from = items.length;
            }
            for (int position = from - 1; position >= 0; position--) {
                if (items[position] != null
                    && items[position].length() > 0
                    && items[position].charAt(0) != '_'
                ) {
                    return position;
                }
            }
        }
        return from;
    }

    /**
     * Builds the country list (the rows of the numbers table) and switches to it.
     */
    public final void buildCountryList() {
        // The scroll restored on leaving the list is the top limit, so the next screen starts at
        // its top.
        savedScroll = maxScrollY;

        // Localization.reload runs before the names are read.
        Localization.reload();
        nextItems = null;
        // Two extra entries follow the save names: the new-slot label and the Back item.
        // saveSlotNames must hold at least saveSlotCount elements, each a String.
        nextItems = new String[GameData.saveSlotCount + 2];
        for (int i = 0; i < GameData.saveSlotCount; i++) {
            nextItems[i] = (String) GameData.saveSlotNames.elementAt(i);
        }
        nextItems[GameData.saveSlotCount] = GameData.saveSlotNewLabel;
        nextItems[GameData.saveSlotCount + 1] = GameData.backItem;
        // Only nextScreen is set; the caller sets targetPanelX to start the slide.
        nextScreen = 16;
        // The cursor starts on the last used slot; on first run nothing is selected (-1), which
        // navigateList handles for screen 16; otherwise on the first slot.
        if (GameData.savedSlot >= 0) {
            nextSelection = GameData.savedSlot;
        } else if (GameData.isFirstRun) {
            selectedIndex = -1;
            nextSelection = -1;
        } else {
            nextSelection = 0;
        }
    }

    /** Обработка главного меню. */
    private void handleMainMenuClick(int keyCode) {
        // moveSelection runs first, so a confirm key acts on the entry that is selected after the
        // move.
        int act = getGameAction(keyCode);
        // A garbage collection runs on every key in the main menu.
        Runtime.getRuntime().gc();
        moveSelection(keyCode);

        if (act == FIRE || keyCode == GameData.keyFire || keyCode == GameData.keyFire2
            || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect
            || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {

            switch (selectedIndex) {
                case 0: // Start
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Start game");

                    // The start menu opens on entry 0 when an autosave exists, else on entry 1
                    // (New).
                    nextScreen = 1;
                    // The start menu opens on entry 0 when canContinue is set, else on entry 1.
                    nextSelection = (canContinue ? 0 : 1);

                    nextItems = startGameItems;
                    targetPanelX = -176;
                } break;
                case 1: // Registration
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Registration");

                    // The saved slot is prepared before the checks below read its checksum.
                    GameData.prepareSlot(GameData.savedSlot);
                    nextItems = null;

                    // Registration opens when a slot is chosen and either save slots exist or the
                    // checksum equals (salt + 255) << 3, because + binds before <<; e.g. salt 1
                    // expects 2048. Otherwise the country list opens.
                    if (GameData.savedSlot != -1
                        && (GameData.saveSlotsExist
                        || GameData.slotChecksums[GameData.savedSlot] ==
                        GameData.slotSalts[GameData.savedSlot] + 255 << 3)
                    ) {
                        // The status text is built before either screen shows it.
                        buildStatusText();
                        if (GameData.skipSaveLoad) {
                            showConfirmMenu();
                        } else {
                            nextScreen = 9;
                            nextItems = registrationItems;
                        }
                        nextSelection = -1;
                    } else {
                        // no country chosen: the country list, asking for the numbers table first
                        requestNumbers();
                        buildCountryList();
                    }
                    targetPanelX = -176;
                    scrollY = maxScrollY;
                    targetScrollY = maxScrollY;
                } break;
                case 2: // Settings
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Settings");

                    // Settings reload sound from GameData and options 3, 4 and 14 before the
                    // screen opens.
                    itemFlags[1] = GameData.soundEnabled;
                    itemFlags[2] = GameData.loadBoolOption(
                        "options", 3, itemFlags[2]);
                    itemFlags[3] = GameData.loadBoolOption(
                        "options", 4, itemFlags[3]);
                    itemFlags[3] = GameData.loadBoolOption(
                        "options", 4, itemFlags[3]);
                    GameData.graphicsLow = GameData.loadBoolOption(
                        "options", 14, GameData.graphicsLow);
                    returnScreen = currentScreen;
                    nextScreen = 3;
                    nextSelection = 0;
                    nextItems = settingsItems;
                    targetPanelX = -176;
                } break;
                case 3: // About
                {
                    GameData.logEvent("CLICK_MENU_MAIN: About");

                    // About switches screens at once, without a slide: it parks the cursor
                    // off-screen, starts the text at the bottom and plays its tune in the animated
                    // loop.
                    cursorY = getHeight() + 5;
                    anchorY = cursorY;
                    targetPanelX = getWidth() / 2 - 63;
                    panelX = targetPanelX;
                    currentScreen = 6;
                    selectedIndex = 0;
                    currentItems = aboutItems;
                    scrollY = getHeight();
                    targetScrollY = getHeight();
                    aboutShown = false;

                    // Music for the about screen starts before the loop switches.
                    new Message(2, 0L, "about.mid");

                    startLoop(false);
                } break;
                case 4: // Help
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Help");

                    returnScreen = currentScreen;
                    nextSelection = 0;

                    nextItems = helpBackLabels;

                    nextScreen = 7;
                    targetPanelX = -176;
                    scrollY = maxScrollY;
                    targetScrollY = maxScrollY;
                } break;
                case 5: // Our games
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Our games");
                    guestMode = true;

                    // Guest requests carry the client info and a fixed a=1&m=97 query, and spaces
                    // become '-'.
                    baseUrl = appendClientInfo(menuUrl);
                    queryString = "a=1&m=97";
                    baseUrl = baseUrl.replace(' ', '-');

                    nextScreen = 18;
                    nextItems = saveLabels;
                    scrollY = onlineMaxScrollY;
                    targetScrollY = onlineMaxScrollY;
                    nextSelection = -1;
                    targetPanelX = -176;
                    // Screen 18 sends its request 50 idle ticks after it settles.
                    transitionTimer = 50;
                } break;

                case 6: // Exit
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Exit");

                    // Music is stopped before midlet.Exit() is called.
                    GameData.stopMusic();
                    GameData.midlet.Exit();
                } break;
            }
        }
    }

    /** Обработка меню старта игры. */
    private void handleStartGameClick(int keyCode) {
        // Unlike the main menu, this handler moves the selection before reading the game action.
        moveSelection(keyCode);
        int act = getGameAction(keyCode);

        if (act == FIRE || keyCode == GameData.keyFire || keyCode == GameData.keyFire2
            || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect
            || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {

            switch (selectedIndex) {
                case 0: // Continue
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Continue game");

                    // Continue and New both clear gameStarted first; New sets it again further
                    // down.
                    GameData.gameStarted = false;
                    if (canContinue) {
                        // The returned index of record 20 is 19, so the save-grid handler below
                        // starts slot 20.
                        selectedIndex = loadSaveSlots(false);
                        handleSaveSlotKey(GameData.keyFire, false);
                        return;
                    }
                    // без сохранённой игры — как новая игра
                } break;
                case 1: // New
                    // Both New and a Continue without canContinue leave the switch here and go on
                    // to the new-game path below.
                    break;
                case 2: // Online
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Online");

                    try {
                        // The keyboard sprites for the login form are loaded once; a load failure
                        // is ignored here.
                        if (GameData.keyboardSprite == null) {
                            Image bitmap = Image.createImage("/keyboard.png");
                            GameData.keyboardSprite = new Sprite(bitmap);
                        }
                        if (GameData.keyboardSpriteAlt == null) {
                            Image bitmap = Image.createImage("/keyb2.png");
                            GameData.keyboardSpriteAlt = new Sprite(bitmap, 65, 37);
                        }
                    } catch (Exception e) {}

                    // Online goes to the login choice screen 22 with the plain menu URL and an
                    // empty query.
                    baseUrl = menuUrl;
                    queryString = "";
                    nextScreen = 22;
                    nextItems = confirmItems;
                    nextSelection = 0;
                    scrollY = onlineMaxScrollY;
                    targetScrollY = onlineMaxScrollY;
                    targetPanelX = -176;
                    transitionTimer = 50;
                    guestMode = false;
                } return;
                case 3: // Load
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Load");

                    // Load refreshes the grid labels, then opens screen 4 with saveMode off.
                    loadSaveSlots(false);
                    returnScreen = currentScreen;
                    nextScreen = 4;
                    nextSelection = 0;
                    nextItems = gridLabels;
                    saveMode = false;
                    targetPanelX = -176;
                    scrollY = 30;
                    targetScrollY = scrollY;
                } return;
                // Entry 4 is hidden on this screen, so it does nothing.
                case 4:
                    return;
                case 5: // Training
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Training");

                    // Training starts the clock at once.
                    GameData.clock.start(
                        false, true, false, false, 0);
                } return;
                case 6: // Back
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Back");

                    goBack();
                } return;
                default:
                    return;
            }

            GameData.logEvent("CLICK_MENU_START_GAME: Start or restart game");

            // With an autosave present, New first asks on screen 26. That screen's Yes calls back
            // here with canContinue cleared.
            if (canContinue) {
                nextItems = continueItems;
                nextScreen = 26;
                nextSelection = 1;
                targetPanelX = -176;
                return;
            }
            GameData.gameStarted = true;
            // loadGame is retried up to five more times, 150 ms apart, while Localization reports
            // no error.
            boolean ok = GameData.loadGame(0, null);
            int attempts = 5;
            // The retries sleep on the calling thread, so the menu does not repaint meanwhile.
            while (!ok && attempts > 0
                   && Localization.errorText.compareTo("") == 0
            ) {
                attempts--;
                Thread.yield();
                try { Thread.sleep(150); }
                catch (Exception e) {
                    e.printStackTrace();
                }
                ok = GameData.loadGame(0, null);
            }
            // Screen 11 shows screen11Text; its entry 0 queues the level start.
            nextScreen = 11;
            nextSelection = -1;
            nextItems = backLabels;
            targetPanelX = -176;
            scrollY = maxScrollY;
            targetScrollY = maxScrollY;
            // requestFailed is cleared for the new game.
            GameData.requestFailed = false;
        }
    }

    /** Переключить звук. */
    private void toggleSound() {
        // itemFlags[1] mirrors GameData.soundEnabled; the settings row reads it for the volume
        // label.
        itemFlags[1] = !itemFlags[1];
        GameData.soundEnabled = itemFlags[1];
        // Turning sound on sends a Message for the current game's intro file during play
        // (gameState 2), else for "intro.mid"; turning it off stops the music at once.
        if (itemFlags[1]) {
            if (GameData.gameState == 2) {
                String introName = GameData.resolveIntroFile(
                    GameData.clock.introId);
                new Message(2, 0L, introName);
            } else {
                new Message(2, 0L, "intro.mid");
            }
        } else {
            GameData.stopMusic();
        }
    }

    /** Обработка меню настроек. */
    private void handleSettingsClick(int keyCode) {
        moveSelection(keyCode);
        int act = getGameAction(keyCode);

        // With the diagnostics flag on (keys 7 and 9 pressed together), # on Settings opens
        // InfoCanvas.
        if (GameData.clock.infoEnabled) {
            if (keyCode == KEY_POUND) {
                new InfoCanvas(this);
            }
        }

        if (act == FIRE || keyCode == GameData.keyFire || keyCode == GameData.keyFire2
            || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect
            || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
            switch (selectedIndex) {
                case 0:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Sound level");

                    toggleSound();
                } break;
                case 1:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Vibration");

                    // Turning vibration on vibrates once for 500 ms.
                    itemFlags[2] = !itemFlags[2];
                    vibrationChanged = true;
                    GameData.vibrate = itemFlags[2];
                    if (itemFlags[2]) {
                        GameData.display.vibrate(500);
                    }
                } break;
                case 2:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Graphics level");

                    // Low graphics hides the detail number and blocks Left and Right on that row.
                    GameData.graphicsLow = !GameData.graphicsLow;
                    graphicsLowChanged = true;
                } break;
                case 3:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Control type");

                    // Control type also changes the label of entry 3, as startScreen does.
                    itemFlags[5] = !itemFlags[5];
                    GameData.fullScreen = itemFlags[5];
                    controlTypeChanged = true;
                    if (itemFlags[5]) {
                        settingsItems[3] = GameData.creditsItem3;
                    } else {
                        settingsItems[3] = GameData.text52;
                    }
                } break;
                case 4:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Set buttons");

                    // The key table opens at a scroll of 14.
                    nextScreen = 15;
                    nextSelection = 0;
                    nextItems = buttonSetItems;
                    scrollY = 14;
                    targetScrollY = 14;
                    targetPanelX = -176;
                } break;
                case 5:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Touchscreen");

                    touchModeChanged = true;
                    // Touch mode cycles 0, 1, 2, 0, and the touch controls are rebuilt at once.
                    GameData.touchMode++;
                    if (GameData.touchMode > 2) {
                        GameData.touchMode = 0;
                    }
                    showTouchControls();
                } break;
                case 6:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Back");

                    goBack();
                } break;
            }
        }
        else if (selectedIndex == 0) {
            // Громкость звука
            if (keyCode == GameData.keyLeft2 || keyCode == GameData.keyAltSlot0) {
                // Only keyLeftB/C and keyRightB/C change the volume, not the LEFT/RIGHT game
                // actions. Steps of 10 stay within 0..100; dropping to 0 while sound is on turns
                // sound off through toggleSound, which stops the music, instead of calling
                // setVolume, e.g. 10 goes to 0 and mutes.
                GameData.volume -= 10;
                if (GameData.volume < 0) {
                    GameData.volume = 0;
                }
                if (GameData.volume == 0 && itemFlags[1]) {
                    toggleSound();
                } else {
                    GameData.setVolume(GameData.volume);
                }
                volumeChanged = true;
            } else if (keyCode == GameData.keyRight2 || keyCode == GameData.keyAltSlot1) {
                // Raising the volume above 0 while sound is off turns sound on first; e.g. 0 goes
                // to 10 and starts the music.
                GameData.volume += 10;
                if (GameData.volume > 100) {
                    GameData.volume = 100;
                }
                if (GameData.volume > 0 && !itemFlags[1]) {
                    toggleSound();
                }
                GameData.setVolume(GameData.volume);
                volumeChanged = true;
            }
        }
        else if (selectedIndex == 2) {
            // Уровень графики (1..7)
            if ((keyCode == GameData.keyLeft2 || keyCode == GameData.keyAltSlot0) && !GameData.graphicsLow) {
                // detailLevel stays within 1 to 7.
                GameData.detailLevel--;
                if (GameData.detailLevel <= 0) {
                    GameData.detailLevel = 1;
                }
                graphicsLevelChanged = true;
            } else if ((keyCode == GameData.keyRight2 || keyCode == GameData.keyAltSlot1) && !GameData.graphicsLow) {
                GameData.detailLevel++;
                if (GameData.detailLevel > 7) {
                    GameData.detailLevel = 7;
                }
                graphicsLevelChanged = true;
            }
        }
    }

    private static boolean initialized = false;
    private static String cachedText;

    /**
     * Confirming a key entry blanks that key to -20000 in the chosen column and waits for the next
     * key, which keyPressed binds. Entries 16 and 18 run the soft-key actions and go back; 17
     * opens the reset prompt.
     */
    private void handleKeyBindingsKey(int eventKey) {
        moveSelection(eventKey);
        int action = getGameAction(eventKey);
        // Several handlers accept FIRE along with the same set of select and slot keys.
        if (action == FIRE || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
            // Only a rebinding entry sets awaitingKey; the soft-key and confirm entries leave it as
            // it is.
            if (selectedIndex <= 15) awaitingKey = true;
            // entries 0-15 unbind the chosen key of the main or the alternative set
            switch (selectedIndex) {
            case 0:
                if (column == 0) GameData.keyLeft = -20000;
                else GameData.keyAltSlot0 = -20000;
                break;
            case 1:
                if (column == 0) GameData.keyRight = -20000;
                else GameData.keyAltSlot1 = -20000;
                break;
            case 2:
                if (column == 0) GameData.keyUp = -20000;
                else GameData.keyAltSlot2 = -20000;
                break;
            case 3:
                if (column == 0) GameData.keyDown = -20000;
                else GameData.keyAltSlot3 = -20000;
                break;
            case 4:
                if (column == 0) GameData.keyFire = -20000;
                else GameData.keyAltSlot4 = -20000;
                break;
            case 5:
                if (column == 0) GameData.keyBack = -20000;
                else GameData.keyAltSlot5 = -20000;
                break;
            case 6:
                if (column == 0) GameData.keySelect = -20000;
                else GameData.keyAltSlot6 = -20000;
                break;
            case 7:
                if (column == 0) GameData.keySlot7 = -20000;
                else GameData.keyAltSlot7 = -20000;
                break;
            case 8:
                if (column == 0) GameData.keySlot8 = -20000;
                else GameData.keyAltSlot8 = -20000;
                break;
            case 9:
                if (column == 0) GameData.keySlot9 = -20000;
                else GameData.keyAltSlot9 = -20000;
                break;
            case 10:
                if (column == 0) GameData.keySlot10 = -20000;
                else GameData.keyAltSlot10 = -20000;
                break;
            case 11:
                if (column == 0) GameData.keySlot11 = -20000;
                else GameData.keyAltSlot11 = -20000;
                break;
            case 12:
                if (column == 0) GameData.keySlot12 = -20000;
                else GameData.keyAltSlot12 = -20000;
                break;
            case 13:
                if (column == 0) GameData.keySlot13 = -20000;
                else GameData.keyAltSlot13 = -20000;
                break;
            case 14:
                if (column == 0) GameData.keySlot14 = -20000;
                else GameData.keyAltSlot14 = -20000;
                break;
            case 15:
                if (column == 0) GameData.keySlot15 = -20000;
                else GameData.keyAltSlot15 = -20000;
                break;
            case 16:
                // Entries 16 and 18 run the left and right soft-key actions before going back.
                GameData.onSoftKeyLeft();
                goBack();
                break;
            case 17:
                // Opens the confirm panel. Every handler that opens a panel uses the same -176
                // targetPanelX.
                nextScreen = 5; nextSelection = 1; nextItems = confirmLabels; targetPanelX = -176;
                break;
            case 18:
                // The right soft-key action runs before leaving the table.
                GameData.onSoftKeyRight();
                goBack();
                break;
            }
        }
    }

    /**
     * Keys are ignored while a request runs or the menu is being rebuilt. Confirm parses the
     * selected item's codes and sends a new request, or leaves the menu when both codes are -1.
     */
    private void handleOnlineMenuKey(int eventKey) {
        if (session == null && !busy) {
            // Navigation goes through navigateList when menuAction is 0 or 3 or nothing is
            // selected, and through moveSelection otherwise.
            if (menuAction == 0 || menuAction == 3 || selectedIndex == -1) {
                navigateList(eventKey, true);
            } else {
                moveSelection(eventKey);
            }
            int action = getGameAction(eventKey);
            if (action == FIRE || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
                // With a background image, only FIRE or keyFire2 proceed; the other confirm keys
                // are ignored.
                if (backgroundImage != null) {
                    // With a picture shown, FIRE or keyFire2 closes it.
                    if (action == FIRE || eventKey == GameData.keyFire2) {
                        goBack();
                    }
                } else {
                    int localIndex;
                    // The entry must contain '|' after its first character. The substring keeps
                    // the leading '|', so the fields come from how HttpFetcher.splitOn treats that
                    // separator.
                    if (selectedIndex >= 0 && selectedIndex < currentItems.length && (localIndex = currentItems[selectedIndex].indexOf("|")) > 0) {
                        String param = currentItems[selectedIndex].substring(localIndex, currentItems[selectedIndex].length());
                        String[] params = HttpFetcher.splitOn(param, '|');
                        if (params != null && params.length >= 2) {
                            // A non-numeric field throws NumberFormatException out of this
                            // handler. With fewer than two fields, requestAction and requestMode keep
                            // their values from the previous request.
                            requestAction = Integer.parseInt(params[0], 10);
                            requestMode = Integer.parseInt(params[1], 10);
                            if (params.length == 3) {
                                pendingSelection = Integer.parseInt(params[2], 10);
                            }
                        }
                        // Action and mode both -1 leave the online menu; action -1 alone is sent
                        // as 0.
                        if (requestAction == -1 && requestMode == -1) {
                            goBack();
                        } else {
                            if (requestAction == -1) {
                                requestAction = 0;
                            }
                            // The query carries the login, the password, the mode and the action;
                            // baseUrl is prefixed below.
                            queryString = new StringBuffer().append("lg=").append(login).append("&pw=").append(password).append("&m=").append(requestMode).append("&a=").append(requestAction).toString();
                            awaitingReply = true;
                            replyFailed = false;
                            // Sending request and getting result
                            session = new HttpFetcher(new StringBuffer().append(baseUrl).append(queryString).toString(), 8000 + ((requestAction == 5) ? 15000 : 0), false, null);
                            // Image requests (action 5) get 23 s instead of 8 s. Action 6 is sent
                            // as 6 but its reply is handled as a menu with header text (3).
                            if (requestAction == 6) {
                                requestAction = 3;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the save labels from the "saves" store, mapping record id i to index i-1. gridLabels
     * is touched only when captionsOnly is false. Returns the index of record 20, or -1 when the
     * store can't be opened or record 20 is missing or empty.
     */
    private byte loadSaveSlots(boolean captionsOnly) {
        byte saveId = -1;
        // GameData prepares its save state before the store is read.
        GameData.prepareSaves();
        RecordStore rs;

        try {
            // Opening with create set means a first run gets an empty store, which ends with every
            // blank label set to noSavesText.
            rs = RecordStore.openRecordStore("saves", true);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        if (!captionsOnly) {
            // Only the first 20 labels are reset; index 20 is the Back entry.
            for (int x=0; x<20; x++) {
                gridLabels[x] = GameData.slotItem;
            }
        }

        try {
            // Captions are cleared for every index, including Back.
            for (int x=0; x<slotCaptions.length; x++)
                slotCaptions[x] = "";

            boolean found = false;
            int numRecords = rs.getNumRecords();

            // Record ids start at 1, so record i fills index i - 1.
            for (int i=1; i<=numRecords; i++) {
                if (rs.getRecordSize(i) > 0) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(i));
                    DataInputStream dis = new DataInputStream(bais);
                    boolean oldVersion;
                    int s;

                    try {
                        // A record starting with a "save_version=" UTF string is version s.
                        // Otherwise the stream is reset and read as the old layout.
                        String str = dis.readUTF();
                        if (str == null || !str.startsWith("save_version=")) throw new Exception();
                        oldVersion = false;
                        s = Integer.parseInt(GameData.parseValue("save_version=", str, 0), 10);
                    } catch (Exception e) {
                        // no version info is present: old version
                        s = 0;
                        oldVersion = true;
                        // reset returns to position 0, since no mark was set on the byte stream.
                        dis.reset(); //return to stream origin
                    }

                    String prefix = "";
                    int currentProgress = 0;
                    int saveProgress = 0;
                    int whiteCount = 0;
                    int scoreCount = 0;
                    int coinTotal = 0;

                    // Version 1 layout: level, progress, save progress, a count, score and one
                    // skipped int, then a block of 44 + 2 per upgrade + 2 per equipment + 12
                    // bytes, then the coin total.
                    if (s == 1) {
                        int lvl = dis.readInt();
                        currentProgress = dis.readInt();
                        if (GameData.debugLevel > 1) prefix = new StringBuffer().append(GameData.slotPrefix).append(": ").append(String.valueOf(Math.abs(lvl))).append("  ").toString();
                        saveProgress = dis.readInt();
                        whiteCount = dis.readInt();
                        scoreCount = dis.readInt();
                        dis.readInt();
                        // skip the fixed-size block stored before the coin total
                        dis.skip(44 + (GameData.savedUpgrades.length << 1) + (GameData.savedEquipment.length << 1) + 12);
                        coinTotal = dis.readInt();

                    } else if (oldVersion) {
                        // Old records store either a level of 0 or below followed by the progress,
                        // or the progress itself in the first int.
                        int lvl = dis.readInt();
                        if (lvl <= 0) {
                            currentProgress = dis.readInt();
                            if (GameData.debugLevel > 1) prefix = new StringBuffer().append(GameData.slotPrefix).append(": ").append(String.valueOf(Math.abs(lvl))).append("  ").toString();
                        } else {
                            currentProgress = lvl;
                            prefix = "";
                        }

                        saveProgress = dis.readInt();
                        whiteCount = dis.readInt();
                        scoreCount = dis.readInt();
                        dis.readInt();
                        coinTotal = 0;

                        try {
                            dis.skip(44 + (GameData.savedUpgrades.length << 1) + (GameData.savedEquipment.length << 1) + 12);
                            coinTotal = dis.readInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Records other than 20 get a plain progress label.
                    if (i != 20) {
                        if (!captionsOnly) {
                            if (getWidth()<=144) gridLabels[i-1] = new StringBuffer().append(prefix).append(GameData.slotSuffix).append(": ").append(currentProgress).append("").toString();
                            else gridLabels[i-1] = new StringBuffer().append(prefix).append(GameData.slotSuffix).append(": ").append(currentProgress).append("").toString();
                        }
                    } else {

                        if (!captionsOnly) {
                            // The autosave shows progress 1 or more, in brackets.
                            if (currentProgress <= 0) currentProgress = 1;
                            if (getWidth()<=144) gridLabels[i-1] = new StringBuffer().append("[").append(GameData.autoSaveText).append(" ").append(currentProgress).append("]").toString();
                            else gridLabels[i-1] = new StringBuffer().append("[").append(GameData.autoSaveText).append("] ").append(GameData.levelLabelFull).append(": ").append(currentProgress).toString();
                        }
                        // Record 20's index (19) becomes the return value.
                        saveId = (byte)(i-1);
                    }

                    // Screens up to 170 px wide leave out the ^p count.
                    if (getWidth()<=170) {
                        slotCaptions[i-1] = new StringBuffer().append("#C").append(String.valueOf(saveProgress)).append("  ").append("#S").append(String.valueOf(scoreCount)).toString();
                        if (coinTotal > 1) {
                            slotCaptions[i-1] = new StringBuffer().append(slotCaptions[i-1]).append("  ^L").append(GameData.formatNumber(coinTotal, false)).toString();
                        }
                    } else {
                        slotCaptions[i-1] = new StringBuffer().append("#C").append(String.valueOf(saveProgress)).append("  ").append("#S").append(String.valueOf(scoreCount)).append("  ").append("^p").append(String.valueOf(whiteCount)).toString();
                        if (coinTotal > 1) {
                            slotCaptions[i-1] = new StringBuffer().append(slotCaptions[i-1]).append("  ^L").append(GameData.formatNumber(coinTotal, false)).toString();
                        }
                    }
                    found = true;
                    dis.close();
                    bais.close();
                } else {
                    // Empty records keep the default label and a blank caption.
                    gridLabels[i-1] = GameData.slotItem;
                    slotCaptions[i-1] = "";
                }
            }
            rs.closeRecordStore();
            // With no readable records, every caption shows noSavesText.
            if (!found) {
                for (int x=0; x<slotCaptions.length; x++) {
                    slotCaptions[x] = GameData.noSavesText;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveId;
    }

    /**
     * Keys on the save grid: entry 20 goes back, Fire loads or saves the slot, and keySlot11 on a
     * used slot asks to overwrite it. Returns -1 when keyPressed should return without repainting.
     */
    private int handleSaveSlotKey(int eventKey, boolean saving) {
        // navigateList wraps the grid selection before the key is checked.
        navigateList(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        if (action != FIRE && eventKey != GameData.keyFire2 && eventKey != GameData.keyFire && eventKey != GameData.keyAltSlot4) {
            // keySlot11 acts as the overwrite or back key here.
            if (eventKey == GameData.keySlot11 || eventKey == GameData.keyAltSlot11) {
                if (selectedIndex == 20) {
                    if (goBack() == -1) return -1;

                } else if ((selectedIndex < 19) && (gridLabels[selectedIndex].indexOf(GameData.slotItem) == -1)) {
                    // ask for confirmation on the selected slot
                    nextScreen = 28;
                    overwriteIndex = selectedIndex;
                    nextSelection = 1;
                    nextItems = continueItems;
                    targetPanelX = -176;
                    // Record ids are one above the grid index, so overwriteSlot is the record that
                    // will be written.
                    overwriteSlot = selectedIndex + 1;
                    return -1;
                }
            }

        } else if (selectedIndex == 20) {
            if (goBack() == -1) return -1;

        } else if (!saving) {
            // A label that still contains slotItem is an empty slot, so Fire on it does nothing
            // when loading.
            if (gridLabels[selectedIndex].indexOf(GameData.slotItem) == -1) {
                GameData.startFromSlot(selectedIndex + 1);
                GameData.shopScreen.startLevel(GameData.clock.currentLevel, false, true, false);
                return -1;
            }

        } else if (GameData.clock != null) {
            // Saves the running game to the chosen slot, then rebuilds the labels from the store.
            GameData.saveToSlot(selectedIndex + 1);
            // After saving, the labels are rebuilt from the store before going back.
            loadSaveSlots(false);
            if (goBack() == -1) return -1;
        }

        return 0;
    }

    /**
     * Pause menu keys. Returns -1 when the shop takes over, so keyPressed skips its repaint.
     */
    private int handlePauseMenuKey(int eventKey) {
        moveSelection(eventKey);
        int action = getGameAction(eventKey);
        if (action == FIRE || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
            switch (selectedIndex) {
            case 0:
                GameData.logEvent("CLICK_MENU_PAUSE: Continue");
                // Continue clears the pause state and restores it at detail level 4 or above, then
                // releases the menu thread and resumes the clock.
                GameData.clearPauseState();
                if (GameData.detailLevel >= 4) GameData.restorePauseState();
                // Clearing gameThread ends the menu loop before the game state starts.
                gameThread = null;
                GameData.gameState = 2;
                GameData.clock.init(true);
                GameData.clock.begin();
                break;
            case 1:
                GameData.logEvent("CLICK_MENU_PAUSE: Workshop");
                GameData.midlet.iaShowWorkshopAD();
                // With moveHeld the workshop opens directly in the shop; otherwise screen 12 shows
                // its text.
                if (moveHeld) {
                    GameData.clock.player.clear();
                    gameThread = null;
                    GameData.shopScreen.startLevel(GameData.clock.currentLevel, true, false, false);
                    return -1;
                }
                // Screen 12 has only a Back entry.
                nextScreen = 12;
                nextSelection = 0;
                nextItems = emptyLabels;
                targetPanelX = -176;
                scrollY = maxScrollY;
                targetScrollY = maxScrollY;
                break;
            case 2:
                GameData.logEvent("CLICK_MENU_PAUSE: Settings");
                itemFlags[1] = GameData.soundEnabled;
                itemFlags[2] = GameData.loadBoolOption("options", 3, itemFlags[2]);
                itemFlags[3] = GameData.loadBoolOption("options", 4, itemFlags[3]);
                GameData.graphicsLow = GameData.loadBoolOption("options", 14, GameData.graphicsLow);

                returnScreen = currentScreen;
                nextScreen = 3;
                nextSelection = 0;
                nextItems = settingsItems;
                targetPanelX = -176;
                break;
            case 3:
                GameData.logEvent("CLICK_MENU_PAUSE: Help");
                returnScreen = currentScreen;
                nextSelection = 0;
                nextItems = helpBackLabels;
                nextScreen = 7;
                targetPanelX = -176;
                scrollY = maxScrollY;
                targetScrollY = maxScrollY;
                break;
            case 4:
                GameData.logEvent("CLICK_MENU_PAUSE: End game");
                // Ending the game saves the detail and graphics options, then asks on screen 10.
                GameData.saveIntOption("options", 4, GameData.detailLevel);
                GameData.saveBoolOption("options", 14, GameData.graphicsLow);
                nextItems = continueItems;
                nextScreen = 10;
                nextSelection = 0;
                targetPanelX = -176;
                break;
            }
        }
        return 0;
    }

    /**
     * Registration screen keys, navigated as a text screen.
     */
    private void handleRegistrationKey(int eventKey) {
        navigateList(eventKey, true);
        // Entry 0 can be blank (hidden); landing on it moves to entry 1.
        if (currentItems[0].equals("") && selectedIndex == 0) selectedIndex = 1;

        int action = getGameAction(eventKey);
        if (action == FIRE || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect
                || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
            switch (selectedIndex) {
            case 0:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Update numbers");
                // Update numbers starts the download and shows screen 25 with the registration
                // code until the result replaces it.
                requestNumbers();
                numbersMessage = GameData.registrationCode;
                nextScreen = 25;
                nextItems = creditLabels;
                targetPanelX = -176;
                nextSelection = -1;
                break;
            case 1:
                GameData.logEvent("SMS: Registration");
                new Message(7, 0L, GameData.smsTarget);
                break;

            case 2:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Enter key");
                GameData.gameState = 5;
                // Enter key opens the code entry in gameState 5.
                GameData.codeEntry = new CodeEntry(true, false);
                break;

            case 3:
                // The current scroll is kept so leaving the list restores it.
                savedScroll = scrollY;
                GameData.logEvent("CLICK_MENU_REGISTRATION: Switch country");
                GameData.selectCountry(GameData.countryCode);
                buildCountryList();
                // After a country switch the list opens with nothing selected.
                if (GameData.countrySwitched) {
                    selectedIndex = -1;
                    nextSelection = -1;
                }
                targetPanelX = -176;

                return;
            case 4:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Back");
                goBack();
                break;

            }
        }
    }

    /**
     * Screen 23 keys: entry 0 starts the code check, entry 1 goes back.
     */
    private void handleCreditsKey(int eventKey) {
        // While a check is pending, navigation stops.
        if (!choiceMade) navigateList(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        // While a check is pending FIRE is ignored, but the listed select and fire keys still act.
        if ((!choiceMade && action == FIRE) || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
            switch (selectedIndex) {
            case 0:
                if (!GameData.codeAccepted) {
                    choiceMade = true;
                    // setActive(true) is called and screen 30 opens; it shows a spinner while
                    // PlayerProfile.isActive holds.
                    PlayerProfile.setActive(true);
                    statusMessage = GameData.checkingText;
                    nextScreen = 30;
                    nextSelection = 0;
                    targetPanelX = -176;
                    nextItems = creditLabels;
                    repaint();
                }
                break;
            case 1:
                goBack();
                break;
            }
        }
    }

    /**
     * Screen 30 keys. Only entry 0 reacts, by going back.
     */
    private void handleBackKey(int eventKey) {
        // Keys are ignored until handleServerReply clears choiceMade.
        if (choiceMade) return;
        navigateList(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        if (action == FIRE || eventKey == GameData.keyFire2 || eventKey == GameData.keyFire || eventKey == GameData.keyAltSlot4 || eventKey == GameData.keySelect || eventKey == GameData.keyAltSlot6 || eventKey == GameData.keySelect2) {
            switch (selectedIndex) {
            case 0:
                goBack();
                break;
            }
        }
    }

    /**
     * Screen 30 layout: the status text under the panel, then the entries, then a spinner or a
     * failure icon.
     */
    private void drawMenuItems(Graphics g) {
        int panelEnd = GameData.drawPanel(g, GameData.lineHeight * 7+3, getWidth(), getHeight(), false, false, true);
        GameData.drawPanelScroll(panelEnd, g, getWidth(), getHeight(), 60, scrollY, maxScrollY);
        // The text starts 60 px below the panel, like the other text screens.
        int textEnd=GameData.drawTextBlock(statusMessage, g, getWidth(), getHeight(), 60, scrollY, 7, panelEnd, true, false, false);
        // All offsets count from the bottom of the status text. With text ending at 100 and
        // lineHeight 16, firstRowBottom is 130 and the first item is at y 134, the second at 150.
        contentHeight = textEnd+90;
        firstRowBottom = textEnd + GameData.lineHeight + 14;
        // Nothing stays selected while the content reaches within 5 px of the bottom; cursorY then
        // falls back to screenHeight + 5.
        if (selectedIndex == -1 && firstRowBottom < getHeight() - 5) selectedIndex = 0;
        if (selectedIndex == -1) cursorY = GameData.screenHeight + 5;

        int y = textEnd + 14 + 20;
        for (int x = 0; x < currentItems.length; x++) {
            if (!currentItems[x].equals("")) {
                GameData.drawText(currentItems[x], g, 0, getWidth() / 2, y, (x == selectedIndex ? 0 : 1), false, true);
                if (x == selectedIndex) cursorY = y;
                y += GameData.lineHeight;
            }
        }
        // While the profile is active a spinner shows; otherwise frame 21 marks a failure until
        // loadComplete is set.
        if (PlayerProfile.isActive) {
            GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
            GameData.spinnerSprite.setPosition(getWidth() - 25, getHeight() - 22);
            GameData.spinnerSprite.paint(g);
            // Keeps the frames coming so the spinner sprite animates while the profile is active.
            GameData.spinnerVisible = true;
        } else if (!loadComplete) {
            GameData.sprite.setFrame(21);
            GameData.sprite.setPosition(getWidth() - 20, getHeight() - 20);
            GameData.sprite.paint(g);

        }

    }

    /**
     * Maps cursorPos to the highlight's target on the keyboard image: 13 px keys in rows 13, 26,
     * 39 and 52 px below the image top, with the third and fourth rows indented 3 and 6 px.
     */
    private void updateCursorPosition() {
        int offs = 10;
        // Screens under 200 px tall put the keyboard 5 px past the bottom edge instead of 10 px
        // above it.
        if (getHeight() < 200) offs = -5;
        int y = getHeight() - GameData.keyboardSprite.getHeight() - offs;
        int x = getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
        int cursorX = x;
        keyFrame = 0;

        // place the cursor on the key grid: 13 px per key, one row per range
        if (cursorPos > 0 && cursorPos <= 10) {
            // e.g. cursorPos 14 ('r') is 3 keys into its row: x + 39, y + 26.
            cursorX = x + (cursorPos - 1) * 13;
            y += 13;

        } else if (cursorPos >= 11 && cursorPos <= 20) {
            cursorX = x + (cursorPos - 11) * 13;
            y += 26;

        } else if (cursorPos >= 21 && cursorPos <= 29) {
            // The 21 to 29 row is indented 3 px.
            cursorX = x + (cursorPos - 21) * 13+ 3;
            y += 39;

        } else if (cursorPos >= 31 && cursorPos <= 38) {
            cursorX = x + (cursorPos - 31) * 13+ 6;
            y += 52;

        } else if (cursorPos == 30) {
            // Enter (30) sits 111 px in, on the third row.
            cursorX = x + 104+ 7;
            y += 39;
            keyFrame = 3;

        } else if (cursorPos == 39) {
            // The space bar sits 39 px in and 66 px down.
            cursorX = x + (cursorPos - 36) * 13;
            y += 66;
            keyFrame = 1;

        } else if (cursorPos == 0) {
            // Delete (0) sits 104 px in, 1 px above the image top.
            cursorX = x + 104;
            y--;
            keyFrame = 2;
        }
        // The highlight frame is drawn 4 px left and 1 px above the key.
        targetX = cursorX - 4;
        targetY = y - 1;
        // Steps are a third of the current distance, so the highlight arrives in about three
        // ticks.
        stepX = Math.abs(posX - targetX) / 3 ;
        stepY = Math.abs(posY - targetY) / 3 ;
    }
	private static String errorText;

	/**
	 * Draws the login form: labels, two input bars, the difficulty row, the status line, the
	 * keyboard while editing, a caret and the soft-key icons.
	 */
	private void drawLoginForm(Graphics graphics) {
		// In plain-login mode (plainLogin) the difficulty row and the valid/invalid marks are
		// hidden. The info line also moves up 20 px (text 97 to 77, icon 92 to 72), and the title
		// becomes confirmChoiceItem0 with a colon.
		int plainLoginMode = plainLogin ? 1 : 0;
		// Each drawText leaves the width in GameData.textWidth; the wider of the login and
		// password labels decides where the bars start.
		GameData.drawText(new StringBuffer().append(GameData.loginFieldLabel).append(":").toString(), graphics, getWidth(), 10, 30, focusedRow == 0 ? 0 : 1, false, false);
		// The login label's width is read before the next drawText overwrites it.
		int labelWidth = GameData.textWidth;
		GameData.drawText(new StringBuffer().append(GameData.passwordFieldLabel).append(":").toString(), graphics, getWidth(), 10, 50, focusedRow == 1 ? 0 : 1, false, false);
		if (labelWidth < GameData.textWidth) {
			labelWidth = GameData.textWidth;
		}
		if (plainLoginMode == 0) {
			GameData.drawText(new StringBuffer().append(GameData.genderFieldLabel).append(":").toString(), graphics, getWidth(), 10, 70, focusedRow == 2 ? 0 : 1, false, false);
			if (statusShown) {
				int textX = 10;
				// While connecting or sending, a spinner precedes the status text, which moves 24
				// px right.
				if (loginStatus.compareTo(GameData.connectingText) == 0 || loginStatus.compareTo(GameData.sendingText) == 0) {
					textX += 24;
					GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
					GameData.spinnerSprite.setPosition(10, 92);
					GameData.spinnerSprite.paint(graphics);
					GameData.spinnerVisible = true;
				}
				GameData.drawText(loginStatus, graphics, getWidth(), textX, 97, 0, false, false);
			}
		} else if (statusShown) {
			int textX = 10;
			if (loginStatus.compareTo(GameData.connectingText) == 0 || loginStatus.compareTo(GameData.sendingText) == 0) {
				textX += 24;
				GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
				GameData.spinnerSprite.setPosition(10, 72);
				GameData.spinnerSprite.paint(graphics);
				GameData.spinnerVisible = true;
			}
			GameData.drawText(loginStatus, graphics, getWidth(), textX, 77, 0, false, false);
		}
		GameData.drawText(plainLoginMode != 0 ? new StringBuffer().append(GameData.confirmChoiceItem0).append(":").toString() : GameData.loginTitle, graphics, 240, 10, 10, 2, false, false);
		int textX = labelWidth + 10;
		// Bars run from 10 px past the widest label to 25 px before the right edge, leaving room
		// for the marks.
		int barWidth = getWidth() - 25 - textX;
		// focusedRow marks the focused row: 0 is login, 1 is password and 2 is difficulty. The
		// focused bar and its top/left edges are drawn lighter, and bottom/right edges are always
		// dark.
		if (focusedRow == 0) {
			graphics.setColor(140, 40, 40);
		} else {
			graphics.setColor(100, 0, 0);
		}
		graphics.fillRect(textX, 28, barWidth, 14);
		if (focusedRow == 1) {
			graphics.setColor(140, 40, 40);
		} else {
			graphics.setColor(100, 0, 0);
		}
		graphics.fillRect(textX, 48, barWidth, 14);
		if (focusedRow == 0) {
			graphics.setColor(170, 70, 70);
		} else {
			graphics.setColor(130, 30, 30);
		}
		graphics.drawLine(textX, 28, textX + barWidth, 28);
		graphics.drawLine(textX, 28, textX, 42);
		if (focusedRow == 1) {
			graphics.setColor(170, 70, 70);
		} else {
			graphics.setColor(130, 30, 30);
		}
		graphics.drawLine(textX, 48, textX + barWidth, 48);
		graphics.drawLine(textX, 48, textX, 62);
		graphics.setColor(40, 0, 0);
		graphics.drawLine(textX + barWidth, 28, textX + barWidth, 42);
		graphics.drawLine(textX, 42, textX + barWidth, 42);
		graphics.drawLine(textX + barWidth, 48, textX + barWidth, 62);
		graphics.drawLine(textX, 62, textX + barWidth, 62);
		// textWidth is zeroed so an empty login leaves 0 for the caret.
		GameData.textWidth = 0;
		String login;
		if ((login = this.login).length() > 0) {
			// The login is shown with its first letter upper-cased.
			login = new StringBuffer().append(login.substring(0, 1).toUpperCase()).append(login.substring(1)).toString();
			GameData.measureOnly = true;
			GameData.drawText(login, graphics, getWidth(), textX + 2, 30, 0, false, false);
			// Too wide for the field: cut from the left behind an ellipsis until it fits.
			if (GameData.textWidth > textX + barWidth - 3 && GameData.textWidth > 30) {
				// A first cut drops about one character per 5 px of overflow; the loop then drops
				// one more leading character while "..." plus the rest is still too wide.
				String tail = login.substring((GameData.textWidth + 7 - (textX + barWidth)) / 5);
				GameData.measureOnly = true;
				GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 30, 0, false, false);
				// textWidth is compared as an absolute x against the bar's right edge minus 3.
				while (GameData.textWidth > textX + barWidth - 3) {
					GameData.measureOnly = true;
					GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 30, 0, false, false);
					tail = tail.substring(1);
				}
				login = new StringBuffer().append("...").append(tail).toString();
			}
		}
		GameData.drawText(login, graphics, getWidth(), textX + 2, 30, 0, false, false);
		int loginWidth = GameData.textWidth;
		GameData.textWidth = 0;
		// The password is shown in clear text only while it is being typed.
		if (focusedRow == 1 && editing) {
			String pass;
			if ((pass = password).length() > 0) {
				GameData.measureOnly = true;
				GameData.drawText(pass, graphics, getWidth(), textX + 2, 50, 0, false, false);
				if (GameData.textWidth > textX + barWidth - 3 && GameData.textWidth > 30) {
					String tail = pass.substring((GameData.textWidth + 7 - (textX + barWidth)) / 5);
					GameData.measureOnly = true;
					GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 50, 0, false, false);
					while (GameData.textWidth > textX + barWidth - 3) {
						GameData.measureOnly = true;
						GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 50, 0, false, false);
						tail = tail.substring(1);
					}
					pass = new StringBuffer().append("...").append(tail).toString();
				}
			}
			GameData.drawText(pass, graphics, getWidth(), textX + 2, 50, 0, false, false);
		} else {
			// Otherwise it shows as five dots, or nothing when empty, whatever its length.
			String dots = ".....";
			if (password.length() == 0) {
				dots = "";
			}
			GameData.drawText(dots, graphics, getWidth(), textX + 2, 50, 0, false, false);
		}
		int passwordWidth = GameData.textWidth;
		// Frames 30 and 31 mark a valid or invalid field, only when registering.
		if (this.login.length() > 0 && plainLoginMode == 0) {
			if (loginValid) {
				GameData.sprite.setFrame(30);
			} else {
				GameData.sprite.setFrame(31);
			}
			GameData.sprite.setPosition(textX + barWidth + 4, 24);
			GameData.sprite.paint(graphics);
		}
		if (password.length() > 0 && plainLoginMode == 0) {
			if (passwordValid) {
				GameData.sprite.setFrame(30);
			} else {
				GameData.sprite.setFrame(31);
			}
			GameData.sprite.setPosition(textX + barWidth + 4, 44);
			GameData.sprite.paint(graphics);
		}
		if (plainLoginMode == 0) {
			// The difficulty row is drawn only when registering.
			GameData.drawText(difficulty == 0 ? GameData.genderMaleText : difficulty == 1 ? GameData.genderFemaleText : GameData.genderNoneText, graphics, getWidth(), textX, 70, focusedRow == 2 ? 0 : 1, false, false);
		}
		if (editing) {
			int offsetY = 10;
			// On screens under 200 px tall, the keyboard sits 5 px past the bottom edge instead of
			// 10 px above it.
			if (getHeight() < 200) {
				offsetY = -5;
			}
			// The keyboard is centred horizontally.
			int keyboardY = getHeight() - GameData.keyboardSprite.getHeight() - offsetY;
			int keyboardX = getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
			GameData.keyboardSprite.setFrame(0);
			GameData.keyboardSprite.setPosition(keyboardX, keyboardY);
			GameData.keyboardSprite.paint(graphics);
			// The highlight frame follows posX and posY as the run loop moves them.
			GameData.keyboardSpriteAlt.setFrame(keyFrame);
			GameData.keyboardSpriteAlt.setPosition(posX, posY);
			GameData.keyboardSpriteAlt.paint(graphics);
		}
		if (editing) {
			// The caret goes right after the typed text of the focused row.
			int caretY = 30;
			int caretX = loginWidth;
			if (focusedRow == 1) {
				caretY = 50;
				caretX = passwordWidth;
			}
			// With text present, textWidth already holds an absolute x, so the bar offset is
			// dropped.
			if (caretX > 0) {
				textX = 0;
			}
			graphics.setColor(16777215);
			graphics.fillRect(textX + caretX + 1, caretY, 4, 10);
		}
		// Frame 2 at bottom right appears once both fields are valid, the keyboard is closed and
		// no request runs; the select key then submits.
		if (passwordValid && loginValid && !editing && session == null) {
			GameData.sprite.setFrame(2);
			GameData.sprite.setPosition(getWidth() - 21, getHeight() - 21);
			GameData.sprite.paint(graphics);
		}
		// Frame 3 at bottom left is shown whenever no request runs and the keyboard is closed.
		if (!editing && session == null) {
			GameData.sprite.setFrame(3);
			GameData.sprite.setPosition(3, getHeight() - 20);
			GameData.sprite.paint(graphics);
		}
	}

	/**
	 * Screen 22 keys: fill the form from the stored account, open a blank form, or go back.
	 */
	private void handleLoginChoiceKey(int keyCode) {
		navigateList(keyCode, true);
		// The six GameData key codes are accepted as the same confirm as FIRE.
		if (getGameAction(keyCode) == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
			// Entry 0 loads the stored login (field 18), password (16) and difficulty (17) and
			// opens the form in plain-login mode. Entry 1 opens a blank form. Both focus the login
			// row on screen 21.
			switch (selectedIndex) {
				case 0:
					// The highlight starts on key 25 ('g').
					cursorPos = 25;
					session = null;
					login = GameData.loadOptionObject("options", 18, "");
					password = GameData.loadOptionObject("options", 16, "");
					difficulty = GameData.loadIntOption("options", 17, 0);
					loginValid = true;
					passwordValid = true;
					// A stored login or password outside 4 to 12 characters is marked invalid,
					// which blocks submit until it is edited.
					if (login.length() < 4 || login.length() > 12) {
						loginValid = false;
					}
					if (password.length() < 4 || password.length() > 12) {
						passwordValid = false;
					}
					plainLogin = true;
					statusShown = false;
					// The target is copied into posX and posY so the highlight appears in place
					// without moving.
					updateCursorPosition();
					// The switch to screen 21 is immediate, without a panel slide.
					posX = targetX;
					posY = targetY;
					currentScreen = 21;
					focusedRow = 0;
					return;
				case 1:
					cursorPos = 25;
					session = null;
					login = "";
					password = "";
					difficulty = 0;
					loginValid = false;
					passwordValid = false;
					// A blank form registers a new account.
					plainLogin = false;
					statusShown = false;
					updateCursorPosition();
					posX = targetX;
					posY = targetY;
					currentScreen = 21;
					focusedRow = 0;
					return;
				case 2: {
					goBack();
					break;
				}
			}
		}
	}

	/**
	 * Country list keys: choose a slot, open the new-slot screen, or go back.
	 */
	private void handleCountryListKey(int keyCode) {
		// With no selection (-1) keys go to navigateList, and confirm is ignored.
		if (selectedIndex == -1) {
			navigateList(keyCode, true);
		} else {
			moveSelection(keyCode);
		}
		if ((getGameAction(keyCode) == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) && selectedIndex != -1) {
			// The list built in case 17 holds saveSlotCount saves, then the new-slot entry at
			// saveSlotCount, then back.
			if (selectedIndex < GameData.saveSlotCount) {
				// The chosen slot is prepared and its status built before the checksum test.
				GameData.prepareSlot(selectedIndex);
				buildStatusText();
				Localization.flush();
				// The shift binds looser than the addition, so this compares against (key + 255)
				// << 3; a key of 1 expects a flag of 2048. When saveSlotsExist is false and the
				// flag differs, the slot is dropped to -1, which case 16 of goBack sends back
				// to the main menu.
				if (!GameData.saveSlotsExist && GameData.slotChecksums[GameData.savedSlot] != GameData.slotSalts[GameData.savedSlot] + 255 << 3) {
					GameData.savedSlot = -1;
				}
				goBack();
				return;
			}
			if (selectedIndex == GameData.saveSlotCount) {
				// The new-slot entry opens screen 17 with nothing selected.
				nextItems = aboutLabels;
				nextScreen = 17;
				nextSelection = -1;
				targetPanelX = -176;
				return;
			}
			// The last entry is Back.
			goBack();
		}
	}

	/**
	 * Queues the screen one level up from currentScreen and, when a case matched, sends the panel
	 * off to the right (width + 50). Returns -1 only from screen 4 with fireHeld, where the level
	 * start takes over.
	 */
	public final int goBack() {
		// changed drops to 0 for screens with no case, which then stay put.
		int changed = 1;
		switch (currentScreen) {
			case 1:
				nextScreen = 0;
				nextSelection = 0;
				nextItems = mainMenuItems;
				break;
			case 2:
				nextScreen = 1;
				break;
			case 3:
				if (graphicsLevelChanged) {
					// Both this and the graphicsLowChanged flag write option 14.
					GameData.saveIntOption("options", 4, GameData.detailLevel);
					GameData.saveBoolOption("options", 14, GameData.graphicsLow);
					GameData.optionFourDirty = false;
					graphicsLevelChanged = false;
				}
				if (graphicsLowChanged) {
					GameData.saveBoolOption("options", 14, GameData.graphicsLow);
					graphicsLowChanged = false;
				}
				if (controlTypeChanged) {
					GameData.saveBoolOption("options", 6, itemFlags[5]);
					controlTypeChanged = false;
				}
				if (vibrationChanged) {
					GameData.saveBoolOption("options", 3, itemFlags[2]);
					vibrationChanged = false;
				}
				if (volumeChanged) {
					GameData.saveIntOption("options", 7, GameData.volume);
					volumeChanged = false;
				}
				if (touchModeChanged) {
					GameData.saveIntOption("options", 5, GameData.touchMode);
					touchModeChanged = false;
				}
				// Sound on or off is written on every exit from Settings.
				GameData.saveBoolOption("options", 2, GameData.soundEnabled);
				nextScreen = returnScreen;
				// Back from Settings lands on entry 2 (Settings) of the main or the pause menu.
				if (returnScreen == 0) {
					nextSelection = 2;
					nextItems = mainMenuItems;
					break;
				}
				nextSelection = 2;
				nextItems = pauseItems;
				break;
			case 4:
				// With fireHeld the panel parks off the right edge, and four idle ticks later the
				// run loop starts the shop level.
				if (fireHeld) {
					targetPanelX = getWidth() + (getWidth() / 2 - 63);
					transitionTimer = 4;
					return -1;
				}
				nextScreen = returnScreen;
				if (returnScreen == 1) {
					nextItems = startGameItems;
					nextSelection = 3;
					break;
				}
				nextItems = pauseItems;
				nextSelection = 2;
				break;
			case 5:
				nextScreen = 15;
				// Back from the reset prompt selects entry 17, the reset entry itself.
				nextSelection = buttonSetItems.length - 2;
				nextItems = buttonSetItems;
				scrollY = 14;
				targetScrollY = 14;
				targetPanelX = -176;
				break;
			case 6:
			case 24:
				// Leaving the about or ending screen returns to the menu loop.
				loopMode = 1;
				aboutShown = true;
				nextScreen = 0;
				// About returns to main-menu entry 3 (About); the ending returns to entry 0.
				nextSelection = currentScreen == 6 ? 3 : 0;
				nextItems = mainMenuItems;
				// The menu tune restarts.
				new Message(2, 0L, "intro.mid");
				break;
			case 7:
				nextScreen = returnScreen;
				if (returnScreen == 0) {
					nextSelection = 4;
					nextItems = mainMenuItems;
					break;
				}
				nextSelection = 3;
				nextItems = pauseItems;
				break;
			case 8:
				// Back in the pause menu resumes the game like its Continue entry.
				GameData.clearPauseState();
				// restorePauseState runs only at save level 4 or higher.
				if (GameData.detailLevel >= 4) {
					GameData.restorePauseState();
				}
				// Clearing gameThread ends the menu loop.
				gameThread = null;
				GameData.gameState = 2;
				GameData.clock.init(true);
				GameData.clock.begin();
				break;
			case 9:
			case 23:
				// Offset 0 only when the clock check is on and no game is running.
				if (GameData.clockCheckEnabled && !GameData.clock.isRunning()) {
					// Entry 0 is selected when the clock check is on and no game is running;
					// otherwise entry 1.
					nextSelection = 0;
				} else {
					nextSelection = 1;
				}
				nextScreen = 0;
				nextItems = mainMenuItems;
				break;
			case 10:
				nextSelection = 4;
				nextScreen = 8;
				nextItems = pauseItems;
				break;
			case 11:
			case 26:
				// Screens 11 and 26 return to the start menu on entry 1 (New).
				nextSelection = 1;
				nextScreen = 1;
				nextItems = startGameItems;
				break;
			case 12:
				nextScreen = 8;
				nextSelection = 1;
				nextItems = pauseItems;
				break;
			case 13:
				nextScreen = 1;
				nextSelection = 2;
				nextItems = startGameItems;
				break;
			case 14:
				errorText = new StringBuffer().append(errorText).append("!!!").toString();
				nextScreen = 0;
				nextSelection = 1;
				nextItems = mainMenuItems;
				break;
			case 15:
				nextScreen = 3;
				nextSelection = 4;
				nextItems = settingsItems;
				GameData.loadItems();
				break;
			case 16:
				// Without a chosen slot the list leads back to the main menu's Registration entry.
				if (GameData.savedSlot == -1) {
					nextScreen = 0;
					nextSelection = 1;
					nextItems = mainMenuItems;
					savedScroll = maxScrollY;
					break;
				}
				// With a slot, the registration screen (or screen 23) opens with nothing selected,
				// scrolled to the top.
				nextSelection = -1;
				scrollY = maxScrollY;
				targetScrollY = maxScrollY;
				savedScroll = maxScrollY;
				if (GameData.skipSaveLoad) {
					showConfirmMenu();
					break;
				}
				nextScreen = 9;
				nextItems = registrationItems;
				break;
			case 17:
				nextScreen = 16;
				// Returning from screen 17 rebuilds the list and selects the new-slot entry.
				nextSelection = GameData.saveSlotCount;
				nextItems = null;
				// saveSlotNames must hold at least saveSlotCount strings.
				nextItems = new String[GameData.saveSlotCount + 2];
				for (int index = 0; index < GameData.saveSlotCount; index++) {
					nextItems[index] = (String) GameData.saveSlotNames.elementAt(index);
				}
				nextItems[GameData.saveSlotCount] = GameData.saveSlotNewLabel;
				nextItems[GameData.saveSlotCount + 1] = GameData.backItem;
				break;
			case 19: {
				// A picture is closed first and the menu slides back in from the right.
				if (backgroundImage != null) {
					backgroundLoaded = false;
					backgroundImage = null;
					nextSelection = onlineSelection;
					panelX = getWidth() + 5;
					targetPanelX = 0;
					break;
				}
				// An item containing "|-1|-1;" means the menu can be left directly.
				int exitFound = 0;
				if (onlineItems != null) {
					for (int i = onlineItems.length - 1; i >= 0; i--) {
						if (onlineItems[i].indexOf("|-1|-1;") > 0) {
							exitFound = 1;
							break;
						}
					}
				}
				// Both codes -1, or such an item, close the online menu.
				if (requestMode == -1 && requestAction == -1 || exitFound != 0) {
					if (guestMode) {
						nextScreen = 0;
						selectedIndex = 5;
						nextSelection = 5;
						nextItems = mainMenuItems;
					} else {
						// Leaving online mode frees the keyboard sprites.
						GameData.keyboardSprite = null;
						GameData.keyboardSpriteAlt = null;
						nextScreen = 1;
						selectedIndex = 2;
						nextSelection = 2;
						nextItems = startGameItems;
					}
					onlineItems = null;
					session = null;
					break;
				}
				// Otherwise the last item containing "-1" after its first character is confirmed
				// as if pressed; only with none does the menu close.
				int entryClicked = 0;
				if (onlineItems != null) {
					for (int i = onlineItems.length - 1; i >= 0; i--) {
						if (onlineItems[i].indexOf("-1") > 0) {
							selectedIndex = i;
							// keyFire2 sends the request through the normal confirm path.
							handleOnlineMenuKey(GameData.keyFire2);
							selectedIndex = 0;
							entryClicked = 1;
							break;
						}
					}
				}
				// With no "-1" item the menu closes as above.
				if (entryClicked == 0) {
					if (guestMode) {
						nextScreen = 0;
						selectedIndex = 5;
						nextSelection = 5;
						nextItems = mainMenuItems;
					} else {
						GameData.keyboardSprite = null;
						GameData.keyboardSpriteAlt = null;
						nextScreen = 1;
						selectedIndex = 2;
						nextSelection = 2;
						nextItems = startGameItems;
					}
					onlineItems = null;
					session = null;
				}
				break;
			}
			case 21:
				// Back from the login form returns to the login choice.
				nextScreen = 22;
				nextSelection = 0;
				nextItems = confirmItems;
				targetPanelX = -176;
				break;
			case 22:
				// Leaving the login choice frees the keyboard sprites.
				GameData.keyboardSprite = null;
				GameData.keyboardSpriteAlt = null;
				nextScreen = 1;
				nextSelection = 2;
				nextItems = startGameItems;
				transitionTimer = 4;
				break;
			case 25:
				// A new numbers table was stored: the country list is built from it anew, with no
				// country chosen.
				if (GameData.numbersState == 1) {
					// Slot names, checksums and salts are cleared before the new table is applied.
					GameData.saveSlotNames = new Vector();
					for (int index = 0; index < GameData.slotChecksums.length; index++) {
						GameData.slotChecksums[index] = 0;
					}
					for (int index = 0; index < GameData.slotSalts.length; index++) {
						GameData.slotSalts[index] = 0;
					}
					// prepareSlot(-1) runs with no slot chosen.
					GameData.prepareSlot(-1);
					GameData.applyNumbers();
					buildCountryList();
					nextSelection = 0;
					targetPanelX = -176;
					scrollY = maxScrollY;
					targetScrollY = maxScrollY;
					break;
				}
				// Without a new table, screen 25 returns to registration.
				nextScreen = 9;
				nextItems = registrationItems;
				nextSelection = -1;
				break;
			case 27:
				// Screen 27 returns to main-menu entry 5.
				nextScreen = 0;
				nextSelection = 5;
				nextItems = mainMenuItems;
				savedScroll = maxScrollY;
				targetPanelX = -176;
				break;
			case 28: {
				// Returning from the overwrite prompt re-reads the store so the grid shows the new
				// slot contents.
				loadSaveSlots(false);
				nextScreen = 4;
				nextSelection = overwriteIndex;
				nextItems = gridLabels;
				targetPanelX = -176;
				scrollY = 30;
				targetScrollY = scrollY;
				break;
			}
			case 30:
				// After a successful check the main menu opens; otherwise screen 23 is shown
				// again.
				if (loadComplete) {
					if (GameData.clockCheckEnabled && !GameData.clock.isRunning()) {
						nextSelection = 0;
					} else {
						nextSelection = 1;
					}
					nextScreen = 0;
					nextItems = mainMenuItems;
					break;
				}
				// A failed check goes back to screen 23.
				showConfirmMenu();
				break;
			default:
				// Unknown screens keep the panel where it is.
				changed = 0;
				break;
		}
		if (changed != 0) {
			// width + 50 sends the panel off the right edge, so the swap uses the back-navigation
			// path.
			targetPanelX = getWidth() + 50;
		}
		return 0;
	}

	/**
	 * Fills GameData.statusText from its templates by token replacement.
	 */
	protected static void buildStatusText() {
		// Event mode fills only [LVL] and [P] (the player name) into the event template.
		if (GameData.skipSaveLoad) {
			GameData.statusText = GameData.replaceToken("[LVL]", GameData.eventStatusTemplate, GameData.levelValue);
			GameData.statusText = GameData.replaceToken("[P]", GameData.statusText, PlayerProfile.getName());
			return;
		}
		// Otherwise the tokens are replaced in order: [LVL], [N], [P], [X], then [M]
		// (markerTemplate with its own [X]), then [Y].
		GameData.statusText = GameData.replaceToken("[LVL]", GameData.levelTemplate, GameData.levelValue);
		GameData.statusText = GameData.replaceToken("[N]", GameData.statusText, GameData.nameValue);
		GameData.statusText = GameData.replaceToken("[P]", GameData.statusText, GameData.pointsValue);
		GameData.statusText = GameData.replaceToken("[X]", GameData.statusText, GameData.extraText);
		// [X] inside markerTemplate is filled with markerText, not extraText, before it replaces [M].
		String yText = GameData.replaceToken("[X]", GameData.markerTemplate, GameData.markerText);
		GameData.statusText = GameData.replaceToken("[M]", GameData.statusText, yText);
		String suffix = "";
		// A null titlePrefix leaves the prefix empty. Otherwise the prefix gets exactly one
		// trailing space before markerText.
		if (GameData.titlePrefix != null && !(suffix = GameData.titlePrefix).endsWith(" ")) {
			suffix = new StringBuffer().append(suffix).append(" ").toString();
		}
		// [Y] becomes the prefix, with one trailing space, followed by markerText.
		GameData.statusText = GameData.replaceToken("[Y]", GameData.statusText, new StringBuffer().append(suffix).append(GameData.markerText).toString());
	}
    private static String currentText;

    /**
     * Routes each key: the ad screen first, then the handler of the active game state, then for
     * menus the login form, screens 25 and 18, a pending rebind, and finally the handler of the
     * current screen.
     */
    protected final void keyPressed(int keyCode) {
        // While the ad shows, select opens it and back skips it; other keys only repaint.
        if (GameData.midlet.iaActive) {
            if (GameData.midlet.iaImage != null && (keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2)) {
                GameData.midlet.iaClick();
            }
            if (keyCode == GameData.keyBack || keyCode == GameData.keyAltSlot5 || keyCode == GameData.keyBack2) {
                GameData.midlet.iaSkip();
            }
            repaint();
            return;
        }
        // States other than 1, 2, 4 and 5 are the menus.
        switch (GameData.gameState) {
            case 1:
                GameData.splashScreen.onKey(keyCode);
                return;
            case 2:
                GameData.clock.onKey(keyCode);
                return;
            case 4:
                GameData.shopScreen.handleKey(keyCode);
                return;
            case 5:
                GameData.codeEntry.onKey(keyCode);
                return;
            default:
                // On a screen with a link, a fire key opens the link before the screen's own
                // handling.
                if (GameData.linkCount > 0 && GameData.linkIndex != -1 && this.currentScreen == GameData.linkScreens[GameData.linkIndex] && (keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4)) {
                    openUrl(GameData.linkUrls[GameData.linkIndex], false);
                }
                // The login form ignores keys while a request is running.
                if (this.currentScreen == 21) {
                    // Login / registration screen with an on-screen keyboard; ignored while a request is running
                    if (GameCanvas.session == null) {
                        // deleteChar, clearValue and value collect the edit; they are applied
                        // after the labelled block.
                        boolean deleteChar = false;
                        boolean wasEditing = editing;
                        boolean clearValue = false;
                        String value = "";
                        // Registering has a fourth row, plain login three.
                        if (!plainLogin) {
                            fieldCount = 4;
                        } else {
                            fieldCount = 3;
                        }
                        // While editing, value starts as the text of the focused row.
                        if (editing) {
                            if (focusedRow == 0) {
                                value = login;
                            } else if (focusedRow == 1) {
                                value = password;
                            }
                        }
                        // The nested tests check the key in order: Up, Down, Left, Right, Fire,
                        // Select, then delete and Back. Each path ends with break handleKey, after
                        // which the cursor and field values are updated.
                        handleKey:
                        {
                            if (keyCode != GameData.keyUp2 && keyCode != GameData.keyUp && keyCode != GameData.keyAltSlot2) {
                                if (keyCode != GameData.keyDown2 && keyCode != GameData.keyDown && keyCode != GameData.keyAltSlot3) {
                                    if (keyCode != GameData.keyLeft2 && keyCode != GameData.keyLeft && keyCode != GameData.keyAltSlot0) {
                                        if (keyCode != GameData.keyRight2 && keyCode != GameData.keyRight && keyCode != GameData.keyAltSlot1) {
                                            if (keyCode != GameData.keyFire2 && keyCode != GameData.keyFire && keyCode != GameData.keyAltSlot4) {
                                                if (keyCode != GameData.keySelect && keyCode != GameData.keyAltSlot6 && keyCode != GameData.keySelect2) {
                                                    // Delete removes the last character only while
                                                    // editing; the removal happens after the block.
                                                    if (keyCode == deleteKeyCode) {
                                                        deleteChar = true;
                                                        break handleKey;
                                                    }
                                                    // Back while editing discards the whole value and
                                                    // closes the keyboard; otherwise it leaves the form.
                                                    // -11 is accepted as an extra Back code.
                                                    if (keyCode == GameData.keyBack || keyCode == GameData.keyAltSlot5 || keyCode == GameData.keyBack2 || keyCode == -11) {
                                                        if (editing) {
                                                            clearValue = true;
                                                            wasEditing = true;
                                                            break handleKey;
                                                        }
                                                        if (goBack() == -1) {
                                                            return;
                                                        }
                                                        repaint();
                                                        return;
                                                    }
                                                    break handleKey;
                                                } else {
                                                    // Select with both fields valid saves login,
                                                    // password and difficulty to options 18, 16 and 17
                                                    // and sends the auth request.
                                                    if (!editing && passwordValid && loginValid) {
                                                        GameData.saveRecordString("options", 18, login);
                                                        GameData.saveRecordString("options", 16, password);
                                                        GameData.saveIntOption("options", 17, difficulty);
                                                        // rg is 0 for a plain login and 1 for registering.
                                                        final String baseParams = authUrl + "lg=" + login + "&pw=" + password + "&sx=" + difficulty + "&rg=" + (plainLogin ? "0" : "1");
                                                        final String withClient = baseParams + "&cd=" + GameData.channelCode;
                                                        final String withRank = withClient + "&rk=" + new Integer(GameData.loadIntOption("temp", 2, 0)).toString();
                                                        final String withDevice = withRank + "&dn=" + GameData.distributorName;
                                                        // Spaces in the request become '-'.
                                                        final String requestUrl = withDevice.replace(' ', '-');
                                                        // The status shows while the run loop waits for the
                                                        // reply.
                                                        loginStatus = GameData.statusConnecting;
                                                        statusShown = true;
                                                        repaint();
                                                        session = new HttpFetcher(requestUrl, 20000L, false, null);
                                                        return;
                                                    }
                                                    // Select with invalid fields only closes the
                                                    // keyboard.
                                                    editing = false;
                                                    break handleKey;
                                                }
                                            }
                                            // Fire while editing types the key under the
                                            // highlight.
                                            if (editing) {
                                                if (cursorPos == 0) {
                                                    deleteChar = true;
                                                    break handleKey;
                                                }
                                                // Fire on key 30 closes the keyboard and moves from
                                                // the login to the password row.
                                                if (cursorPos == 30) {
                                                    editing = false;
                                                    if (focusedRow == 0) {
                                                        focusedRow = 1;
                                                        break handleKey;
                                                    }
                                                    break handleKey;
                                                } else {
                                                    // Input stops at maxInputLength characters.
                                                    if (value.length() < maxInputLength) {
                                                        // The character is taken from the layout string at
                                                        // cursorPos; e.g. position 14 appends 'r'.
                                                        value = value.concat(new StringBuffer().append("_1234567890qwertyuiopasdfghjkl_zxcvbnm- ".charAt(cursorPos)).append("").toString());
                                                        break handleKey;
                                                    }
                                                    break handleKey;
                                                }
                                            } else {
                                                // Fire on the login or password row opens the
                                                // keyboard on key 30; opening it on the password row
                                                // clears the old password.
                                                if (focusedRow <= 1) {
                                                    cursorPos = 30;
                                                    editing = true;
                                                    // A new password is typed from scratch.
                                                    if (focusedRow == 1) {
                                                        password = "";
                                                    }
                                                } else if (focusedRow == 2) {
                                                    // On row 2, Fire cycles the difficulty when
                                                    // registering. In plain-login mode it switches to
                                                    // registering and wipes the stored account.
                                                    if (!plainLogin) {
                                                        ++difficulty;
                                                        if (difficulty >= 3) {
                                                            difficulty = 0;
                                                        }
                                                    } else {
                                                        // The stored account is overwritten with empty
                                                        // values.
                                                        plainLogin = false;
                                                        focusedRow = 0;
                                                        password = (login = "");
                                                        difficulty = 0;
                                                        loginValid = (passwordValid = false);
                                                        GameData.saveRecordString("options", 18, login);
                                                        GameData.saveRecordString("options", 16, password);
                                                        GameData.saveIntOption("options", 17, difficulty);
                                                    }
                                                } else if (focusedRow == 3) {
                                                    // Row 3 switches back to plain login.
                                                    plainLogin = true;
                                                    focusedRow = 0;
                                                }
                                                // Activating a row hides the status line.
                                                statusShown = false;
                                                break handleKey;
                                            }
                                        } else {
                                            // Right outside editing only cycles the difficulty on
                                            // row 2.
                                            if (!editing) {
                                                if (focusedRow == 2 && !plainLogin) {
                                                    ++difficulty;
                                                    if (difficulty >= 3) {
                                                        difficulty = 0;
                                                    }
                                                }
                                                break handleKey;
                                            }
                                            if (!editing) {
                                                break handleKey;
                                            }
                                            // Right wraps within each row: 10 goes to 1 and 20 to
                                            // 11; the ends of the third and fourth rows go to key
                                            // 30.
                                            if (cursorPos == 38) {
                                                cursorPos = 30;
                                                break handleKey;
                                            }
                                            // The digit row wraps to its first key.
                                            if (cursorPos == 10) {
                                                cursorPos = 1;
                                                break handleKey;
                                            }
                                            if (cursorPos == 20) {
                                                cursorPos = 11;
                                                break handleKey;
                                            }
                                            // Leaving the third row records row 1 in cursorRow.
                                            if (cursorPos == 29) {
                                                cursorRow = 1;
                                                cursorPos = 30;
                                                break handleKey;
                                            }
                                            if (cursorPos == 38) {
                                                cursorRow = 2;
                                                cursorPos = 30;
                                                break handleKey;
                                            }
                                            // From key 30, Right returns to the start of the
                                            // remembered row.
                                            if (cursorPos == 30) {
                                                if (cursorRow == 2) {
                                                    cursorPos = 31;
                                                    break handleKey;
                                                }
                                                cursorPos = 21;
                                                break handleKey;
                                            } else {
                                                // Other keys move one to the right, clamped at
                                                // maxCursor.
                                                ++cursorPos;
                                                if (cursorPos > maxCursor) {
                                                    cursorPos = maxCursor;
                                                    break handleKey;
                                                }
                                                break handleKey;
                                            }
                                        }
                                    } else {
                                        // Left outside editing cycles the difficulty backwards on
                                        // row 2, wrapping from 0 to 2.
                                        if (!editing) {
                                            if (focusedRow == 2 && !plainLogin) {
                                                --difficulty;
                                                if (difficulty < 0) {
                                                    difficulty = 2;
                                                }
                                            }
                                            break handleKey;
                                        }
                                        if (!editing) {
                                            break handleKey;
                                        }
                                        // Left mirrors Right: the space bar goes to 31, 0 to 1, 1
                                        // to 10 and 11 to 20.
                                        if (cursorPos == 39) {
                                            cursorPos = 31;
                                            break handleKey;
                                        }
                                        // Delete moves to key 1.
                                        if (cursorPos == 0) {
                                            cursorPos = 1;
                                            break handleKey;
                                        }
                                        if (cursorPos == 1) {
                                            cursorPos = 10;
                                            break handleKey;
                                        }
                                        if (cursorPos == 11) {
                                            cursorPos = 20;
                                            break handleKey;
                                        }
                                        // The row starts 21 and 31 jump to key 30 and record their
                                        // row.
                                        if (cursorPos == 21) {
                                            cursorRow = 1;
                                            cursorPos = 30;
                                            break handleKey;
                                        }
                                        if (cursorPos == 31) {
                                            cursorRow = 2;
                                            cursorPos = 30;
                                            break handleKey;
                                        }
                                        // From key 30, Left returns to the end of the remembered
                                        // row.
                                        if (cursorPos == 30) {
                                            if (cursorRow == 2) {
                                                cursorPos = 38;
                                                break handleKey;
                                            }
                                            cursorPos = 29;
                                            break handleKey;
                                        } else {
                                            // Other keys move one to the left, clamped at 0.
                                            --cursorPos;
                                            if (cursorPos < 0) {
                                                cursorPos = 0;
                                                break handleKey;
                                            }
                                            break handleKey;
                                        }
                                    }
                                } else {
                                    // Down outside editing moves focus, clamped at the last row.
                                    if (!editing) {
                                        ++focusedRow;
                                        if (focusedRow >= fieldCount) {
                                            focusedRow = fieldCount - 1;
                                        }
                                        break handleKey;
                                    }
                                    // Key 29 jumps to 38, the end of the bottom row.
                                    if (cursorPos == 29) {
                                        cursorPos = 38;
                                        break handleKey;
                                    }
                                    // Editing, Down adds 10; e.g. 14 goes to 24, and the result is
                                    // clamped at maxCursor.
                                    cursorPos += 10;
                                    if (cursorPos > maxCursor) {
                                        cursorPos = maxCursor;
                                        break handleKey;
                                    }
                                    break handleKey;
                                }
                            } else {
                                // Up outside editing moves focus, clamped at row 0.
                                if (!editing) {
                                    --focusedRow;
                                    if (focusedRow < 0) {
                                        focusedRow = 0;
                                        break handleKey;
                                    }
                                    break handleKey;
                                }
                                // The space bar goes up to 35.
                                if (cursorPos == 39) {
                                    cursorPos = 35;
                                    break handleKey;
                                }
                                // Editing, Up subtracts 10, clamped at the delete key 0.
                                cursorPos -= 10;
                                if (cursorPos < 0) {
                                    cursorPos = 0;
                                    break handleKey;
                                }
                                break handleKey;
                            }
                        }
                        // The highlight target is recomputed after every key on the form.
                        updateCursorPosition();
                        // The value is stored only when the keyboard was open before and after the
                        // key; Back sets wasEditing so its clear is stored too.
                        if (editing && wasEditing) {
                            if (deleteChar && value.length() > 0) {
                                value = value.substring(0, value.length() - 1);
                            }
                            // Clearing closes the keyboard and empties the field.
                            if (clearValue) {
                                editing = false;
                                value = "";
                            }
                            // The value goes to the focused row, which is re-validated.
                            if (focusedRow == 0) {
                                login = value;
                                // A field is valid from 4 characters; the upper limit comes from
                                // maxInputLength.
                                if (login.length() >= 4) {
                                    loginValid = true;
                                } else {
                                    loginValid = false;
                                }
                            } else if (focusedRow == 1) {
                                password = value;
                                if (password.length() >= 4) {
                                    passwordValid = true;
                                } else {
                                    passwordValid = false;
                                }
                            }
                        }
                        repaint();
                    }
                    return;
                } else if (this.currentScreen == 25) {
                    // Screen 25 reacts only to the fire keys on entry 0.
                    if ((keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4) && this.selectedIndex == 0) {
                        this.goBack();
                    }
                    return;
                } else if (this.currentScreen == 18) {
                    // Any key on the waiting screen 18 goes back.
                    this.goBack();
                    return;
                } else {
                    // Waiting for a key to rebind: free it from any slot of the same group, then assign it
                    if (this.awaitingKey) {
                        // awaitingKey is cleared first, so only this key is captured.
                        this.awaitingKey = false;
                        // Rows 0 to 6 free the key from the direction, fire, back and select codes
                        // of both sets, including keyBack2 and keySelect2. A code already bound in
                        // the group becomes -10000 (unbound).
                        if (this.selectedIndex >= 0 && this.selectedIndex <= 6) {
                            if (GameData.keyLeft == keyCode) {
                                GameData.keyLeft = -10000;
                            }
                            if (GameData.keyRight == keyCode) {
                                GameData.keyRight = -10000;
                            }
                            if (GameData.keyUp == keyCode) {
                                GameData.keyUp = -10000;
                            }
                            if (GameData.keyDown == keyCode) {
                                GameData.keyDown = -10000;
                            }
                            if (GameData.keyFire == keyCode) {
                                GameData.keyFire = -10000;
                            }
                            if (GameData.keyBack == keyCode) {
                                GameData.keyBack = -10000;
                            }
                            if (GameData.keySelect == keyCode) {
                                GameData.keySelect = -10000;
                            }
                            if (GameData.keyAltSlot0 == keyCode) {
                                GameData.keyAltSlot0 = -10000;
                            }
                            if (GameData.keyAltSlot1 == keyCode) {
                                GameData.keyAltSlot1 = -10000;
                            }
                            if (GameData.keyAltSlot2 == keyCode) {
                                GameData.keyAltSlot2 = -10000;
                            }
                            if (GameData.keyAltSlot3 == keyCode) {
                                GameData.keyAltSlot3 = -10000;
                            }
                            if (GameData.keyAltSlot4 == keyCode) {
                                GameData.keyAltSlot4 = -10000;
                            }
                            if (GameData.keyAltSlot5 == keyCode) {
                                GameData.keyAltSlot5 = -10000;
                            }
                            if (GameData.keyAltSlot6 == keyCode) {
                                GameData.keyAltSlot6 = -10000;
                            }
                            if (GameData.keyBack2 == keyCode) {
                                GameData.keyBack2 = -10000;
                            }
                            if (GameData.keySelect2 == keyCode) {
                                GameData.keySelect2 = -10000;
                            }
                        } else if (this.selectedIndex >= 7 && this.selectedIndex <= 12) {
                            // Rows 7 to 12 free the key only among slots 7 to 12 of both sets.
                            if (GameData.keySlot7 == keyCode) {
                                GameData.keySlot7 = -10000;
                            }
                            if (GameData.keySlot8 == keyCode) {
                                GameData.keySlot8 = -10000;
                            }
                            if (GameData.keySlot9 == keyCode) {
                                GameData.keySlot9 = -10000;
                            }
                            if (GameData.keySlot10 == keyCode) {
                                GameData.keySlot10 = -10000;
                            }
                            if (GameData.keySlot11 == keyCode) {
                                GameData.keySlot11 = -10000;
                            }
                            if (GameData.keySlot12 == keyCode) {
                                GameData.keySlot12 = -10000;
                            }
                            if (GameData.keyAltSlot7 == keyCode) {
                                GameData.keyAltSlot7 = -10000;
                            }
                            if (GameData.keyAltSlot8 == keyCode) {
                                GameData.keyAltSlot8 = -10000;
                            }
                            if (GameData.keyAltSlot9 == keyCode) {
                                GameData.keyAltSlot9 = -10000;
                            }
                            if (GameData.keyAltSlot10 == keyCode) {
                                GameData.keyAltSlot10 = -10000;
                            }
                            if (GameData.keyAltSlot11 == keyCode) {
                                GameData.keyAltSlot11 = -10000;
                            }
                            if (GameData.keyAltSlot12 == keyCode) {
                                GameData.keyAltSlot12 = -10000;
                            }
                        } else if (this.selectedIndex >= 13 && this.selectedIndex <= 14) {
                            // Rows 13 and 14 free the key among slots 13 to 15 of both sets and
                            // extraKeyC.
                            if (GameData.keySlot13 == keyCode) {
                                GameData.keySlot13 = -10000;
                            }
                            if (GameData.keySlot14 == keyCode) {
                                GameData.keySlot14 = -10000;
                            }
                            if (GameData.keySlot15 == keyCode) {
                                GameData.keySlot15 = -10000;
                            }
                            if (GameData.keyAltSlot13 == keyCode) {
                                GameData.keyAltSlot13 = -10000;
                            }
                            if (GameData.keyAltSlot14 == keyCode) {
                                GameData.keyAltSlot14 = -10000;
                            }
                            if (GameData.keyAltSlot15 == keyCode) {
                                GameData.keyAltSlot15 = -10000;
                            }
                            if (GameData.extraKeyC == keyCode) {
                                GameData.extraKeyC = -10000;
                            }
                        }
                        // column picks the main set (0) or the alternative set (1) for the new
                        // binding.
                        if (this.column == 0) {
                            switch (this.selectedIndex) {
                                case 0:
                                    GameData.keyLeft = keyCode;
                                    break;
                                case 1:
                                    GameData.keyRight = keyCode;
                                    break;
                                case 2:
                                    GameData.keyUp = keyCode;
                                    break;
                                case 3:
                                    GameData.keyDown = keyCode;
                                    break;
                                case 4:
                                    GameData.keyFire = keyCode;
                                    break;
                                case 5:
                                    GameData.keyBack = keyCode;
                                    break;
                                case 6:
                                    GameData.keySelect = keyCode;
                                    break;
                                case 7:
                                    GameData.keySlot7 = keyCode;
                                    break;
                                case 8:
                                    GameData.keySlot8 = keyCode;
                                    break;
                                case 9:
                                    GameData.keySlot9 = keyCode;
                                    break;
                                case 10:
                                    GameData.keySlot10 = keyCode;
                                    break;
                                case 11:
                                    GameData.keySlot11 = keyCode;
                                    break;
                                case 12:
                                    GameData.keySlot12 = keyCode;
                                    break;
                                case 13:
                                    GameData.keySlot13 = keyCode;
                                    break;
                                case 14:
                                    GameData.keySlot14 = keyCode;
                                    break;
                                case 15:
                                    GameData.keySlot15 = keyCode;
                                    break;
                            }
                        } else {
                            switch (this.selectedIndex) {
                                case 0:
                                    GameData.keyAltSlot0 = keyCode;
                                    break;
                                case 1:
                                    GameData.keyAltSlot1 = keyCode;
                                    break;
                                case 2:
                                    GameData.keyAltSlot2 = keyCode;
                                    break;
                                case 3:
                                    GameData.keyAltSlot3 = keyCode;
                                    break;
                                case 4:
                                    GameData.keyAltSlot4 = keyCode;
                                    break;
                                case 5:
                                    GameData.keyAltSlot5 = keyCode;
                                    break;
                                case 6:
                                    GameData.keyAltSlot6 = keyCode;
                                    break;
                                case 7:
                                    GameData.keyAltSlot7 = keyCode;
                                    break;
                                case 8:
                                    GameData.keyAltSlot8 = keyCode;
                                    break;
                                case 9:
                                    GameData.keyAltSlot9 = keyCode;
                                    break;
                                case 10:
                                    GameData.keyAltSlot10 = keyCode;
                                    break;
                                case 11:
                                    GameData.keyAltSlot11 = keyCode;
                                    break;
                                case 12:
                                    GameData.keyAltSlot12 = keyCode;
                                    break;
                                case 13:
                                    GameData.keyAltSlot13 = keyCode;
                                    break;
                                case 14:
                                    GameData.keyAltSlot14 = keyCode;
                                    break;
                                case 15:
                                    GameData.keyAltSlot15 = keyCode;
                                    break;
                            }
                        }
                        // The capture ends here and the key has no other effect.
                        this.repaint();
                        return;
                    }
                    // gameAction is read once for the checks below.
                    int gameAction = this.getGameAction(keyCode);
                    // Tells the animated loop to repaint.
                    this.repaintRequested = true;
                    // Back goes up one level; -1 from goBack skips the repaint.
                    if (keyCode == GameData.keyBack || keyCode == GameData.keyAltSlot5 || keyCode == GameData.keyBack2 || keyCode == -11) {
                        if (this.goBack() != -1) {
                            this.repaint();
                            return;
                        }
                        return;
                    } else {
                        // 7 and 9 held together switch the diagnostics page (# on Settings) on or off
                        if (keyCode == KEY_NUM7 || keyCode == KEY_NUM9) {
                            // diagKeysHeld counts 7 and 9 presses up to 2, and keyReleased counts
                            // down, so the flag flips when both are down at once.
                            if (this.diagKeysHeld < 2) this.diagKeysHeld++;
                            if (this.diagKeysHeld == 2) GameData.clock.infoEnabled = !GameData.clock.infoEnabled;
                        }
                        // Held Up or Down starts the repeat counter from 0.
                        if (gameAction == UP || keyCode == GameData.keyUp2 || keyCode == GameData.keyUp || keyCode == GameData.keyAltSlot2) {
                            this.upHeld = true;
                            this.holdCounter = 0;
                        } else if (gameAction == DOWN || keyCode == GameData.keyDown2 || keyCode == GameData.keyDown || keyCode == GameData.keyAltSlot3) {
                            this.downHeld = true;
                            this.holdCounter = 0;
                        }
                        // Each screen's own handler runs after the held-key bookkeeping.
                        switch (this.currentScreen) {
                            case 0:
                                this.handleMainMenuClick(keyCode);
                                break;
                            case 1:
                                this.handleStartGameClick(keyCode);
                                break;
                            case 2:
                                // Screen 2 switches to screen 1 at once.
                                this.currentScreen = 1;
                                break;
                            case 3:
                                this.handleSettingsClick(keyCode);
                                break;
                            case 4:
                                // -1 means the save-grid handler started a level.
                                if (this.handleSaveSlotKey(keyCode, this.saveMode) == -1) {
                                    return;
                                }
                                break;
                            case 7:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    // Help's only entry goes back.
                                    if (this.selectedIndex == 0) {
                                        this.goBack();
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 5:
                                this.moveSelection(keyCode);
                                // Confirming entry 0 deletes the "controls" and "options" stores
                                // and flushes the settings; either choice returns to the key
                                // table.
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    if (this.selectedIndex == 0) {
                                        // The stores are deleted before flushSettings.
                                        GameData.deleteStore("controls");
                                        GameData.deleteStore("options");
                                        GameData.flushSettings();
                                    }
                                    this.goBack();
                                    // After a reset the key table opens on entry 0 instead of the
                                    // reset entry.
                                    if (this.selectedIndex == 0) {
                                        this.nextSelection = 0;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 6:
                            case 24:
                                // While the text scrolls on its own, confirm or back stops it and
                                // switches to the menu loop, where keys scroll by hand.
                                if (!this.aboutShown) {
                                    if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2 || keyCode == GameData.keyBack || keyCode == GameData.keyAltSlot5 || keyCode == GameData.keyBack2) {
                                        this.aboutShown = true;
                                        // A positive scrollY is eased back to the top limit.
                                        if (this.scrollY > 0) {
                                            this.targetScrollY = this.maxScrollY;
                                            this.startLoop(true);
                                        }
                                        // Short text is moved so it ends at the screen bottom:
                                        // target = scrollY + height - contentHeight; e.g. 100 +
                                        // 320 - 200 gives 220.
                                        if (this.contentHeight < this.getHeight()) {
                                            this.targetScrollY = this.scrollY + this.getHeight() - this.contentHeight;
                                            this.startLoop(true);
                                        }
                                        break;
                                    }
                                    break;
                                } else {
                                    this.onKeyNavigate(keyCode);
                                    if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                        // Confirm after the text has stopped returns to the main
                                        // menu.
                                        this.loopMode = 1;
                                        this.goBack();
                                        break;
                                    }
                                    break;
                                }
                            case 9:
                                this.handleRegistrationKey(keyCode);
                                break;
                            case 11:
                                this.onKeyNavigate(keyCode);
                                // Screen 11's entry 0 queues screen 100; the run loop starts the
                                // level once the panel leaves to the left.
                                if ((gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) && this.selectedIndex == 0) {
                                    this.targetPanelX = -176;
                                    this.nextScreen = 100;
                                    return;
                                }
                                break;
                            case 17:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    if (this.selectedIndex == 0) {
                                        this.goBack();
                                        break;
                                    }
                                    break;
                                }
                                break;
                            // -1 means the pause menu handed over to the shop.
                            case 8:
                                if (this.handlePauseMenuKey(keyCode) == -1) {
                                    return;
                                }
                                break;
                            case 12:
                                this.moveSelection(keyCode);
                                // Screen 12's only entry goes back.
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    this.goBack();
                                    break;
                                }
                                break;
                            case 10:
                                this.moveSelection(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    // Yes on screen 10 returns to the main menu with the intro
                                    // music, or to the online menu when online level data was
                                    // loaded, sending a pending result first.
                                    if (this.selectedIndex == 0) {
                                        System.gc();
                                        // Offline games end at the main menu.
                                        if (!GameData.onlineDataLoaded) {
                                            new Message(2, 0L, "intro.mid");
                                            this.nextItems = this.mainMenuItems;
                                            this.nextScreen = 0;
                                            this.nextSelection = 0;
                                            this.targetPanelX = -176;
                                        } else {
                                            // The result upload blocks here.
                                            if (GameData.loginPending) {
                                                waitForRequest();
                                            }
                                            GameCanvas.awaitingReply = false;
                                            this.nextItems = GameCanvas.onlineItems;
                                            this.nextScreen = 19;
                                            this.nextSelection = GameCanvas.onlineSelection;
                                            this.targetPanelX = -176;
                                            this.scrollY = GameCanvas.onlineMaxScrollY;
                                            this.targetScrollY = GameCanvas.onlineMaxScrollY;
                                        }
                                        // introPlayed is cleared so the menus play the intro
                                        // again.
                                        GameCanvas.introPlayed = false;
                                        break;
                                    }
                                    // No with introPlayed set opens the shop at its first item.
                                    if (GameCanvas.introPlayed) {
                                        GameCanvas.introPlayed = false;
                                        GameData.shopScreen.selectedIndex = 0;
                                        GameData.shopScreen.scrollPos = 0;
                                        GameData.gameState = 4;
                                        break;
                                    }
                                    // Otherwise No returns to the pause menu.
                                    this.goBack();
                                    break;
                                }
                                break;
                            case 13:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    switch (this.selectedIndex) {
                                        case 1:
                                            this.goBack();
                                            break;
                                        // Entry 0 opens the portal site and then goes back.
                                        case 0:
                                            try {
                                                GameData.midlet.platformRequest("http://m.game-portal.example");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            this.goBack();
                                            break;
                                    }
                                    break;
                                }
                                break;
                            case 14:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    switch (this.selectedIndex) {
                                        case 1:
                                            this.goBack();
                                            break;
                                        // Entry 0 of screen 14 opens the code entry.
                                        case 0:
                                            GameData.gameState = 5;
                                            GameData.codeEntry = new CodeEntry(false, false);
                                            break;
                                    }
                                    break;
                                }
                                break;
                            case 15:
                                this.handleKeyBindingsKey(keyCode);
                                break;
                            case 16:
                                this.handleCountryListKey(keyCode);
                                break;
                            case 19:
                                this.handleOnlineMenuKey(keyCode);
                                break;
                            case 22:
                                this.handleLoginChoiceKey(keyCode);
                                break;
                            case 23:
                                this.handleCreditsKey(keyCode);
                                break;
                            case 26:
                                this.moveSelection(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    if (this.selectedIndex == 0) {
                                        // nextSelection 1 makes the start menu reopen on New.
                                        this.nextSelection = 1;
                                        // Yes reruns the start menu's new-game path with
                                        // canContinue cleared for that call, so it starts a new
                                        // game without asking again; the flag is restored after.
                                        final boolean savedCanContinue = GameCanvas.canContinue;
                                        GameCanvas.canContinue = false;
                                        this.handleStartGameClick(GameData.keyFire2);
                                        GameCanvas.canContinue = savedCanContinue;
                                        break;
                                    }
                                    this.goBack();
                                    break;
                                }
                                break;
                            case 28:
                                this.moveSelection(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    // Yes writes the running game over the slot chosen on screen
                                    // 4.
                                    if (GameCanvas.overwriteSlot != -1 && this.selectedIndex == 0) {
                                        GameData.saveToSlot(GameCanvas.overwriteSlot);
                                    }
                                    this.goBack();
                                    break;
                                }
                                break;
                            case 27:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    // Entries 0 and 1 open two store pages, and entry 3 goes back.
                                    if (this.selectedIndex == 0) {
                                        this.openUrl("http://store.ovi.mobi/content/57327", false);
                                    }
                                    if (this.selectedIndex == 1) {
                                        this.openUrl("http://store.ovi.mobi/content/57328", false);
                                    }
                                    // Entry 2 has no action.
                                    if (this.selectedIndex == 3) {
                                        this.goBack();
                                    }
                                    break;
                                }
                                break;
                            case 29:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    if (this.selectedIndex == 0) {
                                        // The site is chosen by language.
                                        String siteUrl;
                                        if (GameData.language.equals("rus")) {
                                            siteUrl = String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'm', '.', 'g',
                                                    'a', 'm', 'e', '-', 'p', 'o', 'r', 't', 'a', 'l', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
                                        } else {
                                            siteUrl = String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'm', '.', 'g',
                                                    'a', 'm', 'e', '-', 's', 'i', 't', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
                                        }
                                        // true makes the game exit even when the platform does not
                                        // require it.
                                        openUrl(siteUrl, true);
                                        break;
                                    }
                                    if (this.selectedIndex == 1) {
                                        // Entry 1 quits the game.
                                        GameData.midlet.Exit();
                                    }
                                    break;
                                }
                                break;
                            case 30:
                                this.handleBackKey(keyCode);
                                break;
                            case 666:
                                this.moveSelection(keyCode);
                                if (gameAction == FIRE || keyCode == GameData.keyFire2 || keyCode == GameData.keyFire || keyCode == GameData.keyAltSlot4 || keyCode == GameData.keySelect || keyCode == GameData.keyAltSlot6 || keyCode == GameData.keySelect2) {
                                    // Entry 0 may show the start ad. Either choice opens the main
                                    // menu at once, without a slide.
                                    final boolean showAd = this.selectedIndex == 0;
                                    this.currentScreen = 0;
                                    this.selectedIndex = 0;
                                    this.currentItems = this.mainMenuItems;
                                    // iaShowStartAD reports whether the ad shows; the canvas then
                                    // repaints for it.
                                    if (showAd && GameData.midlet.iaShowStartAD()) {
                                        this.repaint();
                                    }
                                    break;
                                }
                                break;
                        }
                        // Every handled key ends with a repaint.
                        this.repaint();
                        return;
                    }
                }
        }
    }

    static  {
        // Runs after the first static block and restores these flags to their declared defaults.
        hidden = false;
        volumeChanged = false;
        vibrationChanged = false;
        graphicsLowChanged = false;
        canContinue = false;
        debugMode = false;
        animating = false;
        animFrame = (byte) 0;
    }

    /**
     * Ends the key repeat for Up and Down and counts down the 7 and 9 diagnostics keys. The game,
     * shop and splash states get their own release handling.
     */
    protected final void keyReleased(int keyCode) {
        // Releases are ignored while the ad shows.
        if (GameData.midlet.iaActive) return;
        int gameAction = getGameAction(keyCode);
        switch (GameData.gameState) {
            default:
                // Counts down the diagnostics keys, never below 0.
                if ((keyCode == KEY_NUM7 || keyCode == KEY_NUM9) && diagKeysHeld > 0) diagKeysHeld--;
                if (gameAction == UP || keyCode == GameData.keyUp2 || keyCode == GameData.keyUp || keyCode == GameData.keyAltSlot2) {
                    upHeld = false;
                    holdCounter = 0;
                    break;
                }
                if (gameAction == DOWN || keyCode == GameData.keyDown2 || keyCode == GameData.keyDown || keyCode == GameData.keyAltSlot3) {
                    downHeld = false;
                    holdCounter = 0;
                }
                break;
            case 2:
                GameData.clock.keyReleased(keyCode);
                break;
            case 4:
                GameData.shopScreen.releaseKey(keyCode);
                break;
            case 1:
                // Releasing a key dismisses the splash screen.
                GameData.splashScreen.dismiss();
        }
    }

    /**
     * Stores the new size. During play the clock lays itself out again; in the menu states the
     * panel slides in from the left.
     */
    public final void onLayoutChanged() {
        GameData.screenWidth = getWidth();
        GameData.screenHeight = getHeight();
        switch (GameData.gameState) {
            case 2:
                GameData.updateLayout();
                GameData.clock.layoutChanged = true;
                break;
            case 3:
            case 4:
            case 5:
                // The panel restarts at -128 and eases to the centre.
                panelX = -128;
                targetPanelX = getWidth() / 2 - 63;
                break;
            case 0:
            case 1:
        }
    }

    /**
     * Rotation pauses the game, and in the menu states rebuilds the touch controls.
     */
    public final void onOrientationChanged() {
        if (GameData.midlet.iaActive) return;
        switch (GameData.gameState) {
            case 2:
                // The clock is paused on rotation.
                GameData.clock.pause(false, false);
                break;
            case 3:
            case 4:
            case 5:
                showTouchControls();
                break;
            case 0:
            case 1:
        }
    }

    /**
     * Pointer positions reach the game only during play.
     */
    public final void onKey(int position) {
        switch (GameData.gameState) {
            case 2:
                GameData.clock.handlePointer(position);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the platform to open url. If the request throws, the method returns without exiting.
     * The game exits when platformRequest returns true (the MIDlet must exit for the request to
     * proceed) or when exitAlways is set.
     */
    public static void openUrl(String url, boolean exitAlways) {
        boolean isTankGame = false;
        // Only .jad addresses are checked for the two name fragments.
        if (url.endsWith(".jad")) {
            String fileName = url.substring(url.lastIndexOf(47) + 1);
            if (fileName.indexOf("tanch") != -1 || fileName.indexOf("tank") != -1) isTankGame = true;
        }
        boolean opened;
        // An exception skips both the flag update and the exit.
        try {
            opened = GameData.midlet.platformRequest(url);
        } catch (Exception exception) {
            return;
        }
        // Opening such a game clears serverFlag and saves it to option 19.
        if (opened && isTankGame) {
            GameData.serverFlag = false;
            GameData.saveBoolOption("options", 19, GameData.serverFlag);
        }
        // exitAlways makes the game exit even when the platform does not ask for it.
        if (opened || exitAlways) GameData.midlet.Exit();
    }

    /**
     * Starts the numbers download once: not in offline mode, and only while numbersState is 0 and
     * no request exists.
     */
    private void requestNumbers() {
        if (GameData.offlineMode) return;
        // The spinner on screens 25 and 19 shows while the download runs.
        if (GameData.numbersState == 0 && GameData.numbersRequest == null) {
            GameData.numbersRequest = new HttpFetcher(new StringBuffer().append(numbersUrl).append("&dn=").append(GameData.distributorName).append("&cd=").append(GameData.channelCode).append("&vr=").append(GameData.version).append("&lg=").append(GameData.language).toString().replace(' ', '-'), 10000L, false, null);
            awaitingReply = true;
        }
        // Once the table is loaded or known to be absent, any leftover request is dropped.
        if (GameData.numbersState != 0) GameData.numbersRequest = null;
    }

    /**
     * Builds the result upload: a query with an end flag (t for totals, y or n for whether the
     * mission ended), experience, coins, stars, online id and total level, plus a ';'-separated
     * list of the player's stats.
     */
    public static void buildResultReport(boolean totals) {
        // Negative scores are sent as 0.
        if (GameData.clock.player.score < 0) GameData.clock.player.score = 0;
        if (!totals) GameData.clock.player.level = GameData.currentLevel;
        // Totals take the coin and star counts from Player2; otherwise they come from the current
        // player.
        int coins = totals ? Player2.totalCoins : GameData.clock.player.coins;
        int stars = totals ? Player2.totalStars : GameData.clock.player.stars;
        // e.g. a finished mission sends "&endm=y&exp=...".
        GameData.resultQuery = new StringBuffer().append("&endm=").append(totals ? "t" : GameData.missionEnded ? "y" : "n").append("&exp=").append(GameData.experience).append("&cns=").append(coins).append("&strs=").append(stars).append("&oid=").append(GameData.onlineId).append("&tlvl=").append(GameData.totalLevel).toString();
        // Each stat is followed by ';', including the last one.
        GameData.resultData = new StringBuffer().append("").append(GameData.clock.player.level).append(";").append(GameData.clock.player.score).append(";").append(GameData.clock.player.kills).append(";").append(GameData.clock.player.deaths).append(";").append(GameData.formatStat(GameData.clock.player.playTime)).append(";").append(GameData.formatStat(GameData.clock.player.bestTime)).append(";").append(GameData.clock.player.lives).append(";").append(GameData.clock.player.destroyedLight).append(";").append(GameData.clock.player.destroyedMedium).append(";").append(GameData.clock.player.destroyedHeavy).append(";").append(GameData.clock.player.destroyedBoss).append(";").append(GameData.clock.player.pickedHealth).append(";").append(GameData.clock.player.pickedAmmo).append(";").append(GameData.clock.player.pickedShield).append(";").append(GameData.clock.player.shotsFired).append(";").append(GameData.clock.player.shotsHit).append(";").append(GameData.clock.player.bonusesUsed).append(";").toString();
    }

    /**
     * Sends the result and blocks the calling thread until it finishes, then for 10 more seconds.
     */
    public final void waitForRequest() {
        // The URL is the current base and query followed by resultQuery; resultData goes to
        // HttpFetcher as its fourth argument.
        HttpFetcher request = new HttpFetcher(new StringBuffer().append(baseUrl).append(queryString).append(GameData.resultQuery).toString(), 12000L, true, GameData.resultData);
        for (/**/; !request.finished; /**/) {
            try {
                Thread.yield();
                Thread.sleep(20L);
            } catch (Exception exception) {
            }
        }
        // After the request finishes, the thread sleeps a further 10 s.
        try {
            Thread.yield();
            Thread.sleep(10000L);
        } catch (Exception exception) {
        }
    }

    /**
     * Appends platform, model, device id, game language, locale, channel, stored rank, five stat
     * counters and the screen size. Missing values are sent as "0", and any exception returns the
     * URL unchanged.
     */
    private String appendDeviceInfo(String url) {
        try {
            String query = url;
            String value = DeviceInfo.getPlatform();
            query = new StringBuffer().append(query).append("&pm=").append(value != null ? value : "0").toString();
            value = DeviceInfo.getModel();
            // A model name longer than 50 is cut to 49 characters.
            if (value != null && value.length() > 50) value = value.substring(0, 49);
            query = new StringBuffer().append(query).append("&md=").append(value != null ? value : "0").toString();
            value = DeviceInfo.getImei();
            query = new StringBuffer().append(query).append("&im=").append(value != null ? value : "0").toString();
            query = new StringBuffer().append(query).append("&lng=").append(GameData.language).toString();
            value = System.getProperty("microedition.locale");
            query = new StringBuffer().append(query).append("&llg=").append(value != null ? value : "0").toString();
            query = new StringBuffer().append(query).append("&cd=").append(GameData.channelCode).toString();
            query = new StringBuffer().append(query).append("&rk=").append(new Integer(GameData.loadIntOption("temp", 2, 0)).toString()).toString();
            query = new StringBuffer().append(query).append("&fps=").append(GameData.loadIntOption("stat", 2, 0)).toString();
            query = new StringBuffer().append(query).append("&csr=").append(GameData.loadIntOption("stat", 3, 0)).toString();
            query = new StringBuffer().append(query).append("&csm=").append(GameData.loadIntOption("stat", 4, 0)).toString();
            query = new StringBuffer().append(query).append("&csf=").append(GameData.loadIntOption("stat", 5, 0)).toString();
            query = new StringBuffer().append(query).append("&cso=").append(GameData.loadIntOption("stat", 6, 0)).toString();
            // e.g. a 240x320 screen adds "&sr=240x320".
            query = new StringBuffer().append(query).append("&sr=").append("").append(getWidth()).append("x").append(getHeight()).toString();
            return query.replace(' ', '-');
        } catch (Exception exception) {
            // A failure anywhere returns the input without any of the added fields.
            return url;
        }
    }

    // The URL with the client's distributor, channel, version and language appended.
    private static String appendClientInfo(String url) {
        // sec=2 marks these requests, and the trailing '&' lets a further query be appended
        // directly.
        return new StringBuffer().append(url).append("sec=2").append("&dn=").append(GameData.distributorName).append("&cd=").append(GameData.channelCode).append("&vr=").append(GameData.version).append("&lg=").append(GameData.language).append("&").toString().replace(' ', '-');
    }

    /**
     * Sends a request to emptyUrl at most once per 10 s.
     */
    public static void ping() {
        // The difference test keeps working when nextPingTime is 0 at start.
        if (System.currentTimeMillis() - nextPingTime >= 0L) {
            nextPingTime = System.currentTimeMillis() + 10000L;
            // The fetcher is not kept, so its reply is not read.
            new HttpFetcher(emptyUrl, 50L, true, null);
        }
    }

    /**
     * Advances the spinner frame and makes the next paint draw only the spinner, if a canvas
     * exists.
     */
    public static void requestRepaint() {
        if (GameData.canvas != null) {
            animFrame++;
            animating = true;
            GameData.canvas.repaint();
        }
    }

    /**
     * Starts PauseThread when the canvas returns after hideNotify; the first show does nothing.
     */
    public final void showNotify() {
        if (!hidden) return;
        hidden = false;
        new PauseThread(this).start();
    }

    /**
     * Starts MenuWakeThread once per hide.
     */
    public final void hideNotify() {
        if (hidden) return;
        hidden = true;
        new MenuWakeThread(this).start();
    }

    /**
     * Queues screen 23 with nothing selected; callers set the panel target.
     */
    private void showConfirmMenu() {
        nextScreen = 23;
        nextSelection = -1;
        nextItems = startLabels;
    }

    /**
     * Handles a reply to a code check (isCode) or a purchase. The outcome goes to loadComplete,
     * and choiceMade is cleared so screens 23 and 30 accept keys again.
     */
    public static void handleServerReply(byte replyType, String reply, boolean isCode) {
        boolean accepted = false;
        // A null reply or "0" fails.
        if (reply != null && !reply.equals("0"))
            if (isCode) {
                // A code is accepted only as exactly 8 digits; e.g. "12345678" is stored and
                // "1234567a" fails.
                if (reply.length() == 8) {
                    accepted = true;
                    for (int idx = 0; idx < reply.length(); idx++) {
                        if (!Character.isDigit(reply.charAt(idx))) {
                            accepted = false;
                            break;
                        }
                    }
                    if (accepted) {
                        // The code is stored as temp option 2, later sent as rk.
                        GameData.saveIntOption("temp", 2, Integer.parseInt(reply));
                        GameData.codeAccepted = true;
                        statusMessage = GameData.textCodeAccepted;
                    }
                }
            } else if (reply.equals("coins")) {
                if (GameData.shopScreen != null) {
                    GameData.shopScreen.applyOffer(coinAmount);
                    accepted = true;
                }
            }
        // Failure text: type 2 gets the rejected text and other types the invalid text; a failed
        // purchase tells the shop.
        if (!accepted)
            if (isCode) {
                if (replyType == 2) statusMessage = GameData.textCodeRejected;
                else statusMessage = GameData.textCodeInvalid;
            } else if (GameData.shopScreen != null) GameData.shopScreen.purchaseFailed();
        // screen 30 reads loadComplete to choose its icon and exit.
        loadComplete = accepted;
        GameData.canvas.repaint();
        // Keys are accepted again.
        choiceMade = false;
    }

    /**
     * Rebuilds the on-screen soft keys when pointer events are on. Layout 0 uses the simple
     * two-key form; the other layouts use a row of 4 or 5 slots whose order depends on
     * orientation.
     */
    public final void showTouchControls() {
        if (!pointerEventsEnabled) return;
        // Layout 0 clears the controls and starts the simple form with the right and back keys.
        if (GameData.softkeyLayout == 0) {
            reset();
            startSimple(this, true, -1, GameData.softkeyRight, true, -1, GameData.softkeyBack, -1);
            repaint();
        } else if (portrait) {
            // An unset left key (-10000) falls back to softkeyLeftDefault.
            int leftKey = (GameData.softkeyLeft != -10000 ? GameData.softkeyLeft : GameData.softkeyLeftDefault);
            int count = 4;
            int[] keys = {leftKey, GameData.softkeyRight, 0, 0, 0, 0};
            int[] iconFrames = {0, 6, -1, -1, -1, -1};
            // Layout 1 uses five slots with the left key last in portrait.
            if (GameData.softkeyLayout == 1) {
                count = 5;
                keys = new int[]{GameData.softkeyRight, 0, 0, 0, (GameData.softkeyLeft != -10000 ? GameData.softkeyLeft : GameData.softkeyLeftDefault)};
                iconFrames = new int[]{6, -1, -1, -1, 0};
            }
            // The second argument is true only for layout 2.
            start(this, GameData.softkeyLayout == 2, true, -1, -6, true, -1, -7, -1, count, iconFrames, keys, 0, null, null, -1, -1, false, -1);
        } else {
            // In landscape the left key comes first in both layouts.
            int leftKey = (GameData.softkeyLeft != -10000 ? GameData.softkeyLeft : GameData.softkeyLeftDefault);
            int count = 4;
            int[] keys = {leftKey, 0, GameData.softkeyRight, 0, 0};
            int[] iconFrames = {0, -1, 6, -1, -1};
            if (GameData.softkeyLayout == 1) {
                count = 5;
                keys = new int[]{(GameData.softkeyLeft != -10000 ? GameData.softkeyLeft : GameData.softkeyLeftDefault), GameData.softkeyRight, 0, 0, 0};
                iconFrames = new int[]{0, 6, -1, -1, -1};
            }
            start(this, GameData.softkeyLayout == 2, true, -1, -6, true, -1, -7, -1, count, iconFrames, keys, 0, null, null, -1, -1, false, -1);
        }
    }

    public final void hideTouchControls() { reset(); repaint(); }

    /**
     * Starts the controls with a count of 0 and no key arrays, when pointer events are on.
     */
    public final void showSoftKeys() {
        if (!pointerEventsEnabled) return;
        start(this, false, true, -1, -6, true, -1, -7, -1, 0, null, null, 0, null, null, -1, -1, false, -1);
    }

}
