import java.io.ByteArrayInputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable {
    public static  boolean running = true;
    public static  long    lastTickTime = 0L;
    public static  int     columnCount = 3;
    public static  int     selectedIndex = 0;
    public static  boolean busy = false;
    private static boolean initialized = false;
    private static boolean finished = false;
    public static  boolean introShown = false;
    public static  int     cursorSteps = 0;
    public static  boolean gameOver = false;

    private HttpLoader pendingRequest;
    private String     baseUrl;
    private String     requestParams = "";

    private String     updateCheckUrl = "http://www.game-server.example/online/ver2/chkupd.php?";
    private String     menuUrl = "http://www.game-server.example/online/ver2/menu.php?";

    private String     userName = "";
    private String     password = "";
    private int        scrollOffset2 = 0;
    private boolean    isRegistered = false;
    private String     statusMessage = "info";
    private int        lastKeyCode2 = -8;
    private int        itemSpacing = 39;
    private boolean    editing = false;
    private int        fieldIndex = 0;
    private int        fieldCount = 4;
    private int        enemyCount = 20;
    private boolean    compactLayout;

    private int curX;
    private int curY;
    private int targetX;
    private int targetY;
    private int stepX;
    private int stepY;

    private static String   menuTitle;
    private static String[] levelNames;
    private static Image    backgroundImage;
    private static int      pendingType;
    private static int      inputMode;
    private static int      mapId;
    private static int      savedScoreB;
    private static int      bonusTimer;
    private static boolean  clearFlag;
    private static boolean  restartFlag;
    private static boolean  isRestarted;
    private static boolean  imageLoaded;
    private static int      levelIndex;
    private static int      extraOption;
    private static boolean  busy2;

    private boolean cleanupPending = false;
    private boolean keyLeftPressed = false;
    private boolean dirPressed = false;
    private int     animationFrame = 0;
    private byte    difficulty = 0;

    // Menu items
    private String[] mainMenuItems = {Game.labelMain0, Game.labelMain1, Game.labelMain2, Game.labelMain3, Game.labelMain4, Game.labelMain5, Game.labelMain6};
    private String[] altMenuItems = {Game.labelAlt0, Game.labelAlt1, Game.labelAlt2, Game.labelAlt3, Game.labelAlt4, Game.labelAlt5, Game.labelBack};
    private String[] blankLines = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public  String[] confirmItems = {Game.labelConfirm0, Game.labelConfirm1};
    private String[] errorMenuItems = {Game.labelErrorItem, Game.labelBack};

    public int       menuSelection = 0;
    public int       subState = 0;
    public int       screenState = 0;
    public int       menuAnimFrame = 0;
    public String[]  activeMenuItems = mainMenuItems;
    public String[]  activeEntries = mainMenuItems;
    public int       scrollOffset = 0;
    public int       scrollTarget = 0;

    private int      contentHeight = 0;
    private int      savedScroll = 0;
    private int      bannerTargetY = -100;
    private int      bottomY = 0;
    private int      bannerX = 0;
    public  int      animOffset = 0;
    public  int      gemCount = 0;
    private int      baseY = 0;
    private boolean  isOnline = false;
    private int      loopMode = 0;   // 0 = stopped, 1 = menu loop (35 ms), 2 = slow loop (100 ms)
    private boolean  frameReady = false;
    private int      delayCounter = 0;
    private String   errorMessage;
    public  Thread   gameThread;

    public final void run() {
        long frameTimer = 0L;
        int tickCount = 0;
        int idleCount = 0;

        while (loopMode > 0 && gameThread != null && gameThread.isAlive()) {
            Thread.yield();
            // Menu loop
            while (loopMode == 1 && gameThread != null && gameThread.isAlive()) {
                animationFrame++;
                boolean needsRepaint = false;
                long startTime = System.currentTimeMillis();

                // Poll the pending request
                if (pendingRequest != null) {
                    pendingRequest.poll();
                }

                if (Game.numbersLoader != null && Game.numbersState == 0) {
                    Game.numbersLoader.poll();
                    if (Game.numbersLoader.done) {
                        if (Game.numbersLoader.data == null) {
                            errorMessage = "^j " + Game.textNoResponse;
                            clearFlag = false;
                            repaint();
                        } else {
                            Game.numbersData = null;
                            if (Game.numbersLoader.data.length >= 100) {
                                Game.numbersLoader.decodeText();
                                Game.numbersData = new String(Game.numbersLoader.text.substring(1));
                            }
                            Game.numbersState = -1;
                            if (Game.numbersData != null) {
                                Game.saveString("numbersdat", 1, Game.numbersData);
                                Game.numbersState = 1;
                            }
                            Game.numbersLoader = null;
                            clearFlag = false;
                            if (Game.numbersState == 1) {
                                errorMessage = Game.textNumbersSaved;
                                repaint();
                            } else {
                                errorMessage = Game.textNumbersFailed;
                                repaint();
                            }
                        }
                    }
                }

                if (screenState == 21) {
                    if (editing) {
                        // Move the cursor toward its target
                        if (curX != targetX || curY != targetY) {
                            MenuCanvas self = this;
                            if (curX < self.targetX) {
                                self.curX += self.stepX;
                                if (self.curX >= self.targetX) self.curX = self.targetX;
                            } else if (self.curX > self.targetX) {
                                self.curX -= self.stepX;
                                if (self.curX <= self.targetX) self.curX = self.targetX;
                            }
                            if (self.curY < self.targetY) {
                                self.curY += self.stepY;
                                if (self.curY >= self.targetY) self.curY = self.targetY;
                            } else if (self.curY > self.targetY) {
                                self.curY -= self.stepY;
                                if (self.curY <= self.targetY) self.curY = self.targetY;
                            }
                            repaint();
                        }
                    } else if (pendingRequest != null && pendingRequest.done) {
                        // Login response
                        if (pendingRequest.text == null) {
                            statusMessage = "^A " + Game.textLoginNoResponse;
                        } else {
                            boolean loggedIn = false;
                            if (pendingRequest.text.compareTo("nouser") == 0) {
                                if (compactLayout) {
                                    statusMessage = "^A " + Game.textNoUser;
                                } else {
                                    loggedIn = true;
                                    statusMessage = Game.textNewUser;
                                }
                            } else if (pendingRequest.text.compareTo("authok") == 0) {
                                loggedIn = true;
                                statusMessage = Game.textAuthOk;
                            } else if (pendingRequest.text.compareTo("badpass") == 0) {
                                statusMessage = "^A " + Game.textBadPass;
                            } else if (pendingRequest.text.compareTo("userok") == 0) {
                                statusMessage = "^A " + Game.textUserOk;
                            }
                            if (loggedIn) {
                                menuAnimFrame = 18;
                                baseUrl = menuUrl + "sec=1&vr=" + Game.version + "&";
                                activeEntries = errorMenuItems;
                                scrollOffset = baseY;
                                scrollTarget = baseY;
                                subState = -1;
                                animOffset = -176;
                                delayCounter = 5;
                            }
                        }
                        isRegistered = true;
                        repaint();
                        if (menuAnimFrame == 18) {
                            requestParams = buildStatsUrl("lg=" + userName + "&pw=" + password + "&m=1&a=0");
                            pendingRequest = new HttpLoader(baseUrl + requestParams, 20000L, false, null);
                        } else {
                            pendingRequest = null;
                        }
                    }
                } else if (screenState == 18) {
                    // Waiting for the online menu
                    if (pendingRequest != null) {
                        if (!Game.noUpdateCheck) {
                            if (!Game.updateChecked && Game.updateLoader == null) {
                                Game.updateLoader = new HttpLoader(buildSecureUrl(updateCheckUrl), 10000L, false, null);
                            }
                            if (Game.updateChecked) {
                                Game.updateLoader = null;
                            }
                        }
                        startRequest();
                        if (pendingRequest.done) {
                            if (pendingRequest.text == null) {
                                if (isRestarted) {
                                    menuAnimFrame = 0;
                                    subState = 0;
                                    activeEntries = mainMenuItems;
                                    animOffset = -176;
                                } else {
                                    menuAnimFrame = 1;
                                    subState = 2;
                                    activeEntries = altMenuItems;
                                    animOffset = -176;
                                }
                            } else {
                                pendingRequest.decodeText();
                                menuTitle = (levelNames = HttpLoader.split(pendingRequest.text, ';'))[0];
                                String[] newLevels = new String[levelNames.length - 2];
                                for (int i = 0; i < newLevels.length; i++) {
                                    newLevels[i] = levelNames[i + 1];
                                }
                                levelNames = newLevels;
                                for (int i = 0; i < levelNames.length; i++) {
                                    int delimIdx = 0;
                                    if ((delimIdx = levelNames[i].indexOf("|")) != -1 && (delimIdx = levelNames[i].indexOf("|", delimIdx + 1)) == -1) {
                                        levelNames[i] = "_" + levelNames[i];
                                    }
                                }
                                activeEntries = levelNames;
                                menuAnimFrame = 19;
                                subState = 0;
                                menuSelection = 0;
                                scrollOffset = baseY;
                                scrollTarget = baseY;
                                animOffset = -176;
                                inputMode = 0;
                                mapId = 0;
                                pendingType = 0;
                            }
                            pendingRequest = null;
                        }
                    }
                } else if (screenState == 19) {
                    // Online menu: update check and server responses
                    if (!Game.updateChecked && Game.updateLoader != null) {
                        Game.updateLoader.poll();
                        if (Game.updateLoader.done && Game.updateLoader.data != null) {
                            Game.updateLoader.decodeText();
                            String serverOptions = Game.updateLoader.text;
                            if (serverOptions != null) {
                                if (serverOptions.equals("1")) {
                                    Game.updateAvailable = true;
                                } else {
                                    Game.updateAvailable = false;
                                }
                            }
                            Game.saveBoolean("options", 19, Game.updateAvailable);
                            Game.updateLoader = null;
                            Game.updateChecked = true;
                        }
                    }

                    if (pendingRequest != null && pendingRequest.done) {
                        imageLoaded = false;
                        boolean failed = true;
                        if (pendingRequest.text != null && pendingRequest.data != null) {
                            if (pendingType != 0 && pendingType != 3) {
                                if (pendingType == 2) {
                                    // Downloaded level data
                                    if (pendingRequest.data.length > 1) {
                                        levelIndex = menuSelection;
                                        Game.onlineLevel = true;
                                        int charCount = 0;
                                        String meta = "";
                                        ByteArrayInputStream is = new ByteArrayInputStream(pendingRequest.data);
                                        int semicolons = 0;
                                        int headerLen = 0;
                                        do {
                                            char c = (char)is.read();
                                            charCount++;
                                            meta += c;
                                            if (c == ';') semicolons++;
                                        } while (semicolons < 21);

                                        byte[] levelData = new byte[pendingRequest.data.length - charCount];
                                        for (int i = 0; i < levelData.length; i++) {
                                            levelData[i] = pendingRequest.data[i + charCount];
                                        }
                                        Game.world.loadMap(levelData);
                                        pendingRequest = null;
                                        failed = false;

                                        // Parse level metadata (21 semicolon-delimited fields)
                                        Game.levelFlag = false;
                                        Game.levelNumber = 0;
                                        Game.levelMode = 0;
                                        int pos = 0;
                                        int curPos = 0;
                                        for (int f = 1; f <= 21 && (curPos = meta.indexOf(";", pos)) != -1; f++) {
                                            int numVal = -1;
                                            char[] playerNames = null;
                                            String field = meta.substring(pos, curPos);
                                            if (field.indexOf(",") != -1) {
                                                playerNames = Game.parseCharList(field);
                                            } else {
                                                numVal = Integer.parseInt(field, 10);
                                            }
                                            pos = curPos + 1;
                                            switch (f) {
                                                case 1: Game.levelNumber = numVal; break;
                                                case 2: Game.world.player.levelValue2 = numVal; break;
                                                case 3: Game.world.player.levelValue3 = numVal; break;
                                                case 4: Game.levelMode = numVal; break;
                                                // no break: falls through to case 6
                                                case 5: Game.world.player.levelValue5 = numVal;
                                                case 6: Game.world.player.levelValue6 = numVal; break;
                                                case 7: ((Tank)Game.world.player).levelValue7 = numVal; break;
                                                case 8: Game.world.player.levelValue8 = numVal; break;
                                                case 9: Game.world.player.levelList9 = playerNames; break;
                                                case 10: Game.world.player.levelList10 = playerNames; break;
                                                case 11: Game.world.player.levelValue11 = numVal; break;
                                                case 12: Game.world.player.levelValue12 = numVal; break;
                                                case 13: Game.world.player.levelValue13 = numVal; break;
                                                case 14: Game.world.player.levelValue14 = numVal; break;
                                                case 15: Game.world.player.levelValue15 = numVal; break;
                                                case 16: ((Tank)Game.world.player).levelValue16 = numVal; break;
                                                case 17: ((Tank)Game.world.player).levelValue17 = numVal; break;
                                                case 18: Game.world.player.levelValue18 = numVal; break;
                                                case 19: Game.world.player.levelValue19 = numVal; break;
                                                case 20: Game.world.player.levelValue20 = numVal; break;
                                                case 21: Game.world.player.levelValue21 = numVal; break;
                                            }
                                        }
                                    }
                                } else if (pendingType == 5) {
                                    // Downloaded image
                                    if (pendingRequest.data.length > 1) {
                                        levelIndex = menuSelection;
                                        failed = false;
                                        clearFlag = false;
                                        ByteArrayInputStream is = null;
                                        try {
                                            is = new ByteArrayInputStream(pendingRequest.data);
                                            backgroundImage = Image.createImage(is);
                                            is.close();
                                            imageLoaded = true;
                                        } catch (Exception e) {
                                            backgroundImage = null;
                                            try {
                                                if (is != null) is.close();
                                            } catch (Exception e2) {}
                                            applyState();
                                        }
                                    }
                                } else if (pendingType == 7) {
                                    // Link to open on the platform
                                    if (pendingRequest.data.length > 1) {
                                        pendingRequest.decodeText();
                                        failed = false;
                                        if (pendingRequest.text.charAt(0) == '1' || pendingRequest.text.charAt(0) == '0') {
                                            String url = pendingRequest.text.substring(1, pendingRequest.text.length());
                                            boolean success = pendingRequest.text.charAt(0) == '1';
                                            boolean isJar = false;
                                            if (url.endsWith(".jad")) {
                                                String fileName = url.substring(url.lastIndexOf(47) + 1);
                                                if (fileName.indexOf("tanch") != -1 || fileName.indexOf("tank") != -1) {
                                                    isJar = true;
                                                }
                                            }
                                            boolean launched = false;
                                            boolean requestFailed = false;
                                            try {
                                                launched = Game.midlet.platformRequest(url);
                                            } catch (Exception e) {
                                                requestFailed = true;
                                            }
                                            if (!requestFailed) {
                                                if (launched && isJar) {
                                                    Game.updateAvailable = false;
                                                    Game.saveBoolean("options", 19, Game.updateAvailable);
                                                }
                                                if (launched || success) {
                                                    Game.midlet.Exit();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (pendingRequest.text.length() > 1) {
                                // Menu list from server
                                pendingRequest.decodeText();
                                savedScoreB = pendingType;
                                bonusTimer = mapId;
                                String[] serverLevels = HttpLoader.split(pendingRequest.text, ';');
                                if (serverLevels[serverLevels.length - 1].compareTo("#") == 0) {
                                    menuTitle = serverLevels[0];
                                    levelNames = new String[serverLevels.length - 2];
                                    for (int i = 0; i < levelNames.length; i++) {
                                        levelNames[i] = serverLevels[i + 1];
                                    }
                                    for (int i = 0; i < levelNames.length; i++) {
                                        int delimIdx = 0;
                                        if ((delimIdx = levelNames[i].indexOf("|")) != -1 && (delimIdx = levelNames[i].indexOf("|", delimIdx + 1)) == -1) {
                                            levelNames[i] = "_" + levelNames[i];
                                        }
                                    }
                                    activeMenuItems = levelNames;
                                    activeEntries = levelNames;
                                    scrollOffset = baseY;
                                    scrollTarget = baseY;
                                    bannerX = getWidth() + 126;
                                    inputMode = pendingType;
                                    clearFlag = false;
                                    failed = false;
                                    if (extraOption != -1) {
                                        subState = extraOption;
                                    } else {
                                        subState = processKeyIndex(activeEntries, -1);
                                    }
                                    menuSelection = subState;
                                    extraOption = -1;
                                }
                            }
                        }
                        pendingRequest = null;
                        clearFlag = false;
                        if (failed) {
                            restartFlag = true;
                        } else {
                            restartFlag = false;
                        }
                    }
                } else if (screenState == 23) {
                    // Server reply with a code to store
                    if (pendingRequest != null && pendingRequest.done) {
                        if (pendingRequest.text != null && pendingRequest.text.length() > 8) {
                            String result = new String(pendingRequest.text);
                            result = result.trim();
                            result = new StringBuffer()
                                .append(result.substring(0, 4))
                                .append(result.substring(5, result.length()))
                                .toString();
                            Game.saveInt("temp", 2, Integer.parseInt(result, 10));
                            Game.activated = true;
                            activeMenuItems[0] = Game.labelActivated;
                            applyState();
                        }
                        pendingRequest = null;
                        busy2 = false;
                    }
                }

                // Slide animation
                if (Math.abs(bannerX - animOffset) > 0) {
                    if (screenState == menuAnimFrame) {
                        bannerTargetY = bottomY;
                    }

                    if (Math.abs(bannerX - animOffset) >= 2) {
                        bannerX += (animOffset - bannerX) / 2;
                    } else {
                        // Snap to target
                        bannerX = animOffset;
                    }

                    needsRepaint = true;

                    if (delayCounter <= 0 || screenState != 4) {
                        // Check whether the slide left the screen
                        if (bannerX > getWidth() || bannerX < -146) {
                            if (bannerX > getWidth() && animOffset > bannerX) {
                                // Slid off to the right: wrap in from the left
                                bannerX = -146;
                                animOffset = getWidth() / 2 - 63;
                                if (menuAnimFrame != 100) {
                                    if (screenState == 16 && menuAnimFrame != 17) {
                                        // Restore the saved scroll position
                                        scrollTarget = savedScroll;
                                        scrollOffset = savedScroll;
                                    } else if (menuAnimFrame == 15 || menuAnimFrame == 19 || menuAnimFrame == 4) {
                                        // Preserve scroll
                                    } else {
                                        scrollTarget = gemCount;
                                        scrollOffset = gemCount;
                                    }

                                    // Apply pending state
                                    menuSelection = subState;
                                    screenState = menuAnimFrame;
                                    activeMenuItems = activeEntries;
                                }
                            } else if (bannerX < -146 && animOffset < bannerX) {
                                // Slid off to the left: wrap in from the right
                                bannerX = getWidth() + (getWidth() / 2 - 63);
                                animOffset = getWidth() / 2 - 63;
                                if (menuAnimFrame == 100) {
                                    Game.world.start(false, true, false, true, 0);
                                    return;
                                }
                                if (screenState == 16 && menuAnimFrame != 17) {
                                    scrollTarget = savedScroll;
                                    scrollOffset = savedScroll;
                                } else if (menuAnimFrame == 15 || menuAnimFrame == 19 || menuAnimFrame == 4) {
                                    // Preserve scroll
                                } else {
                                    scrollTarget = gemCount;
                                    scrollOffset = gemCount;
                                }
                                menuSelection = subState;
                                screenState = menuAnimFrame;
                                activeMenuItems = activeEntries;
                            }
                        }
                    }
                } else {
                    if (delayCounter > 0) {
                        delayCounter--;
                        if (delayCounter == 0) {
                            switch (screenState) {
                                case 4:
                                    if (cleanupPending) {
                                        Game.scoreTable.submit(Game.world.score, false, false, true);
                                    }
                                    break;
                                case 18:
                                    pendingRequest = new HttpLoader(baseUrl + requestParams, 10000L, false, null);
                                    break;
                            }
                        }
                    }
                    int y = bottomY;
                    if (Math.abs(bannerTargetY - y) > 0) {
                        if (Math.abs(bannerTargetY - y) >= 2) {
                            bannerTargetY += (y - bannerTargetY) / 2;
                        } else {
                            bannerTargetY = bottomY;
                        }
                        needsRepaint = true;
                    }
                }

                // Ease the scroll toward its target
                if (Math.abs(scrollOffset - scrollTarget) > 2) {
                    if (contentHeight != 0 && contentHeight < getHeight() && scrollTarget - scrollOffset < 0) {
                        // Can't scroll beyond bounds
                    } else {
                        scrollOffset += (scrollTarget - scrollOffset) / 2;
                        needsRepaint = true;
                    }
                }

                // Advance the shared animation frame
                if (Game.animating && ++Game.animFrame > 11) {
                    Game.animFrame = 0;
                }

                if (needsRepaint || Game.animating) {
                    repaint();
                }

                // Key repeat while a direction key is held
                if (screenState == 16 || screenState == 4) {
                    if (dirPressed) {
                        if (animationFrame > 8 && animationFrame % 2 == 1) {
                            moveSelection(Game.keyDown);
                            repaint();
                        }
                    } else if (keyLeftPressed && animationFrame > 8 && animationFrame % 2 == 1) {
                        moveSelection(Game.keyUp);
                        repaint();
                    }
                } else if (keyLeftPressed) {
                    if (animationFrame > 7) {
                        if (contentHeight == 0) {
                            if (animationFrame % 2 == 1) {
                                moveSelection(Game.keyUp);
                                repaint();
                            }
                        } else {
                            scrollTarget += 10;
                            if (screenState == 19 || screenState == 18) {
                                if (scrollTarget > baseY) {
                                    scrollTarget = baseY;
                                }
                            } else if (scrollTarget > gemCount) {
                                scrollTarget = gemCount;
                            }
                        }
                    }
                } else if (dirPressed) {
                    if (animationFrame > 7) {
                        if (contentHeight == 0) {
                            if (animationFrame % 2 == 1) {
                                moveSelection(Game.keyDown);
                                repaint();
                            }
                        } else {
                            scrollTarget -= 10;
                            if (contentHeight < getHeight()) {
                                scrollTarget += 10;
                            }
                        }
                    }
                }

                // Frame timing
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < 35L) {
                    synchronized (this) {
                        try { wait(35L - elapsed); } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    Thread.yield();
                }
            }

            // Slow loop; screens 6 and 24 scroll by themselves
            while (loopMode == 2 && gameThread != null && gameThread.isAlive()) {
                long startTime = System.currentTimeMillis();
                if (isOnline || !frameReady) {
                    repaint();
                    isOnline = false;
                }
                if ((screenState == 6 || screenState == 24) && !frameReady) {
                    scrollOffset -= 2;
                    if (contentHeight < gemCount) {
                        scrollOffset = getHeight();
                    }
                }
                scrollTarget = scrollOffset;

                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < 100L) {
                    synchronized (this) {
                        try { wait(100L - elapsed); } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    Thread.yield();
                }
            }
        }
    }

}
