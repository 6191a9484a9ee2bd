import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11-13: online play, "Our games", update check and numbers, against the game-server stand-in
 * (stubs/server, its data in stubs/server/data) reached through the JVM's HTTP proxy setting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static GameServer server;
    private static File state;

    @BeforeClass
    public static void start() throws Exception {
        state = new File("target/online-state-" + System.nanoTime());
        server = new GameServer(new File("stubs/server/data"), state);
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Emulator.start();
        Emulator.await("the first-run notice", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.currentScreen == 666;
            }
        });
        Emulator.press(FIRE);
        Emulator.press(LEFT_SOFT); // skip the ad the notice opens
        awaitScreen(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Register a new login, log in with it, a wrong password; the online menu (labels without
     * their codes), a text page, an image, a level and its results with the level's counters.
     */
    @Test
    public void a_loginAndOnlineMenu() throws Exception {
        openForm(1); // new account: register mode
        typeField("typo");
        typeField("ripe");
        Emulator.press(RIGHT_SOFT);
        awaitScreen(19);
        assertEquals("Tanks online", field("header"));
        // an entry shows its label; its codes stay for the key handler
        assertEquals("Battles|0|2", ((String[]) field("currentItems"))[GameData.canvas.selectedIndex]);
        int labelEnd = 5 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("Battles");
        int shownEnd = selectedRowTextEnd();
        assertTrue(shownEnd > labelEnd - 10 && shownEnd <= labelEnd + 1);
        assertTrue(read("users.txt").indexOf("typo\tripe") >= 0);

        backToStartMenu();
        openForm(0); // the stored account: log in
        Emulator.press(RIGHT_SOFT);
        awaitScreen(19);
        assertEquals(GameData.msgAuthOk, field("loginStatus"));
        // screen 18 also asked chkupd.php ("0") and getnumbersdat.php (kept in numbersdat)
        assertTrue(GameData.updateChecked && !GameData.serverFlag);
        assertTrue(GameData.numbersData.startsWith("\u0420\u043e\u0441\u0441\u0438\u044f|1121|"));
        assertEquals(GameData.numbersData, GameData.loadOptionObject("numbersdat", 1, null));

        backToStartMenu();
        openForm(0);
        Emulator.press(DOWN); // the password field
        typeField("wipe");
        Emulator.press(RIGHT_SOFT);
        awaitField("loginStatus", "^A " + GameData.msgBadPass);
        assertEquals(21, GameData.canvas.currentScreen);

        typeField("ripe"); // the password again
        Emulator.press(RIGHT_SOFT);
        awaitScreen(19);
        choose("Rules|3|3");
        awaitField("menuAction", new Integer(3));
        assertTrue(((String) field("header")).startsWith("Online rules"));
        choose("Back|0|1|1");
        awaitField("header", "Tanks online");
        choose("Picture|5|4");
        awaitField("backgroundLoaded", Boolean.TRUE);
        assertTrue(field("backgroundImage") != null);
        Emulator.press(FIRE); // leaves the picture
        awaitField("backgroundImage", null);
        choose("Battles|0|2");
        awaitField("header", "Battles");
        choose("Brick yard|2|10");
        Emulator.await("the downloaded level", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 2 && GameData.onlineDataLoaded && GameData.mapCols == 12;
            }
        });
        long ticks = Clock.ticks;
        Emulator.pause(500);
        assertTrue(Clock.ticks > ticks);
        synchronized (GameData.clock) { // the player's shots destroy the two plain enemies and the tough one: won
            for (int i = 0; i < GameData.enemies.size(); i++) {
                ((Enemy) GameData.enemies.elementAt(i)).takeHit(100, GameData.clock.player, 0, 0);
            }
        }
        awaitLong("the results", new Emulator.Condition() {
            public boolean holds() {
                return read("results.txt").indexOf("endm=y") >= 0 && GameData.canvas.currentScreen == 19
                        && "Battles".equals(field("header"));
            }
        });
        // level; score; kills; deaths; time; best time; lives; light, medium, heavy, boss destroyed;
        // health, ammo, shield picked up; shots fired, hit; bonuses
        String posted = read("results.txt");
        String[] results = posted.substring(posted.indexOf('\t') + 1).trim().split(";");
        assertEquals("3", results[2]);
        assertTrue(Integer.parseInt(results[4]) >= 12); // ticks played: at least the 500 ms above
        assertEquals("2", results[7]);
        assertEquals("1", results[8]);
        assertEquals("3", results[15]);
    }

    /** The rightmost x at which the selected row of the online menu shows text, over a few frames. */
    private static int selectedRowTextEnd() {
        int width = GameData.canvas.getWidth();
        int[] row = new int[width * GameData.lineHeight];
        int end = 0;
        for (int frame = 0; frame < 5; frame++) {
            Emulator.pause(100);
            Emulator.display().getRGB(row, 0, width, 0, GameData.canvas.cursorY, width, GameData.lineHeight);
            for (int i = 0; i < row.length; i++) {
                if ((row[i] >> 8 & 0xFF) > 120 && i % width < width - 5) { // the text's colours; not the scroll bar
                    end = Math.max(end, i % width);
                }
            }
        }
        return end;
    }

    /** "Our games": the guest request (sec=2...&a=1&m=97) and its list; Back returns to the main menu. */
    @Test
    public void b_ourGames() {
        choose("Back|0|1|0");
        awaitField("header", "Tanks online");
        backToStartMenu();
        while (GameData.canvas.selectedIndex != 6) {
            Emulator.press(DOWN); // the start menu's Back
        }
        Emulator.press(FIRE);
        awaitScreen(0);
        while (GameData.canvas.selectedIndex != 5) {
            Emulator.press(DOWN);
        }
        Emulator.press(FIRE);
        awaitScreen(19);
        awaitField("header", "Our games");
        choose("Back|-1|-1");
        awaitScreen(0);
    }

    /** With the stand-in stopped: "Our games" falls back to the main menu, a login says the connection failed. */
    @Test
    public void c_connectionFailed() {
        server.stop();
        Emulator.press(FIRE); // "Our games" is still selected
        awaitScreen(18);
        awaitScreen(0);
        openForm(0);
        Emulator.press(RIGHT_SOFT);
        awaitField("loginStatus", "^A " + GameData.msgConnectionFailed);
    }

    /**
     * Reply branches, with the stand-in started again: chkupd "1" for an older version (the flag
     * on) and "2-N" for a withdrawn one (N | 0x80 in options 20); auth "userok" when registering (the login is taken) and "nouser" when logging in.
     */
    @Test
    public void e_updateCheckAndLoginReplies() throws Exception {
        restartServer(state);
        version("0.5");
        Emulator.press(RIGHT_SOFT); // c left the stored account's form open
        awaitScreen(19);
        awaitUpdateCheck();
        assertTrue(GameData.serverFlag && GameData.loadBoolOption("options", 19, false));

        version("0.9");
        backToStartMenu();
        openForm(0);
        Emulator.press(RIGHT_SOFT);
        awaitScreen(19);
        awaitUpdateCheck();
        assertTrue(!GameData.serverFlag && !GameData.loadBoolOption("options", 19, true));
        assertEquals(38 | 0x80, GameData.loadIntOption("options", 20, 36));

        backToStartMenu();
        openForm(1); // register a login that exists
        typeField("typo");
        typeField("ripe");
        Emulator.press(RIGHT_SOFT);
        awaitField("loginStatus", "^A " + GameData.msgUserOk);
        assertEquals(21, GameData.canvas.currentScreen);

        Emulator.press(LEFT_SOFT);
        awaitScreen(22);
        restartServer(new File(state.getPath() + "-new")); // it does not know the stored login
        Emulator.press(FIRE); // log in
        awaitScreen(21);
        Emulator.press(RIGHT_SOFT);
        awaitField("loginStatus", "^A " + GameData.msgNoUser);
        assertEquals(21, GameData.canvas.currentScreen);

        Emulator.press(DOWN);
        Emulator.press(DOWN); // the login form's last row: log out
        Emulator.press(FIRE);
        assertEquals(Boolean.FALSE, field("plainLogin")); // the register form
        assertEquals("", GameData.loadOptionObject("options", 18, null));
    }

    private static void restartServer(File stateDir) throws Exception {
        server.stop();
        server = new GameServer(new File("stubs/server/data"), stateDir);
        server.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** The game asks chkupd.php again, as a build of this version would at its next launch. */
    private static void version(String version) {
        GameData.version = version;
        GameData.updateChecked = false;
    }

    private static void awaitUpdateCheck() {
        Emulator.await("the update check", new Emulator.Condition() {
            public boolean holds() {
                return GameData.updateChecked;
            }
        });
    }

    /** From the main menu, or from the start menu with Online selected (back from the online menu). */
    private static void openForm(int account) {
        if (GameData.canvas.currentScreen == 0) {
            Emulator.press(FIRE); // Start -> screen 1, New game selected
            awaitScreen(1);
            Emulator.press(DOWN);
        }
        Emulator.press(FIRE); // Online
        awaitScreen(22);
        for (int i = 0; i < account; i++) {
            Emulator.press(DOWN);
        }
        Emulator.press(FIRE);
        awaitScreen(21);
    }

    private static void backToStartMenu() {
        choose("Back|-1|-1");
        awaitScreen(1);
    }

    /** Types a word of the keyboard's second row (qwertyuiop) into the focused field and ends it. */
    private static void typeField(String word) {
        String row = "qwertyuiop";
        Emulator.press(FIRE); // edit: the cursor starts on the "end" key
        Emulator.press(UP); // 'p'
        int at = 9;
        for (int i = 0; i < word.length(); i++) {
            int to = row.indexOf(word.charAt(i));
            for (; at != to; at = (at + 1) % 10) {
                Emulator.press(RIGHT);
            }
            Emulator.press(FIRE);
        }
        for (; at != 9; at = (at + 1) % 10) {
            Emulator.press(RIGHT);
        }
        Emulator.press(DOWN); // the "end" key
        Emulator.press(FIRE);
    }

    /** Moves the online menu's selection to the item and selects it. */
    private static void choose(final String item) {
        awaitLong("the item " + item, new Emulator.Condition() {
            public boolean holds() {
                if (Boolean.TRUE.equals(field("busy"))) {
                    return false; // back from a level: the results are still being posted
                }
                String[] items = (String[]) field("currentItems");
                if (!item.equals(items[GameData.canvas.selectedIndex])) {
                    Emulator.press(DOWN);
                    return false;
                }
                return field("session") == null;
            }
        });
        Emulator.press(FIRE);
    }

    private static void awaitScreen(final int screen) {
        awaitLong("screen " + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.currentScreen == screen;
            }
        });
    }

    private static void awaitField(final String name, final Object value) {
        Emulator.await(name + " = " + value, new Emulator.Condition() {
            public boolean holds() {
                Object v = field(name);
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    /** Waits up to 30 s (the results POST is followed by the game's 10-s pause). */
    private static void awaitLong(String what, Emulator.Condition condition) {
        for (int i = 0; i < 3; i++) {
            try {
                Emulator.await(what, condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    static Object field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(GameData.canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String read(String name) {
        try {
            File file = new File(state, name);
            byte[] b = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(b);
            in.close();
            return new String(b, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
