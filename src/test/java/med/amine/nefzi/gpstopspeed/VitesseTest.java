/*
 * Drives the speed screens with fake GPS fixes and reads what they show. Each fix's second value
 * is a speed in m/s, so 25 gives 90 km/h. Tests check the readout, maximum, distance, needle and
 * curve, and a fix with a large third value leaves them as they were. Other tests cover the unit
 * dialog and its saved preference, the maximum sent to the test server, teardown of the main
 * screen, and the prompt shown when GPS is switched off.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ServeurStub;

/** The speedometer, the unit, the dashboard, the top speed and GPS off. */
public class VitesseTest extends Banc {
    /**
     * Toggles the GPS provider, then idles the main looper so the app's listeners react before the
     * next assertion.
     */
    private static void gps(MainActivity activite, boolean actif) {
        shadowOf(activite.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, actif);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text beside a row's name, in a list's shown rows; null while the row is not shown. */
    private static String ligne(ViewGroup liste, int idNom, String nom, int idValeur) {
        // Only rows the list has laid out are searched, so a row scrolled out of view reads as
        // null.
        for (int i = 0; i < liste.getChildCount(); i++) {
            TextView champ = liste.getChildAt(i).findViewById(idNom);
            if (champ != null && texte(champ).equals(nom)) return texte(liste.getChildAt(i), idValeur);
        }
        return null;
    }

    @Test
    public void leCompteurMontreLesFixesPrecisEtLeGpsCoupe() {
        MainActivity activite = demarrer();
        FragmentCompteur compteur = ouvrir(activite, R.id.nav_camera);

        position(36.80, 25f, 5f);
        assertEquals("90 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        // The needle angle scales with speed at 63.504 degrees per 100 km/h, so 90 km/h gives
        // 57.15.
        assertEquals(63.504f * 90 / 100, compteur.degree_ansiene, 0.001f);

        // An inaccurate fix, with third value 25, is ignored: speed, maximum and distance stay
        // put.
        position(36.90, 50f, 25f);
        assertEquals("90 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        assertEquals("0.0 km", texte(compteur.edit_distance));
        assertEquals(90, MainActivity.vitesse_max);

        position(36.81005, 10f, 3f); // 1115.3 m from the first fix: truncated, not rounded
        // 10 m/s × 3.6 = 36 km/h, while the maximum keeps 90.
        assertEquals("36 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        assertEquals("1.11 km", texte(compteur.edit_distance));

        gps(activite, false);
        assertEquals("Activate the GPS", texte(compteur.editeTextVitesse));
        // With GPS off the needle drops back to 0 degrees.
        assertEquals(0f, compteur.degree_ansiene, 0f);
    }

    @Test
    public void leCompteurLacheLeGpsHorsDeLEcranEtLeReprendAuRetour() {
        MainActivity activite = demarrer();
        FragmentCompteur compteur = ouvrir(activite, R.id.nav_camera);
        position(36.80, 25f, 5f);
        // While another screen is shown, a fix no longer reaches the speedometer, which keeps 90.
        ouvrir(activite, R.id.nav_about);
        position(36.81, 10f, 5f);
        assertEquals("90 km/h", texte(compteur.editeTextVitesse));

        // Going back to the speedometer makes it listen again, so 10 m/s reads 36.
        activite.getSupportFragmentManager().popBackStackImmediate();
        position(36.82, 10f, 5f);
        assertEquals("36 km/h", texte(compteur.editeTextVitesse));
    }

    @Test
    public void lUniteChoisieEstGardeeEtChaqueEcranLaConvertit() {
        inscrire(email(), "Unite", "Ali", "TN", 200); // one user in the ranking at least
        MainActivity activite = demarrer();

        // Neutral picks mph and positive picks km/h, from either the toolbar item or the drawer
        // entry; each choice is saved under type_mesure, and the last one leaves mph.
        activite.onOptionsItemSelected(MainActivity.toolbar.getMenu().findItem(R.id.nav_switch_km_ou_mile));
        choisir(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("mph", prefs().getString("type_mesure", null));
        ouvrir(activite, R.id.nav_switch_km_ou_mile_dr);
        choisir(DialogInterface.BUTTON_POSITIVE);
        assertEquals("km/h", prefs().getString("type_mesure", null));
        ouvrir(activite, R.id.nav_switch_km_ou_mile_dr);
        choisir(DialogInterface.BUTTON_NEUTRAL);

        FragmentCompteur compteur = ouvrir(activite, R.id.nav_camera);
        position(36.80, 25f, 5f);
        position(36.81005, 30f, 5f);
        // 30 m/s is 108 km/h × 0.621371 = 67.1, truncated to 67; 0.68 miles matches 1.11 km ×
        // 0.621371 = 0.6897 truncated, not 1115.3 m / 1609.34 = 0.693.
        assertEquals("67 mph", texte(compteur.editeTextVitesse));
        assertEquals("MAX 67 mph", texte(compteur.editeTextMaxSpeed));
        assertEquals("0.68 miles", texte(compteur.edit_distance));

        FragmentCompteurAudi audi = ouvrir(activite, R.id.nav_compteur_audi);
        position(36.82, 25f, 5f);
        // 25 m/s is 90 km/h, which is 55.9 mph, shown as 55.
        assertEquals("55 mph", texte(audi.editeTextVitesse));
        Compteur_audi_map_Fragment carte = ouvrir(activite, R.id.nav_compteur_audi_map);
        position(36.83, 35f, 5f);
        // 35 m/s is 126 km/h, or 78.3 mph; this readout has no unit, but the maximum does.
        assertEquals("78", texte(carte.editeTextVitesse));
        assertEquals("MAX 78 mph", texte(carte.editeTextMaxSpeed));

        JsonObject premier = JsonParser.parseString(serveur("affiche_classement_pos2t", "page", "0")).getAsJsonObject()
                .getAsJsonArray("classement").get(0).getAsJsonObject(); // the fastest of all the tests' users
        String pilote = premier.get("prenom").getAsString() + " " + premier.get("nom").getAsString();
        ViewGroup classement = ((Fragment) ouvrir(activite, R.id.nav_classement)).getView().findViewById(R.id.main_recycler);
        attendre(() -> ligne(classement, R.id.textView_nom_prenom, pilote, R.id.textView_vitesse) != null);
        // The fastest user's stored km/h is converted with the same factor and truncated.
        assertEquals((int) (premier.get("vitesse").getAsInt() * 0.621371) + " mph",
                ligne(classement, R.id.textView_nom_prenom, pilote, R.id.textView_vitesse));

        // A fresh start reloads the unit from the saved preference, overriding the static field.
        MainActivity.type_mesure = "km/h";
        demarrer();
        assertEquals("mph", MainActivity.type_mesure);
    }

    @Test
    public void leTableauDeBordPaysageSuitLesFixesEtTraceLaCourbe() {
        MainActivity activite = demarrer();
        FragmentCompteurAudi audi = ouvrir(activite, R.id.nav_compteur_audi);
        // This dashboard asks for landscape following the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activite.getRequestedOrientation());

        position(36.80, 25f, 5f);
        position(36.81005, 12.5f, 5f);
        // The third fix is too inaccurate and is dropped, so the last accepted speed, 12.5 m/s or
        // 45 km/h, is shown.
        position(36.90, 40f, 30f);
        assertEquals("45 km/h", texte(audi.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(audi.editeTextMaxSpeed));
        assertEquals("1.11 km", texte(audi.edit_distance));
        // The needle starts at 150 degrees and covers 240 degrees for 260 km/h: 150 + 45 × 240 /
        // 260 = 191.54.
        assertEquals(150f + 45 * 240f / 260f, audi.imageEguille.getRotation(), 0.001f);
        TimeSeries courbe = ReflectionHelpers.getField(audi.lineGraphAudi, "dataset");
        // Only accepted fixes add points to the curve: 90, then 45.
        assertEquals(2, courbe.getItemCount());
        assertEquals(90, courbe.getY(0), 0);
        assertEquals(45, courbe.getY(1), 0);
    }

    @Test
    public void laVitesseMaxVaAuServeurEtLeRecordBattuEstAnnonce() {
        // The user starts with a stored maximum of 50 km/h on the test server.
        int id = inscrire(email(), "Record", "Ali", "TN", 50);
        connecter(id, "Ali Record");
        MainActivity activite = demarrer();

        position(36.80, 20f, 5f);
        // 20 m/s is 72 km/h; the old record read back is 50, and the server then stores 72.
        attendre(() -> MainActivity.vitesse_max_ancien == 50 && info(id).get("vitesse").getAsInt() == 72);
        // 54 km/h is below 72, so the maximum stays.
        position(36.81, 15f, 5f);
        assertEquals(72, MainActivity.vitesse_max);
        position(36.82, 25f, 5f);
        attendre(() -> info(id).get("vitesse").getAsInt() == 90);
        assertEquals(90, MainActivity.vitesse_max_ancien);
        attendre(() -> serveur.messages().stream().anyMatch(m -> m.id_user == id));
        ServeurStub.Message recu = serveur.messages().stream().filter(m -> m.id_user == id).findFirst().get();
        // Only one message goes out for this user, and it carries the name, 90 and 50.
        assertEquals(1, serveur.messages().stream().filter(m -> m.id_user == id).count());
        assertEquals("Ali Record 90 50", recu.message + " " + recu.vitesse_max + " " + recu.vitesse_min);
    }

    @Test
    public void uneReponseIllisibleDuServeurNArretePasLaVitesseMax() {
        // The server answers with this error page instead of data while the block runs.
        serveurQuiRepond("<b>Fatal error</b>: Uncaught mysqli_sql_exception: Too many connections", () -> {
            connecter(7, "Ali Panne");
            demarrer();
            position(36.80, 20f, 5f);
            finirLesTaches();
            assertEquals(72, MainActivity.vitesse_max);
            // The local maximum still becomes 72, while vitesse_max_ancien is left at -1.
            assertEquals(-1, MainActivity.vitesse_max_ancien);
        });
    }

    @Test
    public void lEcranPrincipalFermeNeSuitPlusLeGpsNiNeGardeSesVues() {
        // Runs the whole lifecycle through destroy before any fix arrives.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        position(36.80, 25f, 5f);
        // A fix after destroy changes nothing, and the static views have been released.
        assertEquals(0, MainActivity.vitesse_max);
        assertNull(MainActivity.toolbar);
        assertNull(MainActivity.drawer);
    }

    @Test
    public void leGpsCoupeDemandeSonActivationPuisSeContenteDUnMessage() {
        MainActivity activite = demarrer();
        String message = activite.getString(R.string.message_activation_gps);

        gps(activite, false);
        // The first time GPS goes off, a dialog shows the activation message, and its positive
        // button opens the location settings.
        AlertDialog premier = dialogue();
        assertEquals(message, texte(premier.findViewById(android.R.id.message)));
        choisir(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activite).getNextStartedActivity().getAction());

        gps(activite, true);
        gps(activite, false);
        AlertDialog second = dialogue();
        // Turning GPS off again builds a new dialog.
        assertFalse(premier == second);
        choisir(DialogInterface.BUTTON_NEGATIVE);
        // The negative button saves alertActivationGps as false.
        assertFalse(prefs().getBoolean("alertActivationGps", true));

        gps(activite, true);
        gps(activite, false);
        // After that no new dialog appears, and the message comes as a toast instead.
        assertSame(second, dialogue());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
