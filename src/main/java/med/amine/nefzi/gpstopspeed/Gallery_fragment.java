/*
 * Shows one user's image gallery as a grid of thumbnails, with a large zoom image and previous and
 * next buttons. onCreateView binds the grid to a Gallery_list adapter over the images list. When a
 * network is up and MainActivity.id_user_visite_gallery is positive, it starts MyTaskAffiche,
 * which fetches a JSON array over HTTP on a background thread. That task's onPostExecute fills the
 * adapter and tab_url_image, shows the first image and may enable the next button. The buttons
 * then move indice_affiche through tab_url_image, and DownloadImageTask downloads each image shown
 * while the progress view is visible.
 */
package med.amine.nefzi.gpstopspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Gallery_fragment extends Fragment {
    Gallery_list gallery_list ;
    Bitmap bitmap_image_zoom_frag;
    private View mProgressView;
    private View mProgressView2;

    ImageView imageView_zoom_gahlery_frag;

    public Bitmap getBitmap_image_zoom_frag() {
        return bitmap_image_zoom_frag;
    }

    /**
     * Gallery_list calls this when a thumbnail is tapped. A null bitmap is stored but leaves the
     * zoom view on its previous image; a tap yields null before that thumbnail's download has
     * finished or after it failed.
     */
    public void setBitmap_image_zoom_frag(Bitmap bitmap_image_zoom_frag) {
        this.bitmap_image_zoom_frag = bitmap_image_zoom_frag;
        if(bitmap_image_zoom_frag!=null)
            this.imageView_zoom_gahlery_frag.setImageBitmap(bitmap_image_zoom_frag);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empties the bundle before the superclass writes its own state, so any entries already in
        // it are dropped.
        outState.clear();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Boolean loading = false;
    /**
     * Number of URLs stored so far, and the bound that keeps indice_affiche in range; it is also
     * appended to the request URL, where it is 0 on the first load.
     */
    int nbr_afficher = 0 ;
    String url_affichage_gallery_ami = MainActivity.url+"affiche_gallery_user.php?publique=1&nbr_debu=";
    List<Gallery_class> images = new ArrayList<Gallery_class>();
    /**
     * Fixed capacity of 100 slots. onPostExecute indexes every store by nbr_afficher, so the
     * running total must stay below 100.
     */
    String[] tab_url_image = new String[100];
    Button button_apres,button_avant,button_fermer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);
        //---------------------------------------------------
        gallery_list = new Gallery_list(this,R.layout.gallery_item,images);
        //-------------------------------------------------
        GridView gridview = (GridView) view.findViewById(R.id.id_gridview);
        gridview.setAdapter(gallery_list);
        MainActivity.itemSelected = "gallery";
        //--------------------------------------------------
        imageView_zoom_gahlery_frag = (ImageView)view.findViewById(R.id.id_image_view_zoom_gallery_frag);
        //--------------------------------------------------
        mProgressView = view.findViewById(R.id.id_affichage_progress_affichage_gallery_frag);
        //--------------------------------------------------
        button_apres = (Button)view.findViewById(R.id.id_bouton_image_apres);
        button_avant = (Button)view.findViewById(R.id.id_bouton_image_avant);


        //----------------------------------------
        if(internetConnection()&& MainActivity.id_user_visite_gallery>0) {
            //----------------------------------------------
            String url =url_affichage_gallery_ami +nbr_afficher+"&id_user="+MainActivity.id_user_visite_gallery ;
            //----------------------------------------------
            MyTaskAffiche myTaskAffiche = new MyTaskAffiche();
            myTaskAffiche.execute(url);
        }
        //---------------------------------------------
        button_avant.setVisibility(View.INVISIBLE);
        button_avant.setClickable(false);
        button_apres.setVisibility(View.INVISIBLE);
        button_apres.setClickable(false);
        //---------------------------------------------
        button_apres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing moves, and internetConnection() has already shown the
                // no-connection toast.
                if(internetConnection()) {
                    // Steps forward only while a later URL exists. With nbr_afficher 3 the index
                    // goes 0, 1, 2, and at 2 the check below hides this button.
                    if(indice_affiche<nbr_afficher-1) {
                        indice_affiche++;
                        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        //----------------------
                        afficher_image(tab_url_image[indice_affiche],imageView_zoom_gahlery_frag);
                        //----------------
                        button_avant.setVisibility(View.VISIBLE);
                        button_avant.setClickable(true);
                        //----------------
                    }
                    if(indice_affiche==nbr_afficher-1) {
                        button_apres.setVisibility(View.INVISIBLE);
                        button_apres.setClickable(false);

                    }
                }
            }
        });
        //----------------------------------------------
        button_avant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(internetConnection()) {
                    // Mirror of the next button: steps back down to index 0, re-enables next, and
                    // hides itself once the first image is reached.
                    if(indice_affiche>0) {
                        indice_affiche--;
                        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        //----------------------
                        afficher_image(tab_url_image[indice_affiche],imageView_zoom_gahlery_frag);
                        //----------------
                        button_apres.setVisibility(View.VISIBLE);
                        button_apres.setClickable(true);
                    }
                    if(indice_affiche<=0) {
                        button_avant.setVisibility(View.INVISIBLE);
                        button_avant.setClickable(false);

                    }
                }
            }
        });

        //------------------


        return view;
    }
    //-----------------------------------------------------------------------------
    public boolean internetConnection(){
        // Needs the fragment to be attached, because getActivity() supplies the system service.
        final ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi=false;
        boolean mobile=false;
        // Checks every network the device reports; a type named WIFI or MOBILE, compared
        // case-insensitively, counts only when connected, and other types are ignored.
        for (NetworkInfo ni : conMgr.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi=true;

            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile=true;
        }
        // When neither kind is connected the user sees the no-connection message as a long toast,
        // and false is returned.
        if(wifi==false && mobile==false){
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(),R.string.pas_cx,Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(),R.string.pas_cx,Toast.LENGTH_LONG).show();
        }
        return (wifi||mobile);
    }
    //-------------------------------------------
    public StringBuffer getHttpRsponse(String myurl) {
        // Never returns null. A non-200 status or any caught exception leaves the buffer empty,
        // and onPostExecute then treats the reply as no images.
        StringBuffer result = new StringBuffer();
        InputStream is = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(myurl);
        try {
            // Execute HTTP Get Request
            HttpResponse response = httpclient.execute(httpget);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode==HttpStatus.SC_OK) {
                is = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line = "";
                // readLine drops the line breaks, so the lines are joined directly into one string
                // for the JSON parser.
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                rd.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both success and a caught failure, so the client's connections are
        // released in either case.
        httpclient.getConnectionManager().shutdown();
        return result;
    }
    //------------------------------
    //AsyncTask
    //--------------
    /**
     * Shows or hides the progress indicator.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        // From API 13 the view is shown or hidden at once, and a zero-length alpha animation runs
        // whose end listener sets the same visibility again. Older versions only toggle
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {



            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

            mProgressView.animate().setDuration(0).alpha(show ? 1 : 0)

                    .setListener(new AnimatorListenerAdapter() {

                        @Override

                        public void onAnimationEnd(Animator animation) {

                            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

                        }

                    });

        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

        }

    }
    //-------------------------------------
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress_bas(final boolean show) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {



            mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);

            mProgressView2.animate().setDuration(10000).alpha(show ? 1 : 0)

                    .setListener(new AnimatorListenerAdapter() {

                        @Override

                        public void onAnimationEnd(Animator animation) {

                            mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);

                        }

                    });

        } else {
            mProgressView2.setVisibility(show ? View.VISIBLE : View.GONE);

        }

    }
    //--------------------------------
    class MyTaskAffiche extends AsyncTask<String, Integer, StringBuffer> {

        // This is run in a background thread
        @Override
        protected StringBuffer doInBackground(String... params) {
            // The URL passed when executing the task
            String url = params[0];

            // Return the content at that URL
            return getHttpRsponse(url);

        }

        // Executed after the background request has finished to
        // update the UI
        @Override
        protected void onPostExecute(StringBuffer result) {

            loading = false;
            // This returns an array of items that were parsed from the json
            Gson gson = new Gson();
            // An empty body, which is what a failed request returns, parses to null and falls
            // through to the placeholder image, as does a reply that is not a JSON array.
            Gallery_class[] imagesResult;
            try {
                imagesResult = gson.fromJson(
                        result.toString(),
                        Gallery_class[].class
                );
            } catch (JsonParseException e) {
                imagesResult = null;
            }
            if(imagesResult!=null && imagesResult.length>0){


                // Only a non-empty array updates the view. The first image is downloaded into the
                // zoom view, and indice_affiche moves from -1 to 0, which both navigation handlers
                // rely on.
                afficher_image(imagesResult[0].getUrl_image(),imageView_zoom_gahlery_frag);
                indice_affiche = 0;
                if(imagesResult.length>1){
                    button_apres.setVisibility(View.VISIBLE);
                    button_apres.setClickable(true);
                }

                // URLs are appended from nbr_afficher onward, so afterwards nbr_afficher equals
                // the total number stored. Each item also goes to the grid's adapter.
                for(Gallery_class image : imagesResult) {
                    // For example, with nbr_afficher 0 and two items, slots 0 and 1 are filled and
                    // the count ends at 2. The adapter's add also grows the images list it was
                    // built on and refreshes the grid.
                    tab_url_image[nbr_afficher]=image.getUrl_image();
                    gallery_list.add(image);

                    //----------------------
                    nbr_afficher++;
                    //---------------------------------------------
                }
            }
            else if(isAdded())
            {
                // The isAdded() check above guards getResources(), which needs an attached
                // fragment; a detached fragment simply skips the placeholder.
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
                imageView_zoom_gahlery_frag.setImageBitmap(bitmap1);

            }


            // runs on UI thread here
            super.onPostExecute(result);
        }
    }
    /**
     * Index in tab_url_image of the image in the zoom view; it is -1 until the first result
     * arrives.
     */
    int indice_affiche = -1;

    /**
     * adress is a path relative to MainActivity.url. The progress view stays visible until the
     * download task finishes.
     */
    void afficher_image(String adress,ImageView imageView){
        showProgress(true);
        new DownloadImageTask(imageView).execute(adress) ;

    }
    /**
     * Downloads one bitmap on a background thread and sets it into the ImageView given at
     * construction, on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;

        }

        protected void onPreExecute(){


        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = MainActivity.url + urls[0];
            Bitmap bitmap = null;
            // A failed open or decode is caught and yields null, so the target view is cleared
            // rather than left showing the older image.
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Hides the progress view whether or not a bitmap arrived; if two downloads overlap,
            // the first to finish hides it.
            showProgress(false);

            bmImage.setImageBitmap(result);
        }
    }

    //-------------------------------
}
