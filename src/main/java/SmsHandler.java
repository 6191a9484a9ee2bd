/*
 * Handles SMS text messages through the Wireless Messaging API. The messaging system calls
 * notifyIncomingMessage, which counts the message, stores its connection and wakes the thread
 * running run(). run holds this object's monitor throughout, releasing it only while waiting. It
 * receives a pending message and shows an Alert if the text has a payload. sendText is static and
 * sends a message on its own connection, reporting failure through hasError.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * SmsHandler - Sends SMS text messages via the Wireless Messaging API
 * and shows an alert when a text message arrives.
 */
public final class SmsHandler implements Runnable, MessageListener {
    private boolean ready;
    /**
     * Static, so all handler instances share the count.
     */
    private static int pendingMessages;
    private static MessageConnection connection;
    // the connection the last incoming message arrived on
    private MessageConnection incoming;
    public static boolean hasError;

    public SmsHandler() {
        ready = false;
        hasError = false;
    }

    public final void notifyIncomingMessage(MessageConnection conn) {
        synchronized (this) {
            // Only the latest connection is kept, so several messages arriving together are all
            // received from it.
            pendingMessages++;
            incoming = conn;
            notify();
        }
    }

    public final void run() {
        synchronized (this) {
            while (true) {
                if (pendingMessages > 0) {
                    pendingMessages--;

                    Message msg = null;
                    try {
                        msg = incoming.receive();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed receive leaves msg null, and that or a non-text message ends run,
                    // so no later messages are handled.
                    if (!(msg instanceof TextMessage)) return;

                    TextMessage textMsg = (TextMessage) msg;
                    String payload = textMsg.getPayloadText();
                    textMsg.getAddress();
                    if (payload != null) {
                        // The payload only decides whether the alert appears; its text is not
                        // placed in the alert.
                        Alert alert = new Alert("Alert");
                        alert.setTimeout(Alert.FOREVER);
                        GameData.display.setCurrent(alert);

                        try {
                            // Waiting up to 10 s releases the monitor, so a new notification can
                            // end the pause early.
                            this.wait(10000);
                        } catch (InterruptedException e) {
                            hasError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    // No messages pending — wait for notification
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        hasError = true;
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void sendText(String address, String message) {
        hasError = false;

        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }

            // Any connection left open from an earlier call is closed first; hasError is reset at
            // the start of each send and set again on any failure.
            connection = (MessageConnection) Connector.open("sms://" + address);
            TextMessage textMsg = (TextMessage) connection.newMessage("text");
            textMsg.setPayloadText(message);
            connection.send(textMsg);
            connection.close();
            connection = null;
        } catch (Exception e) {
            hasError = true;
            e.printStackTrace();
        }
    }
}
