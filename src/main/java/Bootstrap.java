import javax.microedition.rms.RecordStoreException;

/**
 * Bootstrap - Creates the store and runs startup initialization.
 */
public final class Bootstrap {
    private TextReader store = null;
    private AppContext context = null;
    
    public final TextReader getStore() { return store; }

    public Bootstrap(AppContext ctx) {
        this.context = ctx;

        // The store is built first, then media is probed, then the record store is opened.
        store = new TextReader(this.context);

        new MediaProbe(this.context);

        // A record store failure is only printed, so construction still completes.
        try {
            new RecordStoreInit();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
