import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 9: the between-level screen (StartupLoader in state 4): summary, workshop, briefing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static void startLevelOne() {
        Emulator.start();
        Emulator.await("the first screen", new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.clock != null;
            }
        });
        if (GameData.canvas.currentScreen == 666) {
            Emulator.press(FIRE); // the first-run notice
        }
        // a new game's first level, started as New game and its briefing start it
        assertTrue(GameData.loadGame(0, null));
        GameData.clock.load(false, true, false, true, 0);
        awaitState(2);
    }

    private static void awaitState(final int state) {
        Emulator.await("game state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == state;
            }
        });
    }

    private static void awaitShop(final int state, final int selected) {
        Emulator.await("shop state " + state + ", option " + selected, new Emulator.Condition() {
            public boolean holds() {
                return GameData.shopScreen.state == state && GameData.shopScreen.selectedIndex == selected;
            }
        });
    }

    /** Waits for the screen, then DOWN (which first scrolls a long text) until the option is selected. */
    private static void choose(final int state, int option) {
        Emulator.await("shop state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.shopScreen.state == state;
            }
        });
        Emulator.pause(300);
        for (int i = 0; i < 80 && GameData.shopScreen.selectedIndex < option; i++) {
            press(DOWN);
        }
        awaitShop(state, option);
    }

    /** A key press as the user makes it: an ad shown over the screen is skipped first. */
    private static void press(int key) {
        if (GameData.midlet.iaActive) {
            Emulator.press(GameData.keyBack);
        }
        Emulator.press(key);
    }

    private static void toRow(int row) {
        for (int i = 0; i < 80 && GameData.shopScreen.selectedIndex != row; i++) {
            press(GameData.shopScreen.selectedIndex < row ? DOWN : UP);
        }
        assertEquals(row, GameData.shopScreen.selectedIndex);
    }

    private static int[] prices() throws Exception {
        Method update = StartupLoader.class.getDeclaredMethod("updatePrices", new Class[] { boolean.class });
        update.setAccessible(true);
        update.invoke(GameData.shopScreen, new Object[] { Boolean.TRUE });
        return (int[]) field("levelFlags").get(GameData.shopScreen);
    }

    private static Field field(String name) throws Exception {
        Field f = StartupLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Level end as Clock does it, summary, workshop: buy, a refused buy, briefing, next level. */
    @Test
    public void a_levelEndShopAndNextLevel() {
        final int level = GameData.clock.currentLevel;
        GameData.money = 400;
        GameData.clock.pause(false, false); // the level's loop stops, as at its end
        GameData.shopScreen.startLevel(level + 1, false, false, false); // Clock.endLevel, level won
        assertEquals(4, GameData.gameState);
        choose(0, 1); // the summary's second option: the workshop
        press(FIRE);
        awaitShop(1, 0);
        int money = GameData.money;
        toRow(34); // turret: 320 coins
        press(RIGHT);
        assertEquals(money - 320, GameData.money);
        assertEquals(1, GameData.equipment[20]);
        toRow(35); // turret upgrade: 150 coins, more than is left
        press(RIGHT);
        assertEquals(money - 320, GameData.money);
        assertEquals(1, GameData.equipment[20]);
        press(GameData.keyAccept); // OK: the briefing
        choose(2, 0);
        press(FIRE); // its first option starts the next level
        awaitState(2);
        assertEquals(level + 1, GameData.clock.currentLevel);
    }

    /** Pause -> Workshop: discounts, the cap of a level, chips bought with chips. */
    @Test
    public void b_pricesAndCaps() throws Exception {
        GameData.clock.pause(false, false); // the pause menu stopped the level
        GameData.shopScreen.startLevel(GameData.clock.currentLevel, true, false, false); // pause -> Workshop
        awaitShop(1, 0);
        GameData.score = 0;
        Clock.lastDiscountTime = Clock.currentTime; // no new discounts drawn
        int[] cells = (int[]) field("cellValues").get(GameData.shopScreen);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0;
        }
        GameData.armorLevel = 2;
        GameData.upgrades[5] = 1;
        assertEquals(190, prices()[26]); // 110 + 2 * 40
        cells[26] = 3; // 30% off: 133, rounded to 135
        cells[39] = 50; // 50 coins off 170
        int[] flags = prices();
        assertEquals(135, flags[26]);
        assertEquals(120, flags[39]);

        GameData.money = 1000;
        GameData.armorLevel = 4; // the cap below upgrades[5] = 3
        assertEquals(77777, prices()[26]);
        GameData.shopScreen.selectedIndex = 26;
        press(RIGHT);
        assertEquals(4, GameData.armorLevel);
        assertEquals(1000, GameData.money);

        GameData.supplies = 5;
        GameData.upgrades[1] = 0; // chip: 5 chips at level 0, 7 at level 1
        GameData.shopScreen.selectedIndex = 42;
        press(RIGHT);
        assertEquals(1, GameData.upgrades[1]);
        assertEquals(0, GameData.supplies);
        assertEquals(1000, GameData.money);
        press(RIGHT); // no chips left: refused
        assertEquals(1, GameData.upgrades[1]);
        GameData.upgrades[1] = 8; // the last level
        GameData.supplies = 100;
        assertEquals(77777, prices()[42]);
        press(RIGHT);
        assertEquals(8, GameData.upgrades[1]);
        assertEquals(100, GameData.supplies);
        assertTrue(GameData.shopScreen.state == 1);
    }
}
