/**
 * Runs on suspend: notes that the menu should open on wake if a running game had to be paused.
 */
final class ResumeThread
  extends Thread
{
  ResumeThread(GameApp app) {}
  
  public final void run()
  {
    World.midlet.start_menu_when_awake = false;
    World.suspended = true;
    if ((World.state == 2) && (!World.session.paused))
    {
      World.session.pause(false, false);
      World.midlet.start_menu_when_awake = true;
    }
    World.syncState();
  }
}
