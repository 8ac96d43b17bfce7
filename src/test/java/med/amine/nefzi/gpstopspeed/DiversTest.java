/*
 * Checks the app's behaviour away from the speed screens. Push messages go straight to
 * MyFirebaseMessagingService, and the tests read the notifications it posts, including those the
 * drawer switch mutes. Other tests cover the share button's JPEG capture and its content URI, the
 * DBAdapter user table, and the Config helpers between bitmaps and Base64. recevoir clears the
 * notifications first, so each call reports only what one message posted.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.page.classement.Classement_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Notifications, screenshot sharing, the local user table and the image helpers. */
public class DiversTest extends Banc {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Hands one push message to the service; returns the notification it posted, or null. */
    private Notification recevoir(String message) {
        // Clearing first keeps earlier messages' notifications out of the list read below.
        notifications.cancelAll();
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
        List<Notification> postees = shadowOf(notifications).getAllNotifications();
        // One message may post at most one notification, so the first one is the only one.
        assertTrue(postees.size() <= 1);
        return postees.isEmpty() ? null : postees.get(0);
    }

    private static String texte(Notification notification) {
        // The body line of the notification; this throws if the notification was posted without
        // text.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void unRecordBattuAvertitEtSonToucherOuvreLeClassement() {
        // The FCM event action must resolve, within this package, to this service, which shows the
        // manifest routes pushes to it.
        Intent evenement = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(evenement, 0).serviceInfo.name);
        Notification notification = recevoir("Ali Ben Salah");
        // A name is shown followed by the seb9ek string.
        assertEquals("Ali Ben Salah " + app.getString(R.string.seb9ek), texte(notification));

