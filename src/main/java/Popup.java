/*
 * Short-lived blast particles that are positioned in hundredths of a pixel. spawn builds one by
 * type and adds it to GameData.particles and the layer for index 12. maybeEmit throttles and rolls
 * type-1 spawns. update plays frames backward to endFrame while life counts down, then steps
 * forward after expiry until frame 0 and removes itself. moveTo removes it once it leaves the map.
 */
import javax.microedition.lcdui.Image;

public final class Popup
  extends Particle
{
  private int life = 100;
  private boolean expired = false;
  private boolean reversing = false;
  private int endFrame = 0;
  
  private Popup(Image image, int x, int y, int frameWidth, int frameHeight, int endFrame, int startFrame, int type)
  {
    super(image, frameWidth, frameHeight);
    setFrame(startFrame);
    // Positions are stored times 100, e.g. pixel 12 becomes 1200.
    setFixedX(x * 100);
    setFixedY(y * 100);
    updatePosition();
    this.kind = type;
    this.expired = false;
    // Type 1 and 3 run back from 16 to 9; type 2 runs back from 27 to 28 minus a random 4 to 7.
    this.reversing = (endFrame != startFrame);
    this.endFrame = endFrame;
    this.size = 0;
    setVisible(true);
    switch (type)
    {
    case 1: 
      this.life = 30;
      break;
    case 2: 
      this.life = (300 + GameData.random(0, 50));
      break;
    case 3: 
      this.life = 55;
      break;
    default: 
      this.life = 30;
    }
  }
  
  public static void maybeEmit(int x, int y, int value, int max, long startTime, int grace)
  {
    // No emission below detail 5, with effects off, or on ticks that are not multiples of 6.
    if ((GameData.detailLevel < 5) || (Clock.ticks % 6L != 0L) || (GameData.clock.effectsOff)) {
      return;
    }
    // the chance fades once the grace period is over
    long fade = 0L;
    if (Clock.ticks - startTime > grace) {
      // Each 100 ticks past the grace period lowers the chance by one, e.g. 350 ticks over gives
      // 3.
      fade = (Clock.ticks - startTime - grace) / 100L;
    }
    max++;
    int chance = 0;
    // Compared against max + 1: up to a quarter gives 5, a third 4, a half 3, more gives 0. With
    // max 99, value 20 gives 5 and 30 gives 4.
    if (value <= max / 2)
    {
      chance = 3;
      if (value <= max / 4) {
        chance = 5;
      } else if (value <= max / 3) {
        chance = 4;
      }
    }
    int remaining;
    // A result of 2 or less never emits; otherwise it spawns when random(0, 5) falls below it.
    if ((remaining = (int)(chance - fade)) <= 2) {
      return;
    }
    if (GameData.random(0, 5) < remaining) {
      spawn(x + 4, y + 4, 1);
    }
  }
  
  public static void spawn(int x, int y, int type)
  {
    if (GameData.detailLevel < 5) {
      return;
    }
    Popup popup = null;
    switch (type)
    {
    case 1: 
    case 3: 
      popup = new Popup(GameData.smallBlast, x, y, 15, 15, 9, 16, type);
      break;
    case 2: 
      // Big blasts are refused above 25 particles below detail 6, and above 75 at any detail.
      if (((GameData.particles.size() > 25) && (GameData.detailLevel < 6)) || (GameData.particles.size() > 75)) {
        return;
      }
      int endFrame = 28 - GameData.random(4, 7);
      popup = new Popup(GameData.bigBlast, x, y, 35, 35, endFrame, 27, type);
    }
    if (GameData.particles != null)
    {
      GameData.particles.addElement(popup);
      GameData.layerManager.insert(popup, AppContext.findLayerIndex(GameData.layerManager, 12));
    }
  }
  
  public final void update()
  {
    // Once life reaches 0 it stays there, and expired stays true.
    if (this.life == 0) {
      this.expired = true;
    } else {
      this.life -= 1;
    }
    if (this.reversing)
    {
      prevFrame();
      if (getFrame() == this.endFrame) {
        this.reversing = false;
      }
    }
    if ((this.expired) && (Clock.ticks % 2L == 0L))
    {
      // After expiry the frame advances every even tick until getFrame returns 0.
      nextFrame();
      if (getFrame() == 0) {
        destroy();
      }
    }
  }
  
  public final void moveTo(int fixedX, int fixedY)
  {
    super.moveTo(fixedX, fixedY);
    int x = fixedX / 100;
    int y = fixedY / 100;
    // Bounds are in pixels, the map being mapCols * 20 wide and mapRows * 20 high.
    if ((x < -getWidth()) || (x > GameData.mapCols * 20) || (y < -getHeight()) || (y > GameData.mapRows * 20)) {
      destroy();
    }
  }
  
  private void destroy()
  {
    GameData.layerManager.remove(this);
    GameData.particles.removeElement(this);
  }
}
