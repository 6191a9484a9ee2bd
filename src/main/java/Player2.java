import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Player2 - the player's tank. A Mover on the 20-pixel grid:
 * the loop passes the direction keys to requestTurn and FIRE to fire(). It also carries the
 * level's counters that the result report and the downloaded-level header use.
 */
public class Player2 extends Mover {

    // totals over the whole game
    public static int totalCoins = 0;
    public static int totalStars = 0;
    public static int lastColorSet = 0;
    public static int lastLayoutMode = 0;

    // weapon and upgrades
    public int weapon = 12;             // Bomb.create kind 12-14 (timed bombs), 15 flame, 16 airstrike
    public boolean laysArmed = false;   // bombs are laid armed (mines stay visible)
    public char[] upgrades;             // GameData.upgrades (or defaultStats): [2] bomb size, [8] range
    public boolean holding = true;      // no direction key held: stop at the next tile
    public boolean dead = false;
    public boolean friendly = true;     // the player's side (StartupLoader repairs friendly units)
    private boolean fireWasHeld = false;

    // pet creature
    public boolean hasPet = false;
    public int creatureCount = 0;
    public int animation = 0;
    public Vector ownedCreatures = new Vector();
    public int idleTimer = 0;

    // health
    public int health = 5;
    public int maxHealth = 5;
    public int shield = 0;
    public int maxShield = 0;

    // progress and counters
    public int level = 1;
    public int coins = 0;
    public int adCoins = 0;         // the ad coins of the session (GameData.coins), set by tanksMidlet.iaClick
    public int lives = 3;
    public int money = 0;
    public int supplies = 0;
    public int extraLives = 0;
    public int score = 0;
    public int stars = 0;
    public int kills = 0;
    public int deaths = 0;
    public int playTime = 0;            // ticks (40 ms) the running level has run (Clock)
    public int bestTime = 0;
    public int destroyedLight = 0;
    public int destroyedMedium = 0;
    public int destroyedHeavy = 0;
    public int destroyedBoss = 0;
    public int pickedHealth = 0;
    public int pickedAmmo = 0;
    public int pickedShield = 0;
    public int shotsFired = 0;
    public int shotsHit = 0;
    public int bonusesUsed = 0;

    // settings from the downloaded-level header (GameCanvas reads it with the online level)
    public int colorSet = 0;
    public int soundSet = 0;
    public int layoutMode = 0;
    public int rowCount = 0;
    public int columnCount = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public char[] headerChars = new char[] { '\0' };
    public char[] footerChars = new char[] { '\0' };
    public int headerRows = 0;
    public int footerRows = 0;
    public int firstRow = 0;
    public int rowGap = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int spacing = 0;
    public int timeLimit = 0;
    public int moveLimit = 0;
    public int scoreTarget = 0;
    public int totalRows = 0;

    public Player2(Image image, int x, int y) {
        super(image, x, y, 0, 0, true, 20, 20, 4);
        setBaseSpeed(2);
        resetStats();
    }

    /** Joins the scene and the list of players (GameData.heroes). */
    protected void register() {
        super.register();
        if (GameData.heroes != null && !GameData.heroes.contains(this)) {
            GameData.heroes.addElement(this);
        }
    }

    protected void unregister() {
        super.unregister();
        if (GameData.heroes != null) {
            GameData.heroes.removeElement(this);
        }
    }

    /** Full health, no shield, no pet; the upgrade levels are read again. */
    public void resetStats() {
        refresh();
        health = maxHealth;
        shield = 0;
        dead = false;
        hasPet = false;
        creatureCount = 0;
        animation = 0;
        idleTimer = 0;
        ownedCreatures.removeAllElements();
    }

    /** Re-reads the upgrade levels and the workshop's max health; keeps health within maxHealth. */
    public void refresh() {
        upgrades = GameData.upgrades != null ? GameData.upgrades : GameData.defaultStats;
        maxHealth = 5 + GameData.heavyArmorLevel + GameData.armorLevel + (upgrades[0] >= '\u0001' ? 2 : 0);
        if (health > maxHealth) health = maxHealth;
    }

    /** Drops the held input before the level is left for the workshop. */
    public void clear() {
        holding = true;
        queuedDirection = -1;
        fireWasHeld = false;
    }

    public void setHealth(int value) {
        health = value;
    }

