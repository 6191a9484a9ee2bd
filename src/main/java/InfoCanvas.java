/*
 * Shows a full-screen, three-page device report: maker, model, heap, IMEI, Bluetooth address and
 * software version, then profile, configuration, screen and display capabilities, then locale and
 * record-store totals. The constructor gathers the Bluetooth address and store totals once and
 * shows the canvas. paint draws only the current page from those fields and live system
 * properties. keyPressed moves between pages or returns to the screen given at construction.
 */
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class InfoCanvas extends Canvas {

    private Displayable returnScreen;
    /**
     * Stays null when the Bluetooth API is absent or the lookup fails; page 0 then prints "null".
     */
    private String bluetoothAddress = null;
    private String[] storeNames = null;
    /**
     * Totals summed over every store that opened; a store that throws adds nothing.
     */
    private long rmsUsed = 0;
    private long rmsAvailable = 0;
    private int recordCount = 0;
    /**
     * Current page, kept in 0..2 by keyPressed.
     */
    private int page = 0;

    public InfoCanvas(Displayable returnScreen) {
        this.setFullScreenMode(true);
        this.returnScreen = returnScreen;
        GameData.display.setCurrent(this);

        // try to get bluetooth address
        int bluetoothLoaded;
        try {
            // Probes for the optional Bluetooth class first, so LocalDevice is only touched on
            // devices that have it; catching Throwable also covers the linkage error a missing
            // class raises.
            Class.forName("javax.bluetooth.LocalDevice");
            bluetoothLoaded = 1;
        } catch (Throwable e) {
            bluetoothLoaded = 0;
        }
        if (bluetoothLoaded != 0) {
            try {
                bluetoothAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
            } catch (Exception e) {
                bluetoothAddress = null;
            }
        }

        // load stores
        storeNames = RecordStore.listRecordStores();
        if (storeNames != null) {
            for (int i = 0; i < storeNames.length; i++) {
                // Each store is opened in its own try, so one failing store is skipped and the
                // totals from the others are kept.
                try {
                    RecordStore rs = RecordStore.openRecordStore(storeNames[i], false);

                    rmsUsed += rs.getSize();
                    rmsAvailable += rs.getSizeAvailable();
                    recordCount += rs.getNumRecords();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }

        repaint();
    }

    /**
     * Lines start at x 5, one pixel below drawY, which grows by one font height per line. Any
     * exception ends the page silently, and the lines already drawn stay. If listRecordStores
     * returned null, page 2 stops at the storage count.
     */
    public final void paint(Graphics g) {
        try {
            // clear the screen
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            int drawY = 0;
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            g.setColor(255, 255, 255);

            switch (page) {
                case 0:
                    g.drawString("Manuf.: " + DeviceInfo.getManufacturer(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("Model: " + DeviceInfo.getModel(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("Heap: " + GameData.heapUsage() + "k", 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("IMEI: " + DeviceInfo.getImei(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("BlueTooth: " + bluetoothAddress, 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("SoftVer.: " + System.getProperty("software.version"), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    g.drawString("MIDP:" + System.getProperty("microedition.profiles"), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("CLDC:" + System.getProperty("microedition.configuration"), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("Screen: " + this.getWidth() + "x" + this.getHeight(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("Colors: " + GameData.display.numColors(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("Aplha: " + GameData.display.numAlphaLevels(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    // vibrate(0) requests no vibration; its boolean result shows whether the
                    // device can vibrate.
                    g.drawString("VibraCtrl: " + GameData.display.vibrate(0), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("DoubleBuffered: " + this.isDoubleBuffered(), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("SoundMixing: " + System.getProperty("supports.mixing"), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.drawString("Locale: " + System.getProperty("microedition.locale"), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("RMS Used: " + String.valueOf(rmsUsed), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("RMS Available: " + String.valueOf(rmsAvailable), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("RMS #Records: " + String.valueOf(recordCount), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    drawY += font.getHeight();
                    g.drawString("RMS #Storages: " + String.valueOf(storeNames.length), 5, drawY + 1, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Up or alt slot 2 goes back a page and down or alt slot 3 goes forward, wrapping at both
     * ends. For example, up on page 0 gives -1, which becomes 2. Select, fire or back then leaves
     * for returnScreen; any other key repaints.
     */
    protected final void keyPressed(int keyCode) {
        if ((keyCode == GameData.keyUp) || (keyCode == GameData.keyAltSlot2)) {
            page--;
        }
        if ((keyCode == GameData.keyDown) || (keyCode == GameData.keyAltSlot3)) {
            page++;
        }
        if (page < 0) {
            page = 2;
        }
        if (page > 2) {
            page = 0;
        }
        if ((keyCode == GameData.keySelect) || (keyCode == GameData.keyFire)
                || (keyCode == GameData.keyBack)) {
            GameData.display.setCurrent(returnScreen);
        } else {
            this.repaint();
        }
    }
}
