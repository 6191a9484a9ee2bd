import java.io.ByteArrayInputStream;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas: its thread animates the menu screens and drives the server
 * requests started from them.
 */
public final class GameCanvas extends TouchControls implements Runnable {
	private static boolean leftPressed = false;
	private static boolean connected = false;
	private static boolean connecting2 = false;
	public static int frameCounter = 0;
	public static boolean debugMode = false;
	private static boolean animating = false;
	private static byte animFrame = 0;

	public static final int[] colorTable;

	/** text to display for connections */
	private static String lastMessage;
	private static String currentText;

	/** the running server request */
	private static GameResources activeOverlay;

	/** web addresses */
	private String baseUrl;
	private String queryString = "";
	private static String checkUpdateUrl;
	private static String baseUrl2;
	/** login info */
	private String loginName = "";
	private String password = "";

	private boolean fastMode = false;

	/** information mode */
	private String infoMode = "info";

	private boolean animating2 = false;
	private int retryCount = 0;

	private int fieldCount = 4;

	/** can register a new username? */
	private boolean canRegister;

	/** animation screen coordinates */
	private int posX;
	private int posY;

	/** the target x,y of the animation */
	private int homeX;
	private int height;

	/** animation step sizes */
	private int cellX;
	private int cellY;
	private int cellSize;

	/** contains the parsed menu header and menu items */
	private static String header;
	private static String[] alternateMenu;

	/** background image loaded */
	private static Image backgroundImage;

	/** kind of the running online request */
	private static int mode;
	private static int loadedMode;
	private static int accountId;
	private static int lastSaveB;
	private static int lastAccountId;

	/** waiting for a connection? */
	private static boolean busy2;
	private static boolean hasPending;

	private static boolean guestMode;

	/** set once the background image has been loaded */
	private static boolean fadingIn;
	private static int baseY;

	/** selection to restore when the next online menu arrives */
	private static int cursorCol;

	private boolean firePressed = false;
	private boolean actionPressed = false;
	private boolean backPressed = false;
	private int actionSelectCounter = 0;
	private String[] mainMenuItems = { GameData.strNewGame, GameData.strContinue,
			GameData.strOnline, GameData.strSettings, GameData.strHelp,
			GameData.strAbout, GameData.strExit };

	private String[] hintLabels = { GameData.strUserName, GameData.strPassword,
			GameData.strLogin, GameData.strRegister, GameData.strPlayOffline,
			GameData.strLostPassword, GameData.strBack };

	public String[] helpLabels = { GameData.strRules, GameData.strControls,
			GameData.strScoring, GameData.strHints, GameData.strBack };

	private String[] saveLabels = { GameData.strConnecting, GameData.strBack };

	private String[] helpItems = { GameData.strBack };

	/** selected index */
	public int selectedIndex = 0;

	/** selection for the screen being switched to */
	public int scrollOffset = 0;

	/** the current screen being shown */
	public int currentScreen = 0;

	/** the screen being switched to */
	public int menuCursor = 0;

	/** items of the current screen */
	public String[] currentItems = mainMenuItems;

	/** items of the screen being switched to */
	public String[] altLabels = mainMenuItems;

	/** current and target vertical scroll position */
	public int bonusCount = 0;

	public int coinCount = 0;

	/** height of the text information */
	private int contentHeight = 0;

	/** scroll position restored when leaving screen 16 */
	private int savedScroll = 0;

	private int anchorY = -100;

	public int logoPos = 0;

	/** current and target x position of the sliding panel */
	private int aboutX = 0;
	public int panelX = 0;

	/** default scroll position */
	public int maxScrollY = 0;

	/** default scroll position of the online screens */
	private static int bottomScrollY;

	private boolean autoRepeat = false;

	/** which loop the thread runs: 1 menus, 2 animated screens */
	public int introDone = 0;

	private boolean aboutShown = false;

	/** timer for delayed open */
	private int transitionTimer = 0;

	private String statusText;

	public Thread gameThread;

