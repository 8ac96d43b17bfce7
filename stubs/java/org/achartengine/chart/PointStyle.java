// Stand-in for AChartEngine's PointStyle (not served here); see README.
package org.achartengine.chart;

public enum PointStyle {
    SQUARE
}
