/*
 * Tells whether a string is null, empty or only whitespace.
 */
package utils;

public class PeriodUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
