/*
 * Declares the scan item kinds App, File and Prepare as a nested enum.
 */
package com.renneza.antivirus.modules.scanner.scanner;

public class ScanItem {

    public static enum Type {
        App, File, Prepare
    }
}
