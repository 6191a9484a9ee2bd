import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** The next level won, its workshop: an upgrade at its cap is refused; a chip is paid with chips. */
    @Test
    public void b_capsAndChipsPaidWithChips() {
        GameData.armorLevel = 4; // the cap while upgrades[5] is below 3
        GameData.upgrades[5] = 1;
        GameData.upgrades[1] = 0; // chip: 5 chips at level 0, 7 at level 1
        synchronized (GameData.clock) { // the player's shots destroy every enemy
            for (int i = 0; i < GameData.enemies.size(); i++) {
                ((Enemy) GameData.enemies.elementAt(i)).takeHit(100, GameData.clock.player, 0, 0);
            }
        }
        awaitState(4);
        choose(0, 1); // the summary's workshop
        press(FIRE);
        awaitShop(1, 0);
        GameData.money = 1000;
        GameData.supplies = 5;
        toRow(26); // armor
        press(RIGHT);
        assertEquals(4, GameData.armorLevel);
        assertEquals(1000, GameData.money);

        toRow(42); // chip
        press(RIGHT);
        assertEquals(1, GameData.upgrades[1]);
        assertEquals(0, GameData.supplies);
        assertEquals(1000, GameData.money);
        press(RIGHT); // no chips left: refused
        assertEquals(1, GameData.upgrades[1]);
        GameData.upgrades[1] = 8; // the last level
        GameData.supplies = 100;
        press(RIGHT);
        assertEquals(8, GameData.upgrades[1]);
        assertEquals(100, GameData.supplies);
    }
}
