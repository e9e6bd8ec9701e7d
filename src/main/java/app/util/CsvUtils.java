/*
 * Parses CSV text one character at a time. The state is the current field, the current row, a
 * quoted flag and whether the row has seen any data yet; each completed row is returned.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class CsvUtils {

    /**
     * Splits CSV text into rows of fields. Quoted fields may hold commas, doubled quotes and line
     * breaks; blank lines are skipped. The lists are mutable.
     */
    public static List<List<String>> parseCsv(String csv) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean rowHasData = false;
        int length = csv.length();
        for (int i = 0; i < length; i++) {
            char c = csv.charAt(i);
            if (quoted) {
                if ('"' == c) {
                    // Inside quotes, a doubled quote is one literal quote, so "a""b" gives a"b; a
                    // lone quote ends the quoted part.
                    if (i + 1 < length && '"' == csv.charAt(i + 1)) {
                        field.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append(c);
                }
            } else if ('"' == c) {
                quoted = true;
                rowHasData = true;
            } else if (',' == c) {
                row.add(field.toString());
                field.setLength(0);
                rowHasData = true;
            } else if ('\r' == c || '\n' == c) {
                // \r\n counts as one break, so Windows line ends do not make blank rows.
                if ('\r' == c && i + 1 < length && '\n' == csv.charAt(i + 1)) {
                    i++;
                }
                // A completely empty line is dropped, but a line holding only a comma gives two
                // empty fields, and one holding "" gives one empty field.
                if (rowHasData || 0 < field.length()) {
                    row.add(field.toString());
                    rows.add(row);
                }
                row = new ArrayList<>();
                field.setLength(0);
                rowHasData = false;
            } else if ('\uFEFF' != c) {
                field.append(c);
                rowHasData = true;
            }
        }
        // Text without a final line break still yields its last row.
        if (rowHasData || 0 < field.length()) {
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }
}
