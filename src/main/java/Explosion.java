import javax.microedition.lcdui.Image;

/**
 * Explosion - Area damage explosion sprite.
 */
public final class Explosion extends Entity {
    private int framesLeft;
    private int delay;
    private int age;
    private Entity source; // who fired this explosion
    public boolean skipObjects;
    public int damage;
    private int pushForce;
    private boolean armorPiercing;
    private boolean destroysWalls;
    private boolean breaksCells;
    private boolean triggered;
    public boolean hitsNow;

    /**
     * A negative age hides the explosion for that many ticks before it starts.
     */
    private Explosion(Image img, int x, int y, int width, int height, boolean visible,
                              int frameW, int frameH, int nFrames, int frameDelay, int age, Entity source) {
        super(img, x, y, width, height, true, frameW, frameH, nFrames);
        this.framesLeft = 1;
        this.delay = 1;
        this.age = 0;
        this.damage = 0;
        this.pushForce = 0;
        this.armorPiercing = false;
        this.destroysWalls = false;
        this.breaksCells = false;
        this.skipObjects = false;
        this.triggered = false;

        this.setFrame(0);
        this.setVisible(age >= 0);
        this.age = age;
        this.width = width;
        this.height = height;
        this.delay = 1;
        this.damage = 0;
        this.armorPiercing = false;
        this.destroysWalls = false;
        this.breaksCells = false;
        this.triggered = false;
        this.source = source;
    }

    public final void update() {
        // Age -3 waits three ticks with no animation or damage. The sprite becomes visible on the
        // tick age reaches 0.
        if (this.age < 0) { this.age++; return; }
        if (this.age == 0) { this.setVisible(true); this.age++; }

        super.update();

        // The delay starts at 1, so the first visible tick does not advance the frame. After that
        // the frame advances every tick, and each wrap to frame 0 uses up one of framesLeft. With
        // 1, the explosion plays one cycle and is destroyed.
        if (this.delay == 0) {
            long ticks = c.ticks;
            if (0L == 0L) {
                nextFrame();
                int frameIdx = this.getFrame();
                if (frameIdx == 0) {
                    framesLeft--;
                    if (framesLeft <= 0) {
                        onDestroyed();
                        return;
                    }
                }
            }
        } else {
            delay--;
        }

        // Particle four frames before the end of the animation
        if (r.level >= 5 && pushForce > 0) {
            // Only type 2 sets pushForce. For its 28 frames, the particle is emitted at frame 24.
            int particleFrame = frameCount - 4;
            if (getFrame() == particleFrame) {
                Particle.emit(x + width, y + height, 2);
            }
        }

        // Damage lands once, at frame 4 or when forced by hitsNow
        if ((damage > 0 || breaksCells) && (getFrame() == 4 || hitsNow)) {
            // Calculate tile coordinates
            int tileX = (x + 10) / 20;
            // Adding 10 rounds to the nearest tile, so x=35 gives tile 2. All hits below happen in
            // one tick, after which damage is zeroed.
            int tileY = (y + 10) / 20;

            // Damage enemies on this tile
            if (!skipObjects) {
                for (int ei = 0; ei < r.enemies.size(); ei++) {
                    Enemy enemy = (Enemy) r.enemies.elementAt(ei);
                    if (enemy != null && enemy.isAt(tileX, tileY)) {
                        // Armour piercing takes 8 health (floored at 0) before takeHit applies the
                        // normal damage.
                        if (armorPiercing) {
                            enemy.health -= 8;
                            if (enemy.health < 0) enemy.health = 0;
                        }
                        enemy.takeHit(damage, source, x, y);
                    }
                }
            }

            // Destroy heroes on this tile, except types 7, 8, 9, 5 and 6
            for (int hi = 0; hi < r.heroes.size(); hi++) {
                // Heroes of types 5 to 9 survive the blast.
                Hero hero = (Hero) r.heroes.elementAt(hi);
                if (hero.isAt(tileX, tileY)
                        && hero.type != 7
                        && hero.type != 8
                        && hero.type != 9
                        && hero.type != 5
                        && hero.type != 6) {
                    hero.destroy();
                }
            }

            // Destroy pickups on this tile
            for (int pi = 0; pi < r.pickups.size(); pi++) {
                Pickup pickup = (Pickup) r.pickups.elementAt(pi);
                if (pickup.isAt(tileX, tileY)) {
                    pickup.destroy();
                }
            }

            // Destroy units at this tile
            for (int ui = 0; ui < r.unitCount; ui++) {
                // Dormant units are not destroyed.
                if (r.units[ui] != null && r.units[ui].isAt(tileX, tileY) && !r.units[ui].dormant) {
                    r.units[ui].destroy();
                }
            }

            // Destroy walls and decor, hit turrets
            if (c.isDestructible(tileX, tileY)) {
                // A cell is cleared when breaksCells is set, when it is below 9, when it is 14 or
                // above, or when it is 11 and destroysWalls is set. Cells 9, 10, 12 and 13 survive
                // otherwise.
                if (breaksCells || r.walls.getCell(tileX, tileY) < 9 || (r.walls.getCell(tileX, tileY) == 11 && destroysWalls) || r.walls.getCell(tileX, tileY) >= 14) {
                    r.walls.setCell(tileX, tileY, 0);
                }
                if (destroysWalls && r.decor.getCell(tileX, tileY) != 0) {
                    r.decor.setCell(tileX, tileY, 0);
                }
                // There are 20 fixed turret slots, and the last argument is true only for
                // explosions fired by the player entity.
                for (int ti = 0; ti < 20; ti++) {
                    if (r.turrets[ti] != null && r.turrets[ti].isAt(tileX, tileY)) {
                        r.turrets[ti].hit(null, damage, source == r.player.playerEntity);
                    }
                }
            }

            // Shatter debris on this tile
            for (int di = 0; di < 40; di++) {
                if (r.debris[di] != null && r.debris[di].isAt(tileX, tileY)) {
                    // Debris takes double damage.
                    r.debris[di].splash(tileX, tileY, damage << 1, false, 0, source == r.player.playerEntity);
                }
            }

            // Prevent subsequent hits
            damage = 0;
        }
        // Fire explosion triggers (flag 0x10) on this tile
        if (getFrame() == 1 && !this.triggered) {
            // Triggers are scanned on frame 1 only, and triggered stops a second scan once one has
            // fired.
            int curTileX = (x + 10) / 20;
            int curTileY = (y + 10) / 20;
            for (int ti = 0; ti < r.triggers.length; ti++) {
                // A state equal to 'd' ends the list. Only entries in state 1 with flag 0x10 on
                // this tile fire.
                if (r.triggerState[ti] != 1) { if (r.triggerState[ti] == 'd') break; }
                else if ((r.triggerFlags[ti] & 0x10) == 16 && r.triggerX[ti] == curTileX && r.triggerY[ti] == curTileY) {
                    // The state is set to 3 before fireTrigger.
                    r.triggerState[ti] = 3;
                    r.fireTrigger(ti);
                    triggered = true;
                }
            }
        }
    }

