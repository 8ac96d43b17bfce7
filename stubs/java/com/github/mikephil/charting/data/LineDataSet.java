// Stand-in for MPAndroidChart's LineDataSet (not served here); see README.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int valueTextColor;
    /**
     * The circle, value and highlight settings are only stored; LineChart here draws none of them,
     * unlike MPAndroidChart.
     */
    private boolean drawCircles = true, drawCircleHole = true, drawValues = true;
    private int highLightColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setDrawCircles(boolean draw) { drawCircles = draw; }
    public void setDrawCircleHole(boolean draw) { drawCircleHole = draw; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
    public void setHighLightColor(int color) { highLightColor = color; }
}
