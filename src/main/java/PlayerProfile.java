/**
 * PlayerProfile - The registration purchase of screen 23. While it is active the canvas shows
 * its spinner on screen 30. The purchase goes out as the registration SMS; the key is not
 * handed back here (it comes to the user, who types it in CodeEntry), so the purchase ends
 * with no key: GameCanvas.handleServerReply with no reply.
 */
public final class PlayerProfile implements Runnable {
    public static boolean isActive = false;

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
        SmsHandler.sendText(GameData.smsTarget, GameData.replaceToken("[CODE]", GameData.smsText, GameData.savedCode));
        isActive = false;
        GameCanvas.handleServerReply((byte) (SmsHandler.hasError ? 1 : 2), null, true);
    }
}
