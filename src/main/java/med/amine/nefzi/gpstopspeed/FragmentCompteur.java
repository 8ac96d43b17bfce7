/*
 * Shows a live GPS speedometer screen. It turns GPS fixes into an animated needle angle, a digital
 * speed readout, a running maximum, the distance travelled and a speed-over-time line chart.
 * Recording state, the sample buffer, the unit choice and user identity live in static fields of
 * MainActivity that this fragment reads and writes. Location updates are registered in
 * onCreateView once permission is present, and removed in onDestroyView. When a recording stops, a
 * dialog lets the user upload the samples as JSON, with a share flag, or discard them.
 */
package med.amine.nefzi.gpstopspeed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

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

public class FragmentCompteur extends Fragment implements LocationListener {
    Button button_start,button_stop;
    private View mProgressView;
    TextView editeTextVitesse, edit_distance, editeTextMaxSpeed;
    float width,  height;
    /**
     * Needle angles in degrees. Each animation runs from degree_ansiene to degree_nouveau, and the
     * code then copies the target into degree_ansiene so the next animation starts where the last
     * one ended. Skipping that copy would make the needle jump back before moving.
     */
    float degree_ansiene = 0 , degree_nouveau = 0;
    ImageView  imageEguille, imageView_compteur ;
    LocationManager  locationManager;

    LineChart chart;

    /**
     * X index for the next live chart point. It is read once, when the fragment is constructed, so
     * live points continue after the samples already counted in MainActivity.
     */
    int nomb = MainActivity.nb_indice_tab_vitesse;
    /**
     * Every chart point currently plotted. setData appends to this list and rebuilds the whole
     * data set from it, so clearing it empties the next rebuild.
     */
    ArrayList<Entry>values=new ArrayList<Entry>();
    ProgressDialog progress;
    /**
     * Sample count captured by the upload thread. It is reset to zero after a successful upload or
     * a delete.
     */
    int indice_tab_vitesse_var;
    /**
     * Unit the dial and labels are currently drawn in. onLocationChanged compares it with
     * MainActivity.type_mesure to notice a unit change made elsewhere and redraw everything.
     */
    String etat_actuel_compteur = "km/h" , unite_distance = "km";
    /**
     * Aspect-ratio correction factor set in onCreateView. It is used only by the startup sweep
     * formula.
     */
    float alpha = 1.0f;
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;

