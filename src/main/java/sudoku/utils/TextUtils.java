/*
 * String helpers: split breaks text into a raw Vector of Strings, and replaceChar rebuilds a
 * string with one character swapped.
 */
package sudoku.utils;

import java.util.Random;
import java.util.Vector;

public class TextUtils {
    private static Random random = null;

    // An empty symbol splits the text into single characters.
    public static Vector split(String text, String symbol) {
        Vector row = new Vector();
        String s;
        String c;
        int startPos = 0;
        int i;

        if ((text == null) || (text.compareTo("") == 0)) {
            return row; //  return empty vector
        }

        for (i = 0; i < (text.length()); i++) {
            c = text.substring(i, i + 1);
            // Only a one-character symbol can match, as c has length one; split("a,,b", ",")
            // yields "a", "", "b".
            if ((c.compareTo(symbol) == 0) && (symbol.compareTo("") != 0)) {
                s = text.substring(startPos, i);
                startPos = i + 1;
                row.addElement(s);
            } else if (symbol.compareTo("") == 0) {
                row.addElement(c);
            }
        }
        // The tail after the last separator is always added, so "a," gives "a" and "".
        if (symbol.compareTo("") != 0) {
            s = text.substring(startPos, text.length());
            row.addElement(s);
        }

        return row;
    }

    public static String replaceChar(String text, int pos, char ch) {
        StringBuffer sb = new StringBuffer();
        // pos must be within 0..length-1 or substring throws; replaceChar("abc", 1, 'x') gives
        // "axc".
        sb.append(text.substring(0, pos));
        sb.append(ch);
        sb.append(text.substring(pos + 1));

        return sb.toString();
    }
}
