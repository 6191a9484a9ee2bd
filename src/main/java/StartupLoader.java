import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StartupLoader implements Runnable {
    private AppContext context = null;
    public int state = 0;
    private int frameCounter = 0;
    private int bottomY;
    private static int level = 0;
    public int scrollPos = 0;
    public int scrollOffset = 0;
    private int ammo = 0;
    private int armor = 0;
    private int cursorY = 0;
    private int bonusPercent = 0;
    private int extraCount = 0;
    private static int exchangeAmount = 0;
    private static int exchangeRate = 0;
    private static int bonusPoints = 0;
    private static int comboCount = 0;
    private boolean paused = false;
    public static int baseScroll = 25;
    private static int lives = 0;
    private static int deaths = 0;
    public int selectedIndex = 0;
    private boolean bonusActive = false;
    private int repeatDelay = 10;
    private int costPlasma = 10;
    private int costArmor = 10;
    private String[] activeLabels;
    private static String damagedMsgRu = "\u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u0438\u0433\u0440\u0430" +
            " \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0430. \u041f\u043e\u0436\u0430\u043b" +
            "\u0443\u0439\u0441\u0442\u0430 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0438\u0436\u0435 \u043c\u0435\u043d\u044e '\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c"
            + "' \u0438\u043b\u0438 \u0441\u043a\u0430\u0447\u0430\u0439\u0442\u0435 \u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b\u044c\u043d\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e \u0438\u0433\u0440\u044b" +
            " \u0441 \u0441\u0430\u0439\u0442\u0430 m.game-ru.example. \u0415\u0441\u043b\u0438 \u0432\u044b \u043e\u043f\u043b\u0430\u0447\u0438\u0432\u0430" +
            "\u043b\u0438 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044e - \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435, \u043f" +
            "\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u0438\u0441\u044c\u043c\u043e \u043d\u0430 support@game-ru.example \u0434\u043b" +
            "\u044f \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u043d\u043e\u0432\u043e\u0433\u043e \u043a\u043b\u044e\u0447\u0430.";
    private static String damagedMsgEn = "Unfortunately, the game is damaged. Please select " +
            "the following menu 'Refresh' or download the original version of the game from the" +
            " site m.game-en.example. If you paid the registration fee - please write us at support" +
            "@game-en.example to get a new registration key.";
    private int[] cellValues;
    private int[] levelFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private String defaultCosts = "5, 7, 8, 8, 9, 4, 4, 4";
    public Thread thread;
    private boolean dirty = false;
    private boolean scrollingDown = false;
    private int frameTick = 0;

    // Moves the next line of langText that is neither blank nor a ';' comment into langLine,
    // dropping its last character (the CR before the LF).
    private static int readLangLine() {
        int count = 0;
        for (int idx = 0; idx < GameState.langText.length(); idx++) {
            if (idx == 0 && GameState.langText.charAt(idx) == ';') {
                count = 1;
            }
            if (GameState.langText.charAt(idx) == '\n') {
                if (idx != 0 && idx != 1) {
                    if (count == 0) {
                        GameState.langLine = GameState.langText.substring(0, idx - 1);
                        GameState.langText = GameState.langText.substring(idx + 1);
                        return idx;
                    }
                    count = 0;
                    GameState.langText = GameState.langText.substring(idx + 1);
                    idx = 0;
                } else {
                    GameState.langText = GameState.langText.substring(idx + 1);
                    count = 0;
                    idx = -1;
                }
            }
        }
        return -1;
    }

    public final void loadLanguage(String tag) {
        if (GameState.langFromStore) {
            GameState.langText = this.context.getBootstrap().getStore()
                    .readText(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        } else {
            GameState.langText = GameState.readTextFile(new StringBuffer().append("/").append(tag).append("_lang2.txt").toString());
        }
        int count = 0;
        for (int idx = 0; idx < this.exchangeOffers.length; idx++) {
            for (; this.exchangeOffers[idx].equals(""); idx++)
                ;
            while ((count = readLangLine()) == -1)
                ;
            this.exchangeOffers[idx] = GameState.langLine;
        }
        for (int idx = 0; idx < this.itemNames.length; idx++) {
            for (; this.itemNames[idx].equals(""); idx++)
                ;
            while ((count = readLangLine()) == -1)
                ;
            this.itemNames[idx] = GameState.langLine;
        }
        for (int idx = 0; idx < this.shortItemNames.length; idx++) {
            for (; this.shortItemNames[idx].equals(""); idx++)
                ;
            while ((count = readLangLine()) == -1)
                ;
            this.shortItemNames[idx] = GameState.langLine;
        }
        for (int idx = 0; idx < this.descriptions.length; idx++) {
            for (; this.descriptions[idx].equals(""); idx++)
                ;
            while ((count = readLangLine()) == -1)
                ;
            this.descriptions[idx] = GameState.langLine;
        }
        GameState.langText = null;
        System.gc();
    }

    public final void run() {
        long lastFrame = 0L;
        int sleepCount = 0;
        int frameSkip = 0;
        while (this.thread != null && this.thread.isAlive()) {
            int redraw = 0;
            if (!this.paused) {
                this.frameTick++;
            }
            long currentTimeMillis = System.currentTimeMillis();
            int targetOffset;
            if (this.state == 1) {
                targetOffset = this.cursorY + (this.scrollOffset - this.scrollPos);
            } else {
                targetOffset = this.cursorY;
            }
            if (Math.abs(this.armor - targetOffset) > 0) {
                if (Math.abs(this.armor - targetOffset) > 2) {
                    this.armor += (targetOffset - this.armor) / 2;
                } else {
                    this.armor = this.cursorY;
                }
                redraw = 1;
            }
            if (Math.abs(this.scrollPos - this.scrollOffset) > 0) {
                int prevScroll = this.scrollPos;
                if (Math.abs(this.scrollPos - this.scrollOffset) > 2) {
                    this.scrollPos += (this.scrollOffset - this.scrollPos) / 2;
                } else {
                    this.scrollPos = this.scrollOffset;
                }
                if (this.ammo != 0 && this.ammo < GameState.minScrollHeight && prevScroll > this.scrollPos) {
                    this.scrollPos = prevScroll;
                }
                redraw = 1;
            }
            if (redraw != 0) {
                GameState.canvas.repaint();
            }
            if (this.state != 8) {
                if (this.dirty) {
                    if (this.frameTick > 7) {
                        if (this.ammo == 0) {
                            if (this.frameTick % 2 == 1 && !this.paused) {
                                moveSelection(GameState.keyDown, false);
                                GameState.canvas.repaint();
                            }
                        } else {
                            this.scrollOffset += 10;
                            if (this.scrollOffset > this.bottomY) {
                                this.scrollOffset = this.bottomY;
                            }
                        }
                    }
                } else if (this.scrollingDown && this.frameTick > 7) {
                    if (this.ammo == 0) {
                        if (this.frameTick % 2 == 1 && !this.paused) {
                            moveSelection(GameState.keyUp, false);
                            GameState.canvas.repaint();
                        }
                    } else {
                        this.scrollOffset -= 10;
                        if (this.ammo < GameState.canvas.getHeight()) {
                            this.scrollOffset += 10;
                        }
                    }
                }
            }
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - currentTimeMillis) < 35L) {
                synchronized (this) {
                    try {
                        this.wait(35L - elapsed);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            } else {
                Thread.yield();
            }
        }
    }

    public StartupLoader(AppContext context) {
        this.context = context;
        this.cellValues = new int[60];
        try {
            Image image = Image.createImage("/intro_fadeout.png");
            Sprite sprite = new Sprite(image, 123, 10);
        } catch (Exception error) {
            error.printStackTrace();
            return;
        }
        damagedMsgRu.concat(damagedMsgEn);
    }

    private void layoutLabels() {
        if ((exchangeAmount = (exchangeAmount = GameState.money / 10 << 2) - exchangeAmount % 10) < 400) {
            exchangeAmount = 400;
        }
        if (exchangeAmount > 2100) {
            exchangeAmount = 2100;
        }
        if ((exchangeRate = (exchangeRate = GameState.money / 10 << 1) - exchangeRate % 10) < 250) {
            exchangeRate = 250;
        }
        if (exchangeRate > 1200) {
            exchangeRate = 1200;
        }
        bonusPoints = (level < 20 ? 7 : 8) + GameState.extraBonusPoints;
        comboCount = (level < 20 ? 3 : 4) + GameState.extraCombo;
        exchangeAmount += GameState.extraExchangeAmount;
        exchangeRate += GameState.extraExchangeRate;
        this.itemNames[0] = GameState.replaceToken("[X]", this.exchangeOffers[0], exchangeAmount);
        this.itemNames[1] = GameState.replaceToken("[X]", this.exchangeOffers[1], exchangeRate);
        this.itemNames[1] = GameState.replaceToken("[Y]", this.itemNames[1], comboCount);
        this.itemNames[2] = GameState.replaceToken("[X]", this.exchangeOffers[2], bonusPoints);
        this.shortItemNames[0] = GameState.replaceToken("[X]", this.exchangeOffers[3], exchangeAmount);
        this.shortItemNames[1] = GameState.replaceToken("[X]", this.exchangeOffers[4], exchangeRate);
        this.shortItemNames[1] = GameState.replaceToken("[Y]", this.shortItemNames[1], comboCount);
        this.shortItemNames[2] = GameState.replaceToken("[X]", this.exchangeOffers[5], bonusPoints);
        GameState.amountOfferText = GameState.replaceToken("[X]", GameState.amountOfferTemplate, exchangeAmount);
        GameState.rateOfferText = GameState.replaceToken("[X]", GameState.rateOfferTemplate, exchangeRate);
        GameState.rateOfferText = GameState.replaceToken("[Y]", GameState.rateOfferText, comboCount);
        GameState.bonusOfferText = GameState.replaceToken("[X]", GameState.bonusOfferTemplate, bonusPoints);
        GameState.amountOfferText = GameState.replaceToken("[N]", GameState.amountOfferText, GameState.offerNumber);
        GameState.rateOfferText = GameState.replaceToken("[N]", GameState.rateOfferText, GameState.offerNumber);
        GameState.bonusOfferText = GameState.replaceToken("[N]", GameState.bonusOfferText, GameState.offerNumber);
        GameState.amountOfferText = GameState.replaceToken("[P]", GameState.amountOfferText, GameState.offerPrice);
        GameState.rateOfferText = GameState.replaceToken("[P]", GameState.rateOfferText, GameState.offerPrice);
        GameState.bonusOfferText = GameState.replaceToken("[P]", GameState.bonusOfferText, GameState.offerPrice);
        this.descriptions[41] = GameState.replaceToken("[DEF1]", this.descriptions[41], 5);
        this.descriptions[41] = GameState.replaceToken("[DEF2]", this.descriptions[41], 5);
        this.descriptions[41] = GameState.replaceToken("[MAX]", this.descriptions[41], 15);
        this.itemNames[41] = GameState.replaceToken("[DEF]", this.itemNames[41], 5);
        this.shortItemNames[41] = GameState.replaceToken("[DEF]", this.shortItemNames[41], 5);
    }

    public static void countFilled() {
        if (GameState.slotsFromStore) {
            GameState.loadSlotCount();
            return;
        }
        GameState.filledSlots = 0;
        for (int idx = 0; idx < GameState.slotNames.size() && GameState.slotChecks[idx] == GameState.slotValues[idx] + 255 << 3
                && ((String) GameState.slotNames.elementAt(idx)).length() != 0; idx++) {
            GameState.filledSlots++;
        }
    }

    public final void startLevel(int levelIndex, boolean bonusStart, boolean restart, boolean resume) {
        int tempCode;
        if ((tempCode = GameState.readRecordInt("temp", 2, 0)) != 0) {
            GameState.registrationInvalid = true;
            if (GameState.platformType == 3) {
                String source = Platform.getDeviceId();
                int flag = 0;
                if (source != null) {
                    String digits = "";
                    for (int idx = 0; idx < source.length(); idx++) {
                        switch (source.charAt(idx)) {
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
                                digits = new StringBuffer().append(digits).append(source.charAt(idx)).toString();
                                break;
                            default:
                                break;
                        }
                    }
                    String tail;
                    int number;
                    String numText = String.valueOf((number = Integer.parseInt(tail =
                            digits.substring(digits.length() - 7)) + 80000000));
                    String encoded;
                    int codeValue = Integer.parseInt(
                            encoded = new StringBuffer().append(numText.substring(0, 3)).append("6").append(numText
                                    .substring(3, 8)).toString(), 10);
                    if (GameState.deviceCode != codeValue) {
                        GameState.writeRecordInt("temp", 1, codeValue);
                        GameState.deviceCode = codeValue;
                    }
                } else {
                    GameState.deviceCode = GameState.readRecordInt("temp", 1, 0);
                }
                // Rebuild the registration key from the device code; a match with the stored key clears the flag.
                if (GameState.deviceCode > 0) {
                    String codeStr = String.valueOf(GameState.deviceCode);
                    String digitsOnly;
                    long seed;
                    String padded;
                    if ((padded = String.valueOf(seed =
                            Integer.parseInt(digitsOnly = new StringBuffer().append(codeStr.substring(1, 3)).append(
                                    codeStr.substring(4)).toString(), 10))).length() < 7) {
                        int idx = 0;
                        for (; idx <= 7 - padded.length(); padded =
                                new StringBuffer().append("0").append(padded).toString(), idx++)
                            ;
                    }
                    long sum;
                    long mix = (sum = Integer.parseInt(padded.substring(0, 1)) + Integer.parseInt(padded.substring(1, 2))
                            + Integer.parseInt(padded.substring(2, 3)) + Integer.parseInt(padded.substring(3, 4))
                            + Integer.parseInt(padded.substring(4, 5)) + Integer.parseInt(padded.substring(5, 6))
                            + Integer.parseInt(padded.substring(6, 7))) * 829L + 673L & 255L;
                    long stepA;
                    long stepB;
                    long stepC;
                    long stepD;
                    long stepE;
                    long stepF;
                    String keyText; if (String.valueOf(stepF = (((stepE = (stepD = (stepC = (stepB = (stepA = seed ^ 0x42785bL) ^ mix)
                            ^ mix << 8) ^ mix << 16) << 3) << 3) +
                            7162L)).length() >= 8) {
                        keyText = String.valueOf(stepF).substring(0, 8);
                    } else {
                        keyText = String.valueOf(stepF).substring(0, String.valueOf(stepF).length());
                    }
                    long zeroTail = 0L;
                    long tailValue;
                    if ((keyText.length() > 4) && (keyText.length() < 8)) {
                        tailValue = Integer.parseInt(keyText.substring(4, keyText.length()));
                    } else {
                        tailValue = Integer.parseInt(keyText.substring(4, 8));
                    }
                    long maskedTail;
                    long shifted;
                    long scaled = ((shifted = (maskedTail = tailValue ^ 389L) << 3) * 7L + 872L);
                    String prefix;
                    long pairValue;
                    long xored;
                    long shiftedB;
                    long mixedC = ((shiftedB = (xored = (pairValue = Integer.parseInt(
                            (prefix = new StringBuffer().append(String.valueOf(stepF).substring(0, 4)).append(String
                                    .valueOf(scaled).substring(0, 4)).toString()).substring(6, 8))) ^ 145L) << 5) * 3L +
                            2873L);
                    String merged = new StringBuffer().append(prefix.substring(0, 6)).append(String.valueOf(mixedC)
                            .substring(0, 2)).toString();
                    long pick;
                    long xorOut;
                    long shiftOut = (xorOut = (pick = Integer
                            .parseInt(new StringBuffer().append(merged.substring(0, 1)).append(merged.substring(7, 8))
                                    .toString())) ^ 666L) << 7;
                    String checkText; if ((checkText = new StringBuffer().append(String.valueOf(shiftOut).substring(0, 1))
                            .append(merged.substring(1, 7)).append(String.valueOf(shiftOut).substring(1, 2)).toString())
                            .substring(0, 8).compareTo(String.valueOf(tempCode).substring(0, 8)) == 0) {
                        GameState.registrationInvalid = false;
                    }
                }
            }
        }
        GameState.screenMode = 4;
        if (GameState.canvas != null) {
            GameState.canvas.backBuffer = null;
        }
        if (GameState.menu != null) {
            GameState.menu.background = null;
        }
        if (GameState.world != null) {
            GameState.world.reloadNeeded = true;
            GameState.world.levelData = null;
        }
        if (bonusStart || restart || resume) {
            GameState.freeResources();
        }
        System.gc();
        this.bottomY = GameState.canvas.getHeight() > 210 ? GameState.headerImage.getHeight() + GameState.panelImage.getHeight()
                : GameState.panelImage.getHeight();
        this.scrollPos = this.bottomY;
        this.scrollOffset = this.bottomY;
        level = levelIndex;
        this.bonusActive = bonusStart;
        for (int idx = 0; idx < GameState.savedStats.length; idx++) {
            GameState.savedStats[idx] = GameState.stats[idx];
        }
        if (bonusStart) {
            this.selectedIndex = 0;
            this.state = 1;
            new MessageDialog(5, 0L, "briefing.mid");
            Object briefing = null;
            this.scrollPos = baseScroll + 15;
            this.scrollOffset = baseScroll + 15;
        } else if (restart) {
            this.state = 2;
            this.selectedIndex = -1;
            this.scrollPos = this.bottomY;
            this.scrollOffset = this.bottomY;
            GameState.hitPoints = 5 + GameState.armorLevel + GameState.shieldLevel + (GameState.upgrades[0] >= '\u0001' ? 2 : 0);
            GameState.loadLevel(levelIndex, null);
            if (GameState.skipBriefing) {
                this.state = 2;
                this.selectedIndex = 0;
                handleKey(GameState.keyFire);
                return;
            }
            new MessageDialog(5, 0L, "briefing.mid");
            Object briefing = null;
        } else {
            this.state = 0;
            this.selectedIndex = -1;
            if (resume) {
                this.scrollPos = lives;
                this.scrollOffset = lives;
            } else {
                int baseCost = 5 + GameState.armorLevel + GameState.shieldLevel;
                int bonusCost = GameState.upgrades[0] >= '\u0001' ? 2 : 0;
                if (GameState.hitPoints > (baseCost + bonusCost << 1) / 3) {
                    GameState.money += GameState.hitPoints << 1;
                }
                deaths = GameState.money;
                GameState.money += (int) Math.ceil(GameState.money * GameState.moneyBonusPercent / 100.0);
                if (level <= 15) {
                    GameState.supplies += 2;
                } else {
                    GameState.supplies += 3;
                }
                if (GameState.extraLives < 0) {
                    GameState.extraLives = 0;
                }
                if (level == 5 || level == 10 || level == 15) {
                    GameState.extraLives++;
                }
                if (GameState.upgrades[9] >= '\u0001') {
                    GameState.stats[21] += GameState.tierOneReward;
                }
                if (GameState.upgrades[9] >= '\u0002') {
                    GameState.stats[22] += GameState.tierTwoReward;
                }
                if (GameState.upgrades[9] >= '\u0003') {
                    GameState.stats[23] += GameState.tierThreeReward;
                }
                GameState.tierOneReward = 0;
                GameState.tierTwoReward = 0;
                GameState.tierThreeReward = 0;
                GameState.world.player.money = GameState.money;
                GameState.world.player.supplies = GameState.supplies;
                GameState.world.player.extraLives = GameState.extraLives;
                GameState.hitPoints = 5 + GameState.armorLevel + GameState.shieldLevel + (GameState.upgrades[0] >= '\u0001' ? 2 : 0);
                GameState.applyProgress(20);
                GameState.loadLevel(levelIndex, null);
                if (GameState.skipBriefing) {
                    this.state = 2;
                    this.selectedIndex = 0;
                    handleKey(GameState.keyFire);
                    return;
                }
            }
        }
        this.activeLabels = GameState.canvas.getWidth() > 128 ? this.itemNames : this.shortItemNames;
        if (GameState.pendingItem != -1) {
            GameState.selectItem(GameState.pendingItem);
        }
        layoutLabels();
        countFilled();
        recomputeStats(true);
        StartupLoader self = this;
        if (self.thread == null) {
            self.thread = new Thread(self);
            self.thread.start();
        }
        GameState.canvas.repaint();
    }


}
