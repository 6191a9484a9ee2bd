import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Settings (3), key bindings (15, reset 5), About (6), suspend and resume, language. One MIDlet
 * per class; the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    private static final int FIRE = -5;
    private static int defaultFire;

    @BeforeClass
    public static void startGame() {
        Emulator.start();
        toMainMenu();
        defaultFire = GameData.keyFire;
    }

    private static GameCanvas canvas() {
        return GameData.canvas;
    }

    // the main menu, past the first-run notice (666) and its ad
    private static void toMainMenu() {
        Emulator.await("a menu", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && !GameData.midlet.iaShowFirstInfo && canvas().currentScreen == canvas().nextScreen
                    && (canvas().currentScreen == 0 || canvas().currentScreen == 666);
            }
        });
        for (int i = 0; i < 50 && (canvas().currentScreen != 0 || GameData.midlet.iaActive); i++) {
            Emulator.press(GameData.midlet.iaActive ? GameData.keyBack : FIRE);
            Emulator.pause(200);
        }
        onScreen(0);
    }

    private static void onScreen(final int screen) {
        Emulator.await("screen " + screen, new Emulator.Condition() {
            public boolean holds() { return canvas().currentScreen == screen && !GameData.midlet.iaActive; }
        });
        Emulator.pause(300); // the panel slides in
    }

    // moves the cursor to entry `index` with DOWN/UP and presses `fireKey`
    private static void choose(int index, int fireKey) {
        for (int i = 0; i < 40 && canvas().selectedIndex != index; i++) {
            Emulator.press(canvas().selectedIndex < index ? -2 : -1);
        }
        assertEquals(index, canvas().selectedIndex);
        Emulator.press(fireKey);
    }

    @Test
    public void a_settingsAreWrittenOnBackAndReadAtTheNextStart() {
        choose(2, FIRE); // Settings
        onScreen(3);
        Emulator.press(GameData.keyAltSlot1); // volume 50 -> 60 (the key 6)
        choose(0, FIRE); // sound off
        choose(1, FIRE); // vibration off
        choose(2, FIRE); // graphics: level instead of auto
        Emulator.press(GameData.keyAltSlot1); // one level up
        int level = GameData.detailLevel;
        choose(3, FIRE); // control type B
        choose(5, FIRE); // touchscreen 2 -> 0
        onScreen(3);
        choose(6, FIRE); // Back writes "options"
        onScreen(0);
        // a new start reads them: the fields are put back to the values a fresh JVM has first
        GameData.soundEnabled = true; GameData.volume = 50; GameData.vibrate = true; GameData.graphicsLow = true;
        GameData.detailLevel = -1; GameData.fullScreen = true; GameData.touchMode = 2;
        Emulator.constructAgain();
        assertFalse(GameData.soundEnabled);
        assertEquals(60, GameData.volume);
        assertFalse(GameData.vibrate);
        assertFalse(GameData.graphicsLow);
        assertEquals(level, GameData.detailLevel);
        assertFalse(GameData.fullScreen);
        assertEquals(0, GameData.touchMode);
        choose(2, FIRE); // the settings screen shows them
        onScreen(3);
        assertEquals(GameData.text52, canvas().currentItems[3]);
        choose(6, FIRE);
        onScreen(0);
    }

    @Test
    public void b_reboundFireIsUsedInTheMenuAndKept() {
        choose(2, FIRE);
        onScreen(3);
        choose(4, FIRE); // Set buttons
        onScreen(15);
        Emulator.press(-3); // LEFT: the primary column
        choose(4, FIRE); // the FIRE row waits for a key
        Emulator.press('0');
        assertEquals('0', GameData.keyFire);
        choose(16, FIRE); // keep
        onScreen(3);
        choose(6, '0'); // the new FIRE key leaves the settings
        onScreen(0);
        Emulator.constructAgain();
        assertEquals('0', GameData.keyFire);
    }

    @Test
    public void c_resetRestoresFireAndDropsTheOptions() {
        choose(2, FIRE);
        onScreen(3);
        choose(4, FIRE);
        onScreen(15);
        choose(17, FIRE); // reset: the confirm panel (5)
        onScreen(5);
        choose(0, FIRE);
        assertEquals(defaultFire, GameData.keyFire);
        onScreen(15);
        choose(18, FIRE); // back to the settings
        onScreen(3);
        choose(6, FIRE);
        onScreen(0);
        assertEquals(-1, GameData.loadIntOption("options", 7, -1));
        assertEquals(-1, GameData.loadIntOption("controls", 5, -1));
        Emulator.constructAgain();
        assertEquals(defaultFire, GameData.keyFire);
        assertEquals(50, GameData.volume);
    }

    @Test
    public void d_aboutScrollsByItselfAndBackReturns() {
        choose(3, FIRE); // About
        onScreen(6);
        int top = canvas().scrollY;
        Emulator.pause(600);
        assertTrue(canvas().scrollY < top);
        Emulator.press(FIRE); // stops the scrolling
        Emulator.press(FIRE); // back
        onScreen(0);
        assertTrue(getClass().getResourceAsStream("/about.mid") != null);
    }

    @Test
    public void e_hidingARunningLevelPausesItAndTheMenuOpensOnReturn() throws Exception {
        choose(0, FIRE); // Start
        onScreen(1);
        choose(5, FIRE); // Training
        Emulator.await("the level", new Emulator.Condition() {
            public boolean holds() { return GameData.gameState == 2 && !GameData.clock.paused; }
        });
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp(); // what MicroEmulator does when its window is minimised
        Emulator.await("the level paused", new Emulator.Condition() {
            public boolean holds() { return GameData.clock.paused && GameData.suspended; }
        });
        assertEquals(2, GameData.gameState);
        host.startApp(); // restored
        Emulator.await("the pause menu", new Emulator.Condition() {
            public boolean holds() { return GameData.gameState == 3 && canvas().currentScreen == 8 && !GameData.suspended; }
        });
        choose(4, FIRE); // End game: the yes/no panel (10)
        onScreen(10);
        choose(0, FIRE);
        onScreen(0);
    }

    @Test
    public void f_aLanguageOtherThanTheBuiltInOneChangesTheTexts() throws Exception {
        Emulator.restart("eng");
        toMainMenu(); // past the start ad
        assertEquals("Settings", canvas().currentItems[2]);
        assertEquals("Back", GameData.backItem);
        assertTrue(GameData.localization.texts != null); // the workshop's texts too
    }
}
