/*
 * Starts the app the way the launcher does: the launch intent from the package manager picks the
 * first activity, which runs until it is finishing and has named MainActivity as the next screen.
 * MainActivity is then built from that same intent. Its main looper is stepped until the drawer
 * reports open. The toolbar, title and drawer menu are checked before a text summary of the screen
 * is printed.
 */
package med.amine.nefzi.gpstopspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the launcher activity that the manifest names plays its sound, opens the main
 * screen after 2 s, and the main screen shows its toolbar and opens its drawer. The screen reached is printed.
 */
public class DemarrageTest extends Banc {

    @Test
    public void leLanceurOuvreLEcranPrincipalEtSonTiroir() throws Exception {
        String paquet = RuntimeEnvironment.getApplication().getPackageName();
        son(R.raw.doublage);

        // Taking the class from the launch intent ties the test to whatever the manifest declares
        // as launcher, not to a fixed splash class.
        Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquet);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(lanceur.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(classe, lanceur).setup().get();
        // The splash is done once it is finishing, and only then has it started its next activity.
        attendre(() -> splash.isFinishing());
        Intent suivant = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), suivant.getComponent().getClassName());

        // Building from the splash's own intent keeps whatever it put in that intent.
        MainActivity principal = Robolectric.buildActivity(MainActivity.class, suivant).setup().get();
        DrawerLayout tiroir = principal.findViewById(R.id.drawer_layout);
        View ecran = principal.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 steps of 16 ms, so 1.6 s of looper time, and the loop stops early once the
        // drawer is open; each step also draws the window into an offscreen bitmap sized like the
        // decor view.
        for (int i = 0; i < 100 && !tiroir.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the drawer's opening animation
            ecran.draw(canvas);
        }
        assertTrue(tiroir.isDrawerOpen(GravityCompat.START));
        // The static MainActivity.toolbar must be the very view inflated under this id.
        assertSame(principal.findViewById(R.id.toolbar), MainActivity.toolbar);
        assertEquals("GPS TOP SPEED", principal.getSupportActionBar().getTitle());
        Menu entrees = ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu();
        assertTrue(entrees.size() >= 14);

        StringBuilder texte = new StringBuilder("Screen reached: " + principal.getClass().getSimpleName()
                + "\nToolbar: " + principal.getSupportActionBar().getTitle()
                + "\nDrawer (open): " + ((TextView) principal.findViewById(R.id.id_deconection_ou_connection_drawer)).getText());
        for (int i = 0; i < entrees.size(); i++) texte.append("\n  - ").append(entrees.getItem(i).getTitle());
        System.out.println(texte);
    }
}
