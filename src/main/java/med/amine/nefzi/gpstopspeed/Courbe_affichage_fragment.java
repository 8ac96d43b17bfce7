/*
 * Loads one stored speed curve and draws it. onCreateView starts a task on affiche_courbe.php with
 * MainActivity.id_courbe_a_afficher. The reply is parsed as an array of {x, v} points, and the
 * speeds are converted to mph when that unit is chosen. A LineGraph first gets the maximum, then
 * the points in order, and its view is added to the layout.
 */
package med.amine.nefzi.gpstopspeed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

/**
 * Affiche la courbe MainActivity.id_courbe_a_afficher avec LineGraph, dans l'unite choisie.
 */
public class Courbe_affichage_fragment extends Fragment {

    /**
     * Built when the fragment object is constructed, so it uses MainActivity.url as it is at that
     * moment.
     */
    String url_affiche_courbe = MainActivity.url + "affiche_courbe.php?id_courbe=";
    LinearLayout linearLayout_graphe;
    LineGraph lineGraph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.courbe_affichage_fragment, container, false);
        linearLayout_graphe = (LinearLayout) view.findViewById(R.id.id_linearLayout_courbe_affichage);

        // The id is read when the view is created; a later change to it needs a new view.
        new MyTaskCourbe().execute(url_affiche_courbe + MainActivity.id_courbe_a_afficher);

        return view;
    }

    // un point de la courbe : {"x":0,"v":12}, v en km/h
    private static class Point_courbe {
        int x;
        int v;
    }

    class MyTaskCourbe extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {
            return new Class_execute_URL().getHttpRsponseC(params[0]);
        }

        @Override
        protected void onPostExecute(StringBuffer s) {
            super.onPostExecute(s);
            try {
                Gson gson = new Gson();
                Point_courbe[] points = gson.fromJson(s.toString(), Point_courbe[].class);

                // A null or empty array is shown as the connection message, and nothing is drawn.
                if (points == null || points.length == 0) {
                    Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
                    return;
                }

                int[] vitesses = new int[points.length];
                // Starts at 0, so the maximum is never below 0.
                int max = 0;
                for (int i = 0; i < points.length; i++) {
                    // Speeds come in km/h and are truncated after conversion, for example v 100
                    // gives (int) 62.1371 = 62 mph.
                    if (MainActivity.type_mesure.equals("mph"))
                        vitesses[i] = (int) (points[i].v * 0.621371);
                    else
                        vitesses[i] = points[i].v;
                    if (vitesses[i] > max) max = vitesses[i];
                }

                lineGraph = new LineGraph();
                // le maximum avant les points (voir LineGraph.addNewPoints)
                lineGraph.setValeur_maximum(max);
                for (int i = 0; i < points.length; i++) {
                    lineGraph.addNewPoints(points[i].x, vitesses[i]);
                }
                // The graph view is added to what the layout already holds, so each call adds one
                // more graph.
                linearLayout_graphe.addView(lineGraph.getView(getContext()));
            } catch (Exception e) {
                try {
                    Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
                } catch (Exception e2) {}
            }
        }
    }
}
