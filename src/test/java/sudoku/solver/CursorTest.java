/*
 * Moves the cursor on a new empty board, writes a digit under it, and then walks it past the left,
 * top, right and bottom edges to check the wrap each way.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.LEFT;
import static sudoku.solver.HeadlessHost.RIGHT;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;

import org.junit.Test;

/** Job 5: the joystick moves the cursor on the board, wrapping at the edges. */
public class CursorTest {

    @Test
    public void joystickMovesTheCursorAndWraps() {
        GameCanvas canvas = HeadlessHost.start().gameCanvas;
        // On a fresh start the main menu is on its first item, so Select opens a new board with
        // the cursor at (0,0).
        command(canvas, canvas.selectCommand);

        keys(canvas, RIGHT, RIGHT, DOWN);
        assertEquals(2, canvas.boardPosX);
        assertEquals(1, canvas.boardPosY);
        keys(canvas, '4');
        assertEquals("a digit goes under the moved cursor", 4, canvas.cells[2 + 1 * 9].value);

        // From column 2, three LEFT presses go 1, 0 and then wrap to 8; from row 1, two UP presses
        // go 0 and then wrap to 8.
        keys(canvas, LEFT, LEFT, LEFT, UP, UP);
        assertEquals(8, canvas.boardPosX);
        assertEquals(8, canvas.boardPosY);
        // From (8,8), RIGHT wraps the column to 0 without changing the row, and DOWN then wraps
        // the row to 0.
        keys(canvas, RIGHT, DOWN);
        assertEquals(0, canvas.boardPosX);
        assertEquals(0, canvas.boardPosY);
    }
}
