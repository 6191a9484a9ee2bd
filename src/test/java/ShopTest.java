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
        Emulator.awaitScreen(666);
        Emulator.press(FIRE); // the first-run notice, then its ad is skipped
        Emulator.await("the start ad", new Emulator.Condition() {
            public boolean holds() {
                return GameData.midlet.iaActive;
            }
        });
        Emulator.press(GameData.keyBack);
        Emulator.select(0, 0); // Start
        Emulator.select(1, 1); // New game
        Emulator.awaitScreen(11);
        Emulator.press(FIRE); // the briefing starts level one
        awaitState(2);
    }

    private static void awaitState(final int state) {
        Emulator.await("game state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == state;
            }
        });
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

    /** A won level's summary, its workshop: a buy, a refused buy, the briefing, the next level. */
    @Test
    public void a_levelEndShopAndNextLevel() {
        final int level = GameData.clock.currentLevel;
        Emulator.winLevel();
        Emulator.shopKey(0, 1, FIRE); // the summary's second option: the workshop
        Emulator.awaitShop(1);
        GameData.money = 400;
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
        Emulator.shopKey(2, 0, FIRE); // its first option starts the next level
        awaitState(2);
        assertEquals(level + 1, GameData.clock.currentLevel);
    }

    /** The next level won, its workshop: an upgrade at its cap is refused; a chip is paid with chips. */
    @Test
    public void b_capsAndChipsPaidWithChips() {
        GameData.armorLevel = 4; // the cap while upgrades[5] is below 3
        GameData.upgrades[5] = 1;
        GameData.upgrades[1] = 0; // chip: 5 chips at level 0, 7 at level 1
        Emulator.winLevel();
        Emulator.shopKey(0, 1, FIRE); // the summary's workshop
        Emulator.awaitShop(1);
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
