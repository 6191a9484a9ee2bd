import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A bomb sits on the 20-pixel tile grid and is tracked in a slot of GameData.bombs while active.
 */
public final class Bomb extends Actor
{
	public boolean armed;
	//flags
	public boolean timed = false;
	public int fuse = 100; //When the bomb reaches 0, it explodes.
	public int power; //tier of the explosion
	private boolean showing = true;
	public boolean breaksCells = false;
	
	public Player2 owner;
	public final Actor getOwner(){
		return owner;
	}
	
	//methods
	public Bomb(Image image, int x, int y, int offsetX, int offsetY, int width, int height, int startFrame, Player2 owner, boolean armed, boolean timed, boolean showing)
	{
		super(image, x, y, 0, 0, true, 20, 20, 0);
		this.owner = owner;
		this.armed = armed;
		this.timed = timed;
		setFrame(startFrame);
		// The bomb is drawn only when armed or timed and showing.
		setVisible((armed || timed) && showing);
		this.showing = showing;
		type = 0;
		//Here's where the collision matters:
		defineCollisionRectangle(9, 9, 2, 2);
		GameData.bombsCreated++;
		//Fuse length
		fuse = 100;
	}
	public final static int getSize() {
		char[] upgrades = GameData.clock.player!=null?GameData.clock.player.upgrades:null;
		if (upgrades==null)
			upgrades = GameData.defaultStats;
		// upgrades[2] of 5 or more gives 17, 4 gives 14, 2 or 3 gives 11, otherwise 9.
		return upgrades[2] >= 5?17:(upgrades[2] >= 4?14:(upgrades[2] >= 2?11:9));
	}
	public final static int getSmallSize() {
		char[] upgrades = GameData.clock.player!=null?GameData.clock.player.upgrades:null;
		if (upgrades==null)
			upgrades = GameData.defaultStats;
		return upgrades[2] >= 3?5:4;
	}
	public final static int getTier(int p) {
		// Example: power 3 gives tier 1, power 9 gives tier 2 and power 19 gives tier 3.
		return p>=16?3:(p>=5?2:1);
	}
	public final static int getRange(int power,Actor who){
		int range = 3;
		if (who==GameData.clock.player)
		{
			char[] upgrades = GameData.clock.player!=null?GameData.clock.player.upgrades:null;
			if (upgrades==null)
				upgrades = GameData.defaultStats; 				
			if (upgrades[8]<2)
				range = 2;
		}
		return range;
	}
	public final static int getRadius(Actor who,boolean force) {
		int r = 21;
		if (who==GameData.clock.player || force)
		{
			char[] upgrades = GameData.clock.player!=null?GameData.clock.player.upgrades:null;
			if (upgrades==null)
				upgrades = GameData.defaultStats; 				
			// upgrades[8] of 3 or more gives 21, 2 gives 18, otherwise 11. Actors other than the hero
			// keep 21 unless force is set.
			r = upgrades[8] >= 3?21:(upgrades[8] >= 2?18:11);
			
		}
		return r;
	}
	public final static int getReach(Actor who,boolean force) {
		int r = 7;
		if (who==GameData.clock.player || force)
		{
			char[] upgrades = GameData.clock.player!=null?GameData.clock.player.upgrades:null;
			if (upgrades==null)
				upgrades = GameData.defaultStats; 				
			r = upgrades[8] >= 3?7:5;
			
		}
		return r;
	}
	public final static Bomb create(Player2 owner,int kind)
	{
        // The owner's pixel position is snapped to its tile, so the bomb is drawn at the tile's
        // origin.
        int xTile = owner.x / 20; //Get tile coordinates where the bomb will appear
        int yTile = owner.y / 20;
        
        // A bomb already on the tile blocks placement. freeSlot only confirms a free slot exists;
        // register later takes the first free slot.
        int freeSlot = -1;
        for (int t=0;t<GameData.bombCount;t++)
        {
        	if (GameData.bombs[t]!=null && GameData.bombs[t].isAt(xTile, yTile))
        		//Check for collisions for other bombs
        		return null;
        	else if (GameData.bombs[t]==null)
        		freeSlot = t;

        }
        //Create the object if a free slot is found 
        if (freeSlot==-1)
        	return null;
        int power;
        int startFrame = 0;
        switch (kind) {
            default: {
           		power = 3;
           	}
            break;
	        case 10: {
	        	power = 5;
	        	startFrame = 1;
	        }
	        break;
	        case 11: {
	        	power = 9;
	        	startFrame = 2;
	        }
	        break;
	        case 12: {
	        	power = 7;
	        	startFrame = 3;
	        }
	        break;
	        case 13: {
	        	power = 10;
	        	startFrame = 3;
	        }
	        break;
	        case 14: {
	        	power = 19;
	        	startFrame = 3;
	        }
	        break;
	            
        }
        
		//Unless the owner lays them armed, only the timed bomb frames are kept
		if (!owner.laysArmed && startFrame<3)
			startFrame = 0;
        
        // Armed follows the owner's laysArmed and timed means kind 12 or above. The default power 3
        // covers every other kind.
        Bomb b = new Bomb(GameData.bombImage, xTile * 20, yTile * 20, 0, 0, 20, 20, startFrame, owner, owner.laysArmed, kind>=12, true);
        b.power = power; //Level of the explosion.
        b.breaksCells = false;

        return b;
	}
	
