/*
 * Tile-sized switch sprite with two frames, where frame 0 means toggled. create builds one, sets
 * its state and adds it to GameData.itemList. findPlayer reports the first hero overlapping it.
 * The public counters start at zero and are only set from outside.
 */
import javax.microedition.lcdui.Image;

public final class Trigger
  extends Actor
{
  public int counter;
  public boolean toggled;
  public int count;
  public int delay;
  public int max;
  public int ticks;
  public boolean enabled;
  public boolean triggered;
  
  public Trigger(Image image, int x, int y, int offsetX, int offsetY, int width, int height, int frame)
  {
    super(image, x, y, 0, 0, true, 20, 20, 0);
    setFrame(frame);
    this.counter = 0;
    this.count = 0;
    this.delay = 0;
    this.max = 0;
    this.ticks = 0;
    this.enabled = true;
    this.triggered = false;
    // Toggled follows the starting frame, so frame 0 means toggled here and in setToggled.
    this.toggled = (frame == 0);
  }
  
  public final Player2 findPlayer()
  {
    for (int i = 0; i < GameData.heroes.size(); i++)
    {
      Player2 player = (Player2)GameData.heroes.elementAt(i);
      // A hero counts unless it is the clock's player while the clock is hidden.
      if ((collidesWith(player, false)) && ((player != GameData.clock.player) || (!GameData.clock.hidden))) {
        return player;
      }
    }
    return null;
  }
  
  public final void setToggled(boolean toggled)
  {
    this.toggled = toggled;
    if (toggled) {
      setFrame(0);
    } else {
      setFrame(1);
    }
  }
  
  public static Trigger create(int x, int y, boolean toggled)
  {
    Trigger trigger = new Trigger(GameData.triggerImage, x, y, 0, 0, 20, 20, 0);
    // The constructor always starts at frame 0, so this call sets the requested state.
    trigger.setToggled(toggled);
    // Registered in GameData.itemList, which Creature.spawnRandom checks so creatures avoid this tile.
    GameData.itemList.addElement(trigger);
    return trigger;
  }
}
