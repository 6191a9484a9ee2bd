import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that paints every menu and text screen of the game. paintScreen draws whichever screen
 * currentScreen names. Each frame it also records where the selected row sits (logoPos) and how
 * tall the content is (contentHeight).
 */
public final class GameCanvas extends TouchControls implements Runnable {
    private static boolean firePressed = false;
    public static boolean debugMode = false;
    private static String lastMessage;
    private static String lastError;
    private static char[] russianMessageChars;
    private static char[] englishMessageChars;
    private int retryCount = 0;
    private static String header;
    private static String extraParams;
    private static Image backgroundImage;
    private static int connectionState;
    private static boolean busy2;
    private static boolean hasPending;
    private static boolean fadingIn;
    /**
     * Only index 1 and index 2 are read here. On screen 3, index 1 false shows the volume as the
     * off label, and index 2 picks the on or off label for the second row.
     */
    private boolean[] itemFlags = {false, true, true, true, true, GameData.lastFlagDefault};
    /**
     * Header captions for screen 4, one per row, indexed by selectedIndex. Screen 4 reads an entry
     * only while selectedIndex is below this array's length of 21.
     */
    private String[] blankLabels = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", ""
    };
    /**
     * -1 means nothing is selected. Several screens turn -1 into 0 once the first row fits on
     * screen.
     */
    public int selectedIndex = 0;
    public int currentScreen = 0;
    /**
     * Starts as the shared mainMenuItems array. The screens below blank entries by writing "" into
     * this array itself, so a blank stays for every later frame that paints the same array.
     */
    public String[] currentItems = mainMenuItems;
    private int column = 0;
    public int bonusCount = 0;
    public int coinCount = 0;
    private int contentHeight = 0;
    private int selectionBottom = 0;
    /**
     * -100 marks the cursor anchor as not yet placed. Screen 0 replaces it with the first selected
     * row's position, and screen 24 sets it directly.
     */
    private int anchorY = -100;
    /**
     * Y of the selected row, set by each screen during painting. screenHeight + 5 is the value
     * used when no row is selected, which puts it below the visible area.
     */
    public int logoPos = 0;
    private int aboutX = 0;
    public int panelX = 0;

    public int maxScrollY = 0;
    private boolean aboutShown = false;

    private String authToken;

    /**
     * Paints the current screen in a fixed order: the panel, then the cursor, then the screen's
     * own content. Side effects: it sets logoPos and contentHeight, may promote selectedIndex from
     * -1 to 0, and nudges coinCount on lists that follow the selection. Screen 24 also runs a
     * one-time setup on its first paint.
     */
    public final void paintScreen(Graphics graphics) {
        // Cleared every frame. Only branches that actually paint the loading sprite set it back to
        // true, so it never stays true after leaving such a screen.
        GameData.spinnerVisible = false;

        int titleY = 0;
        // The return value is the y where the screen's content starts. Most screens build their
        // rows from it. The screens listed first draw the panel with its fifth argument false, and
        // every other screen gets true.
        switch (currentScreen) {
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 666:
            case 30:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, false, false);
                break;
            case 21:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, false, false);
                break;
            default:
                titleY = GameData.drawPanel(graphics,
                        7 * GameData.lineHeight + 3, getWidth(), getHeight(), true, true, false);
                break;
        }
        // On the left-aligned lists (4, 15, 16, 19) the cursor moves left by half the width minus
        // 63. For example, a 240 px screen draws it at aboutX - 57. No cursor is drawn on screen
        // 21 or while a background image is shown.
        if ((currentScreen == 4 || currentScreen == 15 || currentScreen == 19 || currentScreen == 16)
                && currentScreen != 21 && backgroundImage == null) {
            GameData.drawCursor(graphics, aboutX - (getWidth() / 2 - 63), anchorY - 3, true);
        } else if (currentScreen != 21 && backgroundImage == null) {
            GameData.drawCursor(graphics, aboutX, anchorY - 3, false);
        }
        switch (currentScreen) {
            case 0:
                // The clock is created lazily on the first main-menu paint, because the next check
                // calls isRunning on it.
                if (GameData.clock == null) {
                    GameData.clock = new Clock();
                }
                // Item 1 is hidden while the clock check is on and the clock is not running. The
                // loop below skips empty entries.
                if (GameData.clockCheckEnabled && !GameData.clock.isRunning()) {
                    currentItems[1] = "";
                }
                if (GameData.mainItem5Hidden) {
                    currentItems[5] = "";
                }
                // row counts only the entries that are drawn, so blanked items leave no gap.
                // selectedIndex still refers to the array index i, not to the row.
                int row = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    if (currentItems[i].compareTo("") != 0) {
                        GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                                titleY + row * GameData.lineHeight, (i == selectedIndex) ? 0 : 1, false, true);

                        // A marker image is drawn on the row whose text equals markedItem. It sits
                        // 44 px left of menuRight and 5 px below the row top.
                        if (GameData.markerEnabled && currentItems[i].equals(GameData.markedItem)) {
                            graphics.drawImage(GameData.markerImage,
                                    GameData.menuRight - 32 - 12,
                                    titleY + row * GameData.lineHeight + 5, 3);
                        }
                        if (i == selectedIndex) {
                            logoPos = titleY + row * GameData.lineHeight;
                            // This happens on the first paint only, so the cursor starts on the
                            // selection instead of sliding in from the sentinel position.
                            if (anchorY == -100) {
                                anchorY = logoPos - 1;
                            }
                        }
                        row++;
                    }
                }
                contentHeight = 0;
                break;
            case 1:
            case 8:
                // Screens 1 and 8 share one loop, but only screen 1 hides entries. Entry 0 is
                // shown only while firePressed is set, and entry 4 is always hidden there.
                if (currentScreen == 1) {
                    if (!firePressed) {
                        currentItems[0] = "";
                    }
                    if (GameData.screen1Item2Hidden) {
                        currentItems[2] = "";
                    }
                    currentItems[4] = "";
                }
                row = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    if (currentItems[i].compareTo("") != 0) {
                        GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                                titleY + row * GameData.lineHeight, (i == selectedIndex) ? 0 : 1, false, true);
                        if (i == selectedIndex) {
                            logoPos = titleY + row * GameData.lineHeight;
                        }
                        row++;
                    }
                }
                contentHeight = 0;
                break;
            case 3:
                // Unlike screens 0 and 1, this loop compares selectedIndex with the visible row
                // number, not the array index. Hiding an entry here therefore shifts which index
                // each later row answers to.
                int visibleRow = 0;
                for (int i = 0; i < currentItems.length; i++) {
                    String menuItemText = currentItems[i];
                    if (!menuItemText.equals("")) {
                        switch (i) {
                            case 0:
                                if (!itemFlags[1]) {
                                    menuItemText += ": " + GameData.offLabel;
                                } else {
                                    // Integer division by ten, so a volume of 75 shows as "7".
                                    menuItemText += ": " + String.valueOf(GameData.volume / 10);
                                }
                                break;
                            case 1:
                                menuItemText += ": " + (itemFlags[2] ? GameData.onLabel : GameData.offLabel);
                                break;
                            case 2:
                                if (GameData.useValueLabel) {
                                    menuItemText += ": " + GameData.valueLabel;
                                } else {
                                    menuItemText += ": " + String.valueOf(GameData.settingValue);
                                }
                                break;
                            case 5:
                                // Levels 0 to 2 map to off, mid and on. Any other level appends
                                // nothing, not even the ": ".
                                switch (GameData.optionLevel) {
                                    case 0:
                                        menuItemText += ": " + GameData.offLabel;
                                        break;
                                    case 1:
                                        menuItemText += ": " + GameData.midLabel;
                                        break;
                                    case 2:
                                        menuItemText += ": " + GameData.onLabel;
                                        break;
                                }
                                break;
                        }

                        GameData.drawText(menuItemText, graphics, 0, aboutX + 63,
                                titleY + visibleRow * GameData.lineHeight, (visibleRow == selectedIndex) ? 0 : 1, false, true);
                        if (visibleRow == selectedIndex) {
                            logoPos = titleY + visibleRow * GameData.lineHeight;
                        }
                        visibleRow++;
                    }
                }
                // The icon appears only at option level 0 and only if the sprite has frames. It
                // sits 5 px in from the bottom-right corner.
                if (GameData.optionLevel == 0 && iconSprite != null && iconSprite.getRawFrameCount() > 0) {
                    // Icon in the bottom-right corner
                    iconSprite.setPosition(getWidth() - iconSprite.getWidth() - 5,
                            getHeight() - iconSprite.getHeight() - 5);
                    iconSprite.setFrame(0);
                    iconSprite.paint(graphics);
                }
                contentHeight = 0;
                break;
            case 4:
                // bonusCount is the scroll offset. Row i sits at scroll + i * lineHeight + 5.
                int scroll = bonusCount;
                // For example, with scroll -40, lineHeight 15 and 10 items, this gives -40 + 30 +
                // 150 = 140.
                contentHeight = scroll + 30 + GameData.lineHeight * currentItems.length;
                selectionBottom = (scroll + GameData.lineHeight) + 14;
                // Auto-select the first row once its bottom (scroll + lineHeight + 14) is at least
                // 5 px above the screen's bottom edge.
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                boolean anyItemDrawn = false;
                for (int i = 0; i < currentItems.length; i++) {
                    String item = currentItems[i];
                    // Rows whose y is not below 25 - lineHeight are skipped, which keeps them out
                    // of the 20 px header band drawn at the top.
                    if (scroll + i * GameData.lineHeight + 5 > 25 - GameData.lineHeight) {
                        // Empty slots are drawn in style 2. When selected, they are first drawn in
                        // style 0 and then style 2 is painted over the same place.
                        if (item.equals(GameData.emptySlotLabel)) {
                            if (i == selectedIndex) {
                                GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                        240, 5, scroll + i * GameData.lineHeight + 5, 0, false, false);
                            }
                            GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                    240, 5, scroll + i * GameData.lineHeight + 5, 2, false, false);

                            if (i == selectedIndex) {
                                GameData.drawText("[" + item + "]", graphics,
                                        240, 25, scroll + i * GameData.lineHeight + 5, 0, false, false);
                            }
                            GameData.drawText("[" + item + "]", graphics,
                                    240, 25, scroll + i * GameData.lineHeight + 5, 2, false, false);
                        } else {
                            // The last entry gets no number prefix.
                            if (i != currentItems.length - 1) {
                                GameData.drawText(String.valueOf(i + 1) + ".", graphics,
                                        240, 5, scroll + i * GameData.lineHeight + 5, (i == selectedIndex) ? 0 : 1, false, false);
                            }
                            GameData.drawText(item, graphics,
                                    240, 25, scroll + i * GameData.lineHeight + 5, (i == selectedIndex) ? 0 : 1, false, false);
                            anyItemDrawn = true;
                        }
                    }
                }

                GameData.drawScrollBar(scroll, graphics, getWidth(), getHeight(),
                        currentItems.length * GameData.lineHeight, bonusCount, 25);

                // When selectedIndex is -1 this gives scroll - lineHeight + 5, replacing the
                // off-screen value set above.
                logoPos = scroll + GameData.lineHeight * selectedIndex + 5;
                // The list follows the selection. Near the bottom, coinCount drops by twice the
                // scroll step, but only past the second row. Near the top it rises by three steps,
                // capped at 30.
                if (logoPos > getHeight() - 20 && selectedIndex > 1) {
                    coinCount -= GameData.scrollStep << 1;
                } else if (logoPos < 40) {
                    coinCount += GameData.scrollStep * 3;
                    if (coinCount > 30) {
                        coinCount = 30;
                    }
                }
                // The header is painted only when at least one non-empty-slot row was drawn and
                // the selection has a caption entry.
                if (anyItemDrawn && selectedIndex >= 0
                        && selectedIndex < blankLabels.length) {

                    // Tiles are repeated across the full screen width at y 21, just under the
                    // header box.
                    for (int x = 0; x < GameData.screenWidth; x += GameData.tileImage
                            .getWidth()) {
                        graphics.drawImage(GameData.tileImage, x, 21,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    // The fill, a darker border, then lighter top and left lines give the header
                    // box a raised edge. Its width comes from headerImage.
                    graphics.setColor(150, 66, 66);
                    graphics.fillRect(0, 0, GameData.headerImage.getWidth() - 1, 20);
                    graphics.setColor(130, 45, 45);
                    graphics.drawRect(0, 0, GameData.headerImage.getWidth() - 1, 20);
                    graphics.setColor(170, 90, 90);
                    graphics.drawLine(1, 1, GameData.headerImage.getWidth(), 1);
                    graphics.drawLine(1, 1, 1, 19);

                    GameData.drawText(blankLabels[selectedIndex], graphics,
                            GameData.headerImage.getWidth(),
                            GameData.headerImage.getWidth() / 2, 6, 0, false, true);
                }
                break;
            case 5:
            case 28:
                int textEnd;
                if (currentScreen == 28) {
                    // Text width is capped at 200 px. The option rows start 20 px below where the
                    // text ends.
                    textEnd = GameData.drawText(GameData.screen28Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), aboutX + 63, titleY, 1, true, true);
                } else {
                    textEnd = GameData.drawText(GameData.screen5Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), aboutX + 63, titleY, 1, true, true);
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 6:
                // The cursor is parked below the screen because this screen has no selectable
                // rows.
                logoPos = GameData.screenHeight + 5;
                int blockEnd = GameData.drawTextBlock(GameData.screen6Text, graphics, getWidth(), getHeight(), 0, bonusCount, getWidth() / 2, maxScrollY, true, true, false);
                // The panel is painted again with its last argument true, after the text block, so
                // in paint order it lies on top of the text.
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                // The scroll bar appears only once aboutShown is set.
                if (aboutShown) {
                    GameData.drawScrollBar(blockEnd, graphics, getWidth(), getHeight(), 0, bonusCount, maxScrollY);
                }
                contentHeight = blockEnd;
                break;
            case 7:
                int textBottom = GameData.drawTextBlock(GameData.screen7Text, graphics, getWidth(), getHeight(), 30, bonusCount, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 30, bonusCount, maxScrollY);
                // contentHeight adds the same 30 px top offset that was passed to drawTextBlock.
                contentHeight = textBottom + 30;

                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 9:
                textBottom = GameData.drawTextBlock(GameData.screen9Text, graphics, getWidth(),
                        getHeight(), 60, bonusCount, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 60, bonusCount, maxScrollY);
                // The 120 px added here is larger than the 60 px text offset, which leaves room
                // for the option rows and the 8 px gap below.
                contentHeight = textBottom + 120;
                selectionBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;

                // The first option is hidden while the lock flag is set or the lock count is
                // non-zero. Hidden entries take no row.
                if (currentScreen == 9 && (GameData.screen9ItemLocked || GameData.screen9LockCount != 0)) {
                    currentItems[0] = "";
                }
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            logoPos = textBottom;
                        }
                        textBottom = textBottom + GameData.lineHeight;
                        // An extra 8 px gap separates the first three options from the rest.
                        if (i == 2) {
                            textBottom = textBottom + 8;
                        }
                    }
                }
                break;
            case 10:
            case 26:
                // This value is overwritten by either branch below.
                textEnd = 0;
                if (currentScreen == 10) {
                    textEnd = GameData.drawText(GameData.screen10Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), aboutX + 63, titleY, 1, true, true);
                } else {
                    textEnd = GameData.drawText(GameData.screen26Text, graphics, (getWidth() > 200) ? 200
                            : getWidth(), aboutX + 63, titleY, 1, true, true);
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 11:
                // Unlike the other scrolling text screens, this text comes from TextStore.
                textEnd = GameData.drawTextBlock(TextStore.screen11Text, graphics, getWidth(),
                        getHeight(), 35, bonusCount, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textEnd, graphics, getWidth(), getHeight(), 35, bonusCount, maxScrollY);
                contentHeight = textEnd + 35;
                selectionBottom = (textEnd + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textEnd + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 12:
                textEnd = GameData.drawText(GameData.screen12Text, graphics,
                        (getWidth() > 200) ? 200 : getWidth() - 7,
                        aboutX + 63, titleY, 1, true, true);

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                            textEnd + i * GameData.lineHeight + 20, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                break;
            case 13:

                break;
            // Nothing is drawn beyond the panel and cursor.
            case 14:
                textBottom = GameData.drawTextBlock(GameData.screen14Text, graphics, getWidth(), getHeight(), 50, bonusCount, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 50, bonusCount, maxScrollY);
                contentHeight = textBottom + 50;
                selectionBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 15:
                // The lineHeight * 0 term is zero, so the section title starts 14 px below the
                // scroll offset.
                textEnd = bonusCount + GameData.lineHeight * 0 + 14;
                GameData.drawText(GameData.keySectionTitle, graphics, getWidth(),
                        5, textEnd, 2, false, false);
                textEnd += GameData.lineHeight;
                // Key bindings table. Each row shows a primary and a secondary key, and column
                // chooses which of the two is highlighted on the selected row. For example, on a
                // 240 px screen the columns are at x 205 and x 229.
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, getWidth(), 5,
                            textEnd, (i == selectedIndex) ? 0
                                    : 1, false, false);

                    int keyCode = -10000;
                    // The last three entries are plain actions with no key columns. Only rows 0 to
                    // 15 have bindings, and any later row shows "-" in both columns.
                    if (i < currentItems.length - 3) {
                        switch (i) {
                            case 0:
                                keyCode = GameData.primaryKey0;
                                break;
                            case 1:
                                keyCode = GameData.primaryKey1;
                                break;
                            case 2:
                                keyCode = GameData.primaryKey2;
                                break;
                            case 3:
                                keyCode = GameData.primaryKey3;
                                break;
                            case 4:
                                keyCode = GameData.primaryKey4;
                                break;
                            case 5:
                                keyCode = GameData.primaryKey5;
                                break;
                            case 6:
                                keyCode = GameData.primaryKey6;
                                break;
                            case 7:
                                keyCode = GameData.primaryKey7;
                                break;
                            case 8:
                                keyCode = GameData.primaryKey8;
                                break;
                            case 9:
                                keyCode = GameData.primaryKey9;
                                break;
                            case 10:
                                keyCode = GameData.primaryKey10;
                                break;
                            case 11:
                                keyCode = GameData.primaryKey11;
                                break;
                            case 12:
                                keyCode = GameData.primaryKey12;
                                break;
                            case 13:
                                keyCode = GameData.primaryKey13;
                                break;
                            case 14:
                                keyCode = GameData.primaryKey14;
                                break;
                            case 15:
                                keyCode = GameData.primaryKey15;
                                break;
                        }
                        // Key codes 35 and 42 are '#' and '*', 48-57 are the digit keys
                        String keyLabel = String.valueOf(Math.abs(keyCode));
                        switch (keyCode) {
                            case -10000:
                                keyLabel = "-";
                                break;
                            case 42:
                                keyLabel = "#*";
                                break;
                            case 35:
                                keyLabel = "##";
                                break;
                            case 48:
                                keyLabel = "#0";
                                break;
                            case 49:
                                keyLabel = "#1";
                                break;
                            case 50:
                                keyLabel = "#2";
                                break;
                            case 51:
                                keyLabel = "#3";
                                break;
                            case 52:
                                keyLabel = "#4";
                                break;
                            case 53:
                                keyLabel = "#5";
                                break;
                            case 54:
                                keyLabel = "#6";
                                break;
                            case 55:
                                keyLabel = "#7";
                                break;
                            case 56:
                                keyLabel = "#8";
                                break;
                            case 57:
                                keyLabel = "#9";
                                break;
                        }

                        if (keyCode != -20000) {
                            GameData.drawText(keyLabel, graphics, getWidth(), getWidth() - 42 - 5 + 12, textEnd, column == 0 && i == selectedIndex ? 0 : 1, false, true);
                        }
                        switch (i) {
                            case 0:
                                keyCode = GameData.secondaryKey0;
                                break;
                            case 1:
                                keyCode = GameData.secondaryKey1;
                                break;
                            case 2:
                                keyCode = GameData.secondaryKey2;
                                break;
                            case 3:
                                keyCode = GameData.secondaryKey3;
                                break;
                            case 4:
                                keyCode = GameData.secondaryKey4;
                                break;
                            case 5:
                                keyCode = GameData.secondaryKey5;
                                break;
                            case 6:
                                keyCode = GameData.secondaryKey6;
                                break;
                            case 7:
                                keyCode = GameData.secondaryKey7;
                                break;
                            case 8:
                                keyCode = GameData.secondaryKey8;
                                break;
                            case 9:
                                keyCode = GameData.secondaryKey9;
                                break;
                            case 10:
                                keyCode = GameData.secondaryKey10;
                                break;
                            case 11:
                                keyCode = GameData.secondaryKey11;
                                break;
                            case 12:
                                keyCode = GameData.secondaryKey12;
                                break;
                            case 13:
                                keyCode = GameData.secondaryKey13;
                                break;
                            case 14:
                                keyCode = GameData.secondaryKey14;
                                break;
                            case 15:
                                keyCode = GameData.secondaryKey15;
                                break;
                        }
                        keyLabel = String.valueOf(Math.abs(keyCode));
                        switch (keyCode) {
                            case -10000:
                                keyLabel = "-";
                                break;
                            case 42:
                                keyLabel = "#*";
                                break;
                            case 35:
                                keyLabel = "##";
                                break;
                            case 48:
                                keyLabel = "#0";
                                break;
                            case 49:
                                keyLabel = "#1";
                                break;
                            case 50:
                                keyLabel = "#2";
                                break;
                            case 51:
                                keyLabel = "#3";
                                break;
                            case 52:
                                keyLabel = "#4";
                                break;
                            case 53:
                                keyLabel = "#5";
                                break;
                            case 54:
                                keyLabel = "#6";
                                break;
                            case 55:
                                keyLabel = "#7";
                                break;
                            case 56:
                                keyLabel = "#8";
                                break;
                            case 57:
                                keyLabel = "#9";
                                break;
                        }

                        if (keyCode != -20000) {
                            GameData.drawText(keyLabel, graphics, getWidth(), getWidth() - 18 - 5 + 12, textEnd, column == 1 && i == selectedIndex ? 0 : 1, false, true);
                        }
                    }
                    // The table follows the selection one line at a time. coinCount rises when the
                    // row is above y 30, never past 0, and falls when the row is within 40 px of
                    // the bottom.
                    if (i == selectedIndex) {
                        logoPos = textEnd;
                        if (logoPos < 30) {
                            coinCount += GameData.lineHeight;
                            if (coinCount > 0) {
                                coinCount = 0;
                            }
                        }
                        if (logoPos > getHeight() - 40) {
                            coinCount -= GameData.lineHeight;
                        }
                    }

                    textEnd = textEnd + GameData.lineHeight;

                    // Section titles come after rows 6 and 12, each with a blank line before it.
                    // Row 15 is followed by a blank line only.
                    if (i == 6) {
                        textEnd = textEnd + GameData.lineHeight;
                        GameData.drawText(GameData.keySectionTitle2, graphics, getWidth(), 5,
                                textEnd, 2, false, false);
                        textEnd += GameData.lineHeight;
                    } else if (i == 12) {
                        textEnd = textEnd + GameData.lineHeight;
                        GameData.drawText(GameData.keySectionTitle3, graphics, getWidth(), 5,
                                textEnd, 2, false, false);
                        textEnd += GameData.lineHeight;
                    } else if (i == 15) {
                        textEnd = textEnd + GameData.lineHeight;
                    }
                }
                contentHeight = 0;
                break;
            case 16:

                // The text block gets the list height as its top offset, and the list is laid out
                // from where the text ends.
                textEnd = GameData.drawTextBlock(GameData.useAltScreen16Text ? GameData.screen16AltText : GameData.screen16Text, graphics, getWidth(), getHeight(),
                        currentItems.length * GameData.lineHeight, bonusCount, 7, maxScrollY, true, false, false);
                contentHeight = textEnd + 30 + GameData.lineHeight * currentItems.length;
                selectionBottom = (textEnd + GameData.lineHeight) + 14;
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }

                for (int i = 0; i < currentItems.length; i++) {
                    // A row is drawn only if its bottom (y + 35) lies below maxScrollY, which
                    // keeps rows out of the panel area above it.
                    if (textEnd + i * GameData.lineHeight + 35 > maxScrollY) {
                        GameData.drawText(currentItems[i], graphics, 240, 5, textEnd + i
                                        * GameData.lineHeight + 14,
                                (i == selectedIndex) ? 0 : 1, false, false);
                    }
                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 14;
                    }
                }
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textEnd, graphics, getWidth(), getHeight(), currentItems.length * GameData.lineHeight, bonusCount, maxScrollY);

                if (selectedIndex >= 0 && selectedIndex <= currentItems.length) {
                    logoPos = textEnd + GameData.lineHeight * selectedIndex + 14;
                } else {
                    logoPos = GameData.screenHeight + 5;
                }
                // This uses the same follow rule as screen 4, except the upward scroll is capped
                // at maxScrollY instead of 30.
                if (logoPos > getHeight() - 20 && selectedIndex > 1) {
                    coinCount -= GameData.scrollStep << 1;
                } else if (logoPos < maxScrollY + 20) {
                    coinCount += GameData.scrollStep * 3;
                    if (coinCount > maxScrollY) {
                        coinCount = maxScrollY;
                    }
                }
                break;
            case 17:
                textBottom = GameData.drawTextBlock(GameData.screen17Text, graphics, getWidth(),
                        getHeight(), 60, bonusCount, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 60, bonusCount, maxScrollY);
                contentHeight = textBottom + 30;
                selectionBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textBottom + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 18:
                // "[C]" in the text is replaced with placeholderValue.
                textEnd = GameData.drawText(
                        GameData.replace(
                                "[C]",
                                GameData.screen18Text,
                                GameData.placeholderValue),
                        graphics, getWidth(), aboutX + 63, titleY + 15, 1, true,
                        true);
                // Halving frameCounter makes the sprite advance one frame every two counter ticks.
                GameData.loadingSprite.setFrame(GameData.frameCounter / 2);
                // The sprite is centred on the text column, 10 px above where the text ends.
                GameData.loadingSprite.setPosition(aboutX + 63 - GameData.loadingSprite.getWidth()
                        / 2, textEnd - 10);
                GameData.loadingSprite.paint(graphics);

                GameData.spinnerVisible = true;
                contentHeight = textEnd + 30;
                logoPos = GameData.screenHeight + 5;
                break;
            case 19:
                // A background image takes precedence over both list layouts.
                if (backgroundImage != null) {
                    graphics.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else if (connectionState == 0) {
                    int rowY = bonusCount + GameData.lineHeight * 0 + 14;
                    GameData.drawText(header, graphics, getWidth(), 5, rowY, 2, false, false);
                    // Each row is pushed down by extraLines extra lines when that value is
                    // positive. The header gets two more lines below it.
                    if (GameData.extraLines > 0) {
                        rowY += GameData.lineHeight * GameData.extraLines;
                    }
                    rowY += GameData.lineHeight * 2;
                    if (currentItems != null) {
                        for (int i = 0; i < currentItems.length; i++) {
                            // The last five entries are footers. Their "[C]" is replaced with
                            // placeholderValue, and extraParams is drawn 15 px above the bottom
                            // once for each of them, always at the same spot.
                            if (i < currentItems.length - 5) {
                                GameData.drawText(currentItems[i], graphics, getWidth(), 5, rowY, (i == selectedIndex) ? 0 : 1, false, false);
                            } else {
                                GameData.drawText(GameData.replace("[C]", currentItems[i], GameData.placeholderValue), graphics, getWidth(), 5, rowY, (i == selectedIndex) ? 0 : 1, false, false);
                                if (extraParams != null && !extraParams.equals("")) {
                                    GameData.drawText(extraParams, graphics, getWidth(), 5, getHeight() - 15, 0, false, false);
                                }
                            }
                            if (i == selectedIndex) {
                                logoPos = rowY;
                                // This uses the same follow rule as the key table: up by a line
                                // when above y 30, capped at 0, and down by a line when within 40
                                // px of the bottom.
                                if (logoPos < 30) {
                                    coinCount += GameData.lineHeight;
                                    if (coinCount > 0) {
                                        coinCount = 0;
                                    }
                                }
                                if (logoPos > getHeight() - 40) {
                                    coinCount -= GameData.lineHeight;
                                }
                            }
                            if (GameData.extraLines > 0) {
                                rowY += GameData.lineHeight * GameData.extraLines;
                            }
                            rowY += GameData.lineHeight + 3;
                        }
                    }
                    contentHeight = 0;
                    // Scroll bar on the right edge
                    int contentSpan = rowY - bonusCount;
                    int thumbHeight = 0;
                    if (contentSpan / getHeight() != 0) {
                        // For example, a 700 px span on a 320 px screen gives 700 / 320 = 2, so
                        // the thumb is 160 px.
                        thumbHeight = getHeight() / (contentSpan / getHeight());
                    }
                    // The thumb height is kept between 10 px and the screen height minus 20.
                    if (thumbHeight > getHeight() - 20) {
                        thumbHeight = getHeight() - 20;
                    }
                    if (thumbHeight < 10) {
                        thumbHeight = 10;
                    }
                    int thumbY = 0;
                    if (rowY > getHeight()) {
                        // The thumb moves in proportion to how far the list is scrolled. For
                        // example, with bonusCount -100, thumb 160, height 320 and rowY 600, this
                        // gives 100 * 160 / 380 = 42.
                        thumbY = (-bonusCount * (getHeight() - thumbHeight))
                                / (rowY - bonusCount - getHeight());
                        if (thumbY < 0) {
                            thumbY = 0;
                        }

                        // A position past the screen height snaps back to the top.
                        if (thumbY > getHeight()) {
                            thumbY = 0;
                        }
                    } else {
                        thumbY = getHeight() - thumbHeight;
                    }
                    // The bar is drawn only when the list overflows or has been scrolled. A 4 px
                    // black track sits at the right edge, with a 2 px thumb inside it.
                    if (rowY > getHeight() || bonusCount < 0) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(getWidth() - 4, 0, 4, getHeight());
                        graphics.setColor(GameData.barRed, GameData.barGreen,
                                GameData.barBlue);
                        graphics.fillRect(getWidth() - 3, thumbY, 2, thumbHeight);
                    }
                } else if (connectionState == 3) {
                    // State 3 shows the header as wrapped text, followed by a list spaced
                    // lineHeight + 3 apart.
                    textBottom = GameData.drawTextBlock(header, graphics, getWidth(),
                            getHeight(), 60, bonusCount, 10, 0, true, false, true);
                    contentHeight = textBottom + 40 + GameData.lineHeight * currentItems.length;
                    selectionBottom = (textBottom + GameData.lineHeight) + 25;
                    if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex == -1) {
                        logoPos = GameData.screenHeight + 5;
                    }
                    for (int i = 0; i < currentItems.length; i++) {
                        GameData.drawText(currentItems[i], graphics, getWidth(), 5,
                                textBottom + i * (GameData.lineHeight + 3) + 25, (i == selectedIndex) ? 0
                                        : 1, false, false);

                        if (i == selectedIndex) {
                            logoPos = textBottom + i * (GameData.lineHeight + 3) + 25;
                        }
                    }
                }
                // Only one indicator is shown in the bottom-right corner: the pending icon first,
                // then the spinner, then the hint text.
                if (hasPending) {
                    GameData.iconSprites.setFrame(21);
                    GameData.iconSprites.setPosition(getWidth() - 20, getHeight() - 20);
                    GameData.iconSprites.paint(graphics);
                } else if (busy2) {
                    GameData.loadingSprite.setFrame(GameData.frameCounter / 2);
                    GameData.loadingSprite.setPosition(getWidth() - 25, getHeight() - 22);
                    GameData.loadingSprite.paint(graphics);

                    GameData.spinnerVisible = true;
                } else {
                    String hint = GameData.replace("[C]", "[C]", GameData.placeholderValue);
                    // The hint width is estimated at 5 px per character to right-align it. For
                    // example, 8 characters are placed at getWidth() - 45.
                    int hintWidth = hint.length() * 5;
                    GameData.drawText(hint, graphics, getWidth(), getWidth() - 5 - hintWidth,
                            getHeight() - 12, 2, false, false);
                }
                // This icon goes in the bottom-left corner, independent of the indicator on the
                // right.
                if (fadingIn) {
                    GameData.iconSprites.setFrame(31);
                    GameData.iconSprites.setPosition(2, getHeight() - 20);
                    GameData.iconSprites.paint(graphics);
                }
                break;

            case 21:
                drawSettingsMenu(graphics);
                break;
            case 22:
                textBottom = GameData.drawTextBlock(GameData.screen22Text, graphics, getWidth(),
                        getHeight(), 60, bonusCount, 7, maxScrollY, true, false, true);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 60, bonusCount, maxScrollY);
                // Taller than the 60 px text offset by 10 px, to leave room for the option rows.
                contentHeight = textBottom + 70;
                selectionBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textBottom;
                    }
                    textBottom = textBottom + GameData.lineHeight;
                }
                break;
            case 23:
                // This screen reuses screen 9's text but has its own option gap, after the second
                // entry.
                textBottom = GameData.drawTextBlock(GameData.screen9Text, graphics, getWidth(),
                        getHeight(), 60, bonusCount, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(textBottom, graphics, getWidth(), getHeight(), 60, bonusCount, maxScrollY);
                contentHeight = textBottom + 90;
                selectionBottom = (textBottom + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                textBottom = textBottom + 14;
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                textBottom, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            logoPos = textBottom;
                        }
                        textBottom = textBottom + GameData.lineHeight;
                        if (i == 1) {
                            textBottom = textBottom + 8;
                        }
                    }
                }
                break;
            case 24:
                // One-time setup for this screen, guarded by endingStarted. Scroll values, cursor
                // and panel are all set to the screen height, so the text starts just below the
                // visible area.
                if (!GameData.endingStarted) {
                    GameData.endingStarted = true;
                    logoPos = getHeight() + 5;
                    anchorY = logoPos;
                    panelX = getWidth() / 2 - 63;
                    aboutX = panelX;
                    selectedIndex = 0;
                    maxScrollY = getHeight();
                    bonusCount = getHeight();
                    coinCount = getHeight();
                    // The message object is created with a type, a zero long and the resource
                    // name, then the loop is started.
                    new Message(
                            2,
                            0L,
                            "final.mid");
                    startLoop(false);
                }
                logoPos = GameData.screenHeight + 5;
                textBottom = GameData.drawTextBlock(GameData.screen24Text,
                        graphics,
                        getWidth(),
                        getHeight(),
                        0,
                        bonusCount,
                        getWidth() / 2,
                        maxScrollY,
                        true,
                        true,
                        false);
                // maxScrollY is recomputed from the panel layout every frame, plus a 10 px margin,
                // rather than kept from the setup above.
                maxScrollY = GameData.layoutPanel(graphics,
                        7 * GameData.lineHeight + 3,
                        getWidth(),
                        getHeight(),
                        false,
                        false,
                        true) + 10;

                if (aboutShown) {
                    GameData.drawScrollBar(textBottom,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            bonusCount,
                            maxScrollY);
                }
                contentHeight = textBottom;
                break;

            case 25:
                // Here the panel is drawn first. Its returned y is passed to the text block as its
                // limit and used as the scroll bar's first argument.
                int fallen = GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(fallen, graphics, getWidth(), getHeight(), 60, bonusCount, maxScrollY);
                int displaying = GameData.drawTextBlock(authToken, graphics, getWidth(), getHeight(), 60, bonusCount, 7, fallen, true, false, false);
                contentHeight = displaying + 90;
                selectionBottom = (displaying + GameData.lineHeight) + 14;
                if (selectedIndex == -1 && selectionBottom < getHeight() - 5) {
                    selectedIndex = 0;
                }
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }
                // The options start 34 px below the text, so they do not overlap the busy spinner
                // region.
                displaying = displaying + 14 + 20;
                for (int i = 0; i < currentItems.length; i++) {
                    if (!currentItems[i].equals("")) {
                        GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                                displaying, (i == selectedIndex) ? 0 : 1, false, true);

                        if (i == selectedIndex) {
                            logoPos = displaying;
                        }
                        displaying = displaying + GameData.lineHeight;
                    }
                }
                if (busy2) {
                    GameData.loadingSprite.setFrame(GameData.frameCounter / 2);
                    GameData.loadingSprite.setPosition(getWidth() - 25, getHeight() - 22);
                    GameData.loadingSprite.paint(graphics);

                    GameData.spinnerVisible = true;
                }
                break;
            case 27:
                // There is no text block on this screen. The list starts 14 px below the panel's
                // returned y.
                int panelTop = GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                GameData.drawScrollBar(panelTop, graphics, getWidth(), getHeight(), 30, bonusCount, maxScrollY);
                contentHeight = panelTop + 30;

                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            panelTop + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);
                    if (i == selectedIndex) {
                        logoPos = panelTop + i * GameData.lineHeight + 14;
                    }
                }
                break;
            case 29:
                // This is forced every frame to the same value as the panel height argument, so
                // this text always starts at a fixed position.
                this.bonusCount = 7 * GameData.lineHeight + 3;
                if (GameData.language.equals("rus")) {
                    // The message is built once per language from its char array, with "~"
                    // appended, and then cached. The array must be set before this screen is
                    // shown, because String.valueOf throws on a null char array.
                    if (lastMessage == null) {
                        lastMessage = String.valueOf(russianMessageChars) + "~";
                    }
                    textEnd = GameData.drawTextBlock(
                            lastMessage,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            bonusCount,
                            getWidth() / 2,
                            maxScrollY,
                            true,
                            true,
                            false);
                } else {
                    if (lastError == null) {
                        lastError = String.valueOf(englishMessageChars) + "~";
                    }
                    textEnd = GameData.drawTextBlock(
                            lastError,
                            graphics,
                            getWidth(),
                            getHeight(),
                            0,
                            bonusCount,
                            getWidth() / 2,
                            maxScrollY,
                            true,
                            true,
                            false);
                }
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                // contentHeight is one line more than the list, to leave room below the last row.
                contentHeight = textEnd + (currentItems.length + 1) * GameData.lineHeight;

                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, aboutX + 63,
                            textEnd + i * GameData.lineHeight + 20,
                            (i == selectedIndex) ? 0 : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = textEnd + i * GameData.lineHeight + 20;
                    }
                }
                GameData.drawScrollBar(textEnd, graphics, getWidth(), getHeight(), (currentItems.length + 1) * GameData.lineHeight, bonusCount, 0);
                break;
            case 30:
                drawLoadingScreen(graphics);
                break;
            case 666:
                int titleEnd = GameData.drawTextBlock(GameData.screen666Text, graphics, getWidth(), getHeight(), 30, bonusCount, 7, maxScrollY, true, false, false);
                GameData.drawPanel(graphics, 7 * GameData.lineHeight + 3, getWidth(), getHeight(), false, false, true);
                contentHeight = titleEnd + 30;
                if (selectedIndex == -1) {
                    logoPos = GameData.screenHeight + 5;
                }

                // The list starts one line below where the text ends.
                int listTop = titleEnd + GameData.lineHeight;
                for (int i = 0; i < currentItems.length; i++) {
                    GameData.drawText(currentItems[i], graphics, 0, getWidth() / 2,
                            listTop + i * GameData.lineHeight + 14, (i == selectedIndex) ? 0
                                    : 1, false, true);

                    if (i == selectedIndex) {
                        logoPos = listTop + i * GameData.lineHeight + 14;
                    }
                }
                break;
        }
    }
}
