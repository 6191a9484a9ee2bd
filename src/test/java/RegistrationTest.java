import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Registration (job 14): switch country, the registration SMS (billing stand-in: sent, never paid),
 * the purchase of screen 23, key entry in CodeEntry and the branches of its key check. No key is
 * made: every key typed here is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {
    private static final int FIRE = -5, BACK = -6, SELECT = -7;
    private static final String TABLE = "Russia|1121|30 rub|TANKS [CODE];Ukraine|4161|10 grn|TANKS [CODE];";

    @BeforeClass
    public static void startMidlet() {
        Emulator.start();
        Emulator.await("the menus", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.clock != null && GameData.canvas.currentItems != null;
            }
        });
        if (GameData.canvas.currentScreen == 666) {
            Emulator.press(FIRE); // the first-run notice; its start ad is skipped
            Emulator.press(BACK);
        }
        Emulator.await("the main menu", new Emulator.Condition() {
            public boolean holds() {
                return !GameData.midlet.iaActive && GameData.canvas.currentScreen == 0;
            }
        });
        Emulator.pause(500);
    }

    /** The registration menu (9) with entry `index` chosen, as the slot list leads to it. */
    private static void choose(int index) {
        GameCanvas canvas = GameData.canvas;
        Emulator.pause(800); // the panel of the last choice has slid in
        canvas.currentScreen = 9;
        canvas.currentItems = canvas.helpLabels;
        canvas.selectedIndex = index;
        Emulator.pause(100);
        canvas.selectedIndex = index; // a paint re-selects entry 0 once after a switch
        Emulator.press(FIRE);
    }

    static Object canvasField(String name) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(GameData.canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void assertUnregistered() {
        assertFalse(GameData.codeAccepted);
        assertEquals(0, GameData.loadIntOption("temp", 2, 0));
    }

    @Test
    public void a_switchCountryChangesNumberAndPrice() {
        GameData.numbersData = TABLE; // as "Update numbers" stores it
        choose(3);
        assertTrue(GameData.countrySwitched);
        assertEquals("4161", GameData.smsTarget);
        assertEquals("4161", GameData.offerNumber);
        assertEquals("10 grn", GameData.offerPrice);
        choose(3); // wraps to the first row
        assertEquals("1121", GameData.smsTarget);
        assertEquals("30 rub", PlayerProfile.getName());
        // without a numbers table nothing changes
        GameData.numbersData = null;
        choose(3);
        assertFalse(GameData.countrySwitched);
        assertEquals("1121", GameData.smsTarget);
    }

    @Test
    public void b_registrationSmsIsSentAndNeverPaid() {
        GameData.savedCode = 812634567;
        choose(1);
        Emulator.await("the SMS sent", new Emulator.Condition() {
            public boolean holds() {
                return org.microemu.cldc.sms.Connection.sent.contains("1121: TANKS 812634567");
            }
        });
        assertFalse(SmsHandler.hasError);
        Emulator.pause(300);
        assertUnregistered();

        // the purchase of screen 23 (-> 30) goes out as the same SMS and ends with no key
        GameData.canvas.currentScreen = 23;
        GameData.canvas.currentItems = GameData.canvas.startLabels;
        GameData.canvas.selectedIndex = 0;
        Emulator.press(FIRE);
        Emulator.await("the purchase ended", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.menuCursor == 30 && !PlayerProfile.isActive && Boolean.FALSE.equals(canvasField("choiceMade"));
            }
        });
        assertEquals(2, org.microemu.cldc.sms.Connection.sent.size());
        assertEquals(GameData.textCodeRejected, canvasField("statusMessage"));
        assertEquals(Boolean.FALSE, canvasField("loadComplete"));
        assertUnregistered();
    }

    @Test
    public void c_aWrongKeyIsRefusedAndAnEmptyEntryCloses() {
        choose(2);
        assertEquals(5, GameData.gameState);
        assertNotNull(GameData.codeEntry);
        String key = "123456789";
        for (int i = 0; i < key.length(); i++) {
            Emulator.press(key.charAt(i));
        }
        assertEquals("12345678", GameData.codeEntry.input); // at most eight digits
        Emulator.press(-8); // delete
        assertEquals("1234567", GameData.codeEntry.input);
        Emulator.press('8');
        Emulator.press(SELECT); // submit
        assertEquals(5, GameData.gameState); // the refusal is shown
        Emulator.press(SELECT);
        assertEquals(3, GameData.gameState);
        assertUnregistered();

        // an empty entry closes the screen without a check
        choose(2);
        assertEquals(5, GameData.gameState);
        Emulator.press(-11);
        assertEquals(3, GameData.gameState);
        assertUnregistered();
    }

    /** Types a key into a fresh CodeEntry and submits it; true when the result (step 2) is the refusal. */
    private static boolean refused(boolean shortCode, String key) throws Exception {
        CodeEntry entry = new CodeEntry(true, shortCode);
        GameData.codeEntry = entry;
        GameData.gameState = 5;
        for (int i = 0; i < key.length(); i++) {
            entry.onKey(key.charAt(i));
        }
        entry.onKey(SELECT);
        java.lang.reflect.Field step = CodeEntry.class.getDeclaredField("step");
        step.setAccessible(true);
        return step.getInt(entry) == 2;
    }

    @Test
    public void d_keyCheckBranches() throws Exception {
        // another key scheme than the device-code one: every key is refused
        GameData.platform = 0;
        assertTrue(refused(false, "10000000"));
        // device-code scheme without IMEI and without a stored device code
        GameData.platform = 3;
        assertTrue(refused(false, "10000000"));
        assertEquals(0, GameData.loadIntOption("temp", 1, 0));
        // with an IMEI the device code is made and kept; a wrong key is still refused
        System.setProperty("imei", "35-000000-1234567");
        assertTrue(refused(false, "10000000"));
        assertEquals(812634567, GameData.loadIntOption("temp", 1, 0));
        System.clearProperty("imei");
        // short-code mode: five digits, refused while temp record 3 holds no codes
        assertTrue(refused(true, "123456"));
        assertEquals("12345", GameData.codeEntry.input);
        assertUnregistered();
    }

    /** "Update numbers" (job 13) asks getnumbersdat.php (the game-server stand-in) and keeps the table in numbersdat. */
    @Test
    public void e_updateNumbersStoresTheTable() throws Exception {
        server.GameServer stand = new server.GameServer(new java.io.File("stubs/server/data"), new java.io.File("target/reg-state"));
        stand.start(0);
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stand.port()));
            GameData.gameState = 3; // d left a CodeEntry as the current screen
            choose(0);
            assertEquals(25, GameData.canvas.menuCursor);
            Emulator.await("the numbers table", new Emulator.Condition() {
                public boolean holds() {
                    return GameData.numbersState == 1;
                }
            });
        } finally {
            stand.stop();
        }
        assertTrue(GameData.numbersData.startsWith("\u0420\u043e\u0441\u0441\u0438\u044f|1121|"));
        assertEquals(GameData.numbersData, GameData.loadOptionObject("numbersdat", 1, null));
    }
}
