/*
 * Opens each of the three text screens from the main menu and checks its title and the start of
 * its text. Back then restores the canvas in the main-menu state.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sudoku.solver.HeadlessHost.command;
import static sudoku.solver.HeadlessHost.keys;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Job 3: Help, Rules and About open from the main menu and Back returns to the canvas. */
public class HelpScreensTest {

    @Test
    public void eachScreenShowsItsTextAndBackReturns() throws Exception {
        SudokuSolver midlet = HeadlessHost.start();
        GameCanvas canvas = midlet.gameCanvas;
        String[] titles = {"Help", "Rules", "About"};
        String[] texts = {"Use the joystick", "Fill in the puzzle grid", "Sudoku Solver "};
        // The Back command is a private field of HelpForm, so reflection reads it to fire the
        // form's own command.
        Field back = HelpForm.class.getDeclaredField("backCommand");
        back.setAccessible(true);

        // The menu index survives each return. One '8' per pass therefore steps from index 0 to 1,
        // 2 and 3: Help, Rules, About.
        for (int i = 0; i < titles.length; i++) {
            keys(canvas, '8');
            command(canvas, canvas.selectCommand);
            HelpForm form = (HelpForm) HeadlessHost.current(midlet);
            assertEquals(titles[i], form.getTitle());
            // Only the first item's text prefix is compared, so later wording can change without
            // breaking the test.
            assertTrue(((StringItem) form.get(0)).getText().startsWith(texts[i]));

            form.commandAction((Command) back.get(form), form);
            assertSame(canvas, HeadlessHost.current(midlet));
            assertEquals(GameCanvas.MAIN_MENU, canvas.gameState);
        }
    }
}
