// Small stand-in for the JSR-120 (Wireless Messaging API) interface, for compiling only: no
// registry serves the API. It holds just the members SmsHandler uses (close() comes from
// javax.microedition.io.Connection).
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;

    Message receive() throws IOException;
}
