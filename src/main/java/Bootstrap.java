import javax.microedition.rms.RecordStoreException;

/**
 * Bootstrap - Creates the text reader and runs startup initialization.
 */
public final class Bootstrap {
    private TextReader textReader = null;
    private AppContext context = null;
    
    public final TextReader getTextReader() { return textReader; }

    public Bootstrap(AppContext ctx) {
        this.context = ctx;

        // The text reader is built first, then media is probed, then the record store is opened.
        textReader = new TextReader(this.context);

        new MediaProbe(this.context);

        // A record store failure is only printed, so construction still completes.
        try {
            new RecordStoreInit();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
