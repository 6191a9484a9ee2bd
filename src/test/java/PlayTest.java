import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Playing a level (jobs 6, 7, 8): Training, a new game through the menus (driving, walls, bombs,
 * flame, airstrike, bonuses, pause), the menu between two levels, and a lost level played again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startMidlet() {
        Emulator.start();
        // the first-run notice, then the ad it offers is skipped with the back key
        awaitState(3, 666);
        Emulator.press(-5);
        for (int i = 0; i < 30 && !GameData.midlet.iaActive; i++) {
            Emulator.pause(100);
        }
        Emulator.press(GameData.keyBack);
        Emulator.await("the main menu", new Emulator.Condition() {
            public boolean holds() {
                return GameData.canvas.currentScreen == 0 && !GameData.midlet.iaActive && GameData.clock != null;
            }
        });
    }

    private static void hold(int keyCode, long ms) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Emulator.pause(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Emulator.pause(100);
    }

    private static void awaitState(final int state, final int screen) {
        Emulator.await("state " + state + " screen " + screen, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == state && (state != 3 || GameData.canvas.currentScreen == screen);
            }
        });
    }

    private static void select(final int screen, int index) {
        awaitState(3, screen);
        for (int i = 0; i < 10 && GameData.canvas.selectedIndex != index; i++) {
            Emulator.press(GameData.canvas.selectedIndex < index ? -2 : -1);
        }
        assertEquals(index, GameData.canvas.selectedIndex);
        Emulator.press(-5);
    }

    @Test
    public void a_trainingRunsALevelAndEndsInTheMainMenu() {
        select(0, 0); // Start
        select(1, 5); // Training
        awaitState(2, 0);
        assertEquals(8, GameData.mapRows);
        // all enemies destroyed: Training goes back to the menus
        synchronized (GameData.clock) {
            while (GameData.enemies.size() > 0) {
                ((Enemy) GameData.enemies.elementAt(0)).takeHit(100, null, 0, 0);
                GameData.enemies.removeElementAt(0);
            }
        }
        awaitState(3, 0);
    }

    @Test
    public void b_newGamePlaysPausesAndEndsOnTheBetweenLevelScreen() {
        GameData.money = 77;
        select(0, 0); // Start
        select(1, 1); // New game
        awaitState(3, 11); // briefing
        assertEquals(0, GameData.money); // progress starts again
        Emulator.press(-5);
        awaitState(2, 0);
        assertNull(GameData.canvas.gameThread); // the menu loop ended, so the menus start a new one
        final Player2 player = GameData.clock.player;
        assertEquals(16, GameData.mapRows);

        // RIGHT held: the tank turns and drives along row 1 until the brick at (7,1) stops it
        hold(-4, 2600);
        Emulator.await("the tank at the brick", new Emulator.Condition() {
            public boolean holds() {
                return player.x == 120 && player.state == 0;
            }
        });
        // FIRE lays a bomb; the tank drives back out of its reach; the blast breaks the brick
        Emulator.press(-5);
        hold(-3, 2000);
        Emulator.await("the brick broken", new Emulator.Condition() {
            public boolean holds() {
                return GameData.walls.getCell(7, 1) == 0;
            }
        });
        assertEquals(1, player.shotsFired);
        assertEquals(9, GameData.walls.getCell(6, 0)); // the border in reach stays
        assertFalse(player.dead);
        // a bonus under the tank is picked up: the coins go up in the HUD and the purse
        final int coins = player.coins;
        final int money = GameData.money;
        synchronized (GameData.clock) {
            Creature.create(player.x / 20, player.y / 20, 0);
        }
        Emulator.await("the bonus picked up", new Emulator.Condition() {
            public boolean holds() {
                return player.coins == coins + 1 && GameData.money == money + 1;
            }
        });

        // the back (soft) key opens the pause menu; Continue goes on with the level
        Emulator.press(-6);
        awaitState(3, 8);
        assertTrue(GameData.clock.paused);
        select(8, 0);
        awaitState(2, 0);
        assertFalse(GameData.clock.paused);

        // 3 steps the weapon on past the bombs: the flame burns on the tank's tile, then the
        // airstrike sends a missile
        for (int i = 0; i < 3; i++) {
            Emulator.press('3');
        }
        Emulator.press(-5);
        Emulator.press('3');
        Emulator.press(-5);
        Emulator.await("a flame and a missile", new Emulator.Condition() {
            public boolean holds() {
                return Flame.flames.size() == 1 && GameData.clock.activeMissile != null;
            }
        });

        Emulator.winLevel(); // every enemy destroyed: the level's summary on the between-level screen
    }

    @Test
    public void c_theMenuFromTheSummaryContinuesIntoTheNextLevel() {
        final int enemies = GameData.enemies.size(); // level two, loaded behind the summary
        assertTrue(enemies > 0);
        Emulator.shopKey(0, 2, -5); // to the menu: "End game?"
        select(10, 1); // No: the pause menu
        select(8, 0); // Continue
        awaitState(2, 0);
        Emulator.pause(1000); // 25 ticks: the level runs, it is not ended at once
        assertEquals(2, GameData.gameState);
        assertEquals(1, GameData.clock.currentLevel);
        assertEquals(enemies, GameData.enemies.size());
        assertFalse(GameData.clock.player.dead);
    }

    @Test
    public void d_aLostLevelCostsALifeAndIsPlayedAgain() {
        final int level = GameData.clock.currentLevel;
        int lives = GameData.extraLives;
        int enemies = GameData.enemies.size();
        synchronized (GameData.clock) {
            ((Enemy) GameData.enemies.elementAt(0)).takeHit(100, null, 0, 0);
            GameData.clock.player.takeHit(100);
        }
        // the same level again, built anew, behind its briefing
        Emulator.shopKey(2, 0, -5);
        awaitState(2, 0);
        assertEquals(lives - 1, GameData.extraLives);
        assertEquals(level, GameData.clock.currentLevel);
        assertEquals(enemies, GameData.enemies.size());
        assertFalse(GameData.clock.player.dead);
    }
}
