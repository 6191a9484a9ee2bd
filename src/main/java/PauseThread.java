/**
 * Runs once on wake: if a menu was requested, clears that request, sets game state 3 and opens the
 * start screen, then clears suspended.
 */
final class PauseThread
  extends Thread
{
  PauseThread(GameCanvas canvas) {}
  
  public final void run()
  {
    if (GameData.midlet.start_menu_when_awake)
    {
      GameData.midlet.start_menu_when_awake = false;
      GameData.gameState = 3;
      GameData.canvas.startScreen(true, false, false);
    }
    GameData.suspended = false;
  }
}
