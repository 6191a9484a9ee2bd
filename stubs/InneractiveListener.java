/**
 * Stand-in for the ad SDK's listener interface (the ad service is not rebuilt here).
 * Only the callbacks that tanksMidlet implements.
 */
public interface InneractiveListener {
    void inneractiveOnReceiveAd();

    void inneractiveOnReceiveDefaultAd();

    void inneractiveOnFailedToReceiveAd();

    void inneractiveOnClickAd();

    void inneractiveOnSkipAd();
}
