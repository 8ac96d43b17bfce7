// Stand-in for Google Maps' Circle (the real one needs Google Play services); see README.
package com.google.android.gms.maps.model;

/** Keeps a circle's centre, radius (metres) and colours. */
public final class Circle {
    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
}