    LinearLayout linearLayout_graph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment_compteur, container, false);
        chart=(LineChart) rootView.findViewById(R.id.chart_affiche_courbe_frag_compteur);
        configuration_tracage_courbe();

        MainActivity.itemSelected = "compteur_bm";
        // Portrait is locked and the screen is kept awake while the speedometer is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageEguille = (ImageView) rootView.findViewById(R.id.id_eguille);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "digital.TTF");
        int h = rootView.getMeasuredHeight();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // The chart gets at least half of the display height in pixels.
        chart.setMinimumHeight((int)(this.height / 2));
        //********* aligner le compteur avec l'aiguillle
        imageEguille.setY((float)(((this.height
                                    )/5) ) );
        // The needle is placed in proportion to the display size. On a 1080x1920 display it lands
        // at x ≈ 284.8 and y = 384 px.
        imageEguille.setX((float)((  (float)(this.width  ) / 3.792) ) );
        Resources r = getContext().getResources();
        // A 48 dp navigation bar converted to pixels, for example 144 px at density 3. It is
        // subtracted so the dial image fits above the bar.
        float largeur_bar_navigation   = 48 * r.getDisplayMetrics().density;
        /************************* chargement de compteur !**/
        imageView_compteur = (ImageView) rootView.findViewById(R.id.id_image_view_compteur);
        imageView_compteur.getLayoutParams().height = (int)( this.height  - largeur_bar_navigation );
        System.out.println("********************* dimention width=" + this.width +" height= " + this.height  + "  largeur_bar_navigation= " +  largeur_bar_navigation );
        try
        {
            // The dial artwork and units follow the saved unit choice. Any failure, for example a
            // null type_mesure, is swallowed and the defaults stay.
            if(MainActivity.type_mesure.equals("mph")){
                imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_mph));
                etat_actuel_compteur = "mph";
                unite_distance  = "miles";
            }else{
                imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur));
                etat_actuel_compteur = "km/h";
                unite_distance = "km";
            }

        }
        catch (Exception e){}
        /**************** le tuneur !*/
        if ((this.height ) / (this.width ) == 1f)
        {
            alpha = 1f;
        }
        else if ((this.height ) / (this.width ) >= 1.9)
        {
            imageEguille.setRotation(-34 );
            alpha = 1.2f;
        }
        /**************************************** effecy load and save !*************************************************************************************/
        mProgressView = rootView.findViewById(R.id.id_progress_bar_partage);
        /********************************************************** animation button start and button stop************************************************************************* ****/
        final TranslateAnimation houroub2 = new TranslateAnimation((float)0,(float) this.width,0,0);
        // Both slide animations are shared by the two buttons. houroub2 moves a button from its
        // place to one screen width right, off screen, and roujou2 brings it back. Fill-after
        // keeps the button where the slide ended.
        houroub2.setStartOffset(320 );
        houroub2.setFillAfter(true);
        houroub2.setDuration(500);
        final TranslateAnimation roujou2 = new TranslateAnimation((float) this.width,(float)0,0,0);
        roujou2.setStartOffset(320 );
        roujou2.setFillAfter(true);
        roujou2.setDuration(500);
        /***************************************************** resolution***********************************************************************************************************************************************/

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // mesure Physical Dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        float mWidthPixels = displaymetrics.widthPixels;
        float mHeightPixels = displaymetrics.heightPixels;

        float dentite = displaymetrics.density;
        Resources r1 = getResources();
        int densite_dpi = displaymetrics.densityDpi;
        // Needle height in dp scaled from the display height and density. With height 1920 and 480
        // dpi this gives 1920*57*320/(480*1280) + 3 = 60 dp, which is 180 px at density 3.
        final float height_compteur = (float) ( ((this.height *(57f)*(320f))/(densite_dpi*1280))+3);
        int px_imageE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,(int) height_compteur , r1.getDisplayMetrics());
        imageEguille.getLayoutParams().height = px_imageE;

        // Needle width is scaled the same way. With width 1080 and 480 dpi it gives
        // 1080*120*320/(480*720) = 120 dp, or 360 px at density 3.
        final float widht_compteur = (float) ( ((this.width *(120f)*(320f))/(densite_dpi*720)));
        px_imageE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,(int) widht_compteur , r1.getDisplayMetrics());
        imageEguille.getLayoutParams().width = px_imageE;

        double x = Math.pow(mWidthPixels/displayMetrics.xdpi,2);
        double y = Math.pow(mHeightPixels/displayMetrics.ydpi,2);

        System.out.println("********** sin "+  (Math.asin( 0.17735849056603772 ) * 57.2958 )  +  "   " +  ( 0.6064981949458483) );
        System.out.println("******************* imageEguille.setY((float)(  height/5))= " + (float)(  this.height/5)  +" imageEguille.setX((float)(  width/3.792)) =" + ( (float)(  this.width/3.792) ) + " compteur bm imageEguille.getLayoutParams().width= " + imageEguille.getLayoutParams().width    +" height imageEguille.getLayoutParams().height= " + imageEguille.getLayoutParams().height   + "**** dimention Height() =" +this.height+ " ((float)(  height/6.4))= "+((float)(  this.height/6.4))+"" +
                " Width()= "   + this.width + "(float)(  width/3.789)= "+((float)(  this.width/3.789))+" mWidthPixels x= "+  mWidthPixels + " mHeightPixels y= " + mHeightPixels +"  *** resoltion density " + displaymetrics.density+ " d densityDpi "+ displaymetrics.densityDpi +"  displayMetrics.scaledDensity = "+      displaymetrics.scaledDensity + " displayMetrics.xdpi x= "+  displaymetrics.xdpi + " displayMetrics.ydpi y= "+  displaymetrics.ydpi);
        editeTextVitesse = (TextView) rootView.findViewById(R.id.id_textviex_vitesse);
        editeTextVitesse.setTypeface(custom_font);
        editeTextVitesse.setText("loading");
        editeTextVitesse.setTextColor(Color.RED);
        // The readout shows "loading" until the first accurate fix replaces it.
        editeTextVitesse.setY((float) (this.height / 2.8));
       /****************************************** valeur record_vitesse *********************************************************************************************************/
        editeTextMaxSpeed = (TextView) rootView.findViewById(R.id.id_editTextMaxSpeed);
        editeTextMaxSpeed.setTypeface(custom_font);
        editeTextMaxSpeed.setTextColor(Color.RED);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        edit_distance =  (TextView) rootView.findViewById(R.id.id_editText_distence);
        edit_distance.setTextColor(Color.RED);
        edit_distance.setTypeface(custom_font);
        // Metres are converted to km and truncated, not rounded, to two decimals: 12345 m gives
        // 12.345, which becomes 1234 and then 12.34.
        float  distance  = (MainActivity.distance_parcourue/1000.0f) ;
        distance =  ((int) (distance * 100))/(float)100;
        // Updates start here only if fine location is already granted. Otherwise they start from
        // onRequestPermissionsResult after a grant with request code 1.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity(),getActivity())) {
            fetchLocationData();
        }

  //**********************  button start *************************************************************************************************************************************************
        button_start = (Button) rootView.findViewById(R.id.id_bouton_start);

        // Start sits at 60% of the display height and stop at height/2.8. Only one of them is
        // visible at a time, because the other has slid off screen.
        button_start.setY((float)(  this.height  -  this.height / 2.5));
        button_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a recording sets the shared flag that makes onLocationChanged append
                // each accepted speed to the chart. Stop slides in and start slides out.
                MainActivity.button_start_etat = true;
                button_stop.startAnimation(roujou2);
                button_start.startAnimation(houroub2);
                button_start.setClickable(false);
                button_stop.setClickable(true);
                Date aujordhui = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
                // The start time is stored as day/month/year_hour:minute:second text in
                // MainActivity.
                MainActivity.date_start_graphe = sdf.format(aujordhui) ;
                // With no logged-in user (a negative id) the user is offered sign-in, but
                // recording still proceeds.
                if(MainActivity.id_user_principal < 0)
                    showAlertDialog_inscription(view);
            }
        });
