/*
 * Opens an empty board from the main menu, writes a digit, then uses the game menu's New puzzle.
 * That board must again be empty, with the mark cleared and the cursor back at the top-left.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.RIGHT;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;
import static sudoku.solver.HeadlessHost.values;

import org.junit.Test;

/** Job 4: New puzzle, from the main menu and the game menu, opens an empty board. */
public class NewPuzzleTest {

    static final String EMPTY = "000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    @Test
    public void newPuzzleOpensAnEmptyBoardWithTheCursorTopLeft() {
        GameCanvas canvas = HeadlessHost.start().gameCanvas;

        command(canvas, canvas.selectCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        assertEquals(EMPTY, values(canvas));
        // Exit is in the menu once a board has been opened.
        assertTrue("Exit joins the main menu", canvas.menuItems.contains("Exit"));

        // RIGHT then DOWN puts the cursor at column 1, row 1, which is cell 10.
        keys(canvas, RIGHT, DOWN, '7');
        command(canvas, canvas.moreCommand);
        // Four '2' presses step up from Cancel at 5 to index 1, New puzzle.
        keys(canvas, '2', '2', '2', '2');
        command(canvas, canvas.selectCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        assertEquals(EMPTY, values(canvas));
        assertFalse(canvas.cells[10].marked);
        assertEquals(0, canvas.boardPosX);
        assertEquals(0, canvas.boardPosY);
    }
}
