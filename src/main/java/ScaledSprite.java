import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite whose position is kept in hundredths of a pixel. updatePosition copies it to the drawn
 * position.
 */
public class ScaledSprite extends Sprite {

    private int fixedX = 0;
    private int fixedY = 0;
    public int phase = 0;

    // drifting wrap-around sprites (clouds) that SpriteAnimator moves with the wind
    public static Vector driftingSprites = null;

    public ScaledSprite(Image image, int width, int height) {
        super(image, width, height);
    }

    public int getFixedX() {
        return fixedX;
    }

    public void setFixedX(int x) {
        fixedX = x;
    }

    public int getFixedY() {
        return fixedY;
    }

    public void setFixedY(int y) {
        fixedY = y;
    }

    public void setFixedPosition(int x, int y) {
        fixedX = x;
        fixedY = y;
    }

    // fixed point coordinates are in hundredths of a pixel
    public void updatePosition() {
        setPosition(fixedX / 100, fixedY / 100);
    }

    /** Takes the sprite out of the scene. */
    public void removeFromScene() {
        GameData.layerManager.remove(this);
    }
}
