import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RecordStoreInit - Opens the engine's record store, creating it if needed.
 */
public final class RecordStoreInit {
    private String storeName;

    public RecordStoreInit() throws RecordStoreException {
        storeName = "recordsEngine";

        // Passing true creates the store if it does not yet exist.
        RecordStore.openRecordStore(storeName, true);
    }
}
