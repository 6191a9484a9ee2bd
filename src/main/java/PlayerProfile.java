/**
 * PlayerProfile - The registration purchase of screen 23. While it is active the canvas shows
 * its spinner on screen 30. The purchase goes out as the registration SMS; the key is not
 * handed back here (it comes to the user, who types it in CodeEntry), so the purchase ends
 * with no key: GameCanvas.handleServerReply with no reply, on the display's event thread after
 * the key handler that started the purchase.
 */
public final class PlayerProfile implements Runnable {
    public static boolean isActive = false;
    private boolean sent = false;

    public static void setActive(boolean active) {
        isActive = active;
        if (active) {
            new Thread(new PlayerProfile()).start();
        }
    }

    /** The name of what is bought ([P] in the offer text): the registration price. */
    public static String getName() {
        return GameData.offerPrice;
    }

    public final void run() {
        if (!sent) {
            SmsHandler.sendText(GameData.smsTarget, GameData.replaceToken("[CODE]", GameData.smsText, GameData.savedCode));
            sent = true;
            GameData.display.callSerially(this);
            return;
        }
        isActive = false;
        GameCanvas.handleServerReply((byte) (SmsHandler.hasError ? 1 : 2), null, true);
    }
}
