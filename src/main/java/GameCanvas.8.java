public final class GameCanvas extends TouchControls implements Runnable {
    private static boolean loaded = false;
    private static boolean exitRequested = false;
    private static boolean musicDirty = false;
    private static boolean connecting = false;
    private static boolean connected = false;
    public static boolean introPlayed = false;
    private static boolean firePressed = false;
    public static int frameCounter = 0;
    public static boolean debugMode = false;
    private static int pendingSaveSlot = -1;
    public static final int[] colorTable;
    private static String currentText;
    private static GameResources connection;
    private String requestParams = "";
    private static String authUrl;
    private String login = "";
    private String password = "";
    private int difficulty = 0;
    private boolean loginValid = false;
    private boolean passwordValid = false;
    private boolean fastMode = false;
    private String infoMode = "info";
    private int backKeyCode = -8;
    private int cursorPos;
    private int cursorRow = 1;
    private int maxCursor = 39;
    private boolean animating2 = false;
    private int retryCount = 0;
    private int fieldCount = 4;
    private int itemHeight = 20;
    private boolean canRegister;
    private static String[] alternateMenu;
    private static boolean busy2;
    private static int baseY;
    private boolean actionPressed = false;
    private boolean backPressed = false;
    private int holdCounter = 0;
    private boolean dirty = false;
    private String[] mainMenuItems = {GameData.labelStart, GameData.labelSettings, GameData.labelInfo, GameData.labelLogin, GameData.labelStore, GameData.labelCredits, GameData.labelExit};
    private String[] creditsItems = {GameData.settingSound, GameData.settingMusic, GameData.settingLanguage, GameData.settingControls, GameData.settingBack, GameData.settingHelp, GameData.settingExit};
    public int selectedIndex = 0;
    public int scrollOffset = 0;
    public int currentScreen = 0;
    public int menuCursor = 0;
    public String[] currentItems = mainMenuItems;
    public String[] altLabels = mainMenuItems;
    private int column = 0;
    public int bonusCount = 0;
    public int coinCount = 0;
    private int contentHeight = 0;
    public int panelX = 0;
    public int maxScrollY = 0;
    private static int bottomScrollY;
    private boolean autoRepeat = false;
    public int introDone = 0;
    private boolean aboutShown = false;
    private boolean inputLocked = false;

    protected final void keyPressed(int keyCode) {
        if (GameData.adController.iaActive) {
            if (GameData.adController.iaImage != null && (keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB)) {
                GameData.adController.iaClick();
            }
            if (keyCode == GameData.keySlot5 || keyCode == GameData.altKeySlot5 || keyCode == GameData.extraKeyA) {
                GameData.adController.iaSkip();
            }
            repaint();
            return;
        }
        switch (GameData.gameState) {
            case 1:
                GameData.helpScreen.onKey(keyCode);
                return;
            case 2:
                GameData.settingsScreen.onKey(keyCode);
                return;
            case 4:
                GameData.textScreen.onKey(keyCode);
                return;
            case 5:
                GameData.codeEntry.onKey(keyCode);
                return;
            default:
                if (GameData.linkCount > 0 && GameData.linkIndex != -1 && this.currentScreen == GameData.linkScreens[GameData.linkIndex] && (keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4)) {
                    openUrl(GameData.linkUrls[GameData.linkIndex], false);
                }
                if (this.currentScreen == 21) {
                    // Login / registration screen with an on-screen keyboard; ignored while a request is running
                    if (GameCanvas.connection == null) {
                        int key = keyCode;
                        GameCanvas canvas = this;
                        boolean deleteChar = false;
                        boolean wasEditing = canvas.animating2;
                        boolean clearValue = false;
                        String value = "";
                        if (!canvas.canRegister) {
                            canvas.fieldCount = 3;
                        } else {
                            canvas.fieldCount = 2;
                        }
                        if (canvas.animating2) {
                            if (canvas.retryCount == 0) {
                                value = canvas.login;
                            } else if (canvas.retryCount == 1) {
                                value = canvas.password;
                            }
                        }
                        handleKey:
                        {
                            if (key != GameData.navKeyA && key != GameData.keySlot2 && key != GameData.altKeySlot2) {
                                if (key != GameData.navKeyB && key != GameData.keySlot3 && key != GameData.altKeySlot3) {
                                    if (key != GameData.navKeyC && key != GameData.keySlot0 && key != GameData.altKeySlot0) {
                                        if (key != GameData.navKeyD && key != GameData.keySlot1 && key != GameData.altKeySlot1) {
                                            if (key != GameData.navKeyE && key != GameData.keySlot4 && key != GameData.altKeySlot4) {
                                                if (key != GameData.keySlot6 && key != GameData.altKeySlot6 && key != GameData.extraKeyB) {
                                                    if (key == canvas.backKeyCode) {
                                                        deleteChar = true;
                                                        break handleKey;
                                                    }
                                                    if (key == GameData.keySlot5 || key == GameData.altKeySlot5 || key == GameData.extraKeyA || key == -11) {
                                                        if (canvas.animating2) {
                                                            clearValue = true;
                                                            wasEditing = true;
                                                            break handleKey;
                                                        }
                                                        if (canvas.updateState() == -1) {
                                                            return;
                                                        }
                                                        canvas.repaint();
                                                        return;
                                                    }
                                                    break handleKey;
                                                } else {
                                                    if (!canvas.animating2 && canvas.passwordValid && canvas.loginValid) {
                                                        GameData.storeString("options", 18, canvas.login);
                                                        GameData.storeString("options", 16, canvas.password);
                                                        GameData.storeInt("options", 17, canvas.difficulty);
                                                        final String baseParams = GameCanvas.authUrl + "lg=" + canvas.login + "&pw=" + canvas.password + "&sx=" + canvas.difficulty + "&rg=" + (canvas.canRegister ? "0" : "1");
                                                        final String withClient = baseParams + "&cd=" + GameData.clientId;
                                                        final String withRank = withClient + "&rk=" + new Integer(GameData.loadInt("temp", 2, 0)).toString();
                                                        final String withDevice = withRank + "&dn=" + GameData.deviceId;
                                                        final String requestUrl = withDevice.replace(' ', '-');
                                                        canvas.infoMode = GameData.infoValue;
                                                        canvas.fastMode = true;
                                                        canvas.repaint();
                                                        GameCanvas.connection = new GameResources(requestUrl, 20000L, false, null);
                                                        return;
                                                    }
                                                    canvas.animating2 = false;
                                                    break handleKey;
                                                }
                                            }
                                            if (canvas.animating2) {
                                                if (canvas.cursorPos == 0) {
                                                    deleteChar = true;
                                                    break handleKey;
                                                }
                                                if (canvas.cursorPos == 30) {
                                                    canvas.animating2 = false;
                                                    if (canvas.retryCount == 0) {
                                                        canvas.retryCount = 1;
                                                        break handleKey;
                                                    }
                                                    break handleKey;
                                                } else {
                                                    if (value.length() < canvas.itemHeight) {
                                                        value = value.concat(new StringBuffer().append("_1234567890qwertyuiopasdfghjkl_zxcvbnm- ".charAt(canvas.cursorPos)).append("").toString());
                                                        break handleKey;
                                                    }
                                                    break handleKey;
                                                }
                                            } else {
                                                if (canvas.retryCount <= 1) {
                                                    canvas.cursorPos = 30;
                                                    canvas.animating2 = true;
                                                    if (canvas.retryCount == 1) {
                                                        canvas.password = "";
                                                    }
                                                } else if (canvas.retryCount == 2) {
                                                    if (!canvas.canRegister) {
                                                        ++canvas.difficulty;
                                                        if (canvas.difficulty >= 3) {
                                                            canvas.difficulty = 0;
                                                        }
                                                    } else {
                                                        canvas.canRegister = false;
                                                        canvas.retryCount = 0;
                                                        canvas.password = (canvas.login = "");
                                                        canvas.difficulty = 0;
                                                        canvas.loginValid = (canvas.passwordValid = false);
                                                        GameData.storeString("options", 18, canvas.login);
                                                        GameData.storeString("options", 16, canvas.password);
                                                        GameData.storeInt("options", 17, canvas.difficulty);
                                                    }
                                                } else if (canvas.retryCount == 3) {
                                                    canvas.canRegister = true;
                                                    canvas.retryCount = 0;
                                                }
                                                canvas.fastMode = false;
                                                break handleKey;
                                            }
                                        } else {
                                            if (!canvas.animating2) {
                                                if (canvas.retryCount == 2 && !canvas.canRegister) {
                                                    ++canvas.difficulty;
                                                    if (canvas.difficulty >= 3) {
                                                        canvas.difficulty = 0;
                                                    }
                                                }
                                                break handleKey;
                                            }
                                            if (!canvas.animating2) {
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 38) {
                                                canvas.cursorPos = 30;
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 10) {
                                                canvas.cursorPos = 1;
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 20) {
                                                canvas.cursorPos = 11;
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 29) {
                                                canvas.cursorRow = 1;
                                                canvas.cursorPos = 30;
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 38) {
                                                canvas.cursorRow = 2;
                                                canvas.cursorPos = 30;
                                                break handleKey;
                                            }
                                            if (canvas.cursorPos == 30) {
                                                if (canvas.cursorRow == 2) {
                                                    canvas.cursorPos = 31;
                                                    break handleKey;
                                                }
                                                canvas.cursorPos = 21;
                                                break handleKey;
                                            } else {
                                                ++canvas.cursorPos;
                                                if (canvas.cursorPos > canvas.maxCursor) {
                                                    canvas.cursorPos = canvas.maxCursor;
                                                    break handleKey;
                                                }
                                                break handleKey;
                                            }
                                        }
                                    } else {
                                        if (!canvas.animating2) {
                                            if (canvas.retryCount == 2 && !canvas.canRegister) {
                                                --canvas.difficulty;
                                                if (canvas.difficulty < 0) {
                                                    canvas.difficulty = 2;
                                                }
                                            }
                                            break handleKey;
                                        }
                                        if (!canvas.animating2) {
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 39) {
                                            canvas.cursorPos = 31;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 0) {
                                            canvas.cursorPos = 1;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 1) {
                                            canvas.cursorPos = 10;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 11) {
                                            canvas.cursorPos = 20;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 21) {
                                            canvas.cursorRow = 1;
                                            canvas.cursorPos = 30;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 31) {
                                            canvas.cursorRow = 2;
                                            canvas.cursorPos = 30;
                                            break handleKey;
                                        }
                                        if (canvas.cursorPos == 30) {
                                            if (canvas.cursorRow == 2) {
                                                canvas.cursorPos = 38;
                                                break handleKey;
                                            }
                                            canvas.cursorPos = 29;
                                            break handleKey;
                                        } else {
                                            --canvas.cursorPos;
                                            if (canvas.cursorPos < 0) {
                                                canvas.cursorPos = 0;
                                                break handleKey;
                                            }
                                            break handleKey;
                                        }
                                    }
                                } else {
                                    if (!canvas.animating2) {
                                        ++canvas.retryCount;
                                        if (canvas.retryCount >= canvas.fieldCount) {
                                            canvas.retryCount = canvas.fieldCount - 1;
                                        }
                                        break handleKey;
                                    }
                                    if (canvas.cursorPos == 29) {
                                        canvas.cursorPos = 38;
                                        break handleKey;
                                    }
                                    canvas.cursorPos += 10;
                                    if (canvas.cursorPos > canvas.maxCursor) {
                                        canvas.cursorPos = canvas.maxCursor;
                                        break handleKey;
                                    }
                                    break handleKey;
                                }
                            } else {
                                if (!canvas.animating2) {
                                    --canvas.retryCount;
                                    if (canvas.retryCount < 0) {
                                        canvas.retryCount = 0;
                                        break handleKey;
                                    }
                                    break handleKey;
                                }
                                if (canvas.cursorPos == 39) {
                                    canvas.cursorPos = 35;
                                    break handleKey;
                                }
                                canvas.cursorPos -= 10;
                                if (canvas.cursorPos < 0) {
                                    canvas.cursorPos = 0;
                                    break handleKey;
                                }
                                break handleKey;
                            }
                        }
                        canvas.updateCursor();
                        if (canvas.animating2 && wasEditing) {
                            if (deleteChar && value.length() > 0) {
                                value = value.substring(0, value.length() - 1);
                            }
                            if (clearValue) {
                                canvas.animating2 = false;
                                value = "";
                            }
                            if (canvas.retryCount == 0) {
                                canvas.login = value;
                                if (canvas.login.length() >= 4) {
                                    canvas.loginValid = true;
                                } else {
                                    canvas.loginValid = false;
                                }
                            } else if (canvas.retryCount == 1) {
                                canvas.password = value;
                                if (canvas.password.length() >= 4) {
                                    canvas.passwordValid = true;
                                } else {
                                    canvas.passwordValid = false;
                                }
                            }
                        }
                        canvas.repaint();
                    }
                    return;
                } else if (this.currentScreen == 25) {
                    if ((keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4) && this.selectedIndex == 0) {
                        this.updateState();
                    }
                    return;
                } else if (this.currentScreen == 18) {
                    this.updateState();
                    return;
                } else {
                    // Waiting for a key to rebind: free it from any slot of the same group, then assign it
                    if (this.inputLocked) {
                        this.inputLocked = false;
                        if (this.selectedIndex >= 0 && this.selectedIndex <= 6) {
                            if (GameData.keySlot0 == keyCode) {
                                GameData.keySlot0 = -10000;
                            }
                            if (GameData.keySlot1 == keyCode) {
                                GameData.keySlot1 = -10000;
                            }
                            if (GameData.keySlot2 == keyCode) {
                                GameData.keySlot2 = -10000;
                            }
                            if (GameData.keySlot3 == keyCode) {
                                GameData.keySlot3 = -10000;
                            }
                            if (GameData.keySlot4 == keyCode) {
                                GameData.keySlot4 = -10000;
                            }
                            if (GameData.keySlot5 == keyCode) {
                                GameData.keySlot5 = -10000;
                            }
                            if (GameData.keySlot6 == keyCode) {
                                GameData.keySlot6 = -10000;
                            }
                            if (GameData.altKeySlot0 == keyCode) {
                                GameData.altKeySlot0 = -10000;
                            }
                            if (GameData.altKeySlot1 == keyCode) {
                                GameData.altKeySlot1 = -10000;
                            }
                            if (GameData.altKeySlot2 == keyCode) {
                                GameData.altKeySlot2 = -10000;
                            }
                            if (GameData.altKeySlot3 == keyCode) {
                                GameData.altKeySlot3 = -10000;
                            }
                            if (GameData.altKeySlot4 == keyCode) {
                                GameData.altKeySlot4 = -10000;
                            }
                            if (GameData.altKeySlot5 == keyCode) {
                                GameData.altKeySlot5 = -10000;
                            }
                            if (GameData.altKeySlot6 == keyCode) {
                                GameData.altKeySlot6 = -10000;
                            }
                            if (GameData.extraKeyA == keyCode) {
                                GameData.extraKeyA = -10000;
                            }
                            if (GameData.extraKeyB == keyCode) {
                                GameData.extraKeyB = -10000;
                            }
                        } else if (this.selectedIndex >= 7 && this.selectedIndex <= 12) {
                            if (GameData.keySlot7 == keyCode) {
                                GameData.keySlot7 = -10000;
                            }
                            if (GameData.keySlot8 == keyCode) {
                                GameData.keySlot8 = -10000;
                            }
                            if (GameData.keySlot9 == keyCode) {
                                GameData.keySlot9 = -10000;
                            }
                            if (GameData.keySlot10 == keyCode) {
                                GameData.keySlot10 = -10000;
                            }
                            if (GameData.keySlot11 == keyCode) {
                                GameData.keySlot11 = -10000;
                            }
                            if (GameData.keySlot12 == keyCode) {
                                GameData.keySlot12 = -10000;
                            }
                            if (GameData.altKeySlot7 == keyCode) {
                                GameData.altKeySlot7 = -10000;
                            }
                            if (GameData.altKeySlot8 == keyCode) {
                                GameData.altKeySlot8 = -10000;
                            }
                            if (GameData.altKeySlot9 == keyCode) {
                                GameData.altKeySlot9 = -10000;
                            }
                            if (GameData.altKeySlot10 == keyCode) {
                                GameData.altKeySlot10 = -10000;
                            }
                            if (GameData.altKeySlot11 == keyCode) {
                                GameData.altKeySlot11 = -10000;
                            }
                            if (GameData.altKeySlot12 == keyCode) {
                                GameData.altKeySlot12 = -10000;
                            }
                        } else if (this.selectedIndex >= 13 && this.selectedIndex <= 14) {
                            if (GameData.keySlot13 == keyCode) {
                                GameData.keySlot13 = -10000;
                            }
                            if (GameData.keySlot14 == keyCode) {
                                GameData.keySlot14 = -10000;
                            }
                            if (GameData.keySlot15 == keyCode) {
                                GameData.keySlot15 = -10000;
                            }
                            if (GameData.altKeySlot13 == keyCode) {
                                GameData.altKeySlot13 = -10000;
                            }
                            if (GameData.altKeySlot14 == keyCode) {
                                GameData.altKeySlot14 = -10000;
                            }
                            if (GameData.altKeySlot15 == keyCode) {
                                GameData.altKeySlot15 = -10000;
                            }
                            if (GameData.extraKeyC == keyCode) {
                                GameData.extraKeyC = -10000;
                            }
                        }
                        if (this.column == 0) {
                            switch (this.selectedIndex) {
                                case 0:
                                    GameData.keySlot0 = keyCode;
                                    break;
                                case 1:
                                    GameData.keySlot1 = keyCode;
                                    break;
                                case 2:
                                    GameData.keySlot2 = keyCode;
                                    break;
                                case 3:
                                    GameData.keySlot3 = keyCode;
                                    break;
                                case 4:
                                    GameData.keySlot4 = keyCode;
                                    break;
                                case 5:
                                    GameData.keySlot5 = keyCode;
                                    break;
                                case 6:
                                    GameData.keySlot6 = keyCode;
                                    break;
                                case 7:
                                    GameData.keySlot7 = keyCode;
                                    break;
                                case 8:
                                    GameData.keySlot8 = keyCode;
                                    break;
                                case 9:
                                    GameData.keySlot9 = keyCode;
                                    break;
                                case 10:
                                    GameData.keySlot10 = keyCode;
                                    break;
                                case 11:
                                    GameData.keySlot11 = keyCode;
                                    break;
                                case 12:
                                    GameData.keySlot12 = keyCode;
                                    break;
                                case 13:
                                    GameData.keySlot13 = keyCode;
                                    break;
                                case 14:
                                    GameData.keySlot14 = keyCode;
                                    break;
                                case 15:
                                    GameData.keySlot15 = keyCode;
                                    break;
                            }
                        } else {
                            switch (this.selectedIndex) {
                                case 0:
                                    GameData.altKeySlot0 = keyCode;
                                    break;
                                case 1:
                                    GameData.altKeySlot1 = keyCode;
                                    break;
                                case 2:
                                    GameData.altKeySlot2 = keyCode;
                                    break;
                                case 3:
                                    GameData.altKeySlot3 = keyCode;
                                    break;
                                case 4:
                                    GameData.altKeySlot4 = keyCode;
                                    break;
                                case 5:
                                    GameData.altKeySlot5 = keyCode;
                                    break;
                                case 6:
                                    GameData.altKeySlot6 = keyCode;
                                    break;
                                case 7:
                                    GameData.altKeySlot7 = keyCode;
                                    break;
                                case 8:
                                    GameData.altKeySlot8 = keyCode;
                                    break;
                                case 9:
                                    GameData.altKeySlot9 = keyCode;
                                    break;
                                case 10:
                                    GameData.altKeySlot10 = keyCode;
                                    break;
                                case 11:
                                    GameData.altKeySlot11 = keyCode;
                                    break;
                                case 12:
                                    GameData.altKeySlot12 = keyCode;
                                    break;
                                case 13:
                                    GameData.altKeySlot13 = keyCode;
                                    break;
                                case 14:
                                    GameData.altKeySlot14 = keyCode;
                                    break;
                                case 15:
                                    GameData.altKeySlot15 = keyCode;
                                    break;
                            }
                        }
                        this.repaint();
                        return;
                    }
                    int gameAction = this.getGameAction(keyCode);
                    this.autoRepeat = true;
                    if (keyCode == GameData.keySlot5 || keyCode == GameData.altKeySlot5 || keyCode == GameData.extraKeyA || keyCode == -11) {
                        if (this.updateState() != -1) {
                            this.repaint();
                            return;
                        }
                        return;
                    } else {
                        if (gameAction == 1 || keyCode == GameData.navKeyA || keyCode == GameData.keySlot2 || keyCode == GameData.altKeySlot2) {
                            this.actionPressed = true;
                            this.holdCounter = 0;
                        } else if (gameAction == 6 || keyCode == GameData.navKeyB || keyCode == GameData.keySlot3 || keyCode == GameData.altKeySlot3) {
                            this.backPressed = true;
                            this.holdCounter = 0;
                        }
                        switch (this.currentScreen) {
                            case 0:
                                this.handleMainMenuClick(keyCode);
                                break;
                            case 1:
                                this.handleStartGameClick(keyCode);
                                break;
                            case 2:
                                this.currentScreen = 1;
                                break;
                            case 3:
                                this.handleSettingsClick(keyCode);
                                break;
                            case 4:
                                if (this.handleSaveSlotKey(keyCode, this.dirty) == -1) {
                                    return;
                                }
                                break;
                            case 7:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        this.updateState();
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 5:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        GameData.openScreen("controls");
                                        GameData.flushSettings();
                                    }
                                    this.updateState();
                                    if (this.selectedIndex == 0) {
                                        this.scrollOffset = 0;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 6:
                            case 24:
                                if (!this.aboutShown) {
                                    if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB || keyCode == GameData.keySlot5 || keyCode == GameData.altKeySlot5 || keyCode == GameData.extraKeyA) {
                                        this.aboutShown = true;
                                        if (this.bonusCount > 0) {
                                            this.coinCount = this.maxScrollY;
                                            this.startLoop(true);
                                        }
                                        if (this.contentHeight < this.getHeight()) {
                                            this.coinCount = this.bonusCount + this.getHeight() - this.contentHeight;
                                            this.startLoop(true);
                                        }
                                        break;
                                    }
                                    break;
                                } else {
                                    this.onKeyNavigate(keyCode);
                                    if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                        this.introDone = 1;
                                        this.updateState();
                                        break;
                                    }
                                    break;
                                }
                            case 9:
                                this.onKeyLogin(keyCode);
                                break;
                            case 11:
                                this.onKeyNavigate(keyCode);
                                if ((gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) && this.selectedIndex == 0) {
                                    this.panelX = -176;
                                    this.menuCursor = 100;
                                    return;
                                }
                                break;
                            case 17:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        this.updateState();
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 8:
                                if (this.handlePauseMenuKey(keyCode) == -1) {
                                    return;
                                }
                                break;
                            case 12:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    this.updateState();
                                    break;
                                }
                                break;
                            case 10:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        System.gc();
                                        if (!GameData.saveExists) {
                                            new Message(2, 0L, "intro.mid");
                                            this.altLabels = this.mainMenuItems;
                                            this.menuCursor = 0;
                                            this.scrollOffset = 0;
                                            this.panelX = -176;
                                        } else {
                                            if (GameData.musicOn) {
                                                waitForRequest();
                                            }
                                            GameCanvas.busy2 = false;
                                            this.altLabels = GameCanvas.alternateMenu;
                                            this.menuCursor = 19;
                                            this.scrollOffset = GameCanvas.baseY;
                                            this.panelX = -176;
                                            this.bonusCount = GameCanvas.bottomScrollY;
                                            this.coinCount = GameCanvas.bottomScrollY;
                                        }
                                        GameCanvas.introPlayed = false;
                                        break;
                                    }
                                    if (GameCanvas.introPlayed) {
                                        GameCanvas.introPlayed = false;
                                        GameData.textScreen.listIndex = 0;
                                        GameData.textScreen.listTop = 0;
                                        GameData.gameState = 4;
                                        break;
                                    }
                                    this.updateState();
                                    break;
                                }
                                break;
                            case 13:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    switch (this.selectedIndex) {
                                        case 1:
                                            this.updateState();
                                            break;
                                        case 0:
                                            try {
                                                GameData.adController.platformRequest("http://m.game-portal.example");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            this.updateState();
                                            break;
                                    }
                                    break;
                                }
                                break;
                            case 14:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    switch (this.selectedIndex) {
                                        case 1:
                                            this.updateState();
                                            break;
                                        case 0:
                                            GameData.gameState = 5;
                                            GameData.codeEntry = new CodeEntry(false, false);
                                            break;
                                    }
                                    break;
                                }
                                break;
                            case 15:
                                this.onKeyOptions(keyCode);
                                break;
                            case 16:
                                this.onKeySelect(keyCode);
                                break;
                            case 19:
                                this.onKeyInfo(keyCode);
                                break;
                            case 22:
                                this.onKeyAction(keyCode);
                                break;
                            case 23:
                                this.onKeyStore(keyCode);
                                break;
                            case 26:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        this.scrollOffset = 1;
                                        final boolean savedFirePressed = GameCanvas.firePressed;
                                        GameCanvas.firePressed = false;
                                        this.handleStartGameClick(GameData.navKeyE);
                                        GameCanvas.firePressed = savedFirePressed;
                                        break;
                                    }
                                    this.updateState();
                                    break;
                                }
                                break;
                            case 28:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (GameCanvas.pendingSaveSlot != -1 && this.selectedIndex == 0) {
                                        GameData.saveToSlot(GameCanvas.pendingSaveSlot);
                                    }
                                    this.updateState();
                                    break;
                                }
                                break;
                            case 27:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        this.openUrl("http://store.ovi.mobi/content/57327", false);
                                    }
                                    if (this.selectedIndex == 1) {
                                        this.openUrl("http://store.ovi.mobi/content/57328", false);
                                    }
                                    if (this.selectedIndex == 3) {
                                        this.updateState();
                                    }
                                    break;
                                }
                                break;
                            case 29:
                                this.onKeyNavigate(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    if (this.selectedIndex == 0) {
                                        String siteUrl;
                                        if (GameData.languageCode.equals("rus")) {
                                            siteUrl = String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'm', '.', 'g',
                                                    'a', 'm', 'e', '-', 'p', 'o', 'r', 't', 'a', 'l', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
                                        } else {
                                            siteUrl = String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'm', '.', 'g',
                                                    'a', 'm', 'e', '-', 's', 'i', 't', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/'});
                                        }
                                        openUrl(siteUrl, true);
                                        break;
                                    }
                                    if (this.selectedIndex == 1) {
                                        GameData.adController.Exit();
                                    }
                                    break;
                                }
                                break;
                            case 30:
                                this.onKeyScreen30(keyCode);
                                break;
                            case 666:
                                this.moveSelection(keyCode);
                                if (gameAction == 8 || keyCode == GameData.navKeyE || keyCode == GameData.keySlot4 || keyCode == GameData.altKeySlot4 || keyCode == GameData.keySlot6 || keyCode == GameData.altKeySlot6 || keyCode == GameData.extraKeyB) {
                                    final boolean showAd = this.selectedIndex == 0;
                                    this.currentScreen = 0;
                                    this.selectedIndex = 0;
                                    this.currentItems = this.mainMenuItems;
                                    if (showAd && GameData.adController.iaShowStartAD()) {
                                        this.repaint();
                                    }
                                    break;
                                }
                                break;
                        }
                        this.repaint();
                        return;
                    }
                }
        }
    }
}
