/*
 * MIDlet entry point. The constructor publishes the MIDlet and display through GameData and reads
 * saved options, each given as store name, slot and default. startApp builds the canvas,
 * resources, localization, startup screen and clock only on the first start, then resumes the
 * canvas each time. destroyApp clears those shared objects. It also drives ads: the iaShow methods
 * decide whether one is due, iaLoadAD starts a thread running run to fetch the image and link, and
 * iaClick or iaSkip end the ad and restore the touch controls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class tanksMidlet extends MIDlet implements Runnable, InneractiveListener {
    public boolean start_menu_when_awake = false;

    // static instance of the midlet
    public static tanksMidlet instance = null;

    /** AD Network Variables */
    public boolean iaShowFirstInfo = false;
    /**
     * Filled by run and opened by iaClick.
     */
    public String iaLink = "";
    public Image iaImage = null;
    /**
     * True from iaLoadAD until the fetch fails, the ad is clicked or it is skipped.
     */
    public boolean iaActive = false;
    /**
     * Counts calls to iaShowLevelAD since the last level ad.
     */
    public int iaGameLevelCounter = 0;
    /**
     * Makes the start-menu ad a one-time event per run.
     */
    public boolean iaStartShown = false;
    public boolean iaStartMenuAD = false;
    /**
     * Set by run once the ad image and link are both in place.
     */
    public boolean iaImageLoaded = false;

    public tanksMidlet() {
        // set midlet reference
        GameData.midlet = this;

        // save reference to display device
        GameData.display = Display.getDisplay(this);
        // Cached once so drawing code can read the alpha level count without querying the display.
        GameData.alphaLevels = GameData.display.numAlphaLevels();

        // create vector of items
        GameData.items = new Vector();

        // init default values
        GameData.initDefaults();

        // set app version
        if (getAppProperty("MIDlet-Version") != null) {
            GameData.appVersion = getAppProperty("MIDlet-Version");
            // A version starting with '0' gets " beta" appended before it is put into the version
            // text.
            if (GameData.appVersion.charAt(0) == '0') {
                GameData.appVersion = GameData.appVersion + " beta";
            }
            GameData.versionText = GameData.replaceToken("[VER]", GameData.versionText, GameData.appVersion);
        }

        // load options
        GameData.soundEnabled = GameData.loadBoolOption("options", 2, true);
        // -1 means no detail level has been saved yet; the vendor check below then picks one.
        GameData.detailLevel = GameData.loadIntOption("options", 4, -1);
        GameData.graphicsLow = GameData.loadBoolOption("options", 14, true);
        GameData.serverFlag = GameData.loadBoolOption("options", 19, false);
        GameData.numbersData = GameData.loadOptionObject("numbersdat", 1, null);
        GameData.applyNumbers();
        GameData.touchMode = GameData.loadIntOption("options", 5, 2);
        Clock.clockMode = GameData.loadIntOption("options", 15, 1);

        // statistic data
        GameData.statistic = GameData.loadIntOption("stat", 1, 0);

        // query device model
        DeviceInfo.getModel();
        // first information is shown only once
        iaShowFirstInfo = GameData.loadBoolOption("naxflag", 1, true);
        // The flag is cleared as soon as it is read, so later launches get false.
        if (iaShowFirstInfo) {
            GameData.saveBoolOption("naxflag", 1, false);
        }

        // detect device type and keys from manufacturer
        if (GameData.detailLevel == -1) {
            // Default for an unknown vendor. One vendor string gets detail level 6. Another keeps
            // level 1 but gets its own key codes for the directions, fire, soft keys and alternate
            // slots.
            GameData.detailLevel = 1;
            String manufacturer = DeviceInfo.getManufacturer();
            if (manufacturer != null) {
                // getManufacturer gives the vendor in lower case.
                if (manufacturer.indexOf("sonyericsson") >= 0) {
                    GameData.detailLevel = 6;
                } else if (manufacturer.indexOf("motorola") >= 0) {
                    GameData.keyUp = 2;
                    GameData.keyDown = 5;
                    GameData.keyLeft = 1;
                    GameData.keyRight = 6;

                    GameData.keyFire = 20;
                    GameData.keySoftLeft = -21;
                    GameData.keySoftRight = -22;

                    GameData.keyNum5 = 5;

                    GameData.keyAltSlot2 = -2;
                    GameData.keyAltSlot3 = -5;
                    GameData.keyAltSlot0 = -1;
                    GameData.keyAltSlot1 = -6;

                    GameData.keyBack = -20;
                    GameData.keyClear = -10;
                    GameData.keyMenu = -11;
                    GameData.keyAltSlot4 = -5;
                    GameData.keyAltSlot5 = -20;
                    GameData.keyAltSoft = -21;
                }
            }
        }

        // read settings
        GameData.fullScreen = GameData.loadBoolOption("options", 6, true);
        GameData.volume = GameData.loadIntOption("options", 7, 50);
        GameData.controlScheme = GameData.loadIntOption("options", 8, -1);
        GameData.vibrate = GameData.loadBoolOption("options", 3, true);
        // Runs after the individual options above have been read.
        GameData.loadSettings();
    }

    public void startApp() {
        // All four objects are null only on the first start or after destroyApp. A resume after
        // pauseApp skips the build and only calls showNotify.
        if (GameData.canvas == null && GameData.clock == null && GameData.localization == null && GameData.shopScreen == null) {
            // set instance to itself
            instance = this;
            // set game state while loading
            GameData.gameState = 7;
            // create canvas
            GameData.canvas = new GameCanvas();
            // initialize
            GameData.initAfterCanvas();
            // load resources
            GameData.initResources();
            // create the between-level screen (summary, workshop, briefing); its context knows the midlet
            AppContext context = new AppContext();
            // The startup screen gets the MIDlet through this context.
            context.setMidlet(this);
            GameData.shopScreen = new StartupLoader(context);
            // get display
            Display.getDisplay(this);
            // create resource loader
            GameData.resourceLoader = new ResourceLoader();
            // request repaint
            GameCanvas.requestRepaint();
            // check for earlier set language
            if (!GameData.language.equals("rus")) {
                // The language is set and its texts loaded only when it is not "rus".
                GameData.setLanguage(GameData.language);
            }
            GameCanvas.requestRepaint();
            // create localization instance
            GameData.localization = new Localization();
            GameCanvas.requestRepaint();
            // load requested home language
            if (!GameData.language.equals("rus")) {
                GameData.localization.load(GameData.language);
            }
            GameCanvas.requestRepaint();

            // insert web and wap addresses into the texts
            GameData.webUrl = GameData.replaceToken("[WEB]", GameData.webUrl, GameData.defaultWebUrl);
            GameData.wapUrl = GameData.replaceToken("[WAP]", GameData.wapUrl, GameData.defaultWapUrl);
            GameData.webUrlAlt = GameData.replaceToken("[WEB]", GameData.webUrlAlt, GameData.defaultWebUrl);
            GameCanvas.requestRepaint();

            // loading done, switch game state
            GameData.gameState = 3;

            // The start screen is set up before the clock is created.
            GameData.canvas.startScreen(false, false, false);
            GameData.clock = new Clock();
        }

        // back from pauseApp: the menu opens if the suspend step paused a running game
        GameData.canvas.showNotify();
        // unlock starting
        GameData.starting = false;
    }

    public void pauseApp() {
        AppLifecycle.pause();
    }

    public void destroyApp(boolean unconditional) {
        try {
            if (GameData.canvas != null) {
                // Loop mode 0 and a null thread reference are the signals the game loop gets here;
                // the canvas is then dropped.
                GameData.canvas.loopMode = 0;
                if (GameData.canvas.gameThread != null) {
                    GameData.canvas.gameThread = null;
                }
                GameData.canvas = null;
            }
            // Tells the clock to stop as well.
            Clock.stopped = true;

            if (GameData.localization != null) {
                if (GameData.localization.texts != null) {
                    GameData.localization.texts = null;
                }
            }
            GameData.releaseResources();
            if (GameData.musicPlayer != null) {
                // Playback is stopped before the player is closed and released.
                GameData.musicPlayer.stop();
                GameData.musicPlayer.close();
                GameData.musicPlayer = null;
            }
            GameData.musicPlayer = null;
            GameData.clock = null;
            GameData.localization = null;
            GameData.shopScreen = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when the cleanup above threw, because that catch only prints the error.
        AppLifecycle.destroy();
    }

    public void Exit() {
        try {
            // Cleans up with destroyApp before reporting the end to the platform.
            destroyApp(false);
            notifyDestroyed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** AD Network handling */

    /* shows the start menu ad, only once */
    public boolean iaShowStartAD() {
        // Returns false on later calls, so the start-menu ad loads at most once.
        if (iaStartShown) {
            return false;
        }
        iaStartMenuAD = true;
        iaStartShown = true;

        iaLoadAD();

        return true;
    }

    /* shows an ad on every second call */
    public boolean iaShowLevelAD() {
        iaStartMenuAD = false;
        iaGameLevelCounter++;
        // An ad shows on every second call. The first call leaves the counter at 1 and returns
        // false. The second reaches 2, shows the interstitial, resets the counter to 0, starts the
        // ad load and returns true.
        if (iaGameLevelCounter >= 2) {
            GameData.clock.showInterstitial(false, true);
            iaGameLevelCounter = 0;

            iaLoadAD();

            return true;
        }
        return false;
    }

    public boolean iaShowWorkshopAD() {
        iaStartMenuAD = false;

        iaLoadAD();

        // Starts an ad load but reports false to the caller.
        return false;
    }

    public void run() {
        // Runs on the thread started by iaLoadAD. The result is used only when it has at least two
        // entries and both the image and the link are present. Otherwise the ad is dropped through
        // iaSkip.
        Vector ad = AdLoader.loadAd(this, "YOUR_APP_ID");
        if (ad != null && ad.size() >= 2) {
            if (ad.elementAt(0) != null && ad.elementAt(1) != null) {
                // Makes an immutable copy of the fetched image.
                iaImage = Image.createImage((Image) ad.elementAt(0));
                iaLink = (String) ad.elementAt(1);
                iaImageLoaded = true;
                // The ad stays active, and the canvas repaints to show it.
                GameData.canvas.repaint();
                return;
            }
        }
        iaActive = false;
        iaSkip();
    }

    public void iaLoadAD() {
        iaImageLoaded = false;
        iaImage = null;
        iaActive = true;
        // Touch controls stay hidden while the ad is up; iaSkip shows them again.
        GameData.canvas.hideTouchControls();
        GameData.canvas.showSoftKeys();
        new Thread(this).start();
    }

    public void iaClick() {
        if (GameData.clock != null && GameData.clock.player != null) {
            // game running: credit the coins to the player
            GameData.coins += 20;
            Player2.totalCoins += 20;
            ((Player2) GameData.clock.player).adCoins = GameData.coins;
            GameData.clock.player.weapon = GameData.weaponType;

            GameData.awardCoins(20);
        } else {
            // no game running: stored for the next game (GameData.loadGame, startFromSlot)
            int iacoins = GameData.loadIntOption("iacoins", 1, 0);
            GameData.saveIntOption("iacoins", 1, iacoins + 20);
        }

        iaActive = false;
        // The ad link opens after the coins are credited, and iaSkip then restores the controls.
        GameCanvas.openUrl(iaLink, false);
        iaSkip();
    }

    public void iaSkip() {
        iaActive = false;
        GameData.canvas.showTouchControls();
        GameData.canvas.repaint();
    }

    /**
     * The ad listener callbacks are left empty; the ad flow runs through run, iaClick and iaSkip.
     */
    public void inneractiveOnReceiveAd() {
    }

    public void inneractiveOnReceiveDefaultAd() {
    }

    public void inneractiveOnFailedToReceiveAd() {
    }

    public void inneractiveOnClickAd() {
    }

    public void inneractiveOnSkipAd() {
    }
}
