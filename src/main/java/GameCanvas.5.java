import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Главный холст игры: отрисовка экранов и обработка клавиш меню.
 */
public final class GameCanvas extends TouchControls implements Runnable {

    /** Флаг «громкость изменилась». */
    private static boolean exitRequested = false;
    /** Флаг «вибрация изменилась». */
    private static boolean musicDirty = false;
    /** Флаг «уровень графики изменился». */
    private static boolean difficultyChanged = false;
    /** Флаг «режим графики изменился». */
    private static boolean connecting = false;
    /** Флаг «управление изменилось». */
    private static boolean connected = false;
    /** Флаг «touchscreen изменился». */
    private static boolean refreshing = false;
    /** Есть игра, которую можно продолжить. */
    private static boolean connecting2 = false;
    public static boolean debugMode = false;

    /** Показать индикатор ожидания при следующей отрисовке. */
    private static boolean animating = false;
    private static byte animFrame = 0;

    private static String statusMessage;

    /** Адрес запроса. */
    private String baseUrl;
    /** Параметры запроса. */
    private String queryString = "";
    /** Исходный адрес для {@link #baseUrl}. */
    private static String baseUrl2;
    private String login = "";

    /** Счётчик повторных попыток соединения. */
    private int retryCount = 0;
    private int tickCount = 0;
    private int pendingValue;

    /** Открыт экран «Наши игры» (а не Online). */
    private static boolean guestMode;

    /** Состояния переключателей экрана настроек. */
    private boolean[] checkedFlags = {false, true, true, true, true, GameData.leftHandControls};
    private boolean aboutTouch = false;

    /** Лейблы меню старта игры. */
    private String[] hintLabels = {
        GameData.startNewLabel, GameData.startResumeLabel,
        GameData.startOnlineLabel, GameData.startTrainingLabel,
        GameData.startLoadLabel, GameData.startBackLabel,
        GameData.blankLabel
    };
    /** Лейблы пунктов экрана настроек. */
    private String[] creditsItems = {
        GameData.settingsSoundLabel, GameData.settingsVibrationLabel,
        GameData.settingsGraphicsLabel, GameData.settingsControlsLabelA,
        GameData.settingsTouchLabel, GameData.settingsBackLabel,
        GameData.blankLabel
    };
    /** Лейблы слотов загрузки. */
    private String[] gridLabels = {
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.gridEmptyLabel,
        GameData.gridEmptyLabel, GameData.gridEmptyLabel, GameData.blankLabel
    };
    public String[] helpLabels = {
        GameData.helpTitleLabel, GameData.helpLine1Label,
        GameData.helpLine2Label, GameData.helpBackLabel,
        GameData.blankLabel
    };
    public String[] continueItems = {
        GameData.continueLabel1, GameData.continueLabel2
    };

    /** Лейблы формы About. */
    private String[] aboutItems = {
    };
    private String[] backLabels = {GameData.backLabel};
    private String[] saveLabels = {
        GameData.saveLabel, GameData.blankLabel
    };
    private String[] emptyLabels2 = {GameData.blankLabel};
    /** Лейблы кнопок управления. */
    private String[] buttonSetItems = {
        GameData.buttonLabel1, GameData.buttonLabel2,
        GameData.buttonLabel3, GameData.buttonLabel4,
        GameData.buttonLabel5, GameData.buttonLabel6,
        GameData.buttonLabel7, GameData.buttonLabel8,
        GameData.buttonLabel9, GameData.buttonLabel10,
        GameData.buttonLabel11, GameData.buttonLabel12,
        GameData.buttonLabel13, GameData.buttonLabel14,
        GameData.buttonLabel15, GameData.buttonLabel16,
        GameData.buttonLabel17, GameData.buttonLabel18,
        GameData.buttonLabel19
    };
    private String[] confirmItems = {
        GameData.confirmYesLabel, GameData.confirmNoLabel,
        GameData.blankLabel
    };

    /** Текущий выбранный индекс в активном списке. */
    public int selectedIndex = 0;
    /** Выбранный индекс для следующего экрана. */
    public int menuCursor = 0;
    /** Текущий экран. */
    public int currentScreen = 0;
    /** Экран, на который выполняется переход. */
    public int nextScreen = 0;

