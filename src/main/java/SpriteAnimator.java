import java.util.TimerTask;
import java.util.Vector;

public final class SpriteAnimator extends TimerTask implements Runnable {

	private int angle = 45;
	private int angle_step = 0;
	private int radius = 50;
	private int radius_step = 1;

	public final void resetRadius(final int n) {
		this.radius = 50;
	}

	public static void flushEnemies() {
		if (Enemy.enemies!=null) for (int i=0; i<Enemy.enemies.size(); ++i)
			((Enemy)Enemy.enemies.elementAt(i)).dispose();
		Enemy.enemies.removeAllElements();
	}

	public static void flushProjectiles() {
		if (Projectile.projectiles!=null) for (int i=0; i<Projectile.projectiles.size(); ++i)
			((Projectile)Projectile.projectiles.elementAt(i)).dispose();
		Projectile.projectiles.removeAllElements();
	}

	public SpriteAnimator(final MovingSprite sprite) {
		Projectile.projectiles = new Vector();
		Enemy.enemies = new Vector();
	}

	public final void run() {
		MovingSprite e;
		if (Enemy.enemies!=null) for (int i=0; i<Enemy.enemies.size(); ++i) {
			if ((e = (MovingSprite)Enemy.enemies.elementAt(i))!=null)
				e.applyPosition();
		}

		if (Globals.touchMode < 5) return;

		int maxx = Globals.mapWidthTiles*20;
		int maxy = Globals.mapHeightTiles*20;
		if (maxx < Globals.mapMinWidth) maxx = Globals.mapMinWidth;
		if (maxy < Globals.mapMinHeight) maxy = Globals.mapMinHeight;

		if (Clock.frame % 3 == 0) {
			angle += angle_step;
			if (angle<0) angle=360;
			else if (angle>360) angle=0;
			if (angle_step==0 && Globals.randomInt(0, 140)==0) angle_step = Globals.randomInt(0, 3)-1;
			else if (angle_step!=0 && Globals.randomInt(0, 100)==0) angle_step = 0;

			radius += radius_step;
			if (radius<=30) radius=30;
			else if (radius>80) radius=80;
			if (radius_step==0 && Globals.randomInt(0, 80)==0) radius_step = Globals.randomInt(0, 4)-2;
			else if (radius_step!=0 && Globals.randomInt(0, 20)==0) radius_step = 0;
		}

		if (Clock.running) {
			if (Projectile.projectiles!=null) for (int i=0; i<Projectile.projectiles.size(); ++i) {
				if ((e = (MovingSprite)Projectile.projectiles.elementAt(i))!=null) {
					if (!Globals.clock.paused) {
						// wrap around the map edges
						if (Clock.frame % 5 == 0) {
							if (e.getPosX()/100 > maxx) e.setPosX(-e.getWidth()*100);
							if (e.getPosY()/100 > maxy) e.setPosY(-e.getHeight()*100);
							if (e.getPosX()/100 < -e.getWidth()) e.setPosX(maxx*100);
							if (e.getPosY()/100 < -e.getHeight()) e.setPosY(maxy*100);
						}

						Double xD = new Double((double)radius/100 * Math.sin((double)angle/360*6)*100);
						Double yD = new Double((double)radius/100 * Math.cos((double)angle/360*6)*100);
						e.setLocation(e.getPosX()+xD.intValue(), e.getPosY()+yD.intValue());
					}
					e.applyPosition();
				}
			}
		}

		Particle p;
		if (Globals.particles!=null) for (int i=0; i<Globals.particles.size(); ++i) {
			if ((p = (Particle)Globals.particles.elementAt(i))!=null) {
				if (!Globals.clock.paused) {
					int adj = 0;
					if (p.kind==2) adj = 20;
					if (p.kind==1) adj = 70;
					if (radius+adj > p.size)
						p.size += (p.kind==1 ? 3 : 1);

					Double xD = new Double((double)p.size/100 * Math.sin((double)angle/360*6)*100);
					Double yD = new Double((double)p.size/100 * Math.cos((double)angle/360*6)*100);
					p.setLocation(p.getPosX()+xD.intValue(), p.getPosY()+yD.intValue());
				}
				p.applyPosition();
			}
		}
	}
}
