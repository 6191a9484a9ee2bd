import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that draws an on-screen DPad, icon slots and soft keys and turns pointer events into key
 * events on a listener canvas. All layout and press state is static, so every instance shares one
 * set of controls.
 */
public class TouchControls extends Canvas
{
	
	//Enable pointer events. Set when the canvas supports them and the control sprites could be loaded.
	public static boolean pointerEventsEnabled = false;
	
	//margins and gaps in-between icons
	private static int margin = 3;
	
	
	//*************
	//***Control Area
	
	//The control panel is drawn inside this rectangle
	//Clip area rectangle
	private static int clipX = 0;
	private static int clipY = 0;
	private static int clipWidth = 0;
	private static int clipHeight = 0;
	
	//Size of the panel (height in portrait mode, width in landscape mode)
	private static int panelSize = 0;
	
	
	//***
	//**Public interface methods
	
	public TouchControls()
	{
		//Controls are only available on devices with pointer support
		if (pointerEventsEnabled = hasPointerEvents())
		{
			// All four arrays get six entries, the largest slot count start accepts. The reset
			// loop in start indexes all four with the length of slotFrames, so they must stay the
			// same length.
			if (slotFrames == null)
				slotFrames = new int[6];
			if (slotKeyCodes == null)
				slotKeyCodes = new int[6];
			if (extraFrames == null)
				extraFrames = new int[6];
			if (extraKeyCodes == null)
				extraKeyCodes = new int[6];
			loadSprites();
		}
	}
	
	//Show the onscreen controls, with the given options
	//@param mListener Canvas that receives the simulated key events
	//@param enableDPad Enable a DPad on the screen (arrow buttons drawn at the right-bottom edge of the screen).
	//@param enableLeftSoftKey Show the soft key on the left
	//@param leftIconFrame Frame index of the soft key to display on the left. If disabled, pass -1
	//@param leftKeyCode Virtual key code for the soft key on the left
	//@param numSlots Number of slots (1 to 6)
	//@param slotIconFrames Icon frames of the slots
	//@param simulatedSlotKeyCodes Virtual key codes of the slots
	//The right soft key, the soft key height and the extras always use their defaults; the other parameters are ignored.
	public final void start( TouchControls mListener,
			boolean enableDPad, boolean enableLeftSoftKey,
			int leftIconFrame,int leftKeyCode,
			boolean enableRightSoftKey,
			int rightIconFrame,int rightKeyCode,int softKeyPanelHeight,
			int numSlots,int[] slotIconFrames,int[] simulatedSlotKeyCodes, int slotIconHeight,
			int[] extraIconFrames,int[] simulatedExtraKeyCodes,int numExtras,int extraSize,
			boolean layoutVertical,int selectedOption )
	{
		// Without pointer support or a listener nothing changes. The pointerReleased call below
		// runs before the new listener is stored, so a key still held is released to the old
		// listener.
		if (!pointerEventsEnabled || mListener == null)
			return;
			
		//Ensure TouchControls sprites are loaded. 
		loadSprites();
		//Ensure any pressed onscreen keys are released.
		pointerReleased( 1, 1 );
		//Set the programatic listener for onscreen controls
		TouchControls.listener = mListener;
		
		//Init settings
		TouchControls.enablePad = enableDPad && (downArrow != null && leftArrow!=null && upArrow!=null && rightArrow!=null);
		leftSoftKeyEnabled = enableLeftSoftKey;
		//The right soft key always uses its default key code and no icon
		rightSoftKeyEnabled = true;
		TouchControls.leftIconFrame = leftIconFrame;
		TouchControls.rightIconFrame = -1;
		TouchControls.leftKeyCode = leftKeyCode;
		TouchControls.rightKeyCode = -7;
		// getHeight still subtracts the previous panelSize here, because panelSize is only
		// recomputed further down.
		TouchControls.softKeyHeight = getHeight()/5;
		//Init the slot configuration
		TouchControls.slotCount = numSlots;
		// Slots are used only for a count of 1 to 6, arrays at least that long and a loaded icon
		// sprite; otherwise the slot arguments are ignored.
		TouchControls.enableSlots = false;
		//Validate the slot parameters
		if (TouchControls.slotCount>0 && TouchControls.slotCount<=6)
		{
			//Ensure the arrays are large enough
			if (slotIconFrames!=null && simulatedSlotKeyCodes!=null &&
					slotIconFrames.length >= TouchControls.slotCount &&
					simulatedSlotKeyCodes.length >= TouchControls.slotCount)
			{
				//If the iconSprite was successfully loaded, the slots can be used
				TouchControls.enableSlots = iconSprite != null;
			}
		}
		
		//Extras not used
		TouchControls.extraCount = 0;
		TouchControls.enableExtras = false;
		TouchControls.extraOriginX = -1;
		TouchControls.extraOriginY = -1;
		TouchControls.extraLayoutVertical = false;
		TouchControls.extraIconSize = getHeight()/5;
		
		//Init slot and extra frames
		for (int t=0;t<slotFrames.length;t++)
		{
			// Every entry is reset first, so a slot past slotCount keeps frame -1 (not drawn) and
			// key code 0, which dispatchKey never sends.
			slotFrames[t] = -1;
			slotKeyCodes[t] = 0;
			
			extraFrames[t] = -1;
			extraKeyCodes[t] = 0;
			
			if (enableSlots)
			{
				if (t < slotCount)
				{
					slotFrames[t]  = slotIconFrames[t];
					slotKeyCodes[t] = simulatedSlotKeyCodes[t];
				}
			}
			if (enableExtras)
			{
				if (t < extraCount)
				{
					extraFrames[t]  = extraIconFrames[t];
					extraKeyCodes[t] = simulatedExtraKeyCodes[t];
				}
			}
		}
		
		
		//Set the panel size depending on whether the DPad is requested
		panelSize =	arrowSize/((enableDPad)?1:2) +margin*2;
		//Ensure slots or DPad are used, otherwise use the full screen by ignoring the show screen controls panel
		if (!(enableSlots || enablePad))
			panelSize = 0;
		//Resize the clip area and reposition the DPad
		sizeChanged(super.getWidth(), super.getHeight());
		
		//Set the ExtraOrigin, if not set already
		if (extraOriginX == -1 || extraOriginY == -1)
		{
			// Both origin fields were set to -1 just above, so this always runs. It uses getHeight
			// after sizeChanged, keeping the extras above the left soft key band.
			extraOriginX = margin+5;
			extraOriginY = getHeight() - margin - 5 - ((leftSoftKeyEnabled)?softKeyHeight:0);
		}
		
		//Make sure controls are drawn onto the canvas' graphics buffer
		repaint();
	}
	
