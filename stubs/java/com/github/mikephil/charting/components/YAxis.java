// Stand-in for MPAndroidChart's YAxis (not served here); see README.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * Fewer constants than MPAndroidChart: no OUTSIDE_CHART, RIGHT.
     */
    public enum YAxisLabelPosition { INSIDE_CHART }
    public enum AxisDependency { LEFT }

    private YAxisLabelPosition position;
    private boolean drawTopYLabelEntry = true;

    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public void setDrawTopYLabelEntry(boolean draw) { drawTopYLabelEntry = draw; }
}
