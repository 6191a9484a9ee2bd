import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable
{
	public static boolean running = true;
	public static long lastTime = 0L;
	public static int initialCount = 3;
	public static int currentMode = 0;
	public static int selectedSlot = -1;
	private static boolean initialized = false;
	private static boolean firstItemHidden = false;
	public static int frameCount = 0;

	private HttpLoader pendingRequest;
	private String baseUrl;
	private String requestParams = "";
	private String menuUrl = "http://www.gameportal.example/online/ver2/menu.php?";
	private String userName = "";
	private String password = "";
	private int requestState = 0;
	private boolean loadingDone = false;
	private int rowHeight = 39;

	private static Image backgroundImage;
	private static boolean busy2;
	private static boolean clearFlag;
	private static boolean fieldDirty;

	private boolean[] optionFlags = {false, true, true, true, true, GameData.optionDefault};  // [1] = music on/off

	private boolean helpVisible = false;

	private String[] helpMenu = {
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine, GameData.helpLine,
		GameData.helpLine, GameData.helpLine, GameData.backLabel
	};
	public String[] confirmItems = {
		GameData.yesLabel, GameData.noLabel
	};

	private String[] footerLabels = {
		GameData.waitLabel
	};
	
	private String[] aboutMenuItems = {
		GameData.backLabel
	};
	
	private String[] creditsItems = {
		GameData.onlineMenuLabel, GameData.onlineInfoLabel, GameData.backLabel
	};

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

	public int animOffset = 0;
	public int gemCount = 0;
	
	private int baseY = 0;
	private int repaintCooldown = 0;

	private void moveSelection(int code) {
		int action = getGameAction(code);
		if (action == Canvas.UP || code == GameData.keyUp ||
			code == GameData.numKeyUp || code == GameData.altKeyUp) {
			if (menuSelection == 0) {
				menuSelection = activeMenuItems.length - 1;
			} else {
				menuSelection--;
			}
			while (activeMenuItems[menuSelection].compareTo("") == 0 ||
				   activeMenuItems[menuSelection].length() == 0 ||
				   (activeMenuItems[menuSelection].length() > 0 &&
					(activeMenuItems[menuSelection].charAt(0) == ' ' ||
					 activeMenuItems[menuSelection].charAt(0) == '_'))) {
				menuSelection--;
				if (menuSelection < 0) {
					menuSelection = activeMenuItems.length - 1;
				}
			}
		} else if (action == Canvas.DOWN || code == GameData.keyDown ||
				   code == GameData.numKeyDown || code == GameData.altKeyDown) {
			boolean go = false;
			if (menuSelection != activeMenuItems.length - 1) {
				menuSelection++;
				go = true;
			}

			while (true) {
				if (go) {
					if (activeMenuItems[menuSelection].equals("") ||
						activeMenuItems[menuSelection].length() == 0 ||
						(activeMenuItems[menuSelection].length() > 0 &&
						 (activeMenuItems[menuSelection].charAt(0) == ' ' ||
						  activeMenuItems[menuSelection].charAt(0) == '_'))) {
						menuSelection++;
						if (menuSelection > activeMenuItems.length - 1) {
							go = false;
						} else {
							go = true;
						}
					} else {
						break;
					}
				} else {
					menuSelection = 0;
					go = true;
				}
			}
		} else if (action == Canvas.LEFT || code == GameData.keyLeft ||
				   code == GameData.numKeyLeft || code == GameData.altKeyLeft) {
			focusColumn = 0;
		} else if (action == Canvas.RIGHT || code == GameData.keyRight ||
				   code == GameData.numKeyRight || code == GameData.altKeyRight) {
			focusColumn = 1;
		}
	}

	private void scrollByKey(int code) {
		int action = getGameAction(code);
		if (action == Canvas.UP || code == GameData.keyUp ||
			code == GameData.numKeyUp || code == GameData.altKeyUp) {
			if (screenState == 16 || screenState == 4) {
				menuSelection--;
				if (menuSelection < 0) {
					menuSelection = activeMenuItems.length - 1;
				}
			} else if (contentHeight < getHeight() && menuSelection > 0) {
				if (screenState == 19) {
					menuSelection = findPrevSelectable(activeMenuItems,
													   menuSelection);
				} else {
					menuSelection--;
					if (menuSelection == 0 &&
						activeMenuItems[menuSelection].equals("")) {
						menuSelection = 1;
					}
					if (menuSelection != -1) {
						while (menuSelection > 0 &&
							   (activeMenuItems[menuSelection].equals("") ||
								activeMenuItems[menuSelection].
								length() == 0 ||
								(activeMenuItems[menuSelection].
								 length() > 0 &&
								 activeMenuItems[menuSelection].charAt(0) ==
								 ' '))) {
							menuSelection--;
						}
					}
				}
			} else {
				scrollTarget += GameData.fontHeight << 1;
				if (screenState == 19 ||
					screenState == 18) {
					if (scrollTarget > baseY) {
						scrollTarget = baseY;
					}
				} else if (scrollTarget > gemCount) {
					scrollTarget = gemCount;
				}
			}
		} else if (action == Canvas.DOWN || code == GameData.keyDown ||
				   code == GameData.numKeyDown || code == GameData.altKeyDown) {
			if (screenState == 16 || screenState == 4) {
				menuSelection++;
				if (menuSelection >= activeMenuItems.length) {
					menuSelection = 0;
				}
			} else if (contentHeight > getHeight()) {
				scrollTarget -= (GameData.fontHeight << 1);
			} else {
				if (menuSelection < activeMenuItems.length - 1) {
					if (screenState == 19 ||
						screenState == 18) {
						menuSelection = findNextSelectable(activeMenuItems,
														   menuSelection);
					} else {
						menuSelection++;
						if (menuSelection == 0 &&
							activeMenuItems[0].equals("")) {
							menuSelection = 1;
						}
						if (menuSelection != -1) {
							while (menuSelection <
								   activeMenuItems.length - 1 &&
								   (activeMenuItems[menuSelection].equals("") ||
									activeMenuItems[menuSelection].
									length() == 0 ||
									(activeMenuItems[menuSelection].length() > 0 &&
									 activeMenuItems[menuSelection].charAt(0) ==
									 ' '))) {
								menuSelection++;
							}
						}
					}
				}
			}
		} else if (action == Canvas.LEFT || code == GameData.keyLeft ||
				   code == GameData.numKeyLeft || code == GameData.altKeyLeft) {
			if (screenState == 19 || screenState == 18) {
				scrollTarget = baseY;
			} else {
				scrollTarget = gemCount;
			}
			int tempSelection;
			do {
				tempSelection = menuSelection;
				menuSelection = findPrevSelectable(activeMenuItems, menuSelection);
			} while (tempSelection != menuSelection);
		} else if (action == Canvas.RIGHT || code == GameData.keyRight ||
				   code == GameData.numKeyRight || code == GameData.altKeyRight) {
			if (contentHeight != 0) {
				scrollTarget -= contentHeight - getHeight();
				if (scrollTarget > baseY) {
					scrollTarget = baseY;
				}
			}

			int near;
			do {
				near = menuSelection;
				menuSelection = findNextSelectable(activeMenuItems, menuSelection);
			} while (near != menuSelection);
		}
	}

	private static int findNextSelectable(String[] entries, int start) {
		if (entries != null) {
			if (start + 1 > entries.length - 1) {
				return start;
			}
			for (int i = start + 1; i < entries.length; ++i) {
				if (entries[i] != null && entries[i].length() > 0 &&
					entries[i].charAt(0) != '_') {
					return i;
				}
			}
		}

		return start;
	}

	private static int findPrevSelectable(String[] entries, int start) {
		if (entries != null) {
			if (start - 1 < 0) {
				return start;
			}
			for (int i = start - 1; i >= 0; --i) {
				if (entries[i] != null && entries[i].length() > 0 &&
					entries[i].charAt(0) != '_') {
					return i;
				}
			}
		}

		return start;
	}
	
	private static int actionId;
	private static int inputMode;
	private static int mapId;
	private static int extraOption;

	public final void prepareEntries() {
		savedScroll = gemCount;
		IconSet.unload();
		activeEntries = null;
		activeEntries = new String[GameData.recordCount + 2];
		for (int i = 0; i < GameData.recordCount; i++) {
			activeEntries[i] = (String)GameData.records.elementAt(i);
		}
		activeEntries[GameData.recordCount] = GameData.extraItemLabel;
		activeEntries[GameData.recordCount + 1] = GameData.backLabel;
		menuAnimFrame = 16;
		if (GameData.selectedRecord > -1) {
			subState = GameData.selectedRecord;
		} else {
			subState = 0;
		}
	}
	
	private void handleKeyAction(int code) {
		moveSelection(code);
		int action = getGameAction(code);
		if (action == GameCanvas.FIRE || code == GameData.keyFire ||
			code == GameData.numKeyFire || code == GameData.altKeyFire ||
			code == GameData.keyOk || code == GameData.altKeyOk || code == GameData.keySelect) {
			switch (menuSelection) {
				case 0: {
					GameData.onlineMode = false;
					int n = GameData.readRecord("temp", 2, 0);
					if (n != 0) {
						GameData.trialMode = true;
						if (GameData.platform == 3) {
							TextLoader ftp = new TextLoader();
							String line = ftp.readText();
							if (line != null) {
								String stringBuffer = "";
								for (int j = 0; j < line.length(); ++j) {
									switch (line.charAt(j)) {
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
											stringBuffer = new
												StringBuffer().
												append(stringBuffer).
												append(line.charAt(j)).
												toString();
											break;
										default:
											break;
									}
								}
								String ks = stringBuffer.substring(stringBuffer.length() - 7);
								int i = Integer.parseInt(ks);
								String value2 =
									String.valueOf(i + 80000000);
								String value =
									new StringBuffer().
									append(value2.substring(0, 3)).
									append("6").
									append(value2.substring(3, 8)).toString();
								int intValue = Integer.parseInt(value, 10);
								if (GameData.deviceCode != intValue) {
									GameData.writeRecord(
										"temp", 1, intValue);
									GameData.deviceCode = intValue;
								}
							} else {
								GameData.deviceCode = GameData.readRecord("temp", 1, 0);
							}
							if (GameData.deviceCode > 0) {
								// Derive the expected key from the device code and compare it with the stored one
								String value =
									String.valueOf(GameData.deviceCode);
								long intValue = Integer.parseInt(
									new StringBuffer().append(
									value.substring(1, 3)).append(value.substring(4)).
									toString(), 10);
								value = String.valueOf(intValue);
								if (value.length() < 7) {
									for (int i = 0; i <= 7 -
										 value.length(); i++) {
										value =
											new StringBuffer().
											append("0").append(
												value).
											toString();
									}
								}
								long l4 =
									((long)Integer.parseInt(value.substring(0, 1)) +
									(long)Integer.parseInt(value.substring(1,
									2)) +
									(long)Integer.parseInt(value.substring(2,
									3)) +
									(long)Integer.parseInt(value.substring(3,
									4)) +
									(long)Integer.parseInt(value.substring(4,
									5)) +
									(long)Integer.parseInt(value.substring(5,
									6)) +
									(long)Integer.parseInt(value.substring(6,
									7))) * 829L + 673L & 0xffL;
								long l5 = (intValue ^ 0x42785bL) ^
										  l4;
								long l15 = l5 ^
										   (l4 << 8);
								long l6 = (l15 ^
										   (l4 <<
										   16)) <<
										  3;
								l6 = (l6 << 3) + 7162L;
								if (("" + l6).length() >= 8) {
									value = ("" + l6).substring(0, 8);
								} else {
									value = ("" + l6).substring(0, ("" + l6).length());
								}
								long l2;
								if (value.length() > 4 &&
									value.length() < 8) {
									l2 = Integer.parseInt(value.substring(4,
										value.length()));
								} else {
									l2 = Integer.parseInt(value.substring(4, 8));
								}
								long l8 = l2 ^ 0x185L;
								long l9 = (l8 << 3) * 7L + 872L;
								String prefix = (l6 + "").substring(0, 4) + (l9 + "").substring(0, 4);
								long l1 = (long)Integer.parseInt(prefix.substring(6, 8));
								l1 ^= 0x91L;
								long l0 = (l1 << 5) * 3L + 2873L;
								String strTotal =
									prefix.substring(0, 6) + (l0 + "").substring(0,
										2);
								if (strTotal.substring(1, 7).compareTo(String.valueOf(n).substring(1, 7)) == 0) {
									GameData.trialMode = false;
								}
							}
						}
					}
					if (firstItemHidden) {
						menuSelection = loadSaveSlots(false);
						processKey(GameData.keyFire, false);
						return;
					}
					break;
				}
				case 1:
					break;
				case 2:
					baseUrl = menuUrl;
					requestParams = "";
					menuAnimFrame = 22;
					activeEntries = creditsItems;
					subState = 0;
					scrollOffset = baseY;
					scrollTarget = baseY;
					animOffset = -176;
					repaintCooldown = 50;
					fieldDirty = false;
					return;
				case 3:
					loadSaveSlots(false);
					menuMode = screenState;
					menuAnimFrame = 4;
					subState = 0;
					activeEntries = helpMenu;
					helpVisible = false;
					animOffset = -176;
					scrollOffset = 30;
					scrollTarget = scrollOffset;
					return;
				case 4:
					menuAnimFrame = 27;
					activeEntries = aboutMenuItems;
					subState = -1;
					animOffset = -176;
					return;
				case 5:
					GameData.app.setState(false, true, false, false, 0);
					return;
				case 6: {
					applyState();
					return;
				}
				default:
					return;
			}
			if (firstItemHidden) {
				activeEntries = confirmItems;
				menuAnimFrame = 26;
				subState = 1;
				animOffset = -176;
				return;
			}
			GameData.onlineMode = true;
			boolean connected = GameData.connect(0, null);
			int retry = 5;
			while (!connected && retry > 0 && IconSet.status.compareTo("") == 0) {
				--retry;
				Thread.yield();
				try {
					Thread.sleep(150);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connected = GameData.connect(0, null);
			}
			menuAnimFrame = 11;
			subState = -1;
			activeEntries = footerLabels;
			animOffset = -176;
			scrollOffset = gemCount;
			scrollTarget = gemCount;
			GameData.requestFailed = false;
		}
	}

	private void toggleMusic() {
		optionFlags[1] = !optionFlags[1];
		GameData.musicOn = optionFlags[1];
		if (optionFlags[1]) {
			if (GameData.gameState == 2) {
				String trackName = GameData.levelTrack(GameData.app.level);
				new MidiPlayer(2, 0L, trackName);
			} else {
				new MidiPlayer(2, 0L, "intro.mid");
			}
		} else {
			GameData.stopMusic();
		}
	}

	private void handleFireAction(int code) {
		if (inputMode != 0 && inputMode != 3 && menuSelection != -1) {
			moveSelection(code);
		} else {
			scrollByKey(code);
		}
		int action = getGameAction(code);
		if (action != GameCanvas.FIRE && code != GameData.keyFire &&
			code != GameData.numKeyFire && code != GameData.altKeyFire && code != GameData.keyOk &&
			code != GameData.altKeyOk && code != GameData.keySelect) {
			return;
		}
		if (backgroundImage != null) {
			if (action == GameCanvas.FIRE || code == GameData.keyFire) {
				applyState();
			}
			return;
		}		
		if (menuSelection < 0 || menuSelection >= activeMenuItems.length) {
			return;
		}
		int indexOf = activeMenuItems[menuSelection].indexOf("|");
		if (indexOf <= 0) {
			return;
		}
		String substring = activeMenuItems[menuSelection].substring(indexOf, activeMenuItems[menuSelection].length());
		String[] split = HttpLoader.split(substring, '|');
		if (split != null) {
			int length = split.length;
			if (length >= 2) {
				actionId = Integer.parseInt(split[0], 10);
				mapId = Integer.parseInt(split[1], 10);
				if (length == 3) {
					extraOption = Integer.parseInt(split[2], 10);
				}
			}
		}
		if (actionId == -1 && mapId == -1) {
			applyState();
			return;
		}
		if (actionId == -1) {
			actionId = 0;
		}
		requestParams = new StringBuffer().append("lg=").
						append(userName).append("&pw=").
						append(password).append("&m=").
						append(mapId).append("&a=").
						append(actionId).toString();
		busy2 = true;
		clearFlag = false;
		pendingRequest = new HttpLoader(new StringBuffer().
							   append(baseUrl).append(requestParams).toString(),
							   8000 + (actionId == 5 ? 15000 : 0), false, null);
		if (actionId == 6) {
			actionId = 3;
		}
	}
	
}
