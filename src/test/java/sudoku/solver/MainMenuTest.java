/*
 * Moves the main-menu selection with the number keys and the joystick, checking the wrap at both
 * ends. It then checks what Select, Exit and Back do before and after a game is open.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 2: the main menu moves with 2/8 and the joystick, Select opens, Back and Exit leave it. */
public class MainMenuTest {

    @Test
    public void keysMoveTheSelectionWrappingAndSoftKeysActOnIt() {
        SudokuSolver midlet = HeadlessHost.start();
        GameCanvas canvas = midlet.gameCanvas;

        // '8' and DOWN each move one item down, 0 to 1 to 2.
        keys(canvas, '8', DOWN);
        assertEquals(2, canvas.menuIndex);
        // 2 to 1, then 0, then '2' wraps to 3, so before any game the menu has four items.
        keys(canvas, '2', UP, '2');
        assertEquals("wraps to the last item", 3, canvas.menuIndex);
        keys(canvas, DOWN);
        assertEquals("wraps to the first item", 0, canvas.menuIndex);

        keys(canvas, '8');
        command(canvas, canvas.selectCommand);
        assertEquals("Help", ((Form) HeadlessHost.current(midlet)).getTitle());
        // Returns to the canvas directly, without going through the form's Back command.
        midlet.showGameCanvas();

        command(canvas, canvas.exitCommand);
        assertEquals("no game yet: Exit asks to quit", GameCanvas.EXIT, canvas.gameState);
        command(canvas, canvas.noCommand);

        // 1 to 0, the item whose Select opens a board.
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        command(canvas, canvas.moreCommand);
        // UP from Cancel reaches Main menu in the game menu.
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        assertEquals("Main menu", GameCanvas.MAIN_MENU, canvas.gameState);
        command(canvas, canvas.backCommand);
        // The same Back that asked nothing earlier now returns to the open game rather than
        // quitting.
        assertEquals("a game is open: Back returns to it", GameCanvas.BOARD, canvas.gameState);
        assertSame(canvas, HeadlessHost.current(midlet));
    }
}
