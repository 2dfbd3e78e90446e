/*
 * Writes a number in hex, as "0x1F".
 */
package unnamed;

public class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(Number number) {
        return "0x" + (number instanceof Long ? Long.toHexString(number.longValue())
                                              : Integer.toHexString(number.intValue())).toUpperCase();
    }
}