	//Hide onscreen controls.
	public final void reset() 
	{
			
			// Dropping the sprites hides the pad and slots; start calls loadSprites, which reloads
			// them and arrowSize.
			downArrow = leftArrow = upArrow = rightArrow = null;
			iconSprite = null;
			leftSoftKeyEnabled = rightSoftKeyEnabled = enablePad = enableSlots = enableExtras = false;
			slotCount = extraCount = 0;
			
			arrowSize = 0;
			panelSize = 0;
			
			//Resize the clip area and reposition the DPad
			sizeChanged(super.getWidth(), super.getHeight());
			
			//Release a held key to its listener, then reset the controls listener
			if (pressedKey != 0)
				dispatchKey(pressedKey, false);
			pressedKey = 0;
			listener = null;
		
		//Make sure the control area is cleared from the graphics buffer
		repaint();
	}

	/**
	 * <p>
	 * Change the icon frame of the second virtual key slot at runtime.
	 * </p>
	 * <p>
	 * <strong>Note</strong>, This will have an effect if the virtual keys are visible!
	 * </p>
	 * @param slotIndex Not used, slot 1 is always changed
	 * @param iconFrame New icon for the virtual key
	 */
	public static void setSlotFrame( int slotIndex, int iconFrame )
	{
		// Only slot 1 is changed, so at least two slots must exist. The frame must lie within the
		// icon sprite's raw frames.
		if (1<slotCount && iconFrame>=0 && iconSprite!=null && iconFrame<iconSprite.getRawFrameCount() &&  slotFrames!=null)
			slotFrames[1]=iconFrame;
	}
	
