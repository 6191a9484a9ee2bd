import javax.microedition.lcdui.Canvas;

public final class StartupLoader implements Runnable {

    private AppContext currentPanel = null;
    /**
     * Current menu screen
     */
    public int state = 0;
    private int frameCounter = 0;
    private int bottomY;

    /**
     * Number of games started from the exchange screen
     */
    private static int level = 0;
    public int scrollPos = 0;
    public int scrollOffset = 0;
    private int armor = 0;
    private int cursorY = 0;

    /**
     * item number for displaying in description box
     */
    private int extraCount = 0;

    /**
     * Scroll position saved while the description box is open
     */
    private int exchangeAmount = 0;
    private static int bonusPercent = 0;
    private boolean paused = false;
    public static int baseScroll = 25;

    private static int lives = 0;

    public int selectedIndex = 0;
    private boolean bonusActive = false;
    private String infoText = "";
    private int repeatDelay = 10;
    public static String pendingText = "";
    private int[] cellValues;
    private String defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
    public Thread thread;

    /**
     * Set while an up key is held
     */
    private boolean dirty = false;

    /**
     * Set while a down key is held
     */
    private boolean scrollingDown = false;
    private int frameTick = 0;

    protected final void handleKey(int keyCode) {
        if (state == 7 && (keyCode == Game.keyBack || keyCode == Game.keyBack2 || keyCode == Game.keyBack3 || keyCode == -11)) {
            handleKey(Game.keyFire);
            return;
        }

        if (keyCode == Game.keySelect || keyCode == Game.keySelect2 || keyCode == Game.keySelect3) {
            handleKey(Game.keyFire);
            return;
        }

        int keyEnter = Game.canvas.getGameAction(keyCode);
        if (Game.scrollOnKey) {
            startScroll(Game.itemCount);
        }
        switch (state) {
            case 0: //menu
                handleVerticalKey(keyCode, 2);
                break;
            case 2:
                handleVerticalKey(keyCode, 1);
                break;
            case 3:
            case 5:
            case 6:
                handleVerticalKey(keyCode, 2);
                break;
            case 1:
                if (paused) {
                    break;
                }
                moveSelection(keyCode, true);
                break;
            case 4:
                break;
            case 7:
                handleVerticalKey(keyCode, 0);
                break;
            case 8:
                handleVerticalKey(keyCode, Game.slotCount);
                break;
            default:
                handleVerticalKey(keyCode, 1);
        }
        if (keyCode == Game.keyUp || keyCode == Game.keyUp2 || keyCode == Game.keyUp3 || keyEnter == Canvas.UP) {
            dirty = true;
            frameTick = 0;
        } else if (keyCode == Game.keyDown || keyCode == Game.keyDown2 || keyCode == Game.keyDown3 || keyEnter == Canvas.DOWN) {
            scrollingDown = true;
            frameTick = 0;
        }

        if (keyEnter == Canvas.FIRE || keyCode == Game.keyFire || keyCode == Game.keyFire2
                || keyCode == Game.keyFire3
                || ((keyCode == Game.keyAccept || keyCode == Game.keyAccept2
                || keyCode == Game.keyAccept3) && state == 1)) {
            switch (state) {
                case 0:
                    switch (selectedIndex) {
                        case 0: // zapusk igri
                            lives = scrollPos;
                            thread = null;
                            Game.canvas.switchScreen(false, true, false);
                            break;
                        case 1: // upgrade screen
                            state = 1;
                            selectedIndex = 0;
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            new MessageDialog(5, 0L, "briefing.mid");
                            Game.canvas.repaint();
                            return;
                        case 2: // Opcii
                            Session.fromMenu = true;
                            Game.canvas.switchScreen(
                                    false, false, true);
                            Game.saveInt(
                                    "options", 4, Game.musicSetting);
                            Game.saveOption(
                                    "options", 14, Game.soundSetting);
                            Game.canvas.menuSize = 10;
                            Game.canvas.menuOffset = -176;
                            Game.canvas.returnView = Game.canvas.menuView;
                            Game.canvas.currentView = Game.canvas.optionsView;
                            Game.canvas.menuIndex = 0;
                            break;
                    }
                    break;
                // upgrade screen
                case 1:
                    // ok
                    if (selectedIndex == this.itemNames.length - 1 || keyCode == Game.keyAccept || keyCode == Game.keyAccept2 || keyCode == Game.keyAccept3) {
                        if (bonusActive) {
                            thread = null;
                            Game.gameMode = 2;
                            Game.prepareRun();
                            Game.world.init(true);
                            Game.world.player.resetStats();
                            Game.world.player.maxHealth = 5 + Game.armorUpgrades + Game.hullUpgrades + ((Game.chipLevels[0]) >= 1 ? 2 : 0);
                            Game.world.begin();
                            return;
                        }// exchange
                        else {
                            if (Game.world.player != null) {
                                Game.world.player.resetStats();
                                Game.world.player.maxHealth = 5 + Game.armorUpgrades + Game.hullUpgrades + ((Game.chipLevels[0]) >= '\u0001' ? 2 : 0);
                                Game.charge(20);
                            }
                            cursorY = Game.boxTop + 5;
                            armor = Game.boxTop + 5;
                            state = 2;
                            selectedIndex = -1;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            new MessageDialog(2, 0L, "briefing.mid");
                            Game.canvas.repaint();
                            return;
                        }
                    } else if (selectedIndex == 0) {
                        if (Game.currentSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 3;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    } else if (selectedIndex == 1) {
                        if (Game.currentSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 5;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    } else if (selectedIndex == 2) {
                        if (Game.currentSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    if (selectedIndex == 3) {
                        if (Game.currentSlot == -1) {
                            state = 8;
                            extraCount = selectedIndex;
                            frameCounter = 6;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    break;
                // exchange screen
                case 2:
                    switch (selectedIndex) {
                        case 0:
                            // after several games the stored activation code is verified
                            if (level >= 5) {
                                int storedCode = Game.loadInt("temp", 2, 0);
                                int codeValid = 0;
                                if (storedCode != 0 && Game.activationMode == 3) {
                                    String deviceId = Device.readId();
                                    if (deviceId != null) {
                                        String digits = "";
                                        for (int i = 0; i < deviceId.length(); i++) {
                                            switch (deviceId.charAt(i)) {
                                                case '0':
                                                case '1':
                                                case '2':
                                                case '3':
                                                case '4':
                                                case '5':
                                                case '6':
                                                case '7':
                                                case '8':
                                                case '9':
                                                    digits = new StringBuffer().append(digits).append(deviceId.charAt(i)).toString();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        int shifted = Integer.parseInt(digits.substring(digits.length() - 7)) + 80000000;
                                        String shiftedText = String.valueOf(shifted);
                                        int serial = Integer.parseInt(new StringBuffer()
                                                .append(shiftedText.substring(0, 3)).append("6").append(shiftedText.substring(3, 8))
                                                .toString(), 10);
                                        if (Game.serialCode != serial) {
                                            Game.saveInt("temp", 1, serial);
                                            Game.serialCode = serial;
                                        }
                                    } else {
                                        Game.serialCode = Game.loadInt("temp", 1, 0);
                                    }
                                    if (Game.serialCode > 0) {
                                        String serialText = String.valueOf(Game.serialCode);
                                        long number = Integer.parseInt(new StringBuffer()
                                                .append(serialText.substring(1, 3)).append(serialText.substring(4)).toString(), 10);
                                        String numberText = String.valueOf(number);
                                        if (numberText.length() < 7) {
                                            int i = 0;
                                            for (; i <= 7 - numberText.length(); numberText = new StringBuffer().append("0")
                                                    .append(numberText).toString(), i++) {}
                                        }
                                        long digitSum = Integer.parseInt(numberText.substring(0, 1))
                                                + Integer.parseInt(numberText.substring(1, 2))
                                                + Integer.parseInt(numberText.substring(2, 3))
                                                + Integer.parseInt(numberText.substring(3, 4))
                                                + Integer.parseInt(numberText.substring(4, 5))
                                                + Integer.parseInt(numberText.substring(5, 6))
                                                + Integer.parseInt(numberText.substring(6, 7));
                                        long mix = (digitSum * 829L + 673L) & 0xffL;
                                        long code = number ^ 0x42785bL;
                                        code = code ^ mix;
                                        code = code ^ (mix << 8);
                                        code = code ^ (mix << 16);
                                        code = ((code << 3) << 3) + 7162L;
                                        String expected;
                                        if (String.valueOf(code).length() >= 8) {
                                            expected = String.valueOf(code).substring(0, 8);
                                        } else {
                                            expected = String.valueOf(code);
                                        }
                                        if (expected.substring(1, 4).compareTo(String.valueOf(storedCode).substring(1, 4)) == 0) {
                                            codeValid = 1;
                                        }
                                    }
                                }
                                int propertyMismatch = 0;
                                try {
                                    int[] propertyKey = {77, 73, 68, 108, 101, 116, 45, 49};
                                    String keyName = "";
                                    for (int i = 0; i < propertyKey.length; i++) {
                                        keyName = new StringBuffer().append(keyName).append((char) propertyKey[i]).toString();
                                    }
                                    String appProperty = Game.midlet.getAppProperty(keyName);
                                    if (appProperty != null) {
                                        int checksum = 0;
                                        for (int i = 0; i < appProperty.length(); i++) {
                                            checksum += appProperty.charAt(i);
                                        }
                                        propertyMismatch = checksum != 3280 && checksum != 3231 ? 1 : 0;
                                        if (propertyMismatch == 0) {
                                            propertyKey[7]++;
                                            String nextKey = "";
                                            for (int i = 0; i < propertyKey.length; i++) {
                                                nextKey = new StringBuffer().append(nextKey).append((char) propertyKey[i]).toString();
                                            }
                                            if (Game.midlet.getAppProperty(nextKey) != null) {
                                                propertyMismatch = 1;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {}
                                if (propertyMismatch != 0) {
                                    Session.tampered = true;
                                    Session.bonusSeed = Game.random(5, 25) * 25;
                                }
                                if (codeValid == 0) {
                                    thread = null;
                                    Game.canvas.switchScreen(false, true, false);
                                    if (Game.currentSlot != -1) {
                                        Game.selectSlot(selectedIndex);
                                        Session.reset();
                                        Game.canvas.screenId = 9;
                                        Game.canvas.selection = -1;
                                        Game.canvas.currentView = Game.canvas.gameView;
                                        Game.canvas.scrollTarget = Game.canvas.scrollStart;
                                        Game.canvas.scrollPos = Game.canvas.scrollStart;
                                        return;
                                    }
                                    Game.canvas.screenId = 16;
                                    Game.canvas.resetView();
                                    Game.canvas.currentView = Game.canvas.returnView;
                                    return;
                                }
                            }
                            thread = null;
                            Game.world.load(false, true, false, true, level++);
                            Game.world.player.resetStats();
                            Game.world.player.maxHealth = 5 + Game.armorUpgrades + Game.hullUpgrades + (Game.chipLevels[0] >= '\u0001' ? 2 : 0);
                            Game.world.player.shield = 0;
                            Game.world.player.resetPosition();
                            Game.world.player.spawn();
                            Session.scoreSeed = Game.random(5, 25) * 25;
                            Session.bonusSeed = Game.random(5, 25) * 25;
                            pendingText = null;
                            return;
                        case 1:
                            state = 1;
                            selectedIndex = 0;
                            new MessageDialog(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            Game.canvas.repaint();
                            return;
                    }
                    break;
                // equipment sheets
                case 3:
                case 5:
                case 6:
                    switch (selectedIndex) {
                        case 0:
                            if (Game.fullVersion || (Game.slotKeys[Game.currentSlot]
                                    == Game.slotCodes[Game.currentSlot] + 255 << 3)) {
                                switch (state) {
                                    case 3:
                                        new MessageDialog(10, 0L, Game.shopMusic);
                                        return;
                                    case 5:
                                        new MessageDialog(11, 0L, Game.shopMusic);
                                        return;
                                    case 6:
                                        new MessageDialog(12, 0L, Game.shopMusic);
                                        break;
                                }
                            }
                            return;
                        case 1:
                            Game.selectSlot(Game.currentSlot);
                            Game.canvas.resetView();
                            frameCounter = state;
                            state = 8;
                            selectedIndex = Game.currentSlot;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            Game.canvas.repaint();
                            return;
                        case 2:
                            switch (state) {
                                case 3:
                                    selectedIndex = 0;
                                    break;
                                case 5:
                                    selectedIndex = 1;
                                    break;
                                case 6:
                                    selectedIndex = 2;
                                    break;
                            }
                            state = 1;
                            new MessageDialog(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            Game.canvas.repaint();
                            return;
                    }
                    break;
                case 4:
                    switch (selectedIndex) {
                        case 0:
                            state = 1;
                            selectedIndex = Game.itemCount - 1;
                            new MessageDialog(2, 0L, "briefing.mid");
                            scrollPos = baseScroll + 15;
                            scrollOffset = baseScroll + 15;
                            Game.canvas.repaint();
                            return;
                    }
                    break;
                case 7:
                    switch (selectedIndex) {
                        // back
                        case 0:
                            state = 1;
                            selectedIndex = extraCount;
                            scrollPos = exchangeAmount;
                            scrollOffset = exchangeAmount;
                            Game.canvas.repaint();
                            return;
                    }
                    break;
                // slot selection
                case 8:
                    if (selectedIndex < Game.slotCount) {
                        Game.selectSlot(selectedIndex);
                        layoutLabels();
                        countFilled();
                        if (Game.fullVersion
                                || (Game.slotKeys[Game.currentSlot]
                                == Game.slotCodes[Game.currentSlot] + 255 << 3)) {
                            state = frameCounter;
                            selectedIndex = -1;
                            scrollPos = bottomY;
                            scrollOffset = bottomY;
                            Game.canvas.repaint();
                        }
                        return;
                    }
                    if (Game.currentSlot == -1) {
                        state = 1;
                        selectedIndex = extraCount;
                        scrollPos = exchangeAmount;
                        scrollOffset = exchangeAmount;
                    } else {
                        state = frameCounter;
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                    }
                    Game.canvas.repaint();
                    return;
            }
        }

        if (state == 1 && (keyCode == Game.keyInfo || keyCode == Game.keyInfo2)) {
            switch (selectedIndex) {
                case 0:
                    if (Game.currentSlot == -1) {
                        frameCounter = 3;
                        extraCount = selectedIndex;
                        state = 8;

                    } else {
                        state = 3;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 1:
                    if (Game.currentSlot == -1) {
                        frameCounter = 5;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 5;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 2:
                    if (Game.currentSlot == -1) {
                        frameCounter = 6;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                case 3:
                    if (Game.currentSlot == -1) {
                        frameCounter = 6;
                        extraCount = selectedIndex;
                        state = 8;
                    } else {
                        state = 6;
                    }
                    selectedIndex = -1;
                    scrollPos = bottomY;
                    scrollOffset = bottomY;
                    break;
                default:
                    if (selectedIndex < itemNames.length - 1) {
                        state = 7;
                        extraCount = selectedIndex;
                        String priceText = "~#r" + Game.priceLabel + " " + String.valueOf(levelFlags[selectedIndex]) + "#C";
                        if (levelFlags[extraCount] != 77777) {
                            if (extraCount == 30 || extraCount == 12 || extraCount == 26
                                    || extraCount == 27 || extraCount == 28 || extraCount == 31 || extraCount == 32) {
                                if (cellValues[extraCount] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(Game.upgradeLabel).append(" ").append(String.valueOf((levelFlags[extraCount] * 100) / (100 - (10 * cellValues[extraCount])))).append("#C").toString();
                                }
                            } else {
                                if (cellValues[extraCount] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~").append("^u ").append(Game.upgradeLabel).append(" ").append(String.valueOf(levelFlags[extraCount] + cellValues[extraCount])).append("#C").toString();
                                }
                            }
                        } else {
                            priceText = "";
                        }
                        infoText = Game.replace("[X]", this.descriptions[extraCount], priceText);
                        int count = 0;
                        int j = 0;

                        count = Stats.baseLevel();
                        j = Stats.bonusLevel();
                        int plasma = (Stats.rating(count) << 1) + 1;
                        int glass = (Stats.rating(7) << 1) + 1;
                        int plasma_installed = (Stats.rating(10) << 1) + 1;
                        int glass_installed = (Stats.rating(19) << 1) + 1;

                        int armor_2 = Stats.attackRating(Game.world.player);
                        int armorLevel = Stats.defenseRating(Game.world.player);
                        int armor_3 = (Stats.speedRating(Game.world.player) << 1) + 1;

                        int armor_4 = (Game.chipLevels[5] >= '\u0003' ? 5 : 4);
                        int armor_5 = (Game.chipLevels[5] >= '\u0003' ? 5 : 4);
                        int armor_6 = (Game.chipLevels[6] >= '\u0004' ? 7 : 5);
                        int shield = (Game.chipLevels[5] >= '\u0003' ? 5 : 8);
                        int shield_2 = (Game.chipLevels[5] >= '\u0003' ? 3 : 6);
                        int shield_3 = (Game.chipLevels[5] >= '\u0003' ? 3 : 5);
                        defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
                        infoText = Game.replace("[X01]", this.infoText, 5);
                        infoText = Game.replace("[X02]", this.infoText, 9);
                        infoText = Game.replace("[X051]", this.infoText, 9);
                        infoText = Game.replace("[X052]", this.infoText, 11);
                        infoText = Game.replace("[X053]", this.infoText, 14);
                        infoText = Game.replace("[X054]", this.infoText, 17);
                        infoText = Game.replace("[X06]", this.infoText, count);
                        infoText = Game.replace("[X07]", this.infoText, j);
                        infoText = Game.replace("[X08]", this.infoText, plasma);
                        infoText = Game.replace("[X09]", this.infoText, 9);
                        infoText = Game.replace("[X10]", this.infoText, 3);
                        infoText = Game.replace("[X11]", this.infoText, 32);
                        infoText = Game.replace("[X12]", this.infoText, 5);
                        infoText = Game.replace("[X13]", this.infoText, 7);
                        infoText = Game.replace("[X14]", this.infoText, glass);
                        infoText = Game.replace("[X15]", this.infoText, 10);
                        infoText = Game.replace("[X16]", this.infoText, plasma_installed);
                        infoText = Game.replace("[X17]", this.infoText, 19);
                        infoText = Game.replace("[X18]", this.infoText, glass_installed);
                        infoText = Game.replace("[X19]", this.infoText, armor_2);
                        infoText = Game.replace("[X20]", this.infoText, armor_3);
                        infoText = Game.replace("[X21]", this.infoText, armorLevel);
                        infoText = Game.replace("[X211]", this.infoText, 5);
                        infoText = Game.replace("[X212]", this.infoText, 7);
                        infoText = Game.replace("[X213]", this.infoText, 11);
                        infoText = Game.replace("[X214]", this.infoText, 18);
                        infoText = Game.replace("[X215]", this.infoText, 21);
                        infoText = Game.replace("[X22]", this.infoText, 8);
                        infoText = Game.replace("[X23]", this.infoText, 15);
                        infoText = Game.replace("[X24]", this.infoText, 25);
                        infoText = Game.replace("[X25]", this.infoText, armor_4);
                        infoText = Game.replace("[X26]", this.infoText, armor_5);
                        infoText = Game.replace("[X27]", this.infoText, armor_6);
                        infoText = Game.replace("[X271]", this.infoText, 5);
                        infoText = Game.replace("[X272]", this.infoText, 7);
                        infoText = Game.replace("[X273]", this.infoText, 4);
                        infoText = Game.replace("[X274]", this.infoText, 5);
                        infoText = Game.replace("[X28]", this.infoText, shield);
                        infoText = Game.replace("[X29]", this.infoText, shield_2);
                        infoText = Game.replace("[X30]", this.infoText, shield_3);
                        infoText = Game.replace("[X31]", this.infoText, 4);
                        infoText = Game.replace("[X32]", this.infoText, 2);
                        infoText = Game.replace("[X33]", this.infoText, 45);
                        infoText = Game.replace("[X34]", this.infoText, 25);
                        infoText = Game.replace("[X35]", this.infoText, 30);
                        infoText = Game.replace("[X36]", this.infoText, defaultCosts);
                        infoText = Game.replace("[X37]", this.infoText, 3);
                        infoText = Game.replace("[X51]", this.infoText, 15);
                        infoText = Game.replace("[X52]", this.infoText, 5);
                        selectedIndex = 0;
                        exchangeAmount = scrollOffset;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        armor = Game.boxTop + 5;
                        cursorY = Game.boxTop + 5;
                    }
            }
        }
        if (keyCode == Game.keyRight || keyCode == Game.keyRight2
                || keyCode == Game.keySelect
                || keyCode == Game.keySelect2
                || keyCode == Game.keySelect3) {
            if (state == 1) {
                switch (selectedIndex) {
                    case 0:
                        if (Game.currentSlot == -1) {
                            frameCounter = 3;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 3;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 1:
                        if (Game.currentSlot == -1) {
                            frameCounter = 5;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 5;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 2:
                        if (Game.currentSlot == -1) {
                            frameCounter = 6;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 3:
                        if (Game.currentSlot == -1) {
                            frameCounter = 6;
                            extraCount = selectedIndex;
                            state = 8;
                        } else {
                            state = 6;
                        }
                        selectedIndex = -1;
                        scrollPos = bottomY;
                        scrollOffset = bottomY;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        if (Game.chipLevels[1]
                                >= selectedIndex - 5) {
                            if (Game.credits
                                    >= levelFlags[selectedIndex]) {
                                char oldValue = Game.equipment[selectedIndex - 4];
                                char oldExaclt = Game.equipment[selectedIndex - 4];
                                Game.equipment[selectedIndex - 4] += 10;
                                int limit = 99;
                                if (selectedIndex == 7 || selectedIndex == 8) {
                                    limit = Game.chipLevels[0] >= '\u0001' ? 99 : 40;
                                } else if (selectedIndex == 9 || selectedIndex == 10) {
                                    limit = Game.chipLevels[0] >= '\u0001' ? 99 : 10;
                                }
                                if (Game.equipment[selectedIndex - 4] > limit) {
                                    Game.equipment[selectedIndex - 4] = (char) limit;
                                }
                                int additional = Game.equipment[selectedIndex - 4] - oldValue;
                                // a value that wrapped around is put back
                                if (Game.equipment[selectedIndex - 4]
                                        < oldExaclt) {
                                    Game.equipment[selectedIndex - 4] = oldExaclt;
                                    break;
                                }
                                Game.credits -= levelFlags[selectedIndex] * additional / 10;
                            }
                        }
                        break;
                    case 12:
                        if (Game.chipLevels[2]
                                >= '\u0001') {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[selectedIndex - 5]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 13:
                    case 14:
                        if (Game.chipLevels[3]
                                >= selectedIndex - 12) {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[selectedIndex - 5]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 15:
                    case 16:
                        if (Game.chipLevels[7]
                                >= selectedIndex - 14) {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[selectedIndex - 5]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 17:
                    case 18:
                    case 19:
                        if (Game.chipLevels[4]
                                >= selectedIndex - 16) {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[selectedIndex - 5]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 20:
                        if (Game.chipLevels[8]
                                >= '\u0001') {
                            if (Game.equipment[20]
                                    >= '\u0001') {
                                if (Game.credits >= levelFlags[selectedIndex]) {
                                    Game.equipment[selectedIndex - 5]++;
                                    Game.credits -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 22:
                    case 23:
                    case 24:
                        if (Game.chipLevels[9]
                                >= selectedIndex - 21) {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[selectedIndex - 1]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 26:
                        if (Game.chipLevels[5]
                                >= '\u0001') {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                if (Game.hullUpgrades < (Game.chipLevels[5] >= '\u0003' ? 5 : 4)) {
                                    Game.hullUpgrades++;
                                    Game.maxHealth++;
                                    Game.credits -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 27:
                        if (Game.chipLevels[5]
                                >= '\u0002') {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                if (Game.armorUpgrades < (Game.chipLevels[5] >= '\u0003' ? 5 : 4)) {
                                    Game.armorUpgrades++;
                                    Game.maxHealth++;
                                    Game.credits -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 28:
                        if (Game.chipLevels[6]
                                >= '\u0001') {
                            if (Game.credits >= levelFlags[selectedIndex]) {
                                Game.equipment[19]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 30:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            Game.equipment[16]++;
                            Game.credits -= levelFlags[selectedIndex];
                        }
                        break;
                    case 31:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            Game.maxHealth = 5 + Game.armorUpgrades + Game.hullUpgrades + ((Game.chipLevels[0]) >= '\u0001' ? 2 : 0);
                            Game.shield = Game.maxShield;
                            if (bonusActive) {
                                if (Game.world.player != null) {
                                    Game.world.player.setHealth(Game.maxHealth);
                                    Game.world.player.shield = Game.world.player.maxShield;
                                }
                            }
                            Game.credits -= levelFlags[selectedIndex];
                        }
                        break;

                    case 32:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            if (bonusActive) {
                                if (Game.units != null) {
                                    for (int i = 0; i < Game.units.size(); i++) {
                                        if (((Sprite2) Game.units.elementAt(i)).friendly) {
                                            int value = ((Sprite2) Game.units.elementAt(i)).health;
                                            if (value > 0) {
                                                ((Sprite2) Game.units.elementAt(i)).setHealth(((Sprite2) Game.units.elementAt(i)).maxHealth);
                                            }
                                        }
                                    }
                                    Game.credits -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 34:
                        if (Game.credits
                                >= levelFlags[selectedIndex]) {
                            if (Game.equipment[20]
                                    == '\u0000') {
                                Game.equipment[20]++;
                                Game.credits -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 35:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            if (Game.equipment[20] >= '\u0001') {
                                if (Game.equipment[20] < '\u0005') {
                                    Game.equipment[20]++;
                                    Game.credits -= levelFlags[selectedIndex];
                                }
                            }
                        }
                        break;
                    case 36:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[0] == '\u0000') {
                                Game.chipLevels[0]++;
                                Game.credits -= levelFlags[selectedIndex];
                                Game.maxHealth += 2;
                                Game.world.player.refresh();
                                Game.refreshHud(false, false, false);
                            }
                        }
                        break;
                    case 37:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            Game.equipment[17]++;
                            Game.credits -= levelFlags[selectedIndex];
                        }
                        break;
                    case 38:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            Game.equipment[18]++;
                            Game.credits -= levelFlags[selectedIndex];
                        }
                        break;
                    case 39:
                        if (Game.credits >= levelFlags[selectedIndex]) {
                            Game.extraLives++;
                            Game.credits -= levelFlags[selectedIndex];
                        }
                        break;
                    // chip
                    case 41:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.capacity < 15) {
                                Game.capacity += 5;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 42:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[1] < '\b') {
                                Game.chipLevels[1]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 43:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[2] < '\u0005') {
                                Game.chipLevels[2]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 44:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[3] < '\u0002') {
                                Game.chipLevels[3]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 45:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[7] < '\u0002') {
                                Game.chipLevels[7]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 46:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[4] < '\u0003') {
                                Game.chipLevels[4]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 47:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[5] < '\u0003') {
                                Game.chipLevels[5]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 48:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[6] < '\u0004') {
                                Game.chipLevels[6]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 49:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[8] < '\u0003') {
                                Game.chipLevels[8]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                    case 50:
                        if (Game.chipPoints >= levelFlags[selectedIndex]) {
                            if (Game.chipLevels[9] < '\u0003') {
                                Game.chipLevels[9]++;
                                Game.chipPoints -= levelFlags[selectedIndex];
                            }
                        }
                        break;
                }
                recomputeStats(false);
            }
        }

        if ((keyCode == Game.keyLeft || keyCode == Game.keyLeft2)
                && state == 1) {
            switch (selectedIndex) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (Game.chipLevels[1]
                            >= selectedIndex - 5) {
                        char k = Game.minEquipment[selectedIndex - 4];
                        char i = Game.equipment[selectedIndex - 4];
                        int lowered = i - 10 < k ? (int) k : i - 10;
                        Game.equipment[selectedIndex - 4] = (char) lowered;
                        int change = Game.equipment[selectedIndex - 4] - i;
                        Game.credits -= levelFlags[selectedIndex] * change / 10;
                    }
                    break;
                case 12:
                    if (Game.chipLevels[2] >= '\u0001') {
                        char k = Game.minEquipment[selectedIndex - 5];
                        if (Game.equipment[selectedIndex - 5] - 1 < k) {
                            Game.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        Game.equipment[selectedIndex - 5]--;
                        Game.credits += levelFlags[selectedIndex];
                    }
                    break;
                case 13:
                case 14:
                    if (Game.chipLevels[3] >= selectedIndex - 12) {
                        char k = Game.minEquipment[selectedIndex - 5];
                        if (Game.equipment[selectedIndex - 5] - 1 < k) {
                            Game.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        Game.equipment[selectedIndex - 5]--;
                        Game.credits += levelFlags[selectedIndex];
                    }
                    break;
                case 15:
                case 16:
                    if (Game.chipLevels[7] >= selectedIndex - 14) {
                        char k = Game.minEquipment[selectedIndex - 5];
                        if (Game.equipment[selectedIndex - 5] - 1 < k) {
                            Game.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        Game.equipment[selectedIndex - 5]--;
                        Game.credits += levelFlags[selectedIndex];
                    }
                    break;
                case 17:
                case 18:
                case 19:
                    if (Game.chipLevels[4] >= selectedIndex - 16) {
                        char k = Game.minEquipment[selectedIndex - 5];
                        if (Game.equipment[selectedIndex - 5] - 1 < k) {
                            Game.equipment[selectedIndex - 5] = k;
                            break;
                        }
                        Game.equipment[selectedIndex - 5]--;
                        Game.credits += levelFlags[selectedIndex];
                    }
                    break;
                case 20:
                    if (Game.chipLevels[8] >= '\u0001') {
                        if (Game.equipment[20] >= '\u0001') {
                            char k = Game.minEquipment[selectedIndex - 5];
                            if (Game.equipment[selectedIndex - 5] - 1 < k) {
                                Game.equipment[selectedIndex - 5] = k;
                                break;
                            }
                            Game.equipment[selectedIndex - 5]--;
                            Game.credits += levelFlags[selectedIndex];
                        }
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    if (Game.chipLevels[9] >= selectedIndex - 21) {
                        char k = Game.minEquipment[selectedIndex - 1];
                        if (Game.equipment[selectedIndex - 1] - 1 < k) {
                            Game.equipment[selectedIndex - 1] = k;
                            break;
                        }
                        Game.equipment[selectedIndex - 1]--;
                        Game.credits += levelFlags[selectedIndex];
                    }
                    break;
            }
            recomputeStats(false);
        }
        Game.canvas.repaint();
    }

    protected final void releaseKey(int keyCode) {
        int keyEnter = Game.canvas.getGameAction(keyCode);
        if (keyCode == Game.keyUp || keyCode == Game.keyUp2 || keyCode == Game.keyUp3 || keyEnter == Canvas.UP) {
            dirty = false;
            frameTick = 0;
        } else if (keyCode == Game.keyDown || keyCode == Game.keyDown2 || keyCode == Game.keyDown3 || keyEnter == Canvas.DOWN) {
            scrollingDown = false;
            frameTick = 0;
        }
    }

}
