import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Clock - the session and level runner (GameData.clock).
 * GameData.loadLevel builds the scene of a level; start(...) runs it on this object's own thread,
 * one tick every FRAME_MS: input to the player, then every list of the level, the camera and a
 * repaint. The canvas paints state 2 with draw(g) and passes the state-2 keys to onKey and
 * keyReleased. A level is won when no enemy is left and lost when the player is destroyed; both
 * go on to the between-level screen (StartupLoader.startLevel). Training ends in the main menu.
 */
public final class Clock implements Runnable {

    /** options record 15, read at start-up; saveRequested asks the menu to write it back */
    public static int clockMode = 1;
    public static boolean saveRequested = false;
    /** set when the MIDlet is destroyed: the loop thread ends */
    public static boolean stopped = false;
    /** true while the loop thread runs */
    public static boolean running = false;
    /** frame counter, one step per tick of a running level */
    public static long ticks = 0L;
    /** ticks played over the whole session; the shop draws new discounts from it */
    public static long currentTime = 0L;
    public static long lastDiscountTime = 0L;
    /** the shop's "options" entry opened the settings (StartupLoader) */
    public static boolean fromMenu = false;
    /** the JAD check in the shop failed (StartupLoader) */
    public static boolean tampered = false;
    public static int scoreSeed = 0;
    public static int bonusSeed = 0;

    /** one tick = 40 ms (25 ticks a second) */
    private static final int FRAME_MS = 40;
    /** ticks shown after the last enemy or the player is destroyed, before the level ends */
    private static final int END_DELAY = 50;
    /** ticks between two random bonuses */
    private static final int BONUS_PERIOD = 375;

    /** the player's tank; created by GameData.loadLevel and kept from level to level */
    public Player2 player = null;
    public boolean paused = false;
    /** camera: top-left corner of the view in tenths of a pixel */
    public int scrollX = 0;
    public int scrollY = 0;
    /** index of the running level (-1 = training) */
    public int currentLevel = 0;
    /** StartupLoader sets it when it frees the images: init() loads them again */
    public boolean reloadNeeded = false;
    /** the bytes of a level sent by the server, or null */
    public byte[] levelData = null;
    /** screen shake: ticks left and its strength (Bomb) */
    public int shakeTime = 0;
    public int shakeStrength = 0;
    /** result of pickRandomTile() (Creature.spawnRandom) */
    public int tileX = 0;
    public int tileY = 0;
    /** triggers do not see the player (Trigger); effects are skipped (Popup) */
    public boolean hidden = false;
    public boolean effectsOff = false;
    /** airstrike (Missile): running, its cooldown, and the missile itself */
    public boolean airstrikeActive = false;
    public int cooldown = 0;
    public int cooldownReset = 0;
    public Missile activeMissile = null;
    /** the canvas size changed (GameCanvas.showScreen): the camera jumps to the player */
    public boolean layoutChanged = false;
    /** music of the running level = its index (GameCanvas: GameData.resolveIntroFile(introId)) */
    public int introId = 0;
    /** the settings screen opens InfoCanvas with '#' (GameCanvas) */
    public boolean infoEnabled = false;

    private boolean training = false;
    private Thread thread = null;
    /** held direction (0 down, 1 left, 2 up, 3 right) or -1; a FIRE press not yet handled */
    private int heldDirection = -1;
    private boolean firePending = false;
    /** ticks until the level ends (0 once it has ended: keys wait for the next screen), or -1 while it runs */
    private int endTimer = -1;
    private boolean won = false;

    public Clock() {
    }

    /** A level is loaded and can be continued. */
    public final boolean isRunning() {
        return player != null && !player.dead && GameData.layerManager != null && endTimer < 0;
    }

    /**
     * Starts a level. loaded: GameData.loadLevel has built level `level` already (new game,
     * briefing, online level); otherwise this is Training and its level is loaded here. The
     * callers pass resume = false and reset = true; online is true only for a level from the
     * online menu (GameCanvas), and the level's end then leads back there.
     */
    public final void start(boolean resume, boolean reset, boolean online, boolean loaded, int level) {
        thread = null;
        training = !loaded;
        GameData.onlineDataLoaded = online;
        if (!loaded) {
            level = -1;
            GameData.loadLevel(-1, null);
        }
        if (player == null) {
            return;
        }
        currentLevel = level;
        GameData.currentLevel = level; // the level the result report names
        introId = level;
        player.playTime = 0;
        if (reset) {
            player.resetStats();
            player.resetPosition();
            player.spawn();
        }
        heldDirection = -1;
        firePending = false;
        endTimer = -1;
        won = false;
        shakeTime = 0;
        airstrikeActive = false;
        layoutChanged = true;
        begin();
    }

