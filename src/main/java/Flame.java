/*
 * Places a short-lived flame sprite on the 20-pixel tile under a player and tracks every live
 * flame in the shared static list. create snaps the player's position to the grid, and the
 * constructor picks a start frame from the kind and adds the flame to the list. register puts it
 * into the layer manager. Each update call lowers the lifetime and steps the animation at fixed
 * counts. At zero the flame hides itself and unregister drops it from both the list and the layer
 * manager.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Flame
  extends Actor
{
  private Player2 owner;
  private int lifetime;
  public static Vector flames;
  private int frame = 0;
  private int baseFrame = 0;
  private int kind = 0;
  
  private Flame(Image image, int x, int y, int kind, Player2 owner)
  {
    super(image, x, y, 0, 0, true, 20, 20, 6);
    this.owner = owner;
    this.kind = kind;
    // Each kind owns a block of frames: kinds 0 and 1 have four (0-3, 4-7), and kinds 2 to 5 have
    // three (8-10, 11-13, 14-16, 17-19); baseFrame keeps the block start for the cap in update.
    switch (kind)
    {
    case 0: 
      this.frame = 0;
      break;
    case 1: 
      this.frame = 4;
      break;
    case 2: 
      this.frame = 8;
      break;
    case 3: 
      this.frame = 11;
      break;
    case 4: 
      this.frame = 14;
      break;
    case 5: 
      this.frame = 17;
    }
    this.baseFrame = this.frame;
    setFrame(this.frame);
    setVisible(true);
    if (flames == null) {
      flames = new Vector();
    }
    flames.addElement(this);
    // Both starting values lie above every step point in update (75, 50, 35, 25), so each step
    // still happens at either detail level.
    this.lifetime = (GameData.detailLevel >= 4 ? 150 : 80);
  }
  
  public final Actor getOwner()
  {
    return this.owner;
  }
  
  public static Flame create(Player2 player, int kind)
  {
    // Integer division snaps to the tile corner, e.g. x 47 gives tile 2 and pixel 40.
    int tileX = player.x / 20;
    int tileY = player.y / 20;
    return new Flame(GameData.flameImage, tileX * 20, tileY * 20, kind, player);
  }
  
  protected final synchronized void register()
  {
    try
    {
      // The flame goes at the index that AppContext.findLayerIndex returns for layer 3; an
      // out-of-range index is only printed, so the flame is not drawn.
      GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 3));
      return;
    }
    catch (IndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
  }
  
  public final synchronized void unregister()
  {
    // Must remove from both places, otherwise a dead flame stays in flames or keeps being drawn.
    flames.removeElement(this);
    GameData.layerManager.remove(this);
  }
  
  public final void update()
  {
    this.lifetime -= 1;
    if (this.lifetime <= 0)
    {
      this.lifetime = 0;
      setVisible(false);
      unregister();
      return;
    }
    // Kinds 0 and 1 step at lifetime 75, 50 and 25, three steps that reach the block end (3 or 7),
    // and the clamp holds them there.
    if (((this.kind == 0) || (this.kind == 1)) && ((this.lifetime == 75) || (this.lifetime == 50) || (this.lifetime == 25)))
    {
      this.frame += 1;
      switch (this.kind)
      {
      case 1: 
        if (this.frame >= 7) {
          this.frame = 7;
        }
        break;
      case 0: 
        if (this.frame >= 3) {
          this.frame = 3;
        }
        break;
      }
      setFrame(this.frame);
    }
    else if ((this.kind >= 2) && ((this.lifetime == 75) || (this.lifetime == 35)))
    {
      // Other kinds step at 75 and 35, capped two past their base, e.g. kind 2 goes 8, 9, 10.
      this.frame += 1;
      if (this.frame - this.baseFrame > 2) {
        this.frame = (this.baseFrame + 2);
      }
      setFrame(this.frame);
    }
  }
}
