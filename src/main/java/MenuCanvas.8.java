import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Canvas that drives the menu screens; this file holds the key-press handling for them.
public final class MenuCanvas extends GameCanvas implements Runnable
{

	public static boolean running = true;
	public static long lastTickTime = 0L;
	public static int columnCount = 3;
	public static int selectedIndex = 0;
	public static int currentScreen = -1;
	private static boolean volumeChanged = false;
	private static boolean vibrationChanged = false;
	private static boolean speedChanged = false;
	private static boolean soundChanged = false;
	private static boolean hintChanged = false;
	public static boolean introShown = false;
	private static boolean isInitialized = false;
	public static int stateCounter = 0;
	private static int lastKeyCode = -1;
	private HttpLoader pendingRequest;
	private String baseUrl;
	private String requestParams = "";
	private String authUrl = "http://www.game.example/online/ver2/auth.php?";
	private String menuUrl = "http://www.game.example/online/ver2/menu.php?";
	private String numbersUrl = "http://www.game.example/online/ver2/getnumbersdat.php?";
	private String userName = "";
	private String password = "";
	private int scrollOffset2 = 0;
	private boolean firstFieldFocused = false;
	private boolean hasValidPassword = false;
	private boolean isRegistered = false;
	private String statusMessage = "info";
	private int lastKeyCode2 = -8;
	private int cursorIndex;
	private int cursorRow = 1;
	private int itemSpacing = 39;
	private boolean editing = false;
	private int fieldIndex = 0;
	private int fieldCount = 4;
	private int enemyCount = 20;
	private boolean compactLayout;
	private int curX;
	private int curY;
	private int targetX;
	private int targetY;
	private static String[] levelNames;
	private static Image logoImage;
	private static boolean busy2;
	private static boolean onlineRequested;
	private static int levelIndex;
	private boolean hasSavedGame = false;
	private boolean keyLeftPressed = false;
	private boolean dirPressed = false;
	private int animationFrame = 0;
	private static boolean cheatEnabled = false;
	private byte difficulty = 0;
	private boolean[] optionFlags = { false, true, true, true, true, GameData.subtitlesOn };
	private boolean keyRepeat = false;
	private String[] mainMenuItems = {
			GameData.labelPlay, GameData.labelOptions, GameData.labelHelp, GameData.labelCredits, GameData.labelAbout, GameData.labelQuit, GameData.labelBack
	};
	private String[] altMenuItems = {
			GameData.labelContinue, GameData.labelRestart, GameData.labelSound, GameData.labelMusic, GameData.labelVibration, GameData.labelSubtitles, GameData.labelEmpty
	};
	private String[] gameOverMenu = {
			GameData.gameOverRetry, GameData.labelExitToMenu, GameData.labelSaveScore, GameData.labelSoundOn, GameData.labelSubtitlesOn, GameData.labelQuitGame, GameData.labelEmpty
	};
	private String[] helpTexts = { GameData.labelHelpLine1, GameData.labelHelpLine2 };
	public String[] eventMenu = { GameData.labelOnlinePlay, GameData.labelWebsite, GameData.labelRecords, GameData.labelBackShort, GameData.labelEmpty };
	private String[] creditsLabels = { GameData.labelEventAlt, GameData.labelBackShort, GameData.labelEmpty };
	public String[] confirmItems = { GameData.labelConfirmYes, GameData.labelConfirmNo };
	private String[] emptyList = new String[0];
	private String[] hintItems = { GameData.labelEmpty };
	private String[] errorMenuItems = { GameData.labelError, GameData.labelEmpty };
	private String[] aboutMenuItems = { GameData.labelEmpty };
	private String[] emptyLabelsB = { GameData.labelEmpty };
	private String[] fullLabels = {
			GameData.labelCredit1, GameData.labelCredit2, GameData.labelCredit3, GameData.labelCredit4, GameData.labelCredit5, GameData.labelCredit6, GameData.labelCredit7, GameData.labelCredit8, GameData.labelCredit9, GameData.labelCredit10, GameData.labelCredit11,
			GameData.labelCredit12, GameData.labelCredit13, GameData.labelCredit14, GameData.labelCredit15, GameData.labelCredit16, GameData.labelCreditsBack, GameData.labelHelpLine2
	};
	private String[] creditsMenuItems = { GameData.labelEmpty };
	public int menuSelection = 0;
	public int subState = 0;
	public int screenState = 0;
	public int menuAnimFrame = 0;
	public String[] activeMenuItems = mainMenuItems;
	public String[] activeEntries = mainMenuItems;
	private int focusColumn = 0;
	private int menuMode = 0;
	public int scrollOffset = 0;
	public int scrollTarget = 0;
	private int contentHeight = 0;
	private int savedScroll = 0;
	private int bannerY = -100;
	private int bottomY = 0;
	private int bannerX = 0;
	public int animOffset = 0;
	public int gemCount = 0;
	private int baseY = 0;
	private boolean isOnline = false;
	private int loopMode = 0;
	private boolean frameReady = false;
	private boolean isVibrating = false;
	private int delayCounter = 0;
	private String errorMessage;
	public Thread gameThread;

