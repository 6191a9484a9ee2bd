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
 * Job 10 through the menus: a won level is autosaved (record 20) and saved to slot 1 from the
 * between-level screen; after a restart, Load and Continue resume them and Overwrite (28) asks
 * first. The emulator's memory store keeps "saves" over Emulator.restart(); GameData's statics stay
 * too, so each restart is followed by the New-game reset (loadGame), which a load must undo.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    private static final int UP = -1, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void startMidlet() {
        Emulator.start();
        awaitState(3, 666);
        Emulator.press(FIRE); // the first-run notice, then its ad is skipped
        skipAd();
    }

    private static void skipAd() {
        Emulator.await("the ad", new Emulator.Condition() {
            public boolean holds() {
                return GameData.midlet.iaActive;
            }
        });
        Emulator.press(GameData.keyBack);
        awaitState(3, 0);
    }

    private static void awaitState(final int state, final int screen) {
        Emulator.await("state " + state + "/" + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == state && !GameData.midlet.iaActive
                        && (state == 3 ? GameData.canvas.currentScreen : GameData.shopScreen.state) == screen;
            }
        });
        Emulator.pause(300);
    }

    private static void select(int screen, int index) {
        awaitState(3, screen);
        for (int i = 0; i < 25 && GameData.canvas.selectedIndex != index; i++) {
            Emulator.press(GameData.canvas.selectedIndex < index ? DOWN : UP);
        }
        assertEquals(index, GameData.canvas.selectedIndex);
        Emulator.press(FIRE);
    }

    /** Exit and start again: the main menu of a new MIDlet, then the New-game reset. */
    private static void restartAndOpen(int startEntry) {
        Emulator.restart();
        skipAd();
        GameData.loadGame(0, null);
        assertEquals(0, GameData.money);
        select(0, 0); // Start
        select(1, startEntry);
    }

    private static String[] labels(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String[]) f.get(GameData.canvas);
    }

    @Test
    public void a_saveLoadContinueOverwrite() throws Exception {
        select(0, 0); // Start
        select(1, 1); // New game
        awaitState(3, 11);
        Emulator.press(FIRE); // the briefing: level one
        awaitState(2, 0);
        GameData.upgrades[2] = 3;
        Emulator.winLevel(); // won, autosaved
        awaitState(4, 0);
        final int score = GameData.clock.player.score; // the level's score, shown by the summary
        assertTrue(score > 0);
        assertEquals(score, GameData.score);
        final int autosaveMoney = GameData.money;
        GameData.money += 7;
        GameData.upgrades[2] = 4;
        for (int i = 0; i < 80 && GameData.shopScreen.selectedIndex < 0; i++) {
            Emulator.press(DOWN); // (the text scrolls first) to the summary's save option
        }
        Emulator.press(FIRE);
        select(4, 0); // slot 1: saved, the grid closes back to the summary
        awaitState(4, 0);

        restartAndOpen(3); // Load: the grid shows the slot
        awaitState(3, 4);
        assertTrue(labels("gridLabels")[0].endsWith(": 2"));
        assertTrue(labels("slotCaptions")[0].endsWith("^L" + (autosaveMoney + 7)));
        assertTrue(labels("slotCaptions")[0].startsWith("#C2  #S" + score + "  "));
        assertEquals(GameData.slotItem, labels("gridLabels")[1]);
        select(4, 0);
        awaitState(4, 2);
        assertEquals(score, GameData.score);
        assertEquals(score, GameData.clock.player.score);
        assertEquals(1, GameData.clock.currentLevel);
        assertEquals(autosaveMoney + 7, GameData.money);
        assertEquals(4, GameData.upgrades[2]);

        restartAndOpen(0); // Continue: the autosave
        awaitState(4, 2);
        assertEquals(1, GameData.clock.currentLevel);
        assertEquals(autosaveMoney, GameData.money);
        assertEquals(3, GameData.upgrades[2]);

        restartAndOpen(3);
        awaitState(3, 4);
        GameData.money = 555;
        Emulator.press(GameData.keySlot11); // the slot key on used slot 1 asks first
        awaitState(3, 28);
        assertTrue(labels("slotCaptions")[0].endsWith("^L" + (autosaveMoney + 7)));
        select(28, 0); // yes
        assertTrue(labels("slotCaptions")[0].endsWith("^L555"));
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
        restartAndOpen(3); // Load: the grid's captions are read
        awaitState(3, 4);
        String[] grid = labels("gridLabels");
        String[] captions = labels("slotCaptions");
        assertTrue(grid[2].endsWith(": 5"));
        assertTrue(captions[2].startsWith("#C6  #S8"));
        assertTrue(captions[2].endsWith("^L90"));
        assertTrue(grid[3].endsWith(": 6"));
        assertTrue(captions[3].startsWith("#C1  #S3"));
        assertTrue(captions[3].indexOf("^L") < 0);
        assertTrue(grid[4].endsWith(": 0"));
        assertTrue(captions[4].startsWith("#C0  #S0"));

        select(4, 2); // Load of the old record 3: level index 4 (the negated level)
        awaitState(4, 2);
        assertEquals(4, GameData.clock.currentLevel);
        assertEquals(6, GameData.supplies);
    }
}
