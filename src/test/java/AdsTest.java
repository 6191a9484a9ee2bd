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
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    private static final int DOWN = -2, FIRE = -5, BACK = -6, SELECT = -7;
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
        assertEquals(20, GameData.loadIntOption("iacoins", 1, 0)); // no game running
        assertEquals(0, GameData.canvas.currentScreen);
    }

    private static void winLevel() {
        synchronized (GameData.clock) {
            for (int i = 0; i < GameData.enemies.size(); i++) {
                ((Enemy) GameData.enemies.elementAt(i)).takeHit(100, GameData.clock.player, 0, 0);
            }
        }
        awaitState(4);
    }

    @Test
    public void b_everySecondLevelShowsAnAdWhoseClickAddsCoins() {
        assertTrue(GameData.loadGame(0, null)); // New game, started by its briefing
        GameData.clock.load(false, true, false, true, 0);
        awaitState(2);
        winLevel();
        assertFalse(GameData.midlet.iaActive); // first level: no ad
        GameData.clock.load(false, true, false, true, 1);
        awaitState(2);
        winLevel();
        awaitAd();
        int money = GameData.money;
        int coins = GameData.clock.player.coins;
        Emulator.press(SELECT);
        assertFalse(GameData.midlet.iaActive);
        assertEquals(money + 20, GameData.money);
        assertEquals(coins + 20, GameData.clock.player.coins);
        assertEquals(20, GameData.loadIntOption("iacoins", 1, 0));
    }

    @Test
    public void c_pauseWorkshopShowsAnAdThatBackSkips() {
        GameData.clock.load(false, true, false, true, 2);
        awaitState(2);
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

    private static void press(int keyCode, boolean release) {
        if (release) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        } else {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        }
        Emulator.pause(60);
    }

    @Test
    public void d_poundOnSettingsOpensTheDiagnosticsOnceSevenAndNineAreHeld() throws Exception {
        GameData.gameState = 3;
        GameData.canvas.currentScreen = 3;
        GameData.canvas.currentItems = (String[]) canvasField("creditsItems");
        GameData.canvas.selectedIndex = 0;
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
    }

    @Test
    public void e_storeLinksAndTheDamagedGameScreen() {
        GameData.canvas.currentScreen = 27;
        GameData.canvas.selectedIndex = 1;
        Emulator.press(FIRE);
        awaitOpened("http://store.ovi.mobi/content/57328");
        assertTrue(GameData.canvas != null);
        // 29: the site is opened and the game ends
        GameData.canvas.currentScreen = 29;
        GameData.canvas.selectedIndex = 0;
        Emulator.press(FIRE);
        awaitOpened("http://m.game-portal.example/");
        Emulator.await("the MIDlet ended", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas == null;
            }
        });
    }

    private static void awaitScreen(final int screen) {
        Emulator.await("screen " + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == screen;
            }
        });
    }

    @Test
    public void f_aStoredKeyThatFailsTheCheckAndTheKillSwitchLeadTo29() {
        Emulator.restart(); // e ended the MIDlet
        awaitScreen(0);
        awaitAd(); // the start ad of the new launch
        Emulator.press(BACK);
        Emulator.pause(500); // the menu settles
        GameData.saveIntOption("temp", 2, 12345678); // a stored key that this device's code does not give
        GameData.shopScreen.startLevel(0, true, false, false); // New game's first level
        awaitScreen(29);
        assertEquals(2, GameData.canvas.currentItems.length);
        opened.removeAllElements();
        Emulator.press(FIRE); // the site, and the game ends
        awaitOpened("http://m.game-portal.example/");
        Emulator.await("the MIDlet ended", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas == null;
            }
        });
        // chkupd's "2-36" stores 36 | 0x80 in options 20; the next launch is on the kill switch
        GameData.saveIntOption("temp", 2, 0);
        GameData.registrationInvalid = false; // as a new JVM starts
        GameData.saveIntOption("options", 20, 36 | 0x80);
        Emulator.restart();
        awaitScreen(29);
        assertTrue(GameCanvas.firstRun);
    }

    static Object canvasField(String name) throws Exception {
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(GameData.canvas);
    }
}
