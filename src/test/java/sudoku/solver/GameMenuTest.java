/*
 * Opens the game menu from a board with two givens and runs each of its items in turn. Between
 * items the test checks the board and the state. The menu opens on Cancel at index 5, so each item
 * is reached by stepping up or down from there.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.RIGHT;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;
import static sudoku.solver.HeadlessHost.values;

import org.junit.Test;

/** Job 8: the game menu's Clear cell, Reset board (Yes and No), Main menu and Cancel. */
public class GameMenuTest {

    @Test
    public void gameMenuItemsActOnTheBoard() {
        GameCanvas canvas = HeadlessHost.start().gameCanvas;
        command(canvas, canvas.selectCommand);
        keys(canvas, '5', RIGHT, '3');

        command(canvas, canvas.moreCommand);
        assertEquals("opens on Cancel", 5, canvas.gameMenuIndex);
        // 5 to 4, then '2' to 3, then 2: index 2 is Clear cell, which empties cell 1, the cell
        // under the cursor.
        keys(canvas, UP, '2', UP);
        command(canvas, canvas.selectCommand);
        assertEquals("Clear cell", GameCanvas.BOARD, canvas.gameState);
        assertTrue(values(canvas).startsWith("500"));
        assertFalse(canvas.cells[1].marked);

        command(canvas, canvas.moreCommand);
        // DOWN from Cancel lands on the item that fills the board, since afterwards no cell shows
        // 0.
        keys(canvas, DOWN);
        command(canvas, canvas.selectCommand);
        String solved = values(canvas);
        assertFalse(solved.contains("0"));

        command(canvas, canvas.moreCommand);
        keys(canvas, UP, UP);
        command(canvas, canvas.selectCommand);
        assertEquals("Reset board asks", GameCanvas.REVERT_CONFIRM, canvas.gameState);
        command(canvas, canvas.noCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        // Answering No leaves the solved board exactly as it was.
        assertEquals(solved, values(canvas));

        command(canvas, canvas.moreCommand);
        keys(canvas, UP, UP);
        command(canvas, canvas.selectCommand);
        command(canvas, canvas.yesCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        // Yes keeps only the remaining given, so the expected string is the 5 followed by 80
        // zeros.
        assertEquals("5" + solved.substring(1).replaceAll("[0-9]", "0"), values(canvas));
        // The kept given still carries its mark after the reset.
        assertTrue(canvas.cells[0].marked);

        command(canvas, canvas.moreCommand);
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        assertEquals("Main menu", GameCanvas.MAIN_MENU, canvas.gameState);
        // With a game open, Back on the main menu returns to the board.
        command(canvas, canvas.backCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);

        command(canvas, canvas.moreCommand);
        // No key is needed, as the menu opens on Cancel.
        command(canvas, canvas.selectCommand);
        assertEquals("Cancel", GameCanvas.BOARD, canvas.gameState);
        assertEquals(5, canvas.cells[0].value);
    }
}
