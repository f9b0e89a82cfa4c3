package pelvoria.shenzhou;

/**
 * A* search node of cFindPath: the total cost f = g + h, the cost g from the start, the estimate h
 * to the goal, the tile column and row, and the parent node.
 */
class cANode {

	public short totalCost;
	public short costFromStart;
	public short estimate;
	public short tileX;
	public short tileY;
	public cANode parent;
}
