/*
 * Full-screen key-driven entry screen for either a free-form number that may start with '+' (up to
 * 42 characters) or an eight-digit unlock code. keyPressed edits the entered string and repaints
 * after every key, paint draws the prompt, the entry and corner icons for the current mode, and
 * confirm acts on the entry. In free mode a long enough entry is sent as a request before
 * returning to the parent GameScreen. In code mode the entry is checked against a value derived
 * from the device IMEI or a saved setting, the result is shown through phoneMode, and the next
 * select returns to the game and resets it. The shared flag Globals.digitsTyped picks between
 * number-pad input and cycling the last digit with the navigation keys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class PinEntryCanvas extends Canvas {

	private Displayable parent;
	/**
	 * The entered text; in free mode it may begin with '+'.
	 */
	private String str1 = "";
	private boolean digitsOnly = false;
	/**
	 * 0 while entering, 1 after an accepted code, 2 after a rejected one.
	 */
	private int phoneMode = 0;
	/**
	 * Value of the digit being cycled with the navigation keys, -1 when there is none.
	 */
	private int digit = -1;
	private byte maxDigit = 9;
	private byte minDigit = 0;

	public PinEntryCanvas(final Displayable parent, final boolean digitsOnly) {
		this.setFullScreenMode(true);
		// The canvas makes itself current as soon as it is built.
		Globals.display.setCurrent(this);
		this.digitsOnly = digitsOnly;
		this.phoneMode = 0;
		System.gc();

		if (!digitsOnly) this.str1 = "+";
		else this.str1 = "";
		this.parent = parent;

		this.repaint();
	}

	public final void paint(final Graphics g) {
		Globals.drawFrame(g, Globals.fontSize*7+3, this.getWidth(), this.getHeight(), true, false, true);
		if (!this.digitsOnly) {
			// The right-hand icon appears from four characters on, the same length the enter keys
			// need before confirm is called.
			if (this.str1.length()>=4) {
				Globals.iconSprite.setFrame(2);
				Globals.iconSprite.setPosition(this.getWidth()-22, this.getHeight()-20);
				Globals.iconSprite.paint(g);
			}
			Globals.iconSprite.setFrame(3);
			Globals.iconSprite.setPosition(3, this.getHeight()-20);
			Globals.iconSprite.paint(g);

			Globals.drawText(Globals.promptText, g, this.getWidth()-15, this.getWidth()/2, this.getHeight()/2+20-4*Globals.lineSpacing-5, 1, true, true);
			Globals.drawText(this.str1, this.getWidth(), g, 10, this.getHeight()/2+20, Globals.digitsTyped);
		} else {
			// Once a code has been judged only the result message and one icon are drawn.
			if (this.phoneMode==1) {
				Globals.iconSprite.setFrame(2);
				Globals.iconSprite.setPosition(this.getWidth()-22, this.getHeight()-20);
				Globals.iconSprite.paint(g);
				Globals.drawText(Globals.stageOneText, g, this.getWidth()-15, this.getWidth()/2, this.getHeight()/2-Globals.lineSpacing, 1, true, true);
				return;
			} else if (this.phoneMode==2) {
				Globals.iconSprite.setFrame(3);
				Globals.iconSprite.setPosition(3, this.getHeight()-20);
				Globals.iconSprite.paint(g);
				Globals.drawText(Globals.stageTwoText, g, this.getWidth()-15, this.getWidth()/2, this.getHeight()/2-Globals.lineSpacing, 1, true, true);
				return;
			}
			// The right-hand icon appears only at exactly eight digits, matching the enter rule in
			// code mode.
			if (this.str1.length()==8) {
				Globals.iconSprite.setFrame(2);
				Globals.iconSprite.setPosition(this.getWidth()-22, this.getHeight()-20);
				Globals.iconSprite.paint(g);
			}
			Globals.iconSprite.setFrame(3);
			Globals.iconSprite.setPosition(3, this.getHeight()-20);
			Globals.iconSprite.paint(g);
			String fmtStr = this.str1;
			// Two spaces after the fourth digit push the rest into the second box, so "123456" is
			// drawn as "1234  56".
			if (fmtStr.length()==4) fmtStr = fmtStr.substring(0, 4)+"  ";
			else if (fmtStr.length()>4) fmtStr = fmtStr.substring(0, 4)+"  "+fmtStr.substring(4, fmtStr.length());
			Globals.drawText(Globals.promptPhone, g, this.getWidth()-15, this.getWidth()/2, this.getHeight()/2+20-3*Globals.lineSpacing-5, 1, true, true);

			// two input boxes of four digits each
			g.setColor(100, 0, 0);
			// Two 40 by 14 boxes, the left starting 42 pixels left of centre and the right 6
			// pixels right of it.
			g.fillRect(this.getWidth()/2-36-6, this.getHeight()/2+20-4, 40, 14);
			g.fillRect(this.getWidth()/2+6, this.getHeight()/2+20-4, 40, 14);
			// Lighter top and left edges with darker bottom and right edges give each box a
			// bevelled look.
			g.setColor(130, 30, 30);
			g.drawLine(this.getWidth()/2-36-6, this.getHeight()/2+20-4, this.getWidth()/2-36-6+40, this.getHeight()/2+20-4);
			g.drawLine(this.getWidth()/2-36-6, this.getHeight()/2+20-4, this.getWidth()/2-36-6, this.getHeight()/2+20-4+14);
			g.drawLine(this.getWidth()/2+6, this.getHeight()/2+20-4, this.getWidth()/2+6+40, this.getHeight()/2+20-4);
			g.drawLine(this.getWidth()/2+6, this.getHeight()/2+20-4, this.getWidth()/2+6, this.getHeight()/2+20-4+14);
			g.setColor(45, 0, 0);
			g.drawLine(this.getWidth()/2-36-6+40, this.getHeight()/2+20-4+14, this.getWidth()/2-36-6+40, this.getHeight()/2+20-4);
			g.drawLine(this.getWidth()/2-36-6+40, this.getHeight()/2+20-4+14, this.getWidth()/2-36-6, this.getHeight()/2+20-4+14);
			g.drawLine(this.getWidth()/2+6+40, this.getHeight()/2+20-4+14, this.getWidth()/2+6+40, this.getHeight()/2+20-4);
			g.drawLine(this.getWidth()/2+6+40, this.getHeight()/2+20-4+14, this.getWidth()/2+6, this.getHeight()/2+20-4+14);

			if (Globals.digitsTyped) Globals.drawText(fmtStr, this.getWidth(), g, this.getWidth()/2-38, this.getHeight()/2+20, (this.str1.length()<8));
			else Globals.drawText(fmtStr, this.getWidth(), g, this.getWidth()/2-38, this.getHeight()/2+20, false);
		}
	}

	private void confirm() {
		// In free mode confirm acts only when the parent is a GameScreen; an empty entry or a lone
		// "+" returns without sending.
		if (!this.digitsOnly) {
			if (this.parent instanceof GameScreen) {
				if (this.str1.length()>2) {
					new Request(6, 0L, this.str1);
				}
				Globals.display.setCurrent(this.parent);
			}
		} else {
			// While entering, an incomplete code leaves the screen only when the parent is a
			// GameScreen and otherwise does nothing.
			if (this.phoneMode==0) {
				if (this.str1.length()==8) {
					int n=Integer.parseInt(this.str1);
					boolean m=false;

					// A match is possible only when platformId is 3; elsewhere m stays false and
					// the code is rejected.
					if (Globals.platformId==3) {
						final String imei = DeviceInfo.getImei();

						// Only the decimal digits of the IMEI are kept; the derived value is saved
						// to slot 1 of the "temp" setting when it changes, and without an IMEI the
						// saved value is used instead.
						if (imei!=null) {
							String str="";
							for (this.digit=0; this.digit<imei.length(); ++this.digit)
								switch (imei.charAt(this.digit)) {
									case '0': case '1': case '2': case '3': case '4':
									case '5': case '6': case '7': case '8': case '9':
										str += imei.charAt(this.digit);
										break;
								}

							// last seven digits, offset and with a '6' inserted after the third digit
							String codeStr = String.valueOf(Integer.parseInt(str.substring(str.length()-7))+80000000);
							int code = Integer.parseInt(codeStr.substring(0, 3)+"6"+codeStr.substring(3, 8), 10);
							if (Globals.storedCode!=code) {
								Globals.saveSetting("temp", 1, code);
								Globals.storedCode = code;
							}

						} else Globals.storedCode = Globals.loadSetting("temp", 1, 0);

						if (Globals.storedCode>0) {
							String str = String.valueOf(Globals.storedCode);
							long key0 = Integer.parseInt(str.substring(1, 3)+str.substring(4), 10);

							str = String.valueOf(key0);
							if (str.length()<7) for (int i=0; i<=7-str.length(); ++i) str="0"+str;

							long key2 = Integer.parseInt(str.substring(0, 1)) + Integer.parseInt(str.substring(1, 2))
										+ Integer.parseInt(str.substring(2, 3)) + Integer.parseInt(str.substring(3, 4))
										+ Integer.parseInt(str.substring(4, 5)) + Integer.parseInt(str.substring(5, 6))
										+ Integer.parseInt(str.substring(6, 7));
							key2 = (key2*829+673)&0xFF;

							key0 = key0 ^ 0x42785bL ^ key2 ^ key2<<8 ^ key2<<16;

							key0 = (key0<<3<<3) + 7162;

							String pinFmt;
							if (String.valueOf(key0).length()>=8) pinFmt = String.valueOf(key0).substring(0, 8);
							else pinFmt = String.valueOf(key0).substring(0, String.valueOf(key0).length());
							// only digits 2 to 4 of the entered code are checked
							if (pinFmt.substring(1, 4).compareTo(this.str1.substring(1, 4))==0) m=true;
						}
					}

					// On success the entered number goes to slot 2 of "temp" and the game is
					// marked unlocked; either way the screen stays up so the result is shown.
					if (m) {
						this.phoneMode=1;
						Globals.saveSetting("temp", 2, n);
						Globals.unlocked = true;
					} else this.phoneMode=2;

					this.repaint();
					return;
				} else if (this.parent instanceof GameScreen) {
					Globals.display.setCurrent(this.parent);
				} else return;
			} else { // phoneMode>0
				// After a result is shown, confirming switches to the GameScreen, resets its state
				// and redraws it.
				if (this.parent instanceof GameScreen) {
					final GameScreen screen = (GameScreen)this.parent;
					Globals.display.setCurrent(screen);
					screen.resetState();
					screen.repaint();
				} else return;
			}
		}
	}

	/**
	 * Removes the last character and sets digit to the value of the new last character, so cycling
	 * continues from it: "123" becomes "12" with digit 2. digit becomes -1 when no digit is left
	 * before it. Callers check that the string is not empty.
	 */
	private void deleteLast() {
		if (this.str1.length()>1 && this.str1.charAt(this.str1.length()-2)!='+')
			this.digit = Integer.parseInt(this.str1.substring(this.str1.length()-2,this.str1.length()-1));
		else this.digit = -1;
		this.str1 = this.str1.substring(0, this.str1.length()-1);
	}

	protected final void keyPressed(final int keyCode) {
		// The first number-pad digit sets the shared flag, which turns off navigation-key cycling
		// for later keys.
		if (!Globals.digitsTyped && (keyCode==KEY_NUM0 || keyCode==KEY_NUM1 || keyCode==KEY_NUM2 || keyCode==KEY_NUM3 || keyCode==KEY_NUM4 ||
				keyCode==KEY_NUM5 || keyCode==KEY_NUM6 || keyCode==KEY_NUM7 || keyCode==KEY_NUM8 || keyCode==KEY_NUM9))
			Globals.digitsTyped = true;

		// After a code result only the select and enter keys respond, each leading to confirm.
		if (this.phoneMode!=0 && this.digitsOnly) {
			if (keyCode==Globals.keySelect || keyCode==Globals.keySelectAlt || keyCode==Globals.keySelectAlt2 || keyCode==Globals.keyEnter || keyCode==Globals.keyEnterAlt2 || keyCode==Globals.keyEnterAlt) this.confirm();
		} else {
			switch (keyCode) {
			// With an empty entry confirm sends nothing and, in either mode, returns only to a
			// GameScreen parent.
			case -11: // clears the entry and leaves
				this.str1 = "";
				this.confirm();
				return;
			case -8: // deletes the last character
				if (this.str1.length()>0) this.deleteLast();
				break;
			case KEY_STAR:
				// '+' is accepted only as the first character in free mode.
				if (!this.digitsOnly && this.str1.length()==0) this.str1 += "+";
				break;
			case KEY_NUM0:
				this.str1 += "0";
				break;
			case KEY_NUM1:
				this.str1 += "1";
				break;
			case KEY_NUM2:
				this.str1 += "2";
				break;
			case KEY_NUM3:
				this.str1 += "3";
				break;
			case KEY_NUM4:
				this.str1 += "4";
				break;
			case KEY_NUM5:
				this.str1 += "5";
				break;
			case KEY_NUM6:
				this.str1 += "6";
				break;
			case KEY_NUM7:
				this.str1 += "7";
				break;
			case KEY_NUM8:
				this.str1 += "8";
				break;
			case KEY_NUM9:
				this.str1 += "9";
				break;
			default:
				// without a number pad, the last digit is chosen with the navigation keys
				if (!Globals.digitsTyped) {
					// Replaces the last character with the next digit, wrapping from 9 to 0: "12"
					// with digit 2 becomes "13".
					if (keyCode==Globals.keyNextAlt || keyCode==Globals.keyNext) {
						if (this.str1.length()>0) this.str1 = this.str1.substring(0, this.str1.length()-1);

						if (this.digit>=this.maxDigit) this.digit=this.minDigit;
						else this.digit++;

						this.str1 += this.digit;
					} else if (keyCode==Globals.keyPrevAlt || keyCode==Globals.keyPrev) {
						if (this.str1.length()>0) this.str1 = this.str1.substring(0, this.str1.length()-1);

						// A first press with no digit starts at 0, and 0 wraps back to 9.
						if (this.digit<0) this.digit=this.minDigit;
						else if (this.digit<=this.minDigit) this.digit=this.maxDigit;
						else this.digit--;

						this.str1 += this.digit;
					} else if (keyCode==Globals.keyBackAlt || keyCode==Globals.keyBack) {
						if (this.str1.length()>0) this.deleteLast();
					} else if (keyCode==Globals.keyZeroAlt || keyCode==Globals.keyZero) {
						this.digit = 0;
						this.str1 += this.digit;
					}
				}

				// Select deletes the last character; only on an empty entry does it call confirm
				// and leave the method.
				if (keyCode==Globals.keySelect || keyCode==Globals.keySelectAlt || keyCode==Globals.keySelectAlt2) {
					if (this.str1.length()>0) {
						this.deleteLast();
						break;
					}
					if (this.str1.length()==0) {
						this.confirm();
						return;
					}
					break;
				}
				// Enter confirms with four or more characters in free mode or exactly eight in
				// code mode.
				if ((keyCode==Globals.keyEnter || keyCode==Globals.keyEnterAlt || keyCode==Globals.keyEnterAlt2 || keyCode==Globals.keyEnter3Alt || keyCode==Globals.keyEnter3)
						&& (!this.digitsOnly ? this.str1.length()>=4 : this.str1.length()==8))
					this.confirm();
				break;
			}
		}

		// Characters past eight in code mode or 42 in free mode are dropped, undoing the key just
		// added.
		if ((this.digitsOnly && this.str1.length()>8) || (!this.digitsOnly && this.str1.length()>42))
			this.str1 = this.str1.substring(0, this.str1.length()-1);

		this.repaint();
	}
}
