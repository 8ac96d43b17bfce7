/*
 * Shows live acceleration, in g, from the device sensors as numbers, as a line chart and as an
 * image moving inside a radar view. onCreateView registers this fragment for accelerometer,
 * orientation and gravity events, then sets up both charts and the start button; onDestroyView
 * unregisters it. onSensorChanged subtracts a gravity baseline from the latest accelerometer
 * reading and turns the rest into a g value. It updates the current and maximum labels, and on
 * larger changes it moves the image and appends a chart point. Without a gravity sensor, the
 * baseline comes from raw accelerometer readings until the start countdown clears fixation; with
 * one, the baseline follows every gravity event.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.achartengine.GraphicalView;

import static android.media.AudioManager.STREAM_MUSIC;

public class G_force_fragment extends Fragment implements SensorEventListener {

    LineChart chart;
    private GraphicalView viewGraphe;
    /**
     * Every line chart point since the view was created; setData appends to it and redraws the
     * whole list, so it only grows.
     */
    ArrayList<Entry> values = new ArrayList<>();

    RadarChart radarChart;

    RadarDataSet set2;
    ArrayList<RadarEntry> entiter2radar = new ArrayList<RadarEntry>();
    ArrayList<IRadarDataSet> sets=new ArrayList<IRadarDataSet>();
    TextView textView_max_g_force;
    TextView textView_g_instentane;
    TextView textView_start;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    int volume_intial;
    ImageView imageView_ferrari_g_force;
    RelativeLayout relativeLayout_radar;
    /**
     * Center position of the image in the radar layout, set in onCreateView and used as the origin
     * for every sensor offset and for resumes after a stop.
     */
    float position_X_intial_gforce;
    float position_Y_intial_gforce;
    Sensor accelerometre, orientation, gravite;
    SensorManager sensorManager;
    /**
     * g value of the previous sensor event, of any sensor type, used by the 0.03 change threshold.
     */
    float g_precedent;
    /**
     * Highest g shown so far; starts at 0, only rises, and is never reset while the fragment
     * lives.
     */
    float g_max;
    /**
     * Latest accelerometer reading in m/s², kept between events so that gravity events combine it
     * with the new baseline.
     */
    float x, y, z;
    float xvi, yvi;
    float xt, yt, zt; // gravit terr
    /**
     * True until the last countdown tick. While true, readings are not displayed unless a gravity
     * sensor exists, and without one each accelerometer event replaces the gravity baseline.
     */
    boolean fixation = true;
    /**
     * Holds "x", "y" or "z" for the axis carrying most of gravity. It starts as "rien", which
     * matches no branch in the drawing code, so the image is not moved until an axis is found.
     */
    final String [] direction_gravit_terre ={"rien"};
    /**
     * x index for the next line chart point, advanced only after setData returns without throwing.
     */
    int nomb = 0;

    LinearLayout chartContainer;
    /**
     * Set by onStop and never cleared here, so every resume after the first stop puts the image
     * back at its center.
     */
    boolean onstop = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.g_force_fragment, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "digital.TTF");
        relativeLayout_radar = rootView.findViewById(R.id.id_relative_layout_radar);
        imageView_ferrari_g_force = rootView.findViewById(R.id.id_imageview_logo_ferrrari_gforce);
        MainActivity.itemSelected="G force";


        // All three sensors report to this one listener; onSensorChanged tells them apart by
        // sensor type, and onDestroyView removes them all in one call.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometre = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometre, SensorManager.SENSOR_DELAY_NORMAL);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_NORMAL);
        gravite = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(this, gravite, SensorManager.SENSOR_DELAY_NORMAL);


        textView_start= rootView.findViewById(R.id.id_TextView_start_g_force);
        textView_max_g_force = rootView.findViewById(R.id.id_textView_max_g_force);
        textView_max_g_force.setTypeface(myTypeface);


        textView_g_instentane = rootView.findViewById(R.id.id_textView_g_force_instentane);
        textView_g_instentane.setTypeface(myTypeface);

        // With a gravity sensor the countdown is not needed, because the display check also passes
        // when that sensor is present, so the start label is moved out of place right away.
        if(MainActivity.presence_capteur_gravite){
           textView_start.setX(5.555556e+08f);
        }

        mediaPlayer = MediaPlayer.create(getContext(), R.raw.klaxon);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Music volume saved before any click, so that the countdown and the horn can restore it
        // afterwards.
        volume_intial=audioManager.getStreamVolume(STREAM_MUSIC);
        textView_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioManager.setStreamVolume(STREAM_MUSIC,6,0);
                // Schedules three ticks on the label: i = 2, 1 and 0 give delays of 0, 1000 and
                // 2000 ms. Each tick plays the horn and shows the marker; only the last one (passe
                // 0) moves the label away, ends fixation and restores the saved volume.
                for(int i=2;i>=0;i--){
                    final int passe = i;
                    textView_start.postDelayed(new Runnable() {
                    public void run() {
                    mediaPlayer.start();
                    textView_start.setTextSize(50);
                    textView_start.setTextColor(Color.MAGENTA);
                    textView_start.setText("*** ");
                    textView_start.invalidate();
                    if(passe==0) {
                        textView_start.setX(5.555556e+08f);
                        fixation = false;
                        audioManager.setStreamVolume(STREAM_MUSIC,volume_intial,0);


                    }
                    }
                    }, (2 - i) * 1000);
                }
            }
        });



        imageView_ferrari_g_force.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the music volume to 6 for the horn, then sets it back to the saved level.
                audioManager.setStreamVolume(STREAM_MUSIC,6,0);
                 mediaPlayer.start();
                audioManager.setStreamVolume(STREAM_MUSIC,volume_intial,0);
            }
        });

        // Centers the image using declared layout params, not measured sizes: half the layout
        // width minus half the image width. For example, a 400-wide layout and a 100-wide image
        // give X = 200 - 50 = 150.
        position_X_intial_gforce=  (relativeLayout_radar.getLayoutParams().width/2 )- (imageView_ferrari_g_force.getLayoutParams().width/2);
        position_Y_intial_gforce=(relativeLayout_radar.getLayoutParams().height/2)- (imageView_ferrari_g_force.getLayoutParams().height/2);

        imageView_ferrari_g_force.setY(position_Y_intial_gforce);
        imageView_ferrari_g_force.setX(position_X_intial_gforce );
        xvi=position_X_intial_gforce;
        yvi=position_Y_intial_gforce;

        chart = (LineChart) rootView.findViewById(R.id.chart);

        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        chart.setBackgroundColor(Color.rgb(60, 65, 82));

        chart.setViewPortOffsets(25f, 35f, 25f, 25f);





        Legend l2 = chart.getLegend();
        l2.setEnabled(false);



        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        // Alpha 0 makes the x-axis labels invisible; this replaces the white color set just above.
        xAxis.setTextColor(Color.argb(0,255, 192, 56));
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);


        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // Y range is fixed at 0 to 10 g.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(10f);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(Color.rgb(255, 192, 56));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        // radar
        radarChart =  rootView.findViewById(R.id.chart_radar);
        radarChart.setBackgroundColor(Color.rgb(60, 65, 82));
        radarChart.getDescription().setEnabled(false);
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);
        radarChart.setRotationEnabled(false);
        radarChart.animateXY(1400, 1400);






        XAxis xAxis_radar = radarChart.getXAxis();
        xAxis_radar.setTextSize(20f);
        // Radar axis labels are also drawn fully transparent.
        xAxis_radar.setTextColor(Color.argb(0,255,255,255));
        xAxis_radar.setYOffset(0f);
        xAxis_radar.setXOffset(0f);

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(10, true);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // Radar scale runs from 0 to 80 with labels hidden; setDataRadar gives every entry the
        // value 0.
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);


        Legend legend = radarChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setTextColor(Color.WHITE);



        // set dataset

        set2 = new RadarDataSet(entiter2radar, "G-FORCE");
        set2.setColor(Color.rgb(121, 162, 175));
        set2.setFillColor(Color.rgb(121, 162, 175));
        set2.setDrawFilled(true);
        set2.setFillAlpha(180);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);









        // Runs once per view. Each call refills the 180 entries and makes set2 the only data set.
        setDataRadar(50,0);
    // Shows one long toast for each sensor that the MainActivity flags mark as missing; any
    // exception here is ignored and the view is still returned.
    try{     if(!MainActivity.presence_capteur_accelerometre){
        Toast.makeText(rootView.getContext(),getText(R.string.pas_accelorometre),Toast.LENGTH_LONG).show(); }
             if(!MainActivity.presence_capteur_orientation){
        Toast.makeText(rootView.getContext(),getText(R.string.pas_orientation),Toast.LENGTH_LONG).show(); }
             if(!MainActivity.presence_capteur_gravite){
        Toast.makeText(rootView.getContext(),getText(R.string.pas_gravite),Toast.LENGTH_LONG).show(); }
    }  catch (Exception e){

       }
        return rootView;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer: stores the full reading, gravity included; gravity is subtracted further
        // down.
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
             x= event.values[0];
             y= event.values[1];
             z= event.values[2];
           // No gravity sensor and countdown not finished: this raw reading becomes the gravity
           // baseline, and its dominant axis is found. Once fixation is false, the baseline stays
           // at the last reading taken here, so later tilt shows up as g force.
           if(!MainActivity.presence_capteur_gravite && (fixation)) {
               xt = event.values[0];
               yt = event.values[1];
               zt = event.values[2];
                float xs = Math.abs(xt);
                float ys = Math.abs(yt);
                float zs = Math.abs(zt);


                // The dominant axis is the one with the strictly largest absolute value; on a tie
                // no branch runs and the previous axis is kept. For example, (0.5, 9.7, 1.2) picks
                // y.
                if ((xs > ys) && (xs > zs)) {
                    direction_gravit_terre[0] = "x";

                } else if ((ys > xs) && (ys > zs)) {
                    direction_gravit_terre[0] = "y";

                } else if ((zs > ys) && (zs > xs)) {
                    direction_gravit_terre[0] = "z";
                }

            }

        }
       if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float face_ecran= event.values[0];
            float verticale_ecran= event.values[1];
            float horizontale_ecran= event.values[2];

        }
      // Gravity sensor: the baseline follows each event, and the dominant axis is found by the
      // same strict-maximum rule.
      if(event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            xt = event.values[0];
            yt = event.values[1];
            zt = event.values[2];

            float xs = Math.abs(xt);
            float ys = Math.abs(yt);
            float zs = Math.abs(zt);

            if ((xs > ys) && (xs > zs)) {
                direction_gravit_terre[0] = "x";

            } else if ((ys > xs) && (ys > zs)) {
                direction_gravit_terre[0] = "y";

            } else if ((zs > ys) && (zs > xs)) {
               direction_gravit_terre[0] = "z";
            }

        }
        // Acceleration minus gravity. Orientation and gravity events also reach this point and
        // reuse the last accelerometer values.
        float xe= x-xt; // les forces de g
        float ye= y-yt;
        float ze= z-zt;



        // Standard gravity, used to convert m/s² into g. For example, a difference of (3, 4, 0)
        // has length 5; 5 / 9.80665 = 0.5099, which times 100 and truncated is 50, giving 0.5 g.
        double ms2 = 9.80665;
        // magnitude in g, truncated to two decimals
        float fg_instentanen = (int)(Math.sqrt((xe*xe)+(ye*ye)+(ze*ze))/ms2*100)/100f;

        // A baseline of exactly zero means no gravity reading has been stored yet, so the value is
        // forced to 0 instead of showing raw acceleration.
        if((xt==0) & (yt ==0)& (zt ==0)){
            fg_instentanen=0;
        }

        // Labels update only after the countdown or when a gravity sensor exists; the max label
        // changes only on a new peak.
        if (((!fixation) || (MainActivity.presence_capteur_gravite)) ) {
            if( (g_max<fg_instentanen)) {
                g_max = fg_instentanen;
                textView_max_g_force.setText(g_max + " G");

            }
            textView_g_instentane.setText(fg_instentanen + " G");
        }

        // Final copy so the runnable below can use this event's value.
        final float g2_var=fg_instentanen;
        // The chart and image update only when the reading moves more than 0.03 g from the
        // previous event. g_precedent is overwritten on every event, so slow drift of under 0.03
        // per event never triggers a redraw.
        if(Math.abs(fg_instentanen-g_precedent)>0.03) {

            // One-element array so the runnable can write it; it holds a ratio of the two
            // moved-axis components, starts at 1 and keeps that value when the divisor is 0.
            final double [] coTg ={1};




            // Image and chart changes run on the UI thread. xe, ye, ze and g2_var are this event's
            // values, but the axis and nomb are read when the runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {



                    // The image moves 15 pixels per m/s² along the two axes that do not carry
                    // gravity. With gravity on x, ze drives X and ye drives Y: ze = 2 and ye = -1
                    // move it 30 right and 15 up from center.
                    if (direction_gravit_terre[0].equals("x")) {

                        imageView_ferrari_g_force.setX(position_X_intial_gforce+(ze*15));
                        imageView_ferrari_g_force.setY(position_Y_intial_gforce+(ye*15));
                       if(ze!=0){
                           coTg[0] =ye/ze;
                       }





                    }
                    if (direction_gravit_terre[0].equals("y")) {
                        imageView_ferrari_g_force.setX(position_X_intial_gforce+(xe*15));
                        imageView_ferrari_g_force.setY(position_Y_intial_gforce+(ze*15));
                        if(ze!=0){
                            coTg[0] =xe/ze;
                        }

                    }
                    if (direction_gravit_terre[0].equals("z")) {
                        imageView_ferrari_g_force.setX(position_X_intial_gforce+(xe*15));
                        imageView_ferrari_g_force.setY(position_Y_intial_gforce+(ye*15));
                        if(ye!=0){
                            coTg[0] =xe/ye;
                        }

                    }

                    // Arctangent of the inverse ratio, in degrees; a ratio of 1 gives 45.
                    double ctang=1/ coTg[0];
                    double cot=Math.atan(ctang);
                    double degre = Math.toDegrees(cot);




                    // If setData throws, the point is not counted and nomb keeps its value for the
                    // next try.
                    try {
                        setData(nomb, g2_var);
                        nomb++;

                    } catch (Exception e) {

                    }

                }
            });




        }
        // Updated on every event, including those that skipped the redraw.
        g_precedent = fg_instentanen;
    }

    /**
     * Rebuilds the radar data: clears both lists, adds 180 entries each valued 0 whatever
     * angle_recu is, then wraps set2 alone in a new RadarData. set2 was built over entiter2radar,
     * so clearing and refilling that list changes set2's entries. Exceptions are printed to
     * standard output.
     */
    private void setDataRadar(float max_velue,int angle_recu){

            entiter2radar.clear();
            sets.clear();
            for (int i = 0; i <180; i++) {

                if(i==angle_recu){
                    entiter2radar.add(new RadarEntry(0));
                }   else{
                    entiter2radar.add(new RadarEntry(0));
                }



        }
        try{
        sets.add(set2);
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        radarChart.setData(data);
        radarChart.invalidate();

        }catch (Exception e){
        System.out.println("** "+e.toString());

        }
    }

    /**
     * Appends (x, g_force) to values, then builds a fresh LineDataSet and LineData over the whole
     * list and redraws, so each call's work grows with the number of points so far. The dataset
     * label is not shown because the legend is disabled.
     */
    private void setData(int x , float g_force) {


        long timeStamp = System.currentTimeMillis();
        long hours = TimeUnit.MILLISECONDS.toHours(timeStamp);

        values.add(new Entry(x, g_force));

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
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
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    /**
     * Attaches a 10-second translate animation from (xt_i, yt_i) to 100 times the final values;
     * setFillAfter keeps the view at the end position.
     */
    private void deplassement(View v, float xt_i, float xt_f, float yt_i, float yt_f) {

            TranslateAnimation animation = new TranslateAnimation(xt_i,xt_f*100,yt_i,yt_f*100);
            animation.setStartOffset(0);
            animation.setFillAfter(true);
            animation.setDuration(10000);
            v.setAnimation(animation);
        }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
       // Before any stop the image is placed at 0,0; after one it returns to the computed center.
       if(!onstop) {
           imageView_ferrari_g_force.setX(0);
           imageView_ferrari_g_force.setY(0);
           imageView_ferrari_g_force.invalidate();
           super.onResume();
       }else {
           imageView_ferrari_g_force.setX(position_X_intial_gforce);
           imageView_ferrari_g_force.setY(position_Y_intial_gforce );
           super.onResume();

       }

    }

    @Override
    public void onStop() {
         onstop=true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes this listener from all three sensors at once, matching the registrations made in
        // onCreateView.
        sensorManager.unregisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
