/*
 * Static helpers for small arithmetic and for string building. Each arithmetic method evaluates
 * one fixed formula. The string methods either start a new StringBuilder from a prefix or append
 * onto one the caller supplies. Starting a builder from a null prefix throws NullPointerException,
 * while null strings that are appended become the text "null".
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class ValueHelper {
    /**
     * The offset from oldLower is multiplied by range and then shifted by newLower; value 5,
     * oldLower 2, range 0.5 and newLower 10 give 3 × 0.5 + 10 = 11.5.
     */
    public static float remapRange(float value, float oldLower, float range, float newLower) {
        return ((value - oldLower) * range) + newLower;
    }

    /**
     * Integer division truncates before min is added, and the result never drops below fallback;
     * size 10, scale 3, divisor 4, min 1 and fallback 5 give 30 / 4 = 7, plus 1 is 8, so the
     * result is 8. A zero divisor throws ArithmeticException.
     */
    public static int clampScaledSize(int size, int scale, int divisor, int min, int fallback) {
        return Math.max(((size * scale) / divisor) + min, fallback);
    }

    /**
     * String.valueOf turns null into "null", so a null value adds 4; length 3 with "abc" gives 6.
     */
    public static int offsetByLength(int length, String value) {
        return String.valueOf(value).length() + length;
    }

    /**
     * posFromEnd 1 returns the last element, and 0 or a value above the size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList list, int posFromEnd) {
        return list.get(list.size() - posFromEnd);
    }

    /**
     * The capacity only presizes the buffer, so the result equals separator; a negative capacity
     * throws NegativeArraySizeException.
     */
    public static String concatWithCapacity(int capacity, String separator) {
        StringBuilder stringBuilder = new StringBuilder(capacity);
        stringBuilder.append(separator);
        return stringBuilder.toString();
    }

    public static String concatWithInt(int middle, String prefix, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(middle);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * The capacity only presizes the buffer, and the three strings are joined in order.
     */
    public static String concatFour(int capacity, String p1, String p2, String p3) {
        StringBuilder stringBuilder = new StringBuilder(capacity);
        stringBuilder.append(p1);
        stringBuilder.append(p2);
        stringBuilder.append(p3);
        return stringBuilder.toString();
    }

    public static String concatInt(String prefix, int value) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    /**
     * The suffix goes between the two ints, not at the end: "x", 1, 2 and "-" give "x1-2".
     */
    public static String concatIntsAndString(String base, int first, int second, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(base);
        stringBuilder.append(first);
        stringBuilder.append(suffix);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    public static String concatLong(String prefix, long value) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    /**
     * The fragment is appended through its toString.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(fragment);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String concatStrings(String prefix, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String concatThreeStrings(String prefix, String middle, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(middle);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * Mutates the caller's builder and returns its whole contents, including anything appended
     * earlier.
     */
    public static String appendIntAndString(StringBuilder stringBuilder, int value, String suffix) {
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String appendTwoStrings(StringBuilder stringBuilder, String first, String second) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending.
     */
    public static StringBuilder newBuilderWithInt(int value, String prefix, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        return stringBuilder;
    }

    public static StringBuilder newBuilderWithStrings(String prefix, String middle, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(middle);
        stringBuilder.append(suffix);
        return stringBuilder;
    }
}
