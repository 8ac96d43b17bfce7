// Stand-in for MPAndroidChart's Description (not served here); see README.
package com.github.mikephil.charting.components;

/** The chart's caption and where it goes. */
public class Description extends ComponentBase {
    private String text = "";
    private float x, y;

    public void setText(String text) { this.text = text; }
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
