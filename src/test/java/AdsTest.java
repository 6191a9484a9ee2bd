import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Ads (job 15), the diagnostics page (job 16), links and the damaged-game screen (job 19). The ad
 * stand-in answers a blank banner and the link below; the emulator reports each platformRequest.
 * The tests run in name order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    private static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -6, SELECT = -7;
    private static final String LINK = "http://ads.example/click";
    private static final Vector opened = new Vector();

    @BeforeClass
    public static void startMidlet() {
        System.setProperty("ad.link", LINK);
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    opened.addElement(text.substring(prefix.length()));
                }
            }
        });
        Emulator.start();
        Emulator.await("the first-run notice", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == 666 && GameData.clock != null;
            }
        });
    }

    private static void awaitAd() {
        Emulator.await("the ad's banner", new Emulator.Condition() {
            public boolean holds() {
                return GameData.midlet.iaActive && GameData.midlet.iaImageLoaded;
            }
        });
    }

    private static void awaitOpened(final String url) {
        Emulator.await("the link " + url + " opened", new Emulator.Condition() {
            public boolean holds() {
                return opened.contains(url);
            }
        });
    }

    private static void awaitState(final int state) {
        Emulator.await("game state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == state;
            }
        });
    }

    @Test
    public void a_firstRunNoticeLeadsToTheAdWhoseClickOpensItsLink() {
        Emulator.press(FIRE);
        awaitAd();
        Emulator.press(SELECT); // click
        awaitOpened(LINK);
        assertFalse(GameData.midlet.iaActive);
        assertEquals(20, GameData.loadIntOption("iacoins", 1, 0)); // no game running: kept for the next one
        assertEquals(0, GameData.canvas.currentScreen);
    }

    private static void press(int keyCode, boolean release) {
        if (release) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        } else {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        }
        Emulator.pause(60);
    }

    @Test
    public void b_poundOnSettingsOpensTheDiagnosticsOnceSevenAndNineAreHeld() throws Exception {
        Emulator.select(0, 2); // Settings
        Emulator.awaitScreen(3);
        Emulator.press('#');
        assertSame(GameData.canvas, GameData.display.getCurrent()); // not enabled yet
        press('7', false);
        press('9', false);
        press('9', true);
        press('7', true);
        assertTrue(GameData.clock.infoEnabled);
        Emulator.press('#');
        Object info = GameData.display.getCurrent();
        assertTrue(info instanceof InfoCanvas);
        java.lang.reflect.Field address = InfoCanvas.class.getDeclaredField("bluetoothAddress");
        address.setAccessible(true);
        assertNull(address.get(info)); // no Bluetooth stack here
        Emulator.press(DOWN); // page 1
        java.lang.reflect.Field page = InfoCanvas.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(1, page.getInt(info));
        Emulator.press(BACK);
        assertSame(GameData.canvas, GameData.display.getCurrent());
        Emulator.select(3, 6); // Back to the main menu
        Emulator.awaitScreen(0);
    }

    /** From the summary: the workshop, its OK, the briefing, the next level. */
    private static void nextLevel() {
        Emulator.shopKey(0, 1, FIRE);
        Emulator.shopKey(1, 0, GameData.keyAccept);
        Emulator.shopKey(2, 0, FIRE);
        awaitState(2);
    }

    @Test
    public void c_theAdCoinsGoToTheNewGameAndEverySecondLevelShowsAnAdWhoseClickAddsCoins() {
        Emulator.select(0, 0); // Start
        Emulator.select(1, 1); // New game
        Emulator.awaitScreen(11); // its briefing
        assertEquals(20, GameData.money); // the click of a_, handed on once
        assertEquals(0, GameData.loadIntOption("iacoins", 1, 0));
        Emulator.press(FIRE);
        awaitState(2);
        Emulator.winLevel();
        assertFalse(GameData.midlet.iaActive); // first level: no ad
        nextLevel();
        Emulator.winLevel();
        awaitAd();
        int money = GameData.money;
        int coins = GameData.clock.player.coins;
        Emulator.press(SELECT);
        assertFalse(GameData.midlet.iaActive);
        assertEquals(money + 20, GameData.money);
        assertEquals(coins + 20, GameData.clock.player.coins);
        assertEquals(0, GameData.loadIntOption("iacoins", 1, 0)); // a game ran: nothing kept
    }

    @Test
    public void d_pauseWorkshopShowsAnAdThatBackSkips() {
        nextLevel();
        Emulator.press(BACK); // pause menu
        Emulator.await("the pause menu", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == 8;
            }
        });
        Emulator.press(DOWN);
        Emulator.press(FIRE); // Workshop
        awaitAd();
        int opens = opened.size();
        Emulator.press(BACK); // skip
        assertFalse(GameData.midlet.iaActive);
        assertEquals(opens, opened.size());
    }

    /** Waits until entry `index` of screen 29 is selected and its row lies above the bottom bar. */
    private static void awaitChoiceShown(final int index) {
        Emulator.await("choice " + index + " selected and in view", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.selectedIndex == index && GameData.canvas.cursorY > 0
                        && GameData.canvas.cursorY + GameData.lineHeight <= GameData.canvas.getHeight() - GameData.bottomBar.getHeight();
            }
        });
    }

    @Test
    public void e_theKillSwitchLeadsToTheDamagedGameScreenWhoseSiteAndExitUpAndDownReach() {
        // chkupd's "2-36" reply stores 36 | 0x80 in options 20; the next launch is on the kill switch
        GameData.saveIntOption("options", 20, 36 | 0x80);
        Emulator.restart();
        awaitAd(); // the start ad of the new launch
        Emulator.press(BACK);
        Emulator.awaitScreen(29);
        assertTrue(GameCanvas.firstRun);
        awaitChoiceShown(0);
        Emulator.press(DOWN); // Exit
        awaitChoiceShown(1);
        Emulator.press(UP); // the site
        awaitChoiceShown(0);
        opened.removeAllElements();
        Emulator.press(FIRE); // the site is opened and the game ends
        awaitOpened("http://m.game-portal.example/");
        Emulator.await("the MIDlet ended", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas == null;
            }
        });
    }
}
