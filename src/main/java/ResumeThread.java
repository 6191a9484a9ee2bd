/**
 * Marks the game suspended; if play is running (state 2) and the clock is unpaused, pauses it and
 * asks for the menu on wake, then calls GameData.resume.
 */
final class ResumeThread
  extends Thread
{
  ResumeThread(GameCanvas canvas) {}
  
  public final void run()
  {
    GameData.midlet.start_menu_when_awake = false;
    GameData.suspended = true;
    if ((GameData.gameState == 2) && (!GameData.clock.paused))
    {
      GameData.clock.pause(false, false);
      GameData.midlet.start_menu_when_awake = true;
    }
    GameData.resume();
  }
}
