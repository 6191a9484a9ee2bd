import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Missile extends Actor {
    private Sprite shadow;
    private int fired;
    private int targetX;
    private int targetY;
    private int power;
    private int posX;
    private int posY;
    private int prevX;
    private int radius;
    private Actor owner;

    /**
     * Positions are kept in tenths of a pixel. The start lies down-left of the target by max(x,
     * mapRows*20 - y, 150) px on each axis. For example, with x=100, y=200 and mapRows*20=400, it
     * starts at (-100, 400).
     */
    public Missile(Image image, int tag, int x, int y, int power, int radius, Actor owner) {
        super(image, x - 300, y + 300, 0, 0, true, 84, 84, 1);
        this.power = 0;
        this.posX = 0;
        this.posY = 0;
        this.prevX = 0;
        this.radius = 50;
        this.owner = owner;

        int startOffset = x > GameData.mapRows * 20 - y ? x : GameData.mapRows * 20 - y;
        if (startOffset < 150) startOffset = 150;
        this.posX = (x - startOffset) * 10;
        this.posY = (y + startOffset) * 10;
        this.setPosition(
            this.posX / 10 - 32 + Tank.parallaxX(this.posX / 10 - 32, 40, 25),
            this.posY / 10 - 32 + Tank.parallaxY(this.posY / 10 - 32, 40, 25));
        this.setFrame(0);
        this.power = power;
        this.fired = 0;
        this.targetX = x;
        this.targetY = y;
        this.radius = radius;

        // Second sprite (frame 1) following the unoffset path, on layer 13
        this.shadow = new Sprite(image, 84, 84);
        // This sprite follows the unoffset path on the layer tagged 13, and the missile itself
        // goes on 14.
        this.shadow.setPosition(this.posX / 10 - 32, this.posY / 10 - 32);
        this.shadow.setFrame(1);
        GameData.layerManager.insert(this.shadow, AppContext.findLayerIndex(GameData.layerManager, 13));
        GameData.clock.activeMissile = this;
    }

    /**
     * Each tick moves 1.5 px right and 1.5 px up.
     */
    public final void update() {
        this.prevX = this.posX;
        this.posX += 15;
        this.posY -= 15;
        this.setPosition(
            this.posX / 10 - 32 + Tank.parallaxX(this.posX / 10 - 32, 40, 25),
            this.posY / 10 - 32 + Tank.parallaxY(this.posY / 10 - 32, 40, 25));
        this.shadow.setPosition(this.posX / 10 - 32, this.posY / 10 - 32);

        // Fires only on ticks where posX crosses a 20 px boundary, while within radius of the
        // point offset (40, -40) from the target.
        if (this.prevX / 200 != this.posX / 200 && Math.abs(this.posX / 10 - this.targetX - 40) <= this.radius && Math.abs(this.posY / 10 - this.targetY + 40) <= this.radius && this.fired == 0) {
            // A power of 0 defaults to 10.
            int power = this.power == 0 ? 10 : this.power;
            int range = Bomb.getRange(power, this.owner);
            Bomb.explode(this.posX / 10 - 40, this.posY / 10 + 40, range, power, 0, true, false, false, this.owner);
            GameData.clock.cooldown = 15;
            GameData.clock.cooldownReset = 10;
        }

        // Past 100 px above the top, the missile clears GameData.clock.airstrikeActive, which destroys it below.
        if (this.posY / 10 < -100) {
            GameData.clock.airstrikeActive = false;
        }

        if (!GameData.clock.airstrikeActive) {
            this.unregister();
        }
    }

    protected final void register() {
        GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 14));
    }

    /**
     * Takes the missile and its shadow out of the scene and clears GameData.clock.activeMissile,
     * which the constructor set.
     */
    protected final void unregister() {
        super.unregister();
        GameData.layerManager.remove(this);
        GameData.layerManager.remove(this.shadow);
        GameData.clock.activeMissile = null;
    }
}
