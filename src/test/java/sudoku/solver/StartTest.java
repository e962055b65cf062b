/*
 * Checks start-up by running HeadlessHost.start on a separate thread. Meanwhile it polls the
 * current MIDlet every 20 ms, since the splash state only exists while start-up is under way. Once
 * the thread ends, it checks that the ad flag was set, that the game canvas is shown, and that it
 * is in the main menu with the expected entries.
 */
package sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;


import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the ad stand-in hands over to the app, which shows the splash, then the main menu. */
public class StartTest {

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        // A one-element array lets the anonymous thread hand back its result through a final
        // local.
        final SudokuSolver[] started = new SudokuSolver[1];
        Thread host = new Thread() {
            public void run() {
                started[0] = HeadlessHost.start();
            }
        };
        host.start();
        boolean splashSeen = false;
        while (host.isAlive()) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof SudokuSolver) {
                GameCanvas canvas = ((SudokuSolver) midlet).gameCanvas;
                // gameCanvas is null until the app builds it, so the check guards against early
                // polls.
                splashSeen |= canvas != null && canvas.gameState == GameCanvas.SPLASH;
            }
            Thread.sleep(20);
        }
        host.join();

        SudokuSolver midlet = started[0];
        assertTrue("the splash was shown", splashSeen);
        assertTrue(VservManager.startMainApp);
        assertSame(midlet.gameCanvas, HeadlessHost.current(midlet));
        assertEquals(GameCanvas.MAIN_MENU, midlet.gameCanvas.gameState);
        assertEquals(Arrays.asList("New puzzle", "Help", "Rules", "About"), midlet.gameCanvas.menuItems);
    }
}
