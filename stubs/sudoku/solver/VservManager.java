/*
 * Stand-in for VservManager of the Vserv ad SDK, which no registry serves. It shows no ad: the
 * start ad hands straight over to the app, and the end ad ends the MIDlet.
 */
package sudoku.solver;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    /**
     * Set once the ad at the start has handed over; from then on startApp goes straight to the app.
     */
    public static boolean startMainApp = false;

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((SudokuSolver) midlet).constructorMainApp();
        ((SudokuSolver) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
