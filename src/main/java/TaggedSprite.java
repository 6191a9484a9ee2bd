import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * TaggedSprite - a Sprite that carries a layer id, so
 * AppContext.findLayerIndex can find its draw depth in a LayerManager.
 * Starts invisible.
 */
public final class TaggedSprite extends Sprite {
    private int layerId;

    /**
     * Markers start hidden so they are not drawn. Only the id is used to find their depth.
     */
    public TaggedSprite(int layerId, Image image) {
        super(image);
        this.layerId = 0;
        setVisible(false);
        this.layerId = layerId;
    }

    public final int getLayerId() { return layerId; }
}
