/*
 * Checks both answers to the quit question: No returns to the main menu, and Yes saves the open
 * board and ends the MIDlet.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: Quit asks Yes/No; No goes back, Yes saves the game and ends the MIDlet. */
public class QuitTest {

    @Test
    public void quitAsksThenNoGoesBackAndYesSavesAndEnds() throws Exception {
        SudokuSolver midlet = HeadlessHost.start();
        GameCanvas canvas = midlet.gameCanvas;

        // With no game open, Exit asks at once; No goes back to the main menu.
        command(canvas, canvas.exitCommand);
        assertEquals(GameCanvas.EXIT, canvas.gameState);
        command(canvas, canvas.noCommand);
        assertEquals(GameCanvas.MAIN_MENU, canvas.gameState);

        command(canvas, canvas.selectCommand);
        keys(canvas, '5');
        command(canvas, canvas.moreCommand);
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        // The main menu keeps index 0 from opening the board, so UP wraps to the last item, Exit.
        keys(canvas, UP);
        assertEquals("Exit", canvas.menuItems.elementAt(canvas.menuIndex));
        command(canvas, canvas.selectCommand);
        assertEquals(GameCanvas.EXIT, canvas.gameState);

        // This call skips command, because command's settle step waits on this MIDlet's display.
        canvas.commandAction(canvas.yesCommand, canvas); // ends the MIDlet and its display
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Opening with false fails unless the store exists, so this also checks that quitting
        // created it.
        RecordStore store = RecordStore.openRecordStore("sud_solv", false);
        // Record 1 must hold cell 0 in the cell save format: the given 5, marked as 1, with no
        // candidates left.
        assertTrue(new String(store.getRecord(1)).contains(":5.5.0.1.000000000-"));
    }
}
