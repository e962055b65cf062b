/*
 * Checks that a game in progress survives quitting and restarting: a first MIDlet enters two
 * digits, walks the menus to quit, and is ended. A second MIDlet is then started in the same JVM,
 * reading the same file record store. The test then checks that Continue heads the main menu and
 * brings back the digits, their marks and the cursor.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.DOWN;
import static sudoku.solver.HeadlessHost.RIGHT;
import static sudoku.solver.HeadlessHost.UP;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;
import static sudoku.solver.HeadlessHost.values;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 10: a game saved at Quit is restored at the next start and reached through Continue. */
public class ResumeTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void gameSavedAtQuitComesBackThroughContinue() {
        // MicroEmulator keeps a file record store under user.home.
        System.setProperty("user.home", home.getRoot().getPath());
        // The file record store lives in the temporary folder set just above, so the saved game
        // outlives the first MIDlet, and each run starts with no saved game.
        SudokuSolver first = HeadlessHost.start("--rms", "file");
        GameCanvas canvas = first.gameCanvas;
        command(canvas, canvas.selectCommand);
        keys(canvas, RIGHT, RIGHT, '3', DOWN, '9');
        String board = values(canvas);
        command(canvas, canvas.moreCommand);
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        keys(canvas, UP);
        command(canvas, canvas.selectCommand);
        canvas.commandAction(canvas.yesCommand, canvas); // ends the MIDlet and its display

        // A new process starts with these flags false.
        VservManager.startMainApp = false;
        // Both flags are statics and would keep the first MIDlet's values in this JVM, so the
        // second start would not take the same path as a fresh launch.
        SudokuSolver.isStartInstanceRunning = false;
        SudokuSolver second = HeadlessHost.start("--rms", "file");
        // A distinct instance shows the restored board came from the record store, not from
        // objects still held in memory.
        assertNotSame(first, second);
        canvas = second.gameCanvas;
        assertEquals("Continue", canvas.menuItems.elementAt(0));
        assertEquals(0, canvas.menuIndex);

        command(canvas, canvas.selectCommand);
        assertEquals(GameCanvas.BOARD, canvas.gameState);
        assertEquals(board, values(canvas));
        // Cells are indexed x + y * 9, so 2 + 1 * 9 = 11 is the cell where the 9 was typed; its
        // marked flag must be saved too.
        assertTrue(canvas.cells[2 + 1 * 9].marked);
        assertEquals(2, canvas.boardPosX);
        assertEquals(1, canvas.boardPosY);
    }
}
