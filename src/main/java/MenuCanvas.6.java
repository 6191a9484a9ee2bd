import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class MenuCanvas extends GameCanvas implements Runnable {

    public static boolean enabled = true;
    public static long lastTickTime = 0L;
    public static int level = 3;
    public static int mode = 0;
    public static int selected = -1;
    public static boolean finished = false;

    // set while the online request started from the main menu is pending
    private static boolean isRestarted;

    private String menuUrl = "http://www.tanchiki.ru/online/ver2/menu.php?";

    //menu
    public int menuSelection = 0; //select menu item
    public int subState = 0;  //select submenu item
    public int scrollOffset = 0;
    private int savedScroll = 0;

    public int menuAnimFrame = 0;

    private static String[] levelNames;
    public int animOffset = 0;

    private String[] mainMenuItems = {
        GameData.menuNews,
        GameData.menuLevels,
        GameData.menuContinue,
        GameData.menuSettings,
        GameData.menuHelp,
        GameData.menuAbout,
        GameData.menuExit
    };
    public String[] activeMenuItems = mainMenuItems;

    private String[] helpMenu = {
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.emptySlotText,
        GameData.backText
    };
    private String[] blankLines = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};


    public String[] activeEntries = mainMenuItems;
    public String[] confirmItems = {
        GameData.confirmYesText,
        GameData.confirmNoText
    };

    private static int lastKeyCode = -1;

    /**
     * Rebuilds the slot titles (helpMenu) and per-slot detail lines (blankLines) from the "saves"
     * record store. Returns the zero-based index of the autosave slot when record 20 holds data,
     * otherwise -1; -1 is also returned if the store cannot be opened.
     */
    private byte loadSaveSlots(boolean detailsOnly) {
        byte autoSlot = -1;
        RecordStore store;
        try {
            store = RecordStore.openRecordStore("saves", true);
            // The store is padded to exactly 20 empty records on first use, so record ids 1..20
            // always exist and map to helpMenu[0..19]; record 20 is the autosave slot.
            while (store.getNumRecords() < 20) {
                store.addRecord(null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // With detailsOnly set, only blankLines is rebuilt and the titles already in helpMenu are
        // kept.
        if (!detailsOnly) {
            for (int i = 0; i < 20; i++) {
                helpMenu[i] = GameData.emptySlotText;
            }
        }
        try {
            for (int i = 0; i < this.blankLines.length; i++) {
                this.blankLines[i] = "";
            }
            boolean found = false;
            int numRecords = store.getNumRecords();
            // Record ids in a record store start at 1, so slot maps to array index slot - 1. Any
            // record past 20 would index beyond helpMenu's 21 entries, and the last entry is the
            // back item.
            for (int slot = 1; slot <= numRecords; slot++) {
                if (store.getRecordSize(slot) > 0) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(slot));
                    DataInputStream dataStream = new DataInputStream(stream);
                    int header = dataStream.readInt();
                    String prefix = "";
                    int levelNumber;
                    // a negative header carries the campaign number, followed by the level
                    if (header < 0) {
                        levelNumber = dataStream.readInt() + 1;
                        if (GameData.campaignCount > 1) {
                            prefix = new StringBuffer().append(GameData.campaignText).append(": ")
                                    .append(String.valueOf(Math.abs(header))).append("  ").toString();
                        }
                    } else {
                        levelNumber = header;
                        prefix = "";
                    }
                    int coins = dataStream.readInt();
                    int points = dataStream.readInt();
                    int stars = dataStream.readInt();
                    // This value is read only to move past it and is not used.
                    dataStream.readInt();
                    int storedLevel = 0;
                    try {
                        // skip the saved tables up to the stored level value
                        dataStream.skip(44 + (GameData.saveTable.length << 1) + (GameData.saveExtras.length << 1) + 12);
                        storedLevel = dataStream.readInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Slots 1..19 are manual saves. Slot 20 is labelled as the autosave and sets
                    // the return value.
                    if (slot != 20) {
                        if (!detailsOnly) {
                            if (getWidth() <= 144) {
                                helpMenu[slot - 1] = new StringBuffer().append(prefix).append(GameData.levelLabel)
                                        .append(": ").append(levelNumber).append("").toString();
                            } else {
                                helpMenu[slot - 1] = new StringBuffer().append(prefix).append(GameData.levelLabel)
                                        .append(": ").append(levelNumber).append("").toString();
                            }
                        }
                    } else {
                        if (!detailsOnly) {
                            if (getWidth() <= 144) {
                                helpMenu[slot - 1] = new StringBuffer().append("[").append(GameData.autoSaveText)
                                        .append(" ").append(levelNumber).append("]").toString();
                            } else {
                                helpMenu[slot - 1] = new StringBuffer().append("[").append(GameData.autoSaveText)
                                        .append("] ").append(GameData.levelLabelFull).append(": ").append(levelNumber)
                                        .toString();
                            }
                        }
                        autoSlot = (byte) (slot - 1);
                    }
                    // Narrow screens (170 px or less) leave out the points so the detail line
                    // fits. The "#C", "#S", "^p" and "^L" markers are drawn by GameData's text
                    // renderer as inline icons.
                    if (getWidth() <= 170) {
                        this.blankLines[slot - 1] = new StringBuffer().append("#C").append(String.valueOf(coins))
                                .append("  ").append("#S").append(String.valueOf(stars)).toString();
                        // The level suffix is added only when the stored value is above 1.
                        if (storedLevel > 1) {
                            this.blankLines[slot - 1] = new StringBuffer().append(this.blankLines[slot - 1])
                                    .append("  ^L").append(GameData.formatNumber(storedLevel, false)).toString();
                        }
                    } else {
                        this.blankLines[slot - 1] = new StringBuffer().append("#C").append(String.valueOf(coins))
                                .append("  ").append("#S").append(String.valueOf(stars)).append("  ").append("^p")
                                .append(String.valueOf(points)).toString();
                        if (storedLevel > 1) {
                            this.blankLines[slot - 1] = new StringBuffer().append(this.blankLines[slot - 1])
                                    .append("  ^L").append(GameData.formatNumber(storedLevel, false)).toString();
                        }
                    }
                    found = true;
                    dataStream.close();
                    stream.close();
                } else {
                    // This fixed text takes the place of emptySlotText for unused slots.
                    // processKey finds occupied slots by the absence of emptySlotText, so the two
                    // texts must stay in step.
                    helpMenu[slot - 1] = "\u0421\u0432\u043e\u0431\u043e\u0434\u043d\u0430\u044f \u044f\u0447\u0435\u0439\u043a\u0430";
                    this.blankLines[slot - 1] = "";
                }
            }
            store.closeRecordStore();
            // When no slot holds data, every detail line shows the no-saves text, including the
            // line for the back item.
            if (!found) {
                for (int i = 0; i < this.blankLines.length; i++) {
                    this.blankLines[i] = GameData.noSavesText;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoSlot;
    }

    /**
     * Handles a key on the main menu. While the online request is pending (isRestarted), scrolling
     * and the FIRE game action are ignored, but the select and soft keys still act.
     */
    private void handleAction(int key) {
        if (isRestarted == false) {
            scrollByKey(key);
        }
        
        int action = getGameAction(key);

        if ((isRestarted == false && action == FIRE) || key == GameData.keySelect || key == GameData.keySelectAlt || key == GameData.keyNum5 || key == GameData.keySoftLeft || key == GameData.keySoftLeftAlt || key == GameData.keyNum5Alt) {
            switch (menuSelection) {
                case 0:
                    if (GameData.offlineMode == false) {
                        String useragent = GameData.siteHost +
                                "?text=" + GameData.queryPrefix +
                                ("" + GameData.clientText).replace(' ', '-');

                        // The request gets a 20000 ms timeout. The first menu entry is swapped for
                        // the loading text until the request completes; the request is handled
                        // outside this method.
                        pendingRequest = new HttpLoader("http://"+useragent, 20000L, false, null);

                        isRestarted = true;
                        activeMenuItems[0] = GameData.loadingText;
                        repaint();
                        return;

                    }
                    break;
                case 1:
                    // The main menu scroll is saved so it can be restored when returning from the
                    // level list.
                    savedScroll = scrollOffset;

                    GameData.prepareLevels(GameData.currentLevel);
                    IconSet.reload();

                    {
                        activeEntries = null;
                        // The level list holds one entry per level plus two extra items, "more"
                        // and "back", at indexes levelCount and levelCount + 1.
                        activeEntries = new String[GameData.levelCount + 2];
                        for (int i = 0; i < GameData.levelCount; i++) {
                            activeEntries[i] = (String) (GameData.levelTitles.elementAt(i));
                        }
                        activeEntries[GameData.levelCount] = GameData.moreText;
                        activeEntries[GameData.levelCount + 1] = GameData.backText;
                    }

                    // The frame value and the -176 offset set up the slide-in of the level list.
                    // currentLevel is -1 when no level is chosen, and then the cursor starts at
                    // the first entry.
                    menuAnimFrame = 16;
                    if (GameData.currentLevel > -1) {
                        subState = GameData.currentLevel;
                    } else {
                        subState = 0;
                    }
                    animOffset = -176;
                    return;
                case 2:
                    // Continue does nothing while an online request is pending.
                    if (pendingRequest == null) {
                        applyState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean firstFieldFocused = false;
    private boolean hasValidPassword = false;
    private int cursorIndex;
    private int itemSpacing = 39;

    /**
     * Works out where the on-screen keyboard cursor should go for cursorIndex. Keys are 13 px
     * apart. Rows 1-10 and 11-20 start flush, 21-29 are indented 3 px, and 31-38 are indented 6
     * px. Index 30 (same row as 21-29), 39 (bottom row) and 0 (above the keyboard) use special
     * cursor frames 3, 1 and 2. Any other index leaves the cursor at the keyboard origin.
     */
    private void layoutCursor() {
        int offsetY = 10;
        // Screens under 200 px tall drop the keyboard 5 px lower instead of lifting it 10 px. This
        // must match the keyboard drawing in paintMenu.
        if (this.getHeight() < 200) {
            offsetY = -5;
        }

        int baseY = this.getHeight() - GameData.keyboardSprite.getHeight() - offsetY;
        int baseX = this.getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
        cursorFrame = 0;

        if (cursorIndex >= 1 && cursorIndex <= 10) {
            baseX += (cursorIndex - 1) * 13;
            baseY += 13;
        } else if (cursorIndex >= 11 && cursorIndex <= 20) {
            baseX += (cursorIndex - 11) * 13;
            baseY += 26;
        } else if (cursorIndex >= 21 && cursorIndex <= 29) {
            baseX += (cursorIndex - 21) * 13 + 3;
            baseY += 39;
        } else if (cursorIndex >= 31 && cursorIndex <= 38) {
            baseX += (cursorIndex - 31) * 13 + 6;
            baseY += 52;
        } else if (cursorIndex == 30) {
            baseX += 13 * 8 + 7;
            baseY += 39;
            cursorFrame = 3;
        } else if (cursorIndex == 39) {
            baseX += (cursorIndex - 36) * 13;
            baseY += 66;
            cursorFrame = 1;
        } else if (cursorIndex == 0) {
            baseX += 13 * 8;
            baseY -= 1;
            cursorFrame = 2;
        }

        targetX = baseX - 4;
        targetY = baseY - 1;
        // The cursor moves toward its target in steps of a third of the distance. Example: from
        // x=100 to target 40 gives a step of 20.
        stepX = Math.abs(curX - targetX) / 3;
        stepY = Math.abs(curY - targetY) / 3;
    }

    private boolean compactLayout; //reduced menu
    private String userName = "";
    private String password = "";
    private boolean isRegistered = false;
    private int scrollOffset2 = 0;
    private String statusMessage = "info";
    private int curX, curY, targetX, targetY, stepX, stepY;
    private int cursorFrame;

    private HttpLoader pendingRequest = null;

    private int lastUpdateTick = 0;

    private static boolean isLoading = false;

    /**
     * Handles a key in the save-slot list. menuSelection 20 is the back item. When confirm is
     * false, a key loads the chosen slot. When it is true, the key saves the current game into
     * that slot and rebuilds the list. Returns -1 when the screen was left or changed, otherwise
     * 0.
     */
    private int processKey(int key, boolean confirm) {
        scrollByKey(key);
        int action = getGameAction(key);

        if (action == FIRE || key == GameData.keySelect || key == GameData.keySelectAlt || key == GameData.keyNum5) {
            if (menuSelection == 20 /* back */) {

                if (applyState() == -1) {
                    return -1;
                }
            } else {
                if (confirm == false) {
                    // A slot counts as occupied when its title does not contain emptySlotText.
                    if (helpMenu[menuSelection].indexOf(GameData.emptySlotText) == -1) {
                        GameData.loadGame(menuSelection + 1);
                        GameData.game.started = true;
                        GameData.game.world.reset();
                        GameData.engine.start(GameData.game.levelData, false, true, false);
                        return -1;
                    }
                } else {
                    if (GameData.game != null) {
                        GameData.saveGame(menuSelection + 1);
                        loadSaveSlots(false);
                        if (applyState() == -1) {
                            return -1;
                        }
                    }
                }
            }
        } else if (key == GameData.keyDelete || key == GameData.keyDeleteAlt) {

            if (menuSelection == 20 /* back */) {

                if (applyState() == -1) {
                    return -1;
                }
            } else {
                // Deleting is offered only for slots 1..19, so the autosave slot cannot be deleted
                // here. The chosen slot is kept in lastUpdateTick, and its record id is kept in
                // lastKeyCode, while the yes/no confirmation is shown.
                if (menuSelection < 19 && helpMenu[menuSelection].indexOf(GameData.emptySlotText) == -1) {
                    menuAnimFrame = 28;
                    lastUpdateTick = menuSelection;
                    subState = 1;
                    activeEntries = confirmItems;
                    lastKeyCode = menuSelection + 1;

                    animOffset = -176;

                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Draws the login form: the name and password fields, the optional mode row and status line,
     * the on-screen keyboard while editing, and the action icons. compactLayout hides the mode row
     * and the check icons, and moves the status line up 20 px.
     */
    private void paintMenu(final Graphics g) {
        final boolean _1stBlank = this.compactLayout;
        int usernameY = 0, passwordY = 0, statusY = 0;


        int labelX = 10;
        int nameW = 0;
        
        final boolean isActive = fieldIndex == 0;
        GameData.drawText(new StringBuffer().append(GameData.loginLabel).append(":").toString(), g, this.getWidth(), labelX, 30, isActive ? 0 : 1, false, false);
        // textWidth is set by drawText as a side effect. The widest label decides where the input
        // boxes start.
        nameW = GameData.textWidth;

//password
        final boolean isActive2 = fieldIndex == 1;
        GameData.drawText(new StringBuffer().append(GameData.passwordLabel).append(":").toString(), g, this.getWidth(), labelX, 50, isActive2 ? 0 : 1, false, false);
        
        if (nameW < GameData.textWidth) {
            nameW = GameData.textWidth;
        }

        if (_1stBlank == false) {
            final boolean _2ndBlank = fieldIndex == 2;
            GameData.drawText(new StringBuffer().append(GameData.modeLabel).append(":").toString(), g, this.getWidth(), labelX, 70, _2ndBlank ? 0 : 1, false, false);

            if (isRegistered) {
                int imgXOffset = 10;
                // The spinner is shown only while the status equals the connecting or loading
                // text, and the status text then moves right 24 px to make room for it.
                if (statusMessage.compareTo(GameData.connectingText) == 0 || statusMessage.compareTo(GameData.loadingText) == 0) {
                    imgXOffset += 24;
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(10, 92);
                    GameData.spinnerSprite.paint(g);
                    GameData.spinnerShown = true;
                }

                statusY = 97;
                GameData.drawText(statusMessage, g, this.getWidth(), imgXOffset, statusY, 0, false, false);

            }
        } else {
            if (isRegistered) {
                int imgXOffset = 10;
                if (statusMessage.compareTo(GameData.connectingText) == 0 || statusMessage.compareTo(GameData.loadingText) == 0) {
                    imgXOffset += 24;
                    GameData.spinnerSprite.setFrame(GameData.frameCounter / 2);
                    GameData.spinnerSprite.setPosition(10, 72);
                    GameData.spinnerSprite.paint(g);
                    GameData.spinnerShown = true;
                }

                statusY = 77;
                GameData.drawText(statusMessage, g, this.getWidth(), imgXOffset, statusY, 0, false, false);

            }
        }

        GameData.drawText(
                _1stBlank ? (new StringBuffer().append(GameData.shortTitle).append(":").toString()) : GameData.title,
                g, 240, 10, 10, 2, false, false);

//backgrounds of fields
        int boxX = 10 + nameW;
        int boxW = this.getWidth() - 25 - boxX;

        if (fieldIndex == 0) {
            g.setColor(140, 40, 40);
        } else {
            g.setColor(100, 0, 0);
        }

        g.fillRect(boxX, 28, boxW, 14);

        if (fieldIndex == 1) {
            g.setColor(140, 40, 40);
        } else {
            g.setColor(100, 0, 0);
        }

        g.fillRect(boxX, 48, boxW, 14);

        if (fieldIndex == 0) {
            g.setColor(170, 70, 70);
        } else {
            g.setColor(130, 30, 30);
        }

        g.drawLine(boxX, 28, boxX + boxW, 28);
        g.drawLine(boxX, 28, boxX, 28 + 14);

        if (fieldIndex == 1) {
            g.setColor(170, 70, 70);
        } else {
            g.setColor(130, 30, 30);
        }

        g.drawLine(boxX, 48, boxX + boxW, 48);
        g.drawLine(boxX, 48, boxX, 48 + 14);

        g.setColor(40, 0, 0);
        g.drawLine(boxX + boxW, 28, boxX + boxW, 28 + 14);
        g.drawLine(boxX, 28 + 14, boxX + boxW, 28 + 14);

        g.drawLine(boxX + boxW, 48, boxX + boxW, 48 + 14);
        g.drawLine(boxX, 48 + 14, boxX + boxW, 48 + 14);

//username
        String txtOut = "";
        GameData.textWidth = 0;
        txtOut = userName;
        // Only the first letter of the name is shown in upper case; the stored name is not
        // changed.
        if (txtOut.length() > 0) {
            txtOut = new StringBuffer().append(txtOut.substring(0, 1).toUpperCase()).append(txtOut.substring(1)).toString();
            GameData.measureOnly = true;
            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 30, 0, false, false);

            // Text too wide for the box is cut from the front and shown with a leading "...". The
            // first cut is estimated at about 5 px per character, and the loop then drops one
            // character at a time while measuring. Example: textWidth 150 with a box ending at 130
            // first drops (150 + 7 - 130) / 5 = 5 characters.
            if (GameData.textWidth > (boxX + boxW - 3) && GameData.textWidth > 30) {
                txtOut = txtOut.substring((GameData.textWidth + 7 - (boxX + boxW)) / 5);
                GameData.measureOnly = true;
                GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 30, 0, false, false);

                while (GameData.textWidth > boxX + boxW - 3) {
                    GameData.measureOnly = true;
                    GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 30, 0, false, false);
                    txtOut = txtOut.substring(1);
                }

                txtOut = new StringBuffer().append("...").append(txtOut).toString();
            }
        }
        GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 30, 0, false, false);
        int caretPos = GameData.textWidth;

//password
        txtOut = "";
        GameData.textWidth = 0;
        if (fieldIndex == 1 && editing) {
            txtOut = password;
            if (txtOut.length() > 0) {
                GameData.measureOnly = true;
                GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);

                if (GameData.textWidth > (boxX + boxW - 3) && GameData.textWidth > 30) {
                    txtOut = txtOut.substring((GameData.textWidth + 7 - (boxX + boxW)) / 5);
                    GameData.measureOnly = true;
                    GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 50, 0, false, false);

                    while (GameData.textWidth > boxX + boxW - 3) {
                        GameData.measureOnly = true;
                        GameData.drawText(new StringBuffer().append("...").append(txtOut).toString(), g, this.getWidth(), boxX + 2, 50, 0, false, false);
                        txtOut = txtOut.substring(1);
                    }

                    txtOut = new StringBuffer().append("...").append(txtOut).toString();
                }
            }

            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);
        } else {
            // Outside editing, the password is masked by a fixed five dots whatever its length, or
            // shown empty when there is no password.
            txtOut = ".....";
            if (password.length() == 0)
            {
                txtOut = "";
            }
            GameData.drawText(txtOut, g, this.getWidth(), boxX + 2, 50, 0, false, false);
        }
        int caretPos2 = GameData.textWidth;

//check icons
        if (userName.length() > 0 && _1stBlank == false) {
            if (firstFieldFocused) {
                GameData.iconSprite.setFrame(30);
            } else {
                GameData.iconSprite.setFrame(31);
            }
            GameData.iconSprite.setPosition(boxX + boxW + 4, 20 + 4);
            GameData.iconSprite.paint(g);
        }

        if (password.length() > 0 && _1stBlank == false) {
            if (hasValidPassword) {
                GameData.iconSprite.setFrame(30);
            } else {
                GameData.iconSprite.setFrame(31);
            }
            GameData.iconSprite.setPosition(boxX + boxW + 4, 40 + 4);
            GameData.iconSprite.paint(g);
        }

        if (_1stBlank == false) {
            GameData.drawText(
                    scrollOffset2 == 0
                    ? GameData.modeDefaultText
                    : (scrollOffset2 == 1
                    ? GameData.modeSecondText
                    : GameData.modeThirdText), g, this.getWidth(), boxX, 70, fieldIndex == 2 ? 0 : 1, false, false);
        }

        if (editing) {
            Graphics g_ = g;
            {
                int offsetY = 10;

                if (this.getHeight() < 200) {
                    offsetY = -5;
                }

                int baseY = this.getHeight() - GameData.keyboardSprite.getHeight() - offsetY;
                int baseX = this.getWidth() / 2 - GameData.keyboardSprite.getWidth() / 2;
                GameData.keyboardSprite.setFrame(0);
                GameData.keyboardSprite.setPosition(baseX, baseY);
                GameData.keyboardSprite.paint(g_);
            }

            GameData.keyCursorSprite.setFrame(cursorFrame);
            GameData.keyCursorSprite.setPosition(curX, curY);
            GameData.keyCursorSprite.paint(g);
        }

        if (editing == true) {
            int posY = 30;
            int textX = caretPos;

            if (fieldIndex == 1) {
                posY = 50;
                textX = caretPos2;
            }
            // textWidth looks like a right edge that already includes boxX, since drawText starts
            // at boxX + 2. An empty field gives 0, and the caret then falls back to boxX.
            int caretX = textX > 0 ? 0 : boxX;

            g.setColor(0xFFFFFF);
            g.fillRect(caretX + textX + 1, posY, 4, 10);
        }

        // The confirm icon is shown only when both fields are valid, no field is being edited, and
        // no request is pending.
        if (hasValidPassword && firstFieldFocused && !editing) {
            if (pendingRequest == null) {
                GameData.iconSprite.setFrame(2);
                GameData.iconSprite.setPosition(getWidth() - 21, getHeight() - 21);
                GameData.iconSprite.paint(g);

            }
        }

        if (!editing && pendingRequest == null) {
            GameData.iconSprite.setFrame(3);
            GameData.iconSprite.setPosition(3, getHeight() - 20);
            GameData.iconSprite.paint(g);
        }

    }
    private boolean editing = false;
    private int fieldIndex = 0;

}
