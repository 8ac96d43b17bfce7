/*
 * Checks the GPS provider. When GPS is on, the listener gets true at once; when it is off, the
 * location settings screen is opened and the listener gets false right away, without waiting for
 * the user to come back.
 */
package med.amine.nefzi.gpstopspeed.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS on: tells the listener at once. GPS off: opens the system's location settings.
 */
public class GpsUtils {

    private Activity activity;
    private LocationManager locationManager;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void turnGPSOn(onGpsListener onGpsListener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onGpsListener.gpsStatus(true);
        } else {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            onGpsListener.gpsStatus(false);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
