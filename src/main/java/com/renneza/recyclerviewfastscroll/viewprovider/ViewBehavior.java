/*
 * Contract for showing and hiding a scroller view, implemented by DefaultBubbleBehavior.
 */
package com.renneza.recyclerviewfastscroll.viewprovider;

public interface ViewBehavior {
    void show();

    void hide();
}
