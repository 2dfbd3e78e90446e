/*
 * Splits a 64-bit system id into its high 32-bit part and its unsigned low 32-bit part.
 */
package unnamed;

public class SystemIdUtil {

    private SystemIdUtil() {
    }

    public static int getHighPart(long systemId) {
        return (int) (systemId >>> 32);
    }

    public static long getLowPart(long systemId) {
        return systemId & 0xFFFFFFFFL;
    }
}
