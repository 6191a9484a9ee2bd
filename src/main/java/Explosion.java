/*
 * Area-damage explosion sprite driven once per tick by update(). create picks the image, frame
 * size, frame count and draw offset for explosion types 0 to 4, and spawn then sets the damage and
 * destruction flags on the result. While age is negative the explosion stays hidden. After that it
 * plays its animation once, emits a particle near the end on high detail, and applies damage once.
 * That damage pass hits the enemies, heroes, pickups, walls and decor on its tile. At frame 1 it
 * also fires matching tile triggers. register places it in front of layer tag 10 and records it in
 * GameData.explosions.
 */
import javax.microedition.lcdui.Image;

/**
 * Explosion - Area damage explosion sprite.
 */
public final class Explosion extends Actor {
    /**
     * Number of full animation loops left; the constructor sets 1, and each wrap back to frame 0
     * uses one up.
     */
    private int cyclesLeft;
    private int delay;
    /**
     * A negative age counts up once per tick before the explosion appears, which staggers
     * explosions spawned together.
     */
    private int age;
    private Actor source; // who fired this explosion
    /**
     * When true, the damage pass leaves enemies alone but still destroys heroes and pickups and
     * changes walls.
     */
    public boolean skipObjects;
    public int damage;
    private int particleKind;
    private boolean armorPiercing;
    private boolean destroysWalls;
    private boolean breaksCells;
    private boolean triggered;
    /**
     * Set from outside, it lets the damage pass run on the current frame instead of waiting for
     * frame 4.
     */
    public boolean hitsNow;

    private Explosion(Image img, int x, int y, int offX, int offY, boolean visible,
                              int frameW, int frameH, int nFrames, int frameDelay, int age, Actor source) {
        super(img, x, y, offX, offY, true, frameW, frameH, nFrames);
        this.cyclesLeft = 1;
        this.delay = 1;
        this.age = 0;
        this.damage = 0;
        this.particleKind = 0;
        this.armorPiercing = false;
        this.destroysWalls = false;
        this.breaksCells = false;
        this.skipObjects = false;
        this.triggered = false;

        this.setFrame(0);
        // Visibility comes from age rather than from the visible argument, so a delayed explosion
        // starts hidden.
        this.setVisible(age >= 0);
        this.age = age;
        this.offX = offX;
        this.offY = offY;
        this.delay = 1;
        this.damage = 0;
        this.armorPiercing = false;
        this.destroysWalls = false;
        this.breaksCells = false;
        this.triggered = false;
        this.source = source;
    }

    public final void update() {
        // For example, with age -3 the explosion stays hidden and still for three ticks and
        // appears on the fourth.
        if (this.age < 0) { this.age++; return; }
        if (this.age == 0) { this.setVisible(true); this.age++; }

        super.update();

        // The delay starts at 1, so the first visible tick does not advance the frame. After that
        // the frame advances every tick, and each wrap to frame 0 uses up one of cyclesLeft. With
        // 1, the explosion plays one cycle and is destroyed.
        if (this.delay == 0) {
            nextFrame();
            if (getFrame() == 0) {
                cyclesLeft--;
                if (cyclesLeft <= 0) {
                    unregister();
                    return;
                }
            }
        } else {
            delay--;
        }

        // Particle four frames before the end of the animation
        if (GameData.detailLevel >= 5 && particleKind > 0) {
            // Only type 2 sets particleKind. For its 28 frames, the particle is emitted at frame 24.
            if (getFrame() == frameCount - 4) {
                // Only reached when detailLevel is at least 5, so on lower detail settings the
                // particle is never emitted.
                Particle.emit(x + offX, y + offY, 2);
            }
        }

        // Damage lands once, at frame 4 or when forced by hitsNow
        if ((damage > 0 || breaksCells) && (getFrame() == 4 || hitsNow)) {
            // Calculate tile coordinates
            int tileX = (x + 10) / 20;
            int tileY = (y + 10) / 20;

            // Damage enemies on this tile
            if (!skipObjects) {
                for (int ei = 0; ei < GameData.enemies.size(); ei++) {
                    Enemy enemy = (Enemy) GameData.enemies.elementAt(ei);
                    if (enemy != null && enemy.isAt(tileX, tileY)) {
                        // Armour piercing removes 8 health, floored at 0, before the normal
                        // takeHit damage is applied.
                        if (armorPiercing) {
                            enemy.health -= 8;
                            if (enemy.health < 0) enemy.health = 0;
                        }
                        enemy.takeHit(damage, source, x, y);
                    }
                }
            }

            // Destroy heroes on this tile, except types 7, 8, 9, 5 and 6
            for (int hi = 0; hi < GameData.heroes.size(); hi++) {
                Player2 hero = (Player2) GameData.heroes.elementAt(hi);
                if (hero.isAt(tileX, tileY)
                        && hero.type != 7
                        && hero.type != 8
                        && hero.type != 9
                        && hero.type != 5
                        && hero.type != 6) {
                    hero.destroy();
                }
            }

            // Destroy pickups (bonus creatures) on this tile
            for (int pi = 0; pi < GameData.creatureList.size(); pi++) {
                Creature pickup = (Creature) GameData.creatureList.elementAt(pi);
                if (pickup.isAt(tileX, tileY)) {
                    pickup.unregister();
                }
            }

            // Destroy walls and decor
            if (Clock.isDestructible(tileX, tileY)) {
                // breaksCells clears any cell. Otherwise values below 9 and from 14 up are
                // cleared, 11 only with destroysWalls, and 9, 10, 12 and 13 stay.
                if (breaksCells || GameData.walls.getCell(tileX, tileY) < 9 || (GameData.walls.getCell(tileX, tileY) == 11 && destroysWalls) || GameData.walls.getCell(tileX, tileY) >= 14) {
                    GameData.walls.setCell(tileX, tileY, 0);
                }
                // Decor is only removed with destroysWalls, and only where the tile passes
                // Clock.isDestructible.
                if (destroysWalls && GameData.decor.getCell(tileX, tileY) != 0) {
                    GameData.decor.setCell(tileX, tileY, 0);
                }
            }

            // Prevent subsequent hits
            damage = 0;
        }
        // Fire explosion triggers (flag 0x10) on this tile
        if (getFrame() == 1 && !this.triggered) {
            int curTileX = (x + 10) / 20;
            int curTileY = (y + 10) / 20;
            for (int ti = 0; ti < GameData.triggers.length; ti++) {
                // Entries are scanned in order and the scan stops at the first state equal to 'd'.
                // Only entries in state 1 with bit 0x10 set on this tile fire, and they move to
                // state 3. triggered stays false if nothing matched, so the check repeats the next
                // time frame 1 comes round.
                if (GameData.triggerState[ti] != 1) { if (GameData.triggerState[ti] == 'd') break; }
                else if ((GameData.triggerFlags[ti] & 0x10) == 16 && GameData.triggerX[ti] == curTileX && GameData.triggerY[ti] == curTileY) {
                    GameData.triggerState[ti] = 3;
                    GameData.fireTrigger(ti);
                    triggered = true;
                }
            }
        }
    }

