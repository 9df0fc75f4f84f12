/*
 * Provides three string transforms: shift every character down by one code unit, shift every
 * character up by one, and reverse the order; Cloud chains them at runtime to build request values
 * from literals.
 */
package com.renneza.antivirus.modules.scanner.ai.request;

public class Auth {
    public static String decrementChars(String input) {
        StringBuilder result = new StringBuilder();
        char[] chars = input.toCharArray();

        for (char c : chars) {
            result.append((char) (c - 1));
        }

        return result.toString();
    }

    public static String incrementChars(String input) {
        StringBuilder result = new StringBuilder();
        char[] chars = input.toCharArray();

        for (char c : chars) {
            result.append((char) (c + 1));
        }

        return result.toString();
    }

    public static String reverseString(String input) {
        StringBuilder builder = new StringBuilder(input);
        return builder.reverse().toString();
    }
}
