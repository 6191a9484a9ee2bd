/**
 * Runs on resume: opens the menu if the suspend step asked for it.
 */
final class PauseThread
  extends Thread
{
  PauseThread(GameApp app) {}
  
  public final void run()
  {
    if (World.midlet.start_menu_when_awake)
    {
      World.midlet.start_menu_when_awake = false;
      World.state = 3;
      World.menu.open(true, false, false);
    }
    World.suspended = false;
  }
}
