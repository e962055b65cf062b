/*
 * Wraps an 81-cell array for takeSnapshot and restore.
 */
package sudoku.board;

public class Grid {
	protected int[] cells;
	
	public Grid(int[] aCells) {
		cells = aCells;
	}
	
	public int[] getCells() {
		return cells;
	}
}
