/*
 * Declares an empty listener interface with no methods.
 */
package com.renneza.antivirus.modules.quarantine;

public interface QuarantineListener {
}
