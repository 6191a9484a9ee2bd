import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Canvas that draws the game's menu screens, choosing a layout for each screen state.
public final class MenuCanvas extends GameCanvas implements Runnable {

    public static int columnCount = 3;
    public static int selectedIndex = 0;
    public static long lastTickTime = 0L;
    public static boolean running = true;
    public static boolean busy = false;
    private HttpLoader pendingRequest;
    private String menuUrl = "http://www.game-server.example/online/ver2/menu.php?";
    private String numbersUrl = "http://www.game-server.example/online/ver2/getnumbersdat.php?";
    private int scrollOffset2 = 0;
    private int itemSpacing = 39;
    private static String menuTitle;
    private static Image backgroundImage;
    private static int inputMode;
    private static boolean busy2;
    private static boolean clearFlag;
    private static boolean firstItemHidden = false;
    private static boolean imageLoaded;
    /**
     * Index 1 controls whether the time option shows a value. Index 2 is the on/off option shown
     * in the options list.
     */
    private boolean[] optionFlags = {false, true, true, true, true, GameData.optionDefault};
    /**
     * Both fields start as the same array as mainMenuItems. Blanking an entry through one changes
     * it for all three.
     */
    public String[] activeMenuItems = mainMenuItems;
    public String[] activeEntries = mainMenuItems;
    private String[] blankLines = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public int menuSelection = 0;
    public int screenState = 0;
    private int focusColumn = 0;
    public int scrollOffset = 0;
    public int scrollTarget = 0;
    private int contentHeight = 0;
    private int fadeLevel = 0;
    /**
     * -100 marks "not yet set". The main-menu paint replaces it once.
     */
    private int listTopY = -100;
    private int bottomY = 0;
    private int bannerX = 0;
    public int animOffset = 0;
    public int gemCount = 0;
    private boolean frameReady = false;
    private String errorMessage;