    /**
     * A level sent by the server (GameCanvas: the bytes from the header's 0xFF terminator on): it
     * is built now and started by start(...). A leading 0xFF is skipped.
     */
    public final void loadLevel(byte[] data) {
        if (data.length > 0 && (data[0] & 0xFF) == 0xFF) {
            byte[] map = new byte[data.length - 1];
            System.arraycopy(data, 1, map, 0, map.length);
            data = map;
        }
        levelData = data;
        GameData.loadLevel(currentLevel, data);
    }

    /** Before going back to a paused level (workshop from the pause menu). */
    public final void init(boolean keep) {
        if (reloadNeeded || !keep) {
            loadImages();
            reloadNeeded = false;
        }
        heldDirection = -1;
        firePending = false;
    }

    /**
     * Runs (or resumes) the loaded level: canvas state 2 and the loop thread. After a level's end
     * the next level is loaded but not started: it starts from its start state.
     */
    public final void begin() {
        if (endTimer == 0) {
            start(false, true, GameData.onlineDataLoaded, !training, currentLevel);
            return;
        }
        paused = false;
        GameData.gameState = 2;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        GameData.canvas.repaint();
    }

    /**
     * Pauses the level. showMenu: the pause menu (screen 8) opens; otherwise the level only
     * stops (the MIDlet was hidden; PauseThread opens the menu when it is shown again).
     */
    public final void pause(boolean showMenu, boolean unused) {
        paused = true;
        thread = null;
        heldDirection = -1;
        firePending = false;
        if (showMenu) {
            GameData.gameState = 3;
            GameData.canvas.startScreen(true, false, false);
        }
    }

    /** The running game is given up (StartupLoader: the registration check failed). */
    public static void reset() {
        if (GameData.clock != null && GameData.clock.player != null) {
            GameData.clock.pause(false, false);
            GameData.clock.player.dead = true;
        }
    }

    /** The registration state changed (CodeEntry): the screen is drawn again. */
    public final void updateView(boolean unused) {
        if (GameData.canvas != null) {
            GameData.canvas.repaint();
        }
    }

    /** An ad is shown over the game (tanksMidlet.iaShowLevelAD): the level stops. */
    public final void showInterstitial(boolean showMenu, boolean stop) {
        if (stop) {
            paused = true;
            thread = null;
        }
    }

