package med.amine.nefzi.gpstopspeed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ServeurStub;

/** Issue 7: the speedometer (J2), the unit (J4), the dashboard (J15), the top speed (J18) and GPS off (J23). */
public class VitesseTest extends Banc {
    private static long instant;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
    }

    static MainActivity demarrer() {
        MainActivity activite = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activite;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T ouvrir(MainActivity activite, int entree) {
        activite.onNavigationItemSelected(((NavigationView) activite.findViewById(R.id.nav_view)).getMenu().findItem(entree));
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activite.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** A GPS fix, one second after the previous one. */
    static void envoyer(MainActivity activite, double latitude, float vitesse, float precision) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(10.18);
        fix.setAltitude(12);
        fix.setSpeed(vitesse);
        fix.setAccuracy(precision);
        fix.setTime(System.currentTimeMillis());
        instant += 1_000_000_000L;
        fix.setElapsedRealtimeNanos(instant);
        shadowOf(activite.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void gps(MainActivity activite, boolean actif) {
        shadowOf(activite.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, actif);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texte(View vue) {
        return ((TextView) vue).getText().toString();
    }

    private static String serveur(String nom, String corps) throws IOException {
        URL adresse = new URL(System.getProperty("gpstopspeed.server") + "gps_top_speed_" + nom);
        HttpURLConnection connexion = (HttpURLConnection) adresse.openConnection();
        if (corps != null) {
            connexion.setDoOutput(true);
            connexion.setRequestProperty("Content-Type", "application/json");
            connexion.getOutputStream().write(corps.getBytes(UTF_8));
        }
        try (InputStream reponse = connexion.getInputStream()) {
            return new String(reponse.readAllBytes(), UTF_8);
        }
    }

    /** A user on the stub server, with his top speed; returns his id. */
    private static int inscrire(String nom, int vitesse) throws IOException {
        String email = URLEncoder.encode(nom + System.nanoTime() + "@test.tn", "UTF-8");
        serveur("ajouter_un_nouveau_user.php?nom=" + nom + "&prenom=Ali&pays=TN&vitesse=" + vitesse + "&email=" + email
                + "&password=pw&date=d&info=i", null);
        return JsonParser.parseString(serveur("authentification.php?email=" + email + "&password=pw", null))
                .getAsJsonArray().get(0).getAsJsonObject().get("id_user").getAsInt();
    }

    private static int vitesseServeur(int id) {
        try {
            return JsonParser.parseString(serveur("info_user.php?id_user=" + id, null))
                    .getAsJsonArray().get(0).getAsJsonObject().get("vitesse").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static AlertDialog dialogue() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void cliquer(AlertDialog dialogue, int bouton) {
        dialogue.getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text beside a row's name, in a list's shown rows; null while the row is not shown. */
    private static String ligne(ViewGroup liste, int idNom, String nom, int idValeur) {
        for (int i = 0; i < liste.getChildCount(); i++) {
            TextView champ = liste.getChildAt(i).findViewById(idNom);
            if (champ != null && texte(champ).equals(nom)) return texte(liste.getChildAt(i).findViewById(idValeur));
        }
        return null;
    }

    @Test
    public void leCompteurMontreLesFixesPrecisEtLeGpsCoupe() {
        MainActivity activite = demarrer();
        FragmentCompteur compteur = ouvrir(activite, R.id.nav_camera);

        envoyer(activite, 36.80, 25f, 5f);
        assertEquals("90 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        assertEquals(63.504f * 90 / 100, compteur.degree_ansiene, 0.001f);

        envoyer(activite, 36.90, 50f, 25f);
        assertEquals("90 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        assertEquals("0.0 km", texte(compteur.edit_distance));
        assertEquals(90, MainActivity.vitesse_max);

        envoyer(activite, 36.81005, 10f, 3f); // 1115.3 m from the first fix: truncated, not rounded
        assertEquals("36 km/h", texte(compteur.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(compteur.editeTextMaxSpeed));
        assertEquals("1.11 km", texte(compteur.edit_distance));

        gps(activite, false);
        assertEquals("Activate the GPS", texte(compteur.editeTextVitesse));
        assertEquals(0f, compteur.degree_ansiene, 0f);
    }

    @Test
    public void lUniteChoisieEstGardeeEtChaqueEcranLaConvertit() throws IOException {
        String nom = "Unite" + System.nanoTime();
        int id = inscrire(nom, 200);
        serveur("ajouter_url_et_graphe_bd_serveur.php?", "{\"graphe\":[{\"id_u\":" + id
                + ",\"v\":150,\"v_max\":200,\"x\":0,\"p\":1},{\"v\":200,\"x\":1}]}");
        MainActivity activite = demarrer();

        activite.onOptionsItemSelected(MainActivity.toolbar.getMenu().findItem(R.id.nav_switch_km_ou_mile));
        cliquer(dialogue(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("mph", prefs().getString("type_mesure", null));
        ouvrir(activite, R.id.nav_switch_km_ou_mile_dr);
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("km/h", prefs().getString("type_mesure", null));
        ouvrir(activite, R.id.nav_switch_km_ou_mile_dr);
        cliquer(dialogue(), DialogInterface.BUTTON_NEUTRAL);

        FragmentCompteur compteur = ouvrir(activite, R.id.nav_camera);
        envoyer(activite, 36.80, 25f, 5f);
        envoyer(activite, 36.81005, 30f, 5f);
        assertEquals("67 mph", texte(compteur.editeTextVitesse));
        assertEquals("MAX 67 mph", texte(compteur.editeTextMaxSpeed));
        assertEquals("0.68 miles", texte(compteur.edit_distance));

        FragmentCompteurAudi audi = ouvrir(activite, R.id.nav_compteur_audi);
        envoyer(activite, 36.82, 25f, 5f);
        assertEquals("55 mph", texte(audi.editeTextVitesse));
        Compteur_audi_map_Fragment carte = ouvrir(activite, R.id.nav_compteur_audi_map);
        envoyer(activite, 36.83, 35f, 5f);
        assertEquals("78", texte(carte.editeTextVitesse));
        assertEquals("MAX 78 mph", texte(carte.editeTextMaxSpeed));

        JsonObject premier = JsonParser.parseString(serveur("affiche_classement_pos2t.php?page=0", null)).getAsJsonObject()
                .getAsJsonArray("classement").get(0).getAsJsonObject(); // the fastest of all the tests' users
        String pilote = premier.get("prenom").getAsString() + " " + premier.get("nom").getAsString();
        ViewGroup classement = ((Fragment) ouvrir(activite, R.id.nav_classement)).getView().findViewById(R.id.main_recycler);
        attendre(() -> ligne(classement, R.id.textView_nom_prenom, pilote, R.id.textView_vitesse) != null);
        assertEquals((int) (premier.get("vitesse").getAsInt() * 0.621371) + " mph",
                ligne(classement, R.id.textView_nom_prenom, pilote, R.id.textView_vitesse));

        ViewGroup courses = ((Fragment) ouvrir(activite, R.id.nav_tous_courbes_partager)).getView()
                .findViewById(R.id.id_listView_tous_courbes_partager);
        attendre(() -> ligne(courses, R.id.textView_nom_prenom_item_courbe_paratager, nom + " Ali",
                R.id.textView_date_vitesse__item_courbe_paratager) != null);
        assertTrue(ligne(courses, R.id.textView_nom_prenom_item_courbe_paratager, nom + " Ali",
                R.id.textView_date_vitesse__item_courbe_paratager).endsWith(" \n 124 mph"));

        MainActivity.type_mesure = "km/h";
        demarrer();
        assertEquals("mph", MainActivity.type_mesure);
    }

    @Test
    public void leTableauDeBordPaysageSuitLesFixesEtTraceLaCourbe() {
        MainActivity activite = demarrer();
        FragmentCompteurAudi audi = ouvrir(activite, R.id.nav_compteur_audi);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activite.getRequestedOrientation());

        envoyer(activite, 36.80, 25f, 5f);
        envoyer(activite, 36.81005, 12.5f, 5f);
        envoyer(activite, 36.90, 40f, 30f);
        assertEquals("45 km/h", texte(audi.editeTextVitesse));
        assertEquals("MAX 90 km/h", texte(audi.editeTextMaxSpeed));
        assertEquals("1.11 km", texte(audi.edit_distance));
        assertEquals(150f + 45 * 240f / 260f, audi.imageEguille.getRotation(), 0.001f);
        TimeSeries courbe = ReflectionHelpers.getField(audi.lineGraphAudi, "dataset");
        assertEquals(2, courbe.getItemCount());
        assertEquals(90, courbe.getY(0), 0);
        assertEquals(45, courbe.getY(1), 0);
    }

    @Test
    public void laVitesseMaxVaAuServeurEtLeRecordBattuEstAnnonce() throws IOException {
        int id = inscrire("Record", 50);
        prefs().edit().putInt("id_user", id).putString("nom_prenom", "Ali Record").commit();
        MainActivity activite = demarrer();

        envoyer(activite, 36.80, 20f, 5f);
        attendre(() -> MainActivity.vitesse_max_ancien == 50 && vitesseServeur(id) == 72);
        envoyer(activite, 36.81, 15f, 5f);
        assertEquals(72, MainActivity.vitesse_max);
        envoyer(activite, 36.82, 25f, 5f);
        attendre(() -> vitesseServeur(id) == 90);
        assertEquals(90, MainActivity.vitesse_max_ancien);
        attendre(() -> serveur.messages().stream().anyMatch(m -> m.id_user == id));
        ServeurStub.Message recu = serveur.messages().stream().filter(m -> m.id_user == id).findFirst().get();
        assertEquals(1, serveur.messages().stream().filter(m -> m.id_user == id).count());
        assertEquals("Ali Record 90 50", recu.message + " " + recu.vitesse_max + " " + recu.vitesse_min);
    }

    @Test
    public void leGpsCoupeDemandeSonActivationPuisSeContenteDUnMessage() {
        MainActivity activite = demarrer();
        String message = activite.getString(R.string.message_activation_gps);

        gps(activite, false);
        AlertDialog premier = dialogue();
        assertEquals(message, texte(premier.findViewById(android.R.id.message)));
        cliquer(premier, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activite).getNextStartedActivity().getAction());

        gps(activite, true);
        gps(activite, false);
        AlertDialog second = dialogue();
        assertFalse(premier == second);
        cliquer(second, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("alertActivationGps", true));

        gps(activite, true);
        gps(activite, false);
        assertSame(second, dialogue());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
