/*
 * Sprite whose position is kept in hundredths of a pixel, so it can move by sub-pixel steps; the
 * stored values reach the drawn position only when applyPosition is called.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Keeps its position in hundredths of a pixel
public class MovingSprite extends Sprite {
	private int x = 0;
	private int y = 0;
	public int layer = 0;

	public MovingSprite(final Image image, final int frameWidth, final int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public int getPosX() {
		return this.x;
	}

	public void setPosX(final int x) {
		this.x = x;
	}

	public int getPosY() {
		return this.y;
	}

	public void setPosY(final int y) {
		this.y = y;
	}

	public void setLocation(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Integer division truncates toward zero: x of 250 draws at pixel 2 and -250 at -2.
	 */
	public void applyPosition() {
		this.setPosition(this.x/100, this.y/100);
	}
}