//********************************************************* button stop*************************************************************************************************
        button_stop = (Button) rootView.findViewById(R.id.id_bouton_stop);

        button_stop.setY((float)(this.height / 2.8));
        // The buttons are restored to match a recording that is still running after the view was
        // recreated.
        if(MainActivity.button_start_etat){
            button_stop.startAnimation(roujou2);
            button_start.startAnimation(houroub2);

        }
        else{
            button_stop.startAnimation(houroub2);
            button_start.startAnimation(roujou2);
        }


        button_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping clears the recording flag so later fixes no longer add chart points.
                MainActivity.button_start_etat = false;
                button_start.startAnimation(roujou2);
                button_stop.startAnimation(houroub2);
                button_stop.setClickable(false);
                button_start.setClickable(true);

               // The upload dialog appears only when more than one sample exists and the user id
               // is positive.
               if (MainActivity.nb_indice_tab_vitesse > 1 && MainActivity.id_user_principal > 0 )
                    showAlertDialog_graphe(view);
            }
        });
        int vitesse;
        /******************************** test compteur****************************************************************************************************************************** */
        vitesse = 150;
        // Startup sweep. 330 takes the last branch, giving 165*330/230 = 236 degrees in integer
        // division.
        vitesse = 330;
        if(vitesse<121)
        {
            degree_nouveau = (float) (( 64 *vitesse))/((float)100);
        }
        else
        {
            if(vitesse<180)
                degree_nouveau = (( 172 *vitesse))/250;
            else
                degree_nouveau = (( 165 *vitesse))/230;
        }

        // Duration 0 puts the needle at full deflection at once.
        rotate(imageEguille,degree_ansiene ,degree_nouveau,0,(int)width,(int)height);
        degree_ansiene = degree_nouveau ;
        vitesse=0;
        if(vitesse<121)
        {
            degree_nouveau = (float) (alpha *(( (float)(16200 ) *vitesse))/((float)250))/ (float)100;
        }
        else
        {
            if(vitesse<180)
                degree_nouveau = (( 172 *vitesse))/250;
            else
                degree_nouveau = (( 165 *vitesse))/230;
        }
        // The needle then returns from 236 to 0 degrees over 3.5 s. The zero speed makes the alpha
        // formula yield 0.
        rotate(imageEguille,degree_ansiene ,degree_nouveau,3500,(int)width,(int)height);
        degree_ansiene = degree_nouveau ;
        double distance1;
        try{
            if(MainActivity.type_mesure.equals("mph")){etat_actuel_compteur = "mph"; unite_distance  = "miles";
                 // The mph distance is truncated to two decimals after conversion: 12.34 km
                 // becomes 7.66 miles.
                 distance1 = ((int)(distance*0.621371*100))/100.0;
                editeTextMaxSpeed.setText("MAX " +  (int)(MainActivity.vitesse_max * 0.621371) + " " + unite_distance );
                edit_distance.setText(  distance1  + " " + unite_distance);
                edit_distance.invalidate();
                // Stored samples are replotted in the chosen unit. Each point's x value is its
                // index in the sample array.
                for (int i=0 ; i < MainActivity.nb_indice_tab_vitesse;i++)
                    setData(i,(int)(MainActivity.tab_vitesse[i]*0.621371));
            }else{etat_actuel_compteur = "km/h"; unite_distance  = "km";
                editeTextMaxSpeed.setText("MAX " +MainActivity.vitesse_max + " " + unite_distance );
                edit_distance.setText( distance + " Km ");

                for (int i=0 ; i < MainActivity.nb_indice_tab_vitesse;i++) setData(i,MainActivity.tab_vitesse[i]);

            }

        }
        catch (Exception e){}

        return rootView;
    }

    /**
     * Asks for the permission only when the platform says no rationale needs to be shown first.
     * Otherwise it does nothing.
     */
    public static void requestPermission(String strPermission,int perCode,Context _c,Activity _a){
        if (!ActivityCompat.shouldShowRequestPermissionRationale(_a,strPermission)){
            ActivityCompat.requestPermissions(_a,new String[]{strPermission},perCode);
        }
    }
    /**
     * Reports only whether the permission is currently granted. The activity argument is not
     * consulted.
     */
    public static boolean checkPermission(String strPermission,Context context,Activity activity){
        int result = ContextCompat.checkSelfPermission(context, strPermission);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    /**
     * After the user grants request code 1, location updates begin. A denial or an empty result
     * leaves the screen at "loading".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    fetchLocationData();
                }
                break;
        }
    }
    private void fetchLocationData() {

        // Updates are requested only when at least one of fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS-only updates at the interval in MainActivity.frequence_dappel_gps, with no minimum
        // distance. This fragment is the listener until onDestroyView removes it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MainActivity.frequence_dappel_gps , 0, this);
    }
    /**
     * The pivot is a fixed fraction of the display size: 1080x2340 gives a pivot at about (562.5,
     * 514.3) px. Fill-after keeps the needle at its final angle between updates.
     */
    private void rotate(View view, float startdegree, float toDegrees, int duration,int Width,int Height)
    {
        // pivot given in absolute pixels
        RotateAnimation rotateAnimation = new RotateAnimation(startdegree, toDegrees,
                (float) (Width / 1.92),
                (float) (Height / 4.55));

        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }
    @Override
    public void onLocationChanged(Location loc) {

        // A unit change made elsewhere is detected on the next fix. The chart, dial artwork and
        // max label are then rebuilt in the new unit before the fix itself is processed.
        if(!etat_actuel_compteur.equals(MainActivity.type_mesure)){
            configuration_tracage_courbe();
            values.clear();
            chart.clear();
            try{
                if(MainActivity.type_mesure.equals("mph")){
                    imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur_mph));
                    etat_actuel_compteur = "mph";   unite_distance  = "miles";
                    editeTextMaxSpeed.setText("MAX " +  (int)(MainActivity.vitesse_max * 0.621371) + " " + MainActivity.type_mesure );
                    editeTextMaxSpeed.invalidate();
                    for (int i=0 ; i<MainActivity.nb_indice_tab_vitesse ;i++)setData(i,  (int)(MainActivity.tab_vitesse[i]*0.621371));
                }else{
                    imageView_compteur.setBackground(getResources().getDrawable(R.drawable.compteur)); etat_actuel_compteur = "km/h";unite_distance = "km";
                    editeTextMaxSpeed.setText("MAX "+MainActivity.vitesse_max + " "+ MainActivity.type_mesure);
                    editeTextMaxSpeed.invalidate();
                    for (int i=0 ; i<MainActivity.nb_indice_tab_vitesse ;i++)setData(i , MainActivity.tab_vitesse[i]);

                }
            }
            catch (final Exception e) { }
        }
        // Fixes with a reported accuracy of 25 m or worse are ignored entirely: no needle, text,
        // chart or distance update.
        if (loc.getAccuracy()< 25 ){
            int speedf;
            // m/s is converted to km/h and truncated, so 10 m/s gives 36. In mph mode that becomes
            // (int)(36*0.621371) = 22.
            int vitesse = (int) (loc.getSpeed()*3.6);
            try{
                if(MainActivity.type_mesure.equals("mph"))speedf = (int)(vitesse*0.621371);else speedf=vitesse;
            }
            catch (Exception e){speedf=vitesse;}
            vitesse = speedf;

            // Each screen type has its own piecewise speed-to-angle curve fitted to its dial
            // artwork. On the "note8" curve 100 gives 71.28 degrees.
            if(MainActivity.type_ecrant.equals("note8")){
                if(vitesse<121) degree_nouveau = (float) ( ( (float)( 71.28) * (float)vitesse)) / (float)100;
                else{
                    if(vitesse<340) degree_nouveau = (float) ((172 * vitesse) * 1.08 / 250);
                    else degree_nouveau = (float) ((165 * vitesse) * 1.07 / 230);}}

            else{
                // On the default curve 100 gives 63.504 degrees. Above 120 the 172/250 slope is
                // nudged by bands: 200 gives 172*200*1.03/250 = 141.728.
                if(vitesse<120) degree_nouveau = (float) (( (float)(  63.504 ) * (float)vitesse))/(float)100;
                else{
                    if(vitesse<150) degree_nouveau = (float) ((172 * vitesse) * 0.975 / 250);
                    else{
                        // This band uses integer arithmetic, so 160 gives 27520/250 = 110 degrees
                        // exactly.
                        if(vitesse<170) degree_nouveau = (( 172 *vitesse))/250;
                        else{
                            if(vitesse<180) degree_nouveau = (float) ((172 * vitesse) * 1.02 / 250);
                            else{
                                if(vitesse<220) degree_nouveau = (float) ((172 * vitesse) * 1.03 / 250);
                                else{
                                    if(vitesse<250) degree_nouveau = (float) ((172 * vitesse) * 1.04 / 250);
                                    else degree_nouveau = (( 165 *vitesse))/230;
                                }}}}}}
            // Each fix animates the needle over 400 ms from the previous angle to the new one.
            rotate(imageEguille,degree_ansiene ,degree_nouveau ,400,(int)width,(int)height);
            degree_ansiene = degree_nouveau ;
            editeTextVitesse.setText(vitesse + " "+ MainActivity.type_mesure);

            // A speed equal to the current maximum (in the chosen unit) also refreshes the label.
            int max_unite = MainActivity.vitesse_max;
            // The stored maximum is in km/h and is converted before comparing, so the label uses
            // the same unit as the live speed.
            if(MainActivity.type_mesure.equals("mph")) max_unite = (int)(MainActivity.vitesse_max * 0.621371);
            // True when the speed is greater than or equal to the converted maximum. Only the
            // label changes here; the stored maximum is not written in this file.
            boolean nouveau_max =  ((vitesse>max_unite) |(vitesse==max_unite));
            if(nouveau_max){
                editeTextMaxSpeed.setText("MAX "+vitesse + " "+ MainActivity.type_mesure);
                editeTextMaxSpeed.invalidate();
                int id_u = MainActivity.id_user_principal;
            }
            // While recording, each accepted fix adds one chart point at the next x index.
            if(MainActivity.button_start_etat == true)  setData(nomb++,vitesse);
           // The distance label is recomputed on every accurate fix, whether or not a recording is
           // running.
           float distance = MainActivity.distance_parcourue/1000.0f;
            distance =  ((int) (distance * 100))/(float)100;
            double distance1;
            try
            {
                if(MainActivity.type_mesure.equals("mph")){
                    distance1 = ((int)(distance * 0.621371 * 100)) / 100.0;
                    edit_distance.setText(distance1 + " " + unite_distance);
                }else{
                    edit_distance.setText(distance + " " + unite_distance );
                }

                edit_distance.invalidate();
            }
            catch (Exception e){}
        }

    }

    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Re-enabling GPS resets the readout until a new fix arrives.
        editeTextVitesse.setText("loading");
    }

    @Override
    public void onProviderDisabled(String s) {
        // When GPS is switched off, the needle falls to zero over 2.5 s and the readout asks the
        // user to enable it.
        editeTextVitesse.setText("Activate the GPS");
        degree_nouveau = 0;
        rotate(imageEguille,degree_ansiene ,degree_nouveau ,2500,(int)width,(int)height);
        degree_ansiene = degree_nouveau ;
    }

    /**
     * Stores an int in the "DataGpsTopSpeed" preferences file. commit writes synchronously before
     * returning.
     */
    public void setBaseInt(String nomString , int index) {
        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(nomString, index);
        editor.commit();
    }

    /**
     * Reads an int from the same preferences file, returning def when the key is absent.
     */
    public int getBaseInt(String nomString , int def) {
        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return settings.getInt(nomString , def);
    }
    @Override
    public void onStop() {
        int id_u = MainActivity.id_user_principal;
        super.onStop();
    }
    /**
     * Shows or hides the progress UI.
     */
    private void showProgress(final boolean show) {
        // On API 13 and later the progress view fades over the platform's short animation time.
        // The end listener applies the final visibility once the fade completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Offers share, save or delete for the recorded samples once a recording stops.
     */
    public void showAlertDialog_graphe(View view ){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.option_graphe);
        alertDialogBuilder.setMessage(R.string.message_option_graph);
        alertDialogBuilder.setIcon(R.drawable.courbe);
        // Share and save both upload. They differ only in the partage_graphe flag (1 or 0) sent in
        // the first JSON object.
        alertDialogBuilder.setPositiveButton(R.string.partager,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        MainActivity.partage_graphe = 1;

                        apload_graphe();

                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.sauvegarder,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                MainActivity.partage_graphe = 0;
                apload_graphe();
            }
        });
        // Delete drops the samples by resetting the shared count and graph maximum and emptying
        // the chart list, without any network call.
        alertDialogBuilder.setNeutralButton(R.string.suprimer,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                chart.clear();
                MainActivity.nb_indice_tab_vitesse = 0;
                MainActivity.vitesse_max_graphe = 0;
                indice_tab_vitesse_var = 0 ;
                values.clear();
                chart.clear();
            }
        });
        // A failure to show the dialog, for example when the activity is finishing, is swallowed.
        try {
            AlertDialog alertDialog = alertDialogBuilder.show();
        }
        catch (Exception e){}

    }

    /**
     * Sends all samples as one JSON POST on a worker thread, since Android forbids network calls
     * on the main thread. The samples are kept until the server has them; the chart, the list and
     * the dialog are touched on the UI thread.
     */
    public void apload_graphe(){
        // The progress dialog is created on the UI thread before the worker starts. Both result
        // paths dismiss it.
        progress = new ProgressDialog(getActivity());
        progress.setTitle("Uploading");
        progress.setMessage("Please wait...");
        progress.show();
        final Activity activite = getActivity();
        new Thread(new Runnable() {
            public void run() {
                JSONArray list_graphe = new JSONArray();
                // The sample count is read once at thread start. Samples added during the upload
                // are outside this snapshot.
                indice_tab_vitesse_var = MainActivity.nb_indice_tab_vitesse;
                for (int i = 0; i < indice_tab_vitesse_var; i++) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The first object also carries user id, graph maximum and share flag;
                        // later ones carry only speed and index. For two samples of 40 and 55 the
                        // body is
                        // {"graphe":[{"id_u":…,"v":40,"v_max":…,"x":0,"p":…},{"v":55,"x":1}]}.
                        if (i == 0) {
                            obj.put("id_u", MainActivity.id_user_principal);
                            obj.put("v", MainActivity.tab_vitesse[i]);
                            obj.put("v_max", MainActivity.vitesse_max_graphe);
                            obj.put("x", i);
                            obj.put("p", MainActivity.partage_graphe);
                        } else {
                            obj.put("v", MainActivity.tab_vitesse[i]);
                            obj.put("x", i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The object is appended even after a JSONException, so a failed put leaves an
                    // incomplete entry in the array.
                    list_graphe.put(obj);
                }

                JSONObject graphe1 = new JSONObject();
                try {
                    graphe1.put("graphe", list_graphe);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpClient client = new OkHttpClient();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, graphe1.toString());
                String   URL = MainActivity.url + "ajouter_url_et_graphe_bd_serveur.php?";
                Request request = new Request.Builder().url(URL).post(body).build();

                // A non-2xx reply is turned into an IOException, so it takes the same path as a
                // network failure: samples kept, dialog dismissed, toast shown.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Error : " + response);
                    }
                    // Counters are reset on the worker thread. Only view changes are posted to the
                    // UI thread, because views may be touched only there.
                    MainActivity.nb_indice_tab_vitesse = 0;
                    MainActivity.vitesse_max_graphe = 0 ;
                    indice_tab_vitesse_var = 0 ;
                    activite.runOnUiThread(new Runnable() {
                        public void run() {
                            values.clear();
                            chart.clear();

                            progress.dismiss();
                        }
                    });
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
     * Prompts an anonymous user to sign in. Skipping simply closes the dialog.
     */
    public void showAlertDialog_inscription(View view ){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(R.string.message_alert_inscription);
        alertDialogBuilder.setPositiveButton(R.string.action_sign_in,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Fragment fragment = new AuthentificationFragment();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // The sign-in screen replaces this fragment in content_main and goes on
                        // the back stack, so Back returns here.
                        fragmentTransaction.replace(R.id.content_main, fragment, fragment.getTag()).addToBackStack(fragment.getTag()).commit();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.sauter,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });
        try {
            AlertDialog alertDialog = alertDialogBuilder.show();
        }
        catch (Exception e){}

    }

    /**
     * Sets up the chart's look and interaction. It is called on creation and again on each unit
     * change.
     */
    void configuration_tracage_courbe(){
        Description description = new Description();
        description.setText(MainActivity.type_mesure);
        description.setTextColor(Color.WHITE);
        description.setTextSize(30);
        // The unit label is placed at a fifth of the window width. Before the first layout that
        // width can be 0, putting the label at x = 0.
        description.setPosition(getActivity().getWindow().getDecorView().getWidth() /5,  70);


        chart.setDescription(description);
        chart.getDescription().setEnabled(true);
        chart.setTouchEnabled(true);

        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setBackgroundColor(Color.argb(0, 60, 65, 82));
        chart.setViewPortOffsets(25f,20f, 25f, 25f);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        // This later call replaces the white set above. Its alpha of 0 makes x-axis labels fully
        // transparent.
        xAxis.setTextColor(Color.argb(0, 255, 192, 56));
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // The Y axis starts at 0 so the speed curve is anchored to a zero baseline.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(Color.rgb(255, 192, 56));
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }
    /**
     * Appends one point and rebuilds the data set and chart from the whole list. Each call
     * therefore costs time proportional to the number of points plotted so far.
     */
    private void setData(int i, int vitesse) {
        long hours  = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()) ;
        values.add(new Entry(i, vitesse));
        // The label is the latest index, but the legend is disabled so it is not shown.
        LineDataSet set1 = new LineDataSet(values, "" + i);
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
        // create a data object with the data sets
        LineData data = new LineData(set1);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        // set data
        chart.setData(data);
           chart.invalidate();
          chart.setVisibility(View.VISIBLE);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }
    @Override
    public void onDestroyView() {
        // Location updates are removed with the view, since the listener refers to views that no
        // longer exist afterwards.
        locationManager.removeUpdates(this);
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public  void dour(View view){

    }
}
