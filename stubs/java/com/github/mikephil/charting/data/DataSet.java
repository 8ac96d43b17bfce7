// Stand-in for MPAndroidChart's DataSet (not served here); see README.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

/** A labelled list of entries (the caller's list, kept as given) and the style both chart kinds share. */
public class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> entries;
    private final String label;
    private int color = ColorTemplate.getHoloBlue();
    private float lineWidth = 1f;
    private int fillColor;
    private int fillAlpha = 255;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() { return entries.size(); }
    @Override
    public T getEntryForIndex(int index) { return entries.get(index); }
    @Override
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    @Override
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setFillColor(int color) { fillColor = color; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
}
