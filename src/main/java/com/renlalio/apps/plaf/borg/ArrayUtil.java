/*
 * Array helpers of the look-and-feel code.
 */
package com.renlalio.apps.plaf.borg;

import java.util.Arrays;

public class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * A new array holding the items of first followed by those of second.
     */
    public static String[] concat(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