    /** Пункты активного списка. */
    public String[] currentItems = mainMenuItems;
    /** Пункты списка следующего экрана. */
    public String[] altLabels = mainMenuItems;
    /** Выбранная колонка (0 — левая, 1 — правая). */
    private int column = 0;
    /** Экран, с которого пришли. */
    private int choice = 0;

    public int scrollOffset = 0;
    /** Текущая прокрутка списка. */
    public int coinCount = 0;
    /** Высота содержимого списка. */
    private int contentHeight = 0;

    /** Сохранённое значение {@link #maxScrollY}. */
    private int savedScroll = 0;
    private int anchorY = 0;
    private int selectionY = -100;
    public int cursorY = 0;
    private int homeX = 0;

    /** X-позиция панели меню. */
    public int panelX = 0;
    /** Предел прокрутки (верх). */
    public int maxScrollY = 0;
    /** Предел прокрутки (низ). */
    private static int bottomScrollY;

    private boolean aboutShown = false;

    private int transitionTimer = 0;

    public final void paint(Graphics g) {
        // Полноэкранная картинка загрузчика
        if (GameData.adLoader.iaActive) {
            // The loader overlay replaces the whole frame and returns early, so neither the
            // current screen nor super.paint draws under it.
            g.setColor(0);
            g.fillRect(0, 0, super.canvasWidth(), super.canvasHeight());
            if (GameData.adLoader.iaImageLoaded == true) {
                // Image loaded, drawing
                if (GameData.adLoader.iaImage != null) {
                    // Centres the image: on a 240-wide screen a 200-wide image goes at x = 20.
                    g.drawImage(GameData.adLoader.iaImage,
                                super.canvasWidth() / 2 - GameData.adLoader.iaImage.getWidth() / 2,
                                super.canvasHeight() / 2 - GameData.adLoader.iaImage.getHeight() / 2, 0);
                    GameData.iconSprite.setFrame(2);
                    // Icon frame 2 sits 21 in from the bottom-right corner and is drawn only once
                    // the image is present.
                    GameData.iconSprite.setPosition(super.canvasWidth() - 20 - 1, super.canvasHeight() - 20 - 1);
                    GameData.iconSprite.paint(g);
                }
            } else {
                // Image still being loaded, must draw spinner
                GameData.spinnerSprite.setFrame(GameData.spinnerFrames / 2);
                GameData.spinnerSprite.setPosition(super.canvasWidth() / 2 - 9,
                                                   super.canvasHeight() / 2 - 9);
                GameData.spinnerSprite.paint(g);
                GameData.spinnerDrawn = true;
            }
            GameData.iconSprite.setFrame(3);
            GameData.iconSprite.setPosition(3, super.canvasHeight() - 20);
            GameData.iconSprite.paint(g);

            GameData.drawText(GameData.hintText, g,
                              super.canvasWidth(), super.canvasWidth() / 2, 10, 0,
                              true, true
                             );
            return;
        }

        // Индикатор ожидания
        if (animating) {
            // The waiting indicator is one-shot: animating is cleared after a single frame, and
            // that frame skips the screen and super.paint.
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Keeps animFrame within frames 0..5.
            if (animFrame > 5) {
                animFrame = 0;
            }
            GameData.spinnerSprite.setFrame(animFrame);
            GameData.spinnerSprite.setPosition(GameData.screenWidth - 19 - 5,
                                               GameData.screenHeight - 19 - 5);
            GameData.spinnerSprite.paint(g);
            animating = false;
            return;
        }

        switch (GameData.screenState) {
            case 1:
                GameData.splashScreen.draw(g);
                break;
            case 2:
                GameData.gameScreen.draw(g);
                break;
            case 3:
                drawMenu(g);
                break;
            case 4:
                GameData.resultScreen.draw(g);
                break;
            case 5:
                GameData.loadingScreen.draw(g);
                break;
            case 7:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                break;
            default:
                break;
        }
        // super.paint runs after every screen, including states that draw nothing, so its output
        // lies over the screen.
        super.paint(g);
    }

    // *** * * КЛАВИАТУРНЫЙ ОБРАБОТЧИК * * * ***

