// Stand-in for MPAndroidChart's XAxis (not served here); see README.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM_INSIDE }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) { this.position = position; }
}
