/*
 * Solves 9x9 sudoku puzzles held as 81-cell row-major arrays, first by constraint propagation and
 * then, if cells remain empty, by depth-first search. reset loads a 1-based puzzle, and place
 * records a 0-based digit and calls eliminate, which keeps the per-cell candidate strings and the
 * per-row, per-column and per-box digit counts in step. propagate keeps filling forced cells until
 * a pass makes no progress. searchSolutions branches on the cell with the fewest candidates,
 * saving state with takeSnapshot and rebuilding it with restore followed by reset(snapshot). All
 * of these methods read and write the same instance arrays.
 */
package sudoku.board;

import java.util.Date;
import sudoku.utils.Log;
import sudoku.utils.TextUtils;

public class Board {
	
	/**
	 * Maps a cell index row*9+col to its 3x3 box number 0..8, boxes numbered row-major; e.g. cell
	 * (4,7) has index 43, which gives box 5.
	 */
	protected static final int[] cellBox = { 0,0,0, 1,1,1, 2,2,2,
		 								   0,0,0, 1,1,1, 2,2,2,
		 								   0,0,0, 1,1,1, 2,2,2,
		 								   
		 								   3,3,3, 4,4,4, 5,5,5,
		 								   3,3,3, 4,4,4, 5,5,5,
		 								   3,3,3, 4,4,4, 5,5,5,
		 								   
		 								   6,6,6, 7,7,7, 8,8,8,
		 								   6,6,6, 7,7,7, 8,8,8,
		 								   6,6,6, 7,7,7, 8,8,8 };
	
	/**
	 * Top-left row and column of each box, indexed by box number; box 5 starts at row 3, column 6.
	 */
	protected static final int[] boxRowStart = {0,0,0, 3,3,3, 6,6,6 };
	protected static final int[] boxColStart = {0,3,6, 0,3,6, 0,3,6 };
	
	/**
	 * Number of cells not yet filled by place; 0 means the board is complete.
	 */
	public int unsolved;
	/**
	 * Current digits, 0-based (0..8), with -1 for an empty cell.
	 */
	public int values[];
	/**
	 * Nine-character strings of '0'/'1' per cell; position i is '1' while digit i (0-based) may
	 * still go in that cell.
	 */
	protected String[] candidates;
	protected int[] candidateCount;
	/**
	 * Indexed unit*9+digit: how many cells of that box, column or row still hold the digit as a
	 * candidate. A filled cell no longer counts for any digit.
	 */
	protected int[] boxCounts, columnCounts, rowCounts;

	/**
	 * Must stay declared above the puzzle arrays, because field initializers run in order and an
	 * earlier use would read 0 instead of -1.
	 */
	int EMPTY = -1;
	boolean ready = true, aborted = false;
	
	public int[] emptyBoard = new int[] { 
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY };

	/**
	 * Sample puzzles are 1-based, as reset expects.
	 */
	public int[] samplePuzzleA = new int[] { 
			EMPTY,EMPTY,EMPTY, 1,2,EMPTY, EMPTY,3,EMPTY,
			EMPTY,2,EMPTY, EMPTY,EMPTY,4, 5,EMPTY,EMPTY,
			EMPTY,3,EMPTY, EMPTY,EMPTY,EMPTY, 6,EMPTY,EMPTY,
			
			5,EMPTY,EMPTY, EMPTY,7,EMPTY, EMPTY,EMPTY,3,
			4,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,8,
			6,EMPTY,EMPTY, EMPTY,9,EMPTY, EMPTY,EMPTY,2,
			
			EMPTY,EMPTY,6, EMPTY,EMPTY,EMPTY, EMPTY,9,EMPTY,
			EMPTY,EMPTY,7, 3,EMPTY,EMPTY, EMPTY,1,EMPTY,
			EMPTY,8,EMPTY, EMPTY,5,2, EMPTY,EMPTY,EMPTY };
	
	public int[] samplePuzzleB = new int[] { 
			1,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			2,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			3,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			
			4,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			5,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			6,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			
			7,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			8,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,9,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY };
	