    /**
     * Paints the current screen. Screens 1, 2, 4 and 5 delegate to their own objects. Screen 3 is
     * the menu, laid out by screenState; each layout also updates bottomY, the selected row's y,
     * which positions the selection frame, and contentHeight, the scroll limit.
     */
    public final void paint(Graphics graphics) {
        paintSwitch: switch (GameData.screenId) {
            case 1:
                GameData.introScreen.draw(graphics);
                return;
            case 2:
                GameData.gameClock.draw(graphics);
                return;
            case 3:
                {
                    Graphics gfx = graphics;
                    MenuCanvas menu = this;
                    int offset = 0;
                    int extra = 0;
                    // redrawFlag is cleared on every menu paint. Only animated layouts set it
                    // again, so repainting stops once nothing moves.
                    GameData.redrawFlag = false;
                    int headerY;
                    // States that draw a scrolling panel pass false for the fifth header flag.
                    // State 21 is listed separately but takes the same call. All remaining states
                    // pass true.
                    switch (menu.screenState) {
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
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, false, false);
                            break;
                        case 21:
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, false, false);
                            break;
                        default:
                            headerY = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), true, true, false);
                            break;
                    }
                    // A centred frame is drawn only for states 4, 15, 16 and 19 when there is no
                    // background image. States other than 21 draw the frame at bannerX when no
                    // background image is loaded. With a background image, no frame is drawn at
                    // all.
                    if (menu.screenState != 4 && menu.screenState != 15 && menu.screenState != 19 && menu.screenState != 16 || menu.screenState == 21 || backgroundImage != null) {
                        if (menu.screenState != 21 && backgroundImage == null) {
                            GameData.drawFrame(gfx, menu.bannerX, menu.listTopY - 3, false);
                        }
                    } else {
                        // Subtracting half the width less 63 cancels the centring offset in
                        // bannerX. For a 240-wide screen where bannerX is 57, this gives 57 - (120
                        // - 63) = 0.
                        GameData.drawFrame(gfx, menu.bannerX - (menu.getWidth() / 2 - 63), menu.listTopY - 3, true);
                    }
                    switch (menu.screenState) {
                        case 0:
                            {
                                if (GameData.gameClock == null) {
                                    GameData.gameClock = new GameClock();
                                }
                                // With a save present but the clock not ready, the second
                                // main-menu entry is blanked. Blank entries are skipped below and
                                // take no row, so later items move up.
                                if (GameData.hasSaved && !GameData.gameClock.isReady()) {
                                    // This writes into the shared item array itself. The blanked
                                    // label stays empty for every later paint that uses the same
                                    // array.
                                    menu.activeMenuItems[1] = "";
                                }
                                if (GameData.hideFirstOption) {
                                    menu.activeMenuItems[5] = "";
                                }
                                int row = 0;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    // Empty labels are skipped without advancing row, so the y of
                                    // each visible item depends on how many entries above it are
                                    // blank.
                                    if (menu.activeMenuItems[index].compareTo("") != 0) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.bannerX + 63, headerY + row * GameData.lineHeight, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (GameData.checkSelected && menu.activeMenuItems[index].equals(GameData.selectedLabel)) {
                                            gfx.drawImage(GameData.checkIcon, GameData.checkX - 32 - 12, headerY + row * GameData.lineHeight + 5, 3);
                                        }
                                        if (index == menu.menuSelection) {
                                            menu.bottomY = headerY + row * GameData.lineHeight;
                                            // listTopY starts at -100 as an "unset" marker. It is
                                            // fixed once, from the first selected row painted on
                                            // the main menu, and then anchors the frame.
                                            if (menu.listTopY == -100) {
                                                menu.listTopY = menu.bottomY - 1;
                                            }
                                        }
                                        row++;
                                    }
                                }
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 1:
                        case 8:
                            {
                                // Blanking applies only to state 1. State 8 shares the drawing
                                // loop but shows its items unchanged.
                                if (menu.screenState == 1) {
                                    // The first entry is hidden unless firstItemHidden is set, so
                                    // the flag's effect is the reverse of its name.
                                    if (!firstItemHidden) {
                                        menu.activeMenuItems[0] = "";
                                    }
                                    if (GameData.hideOption) {
                                        menu.activeMenuItems[2] = "";
                                    }
                                    menu.activeMenuItems[4] = "";
                                }
                                int row = 0;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (menu.activeMenuItems[index].compareTo("") != 0) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.bannerX + 63, headerY + row * GameData.lineHeight, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.bottomY = headerY + row * GameData.lineHeight;
                                        }
                                        row++;
                                    }
                                }
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 3:
                            for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                String label = menu.activeMenuItems[row];
                                switch (row) {
                                    case 0:
                                        // Row 0 shows "off" when optionFlags[1] is false.
                                        // Otherwise it shows timeValue divided by 10 in whole
                                        // units, so a timeValue of 125 shows as 12.
                                        if (!menu.optionFlags[1]) {
                                            label = new StringBuffer().append(label).append(": ").append(GameData.offText).toString();
                                            break;
                                        }
                                        label = new StringBuffer().append(label).append(": ")
                                                .append(String.valueOf(GameData.timeValue / 10)).toString();
                                        break;
                                    case 1:
                                        label = new StringBuffer().append(label).append(": ")
                                                .append(menu.optionFlags[2] ? GameData.onText : GameData.offText).toString();
                                        break;
                                    case 2:
                                        if (GameData.useAltScore) {
                                            label = new StringBuffer().append(label).append(": ").append(GameData.altScoreText).toString();
                                            break;
                                        }
                                        label = new StringBuffer().append(label).append(": ").append(String.valueOf(GameData.scoreValue))
                                                .toString();
                                        break;
                                    default:
                                        break;
                                }
                                GameData.drawText(label, gfx, 0, menu.bannerX + 63, headerY + row * GameData.lineHeight, row == menu.menuSelection ? 0 : 1, false, true);
                                if (row == menu.menuSelection) {
                                    menu.bottomY = headerY + row * GameData.lineHeight;
                                }
                            }
                            menu.contentHeight = 0;
                            break paintSwitch;
                        case 4:
                            {
                                int scroll = menu.scrollOffset;
                                // The content height covers every row plus a 30-pixel margin below
                                // the scroll offset. It is the value that scrolling is limited
                                // against.
                                menu.contentHeight = scroll + 30 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.fadeLevel = scroll + GameData.lineHeight + 14;
                                // A selection of -1 means nothing is focused yet. It becomes 0
                                // once the first row would sit at least 5 pixels above the bottom
                                // edge. Until then, bottomY is pushed just below the screen.
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                int row = 0;
                                Object placeholder = null;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    String label = menu.activeMenuItems[index];
                                    // A row is drawn only when its y is below the 25-pixel title
                                    // strip less one line height. Rows scrolled above the strip
                                    // are skipped.
                                    if (scroll + index * GameData.lineHeight + 5 > 25 - GameData.lineHeight) {
                                        // The entry matching selectedKey is drawn in bracketed
                                        // form with style 2. When it is also selected, it is first
                                        // drawn with style 0 and then overdrawn with style 2.
                                        if (label.equals(GameData.selectedKey)) {
                                            if (index == menu.menuSelection) {
                                                GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".")
                                                        .toString(), gfx, 240, 5, scroll + index * GameData.lineHeight + 5, 0, false,
                                                        false);
                                            }
                                            GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".").toString(),
                                                    gfx, 240, 5, scroll + index * GameData.lineHeight + 5, 2, false, false);
                                            if (index == menu.menuSelection) {
                                                GameData.drawText(new StringBuffer().append("[").append(label).append("]").toString(),
                                                        gfx, 240, 25, scroll + index * GameData.lineHeight + 5, 0, false, false);
                                            }
                                            GameData.drawText(new StringBuffer().append("[").append(label).append("]").toString(),
                                                    gfx, 240, 25, scroll + index * GameData.lineHeight + 5, 2, false, false);
                                        } else {
                                            // The last entry gets no number prefix.
                                            if (index != menu.activeMenuItems.length - 1) {
                                                GameData.drawText(new StringBuffer().append(String.valueOf(index + 1)).append(".")
                                                        .toString(), gfx, 240, 5, scroll + index * GameData.lineHeight + 5,
                                                        index == menu.menuSelection ? 0 : 1, false, false);
                                            }
                                            GameData.drawText(label, gfx, 240, 25, scroll + index * GameData.lineHeight + 5, index == menu.menuSelection ? 0 : 1,
                                                    false, false);
                                            // row records that at least one ordinary entry was
                                            // visible. The title strip is painted only in that
                                            // case.
                                            row = 1;
                                        }
                                    }
                                }
                                GameData.drawPanelScroll(scroll, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight, menu.scrollOffset, 25);
                                menu.bottomY = scroll + GameData.lineHeight * menu.menuSelection + 5;
                                // The selection scrolls the list up by two steps when it is within
                                // 20 pixels of the bottom, but only past the second item. When it
                                // is above y 40, the list scrolls down by three steps, capped at
                                // 30.
                                if (menu.bottomY > menu.getHeight() - 20 && menu.menuSelection > 1) {
                                    menu.scrollTarget -= GameData.scrollStep << 1;
                                } else if (menu.bottomY < 40) {
                                    menu.scrollTarget += GameData.scrollStep * 3;
                                    if (menu.scrollTarget > 30) {
                                        menu.scrollTarget = 30;
                                    }
                                }
                                // The title strip text is blankLines[menuSelection]. The bounds
                                // check keeps a selection of -1 or beyond the array from indexing
                                // it.
                                if (row != 0 && menu.menuSelection >= 0 && menu.menuSelection < menu.blankLines.length) {
                                    // Tiles are repeated from x 0 in steps of the tile width until
                                    // they cover the screen width, so the last tile may overhang
                                    // the right edge.
                                    for (int index = 0; index < GameData.screenWidth; index += GameData.tileImage.getWidth()) {
                                        gfx.drawImage(GameData.tileImage, index, 21, 20);
                                    }
                                    gfx.setColor(150, 66, 66);
                                    gfx.fillRect(0, 0, GameData.fillImage.getWidth() - 1, 20);
                                    gfx.setColor(130, 45, 45);
                                    gfx.drawRect(0, 0, GameData.fillImage.getWidth() - 1, 20);
                                    gfx.setColor(170, 90, 90);
                                    gfx.drawLine(1, 1, GameData.fillImage.getWidth(), 1);
                                    gfx.drawLine(1, 1, 1, 19);
                                    GameData.drawText(menu.blankLines[menu.menuSelection], gfx, GameData.fillImage.getWidth(), GameData.fillImage.getWidth() / 2, 6, 0,
                                            false, true);
                                    break paintSwitch;
                                }
                                break;
                            }
                        case 5:
                        case 28:
                            {
                                int endY;
                                if (menu.screenState == 28) {
                                    // The intro text is wrapped to at most 200 pixels. Items start
                                    // 20 pixels below where that text ends.
                                    endY = GameData.drawText(GameData.iconRowA, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.bannerX + 63,
                                            headerY, 1, true, true);
                                } else {
                                    endY = GameData.drawText(GameData.iconRowB, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.bannerX + 63,
                                            headerY, 1, true, true);
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.bannerX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 6:
                            {
                                menu.bottomY = GameData.screenHeight + 5;
                                int endY = GameData.drawPanel(GameData.panelA, gfx, menu.getWidth(), menu.getHeight(), 0, menu.scrollOffset,
                                        menu.getWidth() / 2, menu.gemCount, true, true, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                // The scroll indicator is drawn only after frameReady is set, so
                                // the first frames of this screen show the panel without it.
                                if (menu.frameReady) {
                                    int width = menu.getWidth();
                                    int height = menu.getHeight();
                                    int scroll = menu.scrollOffset;
                                    menu.getWidth();
                                    GameData.drawPanelScroll(endY, gfx, width, height, 0, scroll, menu.gemCount);
                                }
                                menu.contentHeight = endY;
                                break paintSwitch;
                            }
                        case 7:
                            {
                                int endY = GameData.drawPanel(GameData.panelB, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 30;
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 9:
                            {
                                int endY = GameData.drawPanel(GameData.panelC, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.gemCount);
                                // The content height adds different margins per state (30 to 120).
                                // This sets how far each panel may scroll past its text.
                                menu.contentHeight = endY + 120;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                int row = endY + 14;
                                // Once bonusCount is non-zero, the first item is blanked. The
                                // extra 8 pixels after index 2 separate the first three entries
                                // from the rest.
                                if (menu.screenState == 9 && GameData.bonusCount != 0) {
                                    menu.activeMenuItems[0] = "";
                                }
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (!menu.activeMenuItems[index].equals("")) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, row, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.bottomY = row;
                                        }
                                        row += GameData.lineHeight;
                                        if (index == 2) {
                                            row += 8;
                                        }
                                    }
                                }
                                break paintSwitch;
                            }
                        case 10:
                        case 26:
                            {
                                int endY;
                                if (menu.screenState == 10) {
                                    endY = GameData.drawText(GameData.iconRowC, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.bannerX + 63,
                                            headerY, 1, true, true);
                                } else {
                                    endY = GameData.drawText(GameData.iconRowD, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth(), menu.bannerX + 63, headerY,
                                            1, true, true);
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.bannerX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 11:
                            {
                                int endY = GameData.drawPanel(TextPool.infoText, gfx, menu.getWidth(), menu.getHeight(), 35, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 35, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 35;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 12:
                            {
                                // Wider screens wrap at 200. Narrower ones wrap at the width less
                                // 7.
                                int endY = GameData.drawText(GameData.panelD, gfx, menu.getWidth() > 200 ? 200 : menu.getWidth() - 7,
                                        menu.bannerX + 63, headerY, 1, true, true);
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.bannerX + 63, endY + row * GameData.lineHeight + 20,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 20;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 13:
                            {
                                int endY = GameData.drawPanel(GameData.panelE, gfx, menu.getWidth(), menu.getHeight(), 55, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 55, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 55;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 14:
                            {
                                int endY = GameData.drawPanel(GameData.panelF, gfx, menu.getWidth(), menu.getHeight(), 50, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 50, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 50;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 15:
                            {
                                int row = menu.scrollOffset + 0 * GameData.lineHeight + 14;
                                GameData.drawText(GameData.title, gfx, menu.getWidth(), 5, row, 2, false, false);
                                int index = row + GameData.lineHeight;
                                for (int index2 = 0; index2 < menu.activeMenuItems.length; index2++) {
                                    GameData.drawText(menu.activeMenuItems[index2], gfx, menu.getWidth(), 5, index, index2 == menu.menuSelection ? 0 : 1, false, false);
                                    // Only rows before the last two carry value columns. The final
                                    // two entries are drawn as plain labels.
                                    if (index2 < menu.activeMenuItems.length - 2) {
                                        int value = -10000;
                                        Object placeholder = null;
                                        switch (index2) {
                                            case 0:
                                                value = GameData.value0;
                                                break;
                                            case 1:
                                                value = GameData.value1;
                                                break;
                                            case 2:
                                                value = GameData.value2;
                                                break;
                                            case 3:
                                                value = GameData.value3;
                                                break;
                                            case 4:
                                                value = GameData.value4;
                                                break;
                                            case 5:
                                                value = GameData.value5;
                                                break;
                                            case 6:
                                                value = GameData.value6;
                                                break;
                                            case 7:
                                                value = GameData.value7;
                                                break;
                                            case 8:
                                                value = GameData.value8;
                                                break;
                                            case 9:
                                                value = GameData.value9;
                                                break;
                                            case 10:
                                                value = GameData.value10;
                                                break;
                                            case 11:
                                                value = GameData.value11;
                                                break;
                                            case 12:
                                                value = GameData.value12;
                                                break;
                                            case 13:
                                                value = GameData.value13;
                                                break;
                                            case 14:
                                                value = GameData.value14;
                                                break;
                                            case 15:
                                                value = GameData.value15;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Values default to -10000 when the row index has no
                                        // matching field, and then show as "-". Values in the
                                        // listed set show as the fixed labels from the switch. Any
                                        // other value shows as its absolute value, so the sign is
                                        // never drawn.
                                        String label = String.valueOf(Math.abs(value));
                                        switch (value) {
                                            case -10000:
                                                label = "-";
                                                break;
                                            case 35:
                                                label = "##";
                                                break;
                                            case 42:
                                                label = "#*";
                                                break;
                                            case 48:
                                                label = "#0";
                                                break;
                                            case 49:
                                                label = "#1";
                                                break;
                                            case 50:
                                                label = "#2";
                                                break;
                                            case 51:
                                                label = "#3";
                                                break;
                                            case 52:
                                                label = "#4";
                                                break;
                                            case 53:
                                                label = "#5";
                                                break;
                                            case 54:
                                                label = "#6";
                                                break;
                                            case 55:
                                                label = "#7";
                                                break;
                                            case 56:
                                                label = "#8";
                                                break;
                                            case 57:
                                                label = "#9";
                                                break;
                                            default:
                                                break;
                                        }
                                        // A value of -20000 suppresses the column cell entirely,
                                        // leaving the row with only its label.
                                        if (value != -20000) {
                                            GameData.drawText(label, gfx, menu.getWidth(), menu.getWidth() - 42 - 5 + 12, index,
                                                    menu.focusColumn == 0 && index2 == menu.menuSelection ? 0 : 1, false, true);
                                        }
                                        switch (index2) {
                                            case 0:
                                                value = GameData.altValue0;
                                                break;
                                            case 1:
                                                value = GameData.altValue1;
                                                break;
                                            case 2:
                                                value = GameData.altValue2;
                                                break;
                                            case 3:
                                                value = GameData.altValue3;
                                                break;
                                            case 4:
                                                value = GameData.altValue4;
                                                break;
                                            case 5:
                                                value = GameData.altValue5;
                                                break;
                                            case 6:
                                                value = GameData.altValue6;
                                                break;
                                            case 7:
                                                value = GameData.altValue7;
                                                break;
                                            case 8:
                                                value = GameData.altValue8;
                                                break;
                                            case 9:
                                                value = GameData.altValue9;
                                                break;
                                            case 10:
                                                value = GameData.altValue10;
                                                break;
                                            case 11:
                                                value = GameData.altValue11;
                                                break;
                                            case 12:
                                                value = GameData.altValue12;
                                                break;
                                            case 13:
                                                value = GameData.altValue13;
                                                break;
                                            case 14:
                                                value = GameData.altValue14;
                                                break;
                                            case 15:
                                                value = GameData.altValue15;
                                                break;
                                            default:
                                                break;
                                        }
                                        String label2 = String.valueOf(Math.abs(value));
                                        switch (value) {
                                            case -10000:
                                                label2 = "-";
                                                break;
                                            case 35:
                                                label2 = "##";
                                                break;
                                            case 42:
                                                label2 = "#*";
                                                break;
                                            case 48:
                                                label2 = "#0";
                                                break;
                                            case 49:
                                                label2 = "#1";
                                                break;
                                            case 50:
                                                label2 = "#2";
                                                break;
                                            case 51:
                                                label2 = "#3";
                                                break;
                                            case 52:
                                                label2 = "#4";
                                                break;
                                            case 53:
                                                label2 = "#5";
                                                break;
                                            case 54:
                                                label2 = "#6";
                                                break;
                                            case 55:
                                                label2 = "#7";
                                                break;
                                            case 56:
                                                label2 = "#8";
                                                break;
                                            case 57:
                                                label2 = "#9";
                                                break;
                                            default:
                                                break;
                                        }
                                        if (value != -20000) {
                                            GameData.drawText(label2, gfx, menu.getWidth(), menu.getWidth() - 18 - 5 + 12, index,
                                                    menu.focusColumn == 1 && index2 == menu.menuSelection ? 0 : 1, false, true);
                                        }
                                    }
                                    // When the selected row is near the top (y under 30), the
                                    // target scroll moves down one line, capped at 0. Near the
                                    // bottom, within 40 of the edge, it moves up one line. Each
                                    // repaint nudges the view until the selection is on screen.
                                    if (index2 == menu.menuSelection) {
                                        menu.bottomY = index;
                                        if (index < 30) {
                                            menu.scrollTarget += GameData.lineHeight;
                                            if (menu.scrollTarget > 0) {
                                                menu.scrollTarget = 0;
                                            }
                                        }
                                        if (index > menu.getHeight() - 40) {
                                            menu.scrollTarget -= GameData.lineHeight;
                                        }
                                    }
                                    index += GameData.lineHeight;
                                    // Rows 6 and 12 are followed by a blank line and a separator
                                    // heading. Row 15 is followed by an extra gap. This keeps the
                                    // three groups visually apart, and y positions after these
                                    // rows shift by two line heights.
                                    if (index2 == 6) {
                                        int value = index + GameData.lineHeight;
                                        GameData.drawText(GameData.separatorA, gfx, menu.getWidth(), 5, value, 2, false, false);
                                        index = value + GameData.lineHeight;
                                    } else if (index2 == 12) {
                                        int value = index + GameData.lineHeight;
                                        GameData.drawText(GameData.separatorB, gfx, menu.getWidth(), 5, value, 2, false, false);
                                        index = value + GameData.lineHeight;
                                    } else if (index2 == 15) {
                                        index += GameData.lineHeight;
                                    }
                                }
                                menu.contentHeight = 0;
                                break paintSwitch;
                            }
                        case 16:
                            {
                                int endY = GameData.drawPanel(GameData.panelG, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight,
                                        menu.scrollOffset, 7, menu.gemCount, true, false, false);
                                menu.contentHeight = endY + 30 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    // Items are drawn only below gemCount, the header boundary, so
                                    // rows scrolled under the header are not drawn over it.
                                    if (endY + index * GameData.lineHeight + 35 > menu.gemCount) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 240, 5, endY + index * GameData.lineHeight + 14, index == menu.menuSelection ? 0 : 1,
                                                false, false);
                                    }
                                    if (index == menu.menuSelection) {
                                        menu.bottomY = endY + index * GameData.lineHeight + 14;
                                    }
                                }
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), menu.activeMenuItems.length * GameData.lineHeight, menu.scrollOffset,
                                        menu.gemCount);
                                // A selection of -1 also passes this check, which places bottomY
                                // one line above the first item.
                                if (menu.menuSelection <= menu.activeMenuItems.length) {
                                    menu.bottomY = endY + GameData.lineHeight * menu.menuSelection + 14;
                                } else {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                if (menu.bottomY > menu.getHeight() - 20 && menu.menuSelection > 1) {
                                    menu.scrollTarget -= GameData.scrollStep << 1;
                                    break paintSwitch;
                                }
                                // Near the header the list scrolls down by three steps, but never
                                // beyond gemCount.
                                if (menu.bottomY < menu.gemCount + 20) {
                                    menu.scrollTarget += GameData.scrollStep * 3;
                                    if (menu.scrollTarget > menu.gemCount) {
                                        menu.scrollTarget = menu.gemCount;
                                        break paintSwitch;
                                    }
                                }
                                break;
                            }
                        case 17:
                            {
                                int endY = GameData.drawPanel(GameData.panelH, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 30;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 18:
                            {
                                int endY = GameData.drawText(GameData.buildLabel("[C]", GameData.labelA, GameData.labelB), gfx, menu.getWidth(), menu.bannerX + 63, headerY + 15,
                                        1, true, true);
                                // The cursor frame advances every second tick of frameCount.
                                // Setting redrawFlag keeps repaints coming while it animates.
                                GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                GameData.cursorSprite.setPosition(menu.bannerX + 63 - GameData.cursorSprite.getWidth() / 2, endY - 10);
                                GameData.cursorSprite.paint(gfx);
                                GameData.redrawFlag = true;
                                menu.contentHeight = endY + 30;
                                menu.bottomY = GameData.screenHeight + 5;
                                // bottomY is pushed below the screen so the selection frame is
                                // hidden on this waiting screen.
                                break paintSwitch;
                            }
                        case 19:
                            // A loaded background image replaces the whole list for state 19. The
                            // corner markers below are still drawn over it.
                            if (backgroundImage != null) {
                                gfx.drawImage(backgroundImage, menu.getWidth() / 2, menu.getHeight() / 2, 3);
                            } else if (inputMode == 0) {
                                int rowY = menu.scrollOffset + 0 * GameData.lineHeight + 14;
                                GameData.drawText(menuTitle, gfx, menu.getWidth(), 5, rowY, 2, false, false);
                                if (GameData.extraSpacing > 0) {
                                    rowY += GameData.lineHeight * GameData.extraSpacing;
                                }
                                int itemY = rowY + (GameData.lineHeight << 1);
                                if (menu.activeMenuItems != null) {
                                    for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                        // Only the last five entries are wrapped with the [C]
                                        // label form. Earlier entries are drawn as plain text.
                                        if (index < menu.activeMenuItems.length - 5) {
                                            GameData.drawText(menu.activeMenuItems[index], gfx, menu.getWidth(), 5, itemY, index == menu.menuSelection ? 0 : 1,
                                                    false, false);
                                        } else {
                                            GameData.drawText(GameData.buildLabel("[C]", menu.activeMenuItems[index], GameData.labelB), gfx, menu.getWidth(), 5, itemY,
                                                    index == menu.menuSelection ? 0 : 1, false, false);
                                        }
                                        if (index == menu.menuSelection) {
                                            menu.bottomY = itemY;
                                            if (itemY < 30) {
                                                menu.scrollTarget += GameData.lineHeight;
                                                if (menu.scrollTarget > 0) {
                                                    menu.scrollTarget = 0;
                                                }
                                            }
                                            if (itemY > menu.getHeight() - 40) {
                                                menu.scrollTarget -= GameData.lineHeight;
                                            }
                                        }
                                        if (GameData.extraSpacing > 0) {
                                            itemY += GameData.lineHeight * GameData.extraSpacing;
                                        }
                                        // Each item takes one line plus 3 pixels, plus any
                                        // extraSpacing lines. With a line height of 14 and no
                                        // extra spacing, items are 17 pixels apart.
                                        itemY += GameData.lineHeight + 3;
                                    }
                                }
                                menu.contentHeight = 0;
                                int contentEnd = itemY;
                                int unusedA = 0;
                                int unusedB = 0;
                                int thumbHeight = 0;
                                // The thumb height is the screen height divided by how many whole
                                // screens the remaining content spans. With integer division,
                                // content under one screen gives 0, so the thumb keeps its default
                                // of 0 and the clamp below raises it to 10.
                                if ((contentEnd - menu.scrollOffset) / menu.getHeight() != 0) {
                                    thumbHeight = menu.getHeight() / ((contentEnd - menu.scrollOffset) / menu.getHeight());
                                }
                                // The thumb is clamped to between 10 and 20 less than the screen
                                // height, so it never vanishes and never fills the whole track.
                                if (thumbHeight > menu.getHeight() - 20) {
                                    thumbHeight = menu.getHeight() - 20;
                                }
                                if (thumbHeight < 10) {
                                    thumbHeight = 10;
                                }
                                int thumbY;
                                if (contentEnd > menu.getHeight()) {
                                    // The thumb offset maps the negative scroll offset onto the
                                    // free track, the screen height minus the thumb height. For
                                    // example, a height of 200, a thumb of 50, content ending at
                                    // 500 and scrollOffset -100 give thumbY = 100 * 150 / 400 =
                                    // 37. It is clamped back to 0 when it falls outside the
                                    // screen.
                                    if ((thumbY = -menu.scrollOffset * (menu.getHeight() - thumbHeight) / (contentEnd - menu.scrollOffset - menu.getHeight())) < 0) {
                                        thumbY = 0;
                                    }
                                    if (thumbY > menu.getHeight()) {
                                        thumbY = 0;
                                    }
                                } else {
                                    thumbY = menu.getHeight() - thumbHeight;
                                }
                                // The scrollbar is drawn only when the content is taller than the
                                // screen or the view has been scrolled. A short, unscrolled list
                                // shows no bar.
                                if (contentEnd > menu.getHeight() || menu.scrollOffset < 0) {
                                    gfx.setColor(0, 0, 0);
                                    gfx.fillRect(menu.getWidth() - 4, 0, 4, menu.getHeight());
                                    gfx.setColor(GameData.barR, GameData.barG, GameData.barB);
                                    gfx.fillRect(menu.getWidth() - 3, thumbY, 2, thumbHeight);
                                }
                            } else if (inputMode == 3) {
                                int endY = GameData.drawPanel(menuTitle, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 10, 0, true,
                                        false, true);
                                menu.contentHeight = endY + 40 + GameData.lineHeight * menu.activeMenuItems.length;
                                menu.fadeLevel = endY + GameData.lineHeight + 25;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, menu.getWidth(), 5, endY + row * (GameData.lineHeight + 3) + 25,
                                            row == menu.menuSelection ? 0 : 1, false, false);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * (GameData.lineHeight + 3) + 25;
                                    }
                                }
                            }
                            // The bottom-right corner shows one of three things, in priority
                            // order: the marker when clearFlag is set, the spinning cursor while
                            // busy2 is set, or the soft-key label otherwise.
                            if (clearFlag) {
                                GameData.markerSprite.setFrame(21);
                                GameData.markerSprite.setPosition(menu.getWidth() - 20, menu.getHeight() - 20);
                                GameData.markerSprite.paint(gfx);
                            } else if (busy2) {
                                GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                GameData.cursorSprite.setPosition(menu.getWidth() - 25, menu.getHeight() - 22);
                                GameData.cursorSprite.paint(gfx);
                                GameData.redrawFlag = true;
                            } else {
                                String label;
                                // The label width is estimated at 5 pixels per character to
                                // right-align it 5 pixels from the edge.
                                int textWidth = (label = GameData.buildLabel("[C]", "[C]", GameData.labelB)).length() * 5;
                                GameData.drawText(label, gfx, menu.getWidth(), menu.getWidth() - 5 - textWidth, menu.getHeight() - 12, 2, false,
                                        false);
                            }
                            if (imageLoaded) {
                                GameData.markerSprite.setFrame(31);
                                GameData.markerSprite.setPosition(2, menu.getHeight() - 20);
                                GameData.markerSprite.paint(gfx);
                                break paintSwitch;
                            }
                            break;
                        case 21:
                            menu.paintMenu(gfx);
                            break paintSwitch;
                        case 22:
                            {
                                int endY = GameData.drawPanel(GameData.panelI, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, true);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 70;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                int row = endY + 14;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, row, index == menu.menuSelection ? 0 : 1, false,
                                            true);
                                    if (index == menu.menuSelection) {
                                        menu.bottomY = row;
                                    }
                                    row += GameData.lineHeight;
                                }
                                break paintSwitch;
                            }
                        case 23:
                            {
                                int endY = GameData.drawPanel(GameData.panelC, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, menu.gemCount,
                                        true, false, false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 90;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                int row = endY + 14;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, row, index == menu.menuSelection ? 0 : 1, false,
                                            true);
                                    if (index == menu.menuSelection) {
                                        menu.bottomY = row;
                                    }
                                    row += GameData.lineHeight;
                                    if (index == 1) {
                                        row += 8;
                                    }
                                }
                                break paintSwitch;
                            }
                        case 24:
                            {
                                // The intro reset runs once, guarded by introPlayed. It starts
                                // every scroll value at the screen height so the panel scrolls in
                                // from below, then starts music and the animation thread.
                                if (!GameData.introPlayed) {
                                    GameData.introPlayed = true;
                                    menu.bottomY = menu.getHeight() + 5;
                                    menu.listTopY = menu.bottomY;
                                    menu.animOffset = menu.getWidth() / 2 - 63;
                                    menu.bannerX = menu.animOffset;
                                    menu.menuSelection = 0;
                                    menu.gemCount = menu.getHeight();
                                    menu.scrollOffset = menu.getHeight();
                                    menu.scrollTarget = menu.getHeight();
                                    new MidiPlayer(2, 0L, "final.mid");
                                    Object placeholder = null;
                                    menu.startThread(false);
                                }
                                menu.bottomY = GameData.screenHeight + 5;
                                int endY = GameData.drawPanel(GameData.panelJ, gfx, menu.getWidth(), menu.getHeight(), 0, menu.scrollOffset,
                                        menu.getWidth() / 2, menu.gemCount, true, true, false);
                                // gemCount is taken from the header bottom plus 10 on every paint.
                                // Later panels use it as their top clip line.
                                menu.gemCount = GameData.drawHeaderArea(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false,
                                        true) + 10;
                                if (menu.frameReady) {
                                    int width = menu.getWidth();
                                    int height = menu.getHeight();
                                    int scroll = menu.scrollOffset;
                                    menu.getWidth();
                                    GameData.drawPanelScroll(endY, gfx, width, height, 0, scroll, menu.gemCount);
                                }
                                menu.contentHeight = endY;
                                break paintSwitch;
                            }
                        case 25:
                            {
                                int headerBottom;
                                // The header is drawn first so its bottom edge can become the top
                                // clip of the message panel.
                                GameData.drawPanelScroll(headerBottom = GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false,
                                        true), gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, menu.gemCount);
                                int endY = GameData.drawPanel(menu.errorMessage, gfx, menu.getWidth(), menu.getHeight(), 60, menu.scrollOffset, 7, headerBottom, true,
                                        false, false);
                                menu.contentHeight = endY + 90;
                                menu.fadeLevel = endY + GameData.lineHeight + 14;
                                if (menu.menuSelection == -1 && menu.fadeLevel < menu.getHeight() - 5) {
                                    menu.menuSelection = 0;
                                }
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                // The items start 34 pixels below the message: the usual 14 plus
                                // 20 extra.
                                int row = endY + 14 + 20;
                                for (int index = 0; index < menu.activeMenuItems.length; index++) {
                                    if (!menu.activeMenuItems[index].equals("")) {
                                        GameData.drawText(menu.activeMenuItems[index], gfx, 0, menu.getWidth() / 2, row, index == menu.menuSelection ? 0 : 1,
                                                false, true);
                                        if (index == menu.menuSelection) {
                                            menu.bottomY = row;
                                        }
                                        row += GameData.lineHeight;
                                    }
                                }
                                // While busy2 is set, the cursor animates and forces redraws. The
                                // items stay visible underneath.
                                if (busy2) {
                                    GameData.cursorSprite.setFrame(GameData.frameCount / 2);
                                    GameData.cursorSprite.setPosition(menu.getWidth() - 25, menu.getHeight() - 22);
                                    GameData.cursorSprite.paint(gfx);
                                    GameData.redrawFlag = true;
                                    break paintSwitch;
                                }
                                break;
                            }
                        case 27:
                            {
                                int endY = GameData.drawPanel("~\u0425\u0443\u0439, \u0433\u0430\u0432\u043d\u043e \u0438 \u043c\u0443\u0440\u0430\u0432\u0435\u0439~",
                                        gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, 7, menu.gemCount, true, false,
                                        false);
                                GameData.drawHeader(gfx, 7 * GameData.lineHeight + 3, menu.getWidth(), menu.getHeight(), false, false, true);
                                GameData.drawPanelScroll(endY, gfx, menu.getWidth(), menu.getHeight(), 30, menu.scrollOffset, menu.gemCount);
                                menu.contentHeight = endY + 30;
                                if (menu.menuSelection == -1) {
                                    menu.bottomY = GameData.screenHeight + 5;
                                }
                                for (int row = 0; row < menu.activeMenuItems.length; row++) {
                                    GameData.drawText(menu.activeMenuItems[row], gfx, 0, menu.getWidth() / 2, endY + row * GameData.lineHeight + 14,
                                            row == menu.menuSelection ? 0 : 1, false, true);
                                    if (row == menu.menuSelection) {
                                        menu.bottomY = endY + row * GameData.lineHeight + 14;
                                    }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            case 4:
                GameData.sceneScreen.draw(graphics);
                return;
            case 5:
                GameData.optionsScreen.paint(graphics);
                return;
            case 6:
                ((CanvasScreen) null).paint(graphics);
                return;
            case 7:
                // Screen 7 only clears to black and draws nothing else.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                break;
            default:
                break;
        }
    }

}
