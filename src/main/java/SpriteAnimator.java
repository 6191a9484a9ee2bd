/*
 * Timer task that moves the game's animated sprites on each tick. Tanks are always updated. Only
 * at detail level 5 or more do drifting sprites and particles follow a shared slowly turning
 * direction and pulsing radius, with drifting sprites wrapping at the map edges. The constructor
 * creates the shared tank and drifting-sprite lists, and the static flush methods empty them after
 * removing each sprite from the scene. The flush methods dereference those lists, so the
 * constructor must run first.
 */
import java.util.TimerTask;
import java.util.Vector;

public final class SpriteAnimator extends TimerTask implements Runnable {

	/**
	 * angle runs from 0 to 360 and radius is held between 30 and 80; both are nudged by their
	 * steps every third tick.
	 */
	private int angle = 45;
	private int angle_step = 0;
	private int radius = 50;
	private int radius_step = 1;

	/**
	 * The argument is ignored; the radius always goes back to 50.
	 */
	public final void resetRadius(final int n) {
		this.radius = 50;
	}

	public static void flushTanks() {
		if (Tank.tanks!=null) for (int i=0; i<Tank.tanks.size(); ++i)
			((Tank)Tank.tanks.elementAt(i)).removeFromScene();
		Tank.tanks.removeAllElements();
	}

	public static void flushDriftingSprites() {
		if (ScaledSprite.driftingSprites!=null) for (int i=0; i<ScaledSprite.driftingSprites.size(); ++i)
			((ScaledSprite)ScaledSprite.driftingSprites.elementAt(i)).removeFromScene();
		ScaledSprite.driftingSprites.removeAllElements();
	}

	public SpriteAnimator(final ScaledSprite sprite) {
		ScaledSprite.driftingSprites = new Vector();
		Tank.tanks = new Vector();
	}

	public final void run() {
		ScaledSprite sprite;
		if (Tank.tanks!=null) for (int i=0; i<Tank.tanks.size(); ++i) {
			if ((sprite = (ScaledSprite)Tank.tanks.elementAt(i))!=null)
				sprite.updatePosition();
		}

		// Below detail level 5 only tanks move.
		if (GameData.detailLevel < 5) return;

		// Map extent in pixels at 20 pixels per cell, never smaller than the screen.
		int maxx = GameData.mapCols*20;
		int maxy = GameData.mapRows*20;
		if (maxx < GameData.screenWidth) maxx = GameData.screenWidth;
		if (maxy < GameData.screenHeight) maxy = GameData.screenHeight;

		if (Clock.ticks % 3 == 0) {
			angle += angle_step;
			if (angle<0) angle=360;
			else if (angle>360) angle=0;
			// A step starts or stops only on rare random draws, so the direction changes in
			// occasional runs.
			if (angle_step==0 && GameData.random(0, 140)==0) angle_step = GameData.random(0, 3)-1;
			else if (angle_step!=0 && GameData.random(0, 100)==0) angle_step = 0;

			radius += radius_step;
			if (radius<=30) radius=30;
			else if (radius>80) radius=80;
			if (radius_step==0 && GameData.random(0, 80)==0) radius_step = GameData.random(0, 4)-2;
			else if (radius_step!=0 && GameData.random(0, 20)==0) radius_step = 0;
		}

		if (Clock.running) {
			if (ScaledSprite.driftingSprites!=null) for (int i=0; i<ScaledSprite.driftingSprites.size(); ++i) {
				if ((sprite = (ScaledSprite)ScaledSprite.driftingSprites.elementAt(i))!=null) {
					if (!GameData.clock.paused) {
						// wrap around the map edges
						if (Clock.ticks % 5 == 0) {
							if (sprite.getFixedX()/100 > maxx) sprite.setFixedX(-sprite.getWidth()*100);
							if (sprite.getFixedY()/100 > maxy) sprite.setFixedY(-sprite.getHeight()*100);
							if (sprite.getFixedX()/100 < -sprite.getWidth()) sprite.setFixedX(maxx*100);
							if (sprite.getFixedY()/100 < -sprite.getHeight()) sprite.setFixedY(maxy*100);
						}

						// Offset in hundredths equals radius times the sine of angle/360*6
						// radians, nearly a full turn over 0 to 360. At radius 50 and angle 90
						// (1.5 radians) x moves by 49 and y by 3, about half a pixel.
						Double xD = new Double((double)radius/100 * Math.sin((double)angle/360*6)*100);
						Double yD = new Double((double)radius/100 * Math.cos((double)angle/360*6)*100);
						sprite.setFixedPosition(sprite.getFixedX()+xD.intValue(), sprite.getFixedY()+yD.intValue());
					}
					// Positions are still pushed to the display while paused, so sprites stay
					// drawn.
					sprite.updatePosition();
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
					// A particle's size grows until it passes radius plus its kind's allowance, by
					// 3 for kind 1 and by 1 otherwise, and the size then scales its drift like the
					// radius does.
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
