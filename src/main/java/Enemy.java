import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Enemy - a tile enemy: a Mover that wanders from tile to tile, turns at walls, hurts the player
 * on contact and is destroyed by explosions (Explosion calls takeHit). Lives in GameData.enemies.
 */
public class Enemy extends Mover {

    public int health;
    public int maxHealth;
    public int contactDamage = 1;
    private int contactDelay = 0;

    public Enemy(Image image, int x, int y, int health) {
        super(image, x, y, 0, 0, true, 20, 20, 4);
        this.health = health;
        this.maxHealth = health;
        if (GameData.walls != null) collidables.addElement(GameData.walls);
        turnTo(GameData.random(0, 4));
    }

    /** Joins the scene and GameData.enemies. */
    protected void register() {
        super.register();
        if (GameData.enemies != null && !GameData.enemies.contains(this)) {
            GameData.enemies.addElement(this);
        }
    }

    /**
     * Damage from an explosion; at 0 health the enemy leaves the scene and is marked changed. The
     * player's shots count their hits and kills, a kill by the enemy's kind: the plain enemy
     * (health 3) is a light one, the tougher one of the level file (health 6) a medium one.
     */
    public void takeHit(int damage, Actor source, int hitX, int hitY) {
        if (changed) return;
        Player2 player = GameData.clock != null ? GameData.clock.player : null;
        boolean byPlayer = player != null && source == player;
        if (byPlayer && damage > 0) {
            player.shotsHit++;
        }
        health -= damage;
        if (health > 0) return;
        health = 0;
        unregister();
        Explosion.create(x, y, 2, 0, this);
        if (byPlayer) {
            player.kills++;
            player.score += 100;
            if (maxHealth > 3) {
                player.destroyedMedium++;
            } else {
                player.destroyedLight++;
            }
        }
    }

    /** At a tile: now and then a new random direction. */
    public void onTileReached() {
        if (GameData.random(0, 4) == 0) {
            turnTo(GameData.random(0, 4));
        }
    }

    /** Ran into a wall: back onto its tile and face another way. */
    protected void onCollide(int actorX, int actorY, Actor other, TiledLayer layer) {
        stopAtTile();
        turnTo(GameData.random(0, 4));
    }

    public void update() {
        if (changed) return;
        if (state == 0) {
            requestTurn(facing, false);
        }
        super.update();
        if (contactDelay > 0) contactDelay--;
        Player2 player = GameData.clock != null ? GameData.clock.player : null;
        if (player != null && !player.dead && contactDelay == 0 && collidesWith(player, false)) {
            player.takeHit(contactDamage);
            contactDelay = 25;
        }
    }
}
