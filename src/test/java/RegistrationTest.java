import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import server.GameServer;

/**
 * Registration (jobs 13, 14) with the game-server stand-in: the country list (16) is the numbers
 * table's rows, a chosen country leads to the registration menu (9), whose SMS goes to that
 * country's number through the billing stand-in (sent, never paid); Switch country, Update numbers
 * and key entry; the workshop's paid offers take the chosen country's number and price. No key is
 * made: every key typed here is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {
    private static final int FIRE = -5, BACK = -6, SELECT = -7;
    private static GameServer server;

    @BeforeClass
    public static void startMidlet() throws Exception {
        server = new GameServer(new File("stubs/server/data"), new File("target/registration-state"));
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Emulator.start();
        Emulator.awaitScreen(666);
        Emulator.press(FIRE); // the first-run notice; its start ad is skipped
        Emulator.await("the start ad", new Emulator.Condition() {
            public boolean holds() {
                return GameData.midlet.iaActive;
            }
        });
        Emulator.press(BACK);
        Emulator.awaitScreen(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void awaitSms(final String text) {
        Emulator.await("the SMS " + text, new Emulator.Condition() {
            public boolean holds() {
                return Connection.sent.contains(text);
            }
        });
        Emulator.pause(300);
        assertFalse(GameData.codeAccepted);
        assertEquals(0, GameData.loadIntOption("temp", 2, 0));
    }

    @Test
    public void a_countryListSmsAndSwitchCountry() {
        Emulator.select(0, 1); // Registration: no country yet, the table is asked for and listed
        Emulator.await("the country list", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.currentScreen == 16 && GameData.canvas.currentItems.length == 6;
            }
        });
        // four rows pass their check pair; the fifth (a stale pair) is not offered
        assertEquals("\u0420\u043e\u0441\u0441\u0438\u044f", GameData.canvas.currentItems[0]);
        assertEquals("\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d", GameData.canvas.currentItems[3]);
        assertEquals(GameData.numbersData, GameData.loadOptionObject("numbersdat", 1, null));

        Emulator.select(16, 1); // Ukraine
        Emulator.select(9, 1); // Registration by SMS
        awaitSms("4161: TANKS " + GameData.savedCode);

        Emulator.select(9, 3); // Switch country: the list again, another country
        Emulator.select(16, 2); // Belarus
        Emulator.select(9, 1);
        awaitSms("3336: TANKS " + GameData.savedCode);
        assertEquals(2, Connection.sent.size());
    }

    @Test
    public void b_updateNumbersRebuildsTheCountryList() {
        Emulator.select(9, 0); // Update numbers
        Emulator.awaitScreen(25);
        Emulator.press(FIRE);
        Emulator.awaitScreen(16); // the list of the stored table, no country chosen
        assertEquals(6, GameData.canvas.currentItems.length);
        assertEquals(-1, GameData.savedSlot);
        Emulator.select(16, 0); // Russia
        Emulator.awaitScreen(9);
    }

    @Test
    public void c_aWrongKeyIsRefusedAndAnEmptyEntryCloses() {
        Emulator.select(9, 2); // Enter key
        assertEquals(5, GameData.gameState);
        String key = "123456789";
        for (int i = 0; i < key.length(); i++) {
            Emulator.press(key.charAt(i));
        }
        assertEquals("12345678", GameData.codeEntry.input); // at most eight digits
        Emulator.press(-8); // delete
        assertEquals("1234567", GameData.codeEntry.input);
        Emulator.press('8');
        Emulator.press(SELECT); // submit
        assertEquals(5, GameData.gameState); // the refusal is shown: it names the key
        assertEquals("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043b\u044e\u0447", GameData.keyRejectedText);
        Emulator.press(SELECT);
        assertEquals(3, GameData.gameState);
        assertFalse(GameData.codeAccepted);

        Emulator.select(9, 2); // an empty entry closes the screen without a check
        assertEquals(5, GameData.gameState);
        Emulator.press(-11);
        assertEquals(3, GameData.gameState);
        assertEquals(0, GameData.loadIntOption("temp", 2, 0));
    }

    @Test
    public void d_workshopOffersTakeTheChosenCountry() {
        Emulator.select(9, 4); // Back
        Emulator.select(0, 0); // Start
        Emulator.select(1, 1); // New game
        Emulator.awaitScreen(11);
        Emulator.press(FIRE); // the briefing: the level runs
        Emulator.await("the level", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 2;
            }
        });
        Emulator.winLevel();
        Emulator.shopKey(0, 1, FIRE); // the workshop
        Emulator.shopKey(1, 0, FIRE); // the first paid offer: the chosen country's number and price
        Emulator.awaitShop(3);
        assertTrue(GameData.amountOfferText.endsWith("SMS \u043d\u0430 1121, 30 \u0440\u0443\u0431."));
        Emulator.shopKey(3, 1, FIRE); // another country
        Emulator.shopKey(8, 3, FIRE); // Kazakhstan
        Emulator.awaitShop(3);
        assertTrue(GameData.amountOfferText.endsWith("SMS \u043d\u0430 7122, 200 \u0442\u0433."));
    }
}