	protected final void keyPressed(int at) {
		switch (GameData.gameState) {
			case 1:
				GameData.titleScreen.handleKey(at);
				return;
			case 2:
				GameData.playScreen.handleKey(at);
				return;
			case 4:
				GameData.resultScreen.pressKey(at);
				return;
			case 5:
				GameData.overlayScreen.keyPressed(at);
				return;
			case 6:
				((CanvasScreen) null).keyPressed(at);
				return;
			default:
				{
					if (screenState == 21) {
						// Login / registration form: arrows move between fields or over the on-screen keyboard
						if (pendingRequest == null) {
							int key = at;
							MenuCanvas menu = this;
							int deleteChar = 0;
							boolean wasEditing = menu.editing;
							int clearField = 0;
							String text = "";
							if (!menu.compactLayout) {
								menu.fieldCount = 3;
							}
							else {
								menu.fieldCount = 2;
							}
							if (menu.editing) {
								if (menu.fieldIndex == 0) {
									text = menu.userName;
								}
								else if (menu.fieldIndex == 1) {
									text = menu.password;
								}
							}
							if (key != GameData.keyUp2 && key != GameData.keyUp && key != GameData.keyAltSlot2) {
								if (key != GameData.keyDown2 && key != GameData.keyDown && key != GameData.keyAltSlot3) {
									if (key != GameData.keyLeft2 && key != GameData.keyLeft && key != GameData.keyAltSlot0) {
										if (key != GameData.keyRight2 && key != GameData.keyRight && key != GameData.keyAltSlot1) {
											if (key != GameData.keyFire2 && key != GameData.keyFire && key != GameData.keyAltSlot4) {
												if (key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
													if (key == menu.lastKeyCode2) {
														deleteChar = 1;
													}
													else if (key == GameData.keyBack || key == GameData.keyAltSlot5 || key == GameData.keyBack2 || key == -11) {
														if (!menu.editing) {
															if (menu.applyState() != -1) {
																menu.repaint();
																return;
															}
															return;
														}
														clearField = 1;
														wasEditing = true;
													}
												}
												else {
													if (!menu.editing && menu.hasValidPassword && menu.firstFieldFocused) {
														GameData.writeString("options", 18, menu.userName);
														GameData.writeString("options", 16, menu.password);
														GameData.writeInt("options", 17, menu.scrollOffset2);
														String url = new StringBuffer().append(menu.authUrl).append("lg=")
																.append(menu.userName).append("&pw=").append(menu.password)
																.append("&sx=").append(menu.scrollOffset2).append("&rg=")
																.append(menu.compactLayout ? "0" : "1").toString();
														menu.statusMessage = GameData.statusConnecting;
														menu.isRegistered = true;
														menu.repaint();
														menu.pendingRequest = new HttpLoader(url, 20000L, false, null);
														return;
													}
													menu.editing = false;
												}
											}
											else if (!menu.editing) {
												if (menu.fieldIndex <= 1) {
													menu.cursorIndex = 30;
													menu.editing = true;
													if (menu.fieldIndex == 1) {
														menu.password = "";
													}
												}
												else if (menu.fieldIndex == 2) {
													if (!menu.compactLayout) {
														menu.scrollOffset2++;
														if (menu.scrollOffset2 >= 3) {
															menu.scrollOffset2 = 0;
														}
													}
													else {
														menu.compactLayout = false;
														menu.fieldIndex = 0;
														MenuCanvas menu1 = menu;
														menu.userName = "";
														menu1.password = "";
														menu1.scrollOffset2 = 0;
														menu1.firstFieldFocused = false;
														menu1.hasValidPassword = false;
														GameData.writeString("options", 18, menu1.userName);
														GameData.writeString("options", 16, menu1.password);
														GameData.writeInt("options", 17, menu1.scrollOffset2);
													}
												}
												else if (menu.fieldIndex == 3) {
													menu.compactLayout = true;
													menu.fieldIndex = 0;
												}
												menu.isRegistered = false;
											}
											else if (menu.cursorIndex == 0) {
												deleteChar = 1;
											}
											else if (menu.cursorIndex == 30) {
												menu.editing = false;
												if (menu.fieldIndex == 0) {
													menu.fieldIndex = 1;
												}
											}
											else if (text.length() < menu.enemyCount) {
												text = text.concat(new StringBuffer()
														.append("_1234567890qwertyuiopasdfghjkl_zxcvbnm- ".charAt(menu.cursorIndex))
														.append("").toString());
											}
										}
										else if (!menu.editing) {
											if (menu.fieldIndex == 2 && !menu.compactLayout) {
												menu.scrollOffset2++;
												if (menu.scrollOffset2 >= 3) {
													menu.scrollOffset2 = 0;
												}
											}
										}
										else if (menu.editing) {
											if (menu.cursorIndex == 38) {
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 10) {
												menu.cursorIndex = 1;
											}
											else if (menu.cursorIndex == 20) {
												menu.cursorIndex = 11;
											}
											else if (menu.cursorIndex == 29) {
												menu.cursorRow = 1;
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 38) {
												menu.cursorRow = 2;
												menu.cursorIndex = 30;
											}
											else if (menu.cursorIndex == 30) {
												if (menu.cursorRow == 2) {
													menu.cursorIndex = 31;
												}
												else {
													menu.cursorIndex = 21;
												}
											}
											else {
												menu.cursorIndex++;
												if (menu.cursorIndex > menu.itemSpacing) {
													menu.cursorIndex = menu.itemSpacing;
												}
											}
										}
									}
									else if (!menu.editing) {
										if (menu.fieldIndex == 2 && !menu.compactLayout) {
											menu.scrollOffset2--;
											if (menu.scrollOffset2 < 0) {
												menu.scrollOffset2 = 2;
											}
										}
									}
									else if (menu.editing) {
										if (menu.cursorIndex == 39) {
											menu.cursorIndex = 31;
										}
										else if (menu.cursorIndex == 0) {
											menu.cursorIndex = 1;
										}
										else if (menu.cursorIndex == 1) {
											menu.cursorIndex = 10;
										}
										else if (menu.cursorIndex == 11) {
											menu.cursorIndex = 20;
										}
										else if (menu.cursorIndex == 21) {
											menu.cursorRow = 1;
											menu.cursorIndex = 30;
										}
										else if (menu.cursorIndex == 31) {
											menu.cursorRow = 2;
											menu.cursorIndex = 30;
										}
										else if (menu.cursorIndex == 30) {
											if (menu.cursorRow == 2) {
												menu.cursorIndex = 38;
											}
											else {
												menu.cursorIndex = 29;
											}
										}
										else {
											menu.cursorIndex--;
											if (menu.cursorIndex < 0) {
												menu.cursorIndex = 0;
											}
										}
									}
								}
								else if (!menu.editing) {
									menu.fieldIndex++;
									if (menu.fieldIndex >= menu.fieldCount) {
										menu.fieldIndex = menu.fieldCount - 1;
									}
								}
								else if (menu.cursorIndex == 29) {
									menu.cursorIndex = 38;
								}
								else {
									menu.cursorIndex += 10;
									if (menu.cursorIndex > menu.itemSpacing) {
										menu.cursorIndex = menu.itemSpacing;
									}
								}
							}
							else if (!menu.editing) {
								menu.fieldIndex--;
								if (menu.fieldIndex < 0) {
									menu.fieldIndex = 0;
								}
							}
							else if (menu.cursorIndex == 39) {
								menu.cursorIndex = 35;
							}
							else {
								menu.cursorIndex -= 10;
								if (menu.cursorIndex < 0) {
									menu.cursorIndex = 0;
								}
							}
							menu.layoutCursor();
							if (menu.editing && wasEditing) {
								if (deleteChar != 0 && text.length() > 0) {
									text = text.substring(0, text.length() - 1);
								}
								if (clearField != 0) {
									text = "";
									menu.editing = false;
								}
								if (menu.fieldIndex == 0) {
									menu.userName = text;
									if (menu.userName.length() >= 4) {
										menu.firstFieldFocused = true;
									}
									else {
										menu.firstFieldFocused = false;
									}
								}
								else if (menu.fieldIndex == 1) {
									menu.password = text;
									if (menu.password.length() >= 4) {
										menu.hasValidPassword = true;
									}
									else {
										menu.hasValidPassword = false;
									}
								}
							}
							menu.repaint();
						}
						return;
					}
					if (screenState == 25) {
						if ((at == GameData.keyFire2 || at == GameData.keyFire || at == GameData.keyAltSlot4) && menuSelection == 0) {
							applyState();
						}
						return;
					}
					if (screenState == 18) {
						applyState();
						return;
					}
					if (isVibrating) {
						// A new key is being bound: first unbind it from any other action of the same group
						isVibrating = false;
						if (menuSelection >= 0 && menuSelection <= 6) {
							if (GameData.keyLeft == at) GameData.keyLeft = -10000;
							if (GameData.keyRight == at) GameData.keyRight = -10000;
							if (GameData.keyUp == at) GameData.keyUp = -10000;
							if (GameData.keyDown == at) GameData.keyDown = -10000;
							if (GameData.keyFire == at) GameData.keyFire = -10000;
							if (GameData.keyBack == at) GameData.keyBack = -10000;
							if (GameData.keySelect == at) GameData.keySelect = -10000;
							if (GameData.keyAltSlot0 == at) GameData.keyAltSlot0 = -10000;
							if (GameData.keyAltSlot1 == at) GameData.keyAltSlot1 = -10000;
							if (GameData.keyAltSlot2 == at) GameData.keyAltSlot2 = -10000;
							if (GameData.keyAltSlot3 == at) GameData.keyAltSlot3 = -10000;
							if (GameData.keyAltSlot4 == at) GameData.keyAltSlot4 = -10000;
							if (GameData.keyAltSlot5 == at) GameData.keyAltSlot5 = -10000;
							if (GameData.keyAltSlot6 == at) GameData.keyAltSlot6 = -10000;
							if (GameData.keyBack2 == at) GameData.keyBack2 = -10000;
							if (GameData.keySelect2 == at) GameData.keySelect2 = -10000;
						}
						else if (menuSelection >= 7 && menuSelection <= 12) {
							if (GameData.keySlot7 == at) GameData.keySlot7 = -10000;
							if (GameData.keySlot8 == at) GameData.keySlot8 = -10000;
							if (GameData.keySlot9 == at) GameData.keySlot9 = -10000;
							if (GameData.keySlot10 == at) GameData.keySlot10 = -10000;
							if (GameData.keySlot11 == at) GameData.keySlot11 = -10000;
							if (GameData.keySlot12 == at) GameData.keySlot12 = -10000;
							if (GameData.keyAltSlot7 == at) GameData.keyAltSlot7 = -10000;
							if (GameData.keyAltSlot8 == at) GameData.keyAltSlot8 = -10000;
							if (GameData.keyAltSlot9 == at) GameData.keyAltSlot9 = -10000;
							if (GameData.keyAltSlot10 == at) GameData.keyAltSlot10 = -10000;
							if (GameData.keyAltSlot11 == at) GameData.keyAltSlot11 = -10000;
							if (GameData.keyAltSlot12 == at) GameData.keyAltSlot12 = -10000;
						}
						else if (menuSelection >= 13 && menuSelection <= 14) {
							if (GameData.keySlot13 == at) GameData.keySlot13 = -10000;
							if (GameData.keySlot14 == at) GameData.keySlot14 = -10000;
							if (GameData.keySlot15 == at) GameData.keySlot15 = -10000;
							if (GameData.keyAltSlot13 == at) GameData.keyAltSlot13 = -10000;
							if (GameData.keyAltSlot14 == at) GameData.keyAltSlot14 = -10000;
							if (GameData.keyAltSlot15 == at) GameData.keyAltSlot15 = -10000;
							if (GameData.keySlotExtra == at) GameData.keySlotExtra = -10000;
						}
						if (focusColumn == 0) {
							switch (menuSelection) {
								case 0: GameData.keyLeft = at; break;
								case 1: GameData.keyRight = at; break;
								case 2: GameData.keyUp = at; break;
								case 3: GameData.keyDown = at; break;
								case 4: GameData.keyFire = at; break;
								case 5: GameData.keyBack = at; break;
								case 6: GameData.keySelect = at; break;
								case 7: GameData.keySlot7 = at; break;
								case 8: GameData.keySlot8 = at; break;
								case 9: GameData.keySlot9 = at; break;
								case 10: GameData.keySlot10 = at; break;
								case 11: GameData.keySlot11 = at; break;
								case 12: GameData.keySlot12 = at; break;
								case 13: GameData.keySlot13 = at; break;
								case 14: GameData.keySlot14 = at; break;
								case 15: GameData.keySlot15 = at; break;
								default: break;
							}
						}
						else {
							switch (menuSelection) {
								case 0: GameData.keyAltSlot0 = at; break;
								case 1: GameData.keyAltSlot1 = at; break;
								case 2: GameData.keyAltSlot2 = at; break;
								case 3: GameData.keyAltSlot3 = at; break;
								case 4: GameData.keyAltSlot4 = at; break;
								case 5: GameData.keyAltSlot5 = at; break;
								case 6: GameData.keyAltSlot6 = at; break;
								case 7: GameData.keyAltSlot7 = at; break;
								case 8: GameData.keyAltSlot8 = at; break;
								case 9: GameData.keyAltSlot9 = at; break;
								case 10: GameData.keyAltSlot10 = at; break;
								case 11: GameData.keyAltSlot11 = at; break;
								case 12: GameData.keyAltSlot12 = at; break;
								case 13: GameData.keyAltSlot13 = at; break;
								case 14: GameData.keyAltSlot14 = at; break;
								case 15: GameData.keyAltSlot15 = at; break;
								default: break;
							}
						}
						repaint();
						return;
					}
					int action = getGameAction(at);
					isOnline = true;
					if (at != GameData.keyBack && at != GameData.keyAltSlot5 && at != GameData.keyBack2 && at != -11) {
						if (at == 55 || at == 57) {
							if (difficulty < 2) {
								difficulty++;
							}
							if (difficulty == 2) {
								cheatEnabled = !cheatEnabled;
							}
						}
						if (action != 1 && at != GameData.keyUp2 && at != GameData.keyUp && at != GameData.keyAltSlot2) {
							if (action == 6 || at == GameData.keyDown2 || at == GameData.keyDown || at == GameData.keyAltSlot3) {
								dirPressed = true;
								animationFrame = 0;
							}
						}
						else {
							keyLeftPressed = true;
							animationFrame = 0;
						}
						switch (screenState) {
							case 0:
								{
									int key = at;
									MenuCanvas menu = this;
									int action1 = getGameAction(key);
									System.gc();
									menu.moveSelection(key);
									if (action1 != 8 && key != GameData.keyFire2 && key != GameData.keyFire && key != GameData.keyAltSlot4 && key != GameData.keySelect
											&& key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											menu.menuAnimFrame = 1;
											menu.subState = isInitialized ? 0 : 1;
											menu.activeEntries = menu.altMenuItems;
											menu.animOffset = -176;
											break;
										case 1:
											GameData.selectLevel(GameData.selectedLevel);
											menu.activeEntries = null;
											if (GameData.selectedLevel != -1 && GameData.scoreHigh[GameData.selectedLevel] == GameData.scoreLow[GameData.selectedLevel] + 255 << 3) {
												buildStatusText();
												if (GameData.isFirstRun) {
													menu.menuAnimFrame = 23;
													menu.activeEntries = menu.creditsLabels;
												}
												else {
													menu.menuAnimFrame = 9;
													menu.activeEntries = menu.eventMenu;
												}
												menu.subState = -1;
											}
											else {
												menu.prepareEntries();
											}
											menu.animOffset = -176;
											menu.scrollOffset = menu.gemCount;
											menu.scrollTarget = menu.gemCount;
											break;
										case 2:
											menu.optionFlags[1] = GameData.soundEnabled;
											menu.optionFlags[2] = GameData.readBool("options", 3, menu.optionFlags[2]);
											menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
											menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
											GameData.sfxOn = GameData.readBool("options", 14, GameData.sfxOn);
											menu.menuMode = menu.screenState;
											menu.menuAnimFrame = 3;
											menu.subState = 0;
											menu.activeEntries = menu.gameOverMenu;
											menu.animOffset = -176;
											break;
										case 3:
											menu.bottomY = menu.getHeight() + 5;
											menu.bannerY = menu.bottomY;
											menu.animOffset = menu.getWidth() / 2 - 63;
											menu.bannerX = menu.animOffset;
											menu.screenState = 6;
											menu.menuSelection = 0;
											menu.activeMenuItems = menu.emptyList;
											menu.scrollOffset = menu.getHeight();
											menu.scrollTarget = menu.getHeight();
											menu.frameReady = false;
											new MidiPlayer(2, 0L, "about.mid");
											menu.startThread(false);
											break;
										case 4:
											menu.menuMode = menu.screenState;
											menu.subState = 0;
											menu.activeEntries = menu.aboutMenuItems;
											menu.menuAnimFrame = 7;
											menu.animOffset = -176;
											menu.scrollOffset = menu.gemCount;
											menu.scrollTarget = menu.gemCount;
											break;
										case 5:
											onlineRequested = true;
											menu.baseUrl = buildSecureUrl(menu.menuUrl);
											menu.requestParams = "a=1&m=97";
											menu.baseUrl = menu.baseUrl.replace(' ', '-');
											menu.menuAnimFrame = 18;
											menu.activeEntries = menu.errorMenuItems;
											menu.scrollOffset = menu.baseY;
											menu.scrollTarget = menu.baseY;
											menu.subState = -1;
											menu.animOffset = -176;
											menu.delayCounter = 50;
											break;
										case 6:
											GameData.shutdown();
											GameData.midlet.notifyDestroyed();
											break;
										default:
											break;
									}
									break;
								}
							case 1:
								handleKeyAction(at);
								break;
							case 2:
								screenState = 1;
								break;
							case 3:
								{
									int key = at;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != 8 && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										if (key != GameData.keyRight && key != GameData.keyAltSlot1 || !cheatEnabled) {
											if (menu.menuSelection == 0) {
												if (key != GameData.keyLeft && key != GameData.keyAltSlot0) {
													if (key != GameData.keyRight && key != GameData.keyAltSlot1) {
														break;
													}
													if ((GameData.volume += 10) > 100) {
														GameData.volume = 100;
													}
													if (GameData.volume > 0 && !menu.optionFlags[1]) {
														menu.toggleMusic();
													}
													GameData.setVolume(GameData.volume);
													volumeChanged = true;
													break;
												}
												if ((GameData.volume -= 10) < 0) {
													GameData.volume = 0;
												}
												if (GameData.volume == 0 && menu.optionFlags[1]) {
													menu.toggleMusic();
												}
												else {
													GameData.setVolume(GameData.volume);
												}
												volumeChanged = true;
												break;
											}
											if (menu.menuSelection == 2) {
												if (key != GameData.keyLeft && key != GameData.keyAltSlot0 || GameData.sfxOn) {
													if (key != GameData.keyRight && key != GameData.keyAltSlot1 || GameData.sfxOn) {
														break;
													}
													if (++GameData.speedLevel > 7) {
														GameData.speedLevel = 7;
													}
													speedChanged = true;
													break;
												}
												if (--GameData.speedLevel < 1) {
													GameData.speedLevel = 1;
												}
												speedChanged = true;
											}
											break;
										}
										new ConfirmDialog(menu);
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											menu.toggleMusic();
											break;
										case 1:
											{
												MenuCanvas menu1 = menu;
												menu.optionFlags[2] = !menu1.optionFlags[2];
												vibrationChanged = true;
												GameData.vibrationOn = menu1.optionFlags[2];
												if (menu1.optionFlags[2]) {
													GameData.display.vibrate(500);
												}
												break;
											}
										case 2:
											GameData.sfxOn = !GameData.sfxOn;
											soundChanged = true;
											break;
										case 3:
											menu.optionFlags[5] = !menu.optionFlags[5];
											GameData.subtitlesOn = menu.optionFlags[5];
											hintChanged = true;
											if (menu.optionFlags[5]) {
												menu.gameOverMenu[3] = GameData.labelSoundOn;
												break;
											}
											menu.gameOverMenu[3] = GameData.labelSubtitlesOff;
											break;
										case 4:
											menu.menuAnimFrame = 15;
											menu.subState = 0;
											menu.activeEntries = menu.fullLabels;
											menu.scrollOffset = 14;
											menu.scrollTarget = 14;
											menu.animOffset = -176;
											break;
										case 5:
											menu.menuAnimFrame = 5;
											menu.subState = 1;
											menu.activeEntries = menu.helpTexts;
											menu.animOffset = -176;
											break;
										case 6:
											{
												menu.applyState();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 4:
								if (processKey(at, keyRepeat) == -1) {
									return;
								}
								break;
							case 5:
								{
									moveSelection(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									if (menuSelection == 0) {
										GameData.deleteStore("controls");
										GameData.deleteStore("options");
										GameData.flushRecords();
									}
									applyState();
									break;
								}
							case 6:
							case 24:
								if (frameReady) {
									scrollByKey(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									loopMode = 1;
									applyState();
									break;
								}
								if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
										&& at != GameData.keyAltSlot6 && at != GameData.keySelect2 && at != GameData.keyBack && at != GameData.keyAltSlot5 && at != GameData.keyBack2) {
									break;
								}
								frameReady = true;
								if (scrollOffset > 0) {
									scrollTarget = gemCount;
									startThread(true);
								}
								if (contentHeight < getHeight()) {
									scrollTarget = scrollOffset + getHeight() - contentHeight;
									startThread(true);
								}
								break;
							case 7:
							case 27:
								{
									scrollByKey(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2 || menuSelection != 0) {
										break;
									}
									applyState();
									break;
								}
							case 8:
								{
									int key = at;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									int result;
									if ((action1 = menu.getGameAction(key)) == 8 || key == GameData.keyFire2 || key == GameData.keyFire
											|| key == GameData.keyAltSlot4 || key == GameData.keySelect || key == GameData.keyAltSlot6 || key == GameData.keySelect2) {
										switch (menu.menuSelection) {
											case 0:
												GameData.stopPlay();
												menu.gameThread = null;
												GameData.gameState = 2;
												GameData.playScreen.setActive(true);
												GameData.playScreen.reset();
												result = 0;
												break;
											case 1:
												if (menu.hasSavedGame) {
													GameData.playScreen.board.clear();
													menu.gameThread = null;
													GameData.resultScreen.start(GameData.playScreen.levelData, true, false, false);
													result = -1;
													break;
												}
												menu.menuAnimFrame = 12;
												menu.subState = 0;
												menu.activeEntries = menu.hintItems;
												menu.animOffset = -176;
												menu.scrollOffset = menu.gemCount;
												menu.scrollTarget = menu.gemCount;
												result = 0;
												break;
											case 2:
												menu.optionFlags[1] = GameData.soundEnabled;
												menu.optionFlags[2] = GameData.readBool("options", 3, menu.optionFlags[2]);
												menu.optionFlags[3] = GameData.readBool("options", 4, menu.optionFlags[3]);
												GameData.sfxOn = GameData.readBool("options", 14, GameData.sfxOn);
												menu.menuMode = menu.screenState;
												menu.menuAnimFrame = 3;
												menu.subState = 0;
												menu.activeEntries = menu.gameOverMenu;
												menu.animOffset = -176;
												result = 0;
												break;
											case 3:
												menu.menuMode = menu.screenState;
												menu.subState = 0;
												menu.activeEntries = menu.aboutMenuItems;
												menu.menuAnimFrame = 7;
												menu.animOffset = -176;
												menu.scrollOffset = menu.gemCount;
												menu.scrollTarget = menu.gemCount;
												result = 0;
												break;
											case 4:
												GameData.writeInt("options", 4, GameData.speedLevel);
												GameData.writeBool("options", 14, GameData.sfxOn);
												menu.activeEntries = menu.confirmItems;
												menu.menuAnimFrame = 10;
												menu.subState = 0;
												menu.animOffset = -176;
												result = 0;
												break;
											default:
												result = 0;
												break;
										}
									}
									else {
										result = 0;
									}
									if (result == -1) {
										return;
									}
									break;
								}
							case 9:
								{
									int key = at;
									MenuCanvas menu = this;
									scrollByKey(key);
									if (menu.activeMenuItems[0].equals("") && menu.menuSelection == 0) {
										menu.menuSelection = 1;
									}
									int action1;
									if ((action1 = menu.getGameAction(key)) != 8 && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											{
												menu.startRequest();
												String message = GameData.errorText;
												MenuCanvas menu1 = menu;
												menu.errorMessage = message;
												menu1.menuAnimFrame = 25;
												menu1.activeEntries = menu1.creditsMenuItems;
												menu1.animOffset = -176;
												menu1.subState = -1;
												break;
											}
										case 1:
											new MidiPlayer(7, 0L, GameData.aboutUrl);
											break;
										case 2:
											GameData.overlayScreen = new ScoreCanvas(menu, true);
											break;
										case 3:
											menu.savedScroll = menu.scrollOffset;
											GameData.selectLevel(GameData.selectedLevel);
											menu.prepareEntries();
											menu.animOffset = -176;
											break;
										case 4:
											{
												menu.applyState();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 10:
								{
									moveSelection(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									if (menuSelection == 0) {
										System.gc();
										if (!GameData.introSeen) {
											new MidiPlayer(2, 0L, "intro.mid");
											Object placeholder = null;
											activeEntries = mainMenuItems;
											menuAnimFrame = 0;
											subState = 0;
											animOffset = -176;
										}
										else {
											sendResults();
											busy2 = false;
											activeEntries = levelNames;
											menuAnimFrame = 19;
											subState = levelIndex;
											animOffset = -176;
											scrollOffset = baseY;
											scrollTarget = baseY;
										}
										introShown = false;
										break;
									}
									if (introShown) {
										introShown = false;
										GameData.resultScreen.resultState = 0;
										GameData.resultScreen.resultTick = 0;
										GameData.gameState = 4;
										break;
									}
									applyState();
									break;
								}
							case 11:
								scrollByKey(at);
								if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
										&& at != GameData.keyAltSlot6 && at != GameData.keySelect2 || menuSelection != 0) {
									break;
								}
								animOffset = -176;
								menuAnimFrame = 100;
								return;
							case 12:
								{
									moveSelection(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									applyState();
									break;
								}
							case 13:
								scrollByKey(at);
								if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
										&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
									break;
								}
								switch (menuSelection) {
									case 0:
										{
											try {
												GameData.midlet.platformRequest("http://m.game.example");
												int index = 0;
											}
											catch (Exception ex) {
												Exception caught = ex;
												ex.printStackTrace();
											}
											applyState();
											break;
										}
									case 1:
										{
											applyState();
											break;
										}
									default:
										break;
								}
								break;
							case 14:
								scrollByKey(at);
								if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
										&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
									break;
								}
								switch (menuSelection) {
									case 0:
										GameData.overlayScreen = new ScoreCanvas(this, false);
										break;
									case 1:
										{
											applyState();
											break;
										}
									default:
										break;
								}
								break;
							case 15:
								{
									int key = at;
									MenuCanvas menu = this;
									moveSelection(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != 8 && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									if (menu.menuSelection <= 15) {
										menu.isVibrating = true;
									}
									// Mark the chosen binding as waiting for a new key
									switch (menu.menuSelection) {
										case 0:
											if (menu.focusColumn == 0) {
												GameData.keyLeft = -20000;
												break;
											}
											GameData.keyAltSlot0 = -20000;
											break;
										case 1:
											if (menu.focusColumn == 0) {
												GameData.keyRight = -20000;
												break;
											}
											GameData.keyAltSlot1 = -20000;
											break;
										case 2:
											if (menu.focusColumn == 0) {
												GameData.keyUp = -20000;
												break;
											}
											GameData.keyAltSlot2 = -20000;
											break;
										case 3:
											if (menu.focusColumn == 0) {
												GameData.keyDown = -20000;
												break;
											}
											GameData.keyAltSlot3 = -20000;
											break;
										case 4:
											if (menu.focusColumn == 0) {
												GameData.keyFire = -20000;
												break;
											}
											GameData.keyAltSlot4 = -20000;
											break;
										case 5:
											if (menu.focusColumn == 0) {
												GameData.keyBack = -20000;
												break;
											}
											GameData.keyAltSlot5 = -20000;
											break;
										case 6:
											if (menu.focusColumn == 0) {
												GameData.keySelect = -20000;
												break;
											}
											GameData.keyAltSlot6 = -20000;
											break;
										case 7:
											if (menu.focusColumn == 0) {
												GameData.keySlot7 = -20000;
												break;
											}
											GameData.keyAltSlot7 = -20000;
											break;
										case 8:
											if (menu.focusColumn == 0) {
												GameData.keySlot8 = -20000;
												break;
											}
											GameData.keyAltSlot8 = -20000;
											break;
										case 9:
											if (menu.focusColumn == 0) {
												GameData.keySlot9 = -20000;
												break;
											}
											GameData.keyAltSlot9 = -20000;
											break;
										case 10:
											if (menu.focusColumn == 0) {
												GameData.keySlot10 = -20000;
												break;
											}
											GameData.keyAltSlot10 = -20000;
											break;
										case 11:
											if (menu.focusColumn == 0) {
												GameData.keySlot11 = -20000;
												break;
											}
											GameData.keyAltSlot11 = -20000;
											break;
										case 12:
											if (menu.focusColumn == 0) {
												GameData.keySlot12 = -20000;
												break;
											}
											GameData.keyAltSlot12 = -20000;
											break;
										case 13:
											if (menu.focusColumn == 0) {
												GameData.keySlot13 = -20000;
												break;
											}
											GameData.keyAltSlot13 = -20000;
											break;
										case 14:
											if (menu.focusColumn == 0) {
												GameData.keySlot14 = -20000;
												break;
											}
											GameData.keyAltSlot14 = -20000;
											break;
										case 15:
											if (menu.focusColumn == 0) {
												GameData.keySlot15 = -20000;
												break;
											}
											GameData.keyAltSlot15 = -20000;
											break;
										case 16:
											{
												GameData.saveControls();
												menu.applyState();
												break;
											}
										case 17:
											{
												GameData.flushRecords();
												menu.applyState();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 16:
								{
									scrollByKey(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									if (menuSelection < GameData.levelCount) {
										GameData.selectLevel(menuSelection);
										buildStatusText();
										IconSet.reload();
										if (GameData.scoreHigh[GameData.selectedLevel] != GameData.scoreLow[GameData.selectedLevel] + 255 << 3) {
											GameData.selectedLevel = -1;
										}
										applyState();
										break;
									}
									if (menuSelection == GameData.levelCount) {
										activeEntries = emptyLabelsB;
										menuAnimFrame = 17;
										subState = -1;
										animOffset = -176;
										break;
									}
									applyState();
									break;
								}
							case 17:
								{
									scrollByKey(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2 || menuSelection != 0) {
										break;
									}
									applyState();
									break;
								}
							case 19:
								handleFireAction(at);
								break;
							case 22:
								{
									int key = at;
									MenuCanvas menu = this;
									scrollByKey(key);
									int action1;
									if ((action1 = menu.getGameAction(key)) != 8 && key != GameData.keyFire2 && key != GameData.keyFire
											&& key != GameData.keyAltSlot4 && key != GameData.keySelect && key != GameData.keyAltSlot6 && key != GameData.keySelect2) {
										break;
									}
									switch (menu.menuSelection) {
										case 0:
											menu.cursorIndex = 25;
											menu.pendingRequest = null;
											menu.userName = GameData.readString("options", 18, "");
											menu.password = GameData.readString("options", 16, "");
											menu.scrollOffset2 = GameData.readInt("options", 17, 0);
											menu.firstFieldFocused = true;
											menu.hasValidPassword = true;
											if (menu.userName.length() < 4 || menu.userName.length() > 12) {
												menu.firstFieldFocused = false;
											}
											if (menu.password.length() < 4 || menu.password.length() > 12) {
												menu.hasValidPassword = false;
											}
											menu.compactLayout = true;
											menu.isRegistered = false;
											menu.layoutCursor();
											menu.curX = menu.targetX;
											menu.curY = menu.targetY;
											menu.screenState = 21;
											menu.fieldIndex = 0;
											break;
										case 1:
											menu.cursorIndex = 25;
											menu.pendingRequest = null;
											menu.userName = "";
											menu.password = "";
											menu.scrollOffset2 = 0;
											menu.firstFieldFocused = false;
											menu.hasValidPassword = false;
											menu.compactLayout = false;
											menu.isRegistered = false;
											menu.layoutCursor();
											menu.curX = menu.targetX;
											menu.curY = menu.targetY;
											menu.screenState = 21;
											menu.fieldIndex = 0;
											break;
										case 2:
											{
												menu.applyState();
												break;
											}
										default:
											break;
									}
									break;
								}
							case 23:
								handleAction(at);
								break;
							case 26:
								{
									moveSelection(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									if (menuSelection == 0) {
										subState = 1;
										boolean savedInitialized = isInitialized;
										isInitialized = false;
										handleKeyAction(GameData.keyFire2);
										isInitialized = savedInitialized;
										break;
									}
									applyState();
									break;
								}
							case 28:
								{
									moveSelection(at);
									if (action != 8 && at != GameData.keyFire2 && at != GameData.keyFire && at != GameData.keyAltSlot4 && at != GameData.keySelect
											&& at != GameData.keyAltSlot6 && at != GameData.keySelect2) {
										break;
									}
									if (lastKeyCode != -1 && menuSelection == 0) {
										GameData.selectSlot(lastKeyCode);
									}
									applyState();
									break;
								}
							default:
								break;
						}
						repaint();
						return;
					}
					if (applyState() == -1) {
						return;
					}
					repaint();
					return;
				}
		}
	}
}
