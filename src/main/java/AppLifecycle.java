/**
 * AppLifecycle - Hooks called from tanksMidlet.pauseApp and at the end of destroyApp.
 */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    public static void pause() {
        // The host paused the MIDlet (e.g. its window was minimised): the same suspend step as
        // hideNotify; startApp's showNotify opens the menu on return.
        if (GameData.canvas != null) {
            GameData.canvas.hideNotify();
        }
    }

    public static void destroy() {
        // Nothing to do: destroyApp has already released the canvas, clock, texts and music.
    }
}