    /** Back to the level's start tile, standing, facing up. */
    public void resetPosition() {
        state = 0;
        queuedDirection = -1;
        lockTimer = 0;
        holding = true;
        setPosition(GameData.playerStartX * 20, GameData.playerStartY * 20);
        turnTo(2);
    }

    /** Puts the tank (back) into the current scene, alive and visible. */
    public void spawn() {
        dead = false;
        changed = false;
        setVisible(true);
        register();
        collidables.removeAllElements();
        if (GameData.walls != null) collidables.addElement(GameData.walls);
    }

    /**
     * Input of one tick: direction 0 down, 1 left, 2 up, 3 right, or -1 for none (the tank stops
     * at the next tile); a bomb is laid when fire goes down.
     */
    public void control(int direction, boolean fire) {
        if (dead) return;
        if (direction == -1) {
            holding = true;
        } else {
            holding = false;
            requestTurn(direction, false);
        }
        if (fire && !fireWasHeld) {
            fire();
        }
        fireWasHeld = fire;
    }

    /** Steps weapon through the timed bomb kinds 12 to 14, the flame (15) and the airstrike (16). */
    public void nextWeapon(int step) {
        weapon += step;
        if (weapon > 16) weapon = 12;
        if (weapon < 12) weapon = 16;
        GameData.weaponType = weapon;
    }

    /**
     * Lays a bomb of kind weapon on the tile under the tank; 15 sets the tile alight, 16 sends a
     * missile at the first enemy (one at a time, not while its cooldown runs).
     */
    public void fire() {
        if (dead) return;
        if (weapon == 15) {
            Flame.create(this, 0);
            shotsFired++;
        } else if (weapon == 16) {
            if (GameData.clock.activeMissile == null && GameData.clock.cooldown == 0 && GameData.enemies.size() > 0) {
                Actor target = (Actor) GameData.enemies.elementAt(0);
                GameData.clock.airstrikeActive = true;
                new Missile(GameData.missileImage, 0, target.x, target.y, 0, 50, this);
                shotsFired++;
            }
        } else if (Bomb.create(this, weapon) != null) {
            shotsFired++;
        }
    }

    /** Shield first, then health; at 0 health the tank is destroyed. */
    public void takeHit(int damage) {
        if (dead) return;
        if (shield > 0) {
            int absorbed = shield < damage ? shield : damage;
            shield -= absorbed;
            damage -= absorbed;
        }
        health -= damage;
        if (health <= 0) {
            health = 0;
            destroy();
        }
        GameData.hitPoints = health; // the workshop's HP (level-end bonus, repair)
    }

    /**
     * Destroyed by an explosion or by losing all health: leaves the scene (changed is set), and
     * the loop ends the level.
     */
    public void destroy() {
        if (dead) return;
        dead = true;
        deaths++;
        state = 0;
        Explosion.create(x, y, 2, 0, this);
        unregister();
    }

    /** The tank ran into another player's bomb (Bomb.onCollide): it takes the bomb's power. */
    public void hitByBomb(int power, Bomb bomb, int bombX, int bombY) {
        takeHit(power);
    }

    /** Ran into a wall: back to the tile it came from and stop. */
    protected void onCollide(int actorX, int actorY, Actor other, TiledLayer layer) {
        stopAtTile();
    }

    public void update() {
        if (dead) return;
        if (lockTimer > 0) lockTimer--;
        super.update();
        // walking into another player's bomb sets it off
        for (int t = 0; t < GameData.bombCount; t++) {
            Bomb b = GameData.bombs[t];
            if (b != null && b.owner != this && !b.timed && collidesWith(b, false)) {
                b.onCollide(x, y, this, null);
            }
        }
    }

    /** Level-header fields back to their defaults (GameCanvas, first pass over the header). */
    public void reset() {
        layoutMode = 0;
        rowCount = 0;
        columnCount = 0;
        cellWidth = 0;
        cellHeight = 0;
        headerChars = new char[] { '\0' };
        footerChars = new char[] { '\0' };
        headerRows = 0;
        footerRows = 0;
        firstRow = 0;
        rowGap = 0;
        offsetX = 0;
        offsetY = 0;
        spacing = 0;
        timeLimit = 0;
        moveLimit = 0;
        scoreTarget = 0;
        totalRows = 0;
    }

    /** Keeps the visible rows inside totalRows after the header was applied. */
    public void relayout() {
        if (firstRow < 0) firstRow = 0;
        if (rowCount > totalRows) rowCount = totalRows;
    }
}
