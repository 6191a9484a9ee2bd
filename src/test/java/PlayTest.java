import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Playing a level (jobs 6, 7, 8): the rules first, on small maps built in the level file format
 * while the game stands on the main menu; then Training, a new game through the menus, and a
 * lost level played again.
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

    /** A level file: cols, rows, walls, decor (empty), object count, objects (kind, x, y, param). */
    private static byte[] level(int cols, int rows, int[] walls, int[] objects) {
        byte[] data = new byte[3 + 2 * cols * rows + objects.length];
        data[0] = (byte) cols;
        data[1] = (byte) rows;
        for (int i = 0; i < walls.length; i++) {
            data[2 + i] = (byte) walls[i];
        }
        data[2 + 2 * cols * rows] = (byte) (objects.length / 4);
        for (int i = 0; i < objects.length; i++) {
            data[3 + 2 * cols * rows + i] = (byte) objects[i];
        }
        return data;
    }

    private static final int[] ROOM = {
        9, 9, 9, 9, 9,
        9, 0, 1, 0, 9,
        9, 0, 0, 0, 9,
        9, 9, 9, 9, 9 };

    @Test
    public void a_levelFileBuildsTheMapAndItsObjects() {
        // player (1,2), a tough enemy (3,2), a bonus of kind 4 (3,1), a switch (1,1)
        assertTrue(GameData.loadLevel(0, level(5, 4, ROOM, new int[] { 0, 1, 2, 0, 1, 3, 2, 1, 2, 3, 1, 4, 3, 1, 1, 16 })));
        assertEquals(5, GameData.mapCols);
        assertEquals(4, GameData.mapRows);
        assertEquals(1, GameData.walls.getCell(2, 1));
        assertEquals(9, GameData.walls.getCell(4, 2));
        Player2 player = GameData.clock.player;
        assertEquals(20, player.x);
        assertEquals(40, player.y);
        assertEquals(1, GameData.enemies.size());
        assertEquals(6, ((Enemy) GameData.enemies.elementAt(0)).health);
        assertEquals(4, ((Creature) GameData.creatureList.elementAt(0)).kind);
        assertNotNull(GameData.triggers[0]);
        assertEquals('d', GameData.triggerState[1]);
        // the tanks are drawn in front of the walls
        assertTrue(AppContext.findLayerIndex(GameData.layerManager, 4) < indexOf(GameData.walls));
        assertTrue(indexOf(player) < indexOf(GameData.walls));

        // a file cut short (no object count, or fewer objects than it counts) is refused; the
        // level that stands stays
        Object walls = GameData.walls;
        byte[] cut = level(5, 4, ROOM, new int[] { 0, 1, 2, 0 });
        byte[] noCount = new byte[cut.length - 5];
        System.arraycopy(cut, 0, noCount, 0, noCount.length);
        assertFalse(GameData.loadLevel(0, noCount));
        byte[] fewer = new byte[cut.length - 1];
        System.arraycopy(cut, 0, fewer, 0, fewer.length);
        assertFalse(GameData.loadLevel(0, fewer));
        assertSame(walls, GameData.walls);

        // the shipped files: Training has its own map; the campaign repeats after its last file
        assertTrue(GameData.loadLevel(-1, null));
        assertEquals(8, GameData.mapRows);
        assertTrue(GameData.loadLevel(GameData.LEVEL_FILES, null));
        assertEquals(16, GameData.mapRows);
        assertEquals(1, GameData.playerStartX);
    }

    private static int indexOf(javax.microedition.lcdui.game.Layer layer) {
        for (int i = 0; i < GameData.layerManager.getSize(); i++) {
            if (GameData.layerManager.getLayerAt(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    private static void drive(Player2 player, int direction, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.control(direction, false);
            player.update();
        }
    }

    @Test
    public void b_wallsStopTheTankAndEnemiesHurtIt() {
        assertTrue(GameData.loadLevel(0, level(5, 4, ROOM, new int[] { 0, 1, 2, 0 })));
        Player2 player = GameData.clock.player;
        // the first tick turns the tank, then it drives until the border stops it on tile 3
        drive(player, 3, 40);
        assertEquals(60, player.x);
        assertEquals(40, player.y);
        // up: one tile, then the border
        drive(player, 2, 40);
        assertEquals(20, player.y);
        // left from (3,1): the brick at (2,1) stops it at once
        drive(player, 1, 40);
        assertEquals(60, player.x);

        // an enemy on the tank's tile takes one hit point, then waits before the next
        int health = player.health;
        Enemy enemy = new Enemy(GameData.enemyImage, player.x, player.y, 3);
        enemy.update();
        enemy.update();
        assertEquals(health - 1, player.health);
        assertEquals(player.health, GameData.hitPoints);
    }

    /** Runs the explosions to their end, as the loop does. */
    private static void settle() {
        for (int i = 0; i < 200 && GameData.explosions.size() > 0; i++) {
            for (int k = GameData.explosions.size() - 1; k >= 0; k--) {
                Explosion e = (Explosion) GameData.explosions.elementAt(k);
                e.update();
                if (e.changed) {
                    GameData.explosions.removeElement(e);
                }
            }
        }
    }

    @Test
    public void c_aTimedBombBreaksBricksReinforcedAndWeakWallsNotSteel() {
        int[] walls = {
            9, 1, 9, 9, 9, 9, 9,
            9, 0, 0, 0, 0, 1, 9,
            9, 0, 0, 1, 0, 0, 9,
            9, 0, 9, 0, 11, 14, 9,
            9, 0, 0, 12, 0, 0, 9,
            9, 0, 0, 0, 0, 0, 9,
            9, 9, 9, 9, 9, 9, 9 };
        // player far off at (1,5); enemies at distance 1 and 3
        assertTrue(GameData.loadLevel(0, level(7, 7, walls, new int[] { 0, 1, 5, 0, 1, 3, 1, 1, 1, 5, 5, 0 })));
        Enemy near = (Enemy) GameData.enemies.elementAt(0);
        Enemy far = (Enemy) GameData.enemies.elementAt(1);
        Player2 player = GameData.clock.player;
        player.setPosition(60, 60);
        Bomb bomb = Bomb.create(player, 12);
        assertNotNull(bomb);
        assertEquals(null, Bomb.create(player, 12)); // one bomb per tile
        player.setPosition(20, 100);
        for (int i = 0; i < 100; i++) {
            bomb.tick();
        }
        settle();
        assertEquals(0, GameData.walls.getCell(3, 2)); // brick, distance 1
        assertEquals(0, GameData.walls.getCell(4, 3)); // reinforced: a timed bomb breaks it
        assertEquals(0, GameData.walls.getCell(5, 3)); // weak, distance 2
        assertEquals(9, GameData.walls.getCell(2, 3)); // steel
        assertEquals(12, GameData.walls.getCell(3, 4)); // steel
        assertEquals(1, GameData.walls.getCell(5, 1)); // brick out of reach (distance 4)
        assertTrue(near.changed); // destroyed
        assertEquals(0, near.health);
        assertEquals(far.maxHealth, far.health); // out of reach
        assertFalse(far.changed);
        assertFalse(player.dead);

        // the airstrike flies over the first enemy left and blows it up; neither the missile nor
        // its shadow (both 84 px wide) stays in the scene
        GameData.enemies.removeElement(near); // as the loop drops it
        player.setPosition(20, 20);
        player.weapon = 16;
        player.fire();
        for (int i = 0; i < 500 && GameData.clock.activeMissile != null; i++) {
            GameData.clock.activeMissile.update();
        }
        settle();
        assertTrue(far.changed);
        assertFalse(player.dead);
        for (int i = 0; i < GameData.layerManager.getSize(); i++) {
            assertTrue(GameData.layerManager.getLayerAt(i).getWidth() != 84);
        }

        // the border never breaks, not even a brick in it; a tank in reach is destroyed
        player.setPosition(20, 20);
        Bomb.explode(20, 20, 2, 19, 1, true, true, true, null);
        settle();
        assertEquals(1, GameData.walls.getCell(1, 0));
        assertTrue(player.dead);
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
    public void d_trainingRunsALevelAndEndsInTheMainMenu() {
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
    public void e_newGamePlaysPausesAndEndsOnTheBetweenLevelScreen() {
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

        // every enemy destroyed: the level is won, the between-level screen follows
        synchronized (GameData.clock) {
            for (int i = 0; i < GameData.enemies.size(); i++) {
                ((Enemy) GameData.enemies.elementAt(i)).takeHit(100, player, 0, 0);
            }
        }
        awaitState(4, 0);
        assertEquals(0, GameData.shopScreen.state); // the summary of the level
    }

    /** A key on the between-level screen: DOWN to the option first, an ad shown over it skipped. */
    private static void shopKey(final int state, int option, int keyCode) {
        Emulator.await("shop state " + state, new Emulator.Condition() {
            public boolean holds() {
                return GameData.gameState == 4 && GameData.shopScreen.state == state;
            }
        });
        for (int i = 0; i < 80 && (GameData.midlet.iaActive || GameData.shopScreen.selectedIndex < option); i++) {
            Emulator.press(GameData.midlet.iaActive ? GameData.keyBack : -2);
        }
        Emulator.press(keyCode);
    }

    @Test
    public void f_theMenuFromTheSummaryContinuesIntoTheNextLevel() {
        final int enemies = GameData.enemies.size(); // level two, loaded behind the summary
        assertTrue(enemies > 0);
        shopKey(0, 2, -5); // to the menu: "End game?"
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
    public void g_aLostLevelCostsALifeAndIsPlayedAgain() {
        final int level = GameData.clock.currentLevel;
        int lives = GameData.extraLives;
        int enemies = GameData.enemies.size();
        synchronized (GameData.clock) {
            ((Enemy) GameData.enemies.elementAt(0)).takeHit(100, null, 0, 0);
            GameData.clock.player.takeHit(100);
        }
        // the same level again, built anew, behind its briefing
        shopKey(2, 0, -5);
        awaitState(2, 0);
        assertEquals(lives - 1, GameData.extraLives);
        assertEquals(level, GameData.clock.currentLevel);
        assertEquals(enemies, GameData.enemies.size());
        assertFalse(GameData.clock.player.dead);
    }
}
