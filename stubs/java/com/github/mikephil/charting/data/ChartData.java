// Stand-in for MPAndroidChart's ChartData (not served here); see README.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The data sets a chart shows, and the style of their value labels. */
public class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> dataSets;
    private int valueTextColor;
    private float valueTextSize = 9f;
    private boolean drawValues = true;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public T getDataSetByIndex(int index) { return dataSets.get(index); }
    public int getDataSetCount() { return dataSets.size(); }

    /** Entries of all sets together. */
    public int getEntryCount() {
        int total = 0;
        for (T set : dataSets) {
            total += set.getEntryCount();
        }
        return total;
    }

    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
}
