/*
 * Branch cell chosen by selectBranchCell, with its candidate count.
 */
package sudoku.board;

public class Choice {
	public int row, column;
	public boolean complete;
	public int choices;
	
	public String toString() {
		return "("+column+", "+row+") choices: "+choices;
	}
}
