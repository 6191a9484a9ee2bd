/*
 * Tile-sized creature sprites that the world spawns at random or places directly, each with an
 * optional light. spawnRandom rolls a kind, then tries free tiles. It skips any tile held by
 * triggers, map objects or occupants. Kinds 0 to 5 loop over three animation frames; kinds 6 and
 * above stay on one random frame with a small position jitter. attachTo turns a monster into a
 * timed effect kept in a player's effects list, and update counts that timer down. removeFromScene
 * disposes the light and hands fresh lights to nearby unlit monsters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Monster
  extends GameSprite
{
  public int kind;
  private int interval;
  private int tick;
  private int frame;
  private boolean attached = false;
  public int attachTimer = -1;
  private Player owner;
  private Light light = null;
  
  public final void addToScene()
  {
    // Registering in World.monsters matters because removeFromScene scans that list for
    // neighbours.
    World.layers.insert(this, GameView.layerIndex(World.layers, 4));
    World.monsters.addElement(this);
  }
  
  public final void removeFromScene()
  {
    super.removeFromScene();
    this.removed = true;
    if (this.light != null)
    {
      this.light.dispose();
      Vector monsters;
      if ((monsters = World.monsters) != null)
      {
        // The centre is taken 10 pixels up-left so it compares with posX/posY, which are tile
        // corners; e.g. a light at 0,0 sized 40x40 gives centre 10,10 and reach 10, so corners
        // strictly between 0 and 20 count.
        int centerX = this.light.getX() - 10 + (this.light.getWidth() >> 1);
        int centerY = this.light.getY() - 10 + (this.light.getHeight() >> 1);
        int reach = this.light.getHeight() >> 2;
        int count = 0;
        Monster[] nearby = new Monster[8];
        for (int i = 0; i < monsters.size(); i++)
        {
          int x = ((Monster)monsters.elementAt(i)).posX;
          int y = ((Monster)monsters.elementAt(i)).posY;
          if (monsters.elementAt(i) != this)
          {
            if ((x > centerX - reach) && (x < centerX + reach) && (y > centerY - reach) && (y < centerY + reach))
            {
              nearby[count] = ((Monster)monsters.elementAt(i));
              count++;
            }
          }
        }
        // nearby monsters without a light of their own get one
        int index = 0;
        // Walks the first count slots in order, clearing each one as it goes.
        while (count > 0)
        {
          Monster other;
          // The new light sits at the neighbour's tile centre, +10 on each axis.
          if (((other = nearby[index]) != null) && (other.light == null) && (World.needsLight(other.posX / 20, other.posY / 20, this.light, 2, 3, 4)))
          {
            other.light = Light.create(other.posX + 10, other.posY + 10, 4, 0);
          }
          nearby[index] = null;
          count--;
          index++;
        }
      }
      this.light = null;
    }
  }
  
  private Monster(Image image, int x, int y, int offsetX, int offsetY, int width, int height, int frameCount, int kind, int interval)
  {
    // Only kinds 6 and above get a random shift on each axis; lower kinds sit exactly on the tile.
    super(image, x, y, 0 + (kind >= 6 ? World.random(0, 4) - 1 : 0), 0 + (kind >= 6 ? World.random(0, 4) - 1 : 0), true, 20, 20, 19);
    this.kind = kind;
    if (kind <= 5) {
      // Kinds 0 to 5 start at the first of their three frames, e.g. kind 4 starts at 12; update
      // then cycles 12, 13, 14, 12.
      this.frame = (kind * 3);
    } else {
      this.frame = World.random(18, 20);
    }
    setFrame(this.frame);
    this.blocking = true;
    this.interval = interval;
    this.tick = 0;
    // A 2x2 box in the middle of the 20x20 tile, so only a near-central overlap counts as a hit.
    defineCollisionRectangle(9, 9, 2, 2);
  }
  
  public final void attachTo(Player player, int time)
  {
    // With no active effect this monster becomes the player's effect, and update later undoes the
    // flags.
    if (!player.effectActive)
    {
      player.effectCount += 1;
      player.effectState = 5;
      this.owner = player;
      this.attached = true;
      this.attachTimer = time;
      player.effects.addElement(this);
      player.effectActive = true;
      return;
    }
    // already affected: restart the timer of the running effect
    int found = -1;
    // Resets the first kind-0 effect's timer to 1125 + levels[0] * 375 + 24, e.g. level 2 gives
    // 1899.
    for (int i = 0; i < player.effects.size(); i++) {
      if (((Monster)player.effects.elementAt(i)).kind == 0)
      {
        found = i;
        break;
      }
    }
    if (found != -1) {
      ((Monster)player.effects.elementAt(found)).attachTimer = (1125 + player.levels[0] * 25 * 15 + 25 - 1);
    }
  }
  
  public final void update()
  {
    // Static kinds never animate or count down.
    if (this.kind >= 6) {
      return;
    }
    this.tick += 1;
    if (this.attached)
    {
      // While owner.status is negative, the timer drops only on frames where frameCount % 3 is not
      // 0, two of every three frames.
      if ((this.owner.status >= 0) || (Engine.frameCount % 3L != 0L)) {
        this.attachTimer -= 1;
      }
      if (this.attachTimer <= 0)
      {
        Player player = this.owner;
        this.attached = false;
        // Only kind 0 clears the player's effect flags; every attached kind leaves the effects
        // list.
        switch (this.kind)
        {
        case 0: 
          if (player.effectActive)
          {
            player.effectCount -= 1;
            player.effectState = 0;
            player.effectActive = false;
          }
          break;
        }
        player.effects.removeElement(this);
        return;
      }
    }
    else
    {
      // interval is 3 to 6 ticks per frame, picked at construction.
      if (this.tick >= this.interval)
      {
        if (this.frame % 3 == 2) {
          this.frame -= 2;
        } else {
          this.frame += 1;
        }
        setFrame(this.frame);
        this.tick = 0;
      }
      return;
    }
  }
  
  public final void onHit(int x, int y, Blast blast)
  {
    if (!blast.done) {
      blast.finish();
    }
    Explosion.spawn(x, y, 2, 0, null);
    removeFromScene();
  }
  
  public static Monster spawnRandom()
  {
    int kind = 0;
    // Up to 250 gives kind 0; up to 450 kind 2, or 0 while bonusCount > 0; up to 650 kind 3; up to
    // 750 kind 5; up to 850 kind 4; then kind 1 until 1000 - emptyChance, and nothing above. E.g.
    // rank 3 gives emptyChance 45, so 851 to 955 is kind 1.
    int roll = World.random(0, 1001);
    int emptyChance = 100;
    if (World.session.localPlayer != null) {
      emptyChance = World.session.localPlayer.rank < 7 ? World.session.localPlayer.rank * 15 : 110;
    }
    if (roll <= 250) {
      kind = 0;
    } else if (roll <= 450) {
      kind = World.bonusCount > 0 ? 0 : 2;
    } else if (roll <= 650) {
      kind = 3;
    } else if (roll <= 750) {
      kind = 5;
    } else if (roll <= 850) {
      kind = 4;
    } else if (roll <= 1000 - emptyChance) {
      kind = 1;
    } else {
      return null;
    }
    World.session.pickRandomTile();
    // The loop body runs for attempts 0 to 10, so up to eleven tiles are tried before giving up.
    byte attempts = 0;
    do
    {
      // only spawn on a tile that nothing else occupies
      boolean occupied = false;
      for (int i = 0; i < World.triggerSlots.length; i++) {
        if ((World.triggerSlots[i] != null) && (World.triggerSlots[i].posX == World.session.tileX * 20) && (World.triggerSlots[i].posY == World.session.tileY * 20))
        {
          occupied = true;
          break;
        }
      }
      if (!occupied) {
        for (int i = 0; i < World.mapObjects.length; i++) {
          if ((World.mapObjects[i] != null) && (World.mapObjects[i].posX == World.session.tileX * 20) && (World.mapObjects[i].posY == World.session.tileY * 20))
          {
            occupied = true;
            break;
          }
        }
      }
      if (!occupied) {
        for (int i = 0; i < World.triggerList.size(); i++)
        {
          Trigger trigger;
          if (((trigger = (Trigger)World.triggerList.elementAt(i)) != null) && (trigger.posX == World.session.tileX * 20) && (trigger.posY == World.session.tileY * 20))
          {
            occupied = true;
            break;
          }
        }
      }
      if (!occupied) {
        for (int i = 0; i < World.occupants.length; i++) {
          // Occupants are matched by tile coordinates, while the other three checks compare pixel
          // positions.
          if ((World.occupants[i] != null) && (World.occupantX[i] == World.session.tileX) && (World.occupantY[i] == World.session.tileY))
          {
            occupied = true;
            break;
          }
        }
      }
      if (!occupied)
      {
        Monster monster = new Monster(World.monsterImage, World.session.tileX * 20, World.session.tileY * 20, 0, 0, 20, 20, 19, kind, World.random(3, 6));
        if ((World.needsLight(World.session.tileX, World.session.tileY, null, 2, 3, 4)) && (World.detailLevel >= 5))
        {
          monster.light = Light.create(World.session.tileX * 20 + 10, World.session.tileY * 20 + 10, 4, 0);
        }
        return monster;
      }
      World.session.pickRandomTile();
    } while (++attempts <= 10);
    return null;
  }
  
  public static Monster create(int tileX, int tileY, int kind)
  {
    Monster monster = new Monster(World.monsterImage, tileX * 20, tileY * 20, 0, 0, 20, 20, 19, kind, World.random(3, 6));
    // Unlike spawnRandom, kinds 6, 7 and 8 never get a light here.
    if ((World.needsLight(tileX, tileY, null, 2, 3, 4)) && (kind != 6) && (kind != 7) && (kind != 8) && (World.detailLevel >= 5))
    {
      monster.light = Light.create(tileX * 20 + 10, tileY * 20 + 10, 4, 0);
    }
    return monster;
  }
  
  public final void refreshLight()
  {
    if (this.light == null)
    {
      // Adds a light only if none exists, snapping the position to the tile centre.
      int tileX = super.posX / 20;
      if ((World.needsLight(tileX, super.posY / 20, null, 2, 3, 4)) && (World.detailLevel >= 5))
      {
        this.light = Light.create(super.posX / 20 * 20 + 10, super.posY / 20 * 20 + 10, 4, 0);
      }
    }
  }
}
