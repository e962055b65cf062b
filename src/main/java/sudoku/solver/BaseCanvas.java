/*
 * Canvas base that registers each subclass instance as its own command listener when constructed.
 */
package sudoku.solver;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public abstract class BaseCanvas extends Canvas implements CommandListener {

    protected BaseCanvas() {
        this.setCommandListener(this);
    }

}
