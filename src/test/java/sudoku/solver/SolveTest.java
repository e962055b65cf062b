/*
 * Drives the Solve command on one canvas shared by every test. The canvas is built once, and each
 * test starts from an empty board via newPuzzle. The tests cover a unique solution, an empty board
 * with many solutions, and boards with no valid fill.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sudoku.board.BoardTest.EASY;
import static sudoku.board.BoardTest.SOLUTION;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.enter;
import static sudoku.solver.HeadlessHost.keys;
import static sudoku.solver.HeadlessHost.values;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7: More, then Solve, fills the empty cells and keeps the givens. */
public class SolveTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = HeadlessHost.start().gameCanvas;
        // Selects the first main-menu entry, which opens a board.
        command(canvas, canvas.selectCommand);
    }

    @Before
    public void newPuzzle() {
        command(canvas, canvas.moreCommand);
        // Four UP presses from where the More menu opens reach the entry that clears the board;
        // test 111 relies on it being empty.
        keys(canvas, UP, UP, UP, UP);
        command(canvas, canvas.selectCommand);
    }

    private static void solve() {
        command(canvas, canvas.moreCommand);
        keys(canvas, DOWN); // from Cancel round to Solve
        command(canvas, canvas.selectCommand);
        // Solve must return to the board even when it changes nothing, as the third test needs.
        assertEquals(GameCanvas.BOARD, canvas.gameState);
    }

    @Test
    public void oneSolutionFillsTheEmptyCellsAndKeepsTheGivens() {
        enter(canvas, EASY);
        solve();
        assertEquals(SOLUTION, values(canvas));
        // This relies on EASY having a given at index 1 and a blank at index 0.
        assertTrue(canvas.cells[1].marked);
        assertTrue("a solved cell is no given", !canvas.cells[0].marked);
    }

    @Test
    public void severalSolutionsWriteTheFirstCompleteValidGrid() {
        solve();
        String grid = values(canvas);
        for (int unit = 0; unit < 9; unit++) {
            StringBuffer row = new StringBuffer(), column = new StringBuffer(), box = new StringBuffer();
            for (int i = 0; i < 9; i++) {
                row.append(grid.charAt(unit * 9 + i));
                column.append(grid.charAt(i * 9 + unit));
                // Box cell i of unit u: for u = 4, i = 5 the row is 3 + 1 = 4 and the column is 3
                // + 2 = 5, giving index 41.
                box.append(grid.charAt((unit / 3 * 3 + i / 3) * 9 + unit % 3 * 3 + i % 3));
            }
            // Each unit has nine cells, so finding all nine digits rules out both repeats and
            // blanks.
            for (char digit = '1'; digit <= '9'; digit++) {
                assertTrue(row.indexOf("" + digit) >= 0);
                assertTrue(column.indexOf("" + digit) >= 0);
                assertTrue(box.indexOf("" + digit) >= 0);
            }
        }
    }

    @Test
    public void conflictingGivensOrNoSolutionLeaveTheBoardAsItWas() {
        enter(canvas, "5...5");
        String before = values(canvas);
        solve();
        assertEquals("two 5s in a row", before, values(canvas));

        // @Before runs once per test, so the second board needs its own reset.
        newPuzzle();
        // Column 0 holds 1 to 8, and row 8 holds its 9 elsewhere: cell (0, 8) can take nothing.
        enter(canvas, "1........2........3........4........5........6........7........8.........9.......");
        before = values(canvas);
        solve();
        assertEquals("no solution", before, values(canvas));
    }
}
