/*
 * Shared monospace fonts in small, medium and large sizes, created once when the class loads so
 * drawing code reuses them rather than requesting fonts on each paint.
 */
package sudoku.solver;

import javax.microedition.lcdui.Font;

public class Fonts {

    static final Font boldSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    static final Font plainSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font boldMedium = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font boldLarge = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);


}
