import java.io.DataInputStream;
import java.io.IOException;

final class CharReader {
    private DataInputStream ds;

    CharReader(final DataInputStream ds) {
        this.ds = ds;
    }

    public final int readChars(final StringBuffer sb, int n) {
        int n2 = 0;
        for (int i = n; i > 0; --i) {
            try {
                sb.setCharAt(n2++, this.ds.readChar());
            }
            catch (IOException x) {
                x.printStackTrace();
            }
        }
        return n2;
    }
}
