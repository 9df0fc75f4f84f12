// Stand-in for MPAndroidChart's XAxis (not served); its range sets the horizontal scale of the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