	public int[] samplePuzzleC = new int[] { 
			6,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,3,9, 2,EMPTY,EMPTY,
			3,7,EMPTY, EMPTY,6,1, 4,8,EMPTY,
			
			EMPTY,8,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,9,
			EMPTY,EMPTY,6, EMPTY,4,EMPTY, 8,EMPTY,EMPTY,
			7,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,2,EMPTY,
			
			EMPTY,9,7, 1,8,EMPTY, EMPTY,5,2,
			EMPTY,EMPTY,3, 4,5,EMPTY, EMPTY,EMPTY,EMPTY,
			EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,EMPTY, EMPTY,EMPTY,1 };	
	
	protected boolean[] flags;
	protected int[] scratch;
	int[] levelThresholds = new int[] { 23, 20, 17, 17, 17 };
	/**
	 * The first full solution found, stored 0-based.
	 */
	public int[] firstSolution = new int[81];
	protected int solutionCount;
	protected int maxSolutions;
	/**
	 * 1-based copy of values built by restore, so it can be fed back into reset.
	 */
	public int[] snapshot;
	
	/**
	 * All arrays must be allocated before reset, which writes every one of them.
	 */
	public Board() {
		values = new int[81];
		candidates = new String[81];
		candidateCount = new int[81];
		boxCounts = new int[81];
		columnCounts = new int[81];
		rowCounts = new int[81];
		flags = new boolean[81];
		scratch = new int[81];
		snapshot = new int[81];
		reset(values);		// values 即是 aBoard, 先被清为 -1, 所以不会填入数字
	}
	
	/**
	 * aBoard holds 81 entries, each -1 or a 1-based digit. Every cell is first set to empty with
	 * all nine candidates ("111111111") and all counts 9, then each clue is placed as a 0-based
	 * digit. The rebuild depends only on aBoard, which is how searchSolutions restores an earlier
	 * state.
	 */
	public void reset(int[] aBoard) {
		unsolved = 81;
		
		for (int row=0; row<9; row++)
			for (int col=0; col<9; col++) {
				values[row*9+col] = -1;
				candidateCount[row*9+col] = 9; 	// 每个field 估计 9 values 可以用
				boxCounts[row*9+col] = 9;
				columnCounts[row*9+col] = 9;
				rowCounts[row*9+col] = 9;
				candidates[row*9+col] = "000000000";

				for (int i=0; i<9; i++)	// 这是每个cell 都有 9个候补位置...然后eliminate掉
					candidates[row*9+col] = TextUtils.replaceChar(candidates[row*9+col], i, '1');
			}
			
		for (int row=0; row<9; row++)
			for (int col=0; col<9; col++)
				// 根据初始值，又 eliminate 掉.
				if (aBoard[row*9+col] != -1)
					place(row, col, aBoard[row*9+col]-1);
	}
	
	/**
	 * Acts only while the digit is still a candidate, so repeated calls for the same cell and
	 * digit are no-ops. This keeps the counts exact when place reaches one cell through its row,
	 * column and box loops.
	 */
	protected void eliminate(int aRow, int aColumn, int aValue) {
		if (candidates[aRow*9+aColumn].charAt(aValue) == '1') {
			candidates[aRow*9+aColumn] = TextUtils.replaceChar(candidates[aRow*9+aColumn], aValue, '0');
			candidateCount[aRow*9+aColumn]--;	// 这个cell 可以填写数字个数
	
			rowCounts[aRow*9+aValue]--;
			columnCounts[aColumn*9+aValue]--;
			boxCounts[cellBox[aRow*9+aColumn]*9+aValue]--;
		}
	}
	
	// 这个cell 是否有这个元素....
	public boolean isCandidate(int aRow, int aColumn, int aValue) {
		return (candidates[aRow*9+aColumn].charAt(aValue) == '1');
	}
	
