// Stand-in for the com.drweb engine's threat record (the engine is not available here).
package com.drweb.engine;

public class ThreatInfo {
    public enum Category { VIRUS, ADWARE, RISKWARE, JOKE, DIALER, HACKTOOL }

    public final String name;
    public final Category category;

    public ThreatInfo(String name, Category category) {
        this.name = name;
        this.category = category;
    }
}