	//Show touch screen controls with both soft keys enabled and no soft key icons.
	//@param mListener Canvas that receives the simulated key events
	//@param leftKeyCode Virtual key code simulated by pressing the left soft key.
	//@param rightKeyCode Virtual key code simulated by pressing the right soft key.
	//The other parameters are ignored.
	public final void startSimple( TouchControls mListener,
			boolean enableDPad,
			int leftIconFrame,int leftKeyCode,
			boolean enableRightSoftKey,int rightIconFrame,int rightKeyCode,
			int softKeyPanelHeight) 
	{
		// Only the soft key state is set. Pointer support is not checked, sprites are not loaded
		// and the layout is not recomputed. softKeyHeight is a fifth of the current usable height.
		TouchControls.listener = mListener;
		TouchControls.leftSoftKeyEnabled = true;
		TouchControls.rightSoftKeyEnabled = true;
		TouchControls.leftIconFrame = -1;
		TouchControls.rightIconFrame = -1;
		TouchControls.leftKeyCode = leftKeyCode;
		TouchControls.rightKeyCode = rightKeyCode;
		TouchControls.softKeyHeight = getHeight()/5;
	}
	
	//Called whenever the control area is resized.
    public void onLayoutChanged()
    {
    }

	//Called when the orientation changes
	public void onOrientationChanged()
    {
    }

    //TouchControl interface to be notified when pressing the on screen controls
	private static TouchControls listener = null;
	//Is the canvas in portrait mode?
	public static boolean portrait = true;


    

	//***
	//**Implementation to paint the TouchControls

	protected void paint(Graphics g) 
	{
		if (!pointerEventsEnabled)
			return;
		if (listener == null)
			return;

		if (enablePad || enableSlots || enableExtras)
		{
			//Clear the control area (to prevent drawing over other graphics)
			g.setColor(0);
			// The panel is filled with black before any control is drawn on it.
			g.fillRect(clipX, clipY, clipWidth, clipHeight);
	
			if (enablePad)
			{
				// All arrows are placed from the pad's top-left corner. Down is half an arrow
				// lower and right is half an arrow further right. Frame 1 marks the pressed arrow,
				// with 0 down, 1 left, 2 up, 3 right as in dpadPressedButton.
				if (downArrow!=null && leftArrow!=null && upArrow!=null && rightArrow!=null)
				{
					//Draw the arrows at the last saved coordinates
					downArrow.setPosition(dpadX, dpadY+arrowSize/2);
					downArrow.setFrame((dpadPressedButton==0)?1:0);
					downArrow.paint(g);
					
					leftArrow.setPosition(dpadX, dpadY);
					leftArrow.setFrame((dpadPressedButton==1)?1:0);
					leftArrow.paint(g);
					
					upArrow.setPosition(dpadX, dpadY);
					upArrow.setFrame((dpadPressedButton==2)?1:0);
					upArrow.paint(g);
	
					rightArrow.setPosition(dpadX+arrowSize/2, dpadY);
					rightArrow.setFrame((dpadPressedButton==3)?1:0);
					rightArrow.paint(g);
				}
			}
			
			//Draw active slots
			if (enableSlots)
			{
				//Calculate cols and rows, regardless of slot placement
				int col=1;
				int row=1;
				
				// Up to 4 slots use 2 per line and 5 or 6 use 3. With the pad, slots form a 2-line
				// block beside it. Without the pad, they form one row in portrait or one column in
				// landscape.
				int slotCols = (slotCount < 5)?2:3;
				
				int maxCol = (enablePad)?
						((portrait)? slotCols:2)
					:	((portrait)?slotCount:1);
					
				int maxRow = (enablePad)?
						((portrait)? 2:slotCols)
					:	((portrait)?1:slotCount);
				// Grid sizes are doubled and col/row step 1, 3, 5, so positions land on cell
				// centres. Cells fill column by column: row advances first, then col.
				maxCol*=2;
				maxRow*=2;
				for (int s=0;s<slotCount; s++)
				{
					//If the slot is disabled, draw nothing.
					if (slotFrames[s]>=0)
					{	
						// Example: slotWidth 100 and 2 columns give maxCol 4, so the centres are
						// at 25 and 75.
						int x = slotOriginX + col*slotWidth/maxCol;
						// Rows count upward from slotOriginY, the bottom edge of the slot area.
						int y = slotOriginY - row*slotHeight/maxRow;
						
						//Draw the slot's state: pressed or not
						buttonSprite.setFrame((selectedSlot==s)?1:0);
						buttonSprite.setPosition(x - buttonSprite.getWidth()/2, y - buttonSprite.getHeight()/2);
						buttonSprite.paint(g);
						
						iconSprite.setFrame(slotFrames[s]);
						iconSprite.setPosition(x-iconSprite.getWidth()/2, y-iconSprite.getHeight()/2);
						iconSprite.paint(g);
						if (selectedSlot==s)
						{
							iconSprite.paint(g);
						}
					}
			
					//Increment row counter
					row+=2;
					
					//If max rows exceeded, reset
					if (row> maxRow)
					{
						row = 1;
						col+=2;
					}
				
				}
				
			}
			
			//Draw active extras
			if (enableExtras)
			{
				int x = extraOriginX;
				int y = extraOriginY;
					
				for (int t=0;t<extraCount; t++)
				{
					if (extraFrames[t]>=0)
					{
						iconSprite.setFrame(extraFrames[t]);
						// Each extra is centred in a square of extraIconSize whose bottom-left
						// corner is (x, y). The next one sits above it or to its right.
						iconSprite.setPosition(x+extraIconSize/2-iconSprite.getWidth()/2, y-extraIconSize/2-iconSprite.getHeight()/2);
						iconSprite.paint(g);
						iconSprite.paint(g);
						if (extraSelectedOption==t)
						{
							iconSprite.paint(g);
						}
					}
					
					if (extraLayoutVertical)
						y-=extraIconSize;
					else
						x+=extraIconSize;					

				}
				
			}
		}

		if (iconSprite!=null)
		{
			if(leftSoftKeyEnabled)
			{	
				if(leftIconFrame>=0)
				{
					iconSprite.setFrame(leftIconFrame);
					iconSprite.setPosition(margin+softKeyHeight/2-iconSprite.getWidth()/2, getHeight()-margin-softKeyHeight/2-iconSprite.getHeight()/2);
					iconSprite.paint(g);
				}
			}
			if(rightSoftKeyEnabled)
			{	
				if(rightIconFrame>=0)
				{
					iconSprite.setFrame(rightIconFrame);
					iconSprite.setPosition(margin+softKeyHeight/2-iconSprite.getWidth()/2, getHeight()-margin-softKeyHeight/2-iconSprite.getHeight()/2);
					iconSprite.paint(g);
				}
			}
		}
	}
	
