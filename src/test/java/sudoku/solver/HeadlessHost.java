package sudoku.solver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the phone's runtime does, and drives its
 * canvas as the keys and soft keys do. Surefire gives each test class a JVM of its own, and the
 * MIDlet starts once in it.
 */
class HeadlessHost {

    // Joystick key codes on MicroEmulator's default device.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static SudokuSolver start(String... options) {
        System.setProperty("java.awt.headless", "true");
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--appclassloader";
        args[options.length + 1] = "system";
        args[options.length + 2] = "sudoku.solver.SudokuSolver";
        Headless.main(args);
        return (SudokuSolver) MIDletBridge.getCurrentMIDlet();
    }

    static void keys(GameCanvas canvas, int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
        }
        settle(canvas.midlet);
    }

    static void command(GameCanvas canvas, Command command) {
        canvas.commandAction(command, canvas);
        settle(canvas.midlet);
    }

    /** What the display shows once the screen changes queued before this call have run. */
    static Displayable current(SudokuSolver midlet) {
        settle(midlet);
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Waits for the events queued so far (screen changes, paints) to run, as the phone runs them
     * before the next key.
     */
    private static void settle(SudokuSolver midlet) {
        final CountDownLatch queued = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                queued.countDown();
            }
        });
        try {
            queued.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types a puzzle, row by row with '.' for an empty cell, from the top-left cell on. */
    static void enter(GameCanvas canvas, String puzzle) {
        for (int i = 0; i < puzzle.length(); i++) {
            if (puzzle.charAt(i) != '.') {
                canvas.keyPressed(puzzle.charAt(i));
            }
            canvas.keyPressed(RIGHT); // wraps to the row's first cell after the last
            if (i % 9 == 8) {
                canvas.keyPressed(DOWN);
            }
        }
        settle(canvas.midlet);
    }

    /**
     * The board as it shows, row by row: Painter draws a cell's digit where its value and level
     * agree, and 0 stands for a cell that shows none.
     */
    static String values(GameCanvas canvas) {
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < 81; i++) {
            boolean shown = canvas.cells[i].value == canvas.cells[i].level;
            values.append(shown ? canvas.cells[i].value : 0);
        }
        return values.toString();
    }
}
