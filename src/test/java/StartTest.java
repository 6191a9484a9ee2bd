import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the start (first-run notice, then the main menu) and the main menu with Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    private static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -6;

    private static void onScreen(final int screen) {
        Emulator.await("screen " + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == screen;
            }
        });
    }

    private static void awaitAd() {
        Emulator.await("the start ad", new Emulator.Condition() {
            public boolean holds() {
                return GameData.midlet.iaActive;
            }
        });
    }

    @Test
    public void a_firstRunNoticeThenMainMenuNavigatesAndExitEndsTheMidlet() {
        Emulator.start(); // fresh in-memory record stores: a first run
        onScreen(666);
        assertFalse(GameData.loadBoolOption("naxflag", 1, true)); // the notice shows only once
        Emulator.press(FIRE); // the notice leads on to the main menu, under the start ad
        onScreen(0);
        awaitAd();
        Emulator.press(BACK); // skip the ad
        assertFalse(GameData.midlet.iaActive);
        assertEquals(7, GameData.canvas.currentItems.length);
        for (int i = 0; i < 7; i++) {
            assertTrue(GameData.canvas.currentItems[i].length() > 0);
        }
        assertEquals(0, GameData.canvas.selectedIndex);
        Emulator.press(DOWN);
        assertEquals(1, GameData.canvas.selectedIndex);
        Emulator.press(UP);
        Emulator.press(UP); // wraps to Exit
        assertEquals(6, GameData.canvas.selectedIndex);
        Emulator.press(FIRE);
        Emulator.await("the MIDlet ended", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas == null && GameData.topImage == null;
            }
        });
        assertNull(GameData.musicPlayer);

        Emulator.restart(); // the next launch goes straight to the main menu
        onScreen(0);
        awaitAd();
    }
}
