// Stand-in for AChartEngine's XYMultipleSeriesRenderer (not served here); see README.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** How the whole chart looks: one renderer per series (same order as the dataset), axis bounds (NaN = fit the data), margins. */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    /**
     * There is no x-axis maximum here, unlike AChartEngine's setXAxisMax, so the chart's right
     * edge always fits the data.
     */
    private double xAxisMin = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private int[] margins = {20, 30, 10, 20}; // top, left, bottom, right
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    /**
     * Fields from here on are only written, never read, so pan, zoom buttons, titles, text sizes,
     * spacing and these colours change nothing drawn, unlike AChartEngine.
     */
    private boolean panXEnabled = true, panYEnabled = true, zoomButtonsVisible;
    private String xTitle = "", yTitle = "";
    private float axisTitleTextSize, labelsTextSize, legendTextSize, pointSize;
    private double barSpacing;
    private int marginsColor, gridColor, labelsColor, xLabelsColor, axesColor;
    private final int[] yLabelsColors = new int[1]; // one scale

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { yAxisMax = max; }

    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

    public void setPanEnabled(boolean enabled) { setPanEnabled(enabled, enabled); }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setPointSize(float size) { pointSize = size; }
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public void setAxesColor(int color) { axesColor = color; }

    /** Y label colour of one scale (axis); scales are numbered from 0. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColors[scale] = color;
    }
}
