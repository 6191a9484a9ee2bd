/*
 * Drives a numeric entry screen with two modes: typing a phone number, which is sent on confirm,
 * or typing an 8- or 5-digit code, which is checked and then shown as accepted or rejected. onKey
 * edits the shared input string, either from digit keys or, before any digit key is used, by
 * cycling the last digit with direction keys. It calls submit when a confirm key fits the current
 * length. paint draws from input and step, where step moves from 0 (typing) to 1 (accepted) or 2
 * (rejected). A submit outside step 0 returns the game to state 3.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public class CodeEntry {

   /**
    * Text typed so far. Phone mode starts it with "+" and caps it at 42 characters. Login mode
    * caps it at 8 or 5 digits through the check at the end of onKey.
    */
   public String input;

   /**
    * True for code entry, false for phone-number entry; it picks the branch in paint, submit and
    * onKey.
    */
   private boolean isLogin;

   /**
    * 0 while typing, 1 after a code is accepted, 2 after it is rejected; it is only consulted in
    * login mode.
    */
   private int step;

   /**
    * In login mode, selects a 5-digit code checked against stored option data instead of an
    * 8-digit code checked against the device.
    */
   private boolean shortCode;

   /**
    * Digit currently shown at the end of input while cycling with direction keys, -1 when there is
    * none; submit also reuses it as a loop counter.
    */
   int digitIndex;

   /**
    * Highest digit reached when cycling; stepping past it wraps to 0, and stepping below 0 wraps
    * to it.
    */
   byte maxDigit;

   byte spare;

   /**
    * Leaves every field at its Java default, including a null input.
    */
   public CodeEntry() {
   }

   /**
    * Phone mode seeds input with "+" and login mode starts empty; the repaint shows the screen at
    * once through the shared canvas.
    */
   public CodeEntry(boolean isLogin, boolean shortCode) {
      this.input = "";
      this.isLogin = false;
      this.step = 0;
      this.shortCode = false;
      this.digitIndex = -1;
      this.maxDigit = 9;
      this.spare = 0;
      this.isLogin = isLogin;
      this.shortCode = shortCode;
      this.step = 0;
      System.gc();
      if(!isLogin) {
         this.input = "+";
      } else {
         this.input = "";
      }

      GameData.canvas.repaint();
   }

   /**
    * Delegates unchanged to AppContext.findLayerIndex.
    */
   public static int findLayerIndex(LayerManager manager, int id) {
      return AppContext.findLayerIndex(manager, id);
   }

   /**
    * Reads a bundled resource as two-byte characters through CharReader and returns the text
    * without its first character.
    */
   public static String readResource(String name) {
      String text = "";

      try {
         InputStream stream = GameData.midlet.getClass().getResourceAsStream(name);
         StringBuffer buffer = new StringBuffer();
         DataInputStream dataStream = new DataInputStream(stream);
         CharReader decoder = new CharReader(dataStream);
         // The character count is half the bytes reported available, so a 10-byte resource gives a
         // buffer of 5 characters.
         int length = dataStream.available() / 2;
         buffer.setLength(length);
         decoder.readChars(buffer, length);
         text = buffer.toString();
         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return text.substring(1);
   }

   /**
    * Draws the panel, a back icon (frame 3, bottom left) and, only when the input can be
    * submitted, a confirm icon (frame 2, bottom right). Phone mode then shows its prompt and the
    * typed number. Login mode shows a single result message for steps 1 and 2, and otherwise the
    * prompt with entry boxes.
    */
   public void paint(Graphics graphics) {
      GameData.drawPanel(graphics, 7 * GameData.rowHeight + 3, GameData.screenWidth, GameData.screenHeight, true, false, true);
      if(!this.isLogin) {
         // Four characters, counting the leading "+", is the same threshold onKey uses before back
         // or clear keys submit a phone number.
         if(this.input.length() >= 4) {
            GameData.sprite.setFrame(2);
            GameData.sprite.setPosition(GameData.screenWidth - 22, GameData.screenHeight - 20);
            GameData.sprite.paint(graphics);
         }

         GameData.sprite.setFrame(3);
         GameData.sprite.setPosition(3, GameData.screenHeight - 20);
         GameData.sprite.paint(graphics);
         GameData.drawText(GameData.phonePrompt, graphics, GameData.screenWidth - 15, GameData.screenWidth / 2, GameData.screenHeight / 2 + 20 - 4 * GameData.lineGap - 5, 1, true, true);
         GameData.drawText(this.input, GameData.screenWidth, graphics, 10, GameData.screenHeight / 2 + 20, GameData.digitsEntered);
      } else {
         // Result screens draw one icon and a message, then return before any entry boxes are
         // drawn.
         if(this.step == 1) {
            GameData.sprite.setFrame(2);
            GameData.sprite.setPosition(GameData.screenWidth - 22, GameData.screenHeight - 20);
            GameData.sprite.paint(graphics);
            GameData.drawText(GameData.keyAcceptedText, graphics, GameData.screenWidth - 15, GameData.screenWidth / 2, GameData.screenHeight / 2 - GameData.lineGap, 1, true, true);
            return;
         }

         if(this.step == 2) {
            GameData.sprite.setFrame(3);
            GameData.sprite.setPosition(3, GameData.screenHeight - 20);
            GameData.sprite.paint(graphics);
            GameData.drawText(GameData.keyRejectedText, graphics, GameData.screenWidth - 15, GameData.screenWidth / 2, GameData.screenHeight / 2 - GameData.lineGap, 1, true, true);
            return;
         }

         // && binds tighter than ||, so this reads as 8 digits for long codes or 5 for short
         // codes, the lengths submit requires.
         if(this.input.length() == 8 && !this.shortCode || this.input.length() == 5 && this.shortCode) {
            GameData.sprite.setFrame(2);
            GameData.sprite.setPosition(GameData.screenWidth - 22, GameData.screenHeight - 20);
            GameData.sprite.paint(graphics);
         }

         GameData.sprite.setFrame(3);
         GameData.sprite.setPosition(3, GameData.screenHeight - 20);
         GameData.sprite.paint(graphics);
         String text = this.input;
         // Long codes are shown as two groups of four: "12345678" becomes "1234  5678", and
         // exactly "1234" gets the two spaces appended.
         if(!this.shortCode) {
            if(text.length() == 4) {
               text = text.substring(0, 4) + "  ";
            } else if(text.length() > 4) {
               text = text.substring(0, 4) + "  " + text.substring(4, text.length());
            }

            GameData.drawText(GameData.keyPrompt, graphics, GameData.screenWidth - 15, GameData.screenWidth / 2, GameData.screenHeight / 2 + 20 - 3 * GameData.lineGap - 5, 1, true, true);
            // Two 40x14 boxes sit on either side of the centre; the fill is dark red, the top and
            // left edges lighter and the bottom and right edges darker.
            graphics.setColor(100, 0, 0);
            graphics.fillRect(GameData.screenWidth / 2 - 36 - 6, GameData.screenHeight / 2 + 20 - 4, 40, 14);
            graphics.fillRect(GameData.screenWidth / 2 + 6, GameData.screenHeight / 2 + 20 - 4, 40, 14);
            graphics.setColor(130, 30, 30);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 - 36 - 6 + 40, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 - 36 - 6, GameData.screenHeight / 2 + 20 - 4 + 14);
            graphics.drawLine(GameData.screenWidth / 2 + 6, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 + 6 + 40, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 + 6, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 + 6, GameData.screenHeight / 2 + 20 - 4 + 14);
            graphics.setColor(45, 0, 0);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 40, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 - 36 - 6 + 40, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 40, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 - 36 - 6, GameData.screenHeight / 2 + 20 - 4 + 14);
            graphics.drawLine(GameData.screenWidth / 2 + 6 + 40, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 + 6 + 40, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 + 6 + 40, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 + 6, GameData.screenHeight / 2 + 20 - 4 + 14);
            // The last argument is true only after a digit key has been used and while the long
            // code is not yet full.
            if(GameData.digitsEntered) {
               GameData.drawText(text, GameData.screenWidth, graphics, GameData.screenWidth / 2 - 38, GameData.screenHeight / 2 + 20, this.input.length() < 8);
            } else {
               GameData.drawText(text, GameData.screenWidth, graphics, GameData.screenWidth / 2 - 38, GameData.screenHeight / 2 + 20, false);
            }
         } else {
            // Short codes use one 46-pixel box, moved 19 pixels right of where the long code's
            // left box starts.
            GameData.drawText(GameData.shortCodePrompt, graphics, GameData.screenWidth - 15, GameData.screenWidth / 2, GameData.screenHeight / 2 + 20 - 3 * GameData.lineGap - 5, 1, true, true);
            graphics.setColor(100, 0, 0);
            graphics.fillRect(GameData.screenWidth / 2 - 36 - 6 + 19, GameData.screenHeight / 2 + 20 - 4, 46, 14);
            graphics.setColor(130, 30, 30);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 19, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 - 36 - 6 + 46 + 19, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 19, GameData.screenHeight / 2 + 20 - 4, GameData.screenWidth / 2 - 36 - 6 + 19, GameData.screenHeight / 2 + 20 - 4 + 14);
            graphics.setColor(45, 0, 0);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 46 + 19, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 - 36 - 6 + 46 + 19, GameData.screenHeight / 2 + 20 - 4);
            graphics.drawLine(GameData.screenWidth / 2 - 36 - 6 + 46 + 19, GameData.screenHeight / 2 + 20 - 4 + 14, GameData.screenWidth / 2 - 36 - 6 + 19, GameData.screenHeight / 2 + 20 - 4 + 14);
            if(GameData.digitsEntered) {
               GameData.drawText(text, GameData.screenWidth, graphics, GameData.screenWidth / 2 - 38 + 19, GameData.screenHeight / 2 + 20, this.input.length() < 5);
            } else {
               GameData.drawText(text, GameData.screenWidth, graphics, GameData.screenWidth / 2 - 38 + 19, GameData.screenHeight / 2 + 20, false);
            }
         }
      }
   }

   /**
    * Phone mode constructs a Message from the input when it is longer than two characters, then
    * always moves to game state 3. Login mode validates at step 0. At steps 1 and 2 it moves to
    * state 3 and shows the touch controls.
    */
   private void submit() {
      if(!this.isLogin) {
         if(this.input.length() > 2) {
            new Message(6, 0L, this.input);
         }

         GameData.gameState = 3;
      } else {
         boolean accepted = false;
         if(this.step == 0) {
            // A code of the wrong length leaves the screen without changing step, so no rejected
            // message is shown.
            if(!this.shortCode && this.input.length() != 8 || this.shortCode && this.input.length() != 5) {
               GameData.gameState = 3;
               return;
            }

            // In login mode input only ever holds digits, and eight of them fit an int.
            int code = Integer.parseInt(this.input);
            if(this.shortCode) {
               // The short code is accepted when its base-30 text appears anywhere in the "temp"
               // option 3 string; for example 12345 is "dlf" in base 30. An empty stored string
               // rejects every short code.
               if(!(GameData.tempData = GameData.loadOptionObject("temp", 3, "")).equals("")) {
                  String encoded = Integer.toString(code, 30);
                  if(GameData.tempData.indexOf(encoded) != -1) {
                     accepted = true;
                     GameData.storeTemp(encoded);
                     GameData.display.setCurrent(new Alert(null, Localization.codeAcceptedText, null, AlertType.CONFIRMATION), GameData.canvas);
                  }
               }
            } else if(GameData.platform == 3) {
               String deviceId;
               // With a device id, its decimal digits are kept and the last seven are taken and
               // added to 80000000. A "6" is then inserted after the third character. For example
               // 1234567 gives 81234567 and then 812634567, which is saved as "temp" option 1 when
               // it differs from savedCode. Without an id the saved value is loaded, defaulting to
               // 0.
               if((deviceId = DeviceInfo.getImei()) != null) {
                  String digits = "";

                  // After this loop digitIndex equals the id length, so any cycling state is lost.
                  for(this.digitIndex = 0; this.digitIndex < deviceId.length(); ++this.digitIndex) {
                     switch(deviceId.charAt(this.digitIndex)) {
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
                        digits = digits + deviceId.charAt(this.digitIndex);
                     }
                  }

                  // the stored code is built from the last seven digits of the device id
                  String shifted = String.valueOf(Integer.parseInt(digits.substring(digits.length() - 7)) + 80000000);
                  int deviceCode;
                  if((deviceCode = Integer.parseInt(shifted.substring(0, 3) + "6" + shifted.substring(3, 8), 10)) != GameData.savedCode) {
                     GameData.saveIntOption("temp", 1, deviceCode);
                     GameData.savedCode = deviceCode;
                  }
               } else {
                  GameData.savedCode = GameData.loadIntOption("temp", 1, 0);
               }

               // The first and fourth characters of the stored number are dropped, so 812634567
               // gives 1234567. Parsing strips leading zeros, and padding adds them back; for
               // example six digits gets one zero.
               if(GameData.savedCode > 0) {
                  String stored = String.valueOf(GameData.savedCode);
                  String number = stored.substring(1, 3) + stored.substring(4);
                  long value;
                  number = String.valueOf(value = (long)Integer.parseInt(number, 10));
                  if(number.length() < 7) {
                     for(int pad = 0; pad <= 7 - number.length(); ++pad) {
                        number = "0" + number;
                     }
                  }

                  // the expected code mixes the number with a checksum of its digits
                  long checksum = (long)Integer.parseInt(number.substring(0, 1)) + (long)Integer.parseInt(number.substring(1, 2)) + (long)Integer.parseInt(number.substring(2, 3)) + (long)Integer.parseInt(number.substring(3, 4)) + (long)Integer.parseInt(number.substring(4, 5)) + (long)Integer.parseInt(number.substring(5, 6)) + (long)Integer.parseInt(number.substring(6, 7));
                  // For 1234567 the digit sum is 28, and 28 * 829 + 673 = 23885; the low byte used
                  // as the mask is 77.
                  checksum = checksum * 829L + 673L;
                  long mask = 255L & checksum;
                  // The value is XORed with a constant and with the mask at three byte positions,
                  // multiplied by 64 through the two shifts, and offset by 7162. The first eight
                  // decimal digits of the result form the expected code.
                  value = (((((value ^ 0x42785bL) ^ mask) ^ mask << 8) ^ mask << 16) << 3 << 3) + 7162L;
                  String expected;
                  if(String.valueOf(value).length() >= 8) {
                     expected = String.valueOf(value).substring(0, 8);
                  } else {
                     expected = String.valueOf(value).substring(0, String.valueOf(value).length());
                  }

                  // Only characters 1 to 3 of the expected and typed codes are compared; the other
                  // five typed digits do not affect acceptance.
                  if(expected.substring(1, 4).compareTo(this.input.substring(1, 4)) == 0) {
                     accepted = true;
                  }
               }
            }

            // An accepted short code sets step 1 and calls submit again, which takes the
            // step-other-than-0 branch and leaves for state 3 at once. An accepted long code is
            // saved as "temp" option 2 and stays on the accepted screen until a confirm key is
            // pressed.
            if(accepted) {
               if(this.shortCode) {
                  this.step = 1;
                  this.submit();
                  return;
               }

               this.step = 1;
               GameData.saveIntOption("temp", 2, code);
               GameData.codeAccepted = true;
               GameData.clock.updateView(false);
            } else {
               this.step = 2;
            }

            GameData.canvas.repaint();
         } else {
            GameData.gameState = 3;
            GameData.canvas.showTouchControls();
            GameData.canvas.repaint();
         }
      }
   }

   /**
    * Any digit key code (48 to 57) sets digitsEntered, and nothing here clears it, which turns off
    * direction-key cycling. While typing, keys edit input. On result screens only start and back
    * keys act. The length cap and repaint run after every key.
    */
   protected void onKey(int key) {
      if(!GameData.digitsEntered && (key == 48 || key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57)) {
         GameData.digitsEntered = true;
      }

      if(this.step == 0 || !this.isLogin) {
         switch(key) {
         // Clears the input and submits. In phone mode nothing is sent; in login mode the length
         // check fails. Either way the screen leaves for state 3.
         case -11:
            this.input = "";
            this.submit();
            return;
         // Before the last character is removed, digitIndex takes the digit that will become last,
         // so cycling continues from it. For example "+12" gives digitIndex 1 and input "+1". It
         // becomes -1 when that character is "+" or nothing remains.
         case -8:
            if(this.input.length() > 0) {
               if(this.input.length() > 1 && this.input.charAt(this.input.length() - 2) != '+') {
                  this.digitIndex = Integer.parseInt(this.input.substring(this.input.length() - 2, this.input.length() - 1));
               } else {
                  this.digitIndex = -1;
               }

               this.input = this.input.substring(0, this.input.length() - 1);
            }
            break;
         case 42:
            // "+" is only added to an empty phone number, never in login mode.
            if(!this.isLogin && this.input.length() == 0) {
               this.input = this.input + "+";
            }
            break;
         case 48:
            this.input = this.input + "0";
            break;
         case 49:
            this.input = this.input + "1";
            break;
         case 50:
            this.input = this.input + "2";
            break;
         case 51:
            this.input = this.input + "3";
            break;
         case 52:
            this.input = this.input + "4";
            break;
         case 53:
            this.input = this.input + "5";
            break;
         case 54:
            this.input = this.input + "6";
            break;
         case 55:
            this.input = this.input + "7";
            break;
         case 56:
            this.input = this.input + "8";
            break;
         case 57:
            this.input = this.input + "9";
            break;
         default:
            // without a numeric keypad the last digit is cycled with the direction keys
            if(!GameData.digitsEntered) {
               // Keys keyPrev/keyPrevAlt replace the last character with the next digit up, with 9
               // wrapping to 0. Keys keyNext/keyNextAlt step down, with -1 going to 0 and 0
               // wrapping to maxDigit.
               if(key != GameData.keyPrev && key != GameData.keyPrevAlt) {
                  if(key != GameData.keyNext && key != GameData.keyNextAlt) {
                     if(key == GameData.keyDelete || key == GameData.keyDeleteAlt) {
                        if(this.input.length() > 0) {
                           if(this.input.length() > 1 && this.input.charAt(this.input.length() - 2) != '+') {
                              this.digitIndex = Integer.parseInt(this.input.substring(this.input.length() - 2, this.input.length() - 1));
                           } else {
                              this.digitIndex = -1;
                           }

                           this.input = this.input.substring(0, this.input.length() - 1);
                        }
                     } else if(key == GameData.keyZero || key == GameData.keyZeroAlt) {
                        this.digitIndex = 0;
                        this.input = this.input + this.digitIndex;
                     }
                  } else {
                     if(this.input.length() > 0) {
                        this.input = this.input.substring(0, this.input.length() - 1);
                     }

                     if(this.digitIndex < 0) {
                        this.digitIndex = 0;
                     } else if(this.digitIndex <= 0) {
                        this.digitIndex = this.maxDigit;
                     } else {
                        --this.digitIndex;
                     }

                     this.input = this.input + this.digitIndex;
                  }
               } else {
                  if(this.input.length() > 0) {
                     this.input = this.input.substring(0, this.input.length() - 1);
                  }

                  if(this.digitIndex >= this.maxDigit) {
                     this.digitIndex = 0;
                  } else {
                     ++this.digitIndex;
                  }

                  this.input = this.input + this.digitIndex;
               }
            }

            // Start keys delete the last character when there is input and submit when input is
            // empty; this runs even after digit keys have been used.
            if(key == GameData.keyStart || key == GameData.keyStartAlt || key == GameData.keyStartAlt2) {
               if(this.input.length() > 0) {
                  if(this.input.length() > 1 && this.input.charAt(this.input.length() - 2) != '+') {
                     this.digitIndex = Integer.parseInt(this.input.substring(this.input.length() - 2, this.input.length() - 1));
                  } else {
                     this.digitIndex = -1;
                  }

                  this.input = this.input.substring(0, this.input.length() - 1);
               } else if(this.input.length() == 0) {
                  this.submit();
                  return;
               }
            } else if(key == GameData.keyBack || key == GameData.keyBackAlt || key == GameData.keyBackAlt2 || key == GameData.keyClear || key == GameData.keyClearAlt) {
               if(this.isLogin) {
                  if(!this.shortCode && this.input.length() == 8 || this.shortCode && this.input.length() == 5) {
                     this.submit();
                  }
               } else if(this.input.length() >= 4) {
                  this.submit();
               }
            }
            break;
         }
      } else {
         // On the accepted or rejected screen, start and back keys call submit, which returns to
         // state 3.
         if(key == GameData.keyStart || key == GameData.keyStartAlt || key == GameData.keyStartAlt2 || key == GameData.keyBack || key == GameData.keyBackAlt || key == GameData.keyBackAlt2) {
            this.submit();
         }
      }

      // Drops a character that overflowed its mode's limit; for example a ninth digit typed into a
      // long code is discarded.
      if(this.isLogin && !this.shortCode && this.input.length() > 8 || this.isLogin && this.shortCode && this.input.length() > 5 || !this.isLogin && this.input.length() > 42) {
         this.input = this.input.substring(0, this.input.length() - 1);
      }

      GameData.canvas.repaint();
   }
}