        // Touching the notification opens MainActivity, whose intent makes it land on the ranking
        // fragment once the main looper is idle.
        Intent toucher = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), toucher.getComponent().getClassName());
        MainActivity activite = Robolectric.buildActivity(MainActivity.class, toucher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ecran(activite) instanceof Classement_fragment);
    }

    @Test
    public void chaqueMessageDonneSaNotification() {
        Notification mise_a_jour = recevoir("mise_a_jour5.0");
        assertEquals(app.getString(R.string.mise_a_jour_disponible), texte(mise_a_jour));
        Intent magasin = shadowOf(mise_a_jour.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, magasin.getAction());
        assertEquals(Uri.parse("market://details?id=med.amine.nefzi.gpstopspeed"), magasin.getData());
        // The update message carries a version: 5.0 posts a notice, 4.9 posts nothing.
        assertNull(recevoir("mise_a_jour4.9"));

        assertEquals(app.getString(R.string.perdre_position_dans_classement), texte(recevoir("classement_inf")));
        assertEquals("Ali " + app.getString(R.string.seb9ek), texte(recevoir("Ali")));
        // Without a version after it, mise_a_jour is handled like a name.
        assertEquals("mise_a_jour " + app.getString(R.string.seb9ek), texte(recevoir("mise_a_jour")));
    }

    @Test
    public void leBoutonDuTiroirCoupeLesAvisDeClassementPasLaMiseAJour() {
        ((Switch) demarrer().findViewById(R.id.nav_switch_notification)).setChecked(false);

        assertNull(recevoir("classement_inf"));
        assertNull(recevoir("Ali Ben Salah"));
        assertNull(recevoir("Ali"));
        assertEquals(app.getString(R.string.mise_a_jour_disponible), texte(recevoir("mise_a_jour5.0")));
    }

    @Test
    public void unMessageSansTexteNAvertitPasNiNArreteLeServiceAvantAndroid8() {
        int version = Build.VERSION.SDK_INT;
        // SDK_INT is forced to API 25, below Android 8, and put back in finally so later tests see
        // the real value; the message has no message key at all.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Robolectric.setupService(MyFirebaseMessagingService.class)
                    .onMessageReceived(new RemoteMessage(Collections.singletonMap("page", "classement")));
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
        }
    }

    @Test
    public void leBoutonPartageOffreUneCaptureJpeg() throws Exception {
        // Storage permissions are granted so the capture can be written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activite = demarrer();
        activite.findViewById(R.id.id_bouton_partage).performClick();

        Intent choix = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent envoi = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envoi.getAction());
        assertEquals("image/jpeg", envoi.getType());
        Uri uri = envoi.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the app's content provider under the external_files path,
        // not as a file URI.
        assertEquals("content://med.amine.nefzi.gpstopspeed.provider/external_files/GPS_TOP_SPEED.jpg", uri.toString());
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "GPS_TOP_SPEED.jpg").toPath());
        // Bytes 0xFF then 0xD8, combined little-endian into 0xD8FF, are the JPEG start-of-image
        // marker.
        assertEquals(0xD8FF, (jpeg[0] & 0xFF) | (jpeg[1] & 0xFF) << 8);
        try (InputStream servi = app.getContentResolver().openInputStream(uri)) {
            // Reading through the provider must give back the file's bytes unchanged.
            assertArrayEquals(jpeg, servi.readAllBytes());
        }
    }

    @Test
    public void laTableLocaleInsereLitModifieEtSupprime() {
        DBAdapter table = new DBAdapter(app).open();
        // insererLigne returns the new row id, 1 then 2 in an empty table.
        assertEquals(1, table.insererLigne(7, "Nefzi", "Amine", "a@b.tn", "mdp", "Tunisie", 36.8, 10.1, 12.5, "2020-01-01", 180));
        assertEquals(2, table.insererLigne(8, "Ben", "Ali", "c@d.tn", "mdp2", "France", 48.8, 2.3, 35.0, "2020-01-02", 150));
        // modifierLigne returns how many rows matched the user id, here the one row of user 7.
        assertEquals(1, table.modifierLigne(7, "Nefzi", "Amine", "a@b.tn", "mdp", "Tunisie", 36.8, 10.1, 12.5, "2020-02-02", 210));
        try (Cursor ligne = table.recupererLaListeDesLignes("7")) {
            assertTrue(ligne.moveToFirst());
            assertEquals(1, ligne.getCount());
            assertEquals(210, ligne.getInt(ligne.getColumnIndex("vitesse")));
            assertEquals("2020-02-02", ligne.getString(ligne.getColumnIndex("date")));
            assertEquals(12.5, ligne.getDouble(ligne.getColumnIndex("laltitude")), 0);
        }
        // One row gets the id 9, and since deleting 9 leaves only user 8, that row was user 7's.
        assertEquals(1, table.modifierIDuser(9));
        assertTrue(table.supprimerLigneCelonID(9));
        try (Cursor tout = table.recupererTout()) {
            assertEquals(1, tout.getCount());
            tout.moveToFirst();
            assertEquals(8, tout.getInt(tout.getColumnIndex("id_user_bt")));
        }
        // After Truncate, recupererTout yields an empty cursor.
        table.Truncate();
        try (Cursor tout = table.recupererTout()) {
            assertEquals(0, tout.getCount());
        }
        table.close();
    }

    @Test
    public void laTableNeTouchePasAuxLignesAbsentes() {
        DBAdapter table = new DBAdapter(app).open();
        // On an empty table, changing the id touches 0 rows.
        assertEquals(0, table.modifierIDuser(5));
        table.insererLigne(5, "A", "B", "e", "p", "TN", 0, 0, 0, "d", 1);
        // Two rows with the same user id are both accepted.
        table.insererLigne(5, "C", "D", "f", "q", "TN", 0, 0, 0, "d", 2);
        assertEquals(0, table.modifierLigne(6, "X", "Y", "g", "r", "FR", 0, 0, 0, "d", 3));
        // Deleting an absent id reports false rather than throwing.
        assertFalse(table.supprimerLigneCelonID(6));
        try (Cursor rien = table.recupererLaListeDesLignes("6")) {
            assertEquals(0, rien.getCount());
        }
        // One delete by id removes both duplicate rows.
        assertTrue(table.supprimerLigneCelonID(5));
        try (Cursor tout = table.recupererTout()) {
            assertEquals(0, tout.getCount());
        }
        table.close();
    }

    @Test
    public void uneImageFaitLAllerRetourEnBase64() {
        // The red image is encoded at level 3 and then decoded with a data-URI prefix; the 40 by
        // 30 size and a near-pure red centre pixel show the round trip held.
        String base64 = Config.convertBitm_to64(image(Color.RED), 3);
        Bitmap retour = Config.convert64_to_bitm("data:image/jpeg;base64," + base64);
        assertEquals(40, retour.getWidth());
        assertEquals(30, retour.getHeight());
        assertTrue(Color.red(retour.getPixel(20, 15)) > 240 && Color.green(retour.getPixel(20, 15)) < 15);
        // The same string also decodes without the prefix.
        assertEquals(30, Config.convert64_to_bitm(base64).getHeight());
    }

    @Test
    public void laQualiteDonneeChoisitLaCompressionJpeg() {
        Bitmap image = image(Color.RED);
        // Each pair is a level for convertBitm_to64 and the JPEG quality it must give: 1 gives 15,
        // 2 gives 40, and 0 and 3 both give 100. The result must equal a direct compress at that
        // quality, byte for byte.
        for (int[] c : new int[][] {{1, 15}, {2, 40}, {0, 100}, {3, 100}}) {
            ByteArrayOutputStream attendu = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, c[1], attendu);
            assertArrayEquals(attendu.toByteArray(), Base64.decode(Config.convertBitm_to64(image, c[0]), Base64.DEFAULT));
        }
    }
}
