/*
 * Drives the map dashboard and the g-force screen with simulated GPS fixes and sensor events, then
 * reads the map camera, the map shapes and the text views. Each test adds its sensors before
 * demarrer(), so the activity sees them when it starts. The shadow sensor manager delivers events
 * only to the listeners registered at that moment, so a screen that stops listening while hidden
 * gets nothing; the leave-and-return tests check this. Fixes give speeds in m/s and events give
 * headings in degrees, and the expected texts and angles are worked out from those inputs.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** The dashboard with map and its heading, the g-force meter. */
public class CapteursTest extends Banc {
    /**
     * The shadow of the application's SensorManager: sensors are added to it and events are sent
     * through it.
     */
    private ShadowSensorManager capteurs;

    @Before
    public void sansCapteurs() {
        capteurs = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // MainActivity only raises these flags, from the sensors each test registers
        MainActivity.presence_capteur_orientation = false;
        MainActivity.presence_capteur_gravite = false;
        MainActivity.presence_capteur_accelerometre = false;
        // Registers the horn sound's media info, which ShadowMediaPlayer needs before the app can
        // use that raw resource as a data source.
        son(R.raw.klaxon);
    }

    /**
     * Adds a sensor of this type to the shadow manager. Each test calls this before starting the
     * activity.
     */
    private Sensor capteur(int type) {
        Sensor capteur = ShadowSensor.newInstance(type);
        capteurs.addSensor(capteur);
        return capteur;
    }

