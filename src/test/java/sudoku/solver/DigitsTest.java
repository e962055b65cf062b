/*
 * Types 1 to 9 across the top row, then clears the first cell with 0, checking both the shown
 * values and the given mark.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.RIGHT;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;
import static sudoku.solver.HeadlessHost.values;

import org.junit.Test;

/** Job 6: 1-9 write a given into the cell under the cursor, 0 clears it. */
public class DigitsTest {

    @Test
    public void digitsWriteGivensAndZeroClears() {
        GameCanvas canvas = HeadlessHost.start().gameCanvas;
        command(canvas, canvas.selectCommand);

        // RIGHT after the ninth digit wraps to column 0 of the same row, so the later 0 lands on
        // cell 0.
        for (char digit = '1'; digit <= '9'; digit++) {
            keys(canvas, digit, RIGHT);
        }
        assertTrue(values(canvas).startsWith("123456789000000000"));
        assertTrue(canvas.cells[8].marked);

        keys(canvas, '0');
        assertTrue(values(canvas).startsWith("023456789000000000"));
        assertFalse(canvas.cells[0].marked);
        // Neither typing nor clearing a digit moves the canvas off the board state.
        assertEquals(GameCanvas.BOARD, canvas.gameState);
    }
}
