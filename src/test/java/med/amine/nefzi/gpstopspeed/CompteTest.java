/*
 * Drives MainActivity under Robolectric through drawer entries, toolbar menu items and button
 * clicks, then checks what lands in shared preferences, MainActivity's static fields, toasts,
 * field errors and the stub server's records. Most tests first create a server account with
 * creerCompte or connecte, start the activity with demarrer, and poll with attendre because server
 * replies arrive asynchronously. The private helpers fill and submit the sign-up and sign-in
 * forms, or fake an image picker result and send the chosen picture. Spinner behaviour is switched
 * to the device-like mode for the whole class and restored afterwards.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import med.amine.nefzi.gpstopspeed.page.galerie.GalerieActivity;
import med.amine.nefzi.gpstopspeed.page.upload_image.UploadImage_fragment;

/** The account: sign-up, sign-in, sign-out, profile, photo upload, notifications switch, about screen and push token,
 * through MainActivity's drawer and menu, against the stub server. */
public class CompteTest extends Banc {
    /**
     * Pre-incremented before each use, so every picked image in one run gets its own content URI;
     * the gallery test picks twice.
     */
    private static int compteur;
    /**
     * Resolves the string resources that toasts, errors and menu titles are compared against.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The host's part: a device calls a spinner's listener only when the selection changes, Robolectric on every setSelection. */
    @BeforeClass
    public static void spinnersDUnAppareil() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clearing the property after the class means later test classes in the same JVM get
     * Robolectric's default spinner behaviour again.
     */
    @AfterClass
    public static void spinnersDeRobolectric() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Signs up through the form and waits for the upload screen. It then checks that the
     * server-assigned id appears in preferences, in MainActivity.id_user_principal and in the
     * server's lookup by email, and that the drawer and toolbar now offer sign-out.
     */
    @Test
    public void inscriptionDepuisLEcranDeConnexionConnecteEtOuvreLEnvoiDePhoto() {
        MainActivity activite = inscription();
        String email = email();
        inscrire(activite, "Nefzi", "Amine", email, "secret", "secret");
        attendre(() -> ecran(activite) instanceof UploadImage_fragment);

        int id = prefs().getInt("id_user", -1);
        // The default -1 stands for "no id stored", so a positive value proves the reply's id was
        // saved.
        assertTrue(id > 0);
        assertEquals(id, MainActivity.id_user_principal);
        assertEquals(id, id(email));
        // Sent as nom "Nefzi", prenom "Amine", the stored display name puts the first name first:
        // "Amine Nefzi".
        assertEquals("Amine Nefzi", prefs().getString("nom_prenom", null));
        // The drawer label changes asynchronously and is polled; the toolbar title is asserted
        // only after that wait.
        attendre(() -> app.getString(R.string.deconnecter).equals(texte(activite.findViewById(R.id.id_deconection_ou_connection_drawer))));
        assertEquals(app.getString(R.string.deconnecter),
                MainActivity.toolbar.getMenu().findItem(R.id.id_deconection_ou_connection).getTitle().toString());
    }

    /**
     * The values contain &, +, space and #, which would be mangled if placed raw in a URL query.
     * The server must store them unchanged, and no recorded request address may contain
     * "password".
     */
    @Test
    public void inscriptionEnvoieLesChampsTelsQuelsEtLeMotDePasseHorsDeLAdresse() {
        MainActivity activite = inscription();
        String email = email();
        inscrire(activite, "Ben & Co", "Jean+Luc", email, "p&ss #1+", "p&ss #1+");
        attendre(() -> ecran(activite) instanceof UploadImage_fragment);
        JsonObject compte = info(MainActivity.id_user_principal);
        assertEquals("Ben & Co / Jean+Luc / p&ss #1+", compte.get("nom").getAsString() + " / "
                + compte.get("prenom").getAsString() + " / " + compte.get("password").getAsString());
        assertTrue(serveur.adresses().stream().noneMatch(adresse -> adresse.contains("password")));
    }

