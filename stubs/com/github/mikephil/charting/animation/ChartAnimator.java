// Stand-in for MPAndroidChart's ChartAnimator (not served): charts here are drawn without animation.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
