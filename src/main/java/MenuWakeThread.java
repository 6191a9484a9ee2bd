/**
 * On wake this resumes the game and, while playing unpaused, updates the player and reopens the
 * menu.
 */
final class MenuWakeThread extends Thread
{
	
	MenuWakeThread(GameCanvas canvas)
	{
		
	}
	public final void run()
	{
		GameData.canvas.start_menu_when_awake = false; //no need to start menu now.
		GameData.running = true; //Reflect the status.
		//In an unpaused game, update the player and start the menu on wake
		if  ( GameData.gameState == 2 && !GameData.player.paused )
		{
			GameData.player.update(false, false);
			GameData.canvas.start_menu_when_awake  = true;
		}
		GameData.resume(); 
	}
}