    /**
     * Each refuse call breaks exactly one field: a one-letter nom or prenom, an email without @, a
     * one-letter password, or a confirmation that differs only in letter case. Afterwards the
     * server must know no account for the email, and nobody may be signed in.
     */
    @Test
    public void inscriptionRefuseChaqueChampFaux() {
        MainActivity activite = inscription();
        String email = email();
        refuse(activite, new String[]{"N", "Amine", email, "secret", "secret"}, R.id.editText_nom, R.string.nom_court);
        refuse(activite, new String[]{"Nefzi", "A", email, "secret", "secret"}, R.id.editText_prenom, R.string.prenom_court);
        refuse(activite, new String[]{"Nefzi", "Amine", "sans.arobase", "secret", "secret"}, R.id.editText_email, R.string.fausse_email);
        refuse(activite, new String[]{"Nefzi", "Amine", email, "s", "s"}, R.id.editText_pasword, R.string.mot_passe_court);
        // "secret" versus "secreT": the comparison must be case-sensitive to reject this.
        refuse(activite, new String[]{"Nefzi", "Amine", email, "secret", "secreT"}, R.id.editText_pasword2, R.string.copie_mot_passe_faux);
        assertEquals(-1, id(email));
        assertEquals(-1, MainActivity.id_user_principal);
    }

    /**
     * An anonymous start on the speed counter prompts for an account, and the positive button
     * opens sign-in. A successful sign-in returns to the counter, stores the id and name, and
     * finally the push token reaches the server for that id.
     */
    @Test
    public void connexionDepuisLInvitationDuCompteurOuvreLeCompteur() {
        String email = creerCompte("Tunisia");
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_camera);
        cliquer(activite, R.id.id_bouton_start);
        choisir(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ecran(activite) instanceof AuthentificationFragment);

