import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tank drawn above its ground shadow, at a random free spot of the map (listed in tanks); it is
 * drawn off its shadow by parallax (updatePosition).
 * Keeps its world position in worldX/worldY, in hundredths of a pixel. The overridden accessors
 * and updatePosition all use these fields.
 */
public final class Tank extends ScaledSprite {

    private Sprite shadow = null;
    private int frame = 0;
    private int worldX = 0;
    private int worldY = 0;

    public final int getFixedX() {
        return worldX;
    }

    public final void setFixedX(int x) {
        worldX = x;
    }

    public final int getFixedY() {
        return worldY;
    }

    public final void setFixedY(int y) {
        worldY = y;
    }

    public Tank(Image img, int myFrame) {
        super(img, 120, 80);

        // place tank instance to layer
        frame = myFrame;
        setFrame(frame);
        GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 16));

        // place tank to random place on world
        worldX = 100 * GameData.random(0, GameData.screenWidth / 2 + GameData.mapCols * 20);
        worldY = 100 * GameData.random(0, GameData.screenHeight / 2 + GameData.mapRows * 20);
        phase = 0;

        // if tanks exist
        if (tanks != null) {
            // retry while overlapping another tank

            boolean overlapping = true;
            // At most 3000 attempts. If every one overlaps, the tank keeps the last random spot.
            int attemptsLeft = 3000;

            while (overlapping && attemptsLeft > 0) {
                overlapping = false;
                attemptsLeft--;

                for (int i = 0; i < tanks.size(); i++) {
                    // check for collision
                    if ((Math.abs(worldX - ((Tank) tanks.elementAt(i)).worldX) / 100 < this.getWidth())
                            && (Math.abs(worldY - ((Tank) tanks.elementAt(i)).worldY) / 100 < this.getHeight())) {
                        overlapping = true;
                        worldX = 100 * GameData.random(0, GameData.screenWidth / 2 + GameData.mapCols * 20);
                        worldY = 100 * GameData.random(0, GameData.screenHeight / 2 + GameData.mapRows * 20);
                        break;
                    }
                }
            }
        }

        // create shadow on ground
        shadow = new Sprite(img, 120, 80);
        // The shadow uses the frame after the tank's frame in the same image.
        shadow.setFrame(frame + 1);
        this.updatePosition();

        // place shadow tank in layer
        GameData.layerManager.insert(shadow, AppContext.findLayerIndex(GameData.layerManager, 13));
    }

    public final void setFixedPosition(int x, int y) {
        worldX = x;
        this.worldY = y;
    }

    /**
     * How far a flying sprite at map x is drawn from its shadow (Missile): the further it is from
     * the centre of the screen, the further out; parallaxY likewise.
     */
    public static int parallaxX(int mapX, int scrollX, int gridWidth) {
        int off = mapX - GameData.clock.scrollX / 10 - GameData.screenWidth / 2 + 20;
        return off * 25 / (GameData.screenWidth / 2) - 11;
    }

    public static int parallaxY(int mapY, int scrollY, int gridHeight) {
        int off = mapY - GameData.clock.scrollY / 10 - GameData.screenHeight / 2 + 20;
        return off * 25 / (GameData.screenHeight / 2) - 17;
    }

    /**
     * The tank is offset from its shadow in proportion to its distance from the screen centre.
     * With width 240, scrollX 0 and worldX 10000: (100 - 120 + 60) * 80 / 120 - 36 = -9.33, so the
     * tank is drawn at 90 and the shadow at 100.
     */
    public final void updatePosition() {
        /* positioning code for 3D like perspective */

        // calculate and set the X and Y position for tank
        float fposx = (float) (worldX / 100.0 + (float) (((float) (worldX / 100.0) - GameData.clock.scrollX / 10 - GameData.screenWidth / 2 + this.getWidth() / 2) * 80F / (GameData.screenWidth / 2) - 36.0));
        float fposy = (float) (worldY / 100.0 + (float) (((float) (worldY / 100.0) - GameData.clock.scrollY / 10 - GameData.screenHeight / 2 + this.getHeight() / 2) * 80F / (GameData.screenHeight / 2) - 56.0));
        this.setPosition((int) fposx, (int) fposy);

        // calculate and set the X and Y position for shadow
        shadow.setPosition(worldX / 100, worldY / 100);
    }

    /**
     * Removes both sprites and drops the tank from tanks. tanks must be non-null here.
     */
    public final synchronized void removeFromScene() {
        // remove both from Layer managers /scene
        GameData.layerManager.remove(shadow);
        GameData.layerManager.remove(this);

        tanks.removeElement(this);
    }

    public static Vector tanks = null;
}