	protected final void register()
	{
		//Add bomb to the bomb layer
		GameData.layerManager.insert(this, AppContext.findLayerIndex(GameData.layerManager,17));
		
		//Find a free slot in the bomb array
		for (int t=0; t<GameData.bombCount;t++)
		{
			// The bomb is inserted into the layer first and removed again if all slots are taken.
			if (GameData.bombs[t]== null)
			{
				GameData.bombs[t]=this;
				return;
			}
		}
		//If no slot was found, remove the bomb from the layer and do not register it
		GameData.layerManager.remove(this);
	}
	
	protected final void unregister() 
	{
		//Remove bomb from the bomb layer
		GameData.layerManager.remove(this);
		
		//Find the bomb slot in the array
		for (int t=0; t<GameData.bombCount;t++)
		{
			if (GameData.bombs[t]==this)
			{
				//Clear the slot and return
				GameData.bombs[t]=null;
				return;
			}
		}
	}
	
	protected final void onCollide(int actorX,int actorY, Actor other, TiledLayer layer)
    {
		//A moving actor collided with this bomb. 
		
		//Remove from the bomb layer and the bombs list
		unregister();
		
		//Create explosion smoke for initial bomb
    	Explosion.create(actorX, actorY, 2, 0, owner);
    	// A moving actor hit the bomb. It is unregistered first and other must be a Player2, since
    	// it is cast below.
    	if (GameData.difficulty>= 3)
    		Overlay.create(actorX+10, actorY+10, 5, 0);

    	//calling the Player's hitByBomb method
    	((Player2)other).hitByBomb(this.power, this, actorX, actorY);

	}
	public final static void explode(int bombX,int bombY,int r,int power,int powerFalloff,boolean destroysWalls,boolean armorPiercing,boolean breaksCells,Actor originator)
    {
        //This code does the actual damage from a bomb explosion.
    	
        int xTile = bombX / 20;
        int yTile = bombY / 20;

        //Mark the bomb's position
        Clock.mark(xTile, yTile);

        //Mark all adjacent tiles for strong explosions
        if (power>=14)
        {
        	Clock.mark(xTile+1, yTile);
        	Clock.mark(xTile-1, yTile);
        	Clock.mark(xTile, yTile+1);
        	Clock.mark(xTile, yTile-1);
        }
        
        

        // The square around the centre is filtered to Manhattan distance at most r, a diamond: r 2
        // covers 13 tiles.
        for (int t = xTile-r; t <= xTile+r; t++)
        {
            for (int u = yTile-r; u <= yTile+r; u++)
            {
            	//Determine manhattan distance from the explosion's origin
            	int dx = Math.abs(xTile-t);
                int dy = Math.abs(yTile-u);
                //Only mark a tile if it's within the radius
                if (t < GameData.mapCols && u < GameData.mapRows && t >= 0 && u >= 0 && dx + dy <= r)
                {
                 	
                	//Mark it for destruction
                     int tilePower = power - (dx + dy) * powerFalloff; //powerFalloff is 1 for a regular bomb
                     
                     // Power falls by powerFalloff per tile of distance: power 9 at distance 2 with
                     // powerFalloff 1 leaves 7. The outer ring uses effect 0 except for the listed
                     // powers; inner tiles use 2.
                     int explosionType = (dx + dy == r && power!=10 && power!=32 && power!=19 && power!=21 && power!=17)?0:2;
                     //Jitter the effect position
                	 int tx = t * 20 + GameData.random(0, 9) - 4;
                	 int ty = u * 20 + GameData.random(0, 9) - 4 ;
                     // Only the centre tile is spawned with mark set.
                     Explosion.spawn(tx,ty, explosionType, dx + dy==0?0:GameData.random(0, 3) - 3 - (dx + dy)*(dx + dy), tilePower,armorPiercing,destroysWalls,breaksCells && t == xTile && u == yTile,originator);
                     
                     //Create an explosion smoke plume if Hard is active
                     if (GameData.difficulty>= 3 && dx + dy == 1)
                		 Overlay.create(t * 20 + 10, u * 20 + 10, 5, GameData.random(0, 10) - 10);
                }

            }
        }

    }

    /**
     * Only timed bombs count down, for 100 ticks from creation. The frames alternate between 3 and
     * 4 every third tick.
     */
    public final void tick()
    {
    	if (!this.timed)
            return;

        this.fuse--;
        
        /**Animation of bomb**/
        if (showing)
        {
        	if (Clock.ticks % 3 == 0)
                 if (getFrame() == 3)
                     setFrame(4);
                 else
                     setFrame(3);
        }
        else if (isVisible())
       	 	setVisible(false);
            
        /**end Animation**/

        if (this.fuse == 0)
        {
        	//Remove bomb from bombs array (this prevents weird collisions if bombs are too close)
        	unregister();
        	int radius = Bomb.getTier(power); //The explosion radius depends on the tier
        	// Powers above 10 use powerFalloff 2. The explosion radius in tiles is the tier, from 1
        	// to 3.
        	explode(x, y, radius, power, power<=10?1:2, this.timed,this.timed,this.breaksCells, owner);
            
            // Screen shake grows with power: up to 7 gives 10/10, 8 to 9 gives 20/15, higher gives
            // 35/25.
            if (power<=7)
            {
            	GameData.clock.shakeTime=10;
            	GameData.clock.shakeStrength=10;
            }
            else if (power<=9)
            {
            	GameData.clock.shakeTime=20;
            	GameData.clock.shakeStrength=15;
            }
            else
            {
            	GameData.clock.shakeTime =35;
            	GameData.clock.shakeStrength = 25;
            }
        }
    }
    
}
