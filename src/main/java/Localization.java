/**
 * Localization - Holds the lines of the language file "/<lang>_lang2.txt" (UTF-16BE with a BOM,
 * CRLF lines, read with CodeEntry.readResource / CharReader). "rus" is built in and never loaded.
 * errorText holds the last loading error ("" = none).
 */
public final class Localization {

    /** "Code accepted" (built-in Russian text), shown when a short code is accepted. */
    public static String codeAcceptedText = "\u041a\u043e\u0434 \u043f\u0440\u0438\u043d\u044f\u0442";

    /** Message of the last failed load; "" while nothing failed. Never null. */
    public static String errorText = "";

    /** The lines of the loaded language file, without line ends; null when none is loaded. */
    public String[] texts = null;

    // language of the last load(), used by reload()
    private String language = null;

    public Localization() {
    }

    /** Reads "/<lang>_lang2.txt" into texts. A missing or unreadable file sets errorText. */
    public void load(String lang) {
        language = lang;
        texts = null;
        String text;
        try {
            text = CodeEntry.readResource("/" + lang + "_lang2.txt");
        } catch (Throwable e) {
            errorText = "Can't load /" + lang + "_lang2.txt";
            return;
        }
        // count the lines first, then cut the text at each LF and drop the CR before it
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            count++;
        }
        String[] lines = new String[count];
        int start = 0;
        for (int n = 0; n < count; n++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int cut = end;
            if (cut > start && text.charAt(cut - 1) == '\r') {
                cut--;
            }
            lines[n] = text.substring(start, cut);
            start = end + 1;
        }
        texts = lines;
    }

    /** Clears errorText and reads the texts again if they were flushed. */
    public static void reload() {
        errorText = "";
        Localization current = GameData.localization;
        if (current != null && current.texts == null && current.language != null) {
            current.load(current.language);
        }
    }

    /** Drops the loaded texts to free memory (a level is about to load); reload() reads them back. */
    public static void flush() {
        if (GameData.localization != null) {
            GameData.localization.texts = null;
        }
        System.gc();
    }
}
