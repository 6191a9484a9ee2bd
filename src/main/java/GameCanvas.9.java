public final class GameCanvas extends TouchControls implements Runnable {
    private static boolean loaded;
    private static boolean exitRequested;
    private static boolean musicDirty;
    private static boolean connecting;
    private static boolean connecting2;
    public static boolean debugMode;
    private static boolean animating;
    private static byte animFrame;
    private static String currentText;

    private String baseUrl;

    private String queryString = "";

    private static String statusUrl;

    private static String pingUrl;

    private int retryCount = 0;

    private static boolean busy2;

    private static boolean choiceMade;

    private boolean actionPressed = false;
    private boolean backPressed = false;
    private int holdCounter = 0;
    private byte numKeysDown = 0;

    private static boolean loadComplete;
    public static int coinAmount;

    private static String resultMessage;

    private String[] confirmItems = {Globals.textConfirm, Globals.textCancel};

    public int menuCursor = 0;

    public int selectedMenuItem = 0;

    public String[] menuItems = mainMenuItems;

    private int menuSlide = 0;

    public int menuX = 0;

    // earliest time at which the next ping may be sent
    private static long nextPingTime;

    static  {
        loaded = false;
        exitRequested = false;
        musicDirty = false;
        connecting = false;
        connecting2 = false;
        debugMode = false;
        animating = false;
        animFrame = (byte) 0;
    }

    protected final void keyReleased(int keyCode) {
        if (Globals.midlet.iaActive) return;
        int gameAction = getGameAction(keyCode);
        switch (Globals.screenState) {
            default:
                if ((keyCode == 55 || keyCode == 57) && numKeysDown > 0) numKeysDown--;
                if (gameAction == 1 || keyCode == Globals.keyUp || keyCode == Globals.keyUp2 || keyCode == Globals.keyUp3) {
                    actionPressed = false;
                    holdCounter = 0;
                    break;
                }
                if (gameAction == 6 || keyCode == Globals.keyDown || keyCode == Globals.keyDown2 || keyCode == Globals.keyDown3) {
                    backPressed = false;
                    holdCounter = 0;
                }
                break;
            case 2:
                Globals.gameScreen.keyReleased(keyCode);
                break;
            case 4:
                Globals.shopScreen.keyReleased(keyCode);
                break;
            case 1:
                Globals.splashScreen.dismiss();
        }
    }

    public final void showScreen() {
        Globals.screenWidth = getWidth();
        Globals.screenHeight = getHeight();
        switch (Globals.screenState) {
            case 2:
                Globals.updateLayout();
                Globals.gameScreen.layoutChanged = true;
                break;
            case 3:
            case 4:
            case 5:
                menuSlide = -128;
                menuX = getWidth() / 2 - 63;
                break;
            case 0:
            case 1:
        }
    }

    public final void openMenu() {
        if (Globals.midlet.iaActive) return;
        switch (Globals.screenState) {
            case 2:
                Game.pause();
                break;
            case 3:
            case 4:
            case 5:
                showGameMenu();
                break;
            case 0:
            case 1:
        }
    }

    public final void handlePointer(int position) {
        switch (Globals.screenState) {
            case 2:
                Globals.gameScreen.handlePointer(position);
                break;
            default:
                break;
        }
    }

    public static void openUrl(String url, boolean exitAlways) {
        boolean isTankGame = false;
        if (url.endsWith(".jad")) {
            String fileName = url.substring(url.lastIndexOf(47) + 1);
            if (fileName.indexOf("tanch") != -1 || fileName.indexOf("tank") != -1) isTankGame = true;
        }
        boolean opened;
        try {
            opened = Globals.midlet.platformRequest(url);
        } catch (Exception exception) {
            return;
        }
        if (opened && isTankGame) {
            Globals.promoEnabled = false;
            Globals.saveBoolean("options", 19, Globals.promoEnabled);
        }
        if (opened || exitAlways) Globals.midlet.Exit();
    }

    private void requestStatus() {
        if (Globals.offlineMode) return;
        if (Globals.connectionMode == 0 && Globals.statusRequest == null) {
            Globals.statusRequest = new GameResources(new StringBuffer().append(statusUrl).append("&dn=").append(Globals.distributorName).append("&cd=").append(Globals.channelCode).append("&vr=").append(Globals.version).append("&lg=").append(Globals.language).toString().replace(' ', '-'), 10000L, false, null);
            busy2 = true;
        }
        if (Globals.connectionMode != 0) Globals.statusRequest = null;
    }

    public static void buildResultReport(boolean totals) {
        if (Globals.gameScreen.player.score < 0) Globals.gameScreen.player.score = 0;
        if (!totals) Globals.gameScreen.player.level = Globals.currentLevel;
        int coins = totals ? Player2.totalCoins : ((Player2) Globals.gameScreen.player).coins;
        int stars = totals ? Player2.totalStars : Globals.gameScreen.player.stars;
        Globals.reportQuery = new StringBuffer().append("&endm=").append(totals ? "t" : Globals.levelCompleted ? "y" : "n").append("&exp=").append(Globals.experience).append("&cns=").append(coins).append("&strs=").append(stars).append("&oid=").append(Globals.objectId).append("&tlvl=").append(Globals.topLevel).toString();
        Globals.reportData = new StringBuffer().append("").append(Globals.gameScreen.player.level).append(";").append(Globals.gameScreen.player.score).append(";").append(Globals.gameScreen.player.kills).append(";").append(Globals.gameScreen.player.deaths).append(";").append(Globals.formatValue(Globals.gameScreen.player.playTime)).append(";").append(Globals.formatValue(Globals.gameScreen.player.bestTime)).append(";").append(((Player2) Globals.gameScreen.player).lives).append(";").append(Globals.gameScreen.player.destroyedLight).append(";").append(Globals.gameScreen.player.destroyedMedium).append(";").append(Globals.gameScreen.player.destroyedHeavy).append(";").append(Globals.gameScreen.player.destroyedBoss).append(";").append(Globals.gameScreen.player.pickedHealth).append(";").append(Globals.gameScreen.player.pickedAmmo).append(";").append(Globals.gameScreen.player.pickedShield).append(";").append(Globals.gameScreen.player.shotsFired).append(";").append(Globals.gameScreen.player.shotsHit).append(";").append(Globals.gameScreen.player.bonusesUsed).append(";").toString();
    }

    public final void waitForRequest() {
        GameResources request = new GameResources(new StringBuffer().append(baseUrl).append(queryString).append(Globals.reportQuery).toString(), 12000L, true, Globals.reportData);
        for (/**/; request.running; /**/) {
            try {
                Thread.yield();
                Thread.sleep(20L);
            } catch (Exception exception) {
            }
        }
        try {
            Thread.yield();
            Thread.sleep(10000L);
        } catch (Exception exception) {
        }
    }

    private String appendDeviceInfo(String url) {
        try {
            String query = url;
            String value = DeviceInfo.getPlatform();
            query = new StringBuffer().append(query).append("&pm=").append(value != null ? value : "0").toString();
            value = DeviceInfo.getModel();
            if (value != null && value.length() > 50) value = value.substring(0, 49);
            query = new StringBuffer().append(query).append("&md=").append(value != null ? value : "0").toString();
            value = DeviceInfo.getImei();
            query = new StringBuffer().append(query).append("&im=").append(value != null ? value : "0").toString();
            query = new StringBuffer().append(query).append("&lng=").append(Globals.language).toString();
            value = System.getProperty("microedition.locale");
            query = new StringBuffer().append(query).append("&llg=").append(value != null ? value : "0").toString();
            query = new StringBuffer().append(query).append("&cd=").append(Globals.channelCode).toString();
            query = new StringBuffer().append(query).append("&rk=").append(new Integer(Globals.loadInt("temp", 2, 0)).toString()).toString();
            query = new StringBuffer().append(query).append("&fps=").append(Globals.loadInt("stat", 2, 0)).toString();
            query = new StringBuffer().append(query).append("&csr=").append(Globals.loadInt("stat", 3, 0)).toString();
            query = new StringBuffer().append(query).append("&csm=").append(Globals.loadInt("stat", 4, 0)).toString();
            query = new StringBuffer().append(query).append("&csf=").append(Globals.loadInt("stat", 5, 0)).toString();
            query = new StringBuffer().append(query).append("&cso=").append(Globals.loadInt("stat", 6, 0)).toString();
            query = new StringBuffer().append(query).append("&sr=").append("").append(getWidth()).append("x").append(getHeight()).toString();
            return query.replace(' ', '-');
        } catch (Exception exception) {
            return url;
        }
    }

    // Combine this string and some parameters into a string then return the string
    private static String appendClientInfo(String url) {
        return new StringBuffer().append(url).append("sec=2").append("&dn=").append(Globals.distributorName).append("&cd=").append(Globals.channelCode).append("&vr=").append(Globals.version).append("&lg=").append(Globals.language).toString().replace(' ', '-');
    }

    public static void ping() {
        if (System.currentTimeMillis() - nextPingTime >= 0L) {
            nextPingTime = System.currentTimeMillis() + 10000L;
            new GameResources(pingUrl, 50L, true, null);
        }
    }

    public static void requestRedraw() {
        if (Globals.canvas != null) {
            animFrame++;
            animating = true;
            Globals.canvas.repaint();
        }
    }

    public final void showNotify() {
        if (!loaded) return;
        loaded = false;
        new ResumeThread(this).start();
    }

    public final void hideNotify() {
        if (loaded) return;
        loaded = true;
        new MenuWakeThread(this).start();
    }

    private void showConfirmMenu() {
        selectedMenuItem = 23;
        menuCursor = -1;
        menuItems = confirmItems;
    }

    public static void handleServerReply(byte replyType, String reply, boolean isCode) {
        boolean accepted = false;
        if (reply != null && !reply.equals("0"))
            if (isCode) {
                if (reply.length() == 8) {
                    accepted = true;
                    for (int idx = 0; idx < reply.length(); idx++) {
                        if (!Character.isDigit(reply.charAt(idx))) {
                            accepted = false;
                            break;
                        }
                    }
                    if (accepted) {
                        Globals.saveInt("temp", 2, Integer.parseInt(reply));
                        Globals.registered = true;
                        resultMessage = Globals.textCodeAccepted;
                    }
                }
            } else if (reply.equals("coins")) {
                if (Globals.shopScreen != null) {
                    Globals.shopScreen.addCoins(coinAmount);
                    accepted = true;
                }
            }
        if (!accepted)
            if (isCode) {
                if (replyType == 2) resultMessage = Globals.textCodeRejected;
                else resultMessage = Globals.textCodeInvalid;
            } else if (Globals.shopScreen != null) Globals.shopScreen.purchaseFailed();
        loadComplete = accepted;
        Globals.canvas.repaint();
        choiceMade = false;
    }

    public final void showGameMenu() {
        if (!pointerEventsEnabled) return;
        if (Globals.softkeyLayout == 0) {
            resetSoftkeys();
            startSimple(this, true, -1, Globals.softkeyRight, true, -1, Globals.softkeyBack, -1);
            repaint();
        } else if (portrait) {
            int leftKey = (Globals.softkeyLeft != -10000 ? Globals.softkeyLeft : Globals.softkeyLeftDefault);
            int count = 4;
            int[] keys = {leftKey, Globals.softkeyRight, 0, 0, 0, 0};
            int[] actions = {0, 6, -1, -1, -1, -1};
            if (Globals.softkeyLayout == 1) {
                count = 5;
                keys = new int[]{Globals.softkeyRight, 0, 0, 0, (Globals.softkeyLeft != -10000 ? Globals.softkeyLeft : Globals.softkeyLeftDefault)};
                actions = new int[]{6, -1, -1, -1, 0};
            }
            start2(this, Globals.softkeyLayout == 2, true, -1, -6, true, -1, -7, -1, count, actions, keys, 0, null, null, -1, -1, false, -1);
        } else {
            int leftKey = (Globals.softkeyLeft != -10000 ? Globals.softkeyLeft : Globals.softkeyLeftDefault);
            int count = 4;
            int[] keys = {leftKey, 0, Globals.softkeyRight, 0, 0};
            int[] actions = {0, -1, 6, -1, -1};
            if (Globals.softkeyLayout == 1) {
                count = 5;
                keys = new int[]{(Globals.softkeyLeft != -10000 ? Globals.softkeyLeft : Globals.softkeyLeftDefault), Globals.softkeyRight, 0, 0, 0};
                actions = new int[]{0, 6, -1, -1, -1};
            }
            start2(this, Globals.softkeyLayout == 2, true, -1, -6, true, -1, -7, -1, count, actions, keys, 0, null, null, -1, -1, false, -1);
        }
    }

    public final void showAltMenu() {
        if (!pointerEventsEnabled) return;
        start2(this, false, true, -1, -6, true, -1, -7, -1, 0, null, null, 0, null, null, -1, -1, false, -1);
    }

}