	/*
	 * Place(2, 4, 6)
	 * 这是在(2, 4)处填写6这个数字, row 起始为0
	 * 真正会有eliminate 的是那些在row/column/block都会有影响的.
	 */
	public void place(int aRow, int aColumn, int aValue) {
		// aValue is 0-based. Clearing all nine candidates of the placed cell drops it from every
		// unit count, so a digit already placed in a unit ends with count 0, not 1.
		unsolved--;		// 这是总的 unfilled cell 数
		values[aRow*9+aColumn] = aValue;	// 填上...
		
		for (int i=0; i<9; i++) {
			eliminate(aRow, aColumn, i);
			eliminate(i, aColumn, aValue);
			eliminate(aRow, i, aValue);
		}
	
		// eliminate in the same box
		int box = cellBox[aRow*9+aColumn];
		// E.g. place(2,4,6) finds box 1 and clears digit 6 from rows 0-2, columns 3-5.
		for (int r=boxRowStart[box]; r<boxRowStart[box]+3; r++)
			for (int c=boxColStart[box]; c<boxColStart[box]+3; c++)
				eliminate(r, c, aValue);
	}
	
	/**
	 * Called when the cell has exactly one candidate, so the first '1' found is that digit.
	 */
	protected void guessCell(int aRow, int aColumn) {
		// candidates 存的是0，1，2，3，4，5，6，7，8 是不是在这里的
		for (int i=0; i<9; i++)
			if (candidates[aRow*9+aColumn].charAt(i) == '1') {
				place(aRow, aColumn, i);
				return;
			}
		
		// Reached only when the cell has no candidates left.
		throw new RuntimeException("Cannot guess digit by field "+aRow+","+aColumn);
	}
	
	/**
	 * Places the digit in the first cell of the row that still allows it; with a count of 1 that
	 * is the only such cell.
	 */
	protected void guessRow(int aRow, int aValue) {
		for (int column=0; column<9; column++)
			if (candidates[aRow*9+column].charAt(aValue) == '1') {
				place(aRow, column, aValue);
				return;
			}
		
		throw new RuntimeException("Cannot guess digit "+aValue+" by column "+aRow);
	}
	
	protected void guessColumn(int aColumn, int aValue) {
		for (int row=0; row<9; row++)
			if (candidates[row*9+aColumn].charAt(aValue) == '1') {
				place(row, aColumn, aValue);
				return;
			}
		
		throw new RuntimeException("Cannot guess digit "+aValue+" by row "+aColumn);
	}
	
	protected void guessSquare(int aSquare, int aValue) {
		for (int r=boxRowStart[aSquare]; r<boxRowStart[aSquare]+3; r++)
			for (int c=boxColStart[aSquare]; c<boxColStart[aSquare]+3; c++)
				if (candidates[r*9+c].charAt(aValue) == '1') {
					place(r, c, aValue);
					return;
				}
	
		throw new RuntimeException("Cannot guess digit "+aValue+" by square "+aSquare);
	}
	
	/*
	 * 这是解题过程. 给定当前最初的填写值
	 */	
	public int[] solve(int[] aBoard) {
		int[] result;
		
		reset(aBoard);	// 根据原来的问题，格式化结构
		propagate();
		
		if (unsolved > 0)
			return null;
		else {
			result = new int[81];
		
			for (int row=0; row<9; row++)
				for (int col=0; col<9; col++) {
					result[row*9+col] = values[row*9+col] + 1;
				}
			
			return result;
		}	
	}