	public final void sizeChanged(int w, int h) 
	{
		if (!pointerEventsEnabled)
			return;
		//Detect if the Canvas is in portrait mode 
		boolean wasPortrait = portrait;
		// A square canvas counts as portrait.
		portrait = w<=h;
		
		//Set the clip area
		clipWidth = panelSize;
		clipHeight = panelSize;			
		clipX = 0;
		clipY = 0;
		
		if (portrait)
		{
			clipWidth = w;
			clipY = h-panelSize;
		}
		else
		{
			clipHeight = h;
			clipX = w-panelSize;
		}
		
		//Set the coordinates of the origin of the DPad. Needs to be set again when resizing the panel
		dpadX = 0;
		dpadY = 0;
		// The pad sits in the panel's bottom-right corner, inset by margin.
		if (enablePad)
		{
			//Note: dpadX,dpadY are defined as the top-left corner of the pad.
			dpadX = clipX + clipWidth - margin - arrowSize;
			dpadY = clipY + clipHeight - margin - arrowSize;
		}
		
		//Calculate the origin for slot layout controls. Needs to be set again when resizing the panel.
		slotOriginY = 0;
		slotOriginX = 0;
		
		if (enableSlots)
		{
			if (portrait)
			{
				// In portrait, slots fill the strip from the left up to the pad.
				slotOriginX = margin;
				slotOriginY = clipY + clipHeight - margin;
				slotWidth = clipWidth - margin*2 - ((enablePad)?arrowSize:0);
				slotHeight = clipHeight - margin*2;
			}
			else
			{	
				// In landscape, slots fill the right strip above the pad. clipY is 0 here, so
				// clipHeight is the bottom edge.
				slotOriginX = clipX + margin;
				slotOriginY = clipHeight  - margin - ((enablePad)?arrowSize:0);
				slotWidth = clipWidth - margin*2;
				slotHeight = clipHeight - margin*2 - ((enablePad)?arrowSize:0);
			}
		}
		
		if (listener!=null)
		{
			// onLayoutChanged runs on every layout change while a listener is set.
			// onOrientationChanged runs only when the orientation flipped.
			listener.onLayoutChanged();
			if (wasPortrait!=portrait)
				listener.onOrientationChanged();
		}
		
	}
	
