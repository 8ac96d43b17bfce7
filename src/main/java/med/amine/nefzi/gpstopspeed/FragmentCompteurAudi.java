/*
 * Landscape speedometer fed by GPS. onCreateView forces sensor landscape, sets the digital font on
 * the three texts, draws a zero state and registers this fragment for GPS updates if fine location
 * is granted; onDestroyView unregisters it. Each fix better than 25 m is turned from m/s into
 * km/h, then into mph when chosen. It then moves the needle, updates speed, max and distance, and
 * appends a point to the LineGraphAudi curve. etat_actuel_compteur remembers the unit last drawn,
 * so the dial image is reloaded only when MainActivity.type_mesure changes. The stored maximum and
 * the distance are MainActivity static fields that this class only reads.
 */
package med.amine.nefzi.gpstopspeed;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.achartengine.GraphicalView;

/**
 * Compteur en paysage : cadran, aiguille, vitesse, max et distance depuis le GPS, et la courbe
 * des vitesses avec LineGraphAudi.
 */
public class FragmentCompteurAudi extends Fragment implements LocationListener {

    TextView editeTextVitesse, editeTextMaxSpeed, edit_distance;
    ImageView imageEguille, imageView_compteur;
    LinearLayout chartContainer;
    LocationManager locationManager;
    LineGraphAudi lineGraphAudi;
    GraphicalView viewGraphe;
    /**
     * indice_graphe is the next x of the curve; vitesse_max_graphe_audi is the highest speed seen
     * since this view was created, kept apart from the stored maximum.
     */
    int indice_graphe = 0, vitesse_max_graphe_audi = 0;
    String etat_actuel_compteur = "km/h", unite_distance = "km";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_compteur_audi, container, false);

        MainActivity.itemSelected = "compteur_audi";
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "digital.TTF");

        imageView_compteur = (ImageView) rootView.findViewById(R.id.id_image_view_compteur_audi);
        imageEguille = (ImageView) rootView.findViewById(R.id.id_eguille_audi);
        editeTextVitesse = (TextView) rootView.findViewById(R.id.id_textviex_vitesse_audi);
        editeTextMaxSpeed = (TextView) rootView.findViewById(R.id.id_editTextMaxSpeed_audi);
        edit_distance = (TextView) rootView.findViewById(R.id.id_editText_distence_audi);
        chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container_audi);
        editeTextVitesse.setTypeface(custom_font);
        editeTextMaxSpeed.setTypeface(custom_font);
        edit_distance.setTypeface(custom_font);

        editeTextVitesse.setText("loading");
        rotation_eguille(0);
        afficher_compteur();
        afficher_max(0);
        afficher_distance();

        lineGraphAudi = new LineGraphAudi();
        viewGraphe = lineGraphAudi.getView(getContext());
        chartContainer.addView(viewGraphe);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The minimum time between fixes is frequence_dappel_gps, and the minimum distance is
            // 0, so updates depend on time alone; without the permission no update arrives and the
            // text stays "loading".
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MainActivity.frequence_dappel_gps, 0, this);
        }

        return rootView;
    }

    // le cadran et les unites suivent MainActivity.type_mesure
    void afficher_compteur() {
        if (MainActivity.type_mesure.equals("mph")) {
            imageView_compteur.setImageResource(R.drawable.compteur_audi_mph);
            etat_actuel_compteur = "mph";
            unite_distance = "miles";
        } else {
            imageView_compteur.setImageResource(R.drawable.compteur_audi);
            etat_actuel_compteur = "km/h";
            unite_distance = "km";
        }
    }

    // l'aiguille pointe a droite : 0 en bas a gauche (150 degres), 260 en bas a droite (390 degres)
    void rotation_eguille(int vitesse) {
        // Each speed unit turns the needle 240/260 of a degree, for example 130 gives 150 + 120 =
        // 270 degrees, straight up.
        imageEguille.setRotation(150f + vitesse * 240f / 260f);
    }

    // MainActivity.vitesse_max dans l'unite choisie, ou la vitesse quand elle l'atteint
    void afficher_max(int vitesse) {
        int max = MainActivity.vitesse_max;
        // The stored maximum is kept in km/h and converted with truncation, for example 200
        // becomes 124 mph.
        if (MainActivity.type_mesure.equals("mph")) max = (int) (max * 0.621371);
        if (vitesse > max) max = vitesse;
        editeTextMaxSpeed.setText("MAX " + max + " " + MainActivity.type_mesure);
    }

    // distance en km (ou miles) tronquee a deux decimales, comme FragmentCompteur
    void afficher_distance() {
        float distance = MainActivity.distance_parcourue / 1000.0f;
        // Truncates to two decimals, for example 12345 m gives 12.345, then 1234, then 12.34 km.
        distance = ((int) (distance * 100)) / (float) 100;
        if (MainActivity.type_mesure.equals("mph")) {
            // Converts the already truncated km and truncates again, for example 12.34 km gives
            // 766, so 7.66 miles.
            double distance_miles = ((int) (distance * 0.621371 * 100)) / 100.0;
            edit_distance.setText(distance_miles + " " + unite_distance);
        } else {
            edit_distance.setText(distance + " " + unite_distance);
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Picks up a unit change made on another screen while this one runs.
        if (!etat_actuel_compteur.equals(MainActivity.type_mesure)) afficher_compteur();

        // Fixes with an accuracy of 25 m or worse are ignored completely; even the distance text
        // is not refreshed.
        if (loc.getAccuracy() < 25) {
            // Speed is truncated twice, for example 10 m/s gives 36 km/h, and then (int) 22.37 =
            // 22 mph.
            int vitesse = (int) (loc.getSpeed() * 3.6);
            if (MainActivity.type_mesure.equals("mph")) vitesse = (int) (vitesse * 0.621371);

            rotation_eguille(vitesse);
            editeTextVitesse.setText(vitesse + " " + MainActivity.type_mesure);

            afficher_max(vitesse);

            if (vitesse > vitesse_max_graphe_audi) vitesse_max_graphe_audi = vitesse;
            // The maximum is set before the point is added, as the graph classes require.
            lineGraphAudi.setValeur_maximum(vitesse_max_graphe_audi);
            lineGraphAudi.addNewPoints(indice_graphe++, vitesse);
            // The chart view only shows the new point after a repaint.
            viewGraphe.repaint();

            afficher_distance();
        }
    }

    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        editeTextVitesse.setText("loading");
    }

    @Override
    public void onProviderDisabled(String s) {
        editeTextVitesse.setText("Activate the GPS");
        // With GPS off, the needle goes back to zero so an old speed does not stay on the dial.
        rotation_eguille(0);
    }

    @Override
    public void onDestroyView() {
        // Stops GPS updates before the view goes, so later fixes do not reach released views.
        locationManager.removeUpdates(this);
        super.onDestroyView();
    }
}
