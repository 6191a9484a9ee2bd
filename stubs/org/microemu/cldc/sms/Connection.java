package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Billing stand-in for the phone's SMS service: MicroEmulator
 * opens it for "sms://" URLs. It accepts each text message, logs it and keeps it in {@link #sent};
 * it never pays: no key, no coins and no reply ever come back.
 */
public final class Connection implements ConnectionImplementation, MessageConnection {
    /** Every message sent, as "address: text". */
    public static final Vector sent = new Vector();

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        address = name.substring("sms://".length());
        if (address.length() == 0) {
            throw new ConnectionNotFoundException("no address: " + name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new Text(address);
    }

    public void send(Message msg) throws IOException {
        String entry = msg.getAddress() + ": " + ((TextMessage) msg).getPayloadText();
        sent.addElement(entry);
        System.out.println("SMS billing stand-in: sent " + entry + " (not paid)");
    }

    /** Nothing ever answers. */
    public Message receive() throws IOException {
        throw new IOException("the billing stand-in sends no reply");
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
