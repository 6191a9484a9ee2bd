import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts tanksMidlet in MicroEmulator without a window, on the README's 240x320
 * screen (the MIDlet's classes come from the test class path, so a test can read the game's
 * state) and presses keys through the emulator's display, as the phone's keypad would.
 */
public final class Emulator {
    public interface Condition {
        boolean holds();
    }

    public static void start() {
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "tanksMidlet",
                "--propertiesjad", "target/tanks.jad"});
    }

    /** Waits until the condition holds; fails the test after ten seconds. */
    public static void await(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the state read by the condition is not built yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    /**
     * Exits the running tanksMidlet and starts a new one in the same emulator, as the phone would
     * at the next launch: the (in-memory) record stores are kept, the statics are not reset.
     */
    public static void restart() {
        try {
            java.lang.reflect.Field instance = Common.class.getDeclaredField("instance");
            instance.setAccessible(true);
            java.lang.reflect.Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
            startMidlet.setAccessible(true);
            startMidlet.invoke(instance.get(null), tanksMidlet.class, MIDletBridge.getMIDletAccess());
            Clock.stopped = false; // the old instance's destroyApp stopped the level loop; a new JVM starts with false
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exits the running tanksMidlet and starts a new one, as restart does, whose built-in language
     * (GameData.language, which its constructor sets) is the given one.
     */
    public static void restart(String language) throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        new tanksMidlet();
        GameData.language = language;
        Clock.stopped = false;
        context.getMIDletAccess().startApp();
        MIDletBridge.setThreadMIDletContext(null);
    }

    /**
     * What the next launch reads: a second tanksMidlet is constructed in this emulator (its
     * constructor reads the record stores, which are kept, into GameData); then the running MIDlet
     * is GameData's midlet and display again and keeps the keys. Statics the constructor does not
     * set keep their values, so a test first puts back the values a new JVM starts with.
     */
    public static void constructAgain() {
        tanksMidlet running = GameData.midlet;
        javax.microedition.lcdui.Display display = GameData.display;
        new tanksMidlet();
        MIDletBridge.setThreadMIDletContext(null);
        GameData.midlet = running;
        GameData.display = display;
    }

    /** What the emulator's display shows now (the screen the MIDlet last painted). */
    public static javax.microedition.lcdui.Image display() {
        try {
            java.lang.reflect.Field context = Common.class.getDeclaredField("emulatorContext");
            context.setAccessible(true);
            return ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().getDisplayImage();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for menu screen `screen` (state 3) with no ad over it, and for its panel to slide in. */
    public static void awaitScreen(final int screen) {
        await("screen " + screen, new Condition() {
            public boolean holds() {
                return GameData.gameState == 3 && GameData.canvas.currentScreen == screen && !GameData.midlet.iaActive;
            }
        });
        pause(300);
    }

    /** On menu screen `screen`, UP/DOWN to entry `index`, then FIRE. */
    public static void select(int screen, int index) {
        awaitScreen(screen);
        for (int i = 0; i < 12 && GameData.canvas.selectedIndex != index; i++) {
            press(GameData.canvas.selectedIndex < index ? -2 : -1);
        }
        org.junit.Assert.assertEquals(index, GameData.canvas.selectedIndex);
        press(-5);
    }

    /** Every enemy of the running level destroyed by the player's shots: won, the between-level screen. */
    public static void winLevel() {
        synchronized (GameData.clock) {
            for (int i = 0; i < GameData.enemies.size(); i++) {
                ((Enemy) GameData.enemies.elementAt(i)).takeHit(100, GameData.clock.player, 0, 0);
            }
        }
        awaitShop(0);
    }

    /** Waits for the between-level screen (state 4) in its state `state`. */
    public static void awaitShop(final int state) {
        await("between-level state " + state, new Condition() {
            public boolean holds() {
                return GameData.gameState == 4 && GameData.shopScreen.state == state;
            }
        });
        pause(300);
    }

    /**
     * On the between-level screen in state `state`: DOWN to option `option` (a long text scrolls
     * first; an ad over the screen is skipped with the back key), then `keyCode`.
     */
    public static void shopKey(int state, int option, int keyCode) {
        awaitShop(state);
        for (int i = 0; i < 80 && (GameData.midlet.iaActive || GameData.shopScreen.selectedIndex < option); i++) {
            press(GameData.midlet.iaActive ? GameData.keyBack : -2);
        }
        org.junit.Assert.assertEquals(option, GameData.shopScreen.selectedIndex);
        press(keyCode);
    }

    public static void press(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        pause(60);
        display.keyReleased(keyCode);
        pause(60);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
