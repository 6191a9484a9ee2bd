/*
 * Turns key presses into selection and scroll changes for menus drawn on GameState.canvas, and
 * starts scroll transitions that move the world camera. Each key code is checked both through
 * getGameAction and against GameState's alternative up and down key codes, so either the D-pad or
 * number keys work. Vertical keys either step selectedIndex or shift scrollOffset by twice
 * GameState.scrollStep. startScroll adds stored offsets to GameState.scrollX and scrollY, copies
 * them to the camera, switches to phase 20 and state 4, and asks for a repaint.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Menu navigation and scroll transitions for {@link GameState}.
 *
 * @see GameState
 * @see AppContext
 */
public final class StartupLoader implements Runnable {

    private AppContext currentPanel = null;

    /**
     * handleVerticalKey treats 8 as a wrapping list mode; startScroll sets 4.
     */
    public int state = 0;
    /**
     * Upper limit for scrollOffset when scrolling up, and the value scrollPos is reset to by
     * startScroll.
     */
    private int bottomY;
    public int scrollPos = 0;
    public int scrollOffset = 0;
    /**
     * Compared with the canvas height to decide whether vertical keys scroll instead of moving the
     * selection.
     */
    private int ammo = 0;
    /**
     * Offsets that startScroll adds to GameState.scrollX and scrollY; being static, they are
     * shared by all instances.
     */
    private static int exchangeAmount = 0;
    private static int exchangeRate = 0;
    private static int bonusPoints = 0;
    private static int comboCount = 0;
    public int selectedIndex = 0;
    private int repeatDelay = 10;
    private String[] activeLabels;

    /**
     * Handles UP/DOWN keys. In state 8 the selection wraps between 0 and
     * {@code labelCount}; otherwise the keys scroll the panel when its content
     * is taller than the canvas, or move the selection.
     */
    private void handleVerticalKey(int action, int labelCount) {
        int gameAction = GameState.canvas.getGameAction(action);
        // Keys that are neither UP nor DOWN pass through both tests and change nothing.
        if (gameAction != Canvas.UP
                && action != GameState.keyUp1
                && action != GameState.keyUp2
                && action != GameState.keyUp3) {
            if (gameAction == Canvas.DOWN
                    || action == GameState.keyDown1
                    || action == GameState.keyDown2
                    || action == GameState.keyDown3) {
                // Here the range is 0 to labelCount inclusive, so with labelCount 4, DOWN at 4
                // wraps to 0.
                if (state == 8) {
                    selectedIndex++;
                    if (selectedIndex > labelCount) {
                        selectedIndex = 0;
                        return;
                    }
                } else {
                    // With scrollStep 3, one DOWN press moves scrollOffset by 6 and leaves the
                    // selection alone.
                    if (ammo > GameState.canvas.getHeight()) {
                        scrollOffset -= GameState.scrollStep << 1;
                        return;
                    }
                    // Without scrolling, the selection stops at labelCount instead of wrapping.
                    if (selectedIndex < labelCount) {
                        selectedIndex++;
                    }
                }
            }
        } else if (state == 8) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = labelCount;
                return;
            }
        } else {
            // UP also scrolls when the selection is already at 0.
            if (ammo <= GameState.canvas.getHeight() && selectedIndex > 0) {
                selectedIndex--;
                return;
            }
            scrollOffset += GameState.scrollStep << 1;
            if (scrollOffset > bottomY) {
                scrollOffset = bottomY;
                return;
            }
        }
    }

    /**
     * Move selection in response to UP/DOWN keys (number or D-pad).
     * Optionally wraps at both ends of {@code activeLabels}, skips empty slots
     * and never stops on index 3.
     */
    private void moveSelection(int action, boolean wrap) {
        if (GameState.canvas.getGameAction(action) == Canvas.UP
                || action == GameState.keyUp1
                || action == GameState.keyUp2
                || action == GameState.keyUp3) {
            selectedIndex--;
            if (selectedIndex < 0) {
                // With wrap false, UP at 0 stays at 0.
                selectedIndex = wrap ? activeLabels.length - 1 : 0;
            }
            // Empty labels are skipped in the same direction, wrapping around whatever the wrap
            // flag says.
            while (activeLabels[selectedIndex].equals("")) {
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = activeLabels.length - 1;
            }
            // This runs after the empty-label skip, so index 2 is not checked again for being
            // empty.
            if (selectedIndex == 3) selectedIndex = 2;
        } else if (GameState.canvas.getGameAction(action) == Canvas.DOWN
                || action == GameState.keyDown1
                || action == GameState.keyDown2
                || action == GameState.keyDown3) {
            selectedIndex++;
            if (selectedIndex > activeLabels.length - 1) {
                selectedIndex = wrap ? 0 : activeLabels.length - 1;
            }
            while (activeLabels[selectedIndex].equals("")) {
                selectedIndex++;
                if (selectedIndex > activeLabels.length - 1) selectedIndex = 0;
            }
            // DOWN from 2 lands on 5, passing over 3 and 4.
            if (selectedIndex == 3) selectedIndex = 5;
        }
    }

    /** Begin a scroll transition; the offsets applied depend on {@code direction}. */
    public final void startScroll(int direction) {
        GameState.pendingRedraw = false;

        switch (direction) {
            case 1:
                GameState.scrollX += exchangeAmount;
                // Self-assignment leaves Y as it is: direction 1 shifts only X, 3 only Y, and any
                // other value shifts both.
                GameState.scrollY = GameState.scrollY;
                break;
            case 3:
                GameState.scrollX = GameState.scrollX;
                GameState.scrollY += bonusPoints;
                break;
            default:
                GameState.scrollX += exchangeRate;
                GameState.scrollY += comboCount;
                break;
        }

        // The camera takes the absolute scroll position, not the offset just added.
        GameState.world.camera.x = GameState.scrollX;
        GameState.world.camera.y = GameState.scrollY;
        GameState.world.camera.mode = GameState.cameraMode;

        GameState.setPhase(20);
        scrollPos       = bottomY;
        state           = 4;
        // -1 is outside every label index until a key handler changes it.
        selectedIndex   = -1;
        GameState.canvas.repaint();
    }
}
