/*
 * Manages creatures placed on the 20-pixel tile grid, made either by spawnRandom, which rolls a
 * kind and searches for a free tile, or by create at a given tile. register puts a creature into
 * the layer manager and GameData.creatureList. update animates kinds below 6 in three-frame cycles
 * or, once attach ties one to a Player2, counts its lifetime down and detaches it. A creature may
 * own an Overlay, which unregister finishes while giving nearby listed creatures overlays of their
 * own.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Creature extends Actor {

   /**
    * Kinds 0 to 5 use frame group kind * 3; kinds 6 and above take a frame from
    * GameData.random(18, 20) and are skipped by update. Kind 0 is the one tracked through the
    * player's hasPet flag.
    */
   public int kind;

   /**
    * Ticks between animation frames, drawn from GameData.random(3, 6) by both factories.
    */
   private int frameDelay;

   private int frameTimer;

   /**
    * Current animation frame, cycling through the three frames of the kind's group.
    */
   private int frame;

   /**
    * Set by attach; while set, update counts down lifetime instead of animating.
    */
   private boolean attached = false;

   /**
    * Stays -1 until attach gives it a count in ticks.
    */
   public int lifetime = -1;

   private Player2 owner;

   private Overlay overlay = null;

   /**
    * Kinds up to 5 start on the first frame of their group, for example kind 3 on frame 9. The 2x2
    * collision rectangle at (9, 9) is the centre of the 20x20 cell.
    */
   private Creature(Image image, int x, int y, int offsetX, int offsetY, int frameWidth, int frameHeight, int frameCount, int kind, int frameDelay) {
      super(image, x, y, (kind >= 6?GameData.random(0, 4) - 1:0), (kind >= 6?GameData.random(0, 4) - 1:0), true, 20, 20, 19);
      this.kind = kind;
      if(kind <= 5) {
         super.setFrame(this.frame = kind * 3);
      } else {
         super.setFrame(this.frame = GameData.random(18, 20));
      }

      super.collidable = true;
      this.frameDelay = frameDelay;
      this.frameTimer = 0;
      super.defineCollisionRectangle(9, 9, 2, 2);
   }

   public final void register() {
      // Layer position comes from the entry with id 4. creatureList is also what unregister scans
      // for neighbours.
      GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 4));
      GameData.creatureList.addElement(this);
   }

   public final void unregister() {
      super.unregister();
      super.changed = true;
      if(this.overlay != null) {
         this.overlay.finish();
         Vector creatures;
         if((creatures = GameData.creatureList) != null) {
            // For an overlay at x 100 with width 40, centerX is 110; with height 40, radius is 10,
            // so only x values from 101 to 119 count.
            int centerX = this.overlay.getX() - 10 + (this.overlay.getWidth() >> 1);
            int centerY = this.overlay.getY() - 10 + (this.overlay.getHeight() >> 1);
            int radius = this.overlay.getHeight() >> 2;
            int count = 0;
            // Holds up to eight neighbours.
            Creature[] nearby = new Creature[8];

            int index;
            for(index = 0; index < creatures.size(); ++index) {
               int otherX = ((Creature)creatures.elementAt(index)).x;
               int otherY = ((Creature)creatures.elementAt(index)).y;
               if(creatures.elementAt(index) != this && otherX > centerX - radius && otherX < centerX + radius && otherY > centerY - radius && otherY < centerY + radius) {
                  nearby[count] = (Creature)creatures.elementAt(index);
                  ++count;
               }
            }

            index = 0;

            // creatures close to the finished overlay get one of their own
            while(count > 0) {
               Creature other;
               // The new overlays are only stored here. Each one is finished when its own creature
               // is unregistered.
               if((other = nearby[index]) != null && other.overlay == null && GameData.tileOpen(other.x / 20, other.y / 20, this.overlay, 2, 3, 4)) {
                  other.overlay = Overlay.create(other.x + 10, other.y + 10, 4, 0);
               }

               nearby[index] = null;
               --count;
               ++index;
            }
         }

         // Cleared so a later unregister does not finish the same overlay again.
         this.overlay = null;
      }
   }

   public final void onHit(Player2 player) {
      // Damage applies only to the main player's Player2 and only while hits are enabled. The
      // unregister runs either way.
      if(player == GameData.clock.player && GameData.hitEnabled) {
         GameData.damagePlayer(10);
      }

      this.unregister();
   }

   /**
    * Activates the blast if it is not already active, creates an Explosion at the given point and
    * removes this creature.
    */
   public final void interact(int x, int y, Blast blast) {
      if(!blast.active) {
         blast.activate();
      }

      Explosion.create(x, y, 2, 0, null);
      this.unregister();
   }

   /**
    * A player without a pet gets this creature as one, with the given lifetime. If the player
    * already has a pet, this creature is not attached. Instead, the first owned kind-0 creature
    * has its lifetime reset to 1125 + upgrades[0] * 375 + 24, for example 1899 with upgrades[0] of
    * 2.
    */
   public final void attach(Player2 player, int lifetime) {
      if(!player.hasPet) {
         ++player.creatureCount;
         player.animation = 5;
         this.owner = player;
         this.attached = true;
         this.lifetime = lifetime;
         player.ownedCreatures.addElement(this);
         player.hasPet = true;
      } else {
         int found = -1;

         for(int index = 0; index < player.ownedCreatures.size(); ++index) {
            if(((Creature)player.ownedCreatures.elementAt(index)).kind == 0) {
               found = index;
               break;
            }
         }

         if(found != -1) {
            ((Creature)player.ownedCreatures.elementAt(found)).lifetime = 1125 + player.upgrades[0] * 25 * 15 + 25 - 1;
         }
      }

   }

   public static Creature spawnRandom() {
      // the random roll is replaced by the chosen kind
      int kind;
      // Roll bands: up to 250 gives kind 0; up to 450 gives kind 2, or 0 while spawnBonus is
      // positive; up to 650 gives 3; up to 750 gives 5; up to 850 gives 4; anything higher gives
      // kind 1.
      if((kind = GameData.random(0, 1001)) <= 250) {
         kind = 0;
      } else if(kind <= 450) {
         kind = GameData.spawnBonus > 0?0:2;
      } else if(kind <= 650) {
         kind = 3;
      } else if(kind <= 750) {
         kind = 5;
      } else if(kind <= 850) {
         kind = 4;
      } else {
         int chance = 100;
         if(GameData.clock.player != null) {
            // chance is level * 15 below level 7 and 110 from then on, or 100 without a player. At
            // level 3, rolls above 955 spawn nothing.
            chance = GameData.clock.player.level < 7?GameData.clock.player.level * 15:110;
         }

         if(kind > 1000 - chance) {
            return null;
         }

         kind = 1;
      }

      GameData.clock.pickRandomTile();
      // pickRandomTile runs before each recheck of the player tile. After eleven occupied
      // checks nothing spawns.
      byte attempts = 0;

      while(true) {
         boolean occupied = false;

         int index;
         // A tile counts as occupied when any item slot, tile, listed item or trap sits on it. The
         // first three are compared in pixels (tile * 20); traps are compared in tile units
         // through trapY and trapZ.
         for(index = 0; index < GameData.itemSlots.length; ++index) {
            if(GameData.itemSlots[index] != null && GameData.itemSlots[index].x == GameData.clock.tileX * 20 && GameData.itemSlots[index].y == GameData.clock.tileY * 20) {
               occupied = true;
               break;
            }
         }

         if(!occupied) {
            for(index = 0; index < GameData.tiles.length; ++index) {
               if(GameData.tiles[index] != null && GameData.tiles[index].x == GameData.clock.tileX * 20 && GameData.tiles[index].y == GameData.clock.tileY * 20) {
                  occupied = true;
                  break;
               }
            }

            if(!occupied) {
               for(index = 0; index < GameData.itemList.size(); ++index) {
                  Trigger item;
                  if((item = (Trigger)GameData.itemList.elementAt(index)) != null && item.x == GameData.clock.tileX * 20 && item.y == GameData.clock.tileY * 20) {
                     occupied = true;
                     break;
                  }
               }

               if(!occupied) {
                  for(index = 0; index < GameData.traps.length; ++index) {
                     if(GameData.traps[index] != null && GameData.trapY[index] == GameData.clock.tileX && GameData.trapZ[index] == GameData.clock.tileY) {
                        occupied = true;
                        break;
                     }
                  }
               }
            }
         }

         if(!occupied) {
            break;
         }

         GameData.clock.pickRandomTile();
         if(++attempts > 10) {
            return null;
         }
      }

      // The creature is placed at the chosen tile's pixel corner.
      Creature creature = new Creature(GameData.creatureImage, GameData.clock.tileX * 20, GameData.clock.tileY * 20, 0, 0, 20, 20, 19, kind, GameData.random(3, 6));
      // An overlay needs an open tile and a detail level of at least 5.
      if(GameData.tileOpen(GameData.clock.tileX, GameData.clock.tileY, null, 2, 3, 4) && GameData.detailLevel >= 5) {
         creature.overlay = Overlay.create(GameData.clock.tileX * 20 + 10, GameData.clock.tileY * 20 + 10, 4, 0);
      }

      return creature;
   }

   /**
    * Unlike spawnRandom, it takes the tile and kind from the caller, and kinds 6, 7 and 8 never
    * receive an overlay.
    */
   public static Creature create(int tileX, int tileY, int kind) {
      Creature creature = new Creature(GameData.creatureImage, tileX * 20, tileY * 20, 0, 0, 20, 20, 19, kind, GameData.random(3, 6));
      if(GameData.tileOpen(tileX, tileY, null, 2, 3, 4) && kind != 6 && kind != 7 && kind != 8 && GameData.detailLevel >= 5) {
         creature.overlay = Overlay.create(tileX * 20 + 10, tileY * 20 + 10, 4, 0);
      }

      return creature;
   }

   public final void update() {
      if(this.kind >= 6) {
         return;
      }

      ++this.frameTimer;
      if(this.attached) {
         // Lifetime drops every tick while the owner's idleTimer is at least 0, and otherwise on
         // two ticks out of three.
         if(this.owner.idleTimer >= 0 || Clock.ticks % 3L != 0L) {
            --this.lifetime;
         }

         if(this.lifetime <= 0) {
            Player2 player = this.owner;
            this.attached = false;
            // Kind 0 first clears the owner's pet state and then falls through, so every kind is
            // removed from ownedCreatures.
            switch(this.kind) {
            case 0:
               if(player.hasPet) {
                  --player.creatureCount;
                  player.animation = 0;
                  player.hasPet = false;
               }
            default:
               player.ownedCreatures.removeElement(this);
               return;
            }
         }
      } else if(this.frameTimer >= this.frameDelay) {
         // Frames cycle within the group, for example 9, 10, 11 and back to 9.
         if(this.frame % 3 == 2) {
            this.frame -= 2;
         } else {
            ++this.frame;
         }

         super.setFrame(this.frame);
         this.frameTimer = 0;
      }

   }

   public final void placeOverlay() {
      // x / 20 * 20 snaps to the tile corner, so x 47 gives an overlay centred at 50.
      if(overlay == null && GameData.tileOpen(x / 20, y / 20, null, 2, 3, 4) && GameData.detailLevel >= 5) {
         overlay = Overlay.create(x / 20 * 20 + 10, y / 20 * 20 + 10, 4, 0);
      }
   }
}
