/*
 * Animated 100×100 effect sprites cut from one shared sheet. create loads the sheet on first need
 * and registers each overlay in a static list. The constructor picks a start frame by kind and
 * inserts the sprite into the scene layers. Repeated animate calls then step it through its frames
 * and finally remove it from both the scene and the list. For kind 4, the sequence holds until
 * finish is called.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Overlay extends Sprite {

    /**
     * Every live overlay; remove drops each one again.
     */
    public static Vector overlays = null;
    private int step = 0;
    private int kind = 0;
    private boolean finished = false;

    /**
     * A negative step delays the effect; the sprite stays hidden until animate counts step up to
     * 0.
     */
    public static Overlay create(int x, int y, int kind, int step) {
        // create overlay vector if null
        if (overlays == null) {
            overlays = new Vector();
        }

        // create overlay only on capable device types
        Overlay o = null;
        // Overlays need a detail level of 3 or more. Otherwise create returns null, and callers must
        // handle null.
        if (GameData.detailLevel >= 3) {
            // create overlay image if null
            if (GameData.overlayImage == null) {
                try {
                    // try to load image
                    try {
                        GameData.overlayImage = Image.createImage("/overlays.png");
                    } catch (OutOfMemoryError e) {
                        // Turns an out-of-memory error into an ordinary exception, so the same
                        // catch lowers the detail level.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // loading failed, level down by one
                    if (GameData.detailLevel > 0) {
                        GameData.detailLevel--;
                    }
                }
            }

            // add overlay if image is available
            if (GameData.overlayImage != null) {
                o = new Overlay(GameData.overlayImage, x, y, kind, step);
                overlays.addElement(o);
            }
        }

        return o;
    }

    private Overlay(Image image, int x, int y, int _kind, int _step) {
        // Each frame of the sheet is 100×100, so centring subtracts 50 from x and y.
        super(image, 100, 100);

        // set animation step
        step = _step;
        finished = false;

        // set effect kind
        kind = _kind;
        this.setVisible(step >= 0);

        // center position
        this.setPosition(x - getWidth() / 2, y - getHeight() / 2);

        switch (kind) {
            case 1:
                this.setFrame(0);
                break;
            case 2:
                this.setFrame(1);
                break;
            case 3:
                this.setFrame(4);
                break;
            case 4:
                this.setFrame(2);
                break;
            case 5:
                this.setFrame(2);
                break;
        }

        // insert to layer manager
        if (kind == 5) {
            // Kind 5 goes in at the layer position found for 11, every other kind at the one for
            // 5.
            GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 11));
        } else {
            GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 5));
        }
    }

    /**
     * Only kinds 4 and 5 animate; other kinds keep their start frame. Kind 5 plays frames 2, 3, 4,
     * 4, 4, 3, 2 and removes itself at step 7. Kind 4 plays 2, 3, 4, 3, 2 and removes itself at
     * step 5.
     */
    final void animate() {
        if (kind == 5) {
            switch (step) {
                case 0:
                    this.setVisible(true);
                    this.setFrame(2);
                    break;
                case 1:
                    this.setFrame(3);
                    break;
                case 2:
                case 3:
                case 4:
                    this.setFrame(4);
                    break;
                case 5:
                    this.setFrame(3);
                    break;
                case 6:
                    this.setFrame(2);
                    break;
                case 7:
                    remove();
                    break;
            }
            // Step still rises after removal, but no case matches beyond 7, so later calls do
            // nothing.
            step++;
        } else if (kind == 4) {
            switch (step) {
                case 0:
                    this.setVisible(true);
                    this.setFrame(2);
                    break;
                case 1:
                    this.setFrame(3);
                    break;
                case 2:
                    this.setFrame(4);
                    break;
                case 3:
                    this.setFrame(3);
                    break;
                case 4:
                    this.setFrame(2);
                    break;
                case 5:
                    remove();
                    break;
            }

            // hold at step 2 until finished
            if (step >= 2) {
                // Until finish is called, a kind 4 overlay stays at step 2 and keeps showing frame
                // 4.
                if (this.finished) {
                    step++;
                }
            } else {
                step++;
            }
        }
    }

    final void finish() {
        finished = true;
    }

    /**
     * Takes the sprite out of the layer manager and out of overlays. animate calls this on the
     * last step.
     */
    public final void remove() {
        GameData.layerManager.remove(this);
        overlays.removeElement(this);
    }
}
