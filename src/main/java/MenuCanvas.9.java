import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable{
    
    private static boolean initialized = false, loaded = false;

    private String baseUrl;
    private String resultPath = "";
    private String numbersUrl = "http://game.example/online/ver2/getnumbersdat.php?";

    private static boolean finished = false;
    private boolean upPressed = false;
    private boolean downPressed = false;
        
    private int animationFrame = 0;
    


    public static boolean running = true;
    public static int reqCounter = 0;
    private int itemSpacing = 39;
    private byte difficulty = 0;
    public static int selectedIndex = 0;
    

    protected final void keyReleased(int keyCode) {
      int action = this.getGameAction(keyCode);
      switch (GameData.screenState) {
        case 1:
            GameData.splashScreen.onKeyReleased();
            return;
        case 2:
            GameData.battle.onKeyReleased(keyCode);
            return;
        case 4:
            GameData.menu.onKeyReleased(keyCode);
            break;
        case 5:
        default:
            // Releasing key code 55 or 57 steps difficulty down by one, never below zero; it does
            // not block the up/down checks that follow.
            if (keyCode == 55 || keyCode == 57) {
                if (difficulty > 0) {
                    difficulty--;
                }
            }

            // Releasing up clears the held flag and resets the scroll animation, so a new press
            // starts from the first frame.
            if (action == 1 || keyCode == GameData.keyUp || keyCode == GameData.keyUpAlt || keyCode == GameData.keyUpExtra) {
                upPressed = false;
                animationFrame = 0;
                break;
            }

            if (action == 6 || keyCode == GameData.keyDown || keyCode == GameData.keyDownAlt || keyCode == GameData.keyDownExtra) {
                downPressed = false;
                animationFrame = 0;
            }
            // Every path that reaches here returns, so no state after the switch is touched for
            // these cases; only the up-release in the default case leaves by break.
            return;        }

    }

    

    // Appends device information and the stored settings to the given URL.
    private String buildStatsUrl(String baseUrl) {
        String url = baseUrl;
        String imAutoTime = null;
        
        // Any failure while reading device details is ignored; the URL is still built from
        // whatever values GameData already holds, and "&im=" is left out if the id was not read.
        try {
            TextLoader textLoader = new TextLoader();
            GameData.deviceModel = textLoader.getDeviceModel();
            GameData.screenSize = "" + getWidth() + "x" + getHeight();
            GameData.localeLanguage = textLoader.getLocale(); 
            imAutoTime = textLoader.getDeviceId();
        } catch (Exception e) {
        }
        
        GameData.levelSetting = GameData.readSetting("options", 13, 0);
        GameData.countryIndex = GameData.readSetting("options", 8, 0);
        GameData.rank = new Integer(GameData.readSetting("temp", 2, 0)).toString();
        GameData.optionCs = GameData.readSetting("options", 12, 0);
        GameData.optionCm = GameData.readSetting("options", 11, 0);
        GameData.optionCsm = GameData.readSetting("options", 10, 0);
        GameData.optionCsr = GameData.readSetting("options", 9, 0);
        
        
        
        // Reads slot 11 of "options", the same slot read for optionCm just above, so "csf" and
        // "cm" carry the same value.
        GameData.optionCsf = GameData.readSetting("options", 11, 0);
        String deviceModel = GameData.deviceModel;
        // Trims models longer than 100 characters; substring(0, 99) keeps 99 characters, e.g. a
        // 150-character model becomes 99.
        if (deviceModel.length() > 100) {
            deviceModel = deviceModel.substring(0, 99);
        }

        url += "&md=" + deviceModel + "&sr=" + GameData.screenSize + "&lg=" + GameData.language;
        url += "&llg=" + GameData.localeLanguage;
        
        // Adds the country only when the stored index is inside the list, so a missing or stale
        // setting leaves "ctr" out instead of throwing.
        if (GameData.countryIndex >= 0 && GameData.countryIndex < GameData.countries.size()) {
            url += "&ctr=" + GameData.countries.elementAt(GameData.countryIndex);
        }

        url += "&clvl=" + GameData.levelSetting;
        url += "&rk=" + GameData.rank;                    
        url += "&cd=" + GameData.channelCode;
        url += "&cs=" + GameData.optionCs;
        url += "&cm=" + GameData.optionCm;
        url += "&csm=" + GameData.optionCsm;
        url += "&csr=" + GameData.optionCsr;
        url += "&csf=" + GameData.optionCsf;
                    
        if (imAutoTime != null) {
            url += "&im=" + imAutoTime;}
        

        // Spaces are not valid in a URL, so every space is turned into a hyphen, e.g. a model "X
        // 100" is sent as "X-100".
        url = url.replace(' ', '-');
        
        return url;
    }

    
    private static String buildSecureUrl(String baseUrl) {
        String url = baseUrl + "sec=2";
        url += "&dn=" + GameData.distributorName;
        url += "&cd=" + GameData.channelCode;
        url += "&vr=" + GameData.version;
        // The trailing "&" lets a caller append further parameters directly.
        url += "&lg=" + GameData.language + "&"; 
        
        url = url.replace(' ', '-');
        return url;
    }

    private static boolean busy2;
   
    
    private void startRequest() {
        if (GameData.offlineMode) {return;}
        // Starts at most one request: only when there is no connection status yet and no loader
        // exists.
        if (GameData.connectionStatus == 0 && GameData.numbersLoader == null) {   
           
            String url = numbersUrl + "&dn=" + GameData.distributorName + "&cd=" + GameData.channelCode + "&vr=" + GameData.version + "&lg=" + GameData.language;
            url = url.replace(' ', '-');
            GameData.numbersLoader = new HttpLoader(url, 10000L, false, null);   
            busy2 = true;
        }
        
        // Once a status is set, the loader reference is dropped so a later call with status back
        // at zero can start a fresh request.
        if (GameData.connectionStatus != 0) {
            GameData.numbersLoader = null;
        }
        
    }
    
    /**
     * Requires GameData.battle.player to be set and to be a Tank, or the casts throw. Each value
     * in resultData is followed by ";", so the string always ends with ";".
     */
    public static void buildResultStrings() {
       GameData.resultQuery = "&endm=" + ((GameData.missionEnded) ? "y" : "n");
       GameData.resultQuery += "&exp=" + GameData.experience;
       GameData.resultQuery += "&cns=" + GameData.battle.player.coins;
       GameData.resultQuery += "&strs=" + GameData.battle.player.stars;
       GameData.resultQuery += "&oid=" + GameData.onlineId;
       GameData.resultQuery += "&tlvl=" + GameData.totalLevel;

       GameData.resultData = "";
       GameData.resultData += GameData.battle.player.score + ";";
       GameData.resultData += GameData.battle.player.kills + ";";
       GameData.resultData += ((Tank)GameData.battle.player).lives + ";"; 
       GameData.resultData += GameData.battle.player.shots + ";";
       GameData.resultData += GameData.formatStat(GameData.battle.player.timePlayed) + ";";
       GameData.resultData += GameData.formatStat(GameData.battle.player.timeAlive) + ";";
       GameData.resultData += GameData.battle.player.level + ";";
       GameData.resultData += GameData.battle.player.hits + ";";
       GameData.resultData += GameData.battle.player.misses + ";";
       GameData.resultData += GameData.battle.player.bonusesCollected + ";";
       GameData.resultData += GameData.battle.player.bricksDestroyed + ";";
       GameData.resultData += ((Tank)GameData.battle.player).armor + ";";
       GameData.resultData += ((Tank)GameData.battle.player).speed + ";";
       GameData.resultData += GameData.battle.player.damageDealt + ";";     
       GameData.resultData += GameData.battle.player.damageTaken + ";";      
       GameData.resultData += GameData.battle.player.basesDestroyed + ";";
       GameData.resultData += GameData.battle.player.powerUps + ";";               
    }
    
    
    private void sendResults() {   
        // The query goes in the URL while resultData is passed separately to the loader.
        new HttpLoader(baseUrl + resultPath + GameData.resultQuery, 12000L, true, GameData.resultData);                
    }
    
}
