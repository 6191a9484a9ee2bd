import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Menu canvas that handles keys for rebinding, save slots, the pause menu, registration and
 * credits. It also draws the menu list and places the cursor on the key grid.
 */
public final class GameCanvas extends TouchControls implements Runnable {
    private static boolean loaded = false;
    private static boolean exitRequested = false;
    private static boolean musicDirty = false;
    private static boolean connecting = false;
    private static boolean initialized = false;
    public static boolean debugMode = false;
    private static int pendingSaveSlot = -1;
    private static String cachedText;
    private static GameResources activeOverlay;
    private boolean busy = false;
    private String baseUrl;
    private String queryString = "";
    private String login = "";
    private String password = "";
    private int cursorPos;
    private int frameCounter = 0;
    private int posX;
    private int posY;
    private int cursorTargetX;
    private int cursorTargetY;
    private int cursorStepX;
    private int cursorStepY;
    private int cursorDirection;
    private static Image backgroundImage;
    private static int cellWidth;
    private static int cellHeight;
    private static int lastSaveB;
    private static boolean busy2;
    private static boolean hasPending;
    private static int cursorCol;
    private static boolean choiceMade;
    private boolean moveHeld = false;
    private static boolean loadComplete;
    private static String statusMessage;
    private boolean[] itemFlags = new boolean[] {false, true, true, true, true, GameData.hasLoginItem };
    private String[] creditsItems = new String[] { GameData.labelOptions, GameData.labelHelp, GameData.labelRegister, GameData.labelStore, GameData.labelExit, GameData.labelBack, GameData.labelEmpty };
    private String[] gridLabels = new String[] {GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.emptySlot, GameData.labelEmpty};
    private String[] blankLabels = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    private String[] confirmLabels = new String[] { GameData.saveTitle1, GameData.saveTitle2 };
    public String[] continueItems = new String[] { GameData.labelYes, GameData.labelNo };
    private String[] emptyLabels = new String[] {GameData.labelEmpty};
    private String[] helpItems = new String[] {GameData.labelEmpty};
    private String[] creditLabels = new String[] {GameData.labelEmpty};
    public int selectedIndex = 0;
    public int scrollValue = 0;
    private int returnSlot = 0;
    public int currentScreen = 0;
    public int menuCursor = 0;
    public String[] currentItems = defaultItems;
    public String[] altLabels = defaultItems;
    private int pauseItem = 0;
    private int settingsScroll = 0;
    public int bonusCount = 0;
    public int coinCount = 0;
    private int sectionTitleY = 0;
    private int switchScroll = 0;
    private int contentBottom = 0;
    public int logoPos = 0;
    public int panelX = 0;
    public int touchIndex = 0;
    private boolean isOnline = false;
    private String authToken;
    public Thread thread;

