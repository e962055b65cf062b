/*
 * Holds one cell's value, level, stage, mark flag and candidate string, and converts it to and
 * from a dot-separated text form.
 */
package sudoku.board;

import java.util.Vector;
import sudoku.utils.TextUtils;

public class CellState {
    public int value = 0;
    public int level = 0;
    public int stage = 0;
    public boolean marked=false;
    public String candidates = "000000000";

    /**
     * Format is value.level.stage.marked.candidates; e.g. value 5, level 2, stage 1, marked, with
     * all candidates clear gives "5.2.1.1.000000000".
     */
    public String encode () {
	StringBuffer result = new StringBuffer();

	result.append(value);
	result.append(".");
	result.append(level);
	result.append(".");
	result.append(stage);
	result.append(".");
	if (marked)
	    result.append("1");
	else
	    result.append("0");
	result.append(".");
	result.append(candidates);

	return result.toString();
    }

    /**
     * Expects at least five dot-separated parts in encode's order. Non-numeric leading parts make
     * Integer.parseInt throw NumberFormatException.
     */
    public void decode(String aValue) {
	clear();
	Vector parts = TextUtils.split(aValue, ".");
	value = Integer.parseInt((String)parts.elementAt(0));
	level = Integer.parseInt((String)parts.elementAt(1));
	stage = Integer.parseInt((String)parts.elementAt(2));
	marked = false;
	if ("1".equals(parts.elementAt(3)))
	    marked = true;
	candidates = (String)parts.elementAt(4);
    }

    /**
     * Leaves value unchanged.
     */
    public void clear() {
	level = 0;
	stage = 0;
	marked = false;
	candidates = "000000000";
    }
}
