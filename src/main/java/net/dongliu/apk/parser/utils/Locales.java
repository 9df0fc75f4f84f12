/*
 * Exposes one shared Locale built from an empty language and an empty country.
 */
package net.dongliu.apk.parser.utils;

import java.util.Locale;

public class Locales {
    public static final Locale a = new Locale("", "");
}
