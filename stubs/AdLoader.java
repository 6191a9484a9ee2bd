import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad SDK's loader. It answers every request
 * with a blank banner image and a link, so the game's ad overlay can be shown and used.
 * The link is read from the system property "ad.link".
 */
public final class AdLoader {
    public static Vector loadAd(InneractiveListener listener, String appId) {
        Image banner = Image.createImage(120, 60);
        Graphics g = banner.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 120, 60);
        Vector ad = new Vector();
        ad.addElement(banner);
        String link = System.getProperty("ad.link");
        ad.addElement(link != null ? link : "http://ads.example/click?app=" + appId);
        listener.inneractiveOnReceiveAd();
        return ad;
    }
}
