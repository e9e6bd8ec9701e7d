/*
 * Writes rows as CSV text that CsvUtils.parseCsv splits back into the same field strings.
 */
package lib.android.view.util;

import java.util.List;

public class AppUtils {

    /**
     * Joins rows into CSV text, one line per row. A field holding a comma, a quote or a line
     * break is quoted, with its quotes doubled; null becomes an empty field.
     */
    public static String toCsv(List<List<Object>> rows) {
        StringBuilder sb = new StringBuilder();
        for (List<Object> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                if (0 < i) {
                    sb.append(',');
                }
                Object value = row.get(i);
                String field = null == value ? "" : value.toString();
                // For example a"b is written as "a""b"; leading or trailing spaces alone do not
                // trigger quoting.
                if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                    field = "\"" + field.replace("\"", "\"\"") + "\"";
                }
                sb.append(field);
            }
            // Every row ends in \r\n, the last one included.
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
