/*
 * Shows a scrolling list of shared speed curves that it downloads page by page from the server as
 * JSON. onCreateView attaches the adapter to the shared courbes list and starts the first download
 * at offset 0. The scroll listener then asks for the next page, using the count of items received
 * so far as the offset. MyTaskAffiche fetches each page with getHttpRsponse on a background
 * thread, then on the UI thread hides the spinners, clears the loading flag and appends the
 * decoded items.
 */
package med.amine.nefzi.gpstopspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Fragment_tous_courbes_partager extends Fragment {


    /**
     * Base request address; the page offset is appended after nbr_debu=, so the first call ends in
     * nbr_debu=0.
     */
    String url_affichage_list_tous_courbes_partager = MainActivity.url + "affiche_list_tous_courbes_partager_nv_v2.php?nbr_debu=";
    private View mProgressView;
    private View mProgressView2;
    Class_list_des_courbe_partager list_des_courbe_partager;
    /**
     * Backing list handed to the adapter; onPostExecute appends to it and then notifies the
     * adapter so the ListView redraws.
     */
    List<Courbe_info_bd_class> courbes = new ArrayList<>();
    /**
     * Number of items received so far, used as the offset of the next request; after one page of
     * 10 items the next URL ends in nbr_debu=10.
     */
    int nbr_afficher =0;
    /**
     * Set only by the scroll listener and cleared in onPostExecute, so a scroll cannot start a
     * second page while one is in flight.
     */
    Boolean loading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records in MainActivity's static field which screen is selected.
        MainActivity.itemSelected = "courbe_partager";
        View view = inflater.inflate(R.layout.fragment_les_courbes_partager, container, false);
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        list_des_courbe_partager = new Class_list_des_courbe_partager(this, R.layout.item_frarment_les_courbes_partager, courbes);

        final ListView listView = (ListView) view.findViewById(R.id.id_listView_tous_courbes_partager);
        // The offset is reset here so that, when the view is rebuilt, the first request starts
        // again at 0.
        list_des_courbe_partager.clear();
        nbr_afficher = 0;
        listView.setAdapter(list_des_courbe_partager);

        mProgressView = view.findViewById(R.id.id_progress_tous_courbes_partager);
        mProgressView2 = view.findViewById(R.id.id__progress_courbes_partager_bas);

        // If there is no connection, nothing is requested and the spinner stays hidden.
        if (internetConnection()) {
            new MyTaskAffiche().execute(url_affichage_list_tous_courbes_partager+""+0);
            showProgress(true);

        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                } else {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last item is visible
                if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 10 && loading ==false) {

                    if (internetConnection()) {
                        loading= true;
                        showProgress_bas(true);
                        new MyTaskAffiche().execute(url_affichage_list_tous_courbes_partager+""+nbr_afficher);
                    }
                }
            }
        });


        return view;

    }

    /**
     * Check if devise is connect to WIFI or MOBILE so we can work with this App
     * @return true or false
     */
    public boolean internetConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device is counted as online when any network whose type name is WIFI or MOBILE is
        // connected; other types are ignored.
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        boolean isWifiConn = false;
        boolean isMobileConn = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWifiConn = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobileConn = true;
        }

        if (!isWifiConn && !isMobileConn){
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
        }

        return (isWifiConn || isMobileConn);
    }

    /**
     * Returns an empty buffer on a non-200 status or on any exception, which onPostExecute treats
     * as no data.
     */
    public StringBuffer getHttpRsponse(String url) {
        StringBuffer response = new StringBuffer();
        try {
            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            HttpGet getHttp = new HttpGet(url);
            HttpResponse mHttpResponse = mHttpClient.execute(getHttp);
            if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = mHttpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String readLine;
                // readLine drops line breaks, so a multi-line JSON reply is joined into one
                // string, which Gson still parses.
                while (((readLine = reader.readLine()) != null)) {
                    response.append(readLine);
                }
                reader.close();
            }
            // Shuts down the client's connection manager after every request, because each call
            // builds a new client.
            mHttpClient.getConnectionManager().shutdown();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Sets the visibility at once and again when the 5 second alpha animation ends. Older versions
     * only toggle the visibility.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(5000).alpha(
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
     * Same as showProgress but for the bottom spinner used during paging, with a 10 second
     * animation.
     */
    private void showProgress_bas(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView2.animate().setDuration(10000).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    class MyTaskAffiche extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {
            // Runs on the AsyncTask worker thread; the UI is touched only in onPostExecute.
            return getHttpRsponse(params[0]);
        }


        @Override
        protected void onPostExecute(StringBuffer s) {
            showProgress(false);
            showProgress_bas(false);
            // Cleared before parsing, so a failed page still allows the next scroll. Since nothing
            // was added, nbr_afficher is unchanged and the same offset is requested again.
            loading = false;

            Gson gson = new Gson();
            Courbe_info_bd_class[] myInfo_courbe_bd_class = null;
            try {
                myInfo_courbe_bd_class = gson.fromJson(s.toString(), Courbe_info_bd_class[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gson returns null for an empty body, which is what getHttpRsponse yields on a
            // non-200 status or an exception, and a reply that is not JSON leaves it null, so this
            // branch covers both an empty result and a failed request.
            if (myInfo_courbe_bd_class != null){
                for (Courbe_info_bd_class myInfo : myInfo_courbe_bd_class) {
                    courbes.add(myInfo);
                    list_des_courbe_partager.notifyDataSetChanged();
                    // Each decoded item advances the offset by one, so the next page begins right
                    // after the last item shown.
                    nbr_afficher ++;
                }
            }
            else {
                // The toast call is wrapped so that an exception from it, for example when
                // getContext() no longer returns a context, does not escape the callback.
                try {
                    Toast.makeText(getContext(), R.string.pas_de_graphe_patager, Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }

            super.onPostExecute(s);



        }

    }
}
