/*
 * Holds one shared hint bubble, an arrow frame plus optional outlined text, which init places and
 * ties to a game mode. update advances a looping bob timer and dismisses the bubble on a touch,
 * and paint draws both parts swaying along the arrow's axis.
 */
package pelvoria.shenzhou;

/**
 * A single hint bubble. It is drawn and updated only while ownerId equals cGame.mode;
 * clearOwner (-1) hides it.
 */
public class cGameAssistant extends MWLib implements IInterface , MDefines {

	private int ownerId = -1;
	private int x;
	private int y;
	private byte direction;
	private int frameId;
	private String text;
	private int timer;
	
	private static cGameAssistant instance = null;
	private byte type;
	
	// 单实例模式
	public static cGameAssistant getInstance()
	{
		if(instance == null)
		{
			instance = new cGameAssistant();
		}

		return instance;
	}
	
	
	/**
	 * Wraps to 0 once it passes 1000, which sets the period of the bob in paint.
	 */
	private void updateTimer()
	{
		timer += cGame.s_game_frameDT;
		if(timer > 1000)
		{
			timer = 0;
		}
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
		// Only directions 0 to 3 change frameId; any other value keeps the previous frame, both
		// here and in init.
		switch (direction) {
		case 0:
			frameId = 261;
			break;
		case 1:
			frameId = 262;
			break;
		case 2:
			frameId = 264;
			break;
		case 3:
			frameId = 263;
			break;
		default:
			break;
		}

	}

	public void init(int x, int y, byte direction, String text,int ownerId,byte type) {
		this.ownerId = ownerId;
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.type = type;
		switch (direction) {
		case 0:
			frameId = 261;
			break;
		case 1:
			frameId = 262;
			break;
		case 2:
			frameId = 264;
			break;
		case 3:
			frameId = 263;
			break;
		default:
			break;
		}
		// text may be null, in which case paint draws only the arrow.
		this.text = text;
		timer = 0;
	}
	

	
	public int getOwnerId()
	{
		return ownerId;
	}
	
	/**
	 * @return the type
	 */
	public byte getType() {
		return type;
	}

	

	/**
	 * 清理拥有者
	 */
	public void clearOwner()
	{
		ownerId = -1 ;
	}
	

	public void paint()
	{
		if(ownerId == cGame.mode)
		{
			// timer/50 runs 0..20 and is folded above 10 into a 0..10..0 offset: timer 750 gives
			// 15, folded to 5.
			int y2 = timer/50;
			if(y2 > 10)
			{
				y2 = 20 - y2;
			}
			int x1 = x;
			int y1 = y;
			int x2 = x;
			int y22 = y;
			// Arrow and text shift together by the offset, the text kept 42 pixels away vertically
			// (directions 0, 1) or 95 horizontally (2, 3). Direction 0 at offset 5 puts the arrow
			// at y-5 and the text at y+37.
			switch (direction) {
			case 0:
				y1 = y+42-y2;
				y22 = y22 - y2;
				break;
			case 1:
				y1 = y -42 + y2;
				y22 = y22 + y2;
				break;
			case 2:
				x1 = x+95-y2;
				x2 = x2-y2;
				break;
			case 3:
				x1 = x -95 + y2;
				x2 = x2 + y2;
				break;
			default:
				break;
			}
			cGame.sprites[3].PaintFrame(g, frameId, x2, y22, 0);
			if(text != null)
			{
				cGameUtils.drawOutlinedString(g, text, 0xffFFFFFF, 0xff000000, x1, y1, 3);
			}
		}
	}
	
	public void update()
	{
		// The timer advances only while the bubble belongs to the current mode, and any touch then
		// clears the owner.
		if(ownerId == cGame.mode)
		{
			updateTimer();
			 if(cGameUI.isTouchPressed())
			{
				clearOwner();
			}
		}
	}
	
}
