/**
 * AppLifecycle - Hooks called from tanksMidlet.pauseApp and at the end of destroyApp.
 */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    public static void pause() {
        // Nothing to do: the canvas' hideNotify/showNotify threads pause and resume the game.
    }

    public static void destroy() {
        // Nothing to do: destroyApp has already released the canvas, clock, texts and music.
    }
}
