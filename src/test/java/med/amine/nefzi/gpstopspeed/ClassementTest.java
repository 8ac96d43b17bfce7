/*
 * Creates users and pictures on the stub server, then checks what the ranking, the podium, the
 * user's own gallery and the gallery activity show of them. Data reaches the screens through the
 * app's own requests, so each check waits with attendre() until the loaded rows or bitmaps appear.
 * Helpers at the end read bitmaps out of image views and compare them by width or by source
 * resource: each uploaded JPEG has its own side, which tells the pictures apart. Speeds come from
 * a static counter that only grows, so the users a test makes rank ahead of the users made before
 * them.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import med.amine.nefzi.gpstopspeed.page.classement.Classement_fragment;
import med.amine.nefzi.gpstopspeed.page.classement.remote.RetroClass;
import med.amine.nefzi.gpstopspeed.page.galerie.GalerieActivity;
import med.amine.nefzi.gpstopspeed.page.upload_image.UploadImage_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

/** My gallery, the ranking and the galleries it opens, the podium. */
@Config(qualifiers = "w360dp-h640dp")
public class ClassementTest extends Banc {

    /**
     * One user as signed up: the id the server gave, and the fields that were sent.
     */
    record Pilote(int id, String nom, String prenom, String pays, int vitesse) {}

    private static int plusRapide = 3_000_000; // each new user is faster than every user before him
    /**
     * Numbers the names NomN and PrenomN, so each user made in the run has different ones.
     */
    private static int numero;

    @Test
    public void leClassementSeChargeParPagesJusquAuTotalEtUneLigneOuvreLaGalerieDuPilote() throws Exception {
        // Made first, so the slowest of this test's 12 users: the fastest user is first, then
        // sansPhoto, then the 9 others at 3 to 11, which puts douzieme at 12.
        Pilote douzieme = pilote("Maroc", ++plusRapide);
        for (int i = 0; i < 9; i++) pilote("Maroc", ++plusRapide);
        Pilote sansPhoto = pilote("Tunisie", ++plusRapide), premier = pilote("France", ++plusRapide);
        // The fastest user gets a profile picture (type 1) and three gallery pictures, of which
        // two are public.
        photo(premier.id, 1, 0, 8);
        photo(premier.id, 2, 1, 8);
        photo(premier.id, 2, 0, 8);
        photo(premier.id, 2, 1, 8);
        // Users at speed 0 are added until the total is a multiple of 10, for example 37 becomes
        // 40, so that the last page is full. dernier is the last one added.
        Pilote dernier = pilote("", 0);
        while (total() % 10 != 0) dernier = pilote("", 0);

        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_classement);
        RecyclerView liste = activite.findViewById(R.id.main_recycler);
        // Waits for the first page of 10 rows. The user without a profile picture shows the shared
        // standard bitmap itself, and the profile picture of 8 px is shown 400 px wide.
        attendre(() -> liste.getAdapter().getItemCount() == 10 && liste.findViewHolderForAdapterPosition(1) != null
                && image(ligne(liste, 1), R.id.imageView_photo_user) == MainActivity.bitmap_image_standard
                && largeur(ligne(liste, 0), R.id.imageView_photo_user) == 400);
        verifierLigne(ligne(liste, 0), "1", premier, premier.vitesse + " km/h");
        verifierLigne(ligne(liste, 1), "2", sansPhoto, sansPhoto.vitesse + " km/h");
        // The photo frame shows only on the row whose user has a profile picture.
        assertEquals(View.VISIBLE, ligne(liste, 0).findViewById(R.id.id_frame_user_p).getVisibility());
        assertEquals(View.INVISIBLE, ligne(liste, 1).findViewById(R.id.id_frame_user_p).getVisibility());
        liste.scrollToPosition(9);
        attendre(() -> liste.findViewHolderForAdapterPosition(9) != null);
        assertEquals("10", texte(ligne(liste, 9), R.id.textViewPosition)); // the last row of the page shows its user

