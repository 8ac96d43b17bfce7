package med.amine.nefzi.gpstopspeed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ServeurStub;

/**
 * What the tests share: the stub server at the address the build gives the app (gpstopspeed.server), the
 * host's location permission, MainActivity's statics back at their start values, a wait for the app's
 * background work (AsyncTask, Retrofit, threads), which ends on the main looper, and the steps they all take.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Banc {
    protected static ServeurStub serveur;
    private static int comptes;
    private static long instant;

    @BeforeClass
    public static void demarrerServeur() {
        try {
            serveur = ServeurStub.demarrer(URI.create(System.getProperty("gpstopspeed.server")).getPort());
        } catch (UncheckedIOException dejaLance) {
            serveur = null; // a server started from the README already answers there
        }
    }

    @Before
    public void etatDeDepart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a device names its networks; Robolectric's default ones have no type name, which the app's checks read
        ConnectivityManager reseau = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : reseau.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        MainActivity.id_user_principal = -1;
        MainActivity.nom_prenom = " ";
        MainActivity.itemSelected = " ";
        MainActivity.type_mesure = "km/h";
        MainActivity.vitesse_max = 0;
        MainActivity.vitesse_max_ancien = -1;
        MainActivity.vitesse_enregistrer = 0;
        MainActivity.vitesse_max_graphe = 0;
        MainActivity.nb_indice_tab_vitesse = 0;
        MainActivity.button_start_etat = false;
        MainActivity.distance_parcourue = 0;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void attendre(BooleanSupplier condition) {
        long fin = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the app's server (MainActivity.url) answering 200 and this text to every request. */
    protected static void serveurQuiRepond(String texte, Runnable etapes) {
        HttpServer panne;
        try {
            panne = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        panne.createContext("/", echange -> {
            byte[] corps = texte.getBytes(UTF_8);
            echange.sendResponseHeaders(200, corps.length);
            echange.getResponseBody().write(corps);
            echange.close();
        });
        panne.start();
        String url = MainActivity.url;
        MainActivity.url = "http://127.0.0.1:" + panne.getAddress().getPort() + "/gps_top_speed_";
        try {
            etapes.run();
        } finally {
            MainActivity.url = url;
            panne.stop(0);
        }
    }

    protected static MainActivity demarrer() {
        MainActivity activite = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activite;
    }

    /** Opens this drawer entry; gives the screen it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T ouvrir(MainActivity activite, int entree) {
        activite.onNavigationItemSelected(((NavigationView) activite.findViewById(R.id.nav_view)).getMenu().findItem(entree));
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ecran(activite);
    }

    protected static Fragment ecran(MainActivity activite) {
        return activite.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    protected static AlertDialog dialogue() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks this button of the latest dialog. */
    protected static void choisir(int bouton) {
        dialogue().getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list that counts in horsUi the adds and clears made off the UI thread. */
    protected static <T> ArrayList<T> espion(AtomicInteger horsUi) {
        return new ArrayList<T>() {
            @Override
            public boolean add(T e) {
                if (!Looper.getMainLooper().isCurrentThread()) horsUi.incrementAndGet();
                return super.add(e);
            }

            @Override
            public void clear() {
                if (!Looper.getMainLooper().isCurrentThread()) horsUi.incrementAndGet();
                super.clear();
            }
        };
    }

    /** A TextView's text; null without a view. */
    protected static String texte(View vue) {
        return vue == null ? null : ((TextView) vue).getText().toString();
    }

    protected static String texte(View parent, int id) {
        return texte(parent.findViewById(id));
    }

    /** Lets the AsyncTasks started so far end, and their results reach the main thread. */
    protected static void finirLesTaches() {
        AtomicBoolean fini = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fini.set(true));
        attendre(fini::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 40 x 30 picture all of this colour. */
    protected static Bitmap image(int couleur) {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(couleur);
        return image;
    }

    /** The host's part: Robolectric's media info for this sound of the app. */
    protected static void son(int brut) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + brut), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** A GPS fix, one second after the previous one. */
    protected static void position(double latitude, float vitesse, float precision) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(10.18);
        fix.setAltitude(12);
        fix.setSpeed(vitesse);
        fix.setAccuracy(precision);
        fix.setTime(System.currentTimeMillis());
        instant += 1_000_000_000L;
        fix.setElapsedRealtimeNanos(instant);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
    }

    /** Signs this user in on the device, as MainActivity.onCreate reads it. */
    protected static void connecter(int id, String nomPrenom) {
        prefs().edit().putInt("id_user", id).putString("nom_prenom", nomPrenom).commit();
    }

    /** An email no user has yet. */
    protected static String email() {
        return "pilote" + ++comptes + "." + System.nanoTime() + "@test.example";
    }

    /** Signs a user up on the stub server, password "secret"; gives his id. */
    protected static int inscrire(String email, String nom, String prenom, String pays, int vitesse) {
        serveur("ajouter_un_nouveau_user", "nom", nom, "prenom", prenom, "pays", pays, "vitesse", "" + vitesse,
                "email", email, "password", "secret");
        return id(email);
    }

    /** The id of the user who signs in with this email and "secret"; -1 if none. */
    protected static int id(String email) {
        JsonArray l = JsonParser.parseString(serveur("authentification", "email", email, "password", "secret")).getAsJsonArray();
        return l.size() == 0 ? -1 : l.get(0).getAsJsonObject().get("id_user").getAsInt();
    }

    protected static JsonObject info(int id) {
        return JsonParser.parseString(serveur("info_user", "id_user", "" + id)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Posts the keys and values, in turn, as a form to gps_top_speed_<page>.php; gives the reply. */
    protected static String serveur(String page, String... clesValeurs) {
        StringBuilder formulaire = new StringBuilder();
        for (int i = 0; i < clesValeurs.length; i += 2)
            formulaire.append(i == 0 ? "" : "&").append(clesValeurs[i]).append('=').append(URLEncoder.encode(clesValeurs[i + 1], UTF_8));
        return new String(octets(page + ".php", "application/x-www-form-urlencoded", formulaire.toString()), UTF_8);
    }

    /** The stub server's reply at gps_top_speed_<chemin> to a POST of this body (a GET without one); null on a 404. */
    protected static byte[] octets(String chemin, String type, String corps) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gpstopspeed.server") + "gps_top_speed_" + chemin).openConnection();
            if (corps != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                c.getOutputStream().write(corps.getBytes(UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (FileNotFoundException absent) {
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
