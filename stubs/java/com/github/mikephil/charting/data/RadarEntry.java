// Stand-in for MPAndroidChart's RadarEntry (not served here); see README.
package com.github.mikephil.charting.data;

/** One spoke's value of a radar chart (its y; x is unused). */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0, value);
    }

    public float getValue() {
        return getY();
    }
}
