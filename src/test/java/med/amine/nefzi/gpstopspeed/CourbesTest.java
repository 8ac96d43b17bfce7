package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J3 (record and upload a run), J13 (shared runs) and J14 (my runs), against the stub server. */
@Config(qualifiers = "w360dp-h640dp")
public class CourbesTest extends Banc {

    private int fixes;

    @Test
    public void j3LeCompteurEnregistreUneCourseSupprimeeRepriseEtSauvegardee() throws Exception {
        int id = utilisateur("Ben", "Tunisie");
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_camera);
        FragmentCompteur compteur = (FragmentCompteur) ecran(activite);
        positions(100);
        compteur.button_start.performClick();
        positions(90, 80);
        compteur.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, MainActivity.nb_indice_tab_vitesse);
        assertNull(compteur.chart.getData());

        compteur.button_start.performClick();
        positions(36);
        position(200, 30);
        positions(72, 54);
        compteur.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEGATIVE);
        attendre(() -> mesCourses(id).size() == 1);
        JsonObject course = mesCourses(id).get(0).getAsJsonObject();
        assertEquals(0, course.get("p").getAsInt());
        assertEquals(72, course.get("vitesse_max").getAsInt());
        assertEquals("[{\"x\":0,\"v\":36},{\"x\":1,\"v\":72},{\"x\":2,\"v\":54}]",
                get("affiche_courbe.php?id_courbe=" + course.get("id_graphe").getAsInt()));
        attendre(() -> MainActivity.nb_indice_tab_vitesse == 0 && MainActivity.vitesse_max_graphe == 0);
    }

    @Test
    public void j3LeTableauDeBordCarteEnregistreEtPartage() throws Exception {
        int id = utilisateur("Ali", "Maroc");
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_compteur_audi_map);
        Compteur_audi_map_Fragment carte = (Compteur_audi_map_Fragment) ecran(activite);
        carte.button_start.performClick();
        positions(18, 54);
        carte.button_stop.performClick();
        choisir(DialogInterface.BUTTON_POSITIVE);
        attendre(() -> mesCourses(id).size() == 1);
        JsonObject course = mesCourses(id).get(0).getAsJsonObject();
        assertEquals(1, course.get("p").getAsInt());
        assertEquals(54, course.get("vitesse_max").getAsInt());
    }

    @Test
    public void leDialogueDeLaCourseVaAUnUtilisateurConnecteAvecPlusDUnPoint() throws Exception {
        FragmentCompteur compteur = (FragmentCompteur) ecran(ouvrir(utilisateur("Sami", "Tunisie"), "km/h", R.id.nav_camera));
        compteur.button_start.performClick();
        positions(36);
        compteur.button_stop.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity anonyme = ouvrir(-1, "km/h", R.id.nav_camera);
        compteur = (FragmentCompteur) ecran(anonyme);
        compteur.button_start.performClick();
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(anonyme.getString(R.string.message_alert_inscription),
                ((TextView) invite.findViewById(android.R.id.message)).getText().toString());
        positions(36, 54);
        compteur.button_stop.performClick();
        assertSame(invite, ShadowDialog.getLatestDialog());
        choisir(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ecran(anonyme) instanceof AuthentificationFragment);
    }

    @Test
    public void j13UneCoursePartageeSAfficheDansLUniteChoisieEtOuvreSaCourbe() throws Exception {
        int id = utilisateur("Nefzi", "Tunisie");
        course(id, 1, 50, 100, 80);
        MainActivity activite = ouvrir(-1, "mph", R.id.nav_tous_courbes_partager);
        ListView liste = liste(activite);
        attendre(() -> liste.getCount() > 0);
        int i = ligneDe(liste, id);
        View ligne = liste.getAdapter().getView(i, null, liste);
        assertEquals("Nefzi Tunisie", texte(ligne, R.id.textView_nom_prenom_item_courbe_paratager));
        assertEquals("Tunisie", texte(ligne, R.id.textView_pays_item_courbe_paratager));
        String date = ((Courbe_info_bd_class) liste.getAdapter().getItem(i)).getDate();
        assertEquals(date + " \n 62 mph", texte(ligne, R.id.textView_date_vitesse__item_courbe_paratager));

        ligne.findViewById(R.id.id_liearLayout_item_fragment_les_courbe_partager).performClick();
        attendre(() -> ecran(activite) instanceof Courbe_affichage_fragment
                && ((LinearLayout) activite.findViewById(R.id.id_linearLayout_courbe_affichage)).getChildCount() > 0);
        GraphicalView vue = (GraphicalView) ((LinearLayout) activite.findViewById(R.id.id_linearLayout_courbe_affichage)).getChildAt(0);
        TimeSeries points = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(vue, "dataset")).getSeriesAt(0);
        assertEquals(3, points.getItemCount());
        assertEquals(31.0, points.getY(0), 0);
        assertEquals(62.0, points.getY(1), 0);
        assertEquals(2.0, points.getX(2), 0);
        assertEquals(49.0, points.getY(2), 0);
    }

    @Test
    public void j13FaireDefilerJusquAuBoutDemandeLesDixSuivantesPuisDitQuIlNYEnAPlus() throws Exception {
        int id = utilisateur("Page", "Tunisie");
        for (int n = 0; n < 11; n++) course(id, 1, 10, 20);
        MainActivity activite = ouvrir(-1, "km/h", R.id.nav_tous_courbes_partager);
        ListView liste = liste(activite);
        attendre(() -> liste.getCount() == 10);
        assertNull(ShadowToast.getLatestToast());
        defiler(liste);
        attendre(() -> liste.getCount() > 10);
        JsonArray suivantes = JsonParser.parseString(get("affiche_list_tous_courbes_partager_nv_v2.php?nbr_debu=10")).getAsJsonArray();
        assertEquals(10 + suivantes.size(), liste.getCount());
        for (int n = 0; n < suivantes.size(); n++)
            assertEquals(suivantes.get(n).getAsJsonObject().get("id_graphe").getAsInt(),
                    ((Courbe_info_bd_class) liste.getAdapter().getItem(10 + n)).getId_graphe());

        String fin = activite.getString(R.string.pas_de_graphe_patager);
        for (int n = 0; n < 100 && !fin.equals(ShadowToast.getTextOfLatestToast()); n++) {
            int avant = liste.getCount();
            defiler(liste);
            attendre(() -> liste.getCount() > avant || fin.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(fin, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void j14MesCoursesSePartagentSeRetirentEtSeSuppriment() throws Exception {
        int id = utilisateur("Moi", "Tunisie");
        course(id, 0, 20, 30);
        course(id, 1, 40, 60);
        JsonArray miennes = mesCourses(id);
        int partagee = miennes.get(0).getAsJsonObject().get("id_graphe").getAsInt();
        int privee = miennes.get(1).getAsJsonObject().get("id_graphe").getAsInt();
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_mes_courbe);
        ListView liste = liste(activite);
        attendre(() -> liste.getCount() == 2);

        View ligne = liste.getAdapter().getView(ligneDe(liste, id, privee), null, liste);
        CheckBox partage = ligne.findViewById(R.id.id_checkbox_partager_courbe);
        assertFalse(partage.isChecked());
        partage.performClick();
        ligne = liste.getAdapter().getView(ligneDe(liste, id, partagee), null, liste);
        partage = ligne.findViewById(R.id.id_checkbox_partager_courbe);
        assertTrue(partage.isChecked());
        partage.performClick();
        attendre(() -> partagees().contains(privee) && !partagees().contains(partagee));

        Button supprimer = ligne.findViewById(R.id.id_bouton_supprimer_courbe);
        assertEquals(View.VISIBLE, supprimer.getVisibility());
        supprimer.performClick();
        choisir(DialogInterface.BUTTON_POSITIVE);
        attendre(() -> mesCourses(id).size() == 1);
        assertEquals(privee, mesCourses(id).get(0).getAsJsonObject().get("id_graphe").getAsInt());
        assertEquals(0xFF000000, ((ColorDrawable) ligne.getBackground()).getColor());
        assertFalse(supprimer.isClickable() || partage.isClickable());

        activite.onNavigationItemSelected(((NavigationView) activite.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_tous_courbes_partager));
        attendre(() -> ecran(activite).getClass() == Fragment_tous_courbes_partager.class && liste(activite).getCount() > 0);
        assertTrue(ligneDe(liste(activite), id, privee) >= 0);
        assertEquals(View.GONE, liste(activite).getAdapter().getView(0, null, liste(activite))
                .findViewById(R.id.id_bouton_supprimer_courbe).getVisibility());
    }

    private MainActivity ouvrir(int id, String unite, int entree) {
        RuntimeEnvironment.getApplication().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE).edit()
                .putInt("id_user", id).putString("nom_prenom", "Nom Prenom").putString("type_mesure", unite).commit();
        MainActivity activite = Robolectric.buildActivity(MainActivity.class).setup().get();
        activite.onNavigationItemSelected(((NavigationView) activite.findViewById(R.id.nav_view)).getMenu().findItem(entree));
        shadowOf(Looper.getMainLooper()).idle();
        return activite;
    }

    private static Fragment ecran(MainActivity activite) {
        return activite.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static ListView liste(MainActivity activite) {
        return (ListView) ecran(activite).getView().findViewById(R.id.id_listView_tous_courbes_partager);
    }

    private static void choisir(int bouton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void defiler(ListView liste) {
        liste.setSelection(liste.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int ligneDe(ListView liste, int id_user, int... id_graphe) {
        for (int i = 0; i < liste.getCount(); i++) {
            Courbe_info_bd_class c = (Courbe_info_bd_class) liste.getAdapter().getItem(i);
            if (c.getId_user() == id_user && (id_graphe.length == 0 || c.getId_graphe() == id_graphe[0])) return i;
        }
        return -1;
    }

    private static String texte(View ligne, int id) {
        return ((TextView) ligne.findViewById(id)).getText().toString();
    }

    private void positions(int... kmh) {
        for (int v : kmh) position(v, 5);
    }

    /** One GPS fix at this speed, a second after and 100 m beyond the last one. */
    private void position(int kmh, float precision) {
        fixes++;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(36.8 + fixes * 0.001);
        l.setLongitude(10.18);
        l.setAccuracy(precision);
        l.setSpeed(kmh / 3.6f + 0.001f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int utilisateur(String nom, String pays) throws IOException {
        String email = "courbes" + System.nanoTime() + "@exemple.tn";
        get("ajouter_un_nouveau_user.php?nom=" + nom + "&prenom=" + pays + "&pays=" + pays
                + "&vitesse=0&email=" + URLEncoder.encode(email, "UTF-8") + "&password=secret");
        return JsonParser.parseString(get("authentification.php?email=" + URLEncoder.encode(email, "UTF-8") + "&password=secret"))
                .getAsJsonArray().get(0).getAsJsonObject().get("id_user").getAsInt();
    }

    private static void course(int id, int p, int... kmh) throws IOException {
        JsonArray graphe = new JsonArray();
        int max = 0;
        for (int v : kmh) max = Math.max(max, v);
        for (int x = 0; x < kmh.length; x++) {
            JsonObject point = new JsonObject();
            if (x == 0) {
                point.addProperty("id_u", id);
                point.addProperty("v_max", max);
                point.addProperty("p", p);
            }
            point.addProperty("v", kmh[x]);
            point.addProperty("x", x);
            graphe.add(point);
        }
        JsonObject corps = new JsonObject();
        corps.add("graphe", graphe);
        HttpURLConnection c = connexion("ajouter_url_et_graphe_bd_serveur.php?");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(corps.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("1", lire(c));
    }

    private static JsonArray mesCourses(int id) {
        return tableau("affiche_list_mes_courbes.php?id_user=" + id + "&nbr_debu=0");
    }

    private static List<Integer> partagees() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : tableau("affiche_list_tous_courbes_partager_nv_v2.php?nbr_debu=0"))
            ids.add(e.getAsJsonObject().get("id_graphe").getAsInt());
        return ids;
    }

    private static JsonArray tableau(String chemin) {
        try {
            String texte = get(chemin);
            return texte.isEmpty() ? new JsonArray() : JsonParser.parseString(texte).getAsJsonArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String chemin) throws IOException {
        return lire(connexion(chemin));
    }

    private static HttpURLConnection connexion(String chemin) throws IOException {
        return (HttpURLConnection) new URL(System.getProperty("gpstopspeed.server") + "gps_top_speed_" + chemin).openConnection();
    }

    private static String lire(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
