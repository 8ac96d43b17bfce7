/*
 * Hosts the app's main screen: a navigation drawer that swaps fragments into content_main, a GPS
 * listener that tracks top speed, distance and a recorded speed series, and helpers for
 * preferences, permissions, dialogs and HTTP. Location fixes arrive in onLocationChanged, which
 * raises the running maximum in static fields, records samples while button_start_etat is set, and
 * pushes the maximum to the server through mise_ajour_vitesse_max. The reply to that push sets
 * vitesse_enregistrer, which gates the next push. Much of the state is public static, so it
 * outlives one activity instance and can be read by other classes. Settings live in one
 * SharedPreferences file, read in onCreate and written back as soon as the user changes them.
 */
package med.amine.nefzi.gpstopspeed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.config.GpsUtils;
import med.amine.nefzi.gpstopspeed.page.classement.Classement_fragment;
import med.amine.nefzi.gpstopspeed.page.upload_image.UploadImage_fragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LocationListener {
    /**
     * Static, so it survives the replacement of this activity; onDestroy clears it only while it
     * still belongs to the instance being destroyed.
     */
    public static Toolbar toolbar;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult handles only the
     * location code, so granting storage triggers no follow-up here.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    private static final int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 2;
    private static final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 3;
    LocationManager locationManager;
    /**
     * Previous accepted fix and the start point of the next distance step; onCreate and
     * onProviderDisabled set it to null, so the first fix after either adds no distance.
     */
    Location derniere_position = new Location("location1");
    /**
     * Instance field, so it is false again whenever the activity is recreated (for example after
     * the orientation changes requested below), and onCreate then opens the drawer again.
     */
    private boolean test_ouverture_app = false;
    public static DrawerLayout drawer;
    /**
     * Running maximum in km/h over all accepted fixes; onLocationChanged only ever raises it.
     */
    public static int vitesse_max = 0;
    /**
     * Signed-in user id loaded from preferences; -1 means signed out, and most gates below test
     * for a value above 0.
     */
    public static int id_user_principal = -1;
    String page_a_ouvrir;

    public static Bitmap bitmap_image_standard;
    public static boolean existance_photo_de_profil;
    public static int id_user_visite_gallery = -1;
    public static String nom_prenom = " ", itemSelected = " ";
    public static String date_start_graphe = " ";
    public static int id_courbe_a_afficher = 0, partage_graphe = 0;

    /**
     * Stays "rien" until onCreate matches a ratio; because it is static, a match made by an
     * earlier instance is kept when a later ratio matches nothing.
     */
    public static String type_ecrant = "rien";
    public static int vitesse_max_graphe = 0;
    public static boolean notification_activation = true;
    /**
     * Top speed previously known for the user; -1 means not yet fetched, so the next new maximum
     * requests info_user instead of sending a message.
     */
    public static int vitesse_max_ancien = -1;
    static String url = Config.serveur("http://speed-server.example/gps_top_speed_");
    public static boolean button_start_etat = false;


    /**
     * Speed samples in km/h recorded while button_start_etat is true; nb_indice_tab_vitesse is
     * both the next free slot and the sample count, and the array holds 100000 entries.
     */
    public static int[] tab_vitesse = new int[100000];
    public static int nb_indice_tab_vitesse = 0;

    ImageView imageView_profil;
    TextView titre_sous_image;
    TextView textView_deconection_ou_connection;

    View view_alert_gps;

    static int frequence_dappel_gps = 100;
    static float rayon_max_speed = 0, rayon;
    /**
     * Metres summed from Location.distanceTo between consecutive accepted fixes.
     */
    public static float distance_parcourue = 0;
    static double latitude = 0, longitude = 0, altitude = 0;

    /**
     * Set true by listSensor when a matching sensor type is listed; nothing here sets them back to
     * false.
     */
    public static boolean presence_capteur_orientation = false, presence_capteur_gravite = false, presence_capteur_accelerometre = false;

    SensorManager sensorManager;
    public static String type_mesure = "km/h";

    /**
     * The POST address is the one mise_ajour_vitesse_max sends to.
     */
    String url_mise_a_jour_vitesse_max = url + "mise_a_jour_vitesse_max.php?",
            url_mise_a_jour_vitesse_max_post = url + "mise_a_jour_vitesse_max_post.php";
    /**
     * Top speed the server last reported back; mise_ajour_vitesse_max posts only while this is not
     * above vitesse_max.
     */
    public static int vitesse_enregistrer;

    private InterstitialAd pub_Interstitiel_pl_ecrant_1;

    /**
     * Drawer click count, persisted under "nb_clique"; it is compared against
     * nb_clique_gratuit_pub, which starts at 0.
     */
    int nb_clique = 0;
    int nb_clique_gratuit_pub = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // The interstitial is requested here so that a loaded ad may be ready when acitivation_pub
        // later checks isLoaded.
        pub_Interstitiel_pl_ecrant_1 = new InterstitialAd(this);
        pub_Interstitiel_pl_ecrant_1.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        pub_Interstitiel_pl_ecrant_1.loadAd(adRequest);


        // the screen ratio decides which layout type is used
        Display display = getWindowManager().getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        // Example: a 1080x1920 portrait display gives 1920/1080, which as a float equals (float)
        // 16/9 and selects "16/9"; 1440x2960 gives about 2.06 and selects "note8"; in landscape
        // the height is below the width, the ratio is under 1 and neither branch runs.
        float ratio = height / width;

        if (ratio == (float) 16 / 9) {
            type_ecrant = "16/9";
        } else if (ratio >= 1.9) {
            type_ecrant = "note8";
        }

        // Preferences are read before location updates start; on first run the id falls back to
        // the current static value, -1.
        id_user_principal = getBaseInt("id_user", id_user_principal);
        nom_prenom = getBaseString("nom_prenom", "- - ");

        // SharedPreferences getters throw ClassCastException when a key holds another type; the
        // try keeps such a value from aborting onCreate and leaves the defaults in place.
        try {
            type_mesure = getBaseString("type_mesure", "km/h");
            nb_clique = getBaseInt("nb_clique", 0);
        } catch (Exception ex) {
        }
        notification_activation = getBaseBoolean("notification_activation", true);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Discards the Location made at field initialisation, whose coordinates are 0, so the
        // first real fix is not measured from it.
        derniere_position = null;

        // With the permission already granted, updates start now; otherwise they start from
        // onRequestPermissionsResult once the user grants it.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this, this)) {
            fetchLocationData();
        } else {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,
                    this, this);
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (test_ouverture_app == false) {
            drawer.openDrawer(GravityCompat.START);
            test_ouverture_app = true;
        }

        // Runs on every creation, even while id_user_principal is still -1.
        mise_a_jour_token();


        Intent intent = getIntent();
        if (intent != null) {
            page_a_ouvrir = intent.getStringExtra("page_a_ouvrir");
            // An intent carrying page_a_ouvrir = "classement" opens the ranking fragment straight
            // away.
            if (page_a_ouvrir != null && page_a_ouvrir.equals("classement")) {
                Log.v("page a ouvrir fost if", page_a_ouvrir);
                Classement_fragment classement_fragment = new Classement_fragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, classement_fragment
                ).addToBackStack(classement_fragment.getTag()).commit();

                // Overwrites the extra on the held intent, so a later read of getIntent finds
                // "rien" rather than opening the ranking again.
                intent.putExtra("page_a_ouvrir", "rien");
            }
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Must come after the SensorManager lookup, because listSensor reads sensorManager.
        listSensor();


    }

    /**
     * Static, so it can be called without an instance; it sends the Firebase token together with
     * the current user id as query parameters, and any exception is swallowed, in which case no
     * request is made.
     */
    public static void mise_a_jour_token() {
        try {
            String token_google = FirebaseInstanceId.getInstance().getToken();
            String url_token = url + "ajouter_token.php?id_user=" + id_user_principal + "&token=" + token_google;
            new Class_execute_URL().esecute_url(url_token);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does the default handling
        // pop the fragment back stack or finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Header views are looked up once the menu is being built; failures in the blocks below
        // are swallowed by their try blocks.
        imageView_profil = (ImageView) findViewById(R.id.imageView);

        // mise en place photo de profil

        try {
            if (id_user_principal != -1) {
                String image_url;
                image_url = url + "/pictures/" + id_user_principal + ".jpg";

                // Evicts this URL from Picasso's cache and loads with NO_CACHE policies, so a
                // newly uploaded picture replaces an older copy; the anonymous placeholder shows
                // until the load finishes or fails.
                Picasso.with(MainActivity.this.getApplication()).invalidate(image_url);

                Picasso.with(getApplication())
                        .load(image_url)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.image_anonymos)
                        .resize(400, 400)
                        .centerCrop()
                        .rotate(0)
                        .into(imageView_profil, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Set asynchronously when the download ends; code reading it
                                // before then sees the previous value.
                                existance_photo_de_profil = true;
                            }

                            @Override
                            public void onError() {
                                existance_photo_de_profil = false;
                            }
                        });

                titre_sous_image = (TextView) findViewById(R.id.id_text_nav_nom_prenon);

                // " " is the static default, so the name is only shown once onCreate has loaded
                // one; with nothing stored, onCreate supplies "- - ", which is shown.
                if (nom_prenom != null && !nom_prenom.equals(" ")) {
                    if (titre_sous_image != null) {
                        titre_sous_image.setText(nom_prenom);
                    }

                }

            } else {

                // Signed out: blank name and the anonymous picture.
                titre_sous_image = (TextView) findViewById(R.id.id_text_nav_nom_prenon);
                if (titre_sous_image != null) {
                    titre_sous_image.setText(" ");
                }
                if (imageView_profil != null) {
                    imageView_profil.setImageDrawable(getResources().getDrawable(R.drawable.image_anonymos));

                }


            }
        } catch (Exception ex) {

        }


        try {
            Configuration config = getApplicationContext().getResources().getConfiguration();
            // The notification switch is wired only in portrait; the preference is re-read so the
            // switch shows the stored value, and each toggle is saved at once.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                notification_activation = getBaseBoolean("notification_activation", true);
                Switch switch_nav = (Switch) findViewById(R.id.nav_switch_notification);
                switch_nav.setChecked(notification_activation);
                switch_nav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        notification_activation = isChecked;
                        setBaseBoolean("notification_activation", notification_activation);
                    }
                });
            }
        } catch (Exception ex) {

        }

        // Title follows the sign-in state; showAlertDialog_deconection calls
        // invalidateOptionsMenu, so this runs again after a sign-out.
        if (id_user_principal < 0) {
            menu.findItem(R.id.id_deconection_ou_connection).setTitle(R.string.conecter);

        } else {
            menu.findItem(R.id.id_deconection_ou_connection).setTitle(R.string.deconnecter);

        }


        try {
            // Drawer copy of the same sign-in/sign-out label, green for sign in and red for sign
            // out.
            textView_deconection_ou_connection = (TextView) findViewById(R.id.id_deconection_ou_connection_drawer);

            if (textView_deconection_ou_connection != null) {
                textView_deconection_ou_connection.setTextSize(20);

                if (id_user_principal < 0) {
                    textView_deconection_ou_connection.setText(this.getString(R.string.conecter));
                    textView_deconection_ou_connection.setTextColor(Color.GREEN);
                } else {
                    textView_deconection_ou_connection.setText(this.getString(R.string.deconnecter));
                    textView_deconection_ou_connection.setTextColor(Color.RED);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        Button bouton_partage = (Button) findViewById(R.id.id_bouton_partage);
        // The share button vibrates for 100 ms, then captures and shares the screen.
        bouton_partage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Vibrator vibreur = (Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 100 milliseconds
                vibreur.vibrate(100);
                // A failed capture is attempted once more; the result of the second attempt is not
                // checked.
                if (CaptureMapScreen() == false) {
                    CaptureMapScreen();
                }

            }
        });


        try {
            // Animated background for the audi-map drawer entry; a missing view is ignored.
            GifImageView gif_compteur_audi_map = (GifImageView) findViewById(R.id.nav_compteur_audi_map);
            gif_compteur_audi_map.setBackgroundResource(R.drawable.new_gif2);
        } catch (Exception ex) {
        }


        return true;


    }

    /**
     * Returns true only when the JPEG was written and the chooser launched; any Throwable,
     * including OutOfMemoryError while copying the bitmap, yields false. The storage permission
     * request is asynchronous, so a first capture can fail before the user has answered.
     */
    public Boolean CaptureMapScreen() {
        permissionStocage(MainActivity.this);
        Boolean retour = false;
        try {
            // image naming and path  to include sd card  appending name you choose for file

            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + "GPS_TOP_SPEED" + ".jpg";
            // create bitmap screen capture
            View vue_racine = getWindow().getDecorView().getRootView();
            // The bitmap is built before the cache is disabled, because disabling the drawing
            // cache releases it.
            vue_racine.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(vue_racine.getDrawingCache());
            vue_racine.setDrawingCacheEnabled(false);

            // Fixed file name on external storage, so each capture overwrites the previous one.
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();


            Intent share_in_social = new Intent(Intent.ACTION_SEND);
            share_in_social.setType("image/jpeg");
            // Shared as a FileProvider content URI under this authority, which must match the
            // provider declared for the app and cover this path.
            share_in_social.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "med.amine.nefzi.gpstopspeed.provider",
                    imageFile));

            MainActivity.this.startActivity(Intent.createChooser(share_in_social, getString(R.string.partage_capture_decrant)));


            retour = true;
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM

        }
        return retour;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Hides the navigation bar and installs a listener that applies the flag again on every
        // system UI visibility change, so the bar hides again after it reappears; each call
        // replaces the listener rather than adding one.
        final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        this.getWindow().setAttributes(attrs);
        final View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        final WindowManager.LayoutParams attrs = MainActivity.this.getWindow().getAttributes();
                        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        MainActivity.this.getWindow().setAttributes(attrs);

                    }
                });

        //noinspection SimplifiableIfStatement
        if (id == R.id.nav_switch_km_ou_mile) {
            dialog_choi_mesure();
        }
        if (id == R.id.id_about) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragmentAbout fragment_about = new FragmentAbout();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, fragment_about, fragment_about.getTag()
            ).addToBackStack(fragment_about.getTag()).commit();
        }
        if (id == R.id.id_deconection_ou_connection) {
            // Signed in opens the sign-out confirmation; otherwise the authentication fragment
            // opens in portrait.
            if (id_user_principal > 0) {
                showAlertDialog_deconection(null);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                passer_a_iscription();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        try {
            // Worked example: nb_clique_gratuit_pub is 0 and nb_clique is at least 1 after the
            // increment, so each drawer click attempts an ad and stores the new count.
            nb_clique++;
            if (nb_clique >= nb_clique_gratuit_pub) {
                acitivation_pub();
                setBaseInt("nb_clique", nb_clique);
            }
        } catch (Exception ex) {

        }

        int id = item.getItemId();
        final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        this.getWindow().setAttributes(attrs);
        final View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        final WindowManager.LayoutParams attrs = MainActivity.this.getWindow().getAttributes();
                        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        MainActivity.this.getWindow().setAttributes(attrs);
                    }
                });

        // Each entry replaces content_main and adds the transaction to the back stack; getTag on a
        // fragment not yet added is null, so the entries carry no name.
        if (id == R.id.nav_camera) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragmentCompteur fragmentCompteur = new FragmentCompteur();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, fragmentCompteur
            ).addToBackStack(fragmentCompteur.getTag()).commit();
            // Only this branch writes itemSelected in this class.
            itemSelected = "compteur";
        } else if (id == R.id.nav_podium) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragmentPodium podium_fragment = new FragmentPodium();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, podium_fragment
            ).addToBackStack(podium_fragment.getTag()).commit();
        } else if (id == R.id.nav_classement) {
            Classement_fragment classement_fragment = new Classement_fragment();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, classement_fragment
            ).addToBackStack(classement_fragment.getTag()).commit();
        } else if (id == R.id.nav_photo) {
            // Upload, gallery, curves and profile require a signed-in user; otherwise the
            // authentication fragment is shown.
            if (id_user_principal > 0) {
                UploadImage_fragment uploadImage_fragment = new UploadImage_fragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, uploadImage_fragment
                ).addToBackStack(uploadImage_fragment.getTag()).commit();
            } else {
                passer_a_iscription();

            }

        } else if (id == R.id.nav_about) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragmentAbout fragment_about = new FragmentAbout();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, fragment_about
            ).addToBackStack(fragment_about.getTag()).commit();
        }else if(id == R.id.nav_mes_courbe){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(id_user_principal>0) {
                Fragment_mes_courbe fragment_mes_courbe = new Fragment_mes_courbe();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, fragment_mes_courbe
                ).addToBackStack(fragment_mes_courbe.getTag()).commit();
            }else{
                passer_a_iscription();
            }
        }else if(id == R.id.nav_tous_courbes_partager){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Fragment_tous_courbes_partager fragment_tous_courbes_partager= new Fragment_tous_courbes_partager();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, fragment_tous_courbes_partager
            ).addToBackStack( fragment_tous_courbes_partager.getTag()).commit();
        } else if (id == R.id.nav_compteur_audi) {
            // The landscape gauge screens are not replaced again when itemSelected already names
            // them, so reselecting one does not stack a duplicate.
            if (!itemSelected.equals("compteur_audi")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                FragmentCompteurAudi fragmentCompteurAudi = new FragmentCompteurAudi();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, fragmentCompteurAudi
                ).addToBackStack(fragmentCompteurAudi.getTag()).commit();
            }

        } else if (id == R.id.nav_compteur_audi_map) {
            if (!itemSelected.equals("compteur_audi_map")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                Compteur_audi_map_Fragment map_Fragment = new Compteur_audi_map_Fragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, map_Fragment
                ).addToBackStack(map_Fragment.getTag()).commit();
            }


        } else if (id == R.id.nav_switch_km_ou_mile_dr) {
            dialog_choi_mesure();
        } else if (id == R.id.nav_gallery) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (id_user_principal > 0) {
                Mon_Gallery_fragment mon_gallery_fragment = new Mon_Gallery_fragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, mon_gallery_fragment
                ).addToBackStack(mon_gallery_fragment.getTag()).commit();
            } else {
                passer_a_iscription();

            }

        } else if (id == R.id.nav_gforce) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            G_force_fragment g_force_fragment = new G_force_fragment();
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content_main, g_force_fragment
            ).addToBackStack(g_force_fragment.getTag()).commit();

        } else if (id == R.id.id_deconection_ou_connection_drawer) {
            if (id_user_principal > 0) {
                showAlertDialog_deconection(null);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                passer_a_iscription();
            }
        } else if (id == R.id.nav_pfofil) {
            if (id_user_principal > 0) {
                Profil_Fragment profil_fragment = new Profil_Fragment();
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.content_main, profil_fragment
                ).addToBackStack(profil_fragment.getTag()).commit();
            } else {
                passer_a_iscription();

            }
        }

        // The drawer closes after any item, including those that only open a dialog.
        DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_layout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * All preference helpers use the same "DataGpsTopSpeed" file; commit writes synchronously, so
     * the value is stored before the call returns.
     */
    public void setBaseString(String key, String value) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public void setBaseBoolean(String key, boolean value) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public boolean getBaseBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);

    }

    public void setBaseInt(String key, int value) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * getInt throws ClassCastException when the key was stored with another type, which is why
     * onCreate wraps some of these reads.
     */
    public int getBaseInt(String key, int defaultValue) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        return settings.getInt(key, defaultValue);

    }

    public String getBaseString(String key, String defaultValue) {
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        return settings.getString(key, defaultValue);

    }

    /**
     * Draws the whole source scaled into a 500x500 bitmap clipped to a circle of radius 250
     * centred at (249.5, 249.5), leaving the corners transparent. Non-square sources are
     * stretched: an 800x400 image is scaled by 0.625 horizontally and 1.25 vertically.
     */
    public static Bitmap changeImageEnCercle(Bitmap bitmap) {
        Bitmap bitmap_out = Bitmap.createBitmap(500,
                500, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap_out);
        final Path path = new Path();
        path.addCircle(((float) 500 - 1) / 2,
                ((float) 500 - 1) / 2,
                (Math.min(((float) 500), ((float) 500)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rect_out = new Rect(0, 0, 500, 500);
        canvas.drawBitmap(
                bitmap, rect, rect_out, null);

        return bitmap_out;
    }


    public void onLocationChanged(Location location) {
        // getSpeed is in m/s; multiplying by 3.6 gives km/h, and the int cast truncates: 12.5 m/s
        // gives 45, while 12.49 m/s gives 44.964 and so 44. Values stay in km/h whatever
        // type_mesure holds.
        int vitesse_actuelle = (int) (location.getSpeed() * 3.6);

        float accuracy_location=location.getAccuracy();
        // Fixes reporting an accuracy of 25 m or worse are ignored for top speed, graph samples
        // and distance.
        if(accuracy_location<25) {
            if (vitesse_actuelle > vitesse_max) {
                // The position and accuracy at the moment of the new maximum are what
                // mise_ajour_vitesse_max posts later.
                altitude = location.getAltitude();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                rayon_max_speed = location.getAccuracy();

                vitesse_max = vitesse_actuelle;

                // Example: with vitesse_max_ancien at 80 and a new maximum of 95, a signed-in user
                // sends vitesse_max=95&vitesse_min=80, and vitesse_max_ancien becomes 95.
                if (vitesse_max_ancien > -1) {

                    if (id_user_principal > 0) {
                        // message sent when the user beats his previous top speed
                        String message_lien = url + "envoyer_message.php?";

                        String msg_url = message_lien + "id_user=" + id_user_principal
                                + "&message=" + Uri.encode(nom_prenom)
                                + "&vitesse_max=" + vitesse_max + "&vitesse_min=" + vitesse_max_ancien;
                        msg_url = msg_url.replace(" ", "%20");

                        Class_execute_URL url_object = new Class_execute_URL();
                        url_object.esecute_url(msg_url);
                        // Updated only after a message is sent, so while signed out it keeps its
                        // value.
                        vitesse_max_ancien = vitesse_max;

                    }
                } else {
                    // vitesse_max_ancien is still -1, so the user's stored top speed is requested;
                    // MyTask_info_vitesse sets it when the reply arrives, and each new maximum
                    // before then requests again.
                    String info_vitesse_url = url + "info_user.php?id_user=" + id_user_principal;
                    MyTask_info_vitesse myTask_info_vitesse = new MyTask_info_vitesse();
                    myTask_info_vitesse.execute(info_vitesse_url);
                }

            }
            // The graph maximum is tracked apart from the overall maximum and only while
            // recording.
            if (button_start_etat == true && vitesse_actuelle > vitesse_max_graphe) {
                vitesse_max_graphe = vitesse_actuelle;
            }

            // Runs on every accepted fix, not only on a new maximum; the guards inside
            // mise_ajour_vitesse_max decide whether a POST happens.
            if (id_user_principal > 0) {
                mise_ajour_vitesse_max();
            }

            if (button_start_etat == true) {
                // One sample per accepted fix, so the spacing of samples follows the update
                // request made in fetchLocationData.
                tab_vitesse[nb_indice_tab_vitesse] = vitesse_actuelle;
                nb_indice_tab_vitesse++;
            }
        }

        // distance parcoure

        if(accuracy_location<25) {
            // Fixes whose latitude or longitude is exactly 0 add nothing but still become
            // derniere_position; two accepted fixes 30 m apart add 30 to distance_parcourue.
            if (derniere_position != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                distance_parcourue = distance_parcourue + location.distanceTo(derniere_position);
            }
            derniere_position = location;
        }

    }

    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Clearing the last fix means the distance does not bridge the gap when GPS is turned back
        // on.
        derniere_position = null;
        // The dialog shows until the user taps No once, which stores alertActivationGps = false;
        // after that only a toast appears.
        if (getBaseBoolean("alertActivationGps", true) == true) {
            showAlertDialog(view_alert_gps);
        } else {
            Toast toast = Toast.makeText(MainActivity.this.getApplication(), R.string.message_activation_gps,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void showAlertDialog(View v) {
        AlertDialog.Builder alertDialogBuilder;

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.activation_gps);
        alertDialogBuilder.setMessage(R.string.message_activation_gps);
        alertDialogBuilder.setIcon(R.drawable.saletlite);
        alertDialogBuilder.setPositiveButton(R.string.menu_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes hands off to GpsUtils.turnGPSOn; its status callback is empty, so nothing
                // here reacts to the result.
                new GpsUtils(MainActivity.this).turnGPSOn(new GpsUtils.onGpsListener() {
                    @Override
                    public void gpsStatus(boolean isGPSEnable) {

                    }
                });
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.menu_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setBaseBoolean("alertActivationGps", false);
                dialog.dismiss();
            }
        });
        // create an alert dialog
        try {
            alertDialogBuilder.show();
            alertDialogBuilder.create();
        } catch (Exception ex) {

        }
    }


    /**
     * The chosen unit goes to both the preference and the static type_mesure; dismissing without a
     * choice keeps the previous unit.
     */
    public void dialog_choi_mesure() {
        AlertDialog.Builder alertDialogBuilder;

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.choi_compteur);
        alertDialogBuilder.setIcon(R.drawable.compt);
        alertDialogBuilder.setPositiveButton(R.string.km_h, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                setBaseString("type_mesure", "km/h");
                type_mesure = "km/h";
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setNeutralButton(R.string.mph, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setBaseString("type_mesure", "mph");
                type_mesure = "mph";
                dialog.dismiss();
            }
        });
        // create an alert dialog
        try {
            alertDialogBuilder.show();
        } catch (Exception ex) {

        }
    }


    public void showAlertDialog_deconection(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.message_deconection);
        alertDialogBuilder.setPositiveButton(R.string.deconnecter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                // Sign-out persists -1, so the next launch also starts signed out; the menu is
                // rebuilt before the authentication fragment opens.
                id_user_principal = -1;
                setBaseInt("id_user", id_user_principal);
                invalidateOptionsMenu();
                MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                passer_a_iscription();


            }
        });
        alertDialogBuilder.setNegativeButton(R.string.menu_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // create an alert dialog
        try {
            alertDialogBuilder.show();
        } catch (Exception ex) {

        }
    }


    /**
     * Replaces without addToBackStack, so Back does not return to the screen it covered.
     */
    void passer_a_iscription() {
        AuthentificationFragment inscription_de_profil = new AuthentificationFragment();
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content_main, inscription_de_profil, inscription_de_profil.getTag()
        ).commit();
    }

    /**
     * Requests only when the system reports that no rationale is needed; when one should be shown,
     * nothing is requested and no rationale is displayed here.
     */
    public static void requestPermission(String permissionName, int permissionRequestCode, Context context,
                                         Activity activity) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, permissionRequestCode);
        }
    }

    public static boolean checkPermission(String permissionName, Context context, Activity activity) {
        // True only when the given context already holds the permission.
        int permissionCheck = ContextCompat.checkSelfPermission(context, permissionName);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // User has allowed the permission and we need to call the method for logic action.
                    fetchLocationData();
                }
                break;
        }
    }

    private void fetchLocationData() {

        // Continues when either fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // GPS provider with a minimum of 500 ms and 1 m between updates, delivered to
        // onLocationChanged on the registering thread's looper; onDestroy removes them.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, this);

    }

    /**
     * Blocking GET, so it must run off the main thread, as MyTask_info_vitesse does; lines are
     * joined with no separator, and a non-200 status or an exception returns an empty buffer. The
     * client is shut down in finally either way.
     */
    public StringBuffer getHttpRsponse(String url) {
        StringBuffer responseStr = new StringBuffer();

        // create a org.apache.http.client.HttpClient instance
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // create a org.apache.http.client.methods.HttpGet instance
            // with our url
            HttpGet get = new HttpGet(url);

            // execute reqest and get the response
            HttpResponse response = httpClient.execute(get);

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {

                // take out the response content from entity object
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // Read response until the end
                while ((line = in.readLine()) != null) {
                    responseStr.append(line);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return responseStr;

    }


    /**
     * True when any network of type WIFI or MOBILE reports connected; other network types do not
     * count.
     */
    public boolean internetConnection() {
        //Check if connected to internet, output accordingly
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifi_etat = false, mobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi_etat = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        if (wifi_etat == true || mobile == true) {
            return true;
        } else
            return false;

    }


    /**
     * Each call issues a new load request and shows the interstitial only when it already reports
     * loaded; otherwise nothing appears on that call.
     */
    public void acitivation_pub() {
        AdRequest adRequest = new AdRequest.Builder().build();
        pub_Interstitiel_pl_ecrant_1.loadAd(adRequest);
        if (pub_Interstitiel_pl_ecrant_1.isLoaded()) {
            pub_Interstitiel_pl_ecrant_1.show();
        }

    }

    private void listSensor() {
        // Every sensor is printed to standard output by its type name, and the three static
        // presence flags are set by matching those names.
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuffer strBuff = new StringBuffer();
        for (Sensor sensor : sensorList) {
            System.out.println("***************** sensorDesc " + getType(sensor.getType()));
            if ("TYPE_GRAVITY".equals(getType(sensor.getType())))
                presence_capteur_gravite = true;
            if ("TYPE_ORIENTATION".equals(getType(sensor.getType())))
                presence_capteur_orientation = true;
            if ("TYPE_ACCELEROMETER".equals(getType(sensor.getType())))
                presence_capteur_accelerometre = true;

            strBuff.append("New sensor detected : \r\n");
            strBuff.append("\tName: " + sensor.getName() + "\r\n");
            strBuff.append("\tType: " + getType(sensor.getType()) + "\r\n");
            strBuff.append("Version: " + sensor.getVersion() + "\r\n");
            strBuff.append("Resolution (in the sensor unit): " + sensor.getResolution() + "\r\n");
            strBuff.append("Power in mA used by this sensor while in use" + sensor.getPower() + "\r\n");
            strBuff.append("Vendor: " + sensor.getVendor() + "\r\n");
            strBuff.append("Maximum range of the sensor in the sensor's unit." + sensor.getMaximumRange() + "\r\n");
            strBuff.append("Minimum delay allowed between two events in microsecond "
                    + "or zero if this sensor only returns a value when the data it's measuring "
                    + "changes" + sensor.getMinDelay() + "\r\n");
        }

        List<Sensor> capteurs_gyroscope = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);

        Sensor mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /**
     * Maps known sensor constants to names; any other type yields "TYPE_UNKNOW", which matches
     * none of the checks in listSensor.
     */
    private String getType(int sensorType) {
        String type = "TYPE_UNKNOW";
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                type = "TYPE_ACCELEROMETER";
                break;

            case Sensor.TYPE_ORIENTATION:
                type = "TYPE_ORIENTATION";
                break;

            case Sensor.TYPE_LIGHT:
                type = "TYPE_LIGHT";
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                type = "TYPE_MAGNETIC_FIELD";
                break;

            case Sensor.TYPE_PRESSURE:
                type = "TYPE_PRESSURE";
                break;

            case Sensor.TYPE_PROXIMITY:
                type = "TYPE_PROXIMITY";
                break;

            case Sensor.TYPE_TEMPERATURE:
                type = "TYPE_TEMPERATURE";
                break;
            case Sensor.TYPE_GRAVITY:
                type = "TYPE_GRAVITY";
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                type = "TYPE_ROTATION_VECTOR";
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                type = "TYPE_LINEAR_ACCELERATION";
                break;
            case Sensor.TYPE_GYROSCOPE:
                type = "TYPE_GYROSCOPE";
                break;
        }
        return type;
    }


    /**
     * Loads url followed by url_image in the background and puts the result into the given view.
     */
    void afficher_image(String url_image, ImageView imageView_par) {
        DownloadImageTask downloadImageTask = new DownloadImageTask(imageView_par);
        downloadImageTask.execute(url_image);
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected void onPreExecute() {

        }

        /**
         * Runs on a worker thread; the address is the server base url with txt[0] appended, and
         * any failure is logged and returns null.
         */
        protected Bitmap doInBackground(String... txt) {

            Bitmap mIcon = null;

            try {
                String serverUrlImage = url;
                String image_name = txt[0];

                InputStream in = new URL(serverUrlImage + image_name).openStream();
                mIcon = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


            return mIcon;

        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the view's image.
            bmImage.setImageBitmap(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pushes the current maximum whenever the screen stops, subject to the usual guards.
        mise_ajour_vitesse_max();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates registered by this instance.
        locationManager.removeUpdates(this);
        // Statics are cleared only if they still reference this instance's drawer, so a newer
        // instance that already reassigned them keeps its references.
        if (drawer == findViewById(R.id.drawer_layout)) {
            toolbar = null;
            drawer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Fetches the user's record and stores the speed it holds in vitesse_max_ancien.
     */
    class MyTask_info_vitesse extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {
            String urli = params[0];

            // connect to the server and get the information you want
            // return the information

            StringBuffer information;
            // getHttpRsponse blocks, which is why it runs here in doInBackground.
            information = MainActivity.this.getHttpRsponse(urli);
            return information;
        }

        @Override
        protected void onPostExecute(StringBuffer information) {

            Gson gson = new Gson();
            Class_user[] class_users = null;
            try {
                // Expects a JSON array of Class_user; a parse error or an empty response leaves
                // class_users null and vitesse_max_ancien unchanged.
                class_users = gson.fromJson(information.toString(), Class_user[].class);
            } catch (Exception ex) {
            }
            if (class_users != null) {

                // With several entries the last one wins; an empty array leaves the value at -1.
                for (Class_user users_object : class_users) {
                    vitesse_max_ancien = users_object.getVitesse();
                }

            }

            super.onPostExecute(information);
        }
    }

    /**
     * Same check as internetConnection; mise_ajour_vitesse_max uses this one.
     */
    public boolean internetConnectionS() {
        //Check if connected to internet, output accordingly
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifi_etat = false, mobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi_etat = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        if (wifi_etat == true || mobile == true) {
            return true;
        } else
            return false;

    }
    public void mise_ajour_vitesse_max() {
        // Posts only when signed in, longitude and altitude are non-zero, a network is connected
        // and the server's figure is not higher. With vitesse_enregistrer at 80, a maximum of 75
        // is skipped, while 80 is posted again.
        if (id_user_principal > 0 && longitude != 0 && altitude != 0 && internetConnectionS() == true && vitesse_enregistrer <= vitesse_max) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // Sent as form fields, each value turned into a string by concatenation.
            parameters.add(new BasicNameValuePair("vitesse", "" + vitesse_max));
            parameters.add(new BasicNameValuePair("id_user", "" + id_user_principal));
            parameters.add(new BasicNameValuePair("altitude", "" + altitude));
            parameters.add(new BasicNameValuePair("longitude", "" + longitude));
            parameters.add(new BasicNameValuePair("latitude", "" + latitude));
            parameters.add(new BasicNameValuePair("rayon", "" + rayon_max_speed));
            MyTask_mise_a_jour_vitesse_max myTask_mise_a_jour_vitesse_max = new MyTask_mise_a_jour_vitesse_max(url_mise_a_jour_vitesse_max_post, parameters);
            myTask_mise_a_jour_vitesse_max.execute();
        }

    }

    /**
     * Write permission is requested before read, each only when missing, so both prompts can
     * appear in turn.
     */
    public static void permissionStocage(Activity my_activity) {

        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, my_activity, my_activity)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE,
                    my_activity, my_activity);
        }

        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, my_activity, my_activity)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE,
                    my_activity, my_activity);

        }
    }

    /**
     * The POST address and form fields are fixed at construction, so execute is called with no
     * parameters.
     */
    class MyTask_mise_a_jour_vitesse_max extends AsyncTask<String, Integer, String> {
        List<NameValuePair> parameters_post;
        String URL;

        public MyTask_mise_a_jour_vitesse_max(String url, List<NameValuePair> parameters) {
            this.URL = url;
            this.parameters_post = parameters;

        }

        @Override
        protected String doInBackground(String... params) {
            String resultat = "";


            try {
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                HttpPost requete_post = new HttpPost(URL);
                // With null parameters the POST goes out without a body.
                if (parameters_post != null) {
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters_post);
                    requete_post.setEntity(formEntity);

                }

                // The body is read whatever the status code; any exception returns "", which makes
                // onPostExecute skip parsing.
                HttpResponse httpResponse = defaultHttpClient.execute(requete_post);
                HttpEntity httpEntity = httpResponse.getEntity();
                resultat = EntityUtils.toString(httpEntity);


            } catch (Exception e) {
                return "";
            }

            return resultat;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(String resultat) {
            // Expects a JSON array of Mise_a_jour_vitesse_max_model; the last element's value
            // becomes vitesse_enregistrer and gates the next post.
            if (resultat.length() > 0) {
                Gson gson = new Gson();
                Mise_a_jour_vitesse_max_model[] mise_a_jour_vitesse_max_objets = null;
                try {
                    mise_a_jour_vitesse_max_objets = gson.fromJson(resultat.toString(), Mise_a_jour_vitesse_max_model[].class);
                } catch (Exception ex) {
                }
                if (mise_a_jour_vitesse_max_objets != null) {
                    for (Mise_a_jour_vitesse_max_model mise_a_jour_vitesse_max_objet : mise_a_jour_vitesse_max_objets) {
                        vitesse_enregistrer = mise_a_jour_vitesse_max_objet.getVitesse_enregistrer();

                    }
                }
            }

            super.onPostExecute(resultat);

        }

    }
}