    private void handleGameMenuKey(int eventKey) {
        moveSelection(eventKey);
        int action = getGameAction(eventKey);
        // 8 is the MIDP FIRE game action. Several handlers accept it along with the same set of
        // select and slot keys.
        if (action == 8 || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6 || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
            // Only a rebinding entry sets isOnline; the soft-key and confirm entries leave it as
            // it is.
            if (selectedIndex <= 15) isOnline = true;
            // entries 0-15 unbind the chosen key of the main or the alternative set
            switch (selectedIndex) {
            case 0:
                if (pauseItem == 0) GameData.slotKey0 = -20000;
                else GameData.slotKeyAlt0 = -20000;
                break;
            case 1:
                if (pauseItem == 0) GameData.slotKey1 = -20000;
                else GameData.slotKeyAlt1 = -20000;
                break;
            case 2:
                if (pauseItem == 0) GameData.slotKey2 = -20000;
                else GameData.slotKeyAlt2 = -20000;
                break;
            case 3:
                if (pauseItem == 0) GameData.slotKey3 = -20000;
                else GameData.slotKeyAlt3 = -20000;
                break;
            case 4:
                if (pauseItem == 0) GameData.slotKey4 = -20000;
                else GameData.slotKeyAlt4 = -20000;
                break;
            case 5:
                if (pauseItem == 0) GameData.slotKey5 = -20000;
                else GameData.slotKeyAlt5 = -20000;
                break;
            case 6:
                if (pauseItem == 0) GameData.slotKey6 = -20000;
                else GameData.slotKeyAlt6 = -20000;
                break;
            case 7:
                if (pauseItem == 0) GameData.slotKey7 = -20000;
                else GameData.slotKeyAlt7 = -20000;
                break;
            case 8:
                if (pauseItem == 0) GameData.slotKey8 = -20000;
                else GameData.slotKeyAlt8 = -20000;
                break;
            case 9:
                if (pauseItem == 0) GameData.slotKey9 = -20000;
                else GameData.slotKeyAlt9 = -20000;
                break;
            case 10:
                if (pauseItem == 0) GameData.slotKey10 = -20000;
                else GameData.slotKeyAlt10 = -20000;
                break;
            case 11:
                if (pauseItem == 0) GameData.slotKey11 = -20000;
                else GameData.slotKeyAlt11 = -20000;
                break;
            case 12:
                if (pauseItem == 0) GameData.slotKey12 = -20000;
                else GameData.slotKeyAlt12 = -20000;
                break;
            case 13:
                if (pauseItem == 0) GameData.slotKey13 = -20000;
                else GameData.slotKeyAlt13 = -20000;
                break;
            case 14:
                if (pauseItem == 0) GameData.slotKey14 = -20000;
                else GameData.slotKeyAlt14 = -20000;
                break;
            case 15:
                if (pauseItem == 0) GameData.slotKey15 = -20000;
                else GameData.slotKeyAlt15 = -20000;
                break;
            case 16:
                GameData.onSoftKeyLeft();
                updateState();
                break;
            case 17:
                // Opens the confirm panel. Every handler that opens a panel uses the same -176
                // panelX.
                menuCursor = 5; scrollValue = 1; altLabels = confirmLabels; panelX = -176;
                break;
            case 18:
                GameData.onSoftKeyRight();
                updateState();
                break;
            }
        }
    }