	//Obtain the width of the screen, taking into account whether the controls are being displayed in landscape mode
	public int getWidth()
	{
		// Usable width: the panel is subtracted only in landscape, where it takes the right edge.
		return super.getWidth() - ((portrait)?0:panelSize);
	}
	//Obtain the height of the screen, taking into account whether the controls are being displayed in portrait mode
	public int getHeight()
	{
		// Usable height: with a 240x320 portrait canvas and arrowSize 40 the pad panel is 46 (40 +
		// 2*3), leaving 274.
		return super.getHeight() - ((portrait)?panelSize:0);
	}
	//Obtain the full width of the canvas
	public final int getCanvasWidth()
	{
		return super.getWidth();
	}
	//Obtain the full height of the canvas
	public final int getCanvasHeight()
	{
		return super.getHeight();
	}

    public void onKey(int keyCode)
    {
        //Called with the virtual key pressed
    }
    
    private static boolean dispatchKeys = true;
	/**
	 * Key code 0 means no key and is never sent. dispatchKeys is false while pointerDragged probes
	 * which key lies under the pointer.
	 */
	private void dispatchKey(int keyCode, boolean pressed)
	{
		//Ensure the key code is valid
		if (!dispatchKeys  || listener==null || keyCode ==0 )
			return;
		
		//Notify TouchControl listener of key event
		if (pressed)
		{
			// The press goes to the listener canvas; onKey is called on this instance, not on the
			// listener.
			listener.keyPressed(keyCode);
			onKey(keyCode);
		}
		else
			listener.keyReleased(keyCode);
	}
	
	//Pressed key. Is invalid if == 0
	private static int pressedKey = 0;
	//Pointer events
	public void pointerPressed(int x, int y) 
	{
		// Only one key is held at a time. Hits are tested in order: pad, then slots (both only
		// inside the panel), then extras, then soft keys.
		if (!pointerEventsEnabled)
			return;
		//Ignore if no controls are currently active
		
		if (listener == null)
			return;
		
		//If there's a pressed key, dispatch a released event to it.
		if (pressedKey !=0)
			dispatchKey(pressedKey, false);
		// Any key still held is released before the new hit test.
		pressedKey= 0;
		
		selectedSlot = -1;
		dpadPressedButton = -1;
		extraSelectedOption = -1;
		
		touchMoved = false;
		touchActive = false;
		lastX = x;
		lastY = y;
		
		//If the pointer was inside the clip area, the pointerPressed event might be intended for the slots or DPad
		if (x>=clipX && x<=clipX+clipWidth && y>=clipY && y<=clipY+clipHeight)
		{
			//Determine if the DPad was pressed
			if (enablePad)
			{
				//Determine if a key was pressed
				int hitArrow = -1;
				
				// Pad edges are inclusive.
				if (x >= dpadX && x <= dpadX+arrowSize && y >= dpadY && y <= dpadY+arrowSize)
				{
					//Coordinates relative to the top-left corner of the pad
					int normalizedX =  x - dpadX;
					int normalizedY =  y- dpadY;
					
					//The pad is split along both diagonals into four triangles, one per arrow
					if (normalizedY >= normalizedX)
					{
						// The two diagonals split the pad into four triangles. Below the main
						// diagonal, x + y > arrowSize means down, otherwise left. Above it, the
						// same test means right, otherwise up. Example with arrowSize 40: (10, 35)
						// is down and (5, 20) is left.
						hitArrow = (normalizedX > -(normalizedY - arrowSize))?0:1;
					}
					else
					{
						hitArrow = (normalizedY > -(normalizedX - arrowSize))?3:2;
					}
				}

					// -1 (outside the pad) leaves pressedKey at 0. getKeyCode maps the game action
					// to this device's key code.
					switch (hitArrow)
					{
						
						case 0:
						{
							pressedKey = getKeyCode(DOWN);
							dpadPressedButton = 0;
						}
						break;
						case 1:
						{
							pressedKey = getKeyCode(LEFT);
							dpadPressedButton = 1;
						}
						break;
						case 2:
						{
							pressedKey = getKeyCode(UP);
							dpadPressedButton = 2;
						}
						break;
						case 3:
						{
							pressedKey = getKeyCode(RIGHT);
							dpadPressedButton = 3;
						}
						break;
						
					}
	
			}
			//If the DPad was pressed, callback to the listener
			if (pressedKey != 0)
			{
				dispatchKey(pressedKey, true);
				return;
			}
			//If the DPad wasn't pressed, try to press a slot
			{
				// This hit test uses undoubled grid sizes and steps of 1, so cell i spans i/n to
				// (i+1)/n: the same cells whose centres paint uses. Cell edges are exclusive.
				int col=0;
				int row=0;

				if (enableSlots)
				{
					int slotCols = (slotCount < 5)?2:3;
					int maxCol = (enablePad)?
							((portrait)? slotCols:2)
							:	((portrait)?slotCount:1);

					int maxRow = (enablePad)?
							((portrait)? 2:slotCols)
							:	((portrait)?1:slotCount);
					for (int s=0;s<slotCount; s++)
					{
						int slotX = slotOriginX + col*slotWidth/maxCol;
						int slotY = slotOriginY - row*slotHeight/maxRow;
						
						//Is the point inside this slot?
						if (x>slotX && x<slotX+(slotWidth/maxCol) && y<slotY && y>slotY-(slotHeight/maxRow))
						{
							pressedKey = slotKeyCodes[s];
							selectedSlot = s;
							break;
						}
						row+=1;
						//If max rows exceeded, reset
						if (row >= maxRow)
						{
							row = 0;
							col+=1;
						}
						
					}
				}
			}
			
			if (pressedKey != 0)
			{
				dispatchKey(pressedKey, true);
				return;
			}
		}
		
		//If the pad or slots weren't selected, check extras
		int extraX = extraOriginX;
		int extraY = extraOriginY;
		// Extras are tested even when the press lies outside the panel.
		for (int t=0;t<extraCount; t++)
		{
			if (x>extraX && x<extraX+extraIconSize && y<extraY && y>extraY-extraIconSize)
			{
				pressedKey = extraKeyCodes[t];
				extraSelectedOption = t;
				break;
			}
			if (extraLayoutVertical)
				extraY-=extraIconSize;
			else
				extraX+=extraIconSize;					

		}				
		
		if (pressedKey != 0)
		{
			dispatchKey(pressedKey, true);
			return;
		}
		
		//If nothing else was selected, check soft keys
		if (leftSoftKeyEnabled || rightSoftKeyEnabled)
		{
			// The soft key band is the bottom softKeyHeight of the usable area, just above a
			// portrait panel. The left key takes the left third and the right key the right third.
			if (y> getHeight()-softKeyHeight && y<getHeight())
			{
				if (leftSoftKeyEnabled && x >= 0 && x <= getWidth()/3)
				{
					pressedKey = leftKeyCode;
				}
				else if (rightSoftKeyEnabled && x >= 2*getWidth()/3 && x <= getWidth())
				{
					pressedKey = rightKeyCode;
				}
			}
		}
		
		//Still not found a key to press? Ignore this pointerPressed event
		if (pressedKey == 0) 
			return;
		
		//Otherwise, callback to the listener
		dispatchKey(pressedKey, true);
	}
	
