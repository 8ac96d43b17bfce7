// Stand-in for MPAndroidChart's AxisBase (not served here); see README.
package com.github.mikephil.charting.components;

/** An axis' settings; its range bounds are NaN until set (the chart then fits the data). */
public abstract class AxisBase extends ComponentBase {
    private float axisMinimum = Float.NaN, axisMaximum = Float.NaN;
    /**
     * These flags, the granularity and the label count are only stored; nothing draws grid lines
     * or labels, unlike MPAndroidChart's axis renderers.
     */
    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true, centerAxisLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;

    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public void setDrawLabels(boolean draw) { drawLabels = draw; }
    public void setCenterAxisLabels(boolean center) { centerAxisLabels = center; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
