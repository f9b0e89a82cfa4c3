package pelvoria.shenzhou;

/**
 * Animation frame: source rectangle and delay, linked to the following frame through nextFrame.
 */
class cANode {

	public short frameDelay;
	public short frameX;
	public short frameY;
	public short frameWidth;
	public short frameHeight;
	public cANode nextFrame;
}
