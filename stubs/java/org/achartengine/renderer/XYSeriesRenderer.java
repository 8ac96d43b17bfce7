// Stand-in for AChartEngine's XYSeriesRenderer (not served here); see README.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series looks. */
public class XYSeriesRenderer {
    private int color = Color.BLUE;
    /**
     * Only the colour is ever read; unlike AChartEngine, point style, chart values and annotations
     * draw nothing here.
     */
    private PointStyle pointStyle;
    private boolean fillPoints, displayChartValues;
    private float chartValuesSpacing, chartValuesTextSize, annotationsTextSize;
    private int annotationsColor;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setPointStyle(PointStyle style) { pointStyle = style; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public void setAnnotationsColor(int color) { annotationsColor = color; }
    public void setAnnotationsTextSize(float size) { annotationsTextSize = size; }
}