	/**
	 * Highlights are always cleared. A repaint is requested only when a key was actually released.
	 */
	public void pointerReleased(int x, int y) 
	{
		//If no listener is registered, ignore these events
		if (listener == null)
			return;
		
		dpadPressedButton = -1;
		selectedSlot = -1;
		extraSelectedOption = -1;
		touchMoved = false;
		touchActive = false;

		//Release a pressed key if any
		if (pressedKey !=0)
		{
			dispatchKey(pressedKey, false);
			pressedKey= 0;

			//Repaint previously drawn key presses
			repaint();
		}
	}
	
	private static int selectedSlot = -1;
	private static int dpadPressedButton = -1;
	private static int extraSelectedOption = -1;

	private static boolean touchMoved = false;
	private static boolean touchActive = false;

	/**
	 * Moves of 2 pixels or less from the last recorded point are ignored, as are drags while no
	 * key is held. Dragging off every control releases the key, and further drags are then ignored
	 * until the next press.
	 */
	public void pointerDragged(int x, int y) 
	{
		//Only care about events already pressing a button
		//and about events that are different enough from the press (Using allowance of 2 px for fatfingers)
		if(  Math.abs(x-lastX)<=2  && Math.abs(y-lastY)<=2  || pressedKey ==0)
			return;
		//Store previous key pressed
		int lastKey = pressedKey;

		// pointerPressed is reused only to find the key under the new point. Its own release and
		// press events are muted so they can be sent below only on a change.
		dispatchKeys = false;
		//Call pointerPressed on the dragging coordinates
		pointerPressed(x, y);
		dispatchKeys = true;
		
		
		//Release last pressed key if the key changed
		if (pressedKey != lastKey)
		{
			// If the new point hit nothing, pressedKey is 0 and this press is dropped by
			// dispatchKey.
			dispatchKey(lastKey, false);
			//Send press event for new active key
			dispatchKey(pressedKey, true);
		}
		lastX = x;
		lastY = y;
	}
	private int lastX;
	private int lastY;


