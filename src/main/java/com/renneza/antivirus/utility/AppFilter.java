/*
 * Two-constant enum whose constants each store a private int position, 0 and 1.
 */
package com.renneza.antivirus.utility;

public enum AppFilter {
    NonSystem(0),
    System(1);

    private int pos;

    AppFilter(int _pos) {
        pos = _pos;
    }
}
