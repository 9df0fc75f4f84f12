/*
 * Outcome of one breach query; the defaults stand for a failed query.
 */
package com.renneza.antivirus.modules.breaches;

public class BreachResult {
    public boolean success = false;
    public boolean hasNewBreaches = false;
    public int newBreachCount = 0;
}
