/*
 * Shows a speed dial whose needle, digital readout, MAX label and distance follow GPS fixes,
 * beside a live line chart of recorded speeds and a map panel that tracks the position. Each GPS
 * fix reaches onLocationChanged, which moves the map marker and accuracy circle and converts the
 * speed to km/h or mph. It then turns that speed into a needle angle through a piecewise table,
 * animates the needle from its last angle, and adds a chart point while
 * MainActivity.button_start_etat is set. The orientation sensor drives the map camera bearing
 * through onSensorChanged, shifted by a stored offset that a calibration toggle lets the user set
 * by rotating, tilting and zooming the map by hand. Recorded samples, counters and the unit are
 * shared static fields of MainActivity, and on stop they can be posted as JSON to a server or
 * discarded. The calibration offset, tilt, zoom and map type persist in one SharedPreferences file
 * through the get/set helpers at the end.
 */
package med.amine.nefzi.gpstopspeed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the map, location and sensor callbacks itself, so registering this fragment with the
 * map, LocationManager and SensorManager routes all three kinds of events into the methods below.
 */
public class Compteur_audi_map_Fragment extends Fragment implements OnMapReadyCallback,  LocationListener,SensorEventListener {


    /**
     * Needle image. It is never rotated as a view, only through RotateAnimation with fill-after,
     * so its drawn angle is tracked in degree_ansiene rather than in the view's rotation property.
     */
    ImageView imageEguille;
    ImageView imageView_compteur;
    LineChart chart ;               // le graphe
    /**
     * Sample count taken by the upload thread as its loop bound; zeroed after a successful upload
     * or when the user deletes the graph.
     */
    int indice_tab_vitesse_var ;
    Sensor accelerometre; SensorManager sensorManager;  Sensor gravite;
    Sensor orientation;


    ProgressDialog progress;
    TextView editeTextMaxSpeed;
    TextView editeTextVitesse;
    Button button_start;
    Button button_stop ;

    LocationManager locationManager;
    /**
     * Display width and height in pixels, read once in onCreateView and reused for every position,
     * every size and the needle pivot; they are not refreshed later.
     */
    float width ;
    float height ;
    LinearLayout linearLayout_option_audi_map;
    LinearLayout chartContainer;

    private GoogleMap mMap;
    Circle circle;

    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    /**
     * Entries backing the chart. setData appends to this list and rebuilds the chart from all of
     * it, so clearing it on a unit change, a delete or an upload is what empties the curve.
     */
    ArrayList<Entry> values = new ArrayList<>();

    /**
     * Needle angle pair: each rotate call animates from degree_ansiene to degree_nouveau, then
     * degree_ansiene takes the new angle so the next animation starts where the last one stopped.
     */
    float degree_ansiene = 0;
    float degree_nouveau = 0;
    /**
     * Unit the dial and chart are currently drawn in. Every fix compares it with
     * MainActivity.type_mesure and redraws everything when the two differ.
     */
    String etat_actuel_compteur ="km/h";
    String unite_distance ="km";

    Marker marker;

    TextView edit_distance;

    GifImageView btn_etalonage;

    /**
     * Becomes true once the marker and accuracy circle exist; after that, fixes only move them
     * instead of adding new ones.
     */
    boolean pressence_marker=false;
    /**
     * Map type loaded from preferences in onCreateView and applied in onMapReady, hybrid by
     * default.
     */
    int map_type_int=GoogleMap.MAP_TYPE_HYBRID;
    /**
     * Calibration flag toggled by the gif button. While true, the map accepts gestures, fixes
     * recentre without forcing the zoom, and the sensor neither moves the camera bearing nor
     * updates rotation_initial.
     */
    boolean etalonage = false;
    /**
     * Camera zoom used when recentring outside calibration; restored from and saved to
     * preferences, 19 when nothing is stored.
     */
    float zoom =19;

   /**
    * Offset in degrees that is added to or subtracted from the sensor azimuth to get the camera
    * bearing. It is saved when calibration ends, as the map bearing minus rotation_initial.
    */
   float rotation=0;
    /**
     * Last azimuth seen before calibration started, because onSensorChanged stops refreshing it
     * while etalonage is true.
     */
    float rotation_initial=0;
    float rotation_final=0;

    /**
     * X index for the next live chart point. It starts after the samples already counted in
     * MainActivity when this instance is created, so live points follow the replayed ones.
     */
    int nomb = MainActivity.nb_indice_tab_vitesse;

    /**
     * Camera tilt applied with every bearing change; restored from preferences with 60 as default,
     * and replaced by the map's tilt when calibration ends.
     */
    float ongle_vu =60;




