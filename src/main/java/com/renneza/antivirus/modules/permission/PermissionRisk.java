/*
 * Ranks permission risk by an integer level, each with a string resource label and a color
 * resource used to tint icons; callers compare risks by getLevel().
 */
package com.renneza.antivirus.modules.permission;

import com.renneza.antivirus.R;

public enum PermissionRisk {
    HIGH(3, R.string.high_risk, R.color.color_high_risk),
    MEDIUM(2, R.string.medium_risk, R.color.color_medium_risk),
    LOW(1, R.string.low_risk, R.color.color_low_risk),
    NO(0, R.string.no_risk, R.color.color_no_risk),
    /**
     * EMPTY sits below NO at -1, so the group adapter's highest-risk search, which starts at NO,
     * never returns it.
     */
    EMPTY(-1, R.string.no_risk, android.R.color.white);

    private int level;
    private int readable;
    private int color;

    PermissionRisk(int level, int readable, int color) {
        this.level = level;
        this.readable = readable;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getLevel() {
        return level;
    }

    public int getReadable() {
        return readable;
    }
}
