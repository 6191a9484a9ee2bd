import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws and drives the menu screens and the login form. currentScreen selects the
 * target and updateState rebuilds the menu for it.
 */
public final class GameCanvas extends TouchControls implements Runnable {
	private String loginName = "";

	private String password = "";

	private int difficulty = 0;

	private boolean loginValid = false;

	private boolean passwordValid = false;

	private boolean fastMode = false;

	private String infoMode = "info";

	private int cursorPos;

	private boolean animating2 = false;

	private int retryCount = 0;

	private boolean canRegister;

	private int posX;

	private int posY;

	private int homeX;

	private int height;

	private int cellSize;

	/**
	 * Each flag marks an option that still has to be written. Case 3 of updateState writes only
	 * the flagged ones and clears each flag, so returning again does not rewrite them.
	 */
	private static boolean exitRequested = false;

	private static boolean musicDirty = false;

	private static boolean difficultyChanged = false;

	private static boolean connecting = false;

	private static boolean connected = false;

	private static boolean refreshing = false;

	public static boolean debugMode = false;

	private static boolean animating = false;

	private static String errorText;

	private static GameResources activeOverlay;

	private static String[] alternateMenu;

	private static Image backgroundImage;

	private static int cellWidth;

	private static int lastSaveB;

	private static boolean guestMode;

	private static boolean fadingIn;

	private static int baseY;

	private boolean fireHeld = false;

	private byte anim = 0;

	private static boolean loadComplete;

	public static int coinAmount;

	private boolean[] itemFlags = {false, true, true, true, true, GameData.lastFlagDefault};

	private String[] mainMenuItems = {GameData.mainMenuText1, GameData.mainMenuText2, GameData.mainMenuText3, GameData.mainMenuText4, GameData.mainMenuText5, GameData.mainMenuText6, GameData.mainMenuText7};

	private String[] hintLabels = {GameData.hintText1, GameData.hintText2, GameData.hintText3, GameData.hintText4, GameData.hintText5, GameData.hintText6, GameData.backText};

	private String[] creditsItems = {GameData.creditsText1, GameData.creditsText2, GameData.creditsText3, GameData.creditsText4, GameData.creditsText5, GameData.creditsText6, GameData.backText};

	private String[] gridLabels = {GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.emptySlotText, GameData.backText};

	private String[] gameLabels = {GameData.hintText1, GameData.gameMenuText2, GameData.mainMenuText3, GameData.mainMenuText5, GameData.gameMenuText5};

	public String[] helpLabels = {GameData.helpText1, GameData.helpText2, GameData.helpText3, GameData.helpText4, GameData.backText};

	private String[] aboutLabels = {GameData.backText};

	private String[] buttonSetItems = {GameData.buttonSetText1, GameData.buttonSetText2, GameData.buttonSetText3, GameData.buttonSetText4, GameData.buttonSetText5, GameData.buttonSetText6, GameData.buttonSetText7, GameData.buttonSetText8, GameData.buttonSetText9, GameData.buttonSetText10, GameData.buttonSetText11, GameData.buttonSetText12, GameData.buttonSetText13, GameData.buttonSetText14, GameData.buttonSetText15, GameData.buttonSetText16, GameData.buttonSetText17, GameData.buttonSetText18, GameData.buttonSetText19};

	private String[] confirmItems = {GameData.confirmText1, GameData.confirmText2, GameData.backText};

	public int selectedIndex = 0;

	public int scrollOffset = 0;

	private int returnSlot = 0;

	public int currentScreen = 0;

	public int menuCursor = 0;

	public String[] altLabels = mainMenuItems;

	private int choice = 0;

	public int bonusCount = 0;

	public int coinCount = 0;

	private int savedScroll = 0;

	private int aboutX = 0;

	public int panelX = 0;

	public int maxScrollY = 0;

	public int introDone = 0;

	private boolean aboutShown = false;

	private int transitionTimer = 0;

	public Thread gameThread;