	private static boolean hasFieldTerminator(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if ((data[i] & 0xFF) == 0xFF) {
				return true;
			}
		}
		return false;
	}

	public final void run() {

		// show initial AD if possible
		if (GameData.adManager.iaShowFirstInfo) {
			GameData.adManager.iaShowFirstInfo = false;
			menuCursor = 666;
			scrollOffset = 0;
			altLabels = helpItems;
			panelX = -176;
			bonusCount = maxScrollY;
			coinCount = maxScrollY;
		} else if (GameData.adManager.iaShowStartAD() == true) {
			repaint();
		}

		while (introDone > 0 && (gameThread != null && gameThread.isAlive())) {

			Thread.yield();

			while (introDone == 1 && (gameThread != null && gameThread.isAlive())) {

				// ping the server
				if (currentScreen == 19 || GameData.onlineDataLoaded) {
					pingServer();
				}

				// blinking flag
				if (GameData.blinkScreenCount > 0 && GameData.blinkTarget != -1) {
					for (int i = 0; i < GameData.blinkScreenCount; i++) {
						// is this current screen?
						if (currentScreen == GameData.blinkScreens[i]
								&& (System.currentTimeMillis() - GameData.nextBlinkTime) >= 0) {
							GameData.nextBlinkTime = System.currentTimeMillis() + 500;
							GameData.blinkOn = !GameData.blinkOn;
							repaint();
						}
					}
				} else {
					GameData.blinkOn = false;
				}
				actionSelectCounter++;
				boolean doRepaint = false;

				// Note the time we started.
				long startTime = System.currentTimeMillis();

				if (activeOverlay != null) {
					activeOverlay.poll();
				}

				if (GameData.numbersRequest != null && GameData.numbersState == 0) {
					GameData.numbersRequest.poll();
					if (GameData.numbersRequest.done) {

						// request failed?
						if (GameData.numbersRequest.data == null) {
							statusText = "^j " + GameData.msgNumbersFailed;
							busy2 = false;
							repaint();
						} else {

							GameData.numbersData = null;
							if (GameData.numbersRequest.data.length >= 100) {
								GameData.numbersRequest.finish();
								GameData.numbersData = new String(
										GameData.numbersRequest.text.substring(1));
							}
							// assume no data
							GameData.numbersState = -1;

							// has downloaded data?
							if (GameData.numbersData != null) {
								GameData.saveRecordString("numbersdat", 1, GameData.numbersData);
								GameData.numbersState = 1;
							}

							GameData.numbersRequest = null;
							busy2 = false;
							if (GameData.numbersState == 1) {
								statusText = GameData.msgNumbersSaved;
								repaint();
							} else {
								statusText = GameData.msgNumbersNotSaved;
								repaint();
							}
						}

					}
				}

				// update the info screen
				if (currentScreen == 21) {

					// animate movement?
					if (animating2 == true) {
						if (posX != homeX || posY != height) {
							if (posX < homeX) {
								posX += cellX;
								if (posX >= homeX) {
									posX = homeX;
								}
							} else if (posX > homeX) {
								posX -= cellX;
								if (posX <= homeX) {
									posX = homeX;
								}
							}
							if (posY < height) {
								posY += cellY;
								if (posY >= height) {
									posY = height;
								}
							} else if (posY > height) {
								posY -= cellY;
								if (posY <= height) {
									posY = height;
								}
							}
							repaint();
						}
					}
					// login request done?
					else if (activeOverlay != null
							&& activeOverlay.done) {
						if (activeOverlay.text == null) {
							infoMode = "^A " + GameData.msgConnectionFailed;
						} else {
							boolean logResult = false;

							if (activeOverlay.text.compareTo("nouser") == 0) {
								if (canRegister) {
									infoMode = "^A " + GameData.msgNoUser;
								} else {
									logResult = true;
									infoMode = GameData.msgNewUser;
								}
							}
							else if (activeOverlay.text
									.compareTo("authok") == 0) {
								logResult = true;
								infoMode = GameData.msgAuthOk;
							}
							else if (activeOverlay.text
									.compareTo("badpass") == 0) {
								infoMode = "^A " + GameData.msgBadPass;
							}
							else if (activeOverlay.text
									.compareTo("userok") == 0) {
								infoMode = "^A " + GameData.msgUserOk;
							}

							if (logResult) {
								// setup new connection
								menuCursor = 18;

								// where to logon
								baseUrl = baseUrl2 + "sec=1&vr="
										+ GameData.version + "&";

								altLabels = saveLabels;
								bonusCount = bottomScrollY;
								coinCount = bottomScrollY;
								scrollOffset = -1;
								panelX = -176;

								transitionTimer = 5;
							}
						}

						// quickly show the status
						fastMode = true;
						repaint();
						if (menuCursor == 18) {

							queryString = appendDeviceInfo("lg=" + loginName + "&pw="
									+ password + "&m=1&a=0");

							activeOverlay = new GameResources(baseUrl
									+ queryString, 20000L, false, null);
						} else {
							activeOverlay = null;
						}
					}

				}

				else if (currentScreen == 18) {
					if (activeOverlay != null) {
						if (GameData.skipUpdateCheck == false) {

							currentText.equals("This game");
							// is there a newer version?
							if (GameData.updateChecked == false
									&& GameData.updateRequest == null) {
								GameData.updateRequest = new GameResources(
										buildSecureUrl(checkUpdateUrl),
										10000L, false, null);
							}

							if (GameData.updateChecked == true) {
								// done with the check
								GameData.updateRequest = null;
							}
						}

						startConnection();

						if (activeOverlay.done) {

							// has valid login, show options menu
							if (activeOverlay.text != null) {

								activeOverlay.finish();

								String[] labels = GameResources.split(
										activeOverlay.text, ';');

								header = labels[0];

								// extract the menu strings
								alternateMenu = new String[labels.length - 2];
								for (int i = 0; i < alternateMenu.length; i++) {
									alternateMenu[i] = labels[i + 1];
								}

								// items with a single '|' get a '_' prefix
								int start;
								int end;
								for (int i = 0; i < alternateMenu.length; i++) {
									if ((start = alternateMenu[i]
											.indexOf("|")) != -1
											&& (end = alternateMenu[i].indexOf(
													"|", start + 1)) == -1) {
										alternateMenu[i] = "_"
												+ alternateMenu[i];
									}
								}

								altLabels = alternateMenu;
								menuCursor = 19;
								scrollOffset = 0;
								selectedIndex = 0;
								bonusCount = bottomScrollY;
								coinCount = bottomScrollY;
								panelX = -176;

								// reset online request state
								loadedMode = 0;
								accountId = 0;
								mode = 0;

							}
							else if (guestMode == true) {
								menuCursor = 0;
								scrollOffset = 0;
								altLabels = mainMenuItems;
								panelX = -176;
							} else {
								menuCursor = 1;
								scrollOffset = 2;
								altLabels = hintLabels;
								panelX = -176;
							}

							activeOverlay = null;
						}
					}
				}

				else if (currentScreen == 19) {

					// update check done?
					if (GameData.updateChecked == false
							&& GameData.updateRequest != null) {
						GameData.updateRequest.poll();

						if (GameData.updateRequest.done
								&& GameData.updateRequest.data != null) {

							GameData.updateRequest.finish();
							// any flags to set?
							String flag;
							if ((flag = GameData.updateRequest.text) != null) {
								if (flag.equals("1")) {
									GameData.serverFlag = true;
								} else {
									if (!flag.equals("0")) {
										int option = GameData.readOption("options", 20, 36);
										if (flag.startsWith("2-") && option == 36) {
											GameData.writeOption(
													"options",
													20,
													Integer.parseInt(
															flag.substring(2,
																	flag.length()),
															10) | 0x80);
										}
									}
									GameData.serverFlag = false;
								}
							}

							// save setting
							GameData.writeBoolOption("options", 19, GameData.serverFlag);

							GameData.updateRequest = null;

							// mark done
							GameData.updateChecked = true;

						}
					}

					if (activeOverlay != null && activeOverlay.done) {

						fadingIn = false;
						boolean updating = true;
						if (activeOverlay.text != null
								&& activeOverlay.data != null) {
							if (mode == 0 || mode == 3) {
								if (activeOverlay.text.length() > 1) {
									activeOverlay.finish();

									lastSaveB = mode;
									lastAccountId = accountId;

									String[] labels = GameResources.split(
											activeOverlay.text, ';');

									// a complete menu ends with "#"
									if (labels[labels.length - 1]
											.compareTo("#") == 0) {

										header = labels[0];

										// extract the menu strings
										alternateMenu = new String[labels.length - 2];
										for (int i = 0; i < alternateMenu.length; i++) {
											alternateMenu[i] = labels[i + 1];
										}

										// items with a single '|' get a '_' prefix
										int start;
										int end;

										for (int i = 0; i < alternateMenu.length; i++) {
											if ((start = alternateMenu[i]
													.indexOf("|")) != -1
													&& (end = alternateMenu[i]
															.indexOf("|", start + 1)) == -1) {
												alternateMenu[i] = "_"
														+ alternateMenu[i];
											}
										}

										currentItems = alternateMenu;
										altLabels = alternateMenu;
										bonusCount = bottomScrollY;
										coinCount = bottomScrollY;
										aboutX = getWidth() + 126;
										loadedMode = mode;
										busy2 = false;

										// reset initial menu selection
										if (cursorCol != -1) {
											scrollOffset = cursorCol;
										} else {
											scrollOffset = findNextSelectable(
													altLabels, -1, true);
										}
										selectedIndex = scrollOffset;
										cursorCol = -1;

										updating = false;
									}
								}
							} else if (mode == 2) {
								// level data: text fields up to a 0xFF byte, then binary data
								if (activeOverlay.data.length > 1
										&& hasFieldTerminator(activeOverlay.data)) {
									baseY = selectedIndex;
									GameData.onlineDataLoaded = true;
									ByteArrayInputStream stream = new ByteArrayInputStream(
											activeOverlay.data);
									int separators = 0;
									int count = 0;
									char[] buf = new char[stream.available()];
									char c;
									while ((c = (char) stream.read()) != '\u00ff') {
										buf[count] = c;
										count++;
										if (c == ';') {
											separators++;
										}
									}

									String includes = String.valueOf(buf)
											.substring(0, count);
									try {
										stream.close();
									} catch (Exception e) {
									}

									byte[] image = new byte[activeOverlay.data.length
											- count];
									for (int j = 0; j < image.length; j++) {
										image[j] = activeOverlay.data[j
												+ count];
									}

									GameData.game.loadLevel(image);

									activeOverlay = null;
									updating = false;

									GameData.localChanges = false;

									GameData.styleId = 0;

									GameData.speedSetting = 0;

									// two passes: the first reads field 10 and
									// resets the board, the second applies the fields
									for (int pass = 0; pass < 2; pass++) {
										int old_count = 0;
										for (int field = 1; field <= separators; field++) {
											int offset = -1;
											char[] charLabels = null;
											int end;
											// get next field
											if ((end = includes.indexOf(";",
													old_count)) == -1) {
												break;
											}
											String value;
											// list of characters or a number?
											if ((value = includes.substring(old_count,
													end)).indexOf(",") != -1) {
												charLabels = GameData
														.parseChars(value);
											} else {
												offset = Integer.parseInt(
														value, 10);
											}
											old_count = end + 1;

											if (pass == 0 && field == 10) {
												GameData.customChars = charLabels;

												GameData.game.board
														.reset();
												GameData.applySettings(false,
														false, false);
												break;
											}
											if (pass == 1) {
												switch (field) {

												case 1:
													GameData.styleId = offset;
													break;

												case 2:
													((Player2) GameData.game.board).colorSet = offset;
													Player2.lastColorSet = offset;
													break;

												case 3:
													GameData.game.board.layoutMode = offset;
													Player2.lastLayoutMode = offset;
													break;

												case 4:
													GameData.speedSetting = offset;
													break;

												case 5:
													GameData.game.board.rowCount = offset;
													break;

												case 6:
													GameData.game.board.columnCount = offset;
													break;

												case 7:
													GameData.game.board.cellWidth = offset;
													break;

												case 8:
													GameData.game.board.cellHeight = offset;
													break;

												case 9:
													GameData.game.board.headerChars = charLabels;
													break;

												case 10:
													GameData.game.board.footerChars = charLabels;
													break;

												case 11:
													((Player2) GameData.game.board).soundSet = offset;
													break;

												case 12:
													GameData.game.board.headerRows = offset;
													break;

												case 13:
													GameData.game.board.footerRows = offset;
													break;

												case 14:
													GameData.game.board.firstRow = offset;
													break;

												case 15:
													GameData.game.board.rowGap = offset;
													break;

												case 16:
													GameData.game.board.offsetX = offset;
													break;

												case 17:
													GameData.game.board.offsetY = offset;
													break;

												case 18:
													GameData.game.board.spacing = offset;
													break;

												case 19:
													GameData.game.board.timeLimit = offset;
													break;

												case 20:
													GameData.game.board.moveLimit = offset;
													break;

												case 21:
													GameData.game.board.scoreTarget = offset;
													break;

												default:
													break;
												}

											}

										}

									}

									GameData.game.board.totalRows = 5
											+ GameData.game.board.headerRows
											+ GameData.game.board.footerRows
											+ (GameData.game.board.footerChars[0] > '\0' ? 2
													: 0);
									GameData.game.board.firstRow = 0;
									GameData.game.board.rowCount = GameData.game.board.totalRows;

									GameData.game.board.relayout();
								}
							} else if (mode == 5) {
								if (activeOverlay.data.length > 1) {

									baseY = selectedIndex;
									busy2 = false;

									ByteArrayInputStream decoder = null;
									try {
										decoder = new ByteArrayInputStream(
												activeOverlay.data);

										backgroundImage = Image
												.createImage(decoder);

										decoder.close();
										fadingIn = true;
									} catch (Exception e) {
										// clear partial load
										backgroundImage = null;
										try {
											if (decoder != null) {
												decoder.close();
											}
										} catch (Exception ex) {
										}
										updateState();
									}
									updating = false;
								}
							} else if (mode == 7) {

								if (activeOverlay.data.length > 1) {

									activeOverlay.finish();

									String link = activeOverlay.text;
									// link prefixed with '1' or '0'
									if (link != null && link.length() > 1
											&& (link.charAt(0) == '1' || link
													.charAt(0) == '0')) {
										openUrl(link.substring(1,
												link.length()),
												link.charAt(0) == '1');
										updating = false;
									}
								}
							}

						}

						activeOverlay = null;
						busy2 = false;

						hasPending = (updating) ? true : false;

					}
				}

				// slide the panel towards its target
				if (Math.abs(aboutX - panelX) > 0) {
					if (currentScreen == menuCursor)
						anchorY = logoPos;
					if (Math.abs(aboutX - panelX) >= 2) {
						aboutX += ((panelX - aboutX) / 2);
					}
					else {
						aboutX = panelX;
					}

					// panel left the screen: switch to the next screen
					if ((transitionTimer <= 0 || currentScreen != 4)
							&& ((aboutX > getWidth()) || (aboutX < -146))) {
						if (aboutX > getWidth() && panelX > aboutX) {
							aboutX = -146;
							panelX = (getWidth() / 2) - 63;

							if (menuCursor != 100) {

								// preserve savedScroll if just exited
								// screen 16
								if (currentScreen == 16 && menuCursor != 17) {
									coinCount = savedScroll;
									bonusCount = savedScroll;
								} else if (menuCursor != 15
										&& menuCursor != 19
										&& menuCursor != 4) {
									coinCount = maxScrollY;
									bonusCount = maxScrollY;
								}

								selectedIndex = scrollOffset;

								currentScreen = menuCursor;

								currentItems = altLabels;

							}
						}
						else if (aboutX < -146 && panelX < aboutX) {

							aboutX = getWidth() + ((getWidth() / 2) - 63);
							panelX = (getWidth() / 2) - 63;

							if (menuCursor == 100) {
								GameData.game.switchState(false, true, false,
										true, 0);
								return;
							}

							// preserve savedScroll if just exited
							// screen 16
							if (currentScreen == 16 && menuCursor != 17) {
								coinCount = savedScroll;
								bonusCount = savedScroll;
							} else if (menuCursor != 15
									&& menuCursor != 19
									&& menuCursor != 4) {
								coinCount = maxScrollY;
								bonusCount = maxScrollY;
							}

							selectedIndex = scrollOffset;

							currentScreen = menuCursor;

							currentItems = altLabels;
						}

					}
					doRepaint = true;

				} else {
					// after enough ticks, do the open

					if (transitionTimer > 0) {
						transitionTimer--;
						if (transitionTimer == 0) {
							switch (currentScreen) {
							case 18:
								activeOverlay = new GameResources(
										baseUrl + queryString, 10000L, false,
										null);
								break;
							case 4:
								if (firePressed) {
									GameData.launcher.start(
											GameData.game.currentLevel,
											false, false, true);
								}
								break;
							default:
								break;
							}

						}
					}
					int check = logoPos;
					if (Math.abs(anchorY - check) > 0) {
						if (Math.abs(anchorY - check) >= 2) {
							anchorY += ((check - anchorY) / 2);
						}
						else {
							anchorY = logoPos;
						}
						doRepaint = true;
					}

				}

				// scroll half way to the target position
				if (Math.abs(bonusCount - coinCount) > 2
						&& (contentHeight == 0 || contentHeight >= getHeight() || coinCount
								- bonusCount >= 0)) {
					bonusCount += (coinCount - bonusCount) / 2;
					doRepaint = true;
				}

				if (GameData.spinnerActive && ++GameData.spinnerFrame > 11) {
					GameData.spinnerFrame = 0;
				}

				if (Math.abs(GameData.barValue - GameData.barTarget) >= 2) {
					doRepaint = true;
				}
				if (doRepaint || GameData.spinnerActive == true) {
					repaint();
				}

				// held keys
				if (currentScreen == 16) {
					if (backPressed) {
						if (actionSelectCounter > 7 && actionSelectCounter % 2 == 1) {
							if (GameData.directSelect && selectedIndex == -1) {
								selectKey(GameData.downKey, true);
							} else {
								pressKey(GameData.downKey);
							}
							repaint();
						}
					} else {
						if (actionPressed) {
							if (actionSelectCounter > 7
									&& actionSelectCounter % 2 == 1) {
								if (GameData.directSelect
										&& (selectedIndex == -1 || selectedIndex == 0)) {
									selectKey(GameData.upKey, true);
								} else {
									pressKey(GameData.upKey);
								}
								repaint();
							}
						}
					}
				} else {
					if (actionPressed) {
						if (actionSelectCounter > 7) {
							if (contentHeight == 0) {
								if (actionSelectCounter % 2 == 1) {
									pressKey(GameData.upKey);
									repaint();
								}
							} else {
								coinCount += 10;
								if (currentScreen == 19
										|| currentScreen == 18) {
									if (coinCount > bottomScrollY) {
										coinCount = bottomScrollY;
									}
								} else if (coinCount > maxScrollY) {
									coinCount = maxScrollY;
								}
							}
						}
					} else {
						if (backPressed) {
							if (actionSelectCounter > 7) {
								if (contentHeight == 0) {
									if (actionSelectCounter % 2 == 1) {
										pressKey(GameData.downKey);
										repaint();
									}
								} else {
									coinCount -= 10;
									if (contentHeight < getHeight()) {
										coinCount += 10;
									}
								}
							}
						}
					}
				}

				// Delay depending on how far we are behind.
				long pressed;
				if ((pressed = System.currentTimeMillis() - startTime) < 35) {

					synchronized (this) {
						try {
							Thread.sleep(35 - pressed);

						} catch (Exception e) {
						}
					}

				} else {

					Thread.yield();
				}
			}

			// animated screens
			long delay;
			while (introDone == 2 && (gameThread != null && gameThread.isAlive())) {
				// Note the time we started.
				long startTime = System.currentTimeMillis();

				// repaint if needed
				if (autoRepeat || aboutShown == false) {
					repaint();
					autoRepeat = false;
				}

				// scrolling text on screens 6 and 24
				if ((currentScreen == 6 || currentScreen == 24)
						&& aboutShown == false) {
					bonusCount -= 2;
					if (contentHeight < maxScrollY) {
						bonusCount = getHeight();
					}
				}

				coinCount = bonusCount;

				// Delay depending on how far we are behind.
				if ((delay = System.currentTimeMillis() - startTime) < 100) {
					synchronized (this) {
						try {
							this.wait(100 - delay);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {

					Thread.yield();
				}

			}
		}

	}

}
