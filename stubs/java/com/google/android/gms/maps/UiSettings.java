// Stand-in for Google Maps' UiSettings (the real one needs Google Play services); see README.
package com.google.android.gms.maps;

/** Keeps the map's control and gesture flags. */
public final class UiSettings {
    private boolean zoomControls = true, compass = true, mapToolbar = true, scrollGestures = true, zoomGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }

    /**
     * Only scroll and zoom are set; the real UiSettings also switches the tilt and rotate
     * gestures.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
    }
}
