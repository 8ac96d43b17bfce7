// Stand-in for MPAndroidChart's RadarChart (not served here); see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/** Draws each data set as a polygon: one spoke per entry from the centre, its length the value over the Y axis' range. */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis();
    private float webLineWidth, webLineWidthInner;
    private int webColor, webColorInner, webAlpha;
    private boolean rotationEnabled = true;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() { return yAxis; }
    /**
     * The web settings are only stored; no web is drawn, unlike MPAndroidChart's RadarChart.
     */
    public void setWebLineWidth(float width) { webLineWidth = width; }
    public void setWebLineWidthInner(float width) { webLineWidthInner = width; }
    public void setWebColor(int color) { webColor = color; }
    public void setWebColorInner(int color) { webColorInner = color; }
    public void setWebAlpha(int alpha) { webAlpha = alpha; }
    /**
     * Rotation is only stored; this view does not turn on touch as MPAndroidChart's does.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RadarData data = getData();
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float min = Float.isNaN(yAxis.getAxisMinimum()) ? 0f : yAxis.getAxisMinimum();
        float max = yAxis.getAxisMaximum();
        if (Float.isNaN(max)) {
            max = min;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IRadarDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    max = Math.max(max, set.getEntryForIndex(i).getValue());
                }
            }
        }
        float span = max > min ? max - min : 1f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IRadarDataSet set = data.getDataSetByIndex(s);
            int n = set.getEntryCount();
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                double angle = 2 * Math.PI * i / n - Math.PI / 2;
                float r = (set.getEntryForIndex(i).getValue() - min) / span * radius;
                float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            path.close();
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}