	/*
	 * 这是解题过程(解题过程，是部分确定之后，再是减枝的过程，看能不能获得解, 
	 * 是对每一个row/column..... 要看有没有确定的填写数值)
	 */
	protected void propagate() {
		// this routine tries to propagate the results of the clues of a block
		// it tries to solve steps that can be solved iteratively without branching
		
		int prevUnsolved;
		
		// Placements made earlier in a pass update the counts that later checks in the same pass
		// read. The loop ends when the board is full or a pass places nothing.
		while (unsolved > 0) {
			prevUnsolved = unsolved;
		
			// 每个cell 的 candidate 是 0/1/2/3/4/5/6/7/8 的哪些.
			// 找到这些都有唯一解的cell，那么就可以guess 
			// 每次前面的那个cell填写了一个真实值，在place的时候，
			// 后面的cells会剪枝，那么就有可能还会在进入以下循环.....
			for (int row=0; row<9; row++)
				for (int column=0; column<9; column++)
					if (candidateCount[row*9+column] == 1)	
					   // 这个cell 唯一可以填
						guessCell(row, column);
			

			// 遍历所有的9 个位置
			// place 中也有eliminate cell..
			for (int row=0; row<9; row++)
				for (int hint=0; hint<9; hint++) {
					if (rowCounts[row*9+hint] == 1) 		// rowCount[row][i]
						guessRow(row, hint);
					if (columnCounts[row*9+hint] == 1) 		// columnCount[column][i]
						guessColumn(row, hint);
					if (boxCounts[row*9+hint] == 1) 		// boxCount[square][i]
						guessSquare(row, hint);
				}
			
			if (unsolved == prevUnsolved)
			   //在 9 *9 格子中的所有剪枝又看不出什么
				return;						 			 
		}		// 直到所有的都已经填写完毕.
	}
	
	/**
	 * Returns the first empty cell, in row-major order, with the fewest candidates, since the
	 * strict < keeps earlier ties. The start value 10 lets any empty cell qualify. complete stays
	 * true only when no cell is empty. A cell with 0 candidates can be chosen, and searchSolutions
	 * then tries nothing from it.
	 */
	public Choice selectBranchCell() {
		int choices = 10;
		Choice result = new Choice();
		result.complete = true;
		
		for (int row=0; row<9; row++)
			for (int column=0; column<9; column++)
				if (values[row*9+column] == -1 &&			// 这个cell 没有确定什么数
				    candidateCount[row*9+column] < choices) {   // 剪枝后部分固定可以填写值
					// 选择部分可选可以填写值小10的.
					choices = candidateCount[row*9+column];
					result.complete = false;
					result.row = row;
					result.column = column;
                    result.choices = choices;
				}
		
		Log.debug("selecting "+result+" with minimal choice: "+choices);
		
		return result;
	}
	
	/**
	 * Copies the saved 0-based cells into values, then makes snapshot a 1-based copy with -1 kept
	 * as is; e.g. stored 4 becomes 5, and reset then places 4 again.
	 */
	public void restore(Grid aGrid) {
		copyArray(aGrid.getCells(), values);
		
		copyArray(values, snapshot);
		
		for (int i=0; i<snapshot.length; i++)
			if (snapshot[i] >= 0)
				snapshot[i]++;
	}
	
	/**
	 * A fresh array, so later place calls do not change the returned Grid.
	 */
	public Grid takeSnapshot() {
		int[] newValues = new int[values.length];
		copyArray(values, newValues);
		return new Grid(newValues);
	}

	private void copyArray(int[] aOriginal, int[] aCopy) {
		for (int i=0; i<Math.min(aOriginal.length, aCopy.length); i++)
			aCopy[i] = aOriginal[i];
	}
	
	/**
	 * Returns 1 when exactly one solution is found or propagation alone solves the board, -2 when
	 * more than one is found, and -1 otherwise. With aLimit 1 the search stops at the first
	 * solution and still reports 1, so a limit of 2 is needed to tell unique from multiple.
	 */
	public int solveWithLimit(int[] aBoard, int aLimit) {
		int result = -1;
		Date start = new Date();
		this.maxSolutions = aLimit;
		solutionCount = 0;
		
		reset(aBoard);
		propagate();				 // 按照sudoku 的规定， 尝试一遍合理剪枝
		
		if (unsolved > 0) { 		 // 这个剪枝过程， 又没有最终再结束
			
			System.gc();				// 这个里面其实就解题， searchSolutions 之后的 solutionCount 是所有可能的答案数目
			searchSolutions();			// 在已看出的确定的上面，寻找其他可能的答案.
			
			if (solutionCount == 1) {
				Log.debug("Solved in recursive");
				printBoard(firstSolution);
				result = 1;
			} 
			if (solutionCount > 1) {
				Log.debug("Found more than one solution");
				result = -2;			
			}
		} else {	// 仅靠剪枝就已经解出
			Log.debug("Solved in further");
			copyArray(values, firstSolution);
			printSolution();
			result = 1;				
		}
		
		// E.g. 1234 ms is logged as "1s 234ms".
		long duration = (new Date()).getTime() - start.getTime();
		Log.debugMemory("recursive solving finished, status: "+result+", time: "+
				(duration/1000)+"s "+(duration % 1000)+"ms");
		
		return result;
	}

