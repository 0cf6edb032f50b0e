/*
 * Converts ints to Roman numerals from two parallel tables.
 */
package rs.dorbevia.selvavik.android.util;

public class SelvavikUtil {

    /**
     * Both arrays are read by the same index, so they must stay aligned and in descending value
     * order.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Writes a positive number in Roman numerals: 4 gives "IV", 14 gives "XIV". 0 gives "".
     */
    public static String romanize(int number) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // Greedy: each value is taken as often as it fits, so 1994 gives M, CM, XC, IV. A
            // negative number matches nothing and gives "".
            for (; number >= VALUES[i]; number -= VALUES[i]) {
                roman.append(NUMERALS[i]);
            }
        }
        return roman.toString();
    }
}
