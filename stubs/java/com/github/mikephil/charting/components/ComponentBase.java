// Stand-in for MPAndroidChart's ComponentBase (not served here); see README.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart part (axis, legend, description) keeps: shown or not, text colour and size, offsets. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float xOffset, yOffset;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
    public void setXOffset(float offset) { xOffset = offset; }
    public void setYOffset(float offset) { yOffset = offset; }
}