    public final void run() {
        running = true;
        Thread me = Thread.currentThread();
        while (thread == me && !stopped) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                if (!paused && player != null) {
                    try {
                        tick();
                    } catch (RuntimeException e) {
                        // a fault in one object must not stop the game
                        e.printStackTrace();
                    }
                }
            }
            if (thread != me) {
                break;
            }
            GameData.canvas.repaint();
            GameData.canvas.serviceRepaints();
            if (endTimer == 0) {
                endLevel();
                break;
            }
            long delay = FRAME_MS - (System.currentTimeMillis() - startTime);
            try {
                Thread.sleep(delay > 5 ? delay : 5);
            } catch (InterruptedException e) {
            }
        }
        if (thread == null) {
            running = false;
        }
    }

    /** One frame of the level. */
    private void tick() {
        ticks++;
        currentTime++;
        player.playTime++;

        // input: a held direction turns the tank, then drives it from tile to tile; with no
        // direction held it stops at the next tile
        player.control(heldDirection, firePending);
        firePending = false;

        player.update();
        Vector list = GameData.enemies;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                Enemy enemy = (Enemy) list.elementAt(i);
                enemy.update();
                if (enemy.changed) {
                    list.removeElement(enemy);
                }
            }
        }

        for (int t = 0; t < GameData.bombCount; t++) {
            if (GameData.bombs[t] != null) {
                GameData.bombs[t].tick();
            }
        }

        list = GameData.creatureList;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                Creature creature = (Creature) list.elementAt(i);
                creature.update();
                // the player drives over a bonus: it is picked up
                if (!creature.changed && !player.dead && creature.collidesWith(player, false)) {
                    creature.onHit(player);
                    GameData.awardCoins(1);
                    player.bonusesUsed++;
                    Player2.totalCoins++;
                }
                if (creature.changed) {
                    list.removeElement(creature);
                }
            }
        }

        list = GameData.explosions;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                Explosion explosion = (Explosion) list.elementAt(i);
                explosion.update();
                if (explosion.changed) {
                    list.removeElement(explosion);
                }
            }
        }

        list = Flame.flames;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                ((Flame) list.elementAt(i)).update();
            }
        }
        list = GameData.particles;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                ((Popup) list.elementAt(i)).update();
            }
        }
        list = Overlay.overlays;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                ((Overlay) list.elementAt(i)).animate();
            }
        }
        if (activeMissile != null) {
            activeMissile.update();
        }
        if (cooldown > 0) {
            cooldown--;
        }

        // a switch fires once when the player drives onto it
        for (int i = 0; i < GameData.triggers.length; i++) {
            Trigger trigger = GameData.triggers[i];
            if (trigger != null && trigger.toggled && trigger.findPlayer() != null) {
                GameData.fireTrigger(i);
            }
        }

        if (ticks % BONUS_PERIOD == 0L) {
            Creature.spawnRandom();
        }

        updateCamera();

        // end of the level: lost when the player is destroyed, won when no enemy is left
        if (endTimer > 0) {
            endTimer--;
        } else if (endTimer < 0) {
            if (player.dead) {
                won = false;
                endTimer = END_DELAY;
            } else if (GameData.enemies.size() == 0) {
                won = true;
                endTimer = END_DELAY;
            }
        }
    }

    /**
     * Won: the between-level screen with the next level (rewards, shop, briefing); lost: the same
     * level again (restart). Training goes back to the main menu.
     */
    private void endLevel() {
        thread = null;
        paused = true;
        heldDirection = -1;
        if (training) {
            GameData.gameState = 3;
            GameData.canvas.startScreen(false, false, false);
            return;
        }
        if (GameData.onlineDataLoaded) {
            // a level from the online menu: its results are posted on the way back there
            GameData.missionEnded = won;
            GameCanvas.buildResultReport(false);
            GameData.loginPending = true;
            GameData.gameState = 3;
            GameData.canvas.returnToOnlineMenu();
            return;
        }
        if (won) {
            GameData.midlet.iaShowLevelAD();
            GameData.shopScreen.startLevel(currentLevel + 1, false, false, false);
        } else {
            GameData.extraLives--; // a life is lost (the next won level clamps it at 0)
            GameData.shopScreen.startLevel(currentLevel, false, true, false);
        }
    }

    /** The camera moves a quarter of the way to the player each tick. */
    private void updateCamera() {
        int w = GameData.canvas.getWidth();
        int h = GameData.canvas.getHeight();
        int targetX = (player.x + 10 - w / 2) * 10;
        int targetY = (player.y + 10 - h / 2) * 10;
        if (layoutChanged) {
            layoutChanged = false;
            scrollX = targetX;
            scrollY = targetY;
        }
        scrollX += (targetX - scrollX) / 4;
        scrollY += (targetY - scrollY) / 4;
        // inside the map; a map smaller than the screen is centred
        int maxX = (GameData.mapCols * 20 - w) * 10;
        int maxY = (GameData.mapRows * 20 - h) * 10;
        if (maxX < 0) {
            scrollX = maxX / 2;
        } else if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxX) {
            scrollX = maxX;
        }
        if (maxY < 0) {
            scrollY = maxY / 2;
        } else if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > maxY) {
            scrollY = maxY;
        }
        if (shakeTime > 0) {
            shakeTime--;
        }
    }

    /** Paints the level (canvas state 2) and a status line. */
    public final synchronized void draw(Graphics g) {
        int w = GameData.canvas.getWidth();
        int h = GameData.canvas.getHeight();
        g.setColor(0x304020);
        g.fillRect(0, 0, w, h);
        LayerManager scene = GameData.layerManager;
        if (scene == null || player == null) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (shakeTime > 0) {
            int amplitude = shakeStrength / 5 + 1;
            dx = GameData.random(-amplitude, amplitude + 1);
            dy = GameData.random(-amplitude, amplitude + 1);
        }
        scene.setViewWindow(scrollX / 10 + dx, scrollY / 10 + dy, w, h);
        scene.paint(g, 0, 0);

        g.setColor(0);
        g.fillRect(0, 0, w, 14);
        g.setColor(0xFFFFFF);
        g.drawString((training ? "T" : "L" + (currentLevel + 1)) + " HP " + player.health + " $" + GameData.money
                + " x" + GameData.extraLives + " E" + GameData.enemies.size(), 2, 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A shop value (StartupLoader): the number at x, y; color 2 = greyed; percent adds "%".
     */
    public static void drawValue(int value, Graphics g, int x, int y, int color, boolean unused, boolean percent) {
        g.setColor(color == 2 ? 0x808080 : 0xFFFFFF);
        g.drawString(percent ? value + "%" : String.valueOf(value), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A key pressed in state 2: arrows or 2 4 6 8 drive, FIRE or 5 fires the weapon, 1 and 3
     * change it (bombs, flame, airstrike), a soft key or '*' opens the pause menu. While the level
     * is stopped (the screen turned, pause(false, false)) any key opens the pause menu.
     */
    public final void onKey(int keyCode) {
        if (paused) {
            if (endTimer < 0) {
                pause(true, false);
            }
            return;
        }
        if (keyCode == -6 || keyCode == -7 || keyCode == Canvas.KEY_STAR) {
            pause(true, false);
            return;
        }
        int action = gameAction(keyCode);
        int direction = directionOf(keyCode, action);
        if (direction != -1) {
            heldDirection = direction;
        } else if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            firePending = true;
        } else if (player != null && (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3)) {
            player.nextWeapon(keyCode == Canvas.KEY_NUM3 ? 1 : -1);
        }
    }

    /** A key released in state 2: the tank stops at the next tile. */
    public final void keyReleased(int keyCode) {
        int direction = directionOf(keyCode, gameAction(keyCode));
        if (direction != -1 && direction == heldDirection) {
            heldDirection = -1;
        }
    }

    /**
     * TouchControls' hook after a key it simulated for a touch (GameCanvas, state 2). That key
     * has already gone to onKey, so nothing is left to do here.
     */
    public final void handlePointer(int keyCode) {
    }

    private static int gameAction(int keyCode) {
        try {
            return GameData.canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int directionOf(int keyCode, int action) {
        if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            return 2;
        }
        if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            return 0;
        }
        if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            return 1;
        }
        if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            return 3;
        }
        return -1;
    }

    /** Picks a random empty tile inside the border into tileX/tileY (Creature.spawnRandom). */
    public final void pickRandomTile() {
        for (int tries = 0; tries < 50; tries++) {
            tileX = GameData.random(1, GameData.mapCols - 1);
            tileY = GameData.random(1, GameData.mapRows - 1);
            if (GameData.walls.getCell(tileX, tileY) == 0) {
                return;
            }
        }
    }

    /** The centre of a blast (Bomb.explode): grass there burns away. */
    public static void mark(int tileX, int tileY) {
        if (isDestructible(tileX, tileY) && GameData.decor.getCell(tileX, tileY) == 16) {
            GameData.decor.setCell(tileX, tileY, 0);
        }
    }

    /** Tiles inside the map border can be broken (Explosion); the border and outside cannot. */
    public static boolean isDestructible(int tileX, int tileY) {
        return tileX > 0 && tileY > 0 && tileX < GameData.mapCols - 1 && tileY < GameData.mapRows - 1;
    }

    /** Loads the images of the level objects that are not loaded yet. */
    public static void loadImages() {
        if (GameData.tileImage == null) {
            GameData.tileImage = loadImage("/tiles.png");
        }
        if (GameData.playerImage == null) {
            GameData.playerImage = loadImage("/player.png");
        }
        if (GameData.enemyImage == null) {
            GameData.enemyImage = loadImage("/enemy.png");
        }
        if (GameData.bombImage == null) {
            GameData.bombImage = loadImage("/bomb.png");
        }
        if (GameData.creatureImage == null) {
            GameData.creatureImage = loadImage("/creatures.png");
        }
        if (GameData.triggerImage == null) {
            GameData.triggerImage = loadImage("/trigger.png");
        }
        if (GameData.flameImage == null) {
            GameData.flameImage = loadImage("/flame.png");
        }
        if (GameData.smallBlast == null) {
            GameData.smallBlast = loadImage("/blast_small.png");
        }
        if (GameData.bigBlast == null) {
            GameData.bigBlast = loadImage("/blast_big.png");
        }
        if (GameData.missileImage == null) {
            GameData.missileImage = loadImage("/missile.png");
        }
    }

    private static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads a whole resource (a level file); null when it is missing. */
    public static byte[] readResource(String name) {
        InputStream in = null;
        try {
            in = Clock.class.getResourceAsStream(name);
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[1024];
            int len = 0;
            int n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                if (len == buf.length) {
                    byte[] bigger = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, bigger, 0, len);
                    buf = bigger;
                }
            }
            byte[] data = new byte[len];
            System.arraycopy(buf, 0, data, 0, len);
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
