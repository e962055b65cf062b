/*
 * Checks that a cell's save string round-trips: each field written by encode is read back by
 * decode into a fresh CellState.
 */
package sudoku.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The save format of a cell: encode and decode keep every field. */
public class CellStateTest {

    @Test
    public void decodeRestoresEveryFieldThatEncodeWrites() {
        CellState cell = new CellState();
        cell.value = 5;
        cell.level = 1;
        cell.stage = 2;
        cell.marked = true;
        cell.candidates = "010000001";
        // The fields are joined by dots, and a true mark is written as a 1 rather than as a word.
        assertEquals("5.1.2.1.010000001", cell.encode());

        CellState copy = new CellState();
        copy.decode(cell.encode());
        assertEquals(5, copy.value);
        assertEquals(1, copy.level);
        assertEquals(2, copy.stage);
        assertTrue(copy.marked);
        assertEquals("010000001", copy.candidates);

        // Decoding into the same copy again checks that decode also clears a mark left true, not
        // only sets one.
        cell.marked = false;
        copy.decode(cell.encode());
        assertFalse(copy.marked);
    }
}
