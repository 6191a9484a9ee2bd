/**
 * DeviceInfo - Reads what the phone tells about itself through system properties: model,
 * manufacturer, a short platform id and the IMEI. Every value may be null.
 */
public final class DeviceInfo {

    // lower-case vendor names looked for in the platform string
    private static final String[] VENDORS = {"sonyericsson", "nokia", "motorola", "samsung", "siemens", "lg", "sagem", "sharp", "blackberry"};

    // vendor properties that hold the IMEI, tried in this order
    private static final String[] IMEI_PROPERTIES = {"com.nokia.IMEI", "com.nokia.mid.imei", "com.sonyericsson.imei", "com.samsung.imei", "com.siemens.imei", "com.motorola.IMEI", "com.lge.imei", "phone.imei", "com.imei", "IMEI", "imei"};

    private DeviceInfo() {
    }

    /** The platform string, e.g. "SonyEricssonK750i/R1AA008" or "Nokia6300/05.00"; may be null. */
    public static String getModel() {
        return readProperty("microedition.platform");
    }

    /**
     * The vendor in lower case ("sonyericsson", "nokia", "motorola", ...), found in the platform
     * string or from a vendor property; null when nothing is known.
     */
    public static String getManufacturer() {
        String platform = getModel();
        if (platform != null) {
            String lower = platform.toLowerCase();
            for (int i = 0; i < VENDORS.length; i++) {
                if (lower.indexOf(VENDORS[i]) >= 0) {
                    return VENDORS[i];
                }
            }
        }
        // Motorola phones often report no platform string, but they have their own properties.
        if (readProperty("com.motorola.IMEI") != null || readProperty("com.mot.imei") != null) {
            return "motorola";
        }
        if (platform == null || platform.length() == 0) {
            return null;
        }
        // unknown vendor: the platform string up to the first '/' or digit
        String lower = platform.toLowerCase();
        int end = 0;
        while (end < lower.length() && lower.charAt(end) != '/' && !Character.isDigit(lower.charAt(end))) {
            end++;
        }
        return end > 0 ? lower.substring(0, end) : lower;
    }

    /** Short platform id sent to the server as "&pm=": the vendor name (see getManufacturer). */
    public static String getPlatform() {
        return getManufacturer();
    }

    /** The IMEI from the first vendor property that has one; null when none is readable. */
    public static String getImei() {
        for (int i = 0; i < IMEI_PROPERTIES.length; i++) {
            String value = readProperty(IMEI_PROPERTIES[i]);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // A property that is missing, empty or refused by the security manager reads as null.
    private static String readProperty(String key) {
        try {
            String value = System.getProperty(key);
            if (value != null && value.trim().length() > 0) {
                return value.trim();
            }
        } catch (Throwable e) {
        }
        return null;
    }
}
