package com.renneza.antivirus;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * A Filter as Android runs it (robolectric.properties): the framework's own code filters on its worker thread and
 * publishes the results later on the caller's thread. Robolectric's shadow filters and publishes inside filter(), before
 * filter() returns, which no device does (an adapter that filters in its constructor would publish before it is stored).
 */
@Implements(Filter.class)
public class HostFilter {
}
