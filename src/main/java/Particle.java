import javax.microedition.lcdui.Image;

/**
 * Particle - a ScaledSprite (position in hundredths of a pixel) that SpriteAnimator drifts with
 * the wind. kind 1 = spark, 2 = smoke, 3 = spark; size is the drift radius, grown by the wind.
 * Popup is the only kind of particle.
 */
public class Particle extends ScaledSprite {

    public int kind = 0;
    public int size = 0;

    public Particle(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    /** Sets the position in hundredths of a pixel. */
    public void moveTo(int fixedX, int fixedY) {
        setFixedPosition(fixedX, fixedY);
    }

    /** A particle of the given kind at pixel (x, y): Popup.spawn. */
    public static void emit(int x, int y, int kind) {
        Popup.spawn(x, y, kind);
    }
}