        int total = total();
        // Each pass scrolls to the last loaded row, which triggers the next page, and waits until
        // the count grows. If a page never comes, the test ends at attendre's timeout.
        while (liste.getAdapter().getItemCount() < total) {
            int avant = liste.getAdapter().getItemCount();
            liste.scrollToPosition(avant - 1);
            attendre(() -> liste.getAdapter().getItemCount() > avant);
        }
        // Once the count reaches the server's total, the fragment stops asking for more.
        assertFalse(Classement_fragment.is_next);
        assertEquals(total, liste.getAdapter().getItemCount());
        liste.scrollToPosition(11);
        attendre(() -> liste.findViewHolderForAdapterPosition(11) != null);
        verifierLigne(ligne(liste, 11), "12", douzieme, douzieme.vitesse + " km/h");
        liste.scrollToPosition(total - 1);
        attendre(() -> liste.findViewHolderForAdapterPosition(total - 1) != null
                && ligne(liste, total - 1).findViewById(R.id.textView_nom_prenom) != null);
        // Users at speed 0 show 0 km/h and their empty country.
        verifierLigne(ligne(liste, total - 1), "" + total, dernier, "0 km/h");

        liste.scrollToPosition(0);
        attendre(() -> liste.findViewHolderForAdapterPosition(0) != null);
        ligne(liste, 0).performClick();
        // Robolectric records the intent but does not start the activity, so the test builds it
        // from that intent.
        Intent galerie = shadowOf(activite).getNextStartedActivity();
        assertEquals(GalerieActivity.class.getName(), galerie.getComponent().getClassName());
        assertEquals(premier.id, galerie.getIntExtra("id_user", 0));
        GalerieActivity diaporama = Robolectric.buildActivity(GalerieActivity.class, galerie).setup().get();
        ViewPager pages = diaporama.findViewById(R.id.view_pager);
        attendre(() -> pages.getAdapter() != null);
        // Only the two public gallery pictures of that user become pages.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The slideshow turns every 3 s and moves between its two pages: from 1 to 0, then back to
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pages.getCurrentItem());
        diaporama.findViewById(R.id.back).performClick();
        assertTrue(diaporama.isFinishing());
    }

    @Test
    public void unePageDuClassementEnEchecSeRedemandeAuDefilementSuivant() {
        // 20 new users, pilotes[19] being the fastest, so pilotes[9] is 11th.
        Pilote[] pilotes = new Pilote[20];
        for (int i = 0; i < 20; i++) pilotes[i] = pilote("Maroc", ++plusRapide);
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_classement);
        RecyclerView liste = activite.findViewById(R.id.main_recycler);
        attendre(() -> liste.getAdapter().getItemCount() == 10);

        // The ranking's Retrofit is swapped for a copy with a base URL the server does not serve,
        // so the second page fails with a 404.
        Retrofit retrofit = RetroClass.getRetrofit(); // the next page's request gets a 404
        ReflectionHelpers.setStaticField(RetroClass.class, "retrofit",
                retrofit.newBuilder().baseUrl(System.getProperty("gpstopspeed.server") + "ailleurs/").build());
        try {
            liste.scrollToPosition(9);
            // After the failure the adapter holds 11 items and loading is over.
            attendre(() -> liste.getAdapter().getItemCount() == 11 && !Classement_fragment.isLoading);
        } finally {
            // Restored in finally, so the tests that follow always reach the real pages.
            ReflectionHelpers.setStaticField(RetroClass.class, "retrofit", retrofit);
        }

        // Scrolling away and back sends a new scroll event, which asks for the failed page again.
        liste.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        liste.scrollToPosition(10);
        attendre(() -> liste.getAdapter().getItemCount() == 20 && liste.findViewHolderForAdapterPosition(10) != null
                && ligne(liste, 10).findViewById(R.id.textViewPosition) != null);
        // Position 11 holds pilotes[9], which shows that the retried page was placed after the
        // first one.
        verifierLigne(ligne(liste, 10), "11", pilotes[9], pilotes[9].vitesse + " km/h");
    }

    @Test
    public void lePodiumMontreLesTroisPlusRapidesDansLOrdreAvecLeursPhotosEntieresSurLEcran() throws Exception {
        Pilote troisieme = pilote("", ++plusRapide), deuxieme = pilote("Italie", ++plusRapide), premier = pilote("Japon", ++plusRapide);
        Pilote[] podium = {premier, deuxieme, troisieme};
        // Sides of 8, 9 and 10 px, so each podium image can be traced to its user.
        for (int i = 0; i < 3; i++) photo(podium[i].id, 1, 0, 8 + i); // each user's picture has its own size

        MainActivity activite = demarrer();
        View ecran = ouvrir(activite, R.id.nav_podium).getView();
        int[] photos = {R.id.id_photo_1_position, R.id.id_photo_2_position, R.id.id_photo_3_position};
        // Anything the app prints to System.err during the loading and the animations is captured
        // here.
        String erreurs = erreursAffichees(() -> {
            attendre(() -> largeur(ecran, photos[0]) == 500 && largeur(ecran, photos[1]) == 500
                    && largeur(ecran, photos[2]) == 500); // the photos cut into circles
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the photos slide in after 2 s, for up to 2 s
        });
        assertFalse(erreurs, erreurs.contains("CalledFromWrongThreadException")); // the photos are shown from the UI thread

        // The third user has no country, so his line has no "from" part.
        assertEquals("1- " + premier.nom + " " + premier.prenom + " from Japon speed = " + premier.vitesse + "km/h",
                texte(ecran, R.id.edittext_Position1));
        assertEquals("2- " + deuxieme.nom + " " + deuxieme.prenom + " from Italie speed = " + deuxieme.vitesse + "km/h",
                texte(ecran, R.id.edittext_Position2));
        assertEquals("3- " + troisieme.nom + " " + troisieme.prenom + " speed = " + troisieme.vitesse + "km/h",
                texte(ecran, R.id.edittext_Position3));
        // cadre is the part of the screen the podium view covers.
        Rect cadre = new Rect();
        assertTrue(ecran.getGlobalVisibleRect(cadre));
        int[] textes = {R.id.edittext_Position1, R.id.edittext_Position2, R.id.edittext_Position3};
        Rect[] places = new Rect[3];
        for (int i = 0; i < 3; i++) {
            ImageView photo = ecran.findViewById(photos[i]);
            // The 5 s wait let each slide-in animation end before positions are measured.
            assertTrue(photo.getAnimation().hasEnded());
            Rect visible = places[i] = new Rect();
            assertTrue("photo " + (i + 1) + " shows", photo.getGlobalVisibleRect(visible));
            for (int j = 0; j < i; j++) assertFalse("photos overlap", Rect.intersects(visible, places[j]));
            // Each photo must be fully visible, on screen, clear of the other photos and of the
            // three text lines.
            assertTrue("photo " + (i + 1) + " whole", visible.width() >= photo.getWidth() && visible.height() >= photo.getHeight());
            assertTrue(cadre.contains(visible));
            for (int texte : textes) {
                Rect ligne = new Rect();
                assertTrue(ecran.findViewById(texte).getGlobalVisibleRect(ligne));
                assertFalse("photo " + (i + 1) + " covers a line", Rect.intersects(visible, ligne));
            }
            // The shadow bitmap's description ends with the source rectangle it was cut from,
            // which gives the side of the uploaded picture.
            assertTrue("photo " + (i + 1) + " is its user's", shadowOf(image(ecran, photos[i])).getDescription()
                    .endsWith("taken from " + new Rect(0, 0, 8 + i, 8 + i)));
        }
    }

    @Test
    public void unPodiumIllisiblePasseCommeUnEchecEtUnPodiumQuitteNAffichePlusRien() {
        MainActivity activite = demarrer();
        // A PHP warning in place of JSON must end in the no-connection toast, not in a crash.
        serveurQuiRepond("<b>Warning</b>: mysqli_connect(): Too many connections", () -> {
            ouvrir(activite, R.id.nav_podium);
            attendre(() -> activite.getString(R.string.pas_cx).equals(ShadowToast.getTextOfLatestToast()));
        });
        // This fragment is never attached.
        FragmentPodium quitte = new FragmentPodium(); // a failed request's empty reply, after the user left the podium
        quitte.new MyTask().onPostExecute(new StringBuffer());
        // The only toast counted is the one from the unreadable reply, so the detached fragment
        // adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void maGalerieParcourtSupprimeEtOuvreLAjoutEnModeGalerie() throws Exception {
        Pilote moi = pilote("Suisse", 10);
        // Three private pictures of sides 10, 20 and 30, except the one of side 20, which is
        // public.
        for (int cote = 10; cote <= 30; cote += 10) photo(moi.id, 2, cote == 20 ? 1 : 0, cote);
        // The server's list before the deletion, to compare with after it.
        JsonArray mesImages = images(moi);
        connecter(moi.id, moi.nom + " " + moi.prenom);
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_gallery);
        View ecran = activite.findViewById(android.R.id.content);
        View avant = ecran.findViewById(R.id.id_mon_bouton_image_avant), apres = ecran.findViewById(R.id.id_mon_bouton_image_apres);
        // The first picture shows; since it is first, only the "after" button shows.
        attendre(() -> largeurAffichee(ecran) == 10);
        assertEquals(View.INVISIBLE, avant.getVisibility());
        assertEquals(View.VISIBLE, apres.getVisibility());

        // Stepping forward to the last picture hides the "after" button, and stepping back shows
        // both buttons again.
        apres.performClick();
        attendre(() -> largeurAffichee(ecran) == 20);
        apres.performClick();
        attendre(() -> largeurAffichee(ecran) == 30);
        assertEquals(View.INVISIBLE, apres.getVisibility());
        avant.performClick();
        attendre(() -> largeurAffichee(ecran) == 20);
        assertEquals(View.VISIBLE, avant.getVisibility());
        assertEquals(View.VISIBLE, apres.getVisibility());

        // Deleting the picture of side 20, at index 1, shows the one before it, of side 10.
        ecran.findViewById(R.id.id_button_supprimer_photo).performClick();
        choisir(DialogInterface.BUTTON_POSITIVE);
        attendre(() -> largeurAffichee(ecran) == 10);
        // The server's list must lose that one entry and nothing else.
        mesImages.remove(1);
        assertEquals(mesImages, images(moi));

        ecran.findViewById(R.id.id_btn_ajouter_image_au_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activite.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof UploadImage_fragment);
        // The upload screen opens in gallery mode, with its public checkbox shown.
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.id_checkbox_publique_upload).getVisibility());
    }

    @Test
    public void sansImageLesGaleriesLeDisent() throws Exception {
        Pilote vide = pilote("Suisse", 10);
        GalerieActivity galerie = Robolectric.buildActivity(GalerieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalerieActivity.class).putExtra("id_user", vide.id)).setup().get();
        // The gallery activity shows its no-image view for a user with no pictures.
        attendre(() -> galerie.findViewById(R.id.pas_dimage).getVisibility() == View.VISIBLE);

        connecter(vide.id, vide.nom + " " + vide.prenom);
        View ecran = ouvrir(demarrer(), R.id.nav_gallery).getView();
        attendre(() -> sansImage(ecran));
        // With no image to delete, the delete button does not take clicks.
        assertFalse(ecran.findViewById(R.id.id_button_supprimer_photo).isClickable());
    }

    @Test
    public void supprimerUneImageDecaleLaTableEtMontreSaVoisine() {
        // Deleting index 1 of 3 shifts row 2 down to row 1, clears the last row, leaves 2 images
        // and shows index 0.
        assertEquals("0 2 null, 2 images, indice 0", apresSuppression(3, 1));
        // Deleting index 0 of 3 leaves rows 1 and 2 at the front and still shows index 0.
        assertEquals("1 2 null, 2 images, indice 0", apresSuppression(3, 0));
        // Deleting the only image leaves 0 images and index -1.
        assertEquals("null, 0 images, indice -1", apresSuppression(1, 0));
        // Deleting the last of 100 shows the one before it, index 98.
        assertTrue(apresSuppression(100, 99).endsWith("98 null, 99 images, indice 98"));
    }

    @Test
    public void maGalerieSupprimeLaPremiereImagePuisLaSeuleQuiReste() throws Exception {
        Pilote moi = pilote("Suisse", 10);
        for (int cote = 10; cote <= 30; cote += 10) photo(moi.id, 2, 0, cote);
        connecter(moi.id, moi.nom + " " + moi.prenom);
        View ecran = ouvrir(demarrer(), R.id.nav_gallery).getView();
        View apres = ecran.findViewById(R.id.id_mon_bouton_image_apres), supprimer = ecran.findViewById(R.id.id_button_supprimer_photo);
        attendre(() -> largeurAffichee(ecran) == 10);
        supprimer.performClick();
        choisir(DialogInterface.BUTTON_POSITIVE);
        // After deleting the first image, the image that was second becomes first and shows.
        attendre(() -> largeurAffichee(ecran) == 20); // the new first image
        apres.performClick();
        attendre(() -> largeurAffichee(ecran) == 30);
        ecran.findViewById(R.id.id_mon_bouton_image_avant).performClick();
        attendre(() -> largeurAffichee(ecran) == 20);

        // Deleting 20 shows 30; deleting 30 leaves nothing, and 0 stands for the no-image picture.
        for (int cote : new int[] {30, 0}) {
            supprimer.performClick();
            choisir(DialogInterface.BUTTON_POSITIVE);
            attendre(() -> cote == 0 ? sansImage(ecran) : largeurAffichee(ecran) == cote);
        }
        assertEquals(0, images(moi).size());
        supprimer.performClick(); // nothing left to delete
        // The dialog still returned is the earlier confirmation, which is closed, so this click
        // opened no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maGalerieQuitteeAvantSaReponseOuSansReponseLisibleNeFermePasLApplication() {
        Pilote moi = pilote("Suisse", 10);
        connecter(moi.id, moi.nom + " " + moi.prenom);
        MainActivity activite = demarrer();
        activite.onNavigationItemSelected(((NavigationView) activite.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_gallery));
        activite.getSupportFragmentManager().executePendingTransactions();
        Mon_Gallery_fragment quittee = (Mon_Gallery_fragment) ecran(activite);
        // Set by hand so that the test can wait for the request to finish.
        quittee.loading = true; // until its empty gallery comes
        activite.getSupportFragmentManager().popBackStackImmediate(); // back, before the reply
        // The reply reaches a fragment that has been left, and the app must not close.
        attendre(() -> !quittee.loading);

        // A reply that is not JSON must also end with the no-image picture.
        serveurQuiRepond("Erreur serveur", () -> {
            View ecran = ouvrir(activite, R.id.nav_gallery).getView();
            attendre(() -> sansImage(ecran));
        });
    }

    @Test
    public void leDiaporamaSArreteQuandOnLeQuitte() throws Exception {
        Pilote pilote = pilote("Suisse", 10);
        photo(pilote.id, 2, 1, 8);
        photo(pilote.id, 2, 1, 8);
        ActivityController<GalerieActivity> diaporama = Robolectric.buildActivity(GalerieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalerieActivity.class).putExtra("id_user", pilote.id)).setup();
        ViewPager pages = diaporama.get().findViewById(R.id.view_pager);
        attendre(() -> pages.getAdapter() != null);
        diaporama.get().findViewById(R.id.back).performClick();
        // The activity is taken through its whole shutdown after the back button.
        diaporama.pause().stop().destroy();
        int page = pages.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The current page stays the same for 3 s after destroy, so the slideshow stopped.
        assertEquals(page, pages.getCurrentItem());
    }

    /**
     * Runs the table deletion on a fragment that is never attached and writes out the second
     * column of every row, the count and the shown index.
     */
    private static String apresSuppression(int images, int indice) {
        Mon_Gallery_fragment galerie = new Mon_Gallery_fragment();
        // The row number is used as the second column, so the output shows where each row moved.
        for (int i = 0; i < images; i++) galerie.tab_url_image[i] = new String[] {"/galerie/" + i + ".jpg", "" + i};
        galerie.nbr_afficher = images;
        galerie.indice_affiche = indice;
        galerie.supprimer_ligne_de_tab(galerie.tab_url_image, indice);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < images; i++) s.append(i == 0 ? "" : " ").append(galerie.tab_url_image[i][1]);
        return s + ", " + galerie.nbr_afficher + " images, indice " + galerie.indice_affiche;
    }

    /** Runs the steps; gives what was printed meanwhile to System.err, where the app prints the exceptions it catches. */
    private static String erreursAffichees(Runnable etapes) {
        PrintStream err = System.err;
        ByteArrayOutputStream texte = new ByteArrayOutputStream();
        // Autoflush is on, so each print reaches the buffer at once.
        System.setErr(new PrintStream(texte, true));
        try {
            etapes.run();
        } finally {
            // Restored even if the steps fail, so that later tests print to the real stream.
            System.setErr(err);
        }
        // Decoded with the platform's default charset.
        return texte.toString();
    }

    private static void verifierLigne(View ligne, String position, Pilote pilote, String vitesse) {
        assertEquals(position, texte(ligne, R.id.textViewPosition));
        // The row shows the first name before the last name.
        assertEquals(pilote.prenom + " " + pilote.nom, texte(ligne, R.id.textView_nom_prenom));
        assertEquals(vitesse, texte(ligne, R.id.textView_vitesse));
        assertEquals(pilote.pays, texte(ligne, R.id.textView_pays));
    }

    private static View ligne(RecyclerView liste, int position) {
        // Throws a NullPointerException if that position has no view holder, so callers first wait
        // for it to be laid out.
        return liste.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap image(View parent, int id) {
        // null when the view holds no drawable or one that is not a bitmap.
        return ((ImageView) parent.findViewById(id)).getDrawable() instanceof BitmapDrawable b ? b.getBitmap() : null;
    }

    private static int largeur(View parent, int id) {
        Bitmap b = image(parent, id);
        // A missing bitmap counts as width 0, so a wait on a width keeps going until the bitmap is
        // set.
        return b == null ? 0 : b.getWidth();
    }

    private static int largeurAffichee(View ecran) {
        return largeur(ecran, R.id.id_mon_image_view_zoom_gallery_frag);
    }

    private static boolean sansImage(View ecran) {
        Bitmap b = image(ecran, R.id.id_mon_image_view_zoom_gallery_frag);
        // The no-image state is recognized by the resource the bitmap was decoded from.
        return b != null && shadowOf(b).getCreatedFromResId() == R.drawable.no_image;
    }

    private static Pilote pilote(String pays, int vitesse) {
        String n = "" + ++numero;
        // The account is created with a fresh email, and its id comes from signing in with it.
        return new Pilote(inscrire(email(), "Nom" + n, "Prenom" + n, pays, vitesse), "Nom" + n, "Prenom" + n, pays, vitesse);
    }

    /** A gallery (type 2) or profile (type 1) picture: a JPEG of cote x cote pixels. */
    private static void photo(int id_user, int type, int publique, int cote) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A new BufferedImage is all zeros, so the JPEG is a black square; only its size is used.
        ImageIO.write(new BufferedImage(cote, cote, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The JPEG is sent as Base64 text in a form field.
        serveur("upload_image_v2", "id_user", "" + id_user, "type", "" + type, "publique", "" + publique,
                "image", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
    }

    private static JsonArray images(Pilote pilote) {
        // The server's list of this user's gallery entries, as JSON.
        return JsonParser.parseString(serveur("affiche_gallery_user", "id_user", "" + pilote.id)).getAsJsonArray();
    }

    private static int total() {
        // Page 0 of the ranking also carries nbr_total, the number of ranked users.
        return JsonParser.parseString(serveur("affiche_classement_pos2t", "page", "0")).getAsJsonObject().get("nbr_total").getAsInt();
    }
}
