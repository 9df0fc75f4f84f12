/*
 * Marker interface with no members, implemented by LollipopDetector.
 */
package com.renneza.antivirus.modules.appchecker.detectors;

public interface Detector {
}
