/*
 * Mistake-marking modes with their labels; markDefault picks the mode that GameCanvas checks when
 * deciding whether to create soft-key commands.
 */
package sudoku.solver;

public class MarkOptions {

    static int markMistakes = 1;
    static int markNothing = 0;

    static final String[] markOptions = {
        "Don't mark",
        "Mark mistakes"
    };

    static final int markDefault = markNothing;

}
