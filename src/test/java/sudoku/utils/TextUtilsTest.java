/*
 * Checks how TextUtils.split handles empty pieces, an empty separator and empty input.
 */
package sudoku.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TextUtilsTest {

    @Test
    public void splitKeepsEmptyPiecesAndSplitsIntoCharactersOnAnEmptySymbol() {
        // Both the inner empty piece and the trailing one are kept.
        assertEquals(Arrays.asList("a", "", "b", ""), TextUtils.split("a::b:", ":"));
        assertEquals(Arrays.asList("a", "b", "c"), TextUtils.split("abc", ""));
        // Empty input gives no pieces rather than one empty piece.
        assertEquals(0, TextUtils.split("", ":").size());
    }
}
