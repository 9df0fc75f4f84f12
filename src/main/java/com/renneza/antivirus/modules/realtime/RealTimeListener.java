/*
 * Empty interface with no members.
 */
package com.renneza.antivirus.modules.realtime;

public interface RealTimeListener {
}
