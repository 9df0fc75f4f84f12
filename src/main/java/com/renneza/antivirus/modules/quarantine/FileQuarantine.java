/*
 * Holds file-side matches using the shared category maps, counters and status unchanged.
 */
package com.renneza.antivirus.modules.quarantine;

public class FileQuarantine extends QuarantineExtension {
}
