import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HttpFetcher - Background HTTP GET or POST request with a deadline.
 */
public final class HttpFetcher implements Runnable {
    private Thread worker;
    private boolean ignoreReply;
    private String url;
    public String text;
    public byte[] bytes;
    public boolean finished;
    private long deadline;
    private HttpConnection connection = null;
    private InputStream input = null;
    private ByteArrayOutputStream output = null;
    private String postBody;

    /**
     * The worker thread starts at once. The deadline is an absolute time, checked only by
     * checkDeadline().
     */
    public HttpFetcher(String url, long timeoutMs, boolean ignoreReply, String postBody) {
        this.ignoreReply = ignoreReply;
        this.url = url;
        this.deadline = System.currentTimeMillis() + timeoutMs;
        this.postBody = postBody;
        // A POST body always ignores the reply.
        if (this.postBody != null) this.ignoreReply = true;
        this.worker = new Thread(this);
        this.worker.start();
    }

    public final void run() {
        this.finished = false;

        if (this.postBody != null) {
            DataOutputStream output = null;
            try {
                this.connection = (HttpConnection) Connector.open(this.url);
                this.connection.setRequestMethod("POST");
                output = this.connection.openDataOutputStream();

                // Only the low 8 bits of each char are sent.
                for (int i = 0; i < this.postBody.length(); i++) {
                    output.writeByte((byte) this.postBody.charAt(i));
                }
                // the request goes out once the response is asked for (MIDP's Setup -> Connected);
                // closing the stream alone leaves it unsent on some hosts (MicroEmulator)
                this.connection.getResponseCode();
            } catch (Exception e) {}

            try {
                if (output != null) output.close();
                if (this.connection != null) this.connection.close();
            } catch (Exception e) {}

            this.finished = true;
            // POST ignores the response and swallows errors, so finished is set either way.
            this.worker.interrupt();
            return;
        }

        try {
            this.connection = (HttpConnection) Connector.open(this.url);
            this.input = this.connection.openInputStream();
            this.output = new ByteArrayOutputStream();
            // The count includes the URL length as well as each body byte read.
            GameData.bytesTransferred += this.url.toCharArray().length;

            if (this.connection == null || this.input == null || this.output == null) {
                throw new Exception();
            }

            // A GET that ignores the reply opens and closes the connection without reading, so text
            // and bytes stay null.
            if (this.ignoreReply) {
                if (this.output != null) this.output.close();
                if (this.input != null) this.input.close();
                if (this.connection != null) this.connection.close();
                this.finished = true;
                this.worker.interrupt();
                return;
            }

            int b;
            while ((b = this.input.read()) != -1) {
                this.output.write(b);
                GameData.bytesTransferred++;
            }

            // toString uses the platform default encoding. decodeText re-reads the same bytes as
            // UTF-16BE.
            this.text = this.output.toString();
            this.bytes = this.output.toByteArray();

            if (this.output != null) this.output.close();
            if (this.input != null) this.input.close();
            if (this.connection != null) this.connection.close();
        } catch (Exception e) {
            try {
                if (this.output != null) this.output.close();
                if (this.input != null) this.input.close();
                if (this.connection != null) this.connection.close();
            } catch (Exception ex) {}
            // On any failure, text and bytes are null and finished is still set below.
            this.bytes = null;
            this.text = null;
        }

        this.finished = true;
    }

    /** Aborts the request once the deadline has passed. */
    public final void checkDeadline() {
        // Acts only once the deadline has passed. A deadline of -1 disables it.
        if (this.deadline != -1L && System.currentTimeMillis() - this.deadline >= 0L) {
            try {
                this.finished = true;
                this.worker.interrupt();
                this.worker = null;

                if (this.output != null) { this.output.close(); this.output = null; }
                if (this.input != null) { this.input.close(); this.input = null; }
                if (this.connection != null) { this.connection.close(); this.connection = null; }
            } catch (Exception e) {
                // After a failed close, later calls to checkDeadline do nothing.
                this.deadline = -1L;
            }
        }
    }

    /** Splits a string on a delimiter character. Pure helper. */
    public static String[] splitOn(String input, char delimiter) {
        if (input == null) return null;

        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == delimiter) count++;
        }

        // A delimiter at the start adds no field, one at the end closes the last field; with
        // neither, the text after the last delimiter is one field more.
        int last = input.length() - 1;
        String[] result = new String[last >= 0 && input.charAt(0) != delimiter && input.charAt(last) != delimiter ? count + 1 : count];
        for (int i = 0; i < result.length; i++) result[i] = "";

        int idx = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == delimiter) {
                if (i != 0) idx++;
            } else {
                result[idx] += "" + input.charAt(i);
            }
        }
        return result;
    }

    /** Re-decodes the downloaded bytes as UTF-16BE text. */
    public final void decodeText() {
        // Runs only after a GET that has read its body.
        if (this.bytes != null && this.text != null) {
            this.text = bytesToString(this.bytes);
        }
    }

    /** Decodes a Java string from raw UTF-16BE byte data. Pure helper. */
    private static String bytesToString(byte[] data) {
        if (data == null) return null;
        try {
            String result = "";
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            // Two bytes make one char, and an odd trailing byte is ignored. For example, 5 bytes
            // give 2 chars.
            int charCount = dis.available() / 2;
            for (; charCount > 0; charCount--) {
                result += "" + dis.readChar();
            }

            dis.close();
            bais.close();
            return result;
        } catch (Exception e) {}
        return null;
    }
}
