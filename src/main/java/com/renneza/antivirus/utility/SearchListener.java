/*
 * Callback pair signalling when a search begins and when it ends.
 */
package com.renneza.antivirus.utility;

public interface SearchListener {

    void onSearchStarted();

    void onSearchFinished();

}