    /** Подвижка выделения по Up/Down, выбор колонки по Left/Right. */
    private void moveSelection(int keyCode) {
        int act = getGameAction(keyCode);

        if (act == UP || keyCode == GameData.keyUpA || keyCode == GameData.keyUpB || keyCode == GameData.keyUpC) {
            if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                // Screen 19 stops at the top instead of wrapping.
                if (currentScreen == 19) {
                    selectedIndex = 0;
                } else if (currentScreen == 16 && GameData.isFirstRun) {
                    // wrap-around for register screen
                    selectedIndex = -1;
                    // With nothing selected (-1) the cursor is parked 50 below the visible height
                    // and the key goes on to dispatchKey, whose screen-16 branch scrolls the list
                    // instead of moving a selection.
                    selectionY = cursorY = getHeight() + 50;
                    int prevKey = keyCode;
                    GameCanvas self = this;
                    dispatchKey(prevKey, true);
                    repaint();
                    return;
                } else {
                    selectedIndex = currentItems.length - 1;
                }
            }
            // Skips entries that are empty or start with a space or '_', stepping upward and
            // wrapping to the last entry (to 0 on screen 19). The list must hold at least one
            // entry outside those rules or this loop never ends.
            while (currentItems[selectedIndex].compareTo("") == 0
                || currentItems[selectedIndex].length() == 0
                || (((currentItems[selectedIndex].length() > 0)
                && ((currentItems[selectedIndex]).charAt(0) == ' '
                || (currentItems[selectedIndex]).charAt(0) == '_')))) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    if (currentScreen == 19) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = currentItems.length - 1;
                    }
                }
            }
        } else if (act == DOWN || keyCode == GameData.keyDownA || keyCode == GameData.keyDownB || keyCode == GameData.keyDownC) {
            // Так же как и при движении вверх пропускаем пустые пункты
            boolean found = false;

            if (selectedIndex < currentItems.length - 1) {
                selectedIndex++;
                found = true;
            } else if (currentScreen == 19) {
                selectedIndex = currentItems.length - 1;
                found = true;
            }

            // Moving down wraps to index 0 once the end is passed, even on screen 19 when its last
            // entry is skippable. As with moving up, at least one selectable entry is required for
            // this loop to exit.
            for (;;) {
                if (found) {
                    if (currentItems[selectedIndex].equals("")
                        || currentItems[selectedIndex].length() == 0
                        || (currentItems[selectedIndex].length() > 0
                        && (currentItems[selectedIndex].charAt(0) == ' '
                        || currentItems[selectedIndex].charAt(0) == '_'))
                    ) {
                        selectedIndex++;
                        if (selectedIndex > currentItems.length - 1) {
                            found = false;
                        } else {
                            found = true;
                        }
                    } else {
                        break;
                    }
                } else {
                    selectedIndex = 0;
                    found = true;
                }
            }
        } else if (act == LEFT || keyCode == GameData.keyLeftA || keyCode == GameData.keyLeftB || keyCode == GameData.keyLeftC) {
            column = 0;
        } else if (act == RIGHT || keyCode == GameData.keyRightA || keyCode == GameData.keyRightB || keyCode == GameData.keyRightC) {
            column = 1;
        }
    }

    /** Универсальная навигация Up/Down/Left/Right. */
    private void onKeyNavigate(int keyCode) {
        dispatchKey(keyCode, true);
    }

    /** Навигация по списку с прокруткой длинного содержимого. */
    private void dispatchKey(int keyCode, boolean playSound) {
        int act = getGameAction(keyCode);

        if (act == UP || keyCode == GameData.keyUpA || keyCode == GameData.keyUpB || keyCode == GameData.keyUpC) {
            // On screen 4 up and down just wrap through every entry, blank ones included, without
            // scrolling.
            if (currentScreen == 4) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = currentItems.length - 1;
                }
            } else if (contentHeight < getHeight() && (selectedIndex > 0
                       || currentScreen == 19)) {
                // Reached only when content is shorter than the screen and either an entry above 0
                // remains or this is screen 19; only screen 19 wraps, through findPrevSelectable.
                if (currentScreen == 19) {
                    selectedIndex = findPrevSelectable(currentItems, selectedIndex, true);
                } else {
                    selectedIndex--;

                    if (currentScreen == 16) {
                        if (selectedIndex == 0) {
                            // On screen 16, reaching index 0 with content shorter than two thirds
                            // of the screen clears the selection instead; with a height of 320 the
                            // limit is 213.
                            if (contentHeight < ((2 * getHeight()) / 3)) {
                                selectedIndex = -1;
                                return;
                            }
                        } else if (selectedIndex == -1) {
                            return;
                        }
                    }

                    if (selectedIndex == 0
                        && currentItems[selectedIndex].equals("")) {
                        selectedIndex = 1;
                    }
                    if (selectedIndex != -1) {
                        // Only empty entries and those starting with a space are skipped here;
                        // entries starting with '_' stay selectable, unlike in moveSelection. The
                        // loop stops at index 0, which is checked only for being empty.
                        while (selectedIndex > 0
                               && (currentItems[selectedIndex].equals("")
                               || currentItems[selectedIndex].length() == 0
                               || (currentItems[selectedIndex].length() > 0
                               && (currentItems[selectedIndex].charAt(0) == ' ')))
                        ) {
                            selectedIndex--;
                        }
                    }
                }
            } else {
                // Scrolling up adds twice scrollStep, so a step of 8 adds 16, clamped to
                // bottomScrollY on screens 18 and 19 and to maxScrollY elsewhere.
                coinCount += GameData.scrollStep << 1;

                if (currentScreen == 19
                    || currentScreen == 18) {
                    if (coinCount > bottomScrollY) {
                        coinCount = bottomScrollY;
                    }
                } else {
                    if (coinCount > maxScrollY) {
                        coinCount = maxScrollY;
                    }
                }
                if (currentScreen == 16) {
                    selectedIndex = -1;
                    return;
                }
            }
        } else if (act == DOWN || keyCode == GameData.keyDownA || keyCode == GameData.keyDownB || keyCode == GameData.keyDownC) {
            if (currentScreen == 4) {
                selectedIndex++;
                if (selectedIndex >= currentItems.length) {
                    selectedIndex = 0;
                    return;
                }
            } else if (contentHeight > getHeight()) {
                // Reached when content is taller than the screen. Content exactly as tall as the
                // screen scrolls on UP but steps the selection on DOWN, since one test uses < and
                // the other >. This subtraction is not clamped.
                coinCount -= (GameData.scrollStep << 1);

                // On screen 16 the first entry becomes selected again once anchorY is more than 5
                // above the screen bottom.
                if (currentScreen == 16 && selectedIndex == -1 && anchorY < getHeight() - 5) {
                    selectedIndex = 0;
                    return;
                }
            } else {
                if (selectedIndex < currentItems.length - 1 || currentScreen == 19) {
                    if (currentScreen == 19) {
                        selectedIndex = findNextSelectable(currentItems, selectedIndex, true);
                        return;
                    } else {
                        selectedIndex++;

                        if (selectedIndex == 0
                            && currentItems[0].equals("")) {
                            selectedIndex = 1;
                        }
                        if (selectedIndex != -1) {
                            // The loop stops at the last index, so a skippable last entry can
                            // still end up selected.
                            while (selectedIndex < currentItems.length - 1
                                   && (currentItems[selectedIndex].equals("")
                                   || currentItems[selectedIndex].length() == 0
                                   || (currentItems[selectedIndex].length() > 0
                                   && (currentItems[selectedIndex].charAt(0) == ' ')))
                            ) {
                                selectedIndex++;
                            }
                        }
                    }
                }
            }
        } else if (act == LEFT || keyCode == GameData.keyLeftA || keyCode == GameData.keyLeftB || keyCode == GameData.keyLeftC) {
            // Jumps to the top scroll limit: bottomScrollY on screen 18, maxScrollY elsewhere.
            if (currentScreen != 19) {
                if (currentScreen != 19 && currentScreen != 18) {
                    coinCount = maxScrollY;
                } else {
                    coinCount = bottomScrollY;
                }
                // Repeats findPrevSelectable until the index stops changing, which lands on the
                // first selectable entry. Screen 19 is excluded above because its wrap-around
                // could keep the index changing forever.
                int prev;
                do {
                    prev = selectedIndex;
                    selectedIndex = findPrevSelectable(currentItems, selectedIndex, true);
                } while (prev != selectedIndex);
            }
        } else if ((act == RIGHT || keyCode == GameData.keyRightA || keyCode == GameData.keyRightB
                    || keyCode == GameData.keyRightC) && currentScreen != 19) {
            if (contentHeight != 0) {
                // Shifts by the overflow past one screen: content 500 tall on a 320 screen
                // subtracts 180. Only the upper bound bottomScrollY is enforced.
                coinCount -= contentHeight - getHeight();

                if (coinCount > bottomScrollY) {
                    coinCount = bottomScrollY;
                }
            }
            int prev;
            do {
                prev = selectedIndex;
                selectedIndex = findNextSelectable(currentItems, selectedIndex, true);
            } while (prev != selectedIndex);
        }
    }

    /** Найти следующий непустой пункт (на экране 19 — по кругу). */
    private int findNextSelectable(String[] items, int from, boolean forward) {
        if (items != null) {
            // Past the end only screen 19 wraps, restarting the search at index 0; there, with no
            // selectable entry, the result is -1 rather than the starting index. Null and empty
            // entries and those starting with '_' are skipped, a leading space is not.
            if (from + 1 > items.length - 1) {
                if (currentScreen != 19) {
                    return from;
                }
                from = -1;
            }
            for (int pos = from + 1; pos < items.length; pos++) {
                if (items[pos] != null
                    && items[pos].length() > 0
                    && items[pos].charAt(0) != '_'
                ) {
                    return pos;
                }
            }
        }
        return from;
    }

    /** Найти предыдущий непустой пункт (на экране 19 — по кругу). */
    private int findPrevSelectable(String[] items, int from, boolean forward) {
        if (items != null) {
            // Before the start only screen 19 wraps to the last entry; there, with no selectable
            // entry, the result is items.length.
            if (from - 1 < 0) {
                if (currentScreen != 19) {
                    return from;
                }
                from = items.length;
            }
            for (int position = from - 1; position >= 0; position--) {
                if (items[position] != null
                    && items[position].length() > 0
                    && items[position].charAt(0) != '_'
                ) {
                    return position;
                }
            }
        }
        return from;
    }

    /**
     * Построить список слотов сохранения и перейти к нему.
     */
    public final void buildGameList() {
        savedScroll = maxScrollY;

        Localization.reload();
        altLabels = null;
        // Two extra entries follow the save names: the new-slot label and a blank terminator.
        // saveSlotNames must hold at least saveSlotCount elements, each a String.
        altLabels = new String[GameData.saveSlotCount + 2];
        for (int i = 0; i < GameData.saveSlotCount; i++) {
            altLabels[i] = (String) GameData.saveSlotNames.elementAt(i);
        }
        altLabels[GameData.saveSlotCount] = GameData.saveSlotNewLabel;
        altLabels[GameData.saveSlotCount + 1] = GameData.blankLabel;
        nextScreen = 16;
        // The cursor starts on the last used slot; on first run nothing is selected (-1), which
        // dispatchKey handles for screen 16; otherwise on the first slot.
        if (GameData.savedSlot >= 0) {
            menuCursor = GameData.savedSlot;
        } else if (GameData.isFirstRun) {
            selectedIndex = -1;
            menuCursor = -1;
        } else {
            menuCursor = 0;
        }
    }

    /** Обработка главного меню. */
    private void handleMainMenuClick(int keyCode) {
        int act = getGameAction(keyCode);
        Runtime.getRuntime().gc();
        moveSelection(keyCode);

        if (act == FIRE || keyCode == GameData.keyFireA || keyCode == GameData.keyFireB
            || keyCode == GameData.keyFireC || keyCode == GameData.keyFireD
            || keyCode == GameData.keyFireE || keyCode == GameData.keyFireF) {

            switch (selectedIndex) {
                case 0: // Start
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Start game");

                    nextScreen = 1;
                    // The start menu opens on entry 0 when connecting2 is set, else on entry 1.
                    menuCursor = (connecting2 ? 0 : 1);

                    altLabels = hintLabels;
                    // Each transition below starts the incoming panel at x = -176, left of the
                    // screen.
                    panelX = -176;
                } break;
                case 1: // Registration
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Registration");

                    GameData.prepareSlot(GameData.savedSlot);
                    altLabels = null;

                    // `+` binds tighter than `<<`, so the checksum is compared with (salt + 255)
                    // << 3; a salt of 1 gives 256 << 3 = 2048. The savedSlot test before it keeps
                    // -1 from indexing either array, and when saveSlotsExist is set neither array
                    // is read.
                    if (GameData.savedSlot != -1
                        && (GameData.saveSlotsExist
                        || GameData.slotChecksums[GameData.savedSlot] ==
                        GameData.slotSalts[GameData.savedSlot] + 255 << 3)
                    ) {
                        buildStatusText();
                        if (GameData.skipSaveLoad) {
                            resetMenu();
                        } else {
                            nextScreen = 9;
                            altLabels = helpLabels;
                        }
                        menuCursor = -1;
                    } else {
                        buildGameList();
                    }
                    panelX = -176;
                    scrollOffset = maxScrollY;
                    coinCount = maxScrollY;
                } break;
                case 2: // Settings
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Settings");

                    checkedFlags[1] = GameData.soundOn;
                    checkedFlags[2] = GameData.getOption(
                        "options", 3, checkedFlags[2]);
                    checkedFlags[3] = GameData.getOption(
                        "options", 4, checkedFlags[3]);
                    checkedFlags[3] = GameData.getOption(
                        "options", 4, checkedFlags[3]);
                    GameData.graphicsLow = GameData.getOption(
                        "options", 14, GameData.graphicsLow);
                    choice = currentScreen;
                    nextScreen = 3;
                    menuCursor = 0;
                    altLabels = creditsItems;
                    panelX = -176;
                } break;
                case 3: // About
                {
                    GameData.logEvent("CLICK_MENU_MAIN: About");

                    cursorY = getHeight() + 5;
                    selectionY = cursorY;
                    // Centres a 126-wide panel: a 240 screen gives x = 57. About sets
                    // currentScreen directly instead of going through nextScreen, with cursorY
                    // starting 5 below the bottom edge.
                    panelX = getWidth() / 2 - 63;
                    homeX = panelX;
                    currentScreen = 6;
                    selectedIndex = 0;
                    currentItems = aboutItems;
                    scrollOffset = getHeight();
                    coinCount = getHeight();
                    aboutShown = false;

                    new Message(2, 0L, "about.mid");

                    startLoop(false);
                } break;
                case 4: // Help
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Help");

                    choice = currentScreen;
                    menuCursor = 0;

                    altLabels = emptyLabels2;

                    nextScreen = 7;
                    panelX = -176;
                    scrollOffset = maxScrollY;
                    coinCount = maxScrollY;
                } break;
                case 5: // Our games
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Our games");
                    guestMode = true;

                    baseUrl = buildSecureUrl(baseUrl2);
                    queryString = "a=1&m=97";
                    // Spaces in the built address become '-'.
                    baseUrl = baseUrl.replace(' ', '-');

                    nextScreen = 18;
                    altLabels = saveLabels;
                    scrollOffset = bottomScrollY;
                    coinCount = bottomScrollY;
                    menuCursor = -1;
                    panelX = -176;
                    transitionTimer = 50;
                } break;

                case 6: // Exit
                {
                    GameData.logEvent("CLICK_MENU_MAIN: Exit");

                    // Settings are saved before adLoader.Exit() is called.
                    GameData.saveSettings();
                    GameData.adLoader.Exit();
                } break;
            }
        }
    }

    /** Обработка меню старта игры. */
    private void handleStartGameClick(int keyCode) {
        moveSelection(keyCode);
        int act = getGameAction(keyCode);

        if (act == FIRE || keyCode == GameData.keyFireA || keyCode == GameData.keyFireB
            || keyCode == GameData.keyFireC || keyCode == GameData.keyFireD
            || keyCode == GameData.keyFireE || keyCode == GameData.keyFireF) {

            switch (selectedIndex) {
                case 0: // Continue
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Continue game");

                    GameData.gameStarted = false;
                    if (connecting2) {
                        // With a resumable game, Continue picks the start slot and replays a FIRE
                        // press into the save-slot handler, so it loads as if chosen there.
                        selectedIndex = computeStartIndex(false);
                        handleSaveSlotKey(GameData.keyFireA, false);
                        return;
                    }
                    // без сохранённой игры — как новая игра
                } break;
                case 1: // New
                    // Both New and a Continue without connecting2 leave the switch here and go on
                    // to the new-game path below.
                    break;
                case 2: // Online
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Online");

                    // Each image is loaded once and kept; the second is cut into 65 by 37 frames.
                    // A failed load is ignored, leaving that sprite null while the Online screen
                    // still opens.
                    try {
                        if (GameData.keyboardSprite == null) {
                            Image bitmap = Image.createImage("/keyboard.png");
                            GameData.keyboardSprite = new Sprite(bitmap);
                        }
                        if (GameData.keyboardSpriteAlt == null) {
                            Image bitmap2 = Image.createImage("/keyb2.png");
                            GameData.keyboardSpriteAlt = new Sprite(bitmap2, 65, 37);
                        }
                    } catch (Exception e) {}

                    baseUrl = baseUrl2;
                    queryString = "";
                    nextScreen = 22;
                    altLabels = confirmItems;
                    menuCursor = 0;
                    scrollOffset = bottomScrollY;
                    coinCount = bottomScrollY;
                    panelX = -176;
                    transitionTimer = 50;
                    guestMode = false;
                } return;
                case 3: // Load
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Load");

                    computeStartIndex(false);
                    choice = currentScreen;
                    nextScreen = 4;
                    menuCursor = 0;
                    altLabels = gridLabels;
                    aboutTouch = false;
                    panelX = -176;
                    scrollOffset = 30;
                    coinCount = scrollOffset;
                } return;
                case 4:
                    return;
                case 5: // Training
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Training");

                    GameData.gameScreen.start(
                        false, true, false, false, 0);
                } return;
                case 6: // Back
                {
                    GameData.logEvent("CLICK_MENU_START_GAME: Back");

                    updateState();
                } return;
                default:
                    return;
            }

            GameData.logEvent("CLICK_MENU_START_GAME: Start or restart game");

            // With a resumable game, starting anew first asks for confirmation on screen 26,
            // cursor on entry 1.
            if (connecting2) {
                altLabels = continueItems;
                nextScreen = 26;
                menuCursor = 1;
                panelX = -176;
                return;
            }
            GameData.gameStarted = true;
            boolean ok = GameData.loadGame(0, null);
            // Retries the load up to 5 more times, 150 ms apart (at most 6 calls and about 750 ms
            // of sleep), stopping early once Localization.errorText is non-empty.
            int attempts = 5;
            while (!ok && attempts > 0
                   && Localization.errorText.compareTo("") == 0
            ) {
                attempts--;
                Thread.yield();
                try { Thread.sleep(150); }
                catch (Exception e) {
                    e.printStackTrace();
                }
                ok = GameData.loadGame(0, null);
            }
            // Screen 11 opens whether or not loading succeeded.
            nextScreen = 11;
            menuCursor = -1;
            altLabels = backLabels;
            panelX = -176;
            scrollOffset = maxScrollY;
            coinCount = maxScrollY;
            GameData.gameReady = false;
        }
    }

    /** Переключить звук. */
    private void toggleSound() {
        checkedFlags[1] = !checkedFlags[1];
        GameData.soundOn = checkedFlags[1];
        // Turning sound on sends a Message for the current game's intro file during play
        // (screenState 2), else for "intro.mid"; turning it off saves settings at once.
        if (checkedFlags[1]) {
            if (GameData.screenState == 2) {
                String introName = GameData.resolveIntroFile(
                    GameData.gameScreen.introId);
                new Message(2, 0L, introName);
            } else {
                new Message(2, 0L, "intro.mid");
            }
        } else {
            GameData.saveSettings();
        }
    }

    /** Обработка меню настроек. */
    private void handleSettingsClick(int keyCode) {
        moveSelection(keyCode);
        int act = getGameAction(keyCode);

        if (GameData.gameScreen.infoEnabled) {
            // The pound key opens InfoCanvas on any settings entry, before FIRE is checked, and
            // only while infoEnabled is set.
            if (keyCode == KEY_POUND) {
                new InfoCanvas(this);
            }
        }

        if (act == FIRE || keyCode == GameData.keyFireA || keyCode == GameData.keyFireB
            || keyCode == GameData.keyFireC || keyCode == GameData.keyFireD
            || keyCode == GameData.keyFireE || keyCode == GameData.keyFireF) {
            switch (selectedIndex) {
                case 0:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Sound level");

                    toggleSound();
                } break;
                case 1:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Vibration");

                    checkedFlags[2] = !checkedFlags[2];
                    musicDirty = true;
                    GameData.vibrationOn = checkedFlags[2];
                    if (checkedFlags[2]) {
                        // A 500 ms vibration confirms the setting when it is switched on.
                        GameData.display.vibrate(500);
                    }
                } break;
                case 2:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Graphics level");

                    GameData.graphicsLow = !GameData.graphicsLow;
                    connecting = true;
                } break;
                case 3:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Control type");

                    checkedFlags[5] = !checkedFlags[5];
                    GameData.leftHandControls = checkedFlags[5];
                    connected = true;
                    if (checkedFlags[5]) {
                        creditsItems[3] = GameData.settingsControlsLabelA;
                    } else {
                        creditsItems[3] = GameData.settingsControlsLabelB;
                    }
                } break;
                case 4:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Set buttons");

                    nextScreen = 15;
                    menuCursor = 0;
                    altLabels = buttonSetItems;
                    scrollOffset = 14;
                    coinCount = 14;
                    panelX = -176;
                } break;
                case 5:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Touchscreen");

                    refreshing = true;
                    // touchMode cycles 0, 1, 2, then back to 0.
                    GameData.touchMode++;
                    if (GameData.touchMode > 2) {
                        GameData.touchMode = 0;
                    }
                    showGameMenu();
                } break;
                case 6:
                {
                    GameData.logEvent("CLICK_MENU_SETTINGS: Back");

                    updateState();
                } break;
            }
        }
        else if (selectedIndex == 0) {
            // Громкость звука
            if (keyCode == GameData.keyLeftB || keyCode == GameData.keyLeftC) {
                // Only keyLeftB/C and keyRightB/C change the volume, not the LEFT/RIGHT game
                // actions. Steps of 10 stay within 0..100; dropping to 0 while sound is on turns
                // sound off through toggleSound, which saves settings, instead of calling
                // setVolume, e.g. 10 goes to 0 and mutes.
                GameData.soundVolume -= 10;
                if (GameData.soundVolume < 0) {
                    GameData.soundVolume = 0;
                }
                if (GameData.soundVolume == 0 && checkedFlags[1]) {
                    toggleSound();
                } else {
                    GameData.setVolume(GameData.soundVolume);
                }
                exitRequested = true;
            } else if (keyCode == GameData.keyRightB || keyCode == GameData.keyRightC) {
                GameData.soundVolume += 10;
                if (GameData.soundVolume > 100) {
                    GameData.soundVolume = 100;
                }
                // Raising the volume while sound is off turns it back on first.
                if (GameData.soundVolume > 0 && !checkedFlags[1]) {
                    toggleSound();
                }
                GameData.setVolume(GameData.soundVolume);
                exitRequested = true;
            }
        }
        else if (selectedIndex == 2) {
            // Уровень графики (1..7)
            if ((keyCode == GameData.keyLeftB || keyCode == GameData.keyLeftC) && !GameData.graphicsLow) {
                // The level stays within 1..7 and only changes while graphicsLow is false.
                GameData.difficultyLevel--;
                if (GameData.difficultyLevel <= 0) {
                    GameData.difficultyLevel = 1;
                }
                difficultyChanged = true;
            } else if ((keyCode == GameData.keyRightB || keyCode == GameData.keyRightC) && !GameData.graphicsLow) {
                GameData.difficultyLevel++;
                if (GameData.difficultyLevel > 7) {
                    GameData.difficultyLevel = 7;
                }
                difficultyChanged = true;
            }
        }
    }

}
