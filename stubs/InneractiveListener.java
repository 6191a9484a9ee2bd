/**
 * Stand-in for the ad SDK's listener interface.
 * Only the callbacks that tanksMidlet implements.
 */
public interface InneractiveListener {
    void inneractiveOnReceiveAd();

    void inneractiveOnReceiveDefaultAd();

    void inneractiveOnFailedToReceiveAd();

    void inneractiveOnClickAd();

    void inneractiveOnSkipAd();
}
