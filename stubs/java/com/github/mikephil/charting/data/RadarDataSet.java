// Stand-in for MPAndroidChart's RadarDataSet (not served here); see README.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    /**
     * Stored only; RadarChart here never fills, unlike MPAndroidChart when enabled.
     */
    private boolean drawFilled, drawHighlightCircle, drawHighlightIndicators = true;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public void setDrawHighlightCircleEnabled(boolean enabled) { drawHighlightCircle = enabled; }
    public void setDrawHighlightIndicators(boolean enabled) { drawHighlightIndicators = enabled; }
}
