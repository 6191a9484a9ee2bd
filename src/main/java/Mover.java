/*
 * Base for units that move across a grid of 20-pixel tiles. requestTurn either turns the unit,
 * queues a direction, or starts a move by setting state to 1. While state is 1, update calls
 * advance each tick. advance moves the unit by its speed and, on reaching a tile boundary, sets
 * state back to 0. At that point the controlled Player2 takes its queued direction and keeps
 * walking, while other movers run onTileReached and apply any pending speed bonus. After every
 * step, checkCollisions tests the unit against the TiledLayers in collidables.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Mover - Moving entity base class.
 * Units move in 20-pixel tile steps; facing 0 = down, 1 = left, 2 = up, 3 = right.
 */
public class Mover extends Actor {

    protected int baseSpeed;    // pixels per tick; at zero or below, one pixel every (2 - speed) ticks
    protected int extraSpeed;   // added to baseSpeed
    public Vector collidables;
    /**
     * Direction multiplier: 1 moves forward along facing, and -1 moves backward without turning.
     */
    protected int step;

    // Bonus system
    public int pendingBonus;

    // Input system
    public int queuedDirection;     // promoted when current tile completes
    /**
     * While positive, requestTurn refuses to start a move, although turning still works.
     */
    public int lockTimer;
    protected boolean interruptible; // accepts a new direction while still moving

    public void setBaseSpeed(int s) { baseSpeed = s; }

    public Mover(Image img, int x, int y, int offX, int offY,
                 boolean visible, int frameW, int frameH, int nFrames) {
        super(img, x, y, offX, offY, visible, frameW, frameH, nFrames);

        baseSpeed = 0;
        step = 1;
        collidables = new Vector();
        pendingBonus = 0;

        queuedDirection = -1;
        lockTimer = 0;
        extraSpeed = 0;
        interruptible = false;
    }

    // --- Input methods ---

    public boolean requestTurn(int direction, boolean isReverse) {
        // A unit already moving only remembers the direction, unless it is interruptible.
        if (state != 0 && !interruptible) {
            queuedDirection = direction;
            return false;
        }
        // Turning uses up the request, so a unit needs a second request in the same direction
        // before it starts moving.
        if (direction != facing) {
            turnTo(direction);
            return false;
        }
        if (lockTimer > 0) return false;

        step = isReverse ? -1 : 1;
        state = 1;
        return true;
    }

    public void onTileReached() { }

    /** After running into a wall: back onto the tile the move started from, standing. */
    protected void stopAtTile() {
        // Rounds back toward the starting tile. Facing right with x=47 gives x=40; facing left
        // with x=33 gives (33+19)/20*20=40.
        int dx = facing == 3 ? step : (facing == 1 ? -step : 0);
        int dy = facing == 0 ? step : (facing == 2 ? -step : 0);
        if (dx > 0) x = x / 20 * 20; else if (dx < 0) x = (x + 19) / 20 * 20;
        if (dy > 0) y = y / 20 * 20; else if (dy < 0) y = (y + 19) / 20 * 20;
        setPosition(x, y);
        state = 0;
    }

    public void checkCollisions() {
        for (int i = 0; i < collidables.size(); i++) {
            if (collidesWith((TiledLayer) collidables.elementAt(i), false)) {
                onCollide(x, y, null, (TiledLayer) collidables.elementAt(i));
                break;
            }
        }
    }

    public final boolean isAt(int tileX, int tileY) {
        int sourceXPos = x;
        int sourceYPos = y;
        int targetXPos = x;
        int targetYPos = y;
        // Only the axis of motion spans two tiles. With x=47 facing right, the unit counts as
        // being on tiles 2 and 3.
        if (targetXPos % 20 != 0 && (facing == 3 || facing == 1)) {
            targetXPos += 20;
        }
        if (targetYPos % 20 != 0 && (facing == 0 || facing == 2)) {
            targetYPos += 20;
        }
        
        sourceXPos /= 20;
        sourceYPos /= 20;
        targetXPos /= 20;
        targetYPos /= 20;
        if ((sourceXPos != tileX || sourceYPos != tileY) && (targetXPos != tileX || targetYPos != tileY)) {
            return false;
        }
        return true;
    }

    public void advance() {
        int totalSpeed = baseSpeed + extraSpeed;

        if (totalSpeed <= 0) {
            // Slow movement: one pixel every (2 - totalSpeed) ticks
            if (Clock.ticks % (2 - totalSpeed) != 0L) return;
            switch (facing) {
                case 2: y -= step; break;  // up
                case 0: y += step; break;  // down
                case 1: x -= step; break;  // left
                case 3: x += step; break;  // right
            }
        } else {
            // At speed 3, positions that land one pixel off the grid are nudged onto it
            switch (facing) {
                case 2:
                    y -= step * totalSpeed;
                    // Steps of 3 never land exactly on a multiple of 20. For example, moving down
                    // from 40 gives 43 up to 58 and then 61, which is nudged to 60. The y == -1
                    // case is handled first because Java's % gives a negative result for negative
                    // values.
                    if (totalSpeed == 3) {
                        if (y == -1) { y = 0; }
                        else if (y % 20 == 19) y++;
                        else if (y % 20 == 1) y--;
                    }
                    break;
                case 0:
                    y += step * totalSpeed;
                    if (totalSpeed == 3) {
                        if (y == -1) { y = 0; }
                        else if (y % 20 == 19) y++;
                        else if (y % 20 == 1) y--;
                    }
                    break;
                case 1:
                    x -= step * totalSpeed;
                    if (totalSpeed == 3) {
                        if (x == -1) { x = 0; }
                        else if (x % 20 == 19) x++;
                        else if (x % 20 == 1) x--;
                    }
                    break;
                case 3:
                    x += step * totalSpeed;
                    if (totalSpeed == 3) {
                        if (x == -1) { x = 0; }
                        else if (x % 20 == 19) x++;
                        else if (x % 20 == 1) x--;
                    }
                    break;
            }
        }

        setPosition(x, y);

        // The controlled player does not keep snapping, so only the grid test below decides when
        // it reaches a tile.
        if (this instanceof Player2 && snapping && GameData.clock.player == this) {
            snapping = false;
        }

        if (snapping || x % 20 != 0 || y % 20 != 0) {
            // Still between tiles: tile-reached logic waits for the next tile.
        } else {
            state = 0;

            // For the controlled, non-holding player, requestTurn re-arms state 1 in its current
            // facing, so it walks on. This branch returns before onTileReached and the bonus are
            // applied.
            if (this instanceof Player2 && GameData.clock.player == this && !((Player2) this).holding) {
                if (queuedDirection != -1) {
                    setFacing(queuedDirection);
                    queuedDirection = -1;
                }
                requestTurn(facing, false);
                return;
            }

            onTileReached();

            if (pendingBonus != 0) {
                baseSpeed += pendingBonus;
                pendingBonus = 0;
                // Caps total speed at 5. For example, baseSpeed 3, extraSpeed 1 and pending 2
                // would make 6, so baseSpeed becomes 4.
                if (baseSpeed + extraSpeed > 5) baseSpeed = 5 - extraSpeed;
            }
        }
        checkCollisions();
    }

    public void update() {
        super.update();
        if (state == 1) {
            advance();
        }
    }
}
