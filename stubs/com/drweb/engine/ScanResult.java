// Stand-in for the com.drweb engine's scan result (the engine is not available here).
package com.drweb.engine;

import java.util.ArrayList;
import java.util.List;

public class ScanResult {
    public enum ScanStatus { CLEAN, INFECTED }

    public boolean isInWhitelist;
    public ScanStatus status = ScanStatus.CLEAN;
    public final List<ThreatInfo> threats = new ArrayList<>();
}
