import javax.microedition.lcdui.Graphics;

/**
 * SplashScreen - The handler of canvas state 1: the title picture until a key is pressed, then
 * the main menu.
 */
public final class SplashScreen {
    public final void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameData.canvas.getWidth(), GameData.canvas.getHeight());
        if (GameData.topImage != null) {
            g.drawImage(GameData.topImage, GameData.canvas.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void onKey(int keyCode) {
        dismiss();
    }

    public final void dismiss() {
        GameData.gameState = 3;
        GameData.canvas.startScreen(false, false, false);
    }
}