    protected final void register() {
        // The explosion is drawn just in front of the layer tagged 10 and is also tracked in
        // GameData.explosions.
        GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager, 10));
        // Listing it in GameData.explosions, as well as the layer manager, lets other code find
        // active explosions.
        GameData.explosions.addElement(this);
    }

    protected final void unregister() {
        super.unregister();
        // Clearing skipObjects and setting changed happens after the base class removal.
        this.skipObjects = false;
        this.changed = true;
    }

    public static Explosion create(int x, int y, int explosionType, int age, Actor source) {
        Explosion result = null;
        // Types outside 0 to 4 leave result null, which spawn treats as nothing created.
        switch (explosionType) {
            case 0:
                result = new Explosion(GameData.smallBlast, x, y, 3, 3, true, 15, 15, 17, 1, age, source);
                break;
            case 1:
                if (GameData.detailLevel >= 2) {
                    if (GameData.plasmaImage == null) {
                        try {
                            // An OutOfMemoryError is turned into an Exception so that one handler
                            // covers it. For type 1, a failure also lowers GameData.detailLevel, so later calls
                            // can fall back to the small blast.
                            try { GameData.plasmaImage = Image.createImage("/expl_plasma.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { GameData.detailLevel--; return null; }
                    }
                    // Type 1 uses a 13-frame 15x15 sheet; below detail 2 it uses the 17-frame
                    // small blast instead.
                    if (GameData.plasmaImage != null) {
                        result = new Explosion(GameData.plasmaImage, x, y, 3, 3, true, 15, 15, 13, 1, age, source);
                    }
                } else {
                    result = new Explosion(GameData.smallBlast, x, y, 3, 3, true, 15, 15, 17, 1, age, source);
                }
                break;
            case 2:
                // Big blasts are 35x35 frames drawn at offset -8, against the small blast's 15x15
                // at +3.
                result = new Explosion(GameData.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                result.particleKind = 2;
                break;
            case 3:
                if (GameData.detailLevel >= 2) {
                    // If loading fails, types 3 and 4 return null without lowering detailLevel, so
                    // the load is tried again on the next call.
                    if (GameData.bigPlasmaImage == null) {
                        try {
                            try { GameData.bigPlasmaImage = Image.createImage("/expl_big_plasma.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { return null; }
                    }
                    result = new Explosion(GameData.bigPlasmaImage, x, y, -8, -8, true, 40, 40, 12, 1, age, source);
                } else {
                    result = new Explosion(GameData.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                }
                break;
            case 4:
                if (GameData.detailLevel >= 2) {
                    if (GameData.bigRedImage == null) {
                        try {
                            try { GameData.bigRedImage = Image.createImage("/expl_big_red.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { return null; }
                    }
                    result = new Explosion(GameData.bigRedImage, x, y, -8, -8, true, 40, 40, 12, 1, age, source);
                } else {
                    result = new Explosion(GameData.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                }
                break;
        }
        return result;
    }

    /**
     * When create returns null, for instance after a failed image load, nothing is spawned and the
     * flags are dropped.
     */
    public static void spawn(int x, int y, int explosionType, int age,
                              int damage, boolean armorPiercing, boolean destroysWalls, boolean breaksCells,
                              Actor source) {
        Explosion explosion = create(x, y, explosionType, age, source);
        if (explosion != null) {
            explosion.damage = damage;
            explosion.armorPiercing = armorPiercing;
            explosion.destroysWalls = destroysWalls;
            explosion.breaksCells = breaksCells;
        }
    }
}
