import javax.microedition.media.Manager;

/**
 * MediaProbe - Queries the supported audio content types and protocols.
 */
public final class MediaProbe {

    /**
     * The context is not used.
     */
    public MediaProbe(AppContext ctx) {
    }

    /**
     * Queries supported media formats; the descriptions are built but not printed.
     */
    public static void logMediaSupport() {
        // The strings are built and discarded, so nothing is printed.
        String[] formats = Manager.getSupportedContentTypes("audio/amr");
        for (int i = 0; i < formats.length; i++) {
            new StringBuffer().append(i).append("check content type: ").append(formats[i]).toString();
        }

        // Passing null asks for the protocols of all content types.
        String[] protocols = Manager.getSupportedProtocols(null);
        for (int i = 0; i < protocols.length; i++) {
            new StringBuffer().append(i).append(" snd: ").append(protocols[i]).toString();
        }
    }

}
