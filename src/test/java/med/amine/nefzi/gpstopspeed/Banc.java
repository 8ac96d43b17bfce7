package med.amine.nefzi.gpstopspeed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ServeurStub;

/**
 * What the tests share: the stub server at the address the build gives the app (gpstopspeed.server), the
 * host's location permission, MainActivity's statics back at their start values, and a wait for the app's
 * background work (AsyncTask, Retrofit, threads), which ends on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Banc {
    protected static ServeurStub serveur;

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
}
