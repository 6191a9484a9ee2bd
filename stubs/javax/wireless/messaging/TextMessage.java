// Small stand-in for the JSR-120 (Wireless Messaging API) interface, for compiling only: no
// registry serves the API. It holds just the members SmsHandler uses.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