    protected final void addToWorld() {
        // The explosion is drawn just in front of the layer tagged 10 and is also tracked in
        // r.explosions.
        r.scene.insert(this, AppContext.findLayerIndex(r.scene, 10));
        r.explosions.addElement(this);
    }

    protected final void onDestroyed() {
        super.onDestroyed();
        this.skipObjects = false;
        this.removed = true;
    }

    /**
     * Types 0 to 4 are handled, and any other type returns null. At level 2 and above, types 1, 3
     * and 4 load their image once and cache it.
     */
    public static Explosion create(int x, int y, int explosionType, int age, Entity source) {
        Explosion result = null;
        switch (explosionType) {
            case 0:
                result = new Explosion(r.smallBlast, x, y, 3, 3, true, 15, 15, 17, 1, age, source);
                break;
            case 1:
                if (r.level >= 2) {
                    if (r.plasmaImage == null) {
                        try {
                            // An OutOfMemoryError is turned into an Exception so that one handler
                            // covers it. For type 1, a failure also lowers r.level, so later calls
                            // can fall back to the small blast.
                            try { r.plasmaImage = Image.createImage("/expl_plasma.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { r.level--; return null; }
                    }
                    if (r.plasmaImage != null) {
                        result = new Explosion(r.plasmaImage, x, y, 3, 3, true, 15, 15, 13, 1, age, source);
                    }
                } else {
                    result = new Explosion(r.smallBlast, x, y, 3, 3, true, 15, 15, 17, 1, age, source);
                }
                break;
            case 2:
                result = new Explosion(r.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                result.pushForce = 2;
                break;
            case 3:
                if (r.level >= 2) {
                    if (r.bigPlasmaImage == null) {
                        try {
                            try { r.bigPlasmaImage = Image.createImage("/expl_big_plasma.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { return null; }
                    }
                    result = new Explosion(r.bigPlasmaImage, x, y, -8, -8, true, 40, 40, 12, 1, age, source);
                } else {
                    result = new Explosion(r.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                }
                break;
            case 4:
                if (r.level >= 2) {
                    if (r.bigRedImage == null) {
                        try {
                            try { r.bigRedImage = Image.createImage("/expl_big_red.png"); }
                            catch (OutOfMemoryError e) { throw new Exception(); }
                        } catch (Exception e) { return null; }
                    }
                    result = new Explosion(r.bigRedImage, x, y, -8, -8, true, 40, 40, 12, 1, age, source);
                } else {
                    result = new Explosion(r.bigBlast, x, y, -8, -8, true, 35, 35, 28, 1, age, source);
                }
                break;
        }
        return result;
    }

    /**
     * If create returns null, nothing is configured and the call has no effect.
     */
    public static void spawn(int x, int y, int explosionType, int age,
                              int damage, boolean armorPiercing, boolean destroysWalls, boolean breaksCells,
                              Entity source) {
        Explosion explosion = create(x, y, explosionType, age, source);
        if (explosion != null) {
            explosion.damage = damage;
            explosion.armorPiercing = armorPiercing;
            explosion.destroysWalls = destroysWalls;
            explosion.breaksCells = breaksCells;
        }
    }
}