	/**
	 * Depth-first search over the candidates of the emptiest cell. Each branch places one digit,
	 * propagates, then either recurses or counts a completed board. Before the next digit is
	 * tried, the pre-branch state is rebuilt.
	 */
	public void searchSolutions() {
		// this routine solves the board recursively
		
		int row, column;
		Grid state;
		Choice branch;

		if (solutionCount >= maxSolutions) { 	// 已经得出maxSolutions, 可以break
			Log.debug("maximum solutions ("+maxSolutions+") already achived");  
			return;
		}	// 有可能在下面的那个for 中回到这里......不断累计solutionCount 的.

		state = takeSnapshot();		// 这个近乎 values 是一样的值...
		Log.debugMemory("left numbers: "+unsolved);		// 剪枝还剩下的没有确定填写的数目.
		branch = selectBranchCell();				// 在剪枝后，找出可能选项最少的cell
		if (branch.complete) {
			Log.debug("no solutions this way");   // 这应该是没有可能解了,没有fields 还是填充的
			return;
		}
		
		row = branch.row;
		column = branch.column;
		
		for (int i=0; i<9; i++)	{
			// After reset(snapshot) the branch cell's candidates match their state before the
			// branch. Candidates change only through place, so rebuilding from values alone
			// reproduces them and this test stays valid for the remaining digits.
			if (candidates[row*9+column].charAt(i) == '1') {    // 剪枝后，find the row,columnt 和 box 中缺少i 可以填充的
				place(row, column, i);
				propagate();
				
				if (unsolved > 0) {
					searchSolutions();    // 这样子递归不就是一直走到底.
					if (solutionCount >= maxSolutions) { 	// 在 searchSolutions() 中会对 solutionCount 累加.
															// after recursive
						Log.debug("maximum solutions ("+maxSolutions+") already achived - breaking");
						// Returns without restoring, so the board keeps the state of the last
						// branch.
						return;
					}
				} else {
					// 答案只有在全部填充完才有效的
					if (solutionCount == 0) {
						copyArray(values, firstSolution);	
						printBoard(firstSolution);
					}
					solutionCount++;
					Log.debug("found solution number "+solutionCount+"!");
					if (solutionCount >= maxSolutions) { 	
						Log.debug("maximum solutions ("+maxSolutions+") already achived - breaking");
						return;
					}	
				}
				// 回到分支前的状态，再试下一个候补值
				restore(state);
				reset(snapshot);
			}
			
		}
	}

	private void printSolution() {
		System.out.println();
		printBoard(values);
		System.out.println();		
	}
	
	/**
	 * Expects 0-based digits with -1 for empty and prints each as digit+1 or '.'. Nothing is
	 * printed unless debug logging is on.
	 */
	public static void printBoard(int[] aBoard) {
		int value;
		int count = 0;
		
		if (Log.isDebugEnabled()) {
			for (int row=0; row<9; row++) {
				for (int column=0; column<9; column++) {
					value = aBoard[column+row*9];
					if (value == -1)
						System.out.print(".");
					else {
						System.out.print((value + 1)+"");
						count++;
					}
				}
				System.out.println();
			}
		
			System.out.println("==========   -- numbers: "+count);
		}
	}
	
	/**
	 * Adds 1 to every entry, so empty cells (-1) become 0.
	 */
	public int[] toOneBased(int[] aBoard) {
		int[] result = new int[81];
		
		for (int row=0; row<9; row++)
			for (int column=0; column<9; column++)
				result[row*9+column] = aBoard[row*9+column] + 1;
		
		return result;
	}
}
