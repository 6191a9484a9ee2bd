import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 10: save to a slot, Load, Continue (the autosave, record 20), Overwrite (28); and the two
 * layouts loadSaveSlots reads. The "saves" store lives in the emulator's memory for the whole
 * JVM, while GameData's statics stay too (system class loader): "exit and start again" is played
 * as a new game (GameData.loadGame clears the progress) before the saved one is loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    private static final int UP = -1, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void startLevelOne() {
        Emulator.start();
        awaitScreen(0);
        if (GameData.canvas.currentScreen == 666) { // the first-run notice, then its ad: skipped
            Emulator.press(FIRE);
            Emulator.await("the ad", new Emulator.Condition() {
                public boolean holds() {
                    return GameData.midlet.iaActive;
                }
            });
            Emulator.press(GameData.keyBack);
            awaitScreen(0);
        }
        Emulator.press(FIRE); // Start
        awaitScreen(1);
        for (int i = 0; i < 10 && GameData.canvas.selectedIndex != 1; i++) {
            Emulator.press(GameData.canvas.selectedIndex < 1 ? DOWN : UP);
        }
        Emulator.press(FIRE); // New game
        awaitScreen(11);
        Emulator.press(FIRE);
        Emulator.await("level one", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 2;
            }
        });
    }

    private static void awaitScreen(final int screen) {
        Emulator.await("screen " + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == screen && !GameData.midlet.iaActive;
            }
        });
        Emulator.pause(300);
    }

    private static void awaitShop(final int state) {
        Emulator.await("shop state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 4 && GameData.shopScreen.state == state;
            }
        });
        Emulator.pause(300);
    }

    private static String[] labels(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String[]) f.get(GameData.canvas);
    }

    /**
     * Until the menus animate headless (start-ready), a menu screen is put in place by state and
     * then driven by keys: the screen, its selected entry, the grid in load mode (dirty false).
     */
    private static void onScreen(int screen, int selected) throws Exception {
        Field dirty = GameCanvas.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        dirty.setBoolean(GameData.canvas, false);
        GameData.gameState = 3;
        GameData.canvas.currentScreen = screen;
        GameData.canvas.selectedIndex = selected;
    }

    @Test
    public void a_saveLoadContinueOverwrite() throws Exception {
        GameData.upgrades[2] = 3;
        GameData.shopScreen.startLevel(1, false, false, false); // level one won, as Clock ends it: autosave
        final int autosaveMoney = GameData.money;
        GameData.money += 7;
        GameData.upgrades[2] = 4;
        awaitShop(0);
        for (int i = 0; i < 80 && GameData.shopScreen.selectedIndex < 0; i++) {
            Emulator.press(DOWN); // (first scrolls the text) to the summary's first option: the save grid
        }
        Emulator.press(FIRE);
        awaitScreen(4);
        assertEquals(0, GameData.canvas.selectedIndex);
        Emulator.press(FIRE); // saved to slot 1; the captions are read again
        assertTrue(labels("gridLabels")[0].endsWith(": 2")); // level 2
        assertTrue(labels("blankLabels")[0].endsWith("^L" + (autosaveMoney + 7)));
        assertEquals(GameData.slotItem, labels("gridLabels")[1]);

        GameData.loadGame(0, null); // another game: the progress starts again
        assertEquals(0, GameData.money);
        onScreen(4, 0); // Load, slot 1
        Emulator.press(FIRE);
        awaitShop(2); // the briefing of the saved level
        assertEquals(1, GameData.clock.currentLevel);
        assertEquals(autosaveMoney + 7, GameData.money);
        assertEquals(4, GameData.upgrades[2]);

        GameData.loadGame(0, null);
        GameData.canvas.startScreen(false, false, false); // the menus: an autosave can be continued
        onScreen(1, 0); // Start, Continue
        Emulator.press(FIRE);
        awaitShop(2);
        assertEquals(1, GameData.clock.currentLevel);
        assertEquals(autosaveMoney, GameData.money);
        assertEquals(3, GameData.upgrades[2]);

        GameData.money = 555;
        onScreen(4, 0);
        Emulator.press(GameData.keySlot11); // the slot key on used slot 1: asks first
        assertEquals(28, GameData.canvas.menuCursor);
        assertTrue(labels("blankLabels")[0].endsWith("^L" + (autosaveMoney + 7)));
        onScreen(28, 0);
        Emulator.press(FIRE); // yes
        assertTrue(labels("blankLabels")[0].endsWith("^L555"));
    }

    private static void putSave(RecordStore rs, int record, String version, int[] ints, boolean tail) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (version != null) out.writeUTF(version);
        for (int i = 0; i < ints.length; i++) out.writeInt(ints[i]);
        if (tail) {
            out.write(new byte[44 + 2 * GameData.upgrades.length + 2 * GameData.equipment.length + 12]);
            out.writeInt(90);
        }
        byte[] data = bytes.toByteArray();
        while (rs.getNextRecordID() <= record) rs.addRecord(null, 0, 0);
        rs.setRecord(record, data, 0, data.length);
    }

    /** Old layouts (negated level + progress, or progress alone, cut before the coins) and an unknown version. */
    @Test
    public void b_oldFormatAndVersionString() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("saves", true);
        putSave(rs, 3, null, new int[] { -4, 5, 6, 7, 8, 9 }, true);
        putSave(rs, 4, null, new int[] { 6, 1, 2, 3, 4 }, false);
        putSave(rs, 5, "save_version=2", new int[] { 9, 9, 9, 9, 9, 9 }, true);
        rs.closeRecordStore();
        onScreen(1, 3); // Start, Load: the grid's captions are read
        Emulator.press(FIRE);
        String[] grid = labels("gridLabels");
        String[] captions = labels("blankLabels");
        assertTrue(grid[2].endsWith(": 5"));
        assertTrue(captions[2].startsWith("#C6  #S8"));
        assertTrue(captions[2].endsWith("^L90"));
        assertTrue(grid[3].endsWith(": 6"));
        assertTrue(captions[3].startsWith("#C1  #S3"));
        assertTrue(captions[3].indexOf("^L") < 0);
        assertTrue(grid[4].endsWith(": 0"));
        assertTrue(captions[4].startsWith("#C0  #S0"));

        onScreen(4, 2); // Load of the old record 3: level index 4 (the negated level)
        Emulator.press(FIRE);
        awaitShop(2);
        assertEquals(4, GameData.clock.currentLevel);
        assertEquals(6, GameData.supplies);
    }
}