	private void drawSettingsMenu(Graphics graphics) {
		// In register mode (canRegister) the difficulty row and the valid/invalid marks are
		// hidden. The info line also moves up 20 px (text 97 to 77, icon 92 to 72), and the title
		// becomes confirmText1 with a colon.
		int registerMode = canRegister ? 1 : 0;
		GameData.drawText(new StringBuffer().append(GameData.loginFieldLabel).append(":").toString(), graphics, getWidth(), 10, 30, retryCount == 0 ? 0 : 1, false, false);
		// The fields start 10 px after the wider of the login and password labels. The difficulty
		// label is not measured.
		int labelWidth = GameData.textWidth;
		GameData.drawText(new StringBuffer().append(GameData.passwordFieldLabel).append(":").toString(), graphics, getWidth(), 10, 50, retryCount == 1 ? 0 : 1, false, false);
		if (labelWidth < GameData.textWidth) {
			labelWidth = GameData.textWidth;
		}
		if (registerMode == 0) {
			GameData.drawText(new StringBuffer().append(GameData.difficultyFieldLabel).append(":").toString(), graphics, getWidth(), 10, 70, retryCount == 2 ? 0 : 1, false, false);
			if (fastMode) {
				int textX = 10;
				// The animated icon appears only for the two icon messages. It advances every
				// second frame and pushes the text 24 px right.
				if (infoMode.compareTo(GameData.iconMessage) == 0 || infoMode.compareTo(GameData.iconMessageAlt) == 0) {
					textX += 24;
					GameData.iconSprite.setFrame(GameData.frameCounter / 2);
					GameData.iconSprite.setPosition(10, 92);
					GameData.iconSprite.paint(graphics);
					GameData.iconDrawn = true;
				}
				GameData.drawText(infoMode, graphics, getWidth(), textX, 97, 0, false, false);
			}
		} else if (fastMode) {
			int textX = 10;
			if (infoMode.compareTo(GameData.iconMessage) == 0 || infoMode.compareTo(GameData.iconMessageAlt) == 0) {
				textX += 24;
				GameData.iconSprite.setFrame(GameData.frameCounter / 2);
				GameData.iconSprite.setPosition(10, 72);
				GameData.iconSprite.paint(graphics);
				GameData.iconDrawn = true;
			}
			GameData.drawText(infoMode, graphics, getWidth(), textX, 77, 0, false, false);
		}
		GameData.drawText(registerMode != 0 ? new StringBuffer().append(GameData.confirmText1).append(":").toString() : GameData.loginTitle, graphics, 240, 10, 10, 2, false, false);
		int textX = labelWidth + 10;
		int barWidth = getWidth() - 25 - textX;
		// retryCount marks the focused row: 0 is login, 1 is password and 2 is difficulty. The
		// focused bar and its top/left edges are drawn lighter, and bottom/right edges are always
		// dark.
		if (retryCount == 0) {
			graphics.setColor(140, 40, 40);
		} else {
			graphics.setColor(100, 0, 0);
		}
		graphics.fillRect(textX, 28, barWidth, 14);
		if (retryCount == 1) {
			graphics.setColor(140, 40, 40);
		} else {
			graphics.setColor(100, 0, 0);
		}
		graphics.fillRect(textX, 48, barWidth, 14);
		if (retryCount == 0) {
			graphics.setColor(170, 70, 70);
		} else {
			graphics.setColor(130, 30, 30);
		}
		graphics.drawLine(textX, 28, textX + barWidth, 28);
		graphics.drawLine(textX, 28, textX, 42);
		if (retryCount == 1) {
			graphics.setColor(170, 70, 70);
		} else {
			graphics.setColor(130, 30, 30);
		}
		graphics.drawLine(textX, 48, textX + barWidth, 48);
		graphics.drawLine(textX, 48, textX, 62);
		graphics.setColor(40, 0, 0);
		graphics.drawLine(textX + barWidth, 28, textX + barWidth, 42);
		graphics.drawLine(textX, 42, textX + barWidth, 42);
		graphics.drawLine(textX + barWidth, 48, textX + barWidth, 62);
		graphics.drawLine(textX, 62, textX + barWidth, 62);
		GameData.textWidth = 0;
		String login;
		if ((login = loginName).length() > 0) {
			login = new StringBuffer().append(login.substring(0, 1).toUpperCase()).append(login.substring(1)).toString();
			GameData.measureOnly = true;
			GameData.drawText(login, graphics, getWidth(), textX + 2, 30, 0, false, false);
			// Too wide for the field: cut from the left behind an ellipsis until it fits.
			if (GameData.textWidth > textX + barWidth - 3 && GameData.textWidth > 30) {
				// textWidth is compared with the field's right edge, so it acts as an x position.
				// This estimates how many leading characters to drop at about 5 px each. For
				// example, a width of 150 against an edge of 120 drops (150 + 7 - 120) / 5 = 7
				// characters, and the loop then trims one at a time.
				String tail = login.substring((GameData.textWidth + 7 - (textX + barWidth)) / 5);
				GameData.measureOnly = true;
				GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 30, 0, false, false);
				while (GameData.textWidth > textX + barWidth - 3) {
					GameData.measureOnly = true;
					GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 30, 0, false, false);
					tail = tail.substring(1);
				}
				login = new StringBuffer().append("...").append(tail).toString();
			}
		}
		GameData.drawText(login, graphics, getWidth(), textX + 2, 30, 0, false, false);
		// The widths read back here place the caret below. textWidth is zeroed before each field,
		// so an empty field leaves 0.
		int firstWidth = GameData.textWidth;
		GameData.textWidth = 0;
		// The password is shown in clear only while it is being edited. Otherwise a fixed five
		// dots stand in whatever its length, and nothing is shown when it is empty.
		if (retryCount == 1 && animating2) {
			String pass;
			if ((pass = password).length() > 0) {
				GameData.measureOnly = true;
				GameData.drawText(pass, graphics, getWidth(), textX + 2, 50, 0, false, false);
				if (GameData.textWidth > textX + barWidth - 3 && GameData.textWidth > 30) {
					String tail = pass.substring((GameData.textWidth + 7 - (textX + barWidth)) / 5);
					GameData.measureOnly = true;
					GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 50, 0, false, false);
					while (GameData.textWidth > textX + barWidth - 3) {
						GameData.measureOnly = true;
						GameData.drawText(new StringBuffer().append("...").append(tail).toString(), graphics, getWidth(), textX + 2, 50, 0, false, false);
						tail = tail.substring(1);
					}
					pass = new StringBuffer().append("...").append(tail).toString();
				}
			}
			GameData.drawText(pass, graphics, getWidth(), textX + 2, 50, 0, false, false);
		} else {
			String dots = ".....";
			if (password.length() == 0) {
				dots = "";
			}
			GameData.drawText(dots, graphics, getWidth(), textX + 2, 50, 0, false, false);
		}
		int secondWidth = GameData.textWidth;
		if (loginName.length() > 0 && registerMode == 0) {
			if (loginValid) {
				GameData.cursorSprite.setFrame(30);
			} else {
				GameData.cursorSprite.setFrame(31);
			}
			GameData.cursorSprite.setPosition(textX + barWidth + 4, 24);
			GameData.cursorSprite.paint(graphics);
		}
		if (password.length() > 0 && registerMode == 0) {
			if (passwordValid) {
				GameData.cursorSprite.setFrame(30);
			} else {
				GameData.cursorSprite.setFrame(31);
			}
			GameData.cursorSprite.setPosition(textX + barWidth + 4, 44);
			GameData.cursorSprite.paint(graphics);
		}
		if (registerMode == 0) {
			GameData.drawText(difficulty == 0 ? GameData.difficultyLowText : difficulty == 1 ? GameData.difficultyMidText : GameData.difficultyHighText, graphics, getWidth(), textX, 70, retryCount == 2 ? 0 : 1, false, false);
		}
		if (animating2) {
			Graphics graphicsCopy = graphics;
			GameCanvas canvas = this;
			int offsetY = 10;
			// On screens under 200 px tall, the footer sits 5 px past the bottom edge instead of
			// 10 px above it.
			if (canvas.getHeight() < 200) {
				offsetY = -5;
			}
			int footerY = canvas.getHeight() - GameData.footerSprite.getHeight() - offsetY;
			int footerX = canvas.getWidth() / 2 - GameData.footerSprite.getWidth() / 2;
			GameData.footerSprite.setFrame(0);
			GameData.footerSprite.setPosition(footerX, footerY);
			GameData.footerSprite.paint(graphicsCopy);
			GameData.headerSprite.setFrame(cellSize);
			GameData.headerSprite.setPosition(posX, posY);
			GameData.headerSprite.paint(graphics);
		}
		if (animating2) {
			int markY = 30;
			int markX = firstWidth;
			if (retryCount == 1) {
				markY = 50;
				markX = secondWidth;
			}
			// With text present, the width read back is already an x position, so the caret
			// follows it directly. With no text, the width is 0 and the caret sits just inside the
			// field's left edge.
			if (markX > 0) {
				textX = 0;
			}
			// 16777215 is 0xFFFFFF, plain white.
			graphics.setColor(16777215);
			graphics.fillRect(textX + markX + 1, markY, 4, 10);
		}
		// The bottom-right confirm icon needs both fields valid. It and the bottom-left icon are
		// hidden while editing or while an overlay is up.
		if (passwordValid && loginValid && !animating2 && activeOverlay == null) {
			GameData.cursorSprite.setFrame(2);
			GameData.cursorSprite.setPosition(getWidth() - 21, getHeight() - 21);
			GameData.cursorSprite.paint(graphics);
		}
		if (!animating2 && activeOverlay == null) {
			GameData.cursorSprite.setFrame(3);
			GameData.cursorSprite.setPosition(3, getHeight() - 20);
			GameData.cursorSprite.paint(graphics);
		}
	}

	private void onKeyAction(int keyCode) {
		int key = keyCode;
		GameCanvas canvas = this;
		dispatchKey(key, true);
		int gameAction;
		// Game action 8 is the MIDP FIRE action. The six GameData key codes are accepted as the
		// same confirm.
		if ((gameAction = getGameAction(keyCode)) == 8 || keyCode == GameData.keyAction1 || keyCode == GameData.keyAction2 || keyCode == GameData.keyAction3 || keyCode == GameData.keyAction4 || keyCode == GameData.keyAction5 || keyCode == GameData.keyAction6) {
			// Entry 0 loads the stored login (field 18), password (16) and difficulty (17) and
			// opens the form in register mode. Entry 1 opens a blank form. Both focus the login
			// row on screen 21.
			switch (selectedIndex) {
				case 0:
					cursorPos = 25;
					activeOverlay = null;
					loginName = GameData.readString("options", 18, "");
					password = GameData.readString("options", 16, "");
					difficulty = GameData.readInt("options", 17, 0);
					loginValid = true;
					passwordValid = true;
					// Both login and password must be 4 to 12 characters long to count as valid.
					if (loginName.length() < 4 || loginName.length() > 12) {
						loginValid = false;
					}
					if (password.length() < 4 || password.length() > 12) {
						passwordValid = false;
					}
					canRegister = true;
					fastMode = false;
					prepareMenu();
					posX = homeX;
					posY = height;
					currentScreen = 21;
					retryCount = 0;
					return;
				case 1:
					cursorPos = 25;
					activeOverlay = null;
					loginName = "";
					password = "";
					difficulty = 0;
					loginValid = false;
					passwordValid = false;
					canRegister = false;
					fastMode = false;
					prepareMenu();
					posX = homeX;
					posY = height;
					currentScreen = 21;
					retryCount = 0;
					return;
				case 2: {
					updateState();
					break;
				}
			}
		}
	}

	private void onKeySelect(int keyCode) {
		// With no selection (-1) keys go to dispatchKey, and confirm is ignored.
		if (selectedIndex == -1) {
			int key = keyCode;
			GameCanvas canvas = this;
			dispatchKey(key, true);
		} else {
			moveSelection(keyCode);
		}
		if ((getGameAction(keyCode) == 8 || keyCode == GameData.keyAction1 || keyCode == GameData.keyAction2 || keyCode == GameData.keyAction3 || keyCode == GameData.keyAction4 || keyCode == GameData.keyAction5 || keyCode == GameData.keyAction6) && selectedIndex != -1) {
			// The list built in case 17 holds itemCount saves, then the new-slot entry at
			// itemCount, then back.
			if (selectedIndex < GameData.itemCount) {
				GameData.selectSlot(selectedIndex);
				buildStatusText();
				Localization.flush();
				// The shift binds looser than the addition, so this compares against (key + 255)
				// << 3; a key of 1 expects a flag of 2048. When the game is not unlocked and the
				// flag differs, the slot is dropped to -1, which case 16 of updateState sends back
				// to the main menu.
				if (!GameData.unlocked && GameData.unlockFlags[GameData.currentSlot] != GameData.unlockKeys[GameData.currentSlot] + 255 << 3) {
					GameData.currentSlot = -1;
				}
				updateState();
				return;
			}
			if (selectedIndex == GameData.itemCount) {
				altLabels = aboutLabels;
				menuCursor = 17;
				scrollOffset = -1;
				panelX = -176;
				return;
			}
			updateState();
		}
	}

	/**
	 * Returns -1 only when case 4 is entered with fire held. Every other case returns 0. Known
	 * screens slide the panel off to width + 50.
	 */
	public final int updateState() {
		int changed = 1;
		switch (currentScreen) {
			case 1:
				menuCursor = 0;
				scrollOffset = 0;
				altLabels = mainMenuItems;
				break;
			case 2:
				menuCursor = 1;
				break;
			case 3:
				if (difficultyChanged) {
					// Both this and the connecting flag write option 14.
					GameData.writeIntOption("options", 4, GameData.saveLevel);
					GameData.writeBooleanOption("options", 14, GameData.savedToggle);
					GameData.settingsChanged = false;
					difficultyChanged = false;
				}
				if (connecting) {
					GameData.writeBooleanOption("options", 14, GameData.savedToggle);
					connecting = false;
				}
				if (connected) {
					GameData.writeBooleanOption("options", 6, itemFlags[5]);
					connected = false;
				}
				if (musicDirty) {
					GameData.writeBooleanOption("options", 3, itemFlags[2]);
					musicDirty = false;
				}
				if (exitRequested) {
					GameData.writeIntOption("options", 7, GameData.savedSetting);
					exitRequested = false;
				}
				if (refreshing) {
					GameData.writeIntOption("options", 5, GameData.savedMode);
					refreshing = false;
				}
				menuCursor = choice;
				if (choice == 0) {
					scrollOffset = 2;
					altLabels = mainMenuItems;
					break;
				}
				scrollOffset = 2;
				altLabels = gameLabels;
				break;
			case 4:
				if (fireHeld) {
					// With a width of 176 this gives 176 + 88 - 63 = 201. The early return keeps
					// the generic width + 50 from replacing it.
					panelX = getWidth() + (getWidth() / 2 - 63);
					transitionTimer = 4;
					return -1;
				}
				menuCursor = choice;
				if (choice == 1) {
					altLabels = hintLabels;
					scrollOffset = 3;
					break;
				}
				altLabels = gameLabels;
				scrollOffset = 2;
				break;
			case 5:
				menuCursor = 15;
				// 19 entries, so scrolling starts at 17.
				scrollOffset = buttonSetItems.length - 2;
				altLabels = buttonSetItems;
				bonusCount = 14;
				coinCount = 14;
				panelX = -176;
				break;
			case 6:
			case 24:
				introDone = 1;
				aboutShown = true;
				menuCursor = 0;
				scrollOffset = currentScreen == 6 ? 3 : 0;
				altLabels = mainMenuItems;
				new Message(2, 0L, "intro.mid");
				break;
			case 7:
				menuCursor = choice;
				if (choice == 0) {
					scrollOffset = 4;
					altLabels = mainMenuItems;
					break;
				}
				scrollOffset = 3;
				altLabels = gameLabels;
				break;
			case 8:
				GameData.flushState();
				// Saves are flushed only at save level 4 or higher.
				if (GameData.saveLevel >= 4) {
					GameData.flushSaves();
				}
				gameThread = null;
				GameData.menuState = 2;
				GameData.soundPlayer.setEnabled(true);
				GameData.soundPlayer.stop();
				break;
			case 9:
			case 23:
				// Offset 0 only when music is on but not playing yet.
				if (GameData.musicOn && !GameData.soundPlayer.isPlaying()) {
					scrollOffset = 0;
				} else {
					scrollOffset = 1;
				}
				menuCursor = 0;
				altLabels = mainMenuItems;
				break;
			case 10:
				scrollOffset = 4;
				menuCursor = 8;
				altLabels = gameLabels;
				break;
			case 11:
			case 26:
				scrollOffset = 1;
				menuCursor = 1;
				altLabels = hintLabels;
				break;
			case 12:
				menuCursor = 8;
				scrollOffset = 1;
				altLabels = gameLabels;
				break;
			case 13:
				menuCursor = 1;
				scrollOffset = 2;
				altLabels = hintLabels;
				break;
			case 14:
				// This appends again on every entry. A null errorText becomes the text "null!!!".
				errorText = new StringBuffer().append(errorText).append("!!!").toString();
				menuCursor = 0;
				scrollOffset = 1;
				altLabels = mainMenuItems;
				break;
			case 15:
				menuCursor = 3;
				scrollOffset = 4;
				altLabels = creditsItems;
				GameData.loadItems();
				break;
			case 16:
				if (GameData.currentSlot == -1) {
					menuCursor = 0;
					scrollOffset = 1;
					altLabels = mainMenuItems;
					savedScroll = maxScrollY;
					break;
				}
				scrollOffset = -1;
				bonusCount = maxScrollY;
				coinCount = maxScrollY;
				savedScroll = maxScrollY;
				if (GameData.multiplayer) {
					resetMenu();
					break;
				}
				menuCursor = 9;
				altLabels = helpLabels;
				break;
			case 17:
				menuCursor = 16;
				scrollOffset = GameData.itemCount;
				altLabels = null;
				// saveNames must hold at least itemCount strings.
				altLabels = new String[GameData.itemCount + 2];
				for (int index = 0; index < GameData.itemCount; index++) {
					altLabels[index] = (String) GameData.saveNames.elementAt(index);
				}
				altLabels[GameData.itemCount] = GameData.newSlotLabel;
				altLabels[GameData.itemCount + 1] = GameData.backText;
				break;
			case 19: {
				// While a background image is shown, this pass only clears it and restores the
				// scroll. A later pass runs the rest.
				if (backgroundImage != null) {
					fadingIn = false;
					backgroundImage = null;
					scrollOffset = baseY;
					aboutX = getWidth() + 5;
					panelX = 0;
					break;
				}
				int index = 0;
				if (alternateMenu != null) {
					for (int index2 = alternateMenu.length - 1; index2 >= 0; index2--) {
						// Entries are scanned from the end, and a match at position 0 does not
						// count.
						if (alternateMenu[index2].indexOf("|-1|-1;") > 0) {
							index = 1;
							break;
						}
					}
				}
				if (lastSaveB == -1 && cellWidth == -1 || index != 0) {
					if (guestMode) {
						menuCursor = 0;
						selectedIndex = 5;
						scrollOffset = 5;
						altLabels = mainMenuItems;
					} else {
						GameData.footerSprite = null;
						GameData.headerSprite = null;
						menuCursor = 1;
						selectedIndex = 2;
						scrollOffset = 2;
						altLabels = hintLabels;
					}
					alternateMenu = null;
					activeOverlay = null;
					break;
				}
				int index3 = 0;
				if (alternateMenu != null) {
					for (int index4 = alternateMenu.length - 1; index4 >= 0; index4--) {
						// The last entry containing "-1" is clicked as if confirmed, and the
						// selection is reset to 0 afterwards.
						if (alternateMenu[index4].indexOf("-1") > 0) {
							selectedIndex = index4;
							handleMenuClick(GameData.keyAction1);
							selectedIndex = 0;
							index3 = 1;
							break;
						}
					}
				}
				if (index3 == 0) {
					if (guestMode) {
						menuCursor = 0;
						selectedIndex = 5;
						scrollOffset = 5;
						altLabels = mainMenuItems;
					} else {
						GameData.footerSprite = null;
						GameData.headerSprite = null;
						menuCursor = 1;
						selectedIndex = 2;
						scrollOffset = 2;
						altLabels = hintLabels;
					}
					alternateMenu = null;
					activeOverlay = null;
				}
				break;
			}
			case 21:
				menuCursor = 22;
				scrollOffset = 0;
				altLabels = confirmItems;
				panelX = -176;
				break;
			case 22:
				GameData.footerSprite = null;
				GameData.headerSprite = null;
				menuCursor = 1;
				scrollOffset = 2;
				altLabels = hintLabels;
				transitionTimer = 4;
				break;
			case 25:
				// With exactly one save, all names and unlock data are wiped and the list is
				// rebuilt with no slot selected.
				if (GameData.saveCount == 1) {
					GameData.saveNames = new Vector<>();
					for (int index = 0; index < GameData.unlockFlags.length; index++) {
						GameData.unlockFlags[index] = 0;
					}
					for (int index = 0; index < GameData.unlockKeys.length; index++) {
						GameData.unlockKeys[index] = 0;
					}
					GameData.selectSlot(-1);
					buildGameList();
					scrollOffset = 0;
					panelX = -176;
					bonusCount = maxScrollY;
					coinCount = maxScrollY;
					break;
				}
				menuCursor = 9;
				altLabels = helpLabels;
				scrollOffset = -1;
				break;
			case 27:
				menuCursor = 0;
				scrollOffset = 5;
				altLabels = mainMenuItems;
				savedScroll = maxScrollY;
				panelX = -176;
				break;
			case 28: {
				prepareSlots(false);
				menuCursor = 4;
				scrollOffset = returnSlot;
				altLabels = gridLabels;
				panelX = -176;
				bonusCount = 30;
				coinCount = bonusCount;
				break;
			}
			case 30:
				if (loadComplete) {
					if (GameData.musicOn && !GameData.soundPlayer.isPlaying()) {
						scrollOffset = 0;
					} else {
						scrollOffset = 1;
					}
					menuCursor = 0;
					altLabels = mainMenuItems;
					break;
				}
				resetMenu();
				break;
			default:
				changed = 0;
				break;
		}
		if (changed != 0) {
			panelX = getWidth() + 50;
		}
		return 0;
	}

	protected static void buildStatusText() {
		if (GameData.multiplayer) {
			GameData.statusText = GameData.replaceTag("[LVL]", GameData.levelFormat, GameData.levelValue);
			GameData.statusText = GameData.replaceTag("[P]", GameData.statusText, PlayerProfile.getName());
			return;
		}
		GameData.statusText = GameData.replaceTag("[LVL]", GameData.levelTemplate, GameData.levelValue);
		GameData.statusText = GameData.replaceTag("[N]", GameData.statusText, GameData.nameValue);
		GameData.statusText = GameData.replaceTag("[P]", GameData.statusText, GameData.pointsValue);
		GameData.statusText = GameData.replaceTag("[X]", GameData.statusText, GameData.xValue);
		// [X] inside mFormat is filled with yValue, not xValue, before it replaces [M].
		String yText = GameData.replaceTag("[X]", GameData.mFormat, GameData.yValue);
		GameData.statusText = GameData.replaceTag("[M]", GameData.statusText, yText);
		String suffix = "";
		// A null suffixText leaves the prefix empty. Otherwise the prefix gets exactly one
		// trailing space before yValue.
		if (GameData.suffixText != null && !(suffix = GameData.suffixText).endsWith(" ")) {
			suffix = new StringBuffer().append(suffix).append(" ").toString();
		}
		GameData.statusText = GameData.replaceTag("[Y]", GameData.statusText, new StringBuffer().append(suffix).append(GameData.yValue).toString());
	}
}