	//***
	//***Control area
	private static int arrowSize = 0;


	private static int softKeyHeight = -1;
	//Top-left corner of the DPad
	private static int dpadX = 0;
	private static int dpadY = 0;
	
	//Sprite that draws an arrow pointing downwards (also defines the arrow size)
	private static Sprite downArrow = null;
	//Sprite that draws an arrow pointing to the left
	private static Sprite leftArrow = null;
	//Sprite that draws an arrow pointing upwards
	private static Sprite upArrow = null;
	//Sprite that draws an arrow pointing to the right
	private static Sprite rightArrow = null;

	private static int leftKeyCode = -6;
	private static int rightKeyCode = -7;
	private static boolean leftSoftKeyEnabled = false;
	private static boolean rightSoftKeyEnabled = false;

	//Icon frames of the soft keys
	private static int leftIconFrame = -1;
	private static int rightIconFrame = -1;

	//Is the DPad shown?
	private static boolean enablePad = false;
	
	private static int slotOriginX = 0;
	private static int slotOriginY = 0;
	private static int slotWidth = 0;
	private static int slotHeight = 0;
	
	private static boolean enableSlots = false;
	//Slot count
	private static int slotCount = 0;

	//Slot frames (-1 disables a slot)
	private static int[] slotFrames = null;
	//Slot keycodes
	private static int[] slotKeyCodes = null;
	//Sprite used to render icons
	public static Sprite iconSprite = null;
	//Sprite used to render the slot buttons
	private static Sprite buttonSprite = null;

	//Extras layout
	private static int extraOriginX = -1;
	private static int extraOriginY = -1;
	

	//Extra frames
	private static int[] extraFrames = null;
	//Extra keycodes
	private static int[] extraKeyCodes = null;
	
	//Number of extra slots
	private static int extraCount = 0;


	private static boolean enableExtras = false;


	private static boolean extraLayoutVertical = true;
	private static int extraIconSize = -1;
	
	
	/**
	 * Only sprites that are still null are loaded, so repeated calls are cheap. Any failure turns
	 * pointer controls off, but sprites loaded before it stay set.
	 */
	private static void loadSprites()
	{
		//Load sprites used to draw the TouchControls
		try
		{
			if (TouchControls.downArrow==null)
			{
				Image arrows = Image.createImage("/ts_cur_down.png");
				// Arrow and button images hold two frames side by side, normal and pressed.
				// arrowSize is one frame of the down arrow.
				TouchControls.downArrow = new Sprite(arrows,arrows.getWidth()/2,arrows.getHeight());
				arrowSize = TouchControls.downArrow.getWidth();
			}
			if (TouchControls.leftArrow==null)
			{
				Image arrows = Image.createImage("/ts_cur_left.png");
				TouchControls.leftArrow = new Sprite(arrows,arrows.getWidth()/2,arrows.getHeight());
				
			}
			if (TouchControls.upArrow==null)
			{
				Image arrows = Image.createImage("/ts_cur_up.png");
				TouchControls.upArrow = new Sprite(arrows,arrows.getWidth()/2,arrows.getHeight());
			}
			if (TouchControls.rightArrow==null)
			{
				Image arrows = Image.createImage("/ts_cur_right.png");
				TouchControls.rightArrow = new Sprite(arrows,arrows.getWidth()/2,arrows.getHeight());
			}
			//Button border 
			if (buttonSprite==null)
			{
				Image icons = Image.createImage("/ts_buttons.png");
				buttonSprite = new Sprite(icons, icons.getWidth()/2, icons.getHeight());
			}
			if (TouchControls.iconSprite==null)
			{
				Image icons = Image.createImage("/ts_icons.png");
				// Icon frames are squares as wide as the image is high, laid out in one strip.
				TouchControls.iconSprite = new Sprite(icons, icons.getHeight(), icons.getHeight());
			}
		}catch (Throwable e) {
			e.printStackTrace();
			pointerEventsEnabled = false;
		}
	}

}
