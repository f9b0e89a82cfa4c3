/*
 * Keeps one shared registry of collectible points and drives the on-screen effect when a point is
 * granted. allPoints holds every registered point, hotPoints is the queue of points in play, and
 * animations holds icons that travel from the bottom centre of the screen. Activating a mode-0
 * point queues it with pending state 1 and starts an icon. When updateAnimations sees that icon
 * finish, the pending state becomes the mode, the point's kind is selected for paint, and a
 * request is sent. Most operations return at once when cConnect.protocolVersion is 9 or higher.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cGameHotPoint implements MDefines {
   
	private static cGameHotPoint instance;
	/**
	 * Kind shown on the level button by paint, or -1 for none; it changes only through
	 * setSelected.
	 */
	private int selectedIndex = -1;
	private Vector hotPoints;
	private Vector allPoints;
	private Vector animations;
	private int buttonX;
	private int buttonY;
	private int frameWidth;
	private int frameHeight;
	

	
	/**
	 * Reads the level button position and the frame size of sprite 11 once, so that UI component
	 * and sprite must be loaded before the first getInstance call. These values stay fixed until
	 * release drops the instance.
	 */
	public cGameHotPoint() {
		animations     = new Vector();
		hotPoints      = new Vector();
		allPoints      = new Vector();
		
		cUIButton level = (cUIButton)cGameUI.getComponent(10, 0, 6);
	    buttonX = level.getScreenX()+8;
		buttonY = level.getScreenY()+5;
		
		
		frameWidth = cGame.sprites[11].GetFrameWidth(0);
		frameHeight = cGame.sprites[11].GetFrameHeight(0);
		
		selectedIndex = -1;
	}
	
	public static cGameHotPoint getInstance() {
		if (instance == null) {
			instance = new cGameHotPoint();
		}
		return instance;
	}
	
	/**
	 * Selecting a kind sets both level buttons' imageId to -1. Clearing with -1 restores image 0
	 * and marks both buttons pressed.
	 */
	private void setSelected(int ix) {
		selectedIndex = ix;
		cUIButton level = (cUIButton)cGameUI.getComponent(10, 0, 6);
		cUIButton level2 = (cUIButton)cGameUI.getComponent(10, 1, 6);
		if (ix != -1) {
			level.imageId = -1;
			level2.imageId = -1;
		} else {
			level.imageId = 0;
			level2.imageId = 0;
			level.pressed = true;
			level2.pressed = true;
		}
	}
	
    /**
     * Animations are tied to queued points by comparing getStartTime() with the point type. Up to
     * state 3, frame 208 of sprite 2 is drawn one frame height below the full-size icon. In state
     * 4 the icon shrinks with move time as 100 - elapsed*35/1000, with elapsed capped at 1000: 0
     * ms gives 100, 500 ms gives 83 and 1000 ms gives 65, matching the 65% icon in paint.
     */
    private void drawAnimations() {
    	if (cConnect.protocolVersion >= 9) return;
    	if (animations == null|| animations.size() == 0)
    		return;
        cGetGoodsAnim anim;
    	for (int i = 0; i < animations.size(); i ++) {
    		anim = (cGetGoodsAnim) animations.elementAt(i);
    		for (int j = 0; j < hotPoints.size(); j ++) {
    			if(((HotPoint)hotPoints.elementAt(j)).getType() ==  anim.getStartTime()) {	  
    				if(anim.getState() <= 3)
    					cGame.sprites[2].PaintFrame(cGame.g, 208, anim.getX(), anim.getY()+ frameHeight, 0);
    				if (anim.getState() == 4) { 
    					int elapsed = anim.getMoveElapsed();
    					if(elapsed > 1000) elapsed = 1000;
    					int scale = (int) (100-((elapsed*35)/1000));
    					MWLib.s_drawScaleX = scale;
    					MWLib.s_drawScaleY = scale;	// scaling
    					cGame.sprites[11].PaintAFrame(cGame.g, 0, ((HotPoint)hotPoints.elementAt(j)).getKind(), anim.getX(), anim.getY(), 0);
    					MWLib.s_drawScaleX = 100;
    					MWLib.s_drawScaleY = 100;	// scaling
	    			} else {
	    				MWLib.s_drawScaleX = 100;
						MWLib.s_drawScaleY = 100;	// scaling
		    	    	cGame.sprites[11].PaintAFrame(cGame.g, 0, ((HotPoint)hotPoints.elementAt(j)).getKind(), anim.getX(), anim.getY(), 0);
	    			}
	    		}
	    	}
    	}
    }
    
    /**
     * The three activate methods differ only in how they pick a point: by contained id, by script
     * text, or by icon index. Only the first mode-0 match is used. Its icon is delayed after the
     * newest animation: 300 ms if that one has already spawned, otherwise its remaining wait plus
     * 300. For example, a spawn time of 300 and elapsed 100 give 500.
     */
    public void activateById(int ix) {
    	if (cConnect.protocolVersion >= 9) return;
    	HotPoint hp;
    	int targetX = 0, targetY = 0;
    	int startTime = 0;
    	for (int i = 0; i < allPoints.size(); i ++) {
    		hp = (HotPoint)allPoints.elementAt(i);
    		if (hp.getMode() == 0) {
    			if (hp.containsId(ix)) {
    				if (animations.size() > 0) {
    					cGetGoodsAnim ga = (cGetGoodsAnim) animations.elementAt(animations.size() - 1);
    					startTime = (ga.getElapsed() > ga.getSpawnTime()) ? 300 : (ga.getSpawnTime()-ga.getElapsed()+300);
    				}
    				targetX = buttonX;
    				targetY = buttonY;
    				animations.addElement(new cGetGoodsAnim(hp.getType(), cGame.GetScreenWidth()/2-frameWidth/2, cGame.GetScreenHeight(), cGame.GetScreenWidth()/2-frameWidth/2, 284, targetX, targetY, startTime, 1000));
        			addToQueue(hp);
        			// Pending state 1 becomes the mode when the icon finishes in updateAnimations;
        			// cGameNotice is sent the type and this pending state now.
        			hp.setState((byte)1);
    				cGameNotice.sendBytePair((byte)hp.getType(), hp.getState());			
    				break;
    			}
    		}
    	}
    }
    
    public void activateByName(String subTitle) {
    	if (cConnect.protocolVersion >= 9) return;
    	if (allPoints == null) return;
    	HotPoint hp;
    	int targetX = 0, targetY = 0;
    	int startTime = 0;
    	for (int i = 0; i < allPoints.size(); i ++) {
    		hp = (HotPoint)allPoints.elementAt(i);
    		if (hp.getMode() == 0) {
    			if (hp.getScript().equals(subTitle)) {
    				if (animations.size() > 0) {
    					cGetGoodsAnim ga = (cGetGoodsAnim) animations.elementAt(animations.size() - 1);
    					startTime = (ga.getElapsed() > ga.getSpawnTime()) ? 300 : (ga.getSpawnTime()-ga.getElapsed()+300);
    				}
    				targetX = buttonX;
    				targetY = buttonY;
    				animations.addElement(new cGetGoodsAnim(hp.getType(), cGame.GetScreenWidth()/2-frameWidth/2, cGame.GetScreenHeight(), cGame.GetScreenWidth()/2-frameWidth/2, 284, targetX, targetY, startTime, 1000));
        			addToQueue(hp);
        			hp.setState((byte)1);
    				cGameNotice.sendBytePair((byte)hp.getType(), hp.getState());			
    				break;
    			}
    		}
    	}
    }
    
    public void activateByValue(int value) {
    	if (cConnect.protocolVersion >= 9) return;
    	HotPoint hp;
    	int targetX = 0, targetY = 0;
    	int startTime = 0;
    	for (int i = 0; i < allPoints.size(); i ++) {
    		hp = (HotPoint)allPoints.elementAt(i);
    		if (hp.getMode() == 0) {
    			if (hp.getIconIndex()== value) {
    				if (animations.size() > 0) {
    					cGetGoodsAnim ga = (cGetGoodsAnim) animations.elementAt(animations.size() - 1);
    					startTime = (ga.getElapsed() > ga.getSpawnTime()) ? 300 : (ga.getSpawnTime()-ga.getElapsed()+300);
    				}
    				targetX = buttonX;
    				targetY = buttonY;
    				animations.addElement(new cGetGoodsAnim(hp.getType(), cGame.GetScreenWidth()/2-frameWidth/2, cGame.GetScreenHeight(), cGame.GetScreenWidth()/2-frameWidth/2, 284, targetX, targetY, startTime, 1000));
        			addToQueue(hp);
        			hp.setState((byte)1);
    				cGameNotice.sendBytePair((byte)hp.getType(), hp.getState());			
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Points in mode 1 or 2 are queued at once; mode-0 points wait for an activate call.
     */
    public void addPoint(HotPoint hp) {
    	allPoints.addElement(hp);
    	if(hp.getMode() == 1 || hp.getMode() == 2) addToQueue(hp);
    }
    
    public void addToQueue(HotPoint hp) {
    	hotPoints.addElement(hp);
    }
    
    /**
     * Removes only the first queued point of this type, applies any pending state as its mode, and
     * then clears the pending state.
     */
    public void removeFromQueue(int type) {
    	for (int i = 0; i < hotPoints.size(); i ++) {
    		HotPoint hp = (HotPoint)hotPoints.elementAt(i);
    		if (hp.getType() == type) {
    			hotPoints.removeElementAt(i);
    			if (hp.getState() != -1) {
    				hp.setMode(hp.getState());
    				hp.setState((byte)-1);
    			}
    			break;
    		}
    	}
    }
    
    public int getSelected() {
    	return selectedIndex;
    }
    
    /**
     * A mode-1 point goes through setPointState to mode 3, and a mode-2 point becomes mode 4. Each
     * change is sent with the new mode, and the point leaves the queue. Points in other modes stay
     * queued, and the selection is refreshed either way.
     */
    public void consumePoint(int type) {
    	if (cConnect.protocolVersion >= 9) return;
    	if (hotPoints.size() == 0 || hotPoints == null)
    		return;
    	HotPoint hp;
    	for (int i = 0; i < hotPoints.size(); i ++) {
    		hp = (HotPoint)hotPoints.elementAt(i);
    		if (hp.getType() == type) {
    			if (hp.getMode() == 1) {
        			setPointState(type, 3, false);
    				cGameNotice.sendBytePair((byte)hp.getType(), hp.getMode());
        			hotPoints.removeElementAt(i);
        		}
    			else if(hp.getMode() == 2){
    				hp.setMode((byte)4);
    				cGameNotice.sendBytePair((byte)hp.getType(), hp.getMode());
    				hotPoints.removeElementAt(i);
				}
    			break;
    		}
    	}
    	refreshSelection();
    }
    
    /**
     * Acts on the first point of this type in allPoints and records the state as pending before
     * the switch.
     */
    public void setPointState(int type, int state, boolean take) {
    	if (cConnect.protocolVersion >= 9) return;
    	HotPoint hp;
    	for (int i = 0; i < allPoints.size(); i ++) {
    		hp = (HotPoint)allPoints.elementAt(i);
    		if (hp.getType() == type) {
    			hp.setState((byte)state);
    			switch (state) {
    			// State 1 sends the icon toward the fixed position 558,4 instead of the level
    			// button and queues the point, leaving state 1 pending.
    			case 1 :
    				/* a goods animation */
    				int startTime = 0;
    				if (animations.size() > 0) {
    					cGetGoodsAnim ga = (cGetGoodsAnim) animations.elementAt(animations.size() - 1);
    					startTime = (ga.getElapsed() > ga.getSpawnTime()) ? 300 : (ga.getSpawnTime()-ga.getElapsed()+300);
    				}
    				cGetGoodsAnim anim = new cGetGoodsAnim(hp.getType(), cGame.GetScreenWidth()/2-frameWidth/2, cGame.GetScreenHeight(), cGame.GetScreenWidth()/2-frameWidth/2, 284, 
    						558, 4, startTime, 1000);
    				animations.addElement(anim);
    				addToQueue(hp);
    				break;
    			case 2 :
    				hp.setMode((byte)state);
    				// The pending state is cleared before removeFromQueue so that call cannot
    				// replace mode 2 with it.
    				hp.setState((byte)-1);
    				removeFromQueue(type);
    				refreshSelection();
    				return;
    			case 3 :
    				/* remove from queue if taken */
    				if (take)
    					removeFromQueue(type);
    				hp.setMode((byte)state);
    				hp.setState((byte)-1);
    				if (hasActivePoint())
    					setSelected(-1);
    				else
    					refreshSelection();
    				return;
    			}
    			break;
    		}
    	}
    	
    }
    
    public Vector getPoints() {
    	return allPoints;
    }
    
    /**
     * Skipped while cGame.mode is 3; with no animations it only refreshes the selection. Every
     * animation is updated first, and then the list is rebuilt without those in state 5. A
     * finished animation applies its queued point's pending state as the mode, selects that
     * point's kind, and sends a hot-point request.
     */
    public void updateAnimations() {
    	if (cConnect.protocolVersion >= 9) return;
    	if (cGame.mode == 3) return;

    	if (animations == null|| animations.size() == 0) {
    		refreshSelection();
    		return;
    	}
    	int size = (animations.size());
    	for (int i = 0; i < size; i ++) {
    		((cGetGoodsAnim)animations.elementAt(i)).update();
    	}
    	Vector newList = new Vector();
    	cGetGoodsAnim anim;
    	for (int i = 0; i < size; i ++) {
    		anim = (cGetGoodsAnim) animations.elementAt(i);
    		if (anim.getState() == 5) {
    			/* finished animations apply their pending state and are dropped */
    			for (int j = 0; j < hotPoints.size(); j ++) {
    				if(((HotPoint)hotPoints.elementAt(j)).getType() ==  anim.getStartTime()) {	  
    					HotPoint point = (HotPoint)hotPoints.elementAt(j);
    					point.setMode(point.getState());
    					point.setState((byte)-1);
    					setSelected(((HotPoint)hotPoints.elementAt(j)).getKind());
    					cGameNotice.sendHotPointRequest(point);
    					break;
    				}
    			}
    		} else {
    			newList.addElement(anim);
    		}
    	}
    	animations = newList;
    }
    
    /**
     * Draws the selected kind at 65% scale on the button, with frame 209 of sprite 2 drawn 47 px
     * lower. It then restores full scale, because the scale fields are shared drawing state.
     */
    public void paint() {
    	if (cConnect.protocolVersion >= 9) return;
    	if (selectedIndex != -1) {
    		MWLib.s_drawScaleX = 65;
    		MWLib.s_drawScaleY = 65;	// scaling
    		cGame.sprites[11].PaintAFrame(cGame.g, 0, selectedIndex, buttonX, buttonY, 0);
    		MWLib.s_drawScaleX = 100;
    		MWLib.s_drawScaleY = 100;	// scaling
    		cGame.sprites[2].PaintFrame(cGame.g, 209, buttonX, buttonY+47, 0);
    	}
    }
    
    public void draw() {
        drawAnimations();
    }
    
    /**
     * The next getInstance builds a fresh instance with empty lists and re-reads the button
     * position and frame size.
     */
    public void release() {
    	instance = null;
    }
    
	/**
	 * Modes 1 and 3 count as active; unlike most methods here, this check ignores the protocol
	 * version.
	 */
	public boolean hasActivePoint() {
		HotPoint hp;
    	for (int i = 0; i < allPoints.size(); i ++) {
    		hp = (HotPoint)allPoints.elementAt(i);
    		if (hp.getMode() == 1 || hp.getMode() == 3) {
    			return true;
    		}
    	}
    	return false;
    }
	
    /**
     * Selects the kind of the last active point in allPoints order. The selection is cleared when
     * no point is active or when that point's level is -1.
     */
    public void refreshSelection() {
    	/* check if there are still points that can be taken */
    	if (cConnect.protocolVersion >= 9) return;
		if (!hasActivePoint())
			setSelected(-1);
		else {
			HotPoint hp;
	    	//find the last active point
	    	int curIx = -1;
	    	int topPt = -1;
    		for (int i = 0; i < allPoints.size(); i ++) {
    			hp = (HotPoint)allPoints.elementAt(i);
    			if (hp.getMode() == 1 || hp.getMode() == 3) {
    				curIx = i;
    				topPt = hp.getLevel(); 
    			}
    		}
	    	if (topPt == -1)
	    		setSelected(-1);
	    	else
	    		setSelected(((HotPoint)allPoints.elementAt(curIx)).getKind());
		}
    }
}
