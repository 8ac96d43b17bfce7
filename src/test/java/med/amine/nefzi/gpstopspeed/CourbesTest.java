/*
 * Records runs by feeding simulated GPS fixes to the two speed screens, stopping, and answering
 * the save dialog. It then reads the stored runs and curve points back from the stub server. Other
 * tests create runs directly through course, then check the shared list: unit display, opening a
 * curve, loading ten rows at a time, an unreadable reply, and sharing, unsharing and deleting my
 * runs. The helper ouvrir signs in, sets the unit and opens a drawer entry. positions advances the
 * fixes counter and the clock one second per fix, and enPanne points uploads at absent pages.
 */
package med.amine.nefzi.gpstopspeed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Recording and uploading a run, the shared runs and my runs, against the stub server. */
@Config(qualifiers = "w360dp-h640dp")
public class CourbesTest extends Banc {

    /**
     * Number of fixes fed in this test instance; each one moves the latitude a further 0.001
     * degrees.
     */
    private int fixes;

    /**
     * A first run is discarded with the neutral button, which must reset the point index and clear
     * the chart. A second run of 36, 72 and 54 km/h, with a 200 km/h fix of poorer precision in
     * the middle, is saved privately. The server must then hold one run with maximum 72 whose
     * curve lacks the 200 fix. The spy's counter must stay 0 throughout.
     */
    @Test
    public void leCompteurEnregistreUneCourseSupprimeeRepriseEtSauvegardee() {
        int id = inscrire(email(), "Ben", "Tunisie", "Tunisie", 0);
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_camera);
        FragmentCompteur compteur = (FragmentCompteur) ecran(activite);
        AtomicInteger horsUi = new AtomicInteger();
        compteur.values = espion(horsUi);
        positions(100);
        compteur.button_start.performClick();
        positions(90, 80);
        compteur.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, MainActivity.nb_indice_tab_vitesse);
        assertNull(compteur.chart.getData());

        compteur.button_start.performClick();
        positions(36);
        // Precision 30 instead of the usual 5; the stored curve and maximum show this fix was
        // dropped.
        position(200, 30);
        positions(72, 54);
        compteur.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEGATIVE);
        attendre(() -> mesCourses(id).size() == 1);
        JsonObject course = mesCourses(id).get(0).getAsJsonObject();
        assertEquals(0, course.get("p").getAsInt());
        assertEquals(72, course.get("vitesse_max").getAsInt());
        // The x values stay 0, 1, 2, so the dropped fix takes no index.
        assertEquals("[{\"x\":0,\"v\":36},{\"x\":1,\"v\":72},{\"x\":2,\"v\":54}]",
                serveur("affiche_courbe", "id_courbe", "" + course.get("id_graphe").getAsInt()));
        // The static point index and maximum are reset only after the upload completes, so they
        // are polled.
        attendre(() -> MainActivity.nb_indice_tab_vitesse == 0 && MainActivity.vitesse_max_graphe == 0);
        attendre(() -> !compteur.progress.isShowing());
        assertNull(compteur.chart.getData());
        assertEquals(0, horsUi.get());
    }

    /**
     * The positive button saves the run shared: p is 1 and the maximum is 54.
     */
    @Test
    public void leTableauDeBordCarteEnregistreEtPartage() {
        int id = inscrire(email(), "Ali", "Maroc", "Maroc", 0);
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_compteur_audi_map);
        Compteur_audi_map_Fragment carte = (Compteur_audi_map_Fragment) ecran(activite);
        AtomicInteger horsUi = new AtomicInteger();
        carte.values = espion(horsUi);
        carte.button_start.performClick();
        positions(18, 54);
        carte.button_stop.performClick();
        choisir(DialogInterface.BUTTON_POSITIVE);
        attendre(() -> mesCourses(id).size() == 1);
        JsonObject course = mesCourses(id).get(0).getAsJsonObject();
        assertEquals(1, course.get("p").getAsInt());
        assertEquals(54, course.get("vitesse_max").getAsInt());
        attendre(() -> !carte.progress.isShowing());
        assertNull(carte.chart.getData());
        assertEquals(0, horsUi.get());
    }

    /**
     * A save whose upload fails must close the wait, show one no-connection toast and keep the two
     * points. The next run therefore continues from them, and its stored curve has all three
     * speeds. The same is checked on the map screen.
     */
    @Test
    public void unEnvoiRateFermeLAttenteLeDitEtGardeLaCourse() {
        int id = inscrire(email(), "Rate", "Tunisie", "Tunisie", 0);
        MainActivity activite = ouvrir(id, "km/h", R.id.nav_camera);
        FragmentCompteur compteur = (FragmentCompteur) ecran(activite);
        compteur.button_start.performClick();
        positions(36, 54);
        enPanne(() -> compteur.button_stop.performClick(), () -> compteur.progress.isShowing());
        assertEquals(2, MainActivity.nb_indice_tab_vitesse);
        compteur.button_start.performClick();
        positions(72);
        compteur.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEGATIVE);
        attendre(() -> mesCourses(id).size() == 1);
        assertEquals("[{\"x\":0,\"v\":36},{\"x\":1,\"v\":54},{\"x\":2,\"v\":72}]", serveur("affiche_courbe",
                "id_courbe", "" + mesCourses(id).get(0).getAsJsonObject().get("id_graphe").getAsInt()));

        Compteur_audi_map_Fragment carte = ouvrir(activite, R.id.nav_compteur_audi_map);
        carte.button_start.performClick();
        positions(18, 54);
        enPanne(() -> carte.button_stop.performClick(), () -> carte.progress.isShowing());
        assertEquals(2, MainActivity.nb_indice_tab_vitesse);
        carte.button_start.performClick();
        positions(90);
        carte.button_stop.performClick();
        choisir(DialogInterface.BUTTON_NEGATIVE);
        attendre(() -> mesCourses(id).size() == 2);
        // get(0) is the run just saved, so this list comes newest first.
        assertEquals("[{\"x\":0,\"v\":18},{\"x\":1,\"v\":54},{\"x\":2,\"v\":90}]", serveur("affiche_courbe",
                "id_courbe", "" + mesCourses(id).get(0).getAsJsonObject().get("id_graphe").getAsInt()));
    }

    /**
     * A signed-in user who stops after one point gets no dialog. An anonymous user gets the
     * invitation at start, and stopping keeps that same dialog; its positive button opens sign-in.
     */
    @Test
    public void leDialogueDeLaCourseVaAUnUtilisateurConnecteAvecPlusDUnPoint() {
        int id = inscrire(email(), "Sami", "Tunisie", "Tunisie", 0);
        FragmentCompteur compteur = (FragmentCompteur) ecran(ouvrir(id, "km/h", R.id.nav_camera));
        compteur.button_start.performClick();
        positions(36);
        compteur.button_stop.performClick();
        assertNull(dialogue());

        MainActivity anonyme = ouvrir(-1, "km/h", R.id.nav_camera);
        compteur = (FragmentCompteur) ecran(anonyme);
        compteur.button_start.performClick();
        AlertDialog invite = dialogue();
        assertEquals(anonyme.getString(R.string.message_alert_inscription), texte(invite.findViewById(android.R.id.message)));
        positions(36, 54);
        compteur.button_stop.performClick();
        // assertSame proves stopping did not replace the invitation with a save dialog.
        assertSame(invite, dialogue());
        choisir(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ecran(anonyme) instanceof AuthentificationFragment);
    }

    /**
     * A shared run of 50, 100 and 80 km/h appears in an mph list as 62 mph beside its date, with
     * the sharer's name and country. Opening it draws a three-point curve of 31, 62 and 49.
     */
    @Test
    public void uneCoursePartageeSAfficheDansLUniteChoisieEtOuvreSaCourbe() {
        int id = inscrire(email(), "Nefzi", "Tunisie", "Tunisie", 0);
        course(id, 1, 50, 100, 80);
        MainActivity activite = ouvrir(-1, "mph", R.id.nav_tous_courbes_partager);
        ListView liste = liste(activite);
        attendre(() -> liste.getCount() > 0);
        // The shared list can hold other users' runs, so the row is found by user id.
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

    /**
     * Eleven runs leave at least one past the first page of ten. Going back from a run rebuilds
     * the list without a toast. Scrolling to the end appends the server's page starting at 10, in
     * its order. Scrolling continues until the end-of-list message appears, which must be the only
     * toast shown.
     */
    @Test
    public void faireDefilerJusquAuBoutDemandeLesDixSuivantesPuisDitQuIlNYEnAPlus() {
        int id = inscrire(email(), "Page", "Tunisie", "Tunisie", 0);
        for (int n = 0; n < 11; n++) course(id, 1, 10, 20);
        MainActivity activite = ouvrir(-1, "km/h", R.id.nav_tous_courbes_partager);
        ListView premiere = liste(activite);
        attendre(() -> premiere.getCount() == 10);
        premiere.getAdapter().getView(0, null, premiere).findViewById(R.id.id_liearLayout_item_fragment_les_courbe_partager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activite.getSupportFragmentManager().popBackStackImmediate(); // back from a run: the list is built again from its first page
        ListView liste = liste(activite);
        attendre(() -> liste.getCount() == 10);
        assertNull(ShadowToast.getLatestToast());
        defiler(liste);
        attendre(() -> liste.getCount() > 10);
        JsonArray suivantes = tableau("affiche_list_tous_courbes_partager_nv_v2", "nbr_debu", "10");
        // The appended rows are compared with the server's own second page, which may also include
        // other users' shared runs.
        assertEquals(10 + suivantes.size(), liste.getCount());
        for (int n = 0; n < suivantes.size(); n++)
            assertEquals(suivantes.get(n).getAsJsonObject().get("id_graphe").getAsInt(),
                    ((Courbe_info_bd_class) liste.getAdapter().getItem(10 + n)).getId_graphe());

        String fin = activite.getString(R.string.pas_de_graphe_patager);
        // Capped at 100 scrolls, so the loop ends even if the end message never comes.
        for (int n = 0; n < 100 && !fin.equals(ShadowToast.getTextOfLatestToast()); n++) {
            int avant = liste.getCount();
            defiler(liste);
            attendre(() -> liste.getCount() > avant || fin.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(fin, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * An HTML error page instead of a list must give the end-of-list toast and an empty list.
     */
    @Test
    public void uneListeDeCoursesPartageesIllisibleSeLitCommeUneListeVide() {
        MainActivity activite = demarrer();
        serveurQuiRepond("<b>Fatal error</b>: Allowed memory size exhausted", () -> {
            ouvrir(activite, R.id.nav_tous_courbes_partager);
            attendre(() -> activite.getString(R.string.pas_de_graphe_patager).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(0, liste(activite).getCount());
    }

    /**
     * Creates a private run and then a shared one. Toggling each row's checkbox must swap their
     * shared state on the server. Deleting the formerly shared run leaves only the private one,
     * with the deleted row turned black and inert. In the shared list that run appears without a
     * delete button.
     */
    @Test
    public void mesCoursesSePartagentSeRetirentEtSeSuppriment() {
        int id = inscrire(email(), "Moi", "Tunisie", "Tunisie", 0);
        course(id, 0, 20, 30);
        course(id, 1, 40, 60);
        JsonArray miennes = mesCourses(id);
        // Newest first, so index 0 is the shared run created second.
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
        // Fully opaque black background on the deleted row, which stays in the list.
        assertEquals(0xFF000000, ((ColorDrawable) ligne.getBackground()).getColor());
        assertFalse(supprimer.isClickable() || partage.isClickable());

        ouvrir(activite, R.id.nav_tous_courbes_partager);
        attendre(() -> ecran(activite).getClass() == Fragment_tous_courbes_partager.class && liste(activite).getCount() > 0);
        assertTrue(ligneDe(liste(activite), id, privee) >= 0);
        assertEquals(View.GONE, liste(activite).getAdapter().getView(0, null, liste(activite))
                .findViewById(R.id.id_bouton_supprimer_courbe).getVisibility());
    }

    /** Stops, saves while the server answers 404 to the upload; checks the wait ends and says so. */
    private static void enPanne(Runnable arreter, BooleanSupplier attente) {
        // Appending "absent_" to the base URL makes the upload pages missing on the server; the
        // finally block restores it even if the wait fails, so later steps reach the real pages.
        String url = MainActivity.url;
        int messages = ShadowToast.shownToastCount();
        MainActivity.url = url + "absent_";
        try {
            arreter.run();
            choisir(DialogInterface.BUTTON_NEGATIVE);
            attendre(() -> !attente.getAsBoolean());
        } finally {
            MainActivity.url = url;
        }
        // Exactly one new toast, the no-connection message.
        assertEquals(messages + 1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pas_cx), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in locally with this id (the tests pass -1 for an anonymous user) and commits the unit
     * synchronously before the activity starts, so startup reads it.
     */
    private static MainActivity ouvrir(int id, String unite, int entree) {
        connecter(id, "Nom Prenom");
        prefs().edit().putString("type_mesure", unite).commit();
        MainActivity activite = demarrer();
        ouvrir(activite, entree);
        return activite;
    }

    private static ListView liste(MainActivity activite) {
        // Both the shared-runs and my-runs screens are read through this same list view id.
        return (ListView) ecran(activite).getView().findViewById(R.id.id_listView_tous_courbes_partager);
    }

    private static void defiler(ListView liste) {
        // Selecting the last row scrolls to the end, which asks for the next page; idling lets the
        // scroll handling run.
        liste.setSelection(liste.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first row for this user, also matching the graph id when one is given, or -1;
     * only id_graphe[0] is used.
     */
    private static int ligneDe(ListView liste, int id_user, int... id_graphe) {
        for (int i = 0; i < liste.getCount(); i++) {
            Courbe_info_bd_class c = (Courbe_info_bd_class) liste.getAdapter().getItem(i);
            if (c.getId_user() == id_user && (id_graphe.length == 0 || c.getId_graphe() == id_graphe[0])) return i;
        }
        return -1;
    }

    private void positions(int... kmh) {
        for (int v : kmh) position(v, 5);
    }

    /** One GPS fix at this speed, 100 m beyond the last one, then a second. */
    private void position(int kmh, float precision) {
        // For example, the third fix is at latitude 36.803 with speed 36 / 3.6 + 0.001 = 10.001
        // m/s. Idling one second spaces the fixes a second apart.
        position(36.8 + ++fixes * 0.001, kmh / 3.6f + 0.001f, precision);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Uploads a run as the app does: this user's, shared if p is 1, one point a second at these speeds. */
    private static void course(int id, int p, int... kmh) {
        // The first point shares the header object. So course(7, 1, 10, 20) sends
        // {"graphe":[{"id_u":7,"p":1,"v_max":20,"v":10,"x":0},{"v":20,"x":1}]}. With no speeds,
        // max() is empty and getAsInt throws.
        StringBuilder graphe = new StringBuilder("{\"graphe\":[{\"id_u\":" + id + ",\"p\":" + p
                + ",\"v_max\":" + IntStream.of(kmh).max().getAsInt());
        for (int x = 0; x < kmh.length; x++) graphe.append(x == 0 ? "," : ",{").append("\"v\":" + kmh[x] + ",\"x\":" + x + "}");
        // The upload page answers "1" on success.
        assertEquals("1", new String(octets("ajouter_url_et_graphe_bd_serveur.php", "application/json", graphe + "]}"), UTF_8));
    }

    private static JsonArray mesCourses(int id) {
        // The first page of this user's runs, starting at offset 0.
        return tableau("affiche_list_mes_courbes", "id_user", "" + id, "nbr_debu", "0");
    }

    private static List<Integer> partagees() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : tableau("affiche_list_tous_courbes_partager_nv_v2", "nbr_debu", "0"))
            ids.add(e.getAsJsonObject().get("id_graphe").getAsInt());
        return ids;
    }

    private static JsonArray tableau(String page, String... clesValeurs) {
        String texte = serveur(page, clesValeurs);
        // An empty reply becomes an empty array; any other reply must parse as a JSON array, or
        // this throws.
        return texte.isEmpty() ? new JsonArray() : JsonParser.parseString(texte).getAsJsonArray();
    }
}
