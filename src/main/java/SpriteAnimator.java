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
		if (Tank.enemies!=null) for (int i=0; i<Tank.enemies.size(); ++i)
			((Tank)Tank.enemies.elementAt(i)).removeFromScene();
		Tank.enemies.removeAllElements();
	}

	public static void flushProjectiles() {
		if (ScaledSprite.projectiles!=null) for (int i=0; i<ScaledSprite.projectiles.size(); ++i)
			((ScaledSprite)ScaledSprite.projectiles.elementAt(i)).removeFromScene();
		ScaledSprite.projectiles.removeAllElements();
	}

	public SpriteAnimator(final ScaledSprite sprite) {
		ScaledSprite.projectiles = new Vector();
		Tank.enemies = new Vector();
	}

	public final void run() {
		ScaledSprite e;
		if (Tank.enemies!=null) for (int i=0; i<Tank.enemies.size(); ++i) {
			if ((e = (ScaledSprite)Tank.enemies.elementAt(i))!=null)
				e.updatePosition();
		}

		if (GameData.detailLevel < 5) return;

		int maxx = GameData.mapCols*20;
		int maxy = GameData.mapRows*20;
		if (maxx < GameData.screenWidth) maxx = GameData.screenWidth;
		if (maxy < GameData.screenHeight) maxy = GameData.screenHeight;

		if (Clock.ticks % 3 == 0) {
			angle += angle_step;
			if (angle<0) angle=360;
			else if (angle>360) angle=0;
			if (angle_step==0 && GameData.random(0, 140)==0) angle_step = GameData.random(0, 3)-1;
			else if (angle_step!=0 && GameData.random(0, 100)==0) angle_step = 0;

			radius += radius_step;
			if (radius<=30) radius=30;
			else if (radius>80) radius=80;
			if (radius_step==0 && GameData.random(0, 80)==0) radius_step = GameData.random(0, 4)-2;
			else if (radius_step!=0 && GameData.random(0, 20)==0) radius_step = 0;
		}

		if (Clock.running) {
			if (ScaledSprite.projectiles!=null) for (int i=0; i<ScaledSprite.projectiles.size(); ++i) {
				if ((e = (ScaledSprite)ScaledSprite.projectiles.elementAt(i))!=null) {
					if (!GameData.clock.paused) {
						// wrap around the map edges
						if (Clock.ticks % 5 == 0) {
							if (e.getFixedX()/100 > maxx) e.setFixedX(-e.getWidth()*100);
							if (e.getFixedY()/100 > maxy) e.setFixedY(-e.getHeight()*100);
							if (e.getFixedX()/100 < -e.getWidth()) e.setFixedX(maxx*100);
							if (e.getFixedY()/100 < -e.getHeight()) e.setFixedY(maxy*100);
						}

						Double xD = new Double((double)radius/100 * Math.sin((double)angle/360*6)*100);
						Double yD = new Double((double)radius/100 * Math.cos((double)angle/360*6)*100);
						e.setFixedPosition(e.getFixedX()+xD.intValue(), e.getFixedY()+yD.intValue());
					}
					e.updatePosition();
				}
			}
		}

		Particle p;
		if (GameData.particles!=null) for (int i=0; i<GameData.particles.size(); ++i) {
			if ((p = (Particle)GameData.particles.elementAt(i))!=null) {
				if (!GameData.clock.paused) {
					int adj = 0;
					if (p.kind==2) adj = 20;
					if (p.kind==1) adj = 70;
					if (radius+adj > p.size)
						p.size += (p.kind==1 ? 3 : 1);

					Double xD = new Double((double)p.size/100 * Math.sin((double)angle/360*6)*100);
					Double yD = new Double((double)p.size/100 * Math.cos((double)angle/360*6)*100);
					p.moveTo(p.getFixedX()+xD.intValue(), p.getFixedY()+yD.intValue());
				}
				p.updatePosition();
			}
		}
	}
}
