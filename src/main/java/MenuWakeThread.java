/**
 * Runs on hide: marks the app suspended and, while playing unpaused, pauses the game so the menu
 * reopens on wake.
 */
final class MenuWakeThread extends Thread
{
	
	MenuWakeThread(GameCanvas canvas)
	{
		
	}
	public final void run()
	{
		GameData.midlet.start_menu_when_awake = false; //no need to start menu now.
		GameData.suspended = true; //Reflect the status.
		//In an unpaused game, pause the session and start the menu on wake
		if  ( GameData.gameState == 2 && !GameData.clock.paused )
		{
			GameData.clock.pause(false, false);
			GameData.midlet.start_menu_when_awake  = true;
		}
		GameData.resume(); 
	}
}
