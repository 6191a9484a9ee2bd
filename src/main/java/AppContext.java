import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.midlet.MIDlet;

/**
 * AppContext - Holds the MIDlet, its version and the bootstrap.
 */
public final class AppContext {
    private boolean initialized = false;
    private Screen display = null;
    private Bootstrap bootstrap = null;
    private MIDlet midlet = null;
    private String version = "";

    /**
     * Reads the attribute each call, so setMidlet must have been called first.
     */
    public final String getVersion() {        version = this.midlet.getAppProperty("MIDlet-Version");
        return version; }
    public final MIDlet getMidlet() { return midlet; }
    public final void setMidlet(MIDlet m) { this.midlet = m; }
    
    /**
     * Bootstrap runs inside the constructor, before any midlet is set.
     */
    public AppContext() {
        this.bootstrap = new Bootstrap(this);
    }
    
    public final Bootstrap getBootstrap() { return bootstrap; }
    
    /**
     * Finds the layer index of a TaggedSprite with the given layer tag in a LayerManager.
     */
    public static int findLayerIndex(LayerManager manager, int tag) {
        TaggedSprite tagged;
        // Searches from the highest index down, so the highest matching index wins. Inserting at
        // the returned index puts the new layer directly in front of the tagged marker.
        int index = manager.getSize() - 1;
        for (; index >= 0; index--) {
            // Count down until a layer is found with a tag matching the requested param value
            if (manager.getLayerAt(index) instanceof TaggedSprite) {
                tagged = (TaggedSprite) manager.getLayerAt(index);
                if (tagged.getLayerId() == tag) {
                    return index;
                }
            }
        }
        
        // When no layer matches, the fallback is index 1.
        return 1;
    }
}