    /**
     * Ignores keys while a request overlay exists or the canvas is busy. This stops a second
     * request from starting before the first one ends.
     */
    private void handleStartGameKey(int eventKey) {
        if (activeOverlay == null && !busy) {
            // Navigation goes through dispatchKey when cellHeight is 0 or 3 or nothing is
            // selected, and through moveSelection otherwise.
            if (cellHeight == 0 || cellHeight == 3 || selectedIndex == -1) {
                dispatchKey(eventKey, true);
            } else {
                moveSelection(eventKey);
            }
            int action = getGameAction(eventKey);
            if (action == 8 || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6 || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
                // With a background image, only FIRE or keySelect proceed; the other confirm keys
                // are ignored.
                if (backgroundImage != null) {
                    if (action == 8 || eventKey == GameData.keySelect) {
                        updateState();
                    }
                } else {
                    int localIndex;
                    // The entry must contain '|' after its first character. The substring keeps
                    // the leading '|', so the fields come from how GameResources.split treats that
                    // separator.
                    if (selectedIndex >= 0 && selectedIndex < currentItems.length && (localIndex = currentItems[selectedIndex].indexOf("|")) > 0) {
                        String param = currentItems[selectedIndex].substring(localIndex, currentItems[selectedIndex].length());
                        String[] params = GameResources.split(param, '|');
                        if (params != null && params.length >= 2) {
                            // A non-numeric field throws NumberFormatException out of this
                            // handler. With fewer than two fields, cellWidth and lastSaveB keep
                            // their values from the previous request.
                            cellWidth = Integer.parseInt(params[0], 10);
                            lastSaveB = Integer.parseInt(params[1], 10);
                            if (params.length == 3) {
                                cursorCol = Integer.parseInt(params[2], 10);
                            }
                        }
                        if (cellWidth == -1 && lastSaveB == -1) {
                            updateState();
                        } else {
                            if (cellWidth == -1) {
                                // A lone -1 for the action is sent as a=0.
                                cellWidth = 0;
                            }
                            queryString = new StringBuffer().append("lg=").append(login).append("&pw=").append(password).append("&m=").append(lastSaveB).append("&a=").append(cellWidth).toString();
                            busy2 = true;
                            hasPending = false;
                            // Sending request and getting result
                            activeOverlay = new GameResources(new StringBuffer().append(baseUrl).append(queryString).toString(), 8000 + ((cellWidth == 5) ? 15000 : 0), false, null);
                            // The request already carries a=6; only the state kept afterwards sees
                            // 3.
                            if (cellWidth == 6) {
                                cellWidth = 3;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the save labels from the "saves" store, mapping record id i to index i-1. gridLabels
     * is touched only when bw is false. Returns the index of record 20, or -1 when the store can't
     * be opened or record 20 is missing or empty.
     */
    private byte loadSaveSlots(boolean bw) {
        byte saveId = -1;
        GameData.prepareSaves();
        RecordStore rs;

        try {
            // Opening with create set means a first run gets an empty store, which ends with every
            // blank label set to emptyLabel.
            rs = RecordStore.openRecordStore("saves", true);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        if (!bw) {
            // Only the first 20 grid entries are reset. Entry 20 holds the back label.
            for (int x=0; x<20; x++) {
                gridLabels[x] = GameData.emptySlot;
            }
        }

        try {
            for (int x=0; x<blankLabels.length; x++)
                blankLabels[x] = "";

            boolean found = false;
            int numRecords = rs.getNumRecords();

            for (int i=1; i<=numRecords; i++) {
                if (rs.getRecordSize(i) > 0) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(i));
                    DataInputStream dis = new DataInputStream(bais);
                    boolean oldVersion;
                    int s;

                    try {
                        String str = dis.readUTF();
                        // A record counts as versioned only if it opens with a UTF string starting
                        // with "save_version=", e.g. "save_version=1" gives s = 1. Anything else
                        // falls back to the old layout, and reset() rewinds the byte stream to its
                        // start so those bytes are read again as ints.
                        if (str == null || !str.startsWith("save_version=")) throw new Exception();
                        oldVersion = false;
                        s = Integer.parseInt(GameData.parseValue("save_version=", str, 0), 10);
                    } catch (Exception e) {
                        // no version info is present: old version
                        s = 0;
                        oldVersion = true;
                        dis.reset(); //return to stream origin
                    }

                    String prefix = "";
                    int currentProgress = 0;
                    int saveProgress = 0;
                    int whiteCount = 0;
                    int scoreCount = 0;
                    int coinTotal = 0;

                    // A versioned record whose version is not 1 reads no fields, so it is listed
                    // with all counts at 0.
                    if (s == 1) {
                        int lvl = dis.readInt();
                        currentProgress = dis.readInt();
                        if (GameData.debugLevel > 1) prefix = new StringBuffer().append(GameData.slotPrefix).append(": ").append(String.valueOf(Math.abs(lvl))).append("  ").toString();
                        saveProgress = dis.readInt();
                        whiteCount = dis.readInt();
                        scoreCount = dis.readInt();
                        dis.readInt();
                        // skip the fixed-size block stored before the coin total
                        dis.skip(44 + (GameData.worldData.length << 1) + (GameData.platformData.length << 1) + 12);
                        coinTotal = dis.readInt();

                    } else if (oldVersion) {
                        int lvl = dis.readInt();
                        // The old layout has two forms. A first int of 0 or less is a negated
                        // level followed by the progress. A positive first int is the progress
                        // itself, with no level.
                        if (lvl <= 0) {
                            currentProgress = dis.readInt();
                            if (GameData.debugLevel > 1) prefix = new StringBuffer().append(GameData.slotPrefix).append(": ").append(String.valueOf(Math.abs(lvl))).append("  ").toString();
                        } else {
                            currentProgress = lvl;
                            prefix = "";
                        }

                        saveProgress = dis.readInt();
                        whiteCount = dis.readInt();
                        scoreCount = dis.readInt();
                        dis.readInt();
                        coinTotal = 0;

                        // Old records may end before the coin total. That EOF is caught here, so
                        // coinTotal stays 0 and the scan goes on.
                        try {
                            dis.skip(44 + (GameData.worldData.length << 1) + (GameData.platformData.length << 1) + 12);
                            coinTotal = dis.readInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Record 20 is the special slot, index 19. Its label shows the progress as at
                    // least 1, and its index is what this method returns.
                    if (i != 20) {
                        if (!bw) {
                            if (getWidth()<=144) gridLabels[i-1] = new StringBuffer().append(prefix).append(GameData.slotSuffix).append(": ").append(currentProgress).append("").toString();
                            else gridLabels[i-1] = new StringBuffer().append(prefix).append(GameData.slotSuffix).append(": ").append(currentProgress).append("").toString();
                        }
                    } else {

                        if (!bw) {
                            if (currentProgress <= 0) currentProgress = 1;
                            if (getWidth()<=144) gridLabels[i-1] = new StringBuffer().append("[").append(GameData.slotWord).append(" ").append(currentProgress).append("]").toString();
                            else gridLabels[i-1] = new StringBuffer().append("[").append(GameData.slotWord).append("] ").append(GameData.slotLevelWord).append(": ").append(currentProgress).toString();
                        }
                        saveId = (byte)(i-1);
                    }

                    // Screens 170 px wide or less leave out the whiteCount field. Coins are shown
                    // only when there are more than 1.
                    if (getWidth()<=170) {
                        blankLabels[i-1] = new StringBuffer().append("#C").append(String.valueOf(saveProgress)).append("  ").append("#S").append(String.valueOf(scoreCount)).toString();
                        if (coinTotal > 1) {
                            blankLabels[i-1] = new StringBuffer().append(blankLabels[i-1]).append("  ^L").append(GameData.formatCoins(coinTotal, false)).toString();
                        }
                    } else {
                        blankLabels[i-1] = new StringBuffer().append("#C").append(String.valueOf(saveProgress)).append("  ").append("#S").append(String.valueOf(scoreCount)).append("  ").append("^p").append(String.valueOf(whiteCount)).toString();
                        if (coinTotal > 1) {
                            blankLabels[i-1] = new StringBuffer().append(blankLabels[i-1]).append("  ^L").append(GameData.formatCoins(coinTotal, false)).toString();
                        }
                    }
                    found = true;
                    dis.close();
                    bais.close();
                } else {
                    gridLabels[i-1] = GameData.emptySlot;
                    blankLabels[i-1] = "";
                }
            }
            rs.closeRecordStore();
            if (!found) {
                for (int x=0; x<blankLabels.length; x++) {
                    blankLabels[x] = GameData.emptyLabel;
                }
            }
        } catch (Exception e) {
            // On a failure the labels stay partly filled and saveId keeps whatever was found so
            // far.
            e.printStackTrace();
        }
        return saveId;
    }

    /**
     * Returns -1 when the key changed screen or opened a panel, otherwise 0.
     */
    private int handleSaveSlotKey(int eventKey, boolean bw) {
        dispatchKey(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        if (action != 8 && eventKey != GameData.keySelect && eventKey != GameData.slotKey4 && eventKey != GameData.slotKeyAlt4) {
            if (eventKey == GameData.slotKey11 || eventKey == GameData.slotKeyAlt11) {
                if (selectedIndex == 20) {
                    if (updateState() == -1) return -1;

                } else if ((selectedIndex < 19) && (gridLabels[selectedIndex].indexOf(GameData.emptySlot) == -1)) {
                    // ask for confirmation on the selected slot
                    menuCursor = 28;
                    returnSlot = selectedIndex;
                    scrollValue = 1;
                    altLabels = continueItems;
                    panelX = -176;
                    pendingSaveSlot = selectedIndex + 1;
                    return -1;
                }
            }

        } else if (selectedIndex == 20) {
            if (updateState() == -1) return -1;

        } else if (!bw) {
            if (gridLabels[selectedIndex].indexOf(GameData.emptySlot) == -1) {
                GameData.startFromSlot(selectedIndex + 1);
                GameData.pauseCanvas.resumeRequested = true;
                GameData.screenManager.showScreen(GameData.pauseCanvas.slotCount, false, true, false);
                return -1;
            }

        } else if (GameData.pauseCanvas != null) {
            //continue from slot
            GameData.loadSlot(selectedIndex + 1);
            // The labels are rebuilt after loading so this list matches the store.
            loadSaveSlots(false);
            if (updateState() == -1) return -1;
        }

        return 0;
    }

    private int handlePauseMenuKey(int eventKey) {
        moveSelection(eventKey);
        int action = getGameAction(eventKey);
        if (action == 8 || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6 || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
            switch (selectedIndex) {
            case 0:
                GameData.logEvent("CLICK_MENU_PAUSE: Continue");
                // Pause state is restored only from level 4 up.
                GameData.clearPauseState();
                if (GameData.level >= 4) GameData.restorePauseState();
                thread = null;
                GameData.pendingScreen = 2;
                GameData.pauseCanvas.startLoop(true);
                GameData.pauseCanvas.stopLoop();
                break;
            case 1:
                GameData.logEvent("CLICK_MENU_PAUSE: Workshop");
                // While moveHeld is set, the workshop screen is shown directly instead of the
                // panel.
                if (moveHeld) {
                    GameData.pauseCanvas.lastMessage.clear();
                    thread = null;
                    GameData.screenManager.showScreen(GameData.pauseCanvas.slotCount, true, false, false);
                    return -1;
                }
                menuCursor = 12;
                scrollValue = 0;
                altLabels = emptyLabels;
                panelX = -176;
                bonusCount = touchIndex;
                coinCount = touchIndex;
                break;
            case 2:
                GameData.logEvent("CLICK_MENU_PAUSE: Settings");
                // The settings flags are refreshed from stored options each time, so the panel
                // shows the stored values.
                itemFlags[1] = GameData.settingsOn;
                itemFlags[2] = GameData.readOption("options", 3, itemFlags[2]);
                itemFlags[3] = GameData.readOption("options", 4, itemFlags[3]);
                GameData.musicVolume = GameData.readOption("options", 14, GameData.musicVolume);

                settingsScroll = currentScreen;
                menuCursor = 3;
                scrollValue = 0;
                altLabels = creditsItems;
                panelX = -176;
                break;
            case 3:
                GameData.logEvent("CLICK_MENU_PAUSE: Help");
                settingsScroll = currentScreen;
                scrollValue = 0;
                altLabels = helpItems;
                menuCursor = 7;
                panelX = -176;
                bonusCount = touchIndex;
                coinCount = touchIndex;
                break;
            case 4:
                GameData.logEvent("CLICK_MENU_PAUSE: End game");
                // The level and music volume are written before the yes/no panel opens, so they
                // are kept whatever the answer.
                GameData.writeOption("options", 4, GameData.level);
                GameData.writeFlagOption("options", 14, GameData.musicVolume);
                altLabels = continueItems;
                menuCursor = 10;
                scrollValue = 0;
                panelX = -176;
                break;
            }
        }
        return 0;
    }

    private void handleRegistrationKey(int eventKey) {
        dispatchKey(eventKey, true);
        // A blank first entry is never drawn, so selection skips from it to entry 1.
        if (currentItems[0].equals("") && selectedIndex == 0) selectedIndex = 1;

        int action = getGameAction(eventKey);
        if (action == 8 || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6
                || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
            switch (selectedIndex) {
            case 0:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Update numbers");
                startConnection();
                authToken = GameData.registrationCode;
                menuCursor = 25;
                altLabels = creditLabels;
                panelX = -176;
                scrollValue = -1;
                break;
            case 1:
                GameData.logEvent("SMS: Registration");
                new Message(7, 0L, GameData.smsTarget);
                break;

            case 2:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Enter key");
                GameData.pendingScreen = 5;
                GameData.codeEntry = new CodeEntry(true, false);
                break;

            case 3:
                switchScroll = bonusCount;
                GameData.logEvent("CLICK_MENU_REGISTRATION: Switch country");
                GameData.selectCountry(GameData.countryCode);
                buildGameList();
                // After a country switch, nothing is selected; drawMenuItems selects entry 0 again
                // once the content fits on screen.
                if (GameData.countrySwitched) {
                    selectedIndex = -1;
                    scrollValue = -1;
                }
                panelX = -176;

                // Returns at once, so the panel stays open on the new list.
                return;
            case 4:
                GameData.logEvent("CLICK_MENU_REGISTRATION: Back");
                updateState();
                break;

            }
        }
    }

    private void handleCreditsKey(int eventKey) {
        if (!choiceMade) dispatchKey(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        // Once a choice is made, key repeat and the FIRE action stop working; only the explicit
        // select and slot keys confirm.
        if ((!choiceMade && action == 8) || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6 || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
            switch (selectedIndex) {
            case 0:
                // Only works while registration is not done; afterwards the entry does nothing.
                if (!GameData.registrationDone) {
                    choiceMade = true;
                    PlayerProfile.setActive(true);
                    statusMessage = GameData.creditsText;
                    menuCursor = 30;
                    scrollValue = 0;
                    panelX = -176;
                    altLabels = creditLabels;
                    repaint();
                }
                break;
            case 1:
                updateState();
                break;
            }
        }
    }

    private void handleBackKey(int eventKey) {
        // Ignores all keys once a choice is made.
        if (choiceMade) return;
        dispatchKey(eventKey, true); // keep repeating
        int action = getGameAction(eventKey);
        if (action == 8 || eventKey == GameData.keySelect || eventKey == GameData.slotKey4 || eventKey == GameData.slotKeyAlt4 || eventKey == GameData.slotKey6 || eventKey == GameData.slotKeyAlt6 || eventKey == GameData.keySelectAlt) {
            switch (selectedIndex) {
            case 0:
                updateState();
                break;
            }
        }
    }

    private void drawMenuItems(Graphics g) {
        int panelRight = GameData.drawPanel(g, GameData.lineHeight * 7+3, getWidth(), getHeight(), false, false, true);
        GameData.drawPanelBorder(panelRight, g, getWidth(), getHeight(), 60, bonusCount, touchIndex);
        int sectionTitleYNew=GameData.drawText(statusMessage, g, getWidth(), getHeight(), 60, bonusCount, 7, panelRight, true, false, false);
        // All offsets count from the bottom of the status text. With text ending at 100 and
        // lineHeight 16, contentBottom is 130 and the first item is at y 134, the second at 150.
        sectionTitleY = sectionTitleYNew+90;
        contentBottom = sectionTitleYNew + GameData.lineHeight + 14;
        // Nothing stays selected while the content reaches within 5 px of the bottom; logoPos then
        // falls back to logoOffset + 5.
        if (selectedIndex == -1 && contentBottom < getHeight() - 5) selectedIndex = 0;
        if (selectedIndex == -1) logoPos = GameData.logoOffset + 5;

        int y = sectionTitleYNew + 14 + 20;
        for (int x = 0; x < currentItems.length; x++) {
            // Blank entries take no line and are never the logo target.
            if (!currentItems[x].equals("")) {
                GameData.drawItem(currentItems[x], g, 0, getWidth() / 2, y, (x == selectedIndex ? 0 : 1), false, true);
                if (x == selectedIndex) logoPos = y;
                y += GameData.lineHeight;
            }
        }
        if (PlayerProfile.isActive) {
            GameData.coinSprite.setFrame(GameData.frameTicks / 2);
            GameData.coinSprite.setPosition(getWidth() - 25, getHeight() - 22);
            GameData.coinSprite.paint(g);
            // Keeps the frames coming so the coin sprite animates while the profile is active.
            GameData.needsRedraw = true;
        } else if (!loadComplete) {
            GameData.badgeSprite.setFrame(21);
            GameData.badgeSprite.setPosition(getWidth() - 20, getHeight() - 20);
            GameData.badgeSprite.paint(g);

        }

    }

    /**
     * Sets where the cursor should move for cursorPos. Rows 1-10, 11-20, 21-29 and 31-38 sit 13,
     * 26, 39 and 52 px below the base, and each key is 13 px wide. For example, 14 gives x + 39
     * and y + 26. Values outside 0-39 leave the cursor centred.
     */
    private void updateCursorPosition() {
        int offs = 10;
        // On screens under 200 px high the base moves 5 px down instead of 10 px up.
        if (getHeight() < 200) offs = -5;
        int y = getHeight() - GameData.cursorSprite.getHeight() - offs;
        int x = getWidth() / 2 - GameData.cursorSprite.getWidth() / 2;
        int x2 = x;
        cursorDirection = 0;

        // place the cursor on the key grid: 13 px per key, one row per range
        if (cursorPos > 0 && cursorPos <= 10) {
            x2 = x + (cursorPos - 1) * 13;
            y += 13;

        } else if (cursorPos >= 11 && cursorPos <= 20) {
            x2 = x + (cursorPos - 11) * 13;
            y += 26;

        } else if (cursorPos >= 21 && cursorPos <= 29) {
            x2 = x + (cursorPos - 21) * 13+ 3;
            y += 39;

        } else if (cursorPos >= 31 && cursorPos <= 38) {
            x2 = x + (cursorPos - 31) * 13+ 6;
            y += 52;

        } else if (cursorPos == 30) {
            x2 = x + 104+ 7;
            y += 39;
            cursorDirection = 3;

        } else if (cursorPos == 39) {
            // Position 39 lands at x + 39, 66 px below the base.
            x2 = x + (cursorPos - 36) * 13;
            y += 66;
            cursorDirection = 1;

        } else if (cursorPos == 0) {
            x2 = x + 104;
            y--;
            cursorDirection = 2;
        }
        cursorTargetX = x2 - 4;
        cursorTargetY = y - 1;
        // Each step covers a third of the distance, so the cursor arrives in about three moves.
        // For example, going from 10 to 40 moves 10 px a step.
        cursorStepX = Math.abs(posX - cursorTargetX) / 3 ;
        cursorStepY = Math.abs(posY - cursorTargetY) / 3 ;
    }
}