    private void evenement(Sensor capteur, float... valeurs) {
        // Only the listeners registered for this sensor receive the event. The timestamp is the
        // current nanosecond clock.
        capteurs.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(capteur).setValues(valeurs)
                .setTimestamp(System.nanoTime()).build(), capteur);
        // Idling runs any UI work the listener posted, so the assertions that follow see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap carte(Compteur_audi_map_Fragment fragment) {
        // The fragment keeps its map in a private field, so the test reads it by reflection.
        return ReflectionHelpers.getField(fragment, "mMap");
    }

    @Test
    public void laCarteSuitLesFixesEtLeCapEtGardeSonEtalonnage() {
        Sensor orientation = capteur(Sensor.TYPE_ORIENTATION);
        MainActivity activite = demarrer();
        Compteur_audi_map_Fragment fragment = ouvrir(activite, R.id.nav_compteur_audi_map);
        GoogleMap carte = carte(fragment);
        // On a first start the map opens in hybrid view and ignores scroll gestures.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, carte.getMapType());
        assertFalse(carte.getUiSettings().isScrollGesturesEnabled());

        // 25 m/s is 90 km/h, which becomes the maximum. The next fix, at 12.5 m/s, is 45 km/h. The
        // two fixes lie about 1.1 km apart along a meridian.
        position(36.80, 25f, 5f);
        position(36.81005, 12.5f, 8f);
        assertEquals(36.81005, carte.getCameraPosition().target.latitude, 1e-9);
        // With no saved zoom, the camera follows the fix at zoom 19.
        assertEquals(19f, carte.getCameraPosition().zoom, 0f);
        assertEquals(36.81005, fragment.marker.getPosition().latitude, 1e-9);
        assertEquals(36.81005, fragment.circle.getCenter().latitude, 1e-9);
        // The accuracy circle takes the 8 m accuracy of the latest fix as its radius.
        assertEquals(8, fragment.circle.getRadius(), 0);
        assertEquals("45", texte(fragment.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(fragment.editeTextMaxSpeed));
        assertEquals("1.11 km", texte(fragment.edit_distance));

        // The map-type button goes from hybrid to terrain and saves the new type under
        // map_type_int.
        activite.findViewById(R.id.id_btn_choi_type_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, carte.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, prefs().getInt("map_type_int", 0));

        // Without calibration, a heading of 30 turns the camera to bearing 30 with a tilt of 60.
        evenement(orientation, 30f, 0f, 5f);
        assertEquals(30f, carte.getCameraPosition().bearing, 0f);
        assertEquals(60f, carte.getCameraPosition().tilt, 0f);
        // Calibration hands the camera to the user's gestures.
        fragment.btn_etalonage.performClick();
        assertTrue(carte.getUiSettings().isScrollGesturesEnabled());
        carte.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(carte.getCameraPosition().target, 17f, 45f, 90f))); // the user's gestures
        // During calibration a new heading leaves the bearing the user set, 90.
        evenement(orientation, 70f, 0f, 5f);
        assertEquals(90f, carte.getCameraPosition().bearing, 0f);
        // Ending calibration locks the gestures again and saves an offset of 60 under rotation.
        fragment.btn_etalonage.performClick();
        assertFalse(carte.getUiSettings().isScrollGesturesEnabled());
        assertEquals(60f, prefs().getFloat("rotation", 0), 0f);

        // Leaving and reopening the screen builds a new fragment and a new map, so the next checks
        // show what was saved.
        ouvrir(activite, R.id.nav_camera);
        fragment = ouvrir(activite, R.id.nav_compteur_audi_map);
        carte = carte(fragment);
        // The map type, zoom and tilt come back from what was saved, and the saved offset is added
        // to the heading: 100 + 60 gives bearing 160.
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, carte.getMapType());
        position(36.82, 12.5f, 5f);
        assertEquals(17f, carte.getCameraPosition().zoom, 0f);
        evenement(orientation, 100f, 0f, 5f);
        assertEquals(160f, carte.getCameraPosition().bearing, 0f);
        assertEquals(45f, carte.getCameraPosition().tilt, 0f);
    }

    @Test
    public void laCarteLacheGpsEtCapHorsDeLEcranEtLesReprendAuRetour() {
        Sensor orientation = capteur(Sensor.TYPE_ORIENTATION);
        MainActivity activite = demarrer();
        Compteur_audi_map_Fragment fragment = ouvrir(activite, R.id.nav_compteur_audi_map);
        GoogleMap carte = carte(fragment);
        // While another screen is shown, the fix and the heading reach neither the text nor the
        // camera.
        ouvrir(activite, R.id.nav_about);
        position(36.80, 25f, 5f);
        evenement(orientation, 30f, 0f, 5f);
        assertEquals("loading", texte(fragment.editeTextVitesse));
        assertEquals(0f, carte.getCameraPosition().bearing, 0f);

        // Going back shows the same fragment again, so its views and map are checked once more.
        activite.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        position(36.81, 25f, 5f);
        evenement(orientation, 30f, 0f, 5f);
        // 25 m/s is shown as 90 once the fragment listens again.
        assertEquals("90", texte(fragment.editeTextVitesse));
        assertEquals(30f, carte(fragment).getCameraPosition().bearing, 0f);
    }

    @Test
    public void leCapEtalonneSuitLeSigneDuRoulisEtRepasseSous360() {
        Sensor orientation = capteur(Sensor.TYPE_ORIENTATION);
        // A saved offset of 60 before the start, as a finished calibration leaves it.
        prefs().edit().putFloat("rotation", 60f).commit();
        GoogleMap carte = carte(ouvrir(demarrer(), R.id.nav_compteur_audi_map));

        // With a positive roll the offset is added: 350 + 60 = 410, shown as 50 after taking 360
        // off.
        evenement(orientation, 350f, 0f, 5f);
        assertEquals(50f, carte.getCameraPosition().bearing, 0.001f);
        // With a negative roll the offset is subtracted: 100 - 60 gives 40.
        evenement(orientation, 100f, 0f, -5f);
        assertEquals(40f, carte.getCameraPosition().bearing, 0f);
    }

    @Test
    public void laForceGSAfficheAvecSonMaxSaCourbeEtLeRadar() {
        Sensor accelerometre = capteur(Sensor.TYPE_ACCELEROMETER);
        Sensor gravite = capteur(Sensor.TYPE_GRAVITY);
        G_force_fragment fragment = ouvrir(demarrer(), R.id.nav_gforce);
        // The radar chart starts with 180 entries.
        assertEquals(180, fragment.radarChart.getData().getDataSetByIndex(0).getEntryCount());
        AtomicInteger horsUi = new AtomicInteger();
        // Swapping in the spy list makes any change to values made off the UI thread show up in
        // horsUi.
        fragment.values = espion(horsUi);

        evenement(accelerometre, 0f, 0f, 9.80665f);
        // The gravity reading is subtracted from later accelerometer readings. With gravity (0, 0,
        // g), the reading (3, 4, g) leaves (3, 4, 0), whose length is 5 m/s², and 5 / 9.80665 is
        // about 0.51, shown as 0.5 G.
        evenement(gravite, 0f, 0f, 9.80665f);
        evenement(accelerometre, 3f, 4f, 9.80665f);
        assertEquals("0.5 G", texte(fragment.textView_g_instentane));
        assertEquals("0.5 G", texte(fragment.textView_max_g_force));
        attendre(() -> fragment.chart.getData() != null && fragment.chart.getData().getEntryCount() == 1);
        // The car picture moves 45 px from its starting X for this reading. The move is animated,
        // hence the wait.
        attendre(() -> fragment.imageView_ferrari_g_force.getX() == fragment.position_X_intial_gforce + 45);

        evenement(accelerometre, 1f, 0f, 9.80665f);
        // 1.1 / 9.80665 is about 0.112, shown as 0.11 G. The maximum stays at 0.5 because both new
        // readings are smaller.
        evenement(accelerometre, 1.1f, 0f, 9.80665f);
        assertEquals("0.11 G", texte(fragment.textView_g_instentane));
        assertEquals("0.5 G", texte(fragment.textView_max_g_force));
        // The curve is filled in the background, so the test waits for its second point before
        // reading its values.
        attendre(() -> fragment.chart.getData().getEntryCount() == 2);
        LineData courbe = fragment.chart.getData();
        assertEquals(0.5f, courbe.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(0.1f, courbe.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
        // The second point sits at x = 1, one step after the first.
        assertEquals(1f, courbe.getDataSetByIndex(0).getEntryForIndex(1).getX(), 0f);
        // Every add to values and every clear of it ran on the main thread.
        assertEquals(0, horsUi.get());
    }

    @Test
    public void laForceGLacheSesCapteursHorsDeLEcranEtLesReprendAuRetour() {
        Sensor accelerometre = capteur(Sensor.TYPE_ACCELEROMETER);
        Sensor gravite = capteur(Sensor.TYPE_GRAVITY);
        MainActivity activite = demarrer();
        G_force_fragment fragment = ouvrir(activite, R.id.nav_gforce);
        // Gravity comes first here, so the accelerometer event that follows reads 0 G.
        evenement(gravite, 0f, 0f, 9.80665f);
        evenement(accelerometre, 0f, 0f, 9.80665f);
        ouvrir(activite, R.id.nav_about);
        // Sent after leaving the screen: the text keeps 0.0 G.
        evenement(accelerometre, 3f, 4f, 9.80665f);
        assertEquals("0.0 G", texte(fragment.textView_g_instentane));

        activite.getSupportFragmentManager().popBackStackImmediate();
        // After going back, the same reading gives 0.5 G again.
        evenement(accelerometre, 3f, 4f, 9.80665f);
        assertEquals("0.5 G", texte(fragment.textView_g_instentane));
    }

    @Test
    public void sansCapteurDeGraviteLaReferenceSeFigeAuDepart() {
        // With only an accelerometer registered, there is no gravity reading to subtract.
        Sensor accelerometre = capteur(Sensor.TYPE_ACCELEROMETER);
        G_force_fragment fragment = ouvrir(demarrer(), R.id.nav_gforce);

        evenement(accelerometre, 0f, 9.80665f, 0f);
        evenement(accelerometre, 3f, 9.80665f, 4f);
        // With no reference fixed yet, the text keeps its label and shows no value.
        assertEquals(fragment.getString(R.string.g_force_instantane), texte(fragment.textView_g_instentane));
        // This reading is the one the countdown fixes as the reference.
        evenement(accelerometre, 0f, 9.80665f, 0f);
        fragment.textView_start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("*** ", texte(fragment.textView_start)); // the countdown shows, the screen is not frozen
        // The X bound checks that the start text is still on screen during the countdown.
        assertTrue(fragment.fixation && fragment.textView_start.getX() < 1e8f);
        // After the 2 s countdown, fixation is lowered and readings are measured against the
        // reference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fragment.fixation);
        // (3, g, 4) minus the reference (0, g, 0) leaves (3, 0, 4), of length 5, so the text shows
        // 0.5 G and the maximum follows.
        evenement(accelerometre, 3f, 9.80665f, 4f);
        assertEquals("0.5 G", texte(fragment.textView_g_instentane));
        assertEquals("0.5 G", texte(fragment.textView_max_g_force));
    }
}