        connecter(activite, email, "secret");
        attendre(() -> ecran(activite) instanceof FragmentCompteur);
        int id = id(email);
        assertEquals(id, prefs().getInt("id_user", -1));
        assertEquals(id, MainActivity.id_user_principal);
        assertEquals("Salah Ben", prefs().getString("nom_prenom", null));
        // The token is compared with what the server recorded for this id; it is polled because it
        // is sent after the sign-in reply.
        attendre(() -> FirebaseInstanceId.getInstance().getToken().equals(serveur.token(id)));
    }

    /**
     * The account is created directly on the server with a password full of URL-special
     * characters. Sign-in only succeeds if that password arrives byte for byte, and it must not
     * appear in any request address.
     */
    @Test
    public void connexionEnvoieLeMotDePasseTelQuelHorsDeLAdresse() {
        String email = email();
        serveur("ajouter_un_nouveau_user", "nom", "Ben", "prenom", "Salah", "email", email, "password", "p&ss #1+");
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.id_deconection_ou_connection_drawer);
        connecter(activite, email, "p&ss #1+");
        attendre(() -> ecran(activite) instanceof FragmentCompteur);
        assertTrue(serveur.adresses().stream().noneMatch(adresse -> adresse.contains("password")));
    }

    /**
     * A bad email or a short password is rejected on the device. Those toasts are asserted right
     * after the click, with no wait. A wrong password is rejected by the server, so its toast is
     * polled; the screen stays on sign-in and nothing is stored.
     */
    @Test
    public void connexionRefuseLesChampsFauxEtUnMauvaisMotDePasse() {
        String email = creerCompte("Tunisia");
        MainActivity activite = demarrer();
        // Here sign-in is reached through the toolbar item rather than the drawer; idling the
        // looper lets the fragment transaction run.
        activite.onOptionsItemSelected(MainActivity.toolbar.getMenu().findItem(R.id.id_deconection_ou_connection));
        shadowOf(Looper.getMainLooper()).idle();

        connecter(activite, "sans.arobase", "secret");
        assertEquals(app.getString(R.string.fausse_email), ShadowToast.getTextOfLatestToast());
        connecter(activite, email, "s");
        assertEquals(app.getString(R.string.mot_passe_court), ShadowToast.getTextOfLatestToast());
        connecter(activite, email, "faux");
        String refus = app.getString(R.string.email_ou_mot_passe_faux);
        attendre(() -> refus.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ecran(activite) instanceof AuthentificationFragment);
        assertEquals(-1, MainActivity.id_user_principal);
        assertEquals(-1, prefs().getInt("id_user", -1));
    }

    /**
     * Confirming sign-out must store -1, clear the static id, show sign-in and relabel the drawer
     * entry to "connect".
     */
    @Test
    public void deconnexionConfirmeeOuvreLaConnexion() {
        connecte("Tunisia");
        MainActivity activite = demarrer();
        activite.onOptionsItemSelected(MainActivity.toolbar.getMenu().findItem(R.id.id_deconection_ou_connection));
        choisir(DialogInterface.BUTTON_POSITIVE);
        // The fallback here is 0, so reading -1 proves the app wrote -1 rather than removing the
        // key.
        assertEquals(-1, prefs().getInt("id_user", 0));
        assertEquals(-1, MainActivity.id_user_principal);
        assertTrue(ecran(activite) instanceof AuthentificationFragment);
        assertEquals(app.getString(R.string.conecter), texte(activite.findViewById(R.id.id_deconection_ou_connection_drawer)));
    }

    /**
     * The profile form is filled from the server (Ben, Salah, France). A one-letter nom is refused
     * with a field error. Saving "Bennour" returns to the counter, updates the server record and
     * changes the drawer header to "Bennour Salah".
     */
    @Test
    public void profilChargeRefuseUnNomCourtEtEnregistre() {
        int id = connecte("France");
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_pfofil);
        // The form fills only after the server replies, so the first field is polled and the
        // others are read once it is set.
        attendre(() -> "Ben".equals(texte(activite.findViewById(R.id.editText_nom_profil))));
        assertEquals("Salah", texte(activite.findViewById(R.id.editText_prenom_profil)));
        assertEquals("France", ((Spinner) activite.findViewById(R.id.id_choixDePays_spinner_profil)).getSelectedItem());

        EditText nom = activite.findViewById(R.id.editText_nom_profil);
        nom.setText("B");
        cliquer(activite, R.id.button_validation_update_profil);
        // String.valueOf turns a missing error into "null", so a failure reports that instead of
        // throwing.
        assertEquals("Fill the field", String.valueOf(nom.getError()));

        nom.setText("Bennour");
        cliquer(activite, R.id.button_validation_update_profil);
        attendre(() -> ecran(activite) instanceof FragmentCompteur);
        assertEquals("Successfully updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Bennour", info(id).get("nom").getAsString());
        attendre(() -> "Bennour Salah".equals(texte(activite.findViewById(R.id.id_text_nav_nom_prenon))));
    }

    /**
     * Every request gets an HTML error page instead of data. Opening the profile must show the
     * no-connection toast and leave the name field empty.
     */
    @Test
    public void profilSurUneReponseIllisibleDitQuIlNaPasPuLeCharger() {
        serveurQuiRepond("<b>Fatal error</b>: Uncaught mysqli_sql_exception: Too many connections", () -> {
            connecter(7, "Salah Ben");
            MainActivity activite = demarrer();
            ouvrir(activite, R.id.nav_pfofil);
            // The toast is asserted once pending work has run, not polled.
            finirLesTaches();
            assertEquals(app.getString(R.string.pas_cx), ShadowToast.getTextOfLatestToast());
            assertEquals("", texte(activite.findViewById(R.id.editText_nom_profil)));
        });
    }

    /**
     * Uploads a picked red image as the profile photo. The server must then serve it as a
     * 40-pixel-wide JPEG of roughly that colour, and the drawer must reload it as a 400-pixel-wide
     * bitmap.
     */
    @Test
    public void photoDeProfilEnvoyeeEstServieEtRechargeeDansLeTiroir() throws Exception {
        int id = connecte("Tunisia");
        // Presetting the flag to true makes the next wait meaningful: it passes only once the
        // drawer's load sets it to false.
        MainActivity.existance_photo_de_profil = true;
        MainActivity activite = demarrer();
        attendre(() -> !MainActivity.existance_photo_de_profil); // the drawer's first load: no photo yet
        ouvrir(activite, R.id.nav_photo);
        choisirEtEnvoyer(activite, Color.rgb(200, 30, 30), false);

        String photo_servie = "/pictures/" + id + ".jpg";
        attendre(() -> octets(photo_servie, null, null) != null);
        BufferedImage servie = ImageIO.read(new ByteArrayInputStream(octets(photo_servie, null, null)));
        assertEquals(40, servie.getWidth());
        int pixel = servie.getRGB(20, 15);
        // JPEG compression shifts colours, so red only has to be within 20 of 200 and green and
        // blue below 50; the pixel's hex is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 200) < 20 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);

        ImageView photo = activite.findViewById(R.id.imageView);
        // The flag turning true again shows the drawer reloaded the photo after the upload.
        attendre(() -> MainActivity.existance_photo_de_profil);
        assertEquals(400, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Uploads a private blue picture and a public green one from the gallery, then waits until it
     * shows two. The slideshow activity for the same user must list only the public picture.
     */
    @Test
    public void photosDeGalerieListeesDansMaGalerieEtLesPubliquesDansLeDiaporama() {
        int id = connecte("Tunisia");
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.nav_gallery);
        cliquer(activite, R.id.id_btn_ajouter_image_au_gallery);
        choisirEtEnvoyer(activite, Color.BLUE, false);
        // Each upload returns to the gallery, so the second add-button click is made on that
        // screen.
        attendre(() -> ecran(activite) instanceof Mon_Gallery_fragment);
        cliquer(activite, R.id.id_btn_ajouter_image_au_gallery);
        choisirEtEnvoyer(activite, Color.GREEN, true);
        attendre(() -> ecran(activite) instanceof Mon_Gallery_fragment && ((Mon_Gallery_fragment) ecran(activite)).nbr_afficher == 2);
        Mon_Gallery_fragment galerie = (Mon_Gallery_fragment) ecran(activite);
        // Row 0 is the private picture and row 1 the public one; the private path is named after
        // the user's id.
        String privee = galerie.tab_url_image[0][0], publique = galerie.tab_url_image[1][0];
        assertTrue(privee.startsWith("/galerie/" + id + "_"));

        Intent rangee = new Intent(app, GalerieActivity.class).putExtra("id_user", id);
        GalerieActivity diaporama = Robolectric.buildActivity(GalerieActivity.class, rangee).setup().get();
        List<String> adresses = ReflectionHelpers.getField(diaporama, "url_images_list");
        // The list read by reflection fills asynchronously, so it is polled until it has an entry.
        attendre(() -> !adresses.isEmpty());
        assertEquals(1, adresses.size());
        assertTrue(adresses.get(0).endsWith("gps_top_speed_" + publique));
    }

    /**
     * The switch starts checked, and a click stores false. The first activity is destroyed before
     * a second one starts, and that one must show the switch unchecked and reset the static flag
     * from preferences.
     */
    @Test
    public void interrupteurDesNotificationsEnregistreEtReluAuDemarrageSuivant() {
        ActivityController<MainActivity> premier = Robolectric.buildActivity(MainActivity.class).setup();
        Switch interrupteur = premier.get().findViewById(R.id.nav_switch_notification);
        assertTrue(interrupteur.isChecked());
        interrupteur.performClick();
        assertFalse(prefs().getBoolean("notification_activation", true));
        premier.pause().stop().destroy();

        // Forcing the static flag back to true ensures the second activity's false value comes
        // from preferences, not from the first activity.
        MainActivity.notification_activation = true;
        MainActivity suivant = demarrer();
        assertFalse(((Switch) suivant.findViewById(R.id.nav_switch_notification)).isChecked());
        assertFalse(MainActivity.notification_activation);
    }

    @Test
    public void aProposDepuisLeMenuEtLeTiroir() {
        MainActivity activite = demarrer();
        activite.onOptionsItemSelected(MainActivity.toolbar.getMenu().findItem(R.id.id_about));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ecran(activite) instanceof FragmentAbout);
        assertEquals("Version 4.9", texte(activite.findViewById(R.id.id_textView_version_about)));

        // Moving to another screen first shows that the drawer entry really opens the about
        // screen.
        ouvrir(activite, R.id.nav_camera);
        ouvrir(activite, R.id.nav_about);
        assertTrue(ecran(activite) instanceof FragmentAbout);
    }

    @Test
    public void leJetonDePushArriveAuServeurPourLUtilisateurConnecte() {
        int id = connecte("Tunisia");
        demarrer();
        String jeton = FirebaseInstanceId.getInstance().getToken();
        attendre(() -> jeton.equals(serveur.token(id)));
    }

    /**
     * Running the main looper until idle after the click lets click handlers and posted fragment
     * transactions finish before anything is asserted.
     */
    private static void cliquer(Activity activite, int bouton) {
        activite.findViewById(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-up screen, reached from the sign-in one. */
    private static MainActivity inscription() {
        MainActivity activite = demarrer();
        ouvrir(activite, R.id.id_deconection_ou_connection_drawer);
        cliquer(activite, R.id.id_bouton_inscription_authentification);
        return activite;
    }

    /**
     * Values go in the order nom, prenom, email, password, confirmation; champs needs at least
     * five entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void inscrire(MainActivity activite, String... champs) {
        int[] ids = {R.id.editText_nom, R.id.editText_prenom, R.id.editText_email, R.id.editText_pasword, R.id.editText_pasword2};
        for (int i = 0; i < ids.length; i++) ((EditText) activite.findViewById(ids[i])).setText(champs[i]);
        cliquer(activite, R.id.button_validation_insctit);
    }

    /**
     * The same message must appear both as the latest toast and as the named field's error, and
     * the sign-up form must stay on screen.
     */
    private void refuse(MainActivity activite, String[] champs, int champ, int message) {
        inscrire(activite, champs);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(message), String.valueOf(((EditText) activite.findViewById(champ)).getError()));
        assertTrue(ecran(activite) instanceof FragmentInscription);
    }

    private void connecter(MainActivity activite, String email, String motDePasse) {
        ((EditText) activite.findViewById(R.id.id_editText_email_authentification)).setText(email);
        ((EditText) activite.findViewById(R.id.id_editText_password_authentification)).setText(motDePasse);
        cliquer(activite, R.id.id_bouton_connexion_authentification);
    }

    /**
     * The choose button must start an ACTION_GET_CONTENT intent. A generated bitmap is compressed
     * to PNG and registered under a fresh content URI, then delivered as a RESULT_OK reply, as if
     * a picker had returned it. Finally the public checkbox is set and the picture is sent.
     */
    private void choisirEtEnvoyer(MainActivity activite, int couleur, boolean publique) {
        UploadImage_fragment envoi = (UploadImage_fragment) ecran(activite);
        cliquer(activite, R.id.id_bouton_choisir_image_upload);
        Intent choix = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, choix.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(couleur).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/" + (++compteur));
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activite).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox case_publique = activite.findViewById(R.id.id_checkbox_publique_upload);
        // The public checkbox must be shown exactly when the upload fragment was opened with
        // arguments.
        assertEquals(envoi.getArguments() != null, case_publique.isShown());
        case_publique.setChecked(publique);
        cliquer(activite, R.id.id_bouton_envoyer_upload);
    }

    /** User "Salah Ben", password "secret", created on the server; gives the email. */
    private static String creerCompte(String pays) {
        String email = email();
        inscrire(email, "Ben", "Salah", pays, 0);
        return email;
    }

    /** A user created on the server and signed in on the device. */
    private static int connecte(String pays) {
        int id = id(creerCompte(pays));
        connecter(id, "Salah Ben");
        return id;
    }
}
