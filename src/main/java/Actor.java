import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Actor - base sprite of the game objects.
 * x and y are the map position in pixels (top-left of the 20-pixel cell); the sprite is drawn at
 * x + offX, y + offY. The constructor puts the actor in the scene by calling register().
 */
public class Actor extends Sprite {

    public int x;
    public int y;
    public int offX;            // draw offset, added to x
    public int offY;            // draw offset, added to y
    public int frameCount;      // frame count given to the constructor
    public int type;
    public int state;           // 0 = standing, 1 = moving (Mover)
    public int facing;          // 0 down, 1 left, 2 up, 3 right
    public boolean snapping;
    public boolean changed;     // set when the actor left the scene; lists drop such entries
    public boolean collidable;

    public Actor(Image img, int x, int y, int offX, int offY, boolean visible,
                 int frameW, int frameH, int nFrames) {
        super(img, frameW, frameH);
        this.offX = offX;
        this.offY = offY;
        this.frameCount = nFrames;
        this.state = 0;
        this.facing = 0;
        this.snapping = false;
        this.changed = false;
        this.collidable = false;
        setPosition(x, y);
        setVisible(visible);
        register();
    }

    /** Stores the map position and moves the drawn sprite to it plus the draw offset. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        super.setPosition(x + offX, y + offY);
    }

    /**
     * Puts the actor in the scene, in front of the marker with layer id 4. Removed first, so a
     * second call does not add it twice (LayerManager.insert does not check).
     */
    protected void register() {
        if (GameData.layerManager != null) {
            GameData.layerManager.remove(this);
            GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 4));
        }
    }

    /** Takes the actor out of the scene and marks it changed. */
    protected void unregister() {
        if (GameData.layerManager != null) {
            GameData.layerManager.remove(this);
        }
        changed = true;
    }

    public void update() {
    }

    public Actor getOwner() {
        return null;
    }

    /** Called when something runs into this actor (other) or this actor runs into a layer. */
    protected void onCollide(int actorX, int actorY, Actor other, TiledLayer layer) {
    }

    /** True when the top-left corner is on tile (tileX, tileY). */
    public boolean isAt(int tileX, int tileY) {
        return x / 20 == tileX && y / 20 == tileY;
    }

    /** Sets the facing; with at least four frames, frame = direction. */
    public void setFacing(int direction) {
        facing = direction;
        if (getRawFrameCount() >= 4) {
            setFrame(direction);
        }
    }

    /** Turns in place. */
    public void turnTo(int direction) {
        setFacing(direction);
    }
}
