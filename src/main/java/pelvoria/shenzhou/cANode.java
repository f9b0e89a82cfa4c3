package pelvoria.shenzhou;

/**
 * A* search node of cFindPath: a is the total cost f = g + h, b the cost g from the start, c the
 * estimate h to the goal, d and e the tile column and row, and f the parent node.
 */
class cANode {

	public short a;
	public short b;
	public short c;
	public short d;
	public short e;
	public cANode f;
}
