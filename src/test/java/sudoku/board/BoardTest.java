package sudoku.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The solver's rules: propagation alone in solve, a search limited to N solutions in solveWithLimit. */
public class BoardTest {

    // The solution of Board's sample A with every cell whose row + column is a multiple of 3
    // emptied: the singles that propagation finds fill it.
    public static final String EASY =
            ".64.25.3972.63.58.1.59.76.4.92.78.6347.21.95.6.85.34.2.56.41.9724.36.81.9.17.23.6";
    public static final String SOLUTION =
            "864125739729634581135987624592478163473216958618593472356841297247369815981752346";

    static int[] board(String cells) {
        int[] board = new int[81];
        for (int i = 0; i < 81; i++) {
            board[i] = cells.charAt(i) == '.' ? -1 : cells.charAt(i) - '0';
        }
        return board;
    }

    @Test
    public void solveReturnsTheBoardWherePropagationSufficesAndNullWhereItNeedsBranching() {
        assertArrayEquals(board(SOLUTION), new Board().solve(board(EASY)));
        Board board = new Board();
        assertNull(board.solve(board.samplePuzzleA));
    }

    @Test
    public void solveWithLimitTellsOneSeveralAndNoSolutions() {
        Board board = new Board();
        assertEquals("by branching", 1, board.solveWithLimit(board.samplePuzzleA, 2));
        assertEquals("again on the same board", 1, board.solveWithLimit(board.samplePuzzleA, 2));
        assertArrayEquals(board(SOLUTION), board.toOneBased(board.firstSolution));

        Board propagated = new Board();
        assertEquals("by propagation", 1, propagated.solveWithLimit(board(EASY), 2));
        assertArrayEquals(board(SOLUTION), propagated.toOneBased(propagated.firstSolution));
        assertEquals(-2, new Board().solveWithLimit(board.emptyBoard, 2));
        assertEquals(-1, new Board().solveWithLimit(board.samplePuzzleB, 2));
    }
}
