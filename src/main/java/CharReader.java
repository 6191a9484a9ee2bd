/*
 * Reads a fixed number of UTF-16 characters from a data stream into a caller-supplied buffer,
 * overwriting it from index 0.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class CharReader {
    private DataInputStream input;

    CharReader(final DataInputStream input) {
        this.input = input;
    }

    /**
     * The buffer must already be at least count long, because setCharAt does not grow it. Index is
     * incremented before readChar runs, so a read that fails still advances it, and the result is
     * count for any positive count and 0 otherwise.
     */
    public final int readChars(final StringBuffer buffer, int count) {
        int index = 0;
        for (int i = count; i > 0; --i) {
            try {
                buffer.setCharAt(index++, this.input.readChar());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return index;
    }
}
