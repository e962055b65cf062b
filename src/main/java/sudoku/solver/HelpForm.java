/*
 * Builds a read-only text screen for the Help, Rules or About topic named by the title string and
 * goes back to the game canvas when Back is pressed. A type that matches none of the three yields
 * a form with only its title and the Back command.
 */
package sudoku.solver;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {

    private final SudokuSolver midlet;
    private Command backCommand;
    private volatile boolean active = true;

    HelpForm(SudokuSolver midlet, Display display, String type) {

        super(type);
        this.midlet = midlet;

        // compareTo returns 0 only for identical strings, so the type must match the label
        // exactly, including case.
        if (type.compareTo("Help") == 0) {
            this.append("Use the joystick to move to a square on the Sudoku grid.\n\nClick a number on the keyboard to add it to the grid.\n\nClick 0 to remove a number.\n\nClick \"Solve\" to solve the puzzle.");
        } else if (type.compareTo("Rules") == 0) {
            this.append("Fill in the puzzle grid with numbers 1 to 9. Each number must appear only once in a row, and once in a column, and once in a 3x3 grid.\n");
        } else if (type.compareTo("About") == 0) {

            /* Fill in the About text */
            StringBuffer buf = new StringBuffer();
            String nl = "\n\n";
            // If the descriptor has no MIDlet-Version property, getAppProperty returns null and
            // StringBuffer.append writes the text "null".
            String version = midlet.getAppProperty("MIDlet-Version");
            buf.append("Sudoku Solver");
            buf.append(" ");
            buf.append(version);
            buf.append(nl);
            buf.append("Copyright Maple Games 2005");
            buf.append(nl);
            buf.append("For support, please e-mail support@maplegames.example");
            this.append(buf.toString());
            buf = null;
        }

        // Back is the only command, and commandAction reacts only to it.
        backCommand = new Command("Back", Command.OK, 2);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.showGameCanvas();
        }
    }

}