    /**
     * Builds the whole screen: inflates the layout, fixes landscape and full screen, starts the
     * orientation sensor and lays out each view from the display size. It also starts GPS if
     * permission is already held, replays the stored samples in the current unit and wires the
     * buttons. Button listeners read other fields only at click time, so button_stop can be
     * assigned after the start listener is built.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.compteur_audi_map_fragment, container, false);


        // Requests landscape that follows the device sensor, and keeps the screen on while this
        // screen is shown.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers this fragment for orientation events; onDestroyView unregisters it, so the
        // registration ends with the view.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, orientation,

                SensorManager.SENSOR_DELAY_NORMAL);


        // Warns only when MainActivity reports no orientation sensor; any exception from the check
        // is swallowed and the screen carries on without the warning.
        try {
            if(!MainActivity.presence_capteur_orientation){

                Toast.makeText(view.getContext(),getText(R.string.pas_orientation),Toast.LENGTH_LONG).show();

            }
        }catch (Exception e){


        }


        btn_etalonage =view.findViewById(R.id.id_btn_etalonage_gif);



        // Restores the calibration results. With nothing stored, the defaults keep rotation 0,
        // zoom 19 and tilt 60; an exception leaves the field initializers in place.
        try {
            this.rotation=getBaseFloat("rotation",0);
            this.zoom=getBaseFloat("zoom",19);
            this.ongle_vu=getBaseFloat("ongle_vu",60);
        }catch (Exception e){



        }






        // Toggles calibration only once onMapReady has set mMap; taps before that change nothing.
        btn_etalonage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                            try
                            {
                               if(mMap !=null)
                               {
                                   etalonage=!etalonage;

                                   // Entering calibration hands the map to the user's fingers.
                                   // From now on rotation_initial stays at the azimuth of the last
                                   // sensor event, which is the reference for the offset computed
                                   // on exit.
                                   if(etalonage)
                                   {
                                        UiSettings uiSettings = mMap.getUiSettings();
                                        uiSettings.setZoomControlsEnabled(true);
                                        uiSettings.setScrollGesturesEnabled(true);
                                        uiSettings.setAllGesturesEnabled(true);

                                       btn_etalonage.setImageResource(R.drawable.calibration_mode_vert);

                                   }else
                                   {


                                       // Leaving calibration locks the map again, much as
                                       // onMapReady does, and turns what the user set by hand into
                                       // stored settings.
                                       UiSettings uiSettings = mMap.getUiSettings();
                                       uiSettings.setZoomControlsEnabled(false);
                                       uiSettings.setCompassEnabled(false);
                                       uiSettings.setScrollGesturesEnabled(false);
                                       uiSettings.setZoomControlsEnabled(false);
                                       uiSettings.setAllGesturesEnabled(false);

                                       btn_etalonage.setImageResource(R.drawable.calibration_mode_rouge);


                                       // The offset is the bearing the user rotated the map to,
                                       // minus the azimuth frozen at entry. For example, bearing
                                       // 90 and azimuth 30 give rotation 60, which onSensorChanged
                                       // then adds to or subtracts from each azimuth.
                                       rotation_final =mMap.getCameraPosition().bearing;
                                       rotation= (rotation_final-rotation_initial);
                                       ongle_vu =mMap.getCameraPosition().tilt;
                                       zoom =mMap.getCameraPosition().zoom;
                                       // Each value is written with commit, so it is stored before
                                       // the click handler returns and survives the next launch.
                                       setBaseFloat("rotation",rotation);

                                       setBaseFloat("ongle_vu",ongle_vu);

                                       setBaseFloat("zoom",zoom);

                                   }



                               }

                            }catch (Exception e)
                            {

                            }

            }
        });




        chart= (LineChart)view.findViewById(R.id.chart_affiche_courbe_frag_compteur_audi_map);

        // Closes the navigation drawer and records this screen as the selected item in
        // MainActivity.
        MainActivity.drawer.closeDrawer(Gravity.START);
        MainActivity.itemSelected = "compteur_audi_map";

        // Switches the window to full screen after removing the flag that would force it out of
        // full screen.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        imageEguille =(ImageView)view.findViewById(R.id.id_eguille_audi_map);

        // Digital-style font from the app assets, shared by the speed, MAX and distance texts.
        Typeface myTypeface =Typeface.createFromAsset(getActivity().getAssets(), "digital.TTF");

        view.getMeasuredHeight();
        // Width and height in pixels of the default display; every view placed below scales from
        // these two numbers.
        Display display = getActivity().getWindowManager(). getDefaultDisplay();
         width = display.getWidth();
         height = display.getHeight();


        // Positions are fractions of the display size. For example, on a 2000 by 1000 pixel
        // display the needle lands at x about 1274 and y about 438.
        imageEguille.setY((float)(height/2.282));
        imageEguille.setX((float)(width/1.57));


        // The map panel is sized and placed as fractions of the display, then getMapAsync delivers
        // the map to onMapReady. Until then mMap is null, and the location and sensor callbacks
        // leave the map alone.
        SupportMapFragment mapFragment =
                (SupportMapFragment)getChildFragmentManager().findFragmentById (R.id.map_audi);

        ViewGroup.LayoutParams params_map = mapFragment.getView().getLayoutParams();

        params_map.height =(int)(height/1.85);
        params_map.width = (int)(width/2.05);
        mapFragment.getView().setY((float)(height/5.47));
        mapFragment.getView().setX((float)(width/3.95));

        mapFragment.getMapAsync(this);

        MapsInitializer.initialize(this.getContext());


        // One density-independent pixel in pixels, e.g. 3.0 on a density-3 screen; the dial image
        // is made that much narrower than the display.
        float px =(float)1.0 ;

        Resources r = this.getContext().getResources();
        float px_1 = px * r.getDisplayMetrics().density ;



        imageView_compteur =(ImageView)view.findViewById(R.id.id_image_view_compteur_audi_map);
        ViewGroup.LayoutParams params = imageView_compteur.getLayoutParams();
        params.width=(int)(width-px_1);
        // Moves a view one display width to the right, after 320 ms and with zero duration, and
        // keeps it there; roujou3 below moves it back from that offset to its place. Together they
        // swap which of start and stop is visible.
        TranslateAnimation houroub = new TranslateAnimation(
                0.0f, width,
                0.0f , 0.0f
        );
        houroub.setStartOffset(320);
        houroub.setFillAfter(true);
        houroub.setDuration(0);

        final TranslateAnimation roujou3 = new TranslateAnimation(
                width, 0.0f,
                0.0f , 0.0f
        );
        roujou3.setStartOffset(320);
        roujou3.setFillAfter(true);
        roujou3.setDuration(0);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float densityDpi = metrics.density ;


        // Needle size as fractions of the display size.
        ViewGroup.LayoutParams params_guil = imageEguille.getLayoutParams();
        params_guil.height = (int)(height/3.55);
        params_guil.width = (int)(width/2.550);



        double x = Math.pow(widthPixels / displayMetrics.xdpi,2);

        editeTextVitesse =(TextView)view.findViewById(R.id.id_textviex_vitesse_audi_map);

        editeTextVitesse.setTypeface(myTypeface);
        // Shows loading until the first fix accurate enough to set a speed.
        editeTextVitesse.setText("loading");
        editeTextVitesse.setTextColor(Color.WHITE);

        editeTextVitesse.setY((float)(height/1.8));
        editeTextVitesse.setX((float)(width/1.2));

        editeTextMaxSpeed =(TextView)view.findViewById(R.id.id_editTextMaxSpeed_audi_map);
        editeTextMaxSpeed.setTypeface(myTypeface);
        editeTextMaxSpeed.setTextColor(Color.WHITE);


        editeTextMaxSpeed.setY(height/(float)13);
        editeTextMaxSpeed.setX((float)(width/2.45));

        // Chart container on the left, about a third of the width and just over half the height.
        chartContainer =(LinearLayout)view.findViewById(R.id.chart_container_audi_map);
        chartContainer.setY((float)(height/5.2));
        chartContainer.setX(width/(float)50);

        ViewGroup.LayoutParams params_Graphe = chartContainer.getLayoutParams();
        params_Graphe.height = (int)(height/1.8);
        params_Graphe.width =(int)(width/3.2);

        locationManager =  (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);





        edit_distance=(TextView)view.findViewById(R.id.id_editText_distence_audi_map);
        edit_distance.setTextColor(Color.WHITE);
        edit_distance.setTypeface(myTypeface);



        // Distance in kilometres truncated to two decimals. For example, 12345 m gives 12.345;
        // times 100 that is 1234.5, cast to 1234, then divided by 100 gives 12.34.
        float dists = (int)(((MainActivity.distance_parcourue/(float)1000)*100))/(float)100;


        // Distance text sits at the top-left corner.
        edit_distance.setY(0);
        edit_distance.setX(0);

        // GPS updates start here only when fine location is already granted. Otherwise they start
        // from onRequestPermissionsResult when a grant arrives with request code 1.
        if(checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity(), getActivity())) {

            fetchLocationData();

        }




        // Chart styling must be in place before the setData calls further down fill the chart.
        configuration_tracage_courbe();

        button_start=(Button)view.findViewById(R.id.id_bouton_start_audi_map);
        button_start.setY((float)(height/1.6));
        button_start.setX((float)(width/3.59));



        button_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start marks recording in MainActivity.button_start_etat, which onLocationChanged
                // checks before adding points, and stamps the start time in
                // MainActivity.date_start_graphe.
                MainActivity.button_start_etat=true;
                button_stop.startAnimation(roujou3);
                button_start.startAnimation(houroub);
                // View animations move only the drawing, not the touch area, so clickability is
                // switched too; otherwise the button slid off screen would still take taps at its
                // original place.
                button_start.setClickable(false);
                button_stop.setClickable(true);

                Date date = new Date();

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");

                MainActivity.date_start_graphe=formatter.format(date);
                // A negative user id brings up the sign-in prompt; recording is already on
                // whatever the answer.
                if( MainActivity.id_user_principal <0)
                    showAlertDialog_inscription(view);


            }
        });
        // The stop button is looked up after the start listener is built; that listener reads
        // button_stop only when clicked, by which time the field is set.
        button_stop =(Button)view.findViewById(R.id.id_bouton_stop_audi_map);

        button_stop.setY((float)(height/1.6));
        button_stop.setX((float)(width-(width/2.42)));

        // Restores which button shows from the shared flag, so coming back to this screen while
        // recording shows stop.
        if(MainActivity.button_start_etat)
        {
            button_stop.startAnimation(roujou3);
            button_start.startAnimation(houroub);
        }else
        {
            button_stop.startAnimation(houroub);
            button_start.startAnimation(roujou3);
        }

        button_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop ends recording. It offers share, save or delete only when more than one
                // sample is counted and the user id is positive; an id of 0 gets neither the
                // sign-in prompt on start nor this dialog.
                MainActivity.button_start_etat=false;
                button_start.startAnimation(roujou3);
                button_stop.startAnimation(houroub);
                button_stop.setClickable(false);
                button_start.setClickable(true);

                if(MainActivity.nb_indice_tab_vitesse>1 &&  MainActivity.id_user_principal>0 )
                {
                    showAlertDialog_graphe(view);
                }


            }
        });


        // Start-up needle sweep. The first rotate has zero duration and the second, started right
        // after, replaces it on the same view, so the needle is seen going from 283 degrees back
        // to 0 over 3.5 seconds.
        degree_nouveau =(float)283;

        rotate(
                imageEguille
                ,degree_ansiene
                ,degree_nouveau
                ,0
                ,(int)width
                ,(int)height);

        degree_ansiene=degree_nouveau;

         degree_nouveau =(float)0;

        rotate(
                imageEguille
                ,degree_ansiene
                ,degree_nouveau
                ,(3500)
                ,(int)width
                ,(int)height);

        degree_ansiene=degree_nouveau;


        // Dial image, labels and chart are drawn in the stored unit. In mph each value is
        // multiplied by 0.621371: a maximum of 100 shows MAX 62, and 12.34 km becomes 766
        // hundredths, so 7.66 miles. Any exception, such as a null unit, is swallowed and leaves
        // the km/h defaults.
        try {
            if(!MainActivity.type_mesure.equals("mph"))
        {
            imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_audi2_map2));
            etat_actuel_compteur="km/h";
            unite_distance="km";

            editeTextMaxSpeed.setText("MAX "+ MainActivity.vitesse_max +" " + MainActivity.type_mesure);
            edit_distance.setText(dists + " Km ");

            // Replays the shared samples tab_vitesse[0] to tab_vitesse[nb_indice_tab_vitesse-1] as
            // chart points, with x equal to their index.
            for(int i =0;i<MainActivity.nb_indice_tab_vitesse;i++)
            {
                setData(i, MainActivity.tab_vitesse[i]);
            }




        }else {



            imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_audi2_mph_map2));
            etat_actuel_compteur="mph";
            unite_distance="miles";
            editeTextMaxSpeed.setText("MAX "+ (int)(MainActivity.vitesse_max*0.621371) +" " + MainActivity.type_mesure);
            edit_distance.setText((((int)((dists*0.621371)*100))/(double)100)+" "+unite_distance);
            edit_distance.invalidate();


            for(int i =0;i<MainActivity.nb_indice_tab_vitesse;i++)
            {
                setData(i,(int) (MainActivity.tab_vitesse[i]*0.621371));
            }




        }
        }catch (Exception e){

        }


        final Button btn_choi_type_map =(Button)view.findViewById(R.id.id_btn_choi_type_map) ;

        // The button shows the type a tap would switch to: terrain while hybrid is stored, hybrid
        // otherwise.
        try {
            this.map_type_int=getBaseInt("map_type_int",GoogleMap.MAP_TYPE_HYBRID);

            if(GoogleMap.MAP_TYPE_HYBRID ==map_type_int) {
                btn_choi_type_map.setBackground(getResources().getDrawable(R.drawable.map_type_terrain));

            }else
            {
                btn_choi_type_map.setBackground(getResources().getDrawable(R.drawable.map_type_hybrid));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }





        btn_choi_type_map.setY(height/(float)13);
        btn_choi_type_map.setX((float)(width/3.15));

        btn_choi_type_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the map is ready the tap does nothing. The toggle reads the live map
                // type, so any type other than hybrid switches to hybrid, and the choice is saved
                // before it is applied.
                if(mMap!=null)
                {


                    if(GoogleMap.MAP_TYPE_HYBRID==mMap.getMapType())
                    {
                        btn_choi_type_map.setBackground(getResources().getDrawable(R.drawable.map_type_terrain));

                        setBaseInt("map_type_int",GoogleMap.MAP_TYPE_TERRAIN);

                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                    }else
                    {
                        btn_choi_type_map.setBackground(getResources().getDrawable(R.drawable.map_type_hybrid));
                        setBaseInt("map_type_int",GoogleMap.MAP_TYPE_HYBRID);

                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }



                }

            }
        });


        // Start and stop texts are transparent and the map type button is hidden while the info
        // frame is up; a tap anywhere on the root view hides the frame and reveals them.
        button_start.setTextColor(Color.argb(0,0,0,0));
        button_stop.setTextColor(Color.argb(0,0,0,0));
        btn_choi_type_map.setVisibility(View.INVISIBLE);

        final FrameLayout frame_info_manuel_map = (FrameLayout)view.findViewById(R.id.id_frame_info_manuel_map);


        // An empty click listener makes the info frame clickable, so taps inside it are consumed
        // there and never reach the root view's listener that would close it.
        frame_info_manuel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_info_manuel_map.setVisibility(View.INVISIBLE);
                button_start.setTextColor(Color.argb(255,255,0,0));
                button_stop.setTextColor(Color.argb(255,255,0,0));
                btn_choi_type_map.setVisibility(View.VISIBLE);

            }
        });




        return view;
    }

    /**
     * Handles each GPS fix in three steps. It follows the fix on the map and redraws everything if
     * the unit changed. Only for fixes accurate to under 25 m does it then update speed, needle,
     * MAX label, chart and distance.
     */
    @Override
    public void onLocationChanged(final Location location) {


        // Estimated accuracy radius in metres; used both as the circle radius and as the gate for
        // speed updates.
        final float acurency = location.getAccuracy();

            if (mMap != null) {


                 // Outside calibration the camera recentres with the stored zoom. During
                 // calibration only the target moves, so the zoom the user is setting by hand is
                 // kept.
                 if(!etalonage)      mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
                 else   mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));


