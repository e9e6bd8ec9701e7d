/*
 * Joins two strings; Java turns a null argument into the text null.
 */
package ext.text.sql.util;

public class SqlText {

    public static String concat(String first, String second) {
        return first + second;
    }
}