                System.out.println("***** mMap!=null");

                System.out.println("******* mMap.getCameraPosition().tilt "+mMap.getCameraPosition().tilt);



                // The first fix after the map is ready creates the marker and circle. The marker
                // starts at MainActivity.latitude and longitude while the circle starts at this
                // fix; later fixes move both to the fix.
                if (pressence_marker==false) {


                    marker = mMap.addMarker(new MarkerOptions().position(
                            new LatLng(MainActivity.latitude, MainActivity.longitude)));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.flech_bleu_p));



                     circle = mMap.addCircle(new CircleOptions()
                            .center(new LatLng(location.getLatitude(), location.getLongitude()))
                            .radius(acurency)
                            .strokeColor(Color.argb(83, 58, 183, 255))
                            .fillColor(Color.argb(60, 58, 183, 255)));

                    pressence_marker=true;
                } else {


                    marker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));

                    circle.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
                    circle.setRadius(acurency);
                    circle.setStrokeColor(Color.argb(83, 58, 183, 255));
                    circle.setFillColor(Color.argb(60, 58, 183, 255));


                }



            } else {

                System.out.println("***** mMap==null");

            }


        // A change of MainActivity.type_mesure is caught here. The chart is restyled, emptied and
        // refilled from the shared samples converted to the new unit, and the dial and MAX label
        // switch with it.
        if(etat_actuel_compteur.equals(MainActivity.type_mesure)==false ) {

            configuration_tracage_courbe();
            values.clear();
             chart.clear();



            try {
                if(!MainActivity.type_mesure.equals("mph"))
                {

                    imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_audi2_map2));


                    etat_actuel_compteur = "km/h";
                    unite_distance = "km";
                   editeTextMaxSpeed.setText("MAX " + MainActivity.vitesse_max + " " + MainActivity.type_mesure);

                   editeTextMaxSpeed.invalidate();


                    for (int i = 0; i < MainActivity.nb_indice_tab_vitesse; i++) {
                        setData(i, MainActivity.tab_vitesse[i]);
                    }




                }else {


                    imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_audi2_mph_map2));

                    etat_actuel_compteur = "mph";
                    unite_distance = "miles";

                    editeTextMaxSpeed.setText("MAX " + (int) (MainActivity.vitesse_max*0.621371) + " " + MainActivity.type_mesure);

                    editeTextMaxSpeed.invalidate();


                    for (int i = 0; i < MainActivity.nb_indice_tab_vitesse; i++) {


                        setData(i, (int) (MainActivity.tab_vitesse[i]*0.621371));
                    }


                }

            }catch (Exception e){


            }




        }



        // Fixes with an accuracy of 25 m or more still move the map above but change no readout.
        if (acurency < (float)25.0) {

            // Speed from m/s to whole km/h, truncated: 15.5 m/s is 55.8, shown as 55. In mph it is
            // converted again and truncated, so 55 becomes 34.
            int speed = (int) (location.getSpeed()*3.6);


            try {
                if (MainActivity.type_mesure.equals("mph"))
                    speed = (int) (speed * 0.621371);

            }catch (Exception e){



            }


            // Speed maps to a needle angle through a piecewise table: speed times a base angle,
            // over a divisor, times a correction factor. The type_ecrant value tested here picks
            // one set of factors and any other value picks the second. For example, 20 gives
            // 20*61*1.17/40 = 35.685 degrees in both tables.
            if(MainActivity.type_ecrant.equals("note8")) {

                if (speed < 30) {

                    degree_nouveau = (float) ((speed * 61 * 1.17) / (float) 40);

                } else if (speed < 40) {

                    degree_nouveau = (float) ((speed * 61 * 1.1) / (float) 40);

                } else if (speed < 50) {

                    degree_nouveau = (float) ((speed * 61 * 1.05) / (float) 40);

                } else if (speed < 60) {


                    // Integer arithmetic here: 50*61/40 is 3050/40, truncated to 76 before being
                    // stored as a float.
                    degree_nouveau = speed * 61 * 1 / 40;
                } else if (speed < 70) {

                    degree_nouveau = (float) ((speed * 100 * 1.02) / (float) 70);


                } else if (speed < 80) {


                    degree_nouveau = (float) ((speed * 100 * 0.98) / (float) 70);

                } else if (speed < 90) {

                    degree_nouveau = (float) ((speed * 120 * 1.01) / (float) 90);


                } else if (speed < 100) {

                    // Also integer arithmetic: 95*127/100 = 12065/100, truncated to 120.
                    degree_nouveau = speed * 127 / 100;
                } else if (speed < 110) {


                    // A speed of 100 falls here: 100*145*1.01/120 gives about 122.0 degrees, while
                    // the other table gives about 124.5 for the same speed.
                    degree_nouveau = (float) ((speed * 145 * 1.01) / (float) 120);
                } else if (speed < 120) {


                    degree_nouveau = speed * 145 * 1 / 120;
                } else if (speed < 130) {


                    degree_nouveau = (float) ((speed * 145 * 0.94) / (float) 120);
                } else if (speed < 140) {


                    degree_nouveau = (float) ((speed * 145 * 0.93) / (float) 120);
                } else if (speed < 150) {


                    degree_nouveau = (float) ((speed * 145 * 0.92) / (float) 120);
                } else if (speed < 160) {

                    // Covers 150 to 159; the next branch spans 160 to 179 in one step.
                    degree_nouveau = (float) ((speed * 158 * 0.97) / (float) 140);
                } else if (speed < 180) {

                    degree_nouveau = (float) ((speed * 158 * 0.96) / (float) 140);

                } else if (speed < 190) {

                    degree_nouveau = (float) ((speed * 158 * 0.95) / (float) 140);
                } else {


                    if (speed < 200) {


                        degree_nouveau = (float) ((speed * 158 * 0.942) / (float) 140);

                    } else if (speed < 210) {


                        degree_nouveau = (float) ((speed * 158 * 0.93) / (float) 140);

                    } else if (speed < 220) {


                        degree_nouveau = (float) ((speed * 158 * 0.92) / (float) 140);
                    } else if (speed < 230) {


                        degree_nouveau = (float) ((speed * 158 * 0.91) / (float) 140);
                    } else if (speed < 240) {


                        degree_nouveau = (float) ((speed * 158 * 0.903) / (float) 140);
                    } else if (speed < 250) {


                        degree_nouveau = (float) ((speed * 158 * 0.89) / (float) 140);
                    } else if (speed < 260) {


                        // Speeds of 250 and above share the factor 0.88 in this table, so the
                        // angle keeps growing linearly beyond the last step.
                        degree_nouveau = (float) ((speed * 158 * 0.88) / (float) 140);
                    } else {

                        degree_nouveau = (float) ((speed * 158 * 0.88) / (float) 140);
                    }


                }


            }else {


                // Same breakpoints as the table above, with different factors for speeds of 80 and
                // above.
                if (speed < 30) {

                    degree_nouveau = (float) ((speed * 61 * 1.17) / (float) 40);

                } else if (speed < 40) {

                    degree_nouveau = (float) ((speed * 61 * 1.1) / (float) 40);

                } else if (speed < 50) {

                    degree_nouveau = (float) ((speed * 61 * 1.05) / (float) 40);

                } else if (speed < 60) {


                    degree_nouveau = speed * 61 * 1 / 40;
                } else if (speed < 70) {

                    degree_nouveau = (float) ((speed * 100 * 1.02) / (float) 70);


                } else if (speed < 80) {


                    degree_nouveau = (float) ((speed * 100 * 0.98) / (float) 70);

                } else if (speed < 90) {

                    degree_nouveau = (float) ((speed * 120 * 1.04) / (float) 90);


                } else if (speed < 100) {

                    degree_nouveau = (float) ((speed * 127 * 1.035) / (float) 100);
                } else if (speed < 110) {

                    degree_nouveau = (float) ((speed * 145 * 1.03) / (float) 120);
                } else if (speed < 120) {

                    // Integer arithmetic, like its twin above: 115*145/120 = 16675/120, truncated
                    // to 138.
                    degree_nouveau = speed * 145 * 1 / 120;

                } else if (speed < 130) {


                    degree_nouveau = (float) ((speed * 145 * 0.97) / (float) 120);
                } else if (speed < 140) {


                    degree_nouveau = (float) ((speed * 145 * 0.93) / (float) 120);
                } else if (speed < 150) {


                    degree_nouveau = (float) ((speed * 145 * 0.92) / (float) 120);
                } else if (speed < 160) {

                    degree_nouveau = (float) ((speed * 158 * 0.97) / (float) 140);
                } else if (speed < 180) {

                    degree_nouveau = (float) ((speed * 158 * 0.955) / (float) 140);

                } else if (speed < 190) {

                    degree_nouveau = (float) ((speed * 158 * 0.945) / (float) 140);
                } else {


                    if (speed < 200) {


                        degree_nouveau = (float) ((speed * 158 * 0.932) / (float) 140);

                    } else if (speed < 210) {


                        degree_nouveau = (float) ((speed * 158 * 0.922) / (float) 140);

                    } else if (speed < 220) {


                        degree_nouveau = (float) ((speed * 158 * 0.912) / (float) 140);
                } else if (speed < 230) {


                    degree_nouveau = (float) ((speed * 158 * 0.90) / (float) 140);
                } else if (speed < 240) {


                    degree_nouveau = (float) ((speed * 158 * 0.8833) / (float) 140);
                } else if (speed < 250) {


                    degree_nouveau = (float) ((speed * 158 * 0.875) / (float) 140);
                } else if (speed < 260) {
                    degree_nouveau = (float) ((speed * 158 * 0.87) / (float) 140);
                } else {

                    // From 260 upward the factor drops once more, to 0.858, and then stays fixed.
                    degree_nouveau = (float) ((speed * 158 * 0.858) / (float) 140);
                }
                }


            }

            // The needle moves from its last angle to the new one in 400 ms, and the new angle
            // becomes the starting point for the next fix.
            rotate(
                    imageEguille
                    ,degree_ansiene
                    ,degree_nouveau
                    ,(400)
                    ,(int)width
                    ,(int)height);

            degree_ansiene=degree_nouveau;

            editeTextVitesse.setText(speed + "");

            // Any speed at or above the stored maximum (in the chosen unit) rewrites the MAX label
            // with the current speed. MainActivity.vitesse_max itself is not changed here.
            int max_unite = MainActivity.vitesse_max;
            if (MainActivity.type_mesure.equals("mph")) max_unite = (int) (MainActivity.vitesse_max * 0.621371);
            if (speed > max_unite | speed == max_unite) {

                editeTextMaxSpeed.setText("MAX " +  speed + " " + MainActivity.type_mesure);
                editeTextMaxSpeed.invalidate();


            }

            // While recording, each accepted fix adds a chart point at nomb and advances it. Only
            // the chart list receives the value here; MainActivity.tab_vitesse is not written
            // anywhere in this class.
            if (MainActivity.button_start_etat) {


                    setData((nomb++), speed);




            }

            // Same two-decimal truncation of MainActivity.distance_parcourue as in onCreateView,
            // converted to miles for mph.
            float dists = (int)(((MainActivity.distance_parcourue/(float)1000)*100))/(float)100;


            try {
                if(!MainActivity.type_mesure.equals("mph"))
                edit_distance.setText(dists+" "+unite_distance);
                else edit_distance.setText((((int)((dists*0.621371)*100))/(double)100)+" "+unite_distance);
                edit_distance.invalidate();


            }catch (Exception e){



            }



        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * When the provider comes back, the readout returns to loading at its normal place until the
     * next accurate fix.
     */
    @Override
    public void onProviderEnabled(String s) {


        editeTextVitesse.setText("loading");
        editeTextVitesse.setY((float)(height/1.8));
        editeTextVitesse.setX((float)(width/1.2));


    }

    @Override
    public void onProviderDisabled(String s) {

        // When the provider is off, the prompt moves 85 px left and 10 px up from the readout's
        // place, and the needle drops to 0 over 2.5 seconds.
        editeTextVitesse.setText("Enable GPS");
        editeTextVitesse.setY((float)(height/1.8)-(float)10);
        editeTextVitesse.setX((float)(width/1.2)-(float)85);

        degree_nouveau =(float)0;

        rotate(
                imageEguille
                ,degree_ansiene
                ,degree_nouveau
                ,(2500)
                ,(int)width
                ,(int)height);

        degree_ansiene=degree_nouveau;


    }

    /**
     * Receives the map requested in onCreateView. The map starts with each listed control and
     * gesture off, a locked state like the one leaving calibration restores, and takes the stored
     * map type; an exception while setting the type leaves the map's own type.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        mMap = map;

        if (mMap != null) {

                UiSettings uiSettings = mMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
                uiSettings.setAllGesturesEnabled(false);

            try {
                mMap.setMapType(map_type_int);
            } catch (Exception e) {


            }

        }

    }

    /**
     * Asks for one permission only when the system says no rationale should be shown; when a
     * rationale is due it does nothing at all.
     */
    public static void requestPermission(String permissionName, int permissionRequestCode, Context context, Activity activity){
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permissionName)){
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permissionName}, permissionRequestCode);

        }

    }
    /**
     * Returns true only when the permission is already granted; it checks without asking the user.
     */
    public static boolean checkPermission(String permissionName, Context context, Activity activity) {

        int permissionStatus = ContextCompat.checkSelfPermission(context, permissionName);
        boolean permission_exist=false;
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {

            permission_exist=true;
        } else {
            permission_exist =false;

        }
        return(permission_exist);

    }

    /**
     * Starts GPS updates when request code 1 returns with its first permission granted; an empty
     * result, as from an interrupted request, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocationData();
                }
                break;
        }
    }
    /**
     * Subscribes this fragment to the GPS provider with MainActivity.frequence_dappel_gps as the
     * minimum time and 0 m as the minimum distance, so no fix is held back for distance. It
     * returns silently when neither fine nor coarse location is granted.
     */
    @SuppressWarnings("MissingPermission")
    private void fetchLocationData() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
       locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MainActivity.frequence_dappel_gps, 0, this);

    }

    /**
     * Animates a view from one angle to another and keeps the end angle through fill-after. The
     * pivot is in pixels from the view's own top-left corner, computed from the passed width and
     * height: 2000 by 1000 gives a pivot at 1666.7, 476.2. A new animation replaces the running
     * one and starts from degreeStart.
     */
    private void rotate(View vue
            ,float degreeStart
            ,float degreeEnd
            ,int time_rotation
            ,int width
            ,int height)
    {

        RotateAnimation r = new RotateAnimation(
                degreeStart // angle de depart
                ,degreeEnd // angle final
                ,(float)(width/1.2)
                ,(float)(height/2.1)
        );



        r.setDuration(time_rotation);
        r.setFillAfter(true);

        vue.startAnimation(r);



    }

    /**
     * Offered on stop. Share and save both upload and differ only in MainActivity.partage_graphe,
     * 1 or 0, sent as "p". Delete clears the shared count, the graph maximum and the chart
     * locally, with no network call. A failure to show the dialog is swallowed.
     */
    public void showAlertDialog_graphe(View view){

        AlertDialog.Builder builder =new AlertDialog.Builder(this.getActivity());

        builder.setTitle(R.string.option_graphe);

        builder.setMessage(R.string.message_option_graph);
        builder.setIcon(R.drawable.courbe);


        builder.setPositiveButton(R.string.partager, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                MainActivity.partage_graphe =1;
                apload_graphe();

            }
        });

        builder.setNegativeButton(R.string.sauvegarder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                MainActivity.partage_graphe =0;
                apload_graphe();


            }
        });

        builder.setNeutralButton(R.string.suprimer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.nb_indice_tab_vitesse =0;
                MainActivity.vitesse_max_graphe =0;
                indice_tab_vitesse_var=0;
                values.clear();
                chart.clear();
            }
        });

        try{
            builder.show();


        }catch (Exception e){



        }
    }

    /**
     * Uploads the recorded speeds as one JSON object whose "graphe" array has one entry per
     * sample. Only the first entry carries the user id, the graph maximum and the share flag "p".
     * The request runs on a new thread because OkHttp's execute() blocks; the chart, the list and
     * the dialog are touched on the UI thread.
     */
    public void apload_graphe (){

        // The progress dialog is shown before the worker starts, and every path of the worker
        // dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setTitle("Uploading");
        progress.setMessage("Please wait...");
        progress.show();
        // The activity is captured before the thread starts, so the callbacks posted later do not
        // call getActivity on a fragment that may have been detached.
        final Activity activite = getActivity();

        new Thread(new Runnable() {
            public void run() {


                JSONArray jsonArray  = new JSONArray();
                // Snapshots the sample count; the shared counter is zeroed only once the server has
                // the samples. With no samples the array is empty and is still posted.
                indice_tab_vitesse_var =MainActivity.nb_indice_tab_vitesse;

                for(int i=0;i < indice_tab_vitesse_var;i++)
                {
                    // A JSONException from put is printed, and the entry is still added with
                    // whatever fields were set.
                    JSONObject jsonObject = new JSONObject();

                    try {
                        if(i==0) {
                            jsonObject.put("id_u",  MainActivity.id_user_principal);
                            jsonObject.put("v",  MainActivity.tab_vitesse[i]);
                            jsonObject.put("v_max",  MainActivity.vitesse_max_graphe);

                            jsonObject.put("x",i);
                            jsonObject.put("p",MainActivity.partage_graphe);
                        }else {
                            jsonObject.put("v",  MainActivity.tab_vitesse[i]);
                            jsonObject.put("x",i);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(jsonObject);


                }

                // For example, two samples give
                // {"graphe":[{"id_u":..,"v":..,"v_max":..,"x":0,"p":..},{"v":..,"x":1}]}.
                JSONObject json_graphe = new JSONObject();

                try {
                    json_graphe.put("graphe",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                OkHttpClient client = new OkHttpClient();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");


                RequestBody body = RequestBody.create(JSON, json_graphe.toString());

                // The endpoint is MainActivity.url plus a fixed script name.
                String url_new = MainActivity.url + "ajouter_url_et_graphe_bd_serveur.php?";

                Request request = new Request.Builder()
                        .url(url_new)
                        .post(body)
                        .build();

                // Try-with-resources closes the response. A non-success status becomes an
                // IOException, so it takes the same path as a network failure: the dialog is
                // dismissed, a no-connection toast appears, and the samples stay for another try.
                try (Response response = client.newCall(request).execute()) {

                    if(!response.isSuccessful()){
                        throw new IOException("Error : " +response);
                    }else
                    {

                                // Only after the server has accepted the data are the shared count
                                // and graph maximum reset; on any failure they are left as they
                                // were.
                                MainActivity.nb_indice_tab_vitesse=0;
                                MainActivity.vitesse_max_graphe=0;
                            MainActivity.nb_indice_tab_vitesse =0;
                            indice_tab_vitesse_var=0;
                            activite.runOnUiThread(new Runnable() {
                                public void run() {
                            values.clear();
                            chart.clear();

                                progress.dismiss();
                                }
                            });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    activite.runOnUiThread(new Runnable() {
                        public void run() {
                            progress.dismiss();
                            Toast.makeText(activite, R.string.pas_cx, Toast.LENGTH_LONG).show();
                        }
                    });
                }


            }
        }).start();




    }

    /**
     * Sign in replaces the main content with the authentication fragment and puts the transaction
     * on the back stack, so back returns here; skip just closes the dialog.
     */
    public void showAlertDialog_inscription(View view){

        AlertDialog.Builder builder =new AlertDialog.Builder(this.getActivity());

        builder.setMessage(R.string.message_alert_inscription);
        builder.setPositiveButton(R.string.action_sign_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



                Fragment authentification_fragment  = new AuthentificationFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_main,authentification_fragment)
                        .addToBackStack(authentification_fragment.getTag()).commit(); //replacing the new fragment

            }
        });

        builder.setNegativeButton(R.string.sauter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



            }
        });

        try{
            builder.show();


        }catch (Exception e){



        }
    }


    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onPause() {
        super.onPause();

        System.out.println("********************  on onPause fragment audi map");

    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("********************  on onStop fragment audi map");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        System.out.println("********************  on attach fragment audi map");

    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("********************  on onStart fragment audi map");

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("********************  on onResume fragment audi map");

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Styles the chart. The description shows the current unit; touch, drag and scale are on; the
     * legend and right axis are off; x labels are drawn fully transparent; the left axis starts at
     * 0 with its labels inside the chart. It runs on creation and again on each unit change, so
     * the description follows the unit.
     */
    void configuration_tracage_courbe(){

        Description description = new Description();
        description.setText(MainActivity.type_mesure);
        description.setTextColor(Color.WHITE);
        description.setTextSize(getResources().getDimension(R.dimen._2ssp));
        description.setPosition(width/5,50);

        chart.setDescription(description);
        chart.getDescription().setEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        // set an alternative background color
        chart.setBackgroundColor(Color.argb(0,60,65,82));
        chart.setViewPortOffsets(25, 35, 25, 25);

        // hide the legend
        Legend l = chart.getLegend();
        l.setEnabled(false);




        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // This later colour overrides the white set above and has alpha 0, so x labels are
        // invisible.
        xAxis.setTextColor(Color.argb(0,255, 192, 56));
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setGranularityEnabled(false);
        // Speeds are never negative here, so the axis is pinned at 0 rather than fitted to the
        // data.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setYOffset(-9);
        leftAxis.setTextColor(Color.rgb(255, 192, 56));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);



    }

    /**
     * Appends one point, rebuilds the data set and chart data from the whole list, then redraws,
     * so each call costs time in proportion to the number of points. The set label is the latest x
     * index, but the legend is hidden.
     */
    private void setData(int xPoint, int vitnum) {

            long timeInMillis = System.currentTimeMillis();

            long date_aujord_hhh = TimeUnit.MILLISECONDS.toHours(timeInMillis);
            values.add(new Entry(xPoint, vitnum));
            LineDataSet set1 = new LineDataSet(values, "" + xPoint);

            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.YELLOW);
            set1.setValueTextColor(ColorTemplate.getHoloBlue());
            set1.setLineWidth(1.5f);
            set1.setDrawCircles(false);
            set1.setDrawValues(true);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.GREEN);
            set1.setDrawCircleHole(false);
            LineData datas = new LineData(set1);
            datas.setValueTextColor(Color.WHITE);
            datas.setValueTextSize(9f);
            chart.setData(datas);
            this.chart.invalidate();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }


    /**
     * Stops GPS and sensor events before the view goes, since both callbacks write to this
     * fragment's views and map.
     */
    @Override
    public void onDestroyView() {
        locationManager.removeUpdates(this);
        sensorManager.unregisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



    }

    /**
     * Every preference helper here uses the same private file, so keys written by the setters are
     * read back by the getters. commit writes synchronously on the calling thread. getActivity
     * must be non-null, so the helpers only work while the fragment is attached.
     */
    public void setBaseString(String key, String valeur) {


            SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, valeur);
            editor.commit();


    }

    public void setBaseBoolean(String key, boolean valeur) {


            SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(key, valeur);

            editor.commit();

    }

    /**
     * Returns the stored boolean, or the passed default when the key was never written.
     */
    public boolean getBaseBoolean(String key, boolean valeur) {

        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return settings.getBoolean(key, valeur);
    }

    /**
     * Used for the map type chosen with the toggle button.
     */
    public void setBaseInt(String key, int valeur) {


            SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, valeur);
            editor.commit();



    }

    /**
     * Returns the passed default when the key is absent, e.g. hybrid for the map type.
     */
    public int getBaseInt(String key, int valeur) {


        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return settings.getInt(key, valeur);
    }

    public String getBaseString(String key, String valeur) {


        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);


        return settings.getString(key, valeur);
    }


    /**
     * Keeps the camera's current target and zoom, replaces bearing and tilt with the given bearing
     * and the stored tilt, and animates to the result. Does nothing without a map.
     */
    private void modifierCameraBearing(final GoogleMap map, float bearing) {
        if(map==null){
            return;
        }

        CameraPosition oldPos = map.getCameraPosition();

        CameraPosition pos = CameraPosition.builder(oldPos).bearing(bearing).tilt(ongle_vu).build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
    }

    /**
     * Turns each orientation reading into a camera bearing; values[0] is the azimuth, values[1]
     * the pitch and values[2] the roll.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {



            float azimut = sensorEvent.values[0];
            float tangage = sensorEvent.values[1];
            float roulis = sensorEvent.values[2];

            float cap_camera;



            // Outside calibration the reference follows every azimuth. Once calibration starts it
            // freezes at the last reading, which the click handler uses for the offset.
            if(this.etalonage==false)
            rotation_initial=azimut;



            // The sign of the roll decides whether the stored offset is added or subtracted. For
            // example, rotation 60 and azimuth 330 with positive roll give 390, which the wrap
            // below turns into 30.
            if (roulis>0)
            {
               cap_camera = rotation +azimut;

                // Only results above 359.8 are wrapped, by taking |360 - cap_camera|. A result below zero
                // from the subtracting branch, e.g. azimuth 10 minus rotation 30 = -20, is passed
                // to the camera unchanged.
                if(cap_camera>359.8)
                {
                    cap_camera = Math.abs(360-cap_camera);

                }
            }
            else
            {

                // With roll at or below zero, azimuth 100 and rotation 60 give a bearing of 40.
                cap_camera = azimut - rotation;

                if(cap_camera>359.8)
                {
                    cap_camera = Math.abs(360-cap_camera);

                }
            }




            try {
                if(this.mMap !=null)
                {
                   // During calibration the camera bearing is left to the user's hand.
                   if(etalonage==false) this.modifierCameraBearing(this.mMap, cap_camera);
                    System.out.println("******* mMap.getCameraPosition().bearing2 "+mMap.getCameraPosition().bearing+" var = "+cap_camera+" zo= "+azimut+" mMap.getCameraPosition().tilt ="+mMap.getCameraPosition().tilt+" zoom "+mMap.getCameraPosition().zoom);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            System.out.println("******* az= "+azimut+" ax= "+tangage+" ay= "+roulis);


        }


    }

    /**
     * Stores the calibration values; getBaseFloat reads them back, returning the caller's default
     * when the key is absent.
     */
    public void setBaseFloat(String key, float valeur) {


        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, valeur);
        editor.commit();



    }

    public float getBaseFloat(String key, float valeur) {


        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return settings.getFloat(key, valeur);
    }


}
