/*
 * Shows the signed-in user's server gallery one picture at a time. A background GET fetches a JSON
 * array of images, whose relative urls and ids fill a 100-row table, and each shown picture is
 * downloaded as a bitmap in its own task. The previous and next buttons move an index over that
 * table and stay hidden until the list arrives. Deleting posts the current row's id and url, and
 * only a reply of exactly 1 removes the row and shows a neighbour. The click handlers, the tasks'
 * result callbacks and the row-removal step share the table, its row count and the index, and all
 * of them change these on the UI thread.
 */
package med.amine.nefzi.gpstopspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import med.amine.nefzi.gpstopspeed.page.upload_image.UploadImage_fragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Mon_Gallery_fragment extends Fragment {
    ImageView imageView_zoom_gahlery_frag;
    Bitmap bitmap_image_zoom_frag;
    Boolean loading=false;
    private View mProgressView;
    private View mProgressView2;
    Button button_avant,button_apres;
    /**
     * Number of filled rows in tab_url_image. The shown code only ever appends it to the list url
     * while it is still 0.
     */
    int nbr_afficher=0;
    /**
     * The request url is completed by appending the row count and then "&id_user=" with the user
     * id.
     */
    String url_affichage_gallery= MainActivity.url+"affiche_gallery_user.php?publique=1&nbr_debu=";
    /**
     * The delete parameters travel in the POST body, not in this query string.
     */
    String url_supprimer_image= MainActivity.url+"gallery_supprimer_image.php?";
    List<Mon_Gallery_class> images=new ArrayList<Mon_Gallery_class>();
    /**
     * Each row holds the image path relative to MainActivity.url in column 0 and the image id as
     * text in column 1. Rows from index nbr_afficher on are not in use.
     */
    String tab_url_image[][]=new String[100][2];
    /**
     * -1 means no image is shown, none yet or none left. The delete button checks this before
     * indexing the table.
     */
    int indice_affiche=-1;
    Button button_supprimer;

    public Bitmap getBitmap_image_zoom_frag() {
        return bitmap_image_zoom_frag;
    }

    /**
     * Only a non-null bitmap reaches the view, and the view field exists only after onCreateView
     * has run.
     */
    public void setBitmap_image_zoom_frag(Bitmap bitmap_image_zoom_frag) {
        this.bitmap_image_zoom_frag = bitmap_image_zoom_frag;
        if(bitmap_image_zoom_frag!=null){
            imageView_zoom_gahlery_frag.setImageBitmap(bitmap_image_zoom_frag);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Whatever was put into the bundle before this call is dropped, so only the state that the
        // base class writes afterwards is kept.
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.mon_gallery_fragment,container,false);
        MainActivity.itemSelected="gallery";
        imageView_zoom_gahlery_frag=(ImageView) v.findViewById(R.id.id_mon_image_view_zoom_gallery_frag);
        mProgressView =v.findViewById(R.id.id_mon_affichage_progress_affichage_gallery_frag);

        button_apres=(Button)v.findViewById(R.id.id_mon_bouton_image_apres);
        button_avant=(Button)v.findViewById(R.id.id_mon_bouton_image_avant);

        // The list is fetched only when a network is up and a user id is above 0. Otherwise the
        // table stays empty and the layout's own image stays in place.
        if(internetConnection() && MainActivity.id_user_principal > 0){
            // Each new view refills the table from row 0, so rows from an earlier view past the
            // new count are never reached.
            indice_affiche=-1;
            nbr_afficher=0;
            // Example: with user id 7 the url ends in "nbr_debu=0&id_user=7".
            String url=url_affichage_gallery+nbr_afficher+ "&id_user="+MainActivity.id_user_principal;
            MyTaskAffiche myAsyncTask = new MyTaskAffiche();
            myAsyncTask.execute(url);
        }
        // Both arrows start hidden, and MyTaskAffiche reveals next only when the reply holds more
        // than one image.
        button_avant.setVisibility(View.INVISIBLE);
        button_avant.setClickable(false);
        button_apres.setVisibility(View.INVISIBLE);
        button_apres.setClickable(false);
        button_apres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(internetConnection()){
                    // Example with 3 rows: each click moves the index 0 to 1 to 2. The check below
                    // then finds 2 == 3-1 and hides next, so the index never passes the last
                    // filled row.
                    if(indice_affiche < nbr_afficher-1){

                        indice_affiche++;
                        Vibrator v2 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        v2.vibrate(200);
                        afficher_image(tab_url_image[indice_affiche][0],imageView_zoom_gahlery_frag);
                        button_avant.setVisibility(View.VISIBLE);
                        button_avant.setClickable(true);

                    }
                    // This runs after the step, so next disappears on the same click that reaches
                    // the last row.
                    if(indice_affiche == nbr_afficher-1){
                        button_apres.setVisibility(View.INVISIBLE);
                        button_apres.setClickable(false);

                    }
                }

            }
        });
        button_avant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(internetConnection()){
                    // Moves back only from index 1 or higher and re-enables next, since a later
                    // row now exists.
                    if(indice_affiche > 0){
                        indice_affiche--;
                        Vibrator v2 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        v2.vibrate(200);
                        afficher_image(tab_url_image[indice_affiche][0],imageView_zoom_gahlery_frag);
                        button_apres.setVisibility(View.VISIBLE);
                        button_apres.setClickable(true);

                    }
                    // Uses <= so that prev also stays hidden when the index is -1 after the last
                    // image was deleted.
                    if(indice_affiche <= 0){
                        button_avant.setVisibility(View.INVISIBLE);
                        button_avant.setClickable(false);

                    }
                }
            }
        });

        button_supprimer=(Button)v.findViewById(R.id.id_button_supprimer_photo);
        button_supprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 means nothing is shown, so no delete dialog opens.
                if(indice_affiche >= 0 && tab_url_image[indice_affiche]!=null){
                    showAlertDialog(v);

                }

            }
        });

        Button button_aoute_image_au_gallery=(Button)v.findViewById(R.id.id_btn_ajouter_image_au_gallery);
        button_aoute_image_au_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "choix" value "gallery" is passed to the upload screen, and the back stack
                // entry lets the back button return here.
                Bundle b = new Bundle();
                b.putString("choix", "gallery");
                UploadImage_fragment uploadImage_fragment = new UploadImage_fragment();
                uploadImage_fragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, uploadImage_fragment)
                        .addToBackStack(uploadImage_fragment.getTag())
                        .commit();
            }
        });
        return v;
    }

    /**
     * Counts only networks whose type name is WIFI or MOBILE and that are connected. Any other
     * connected network type gives false.
     */
    public boolean internetConnection(){
        //Check if connected to internet, output accordingly
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifi=false;
        boolean mobile=false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi=true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile=true;
        }
        // When neither kind is connected, three identical long toasts are queued.
        if(wifi==false && mobile==false){
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();

        }

        return wifi || mobile;

    }

    /**
     * Lines are joined without separators. A non-200 status or any exception yields an empty or
     * partial buffer instead of an error, and the connection manager is shut down on every path
     * that returns.
     */
    public StringBuffer getHttpRsponse(String url){
        StringBuffer data = new StringBuffer();
        HttpClient client = new DefaultHttpClient();
        HttpGet get=new HttpGet(url);
        HttpResponse response;
        try {
            response=client.execute(get);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                HttpEntity resEntity = response.getEntity();
                InputStream content = resEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();
        return data;
    }

    /**
     * The GET runs off the UI thread, and parsing and all view and table updates happen in
     * onPostExecute on the UI thread.
     */
    class MyTaskAffiche extends AsyncTask<String, Integer, StringBuffer> {
        @Override
        protected StringBuffer doInBackground(String... params) {
            String url = params[0];
            return getHttpRsponse(url);

        }
        @Override
        protected void onPostExecute(StringBuffer result) {
            loading=false;
            Gson g = new Gson();
            // Gson returns null for an empty string, so a failed request falls through to the else
            // branch, as does a reply that is not a JSON array.
            Mon_Gallery_class[] rs_tab_image;
            try {
                rs_tab_image = g.fromJson(result.toString(), Mon_Gallery_class[].class);
            } catch (JsonParseException e) {
                rs_tab_image = null;
            }
            // The first image starts downloading at once and the index is set to 0 before the
            // table is filled, since both happen on the same thread before any click.
            if( rs_tab_image != null && rs_tab_image.length> 0 ) {
                afficher_image(rs_tab_image[0].getUrl_image(),imageView_zoom_gahlery_frag);

                indice_affiche=0;
                if(rs_tab_image.length> 1 ) {
                    button_apres.setVisibility(View.VISIBLE);
                    button_apres.setClickable(true);
                }
                for( Mon_Gallery_class image : rs_tab_image ) {
                    // Replies longer than 100 entries are cut at the table size, and the extra
                    // images can't be reached.
                    if(nbr_afficher >= tab_url_image.length){
                        break;
                    }

                    tab_url_image[nbr_afficher][0]=image.getUrl_image();
                    tab_url_image[nbr_afficher][1]=""+ image.getId_image();
                    nbr_afficher++;
                }

            }
            else if(isAdded()){
                // The isAdded check keeps getActivity and getResources from running once the
                // fragment is detached. The delete button is moved to an x equal to the window
                // width, which pushes it to the right edge, and it stops taking clicks.
                button_supprimer.setX(getActivity().getWindow().getDecorView().getWidth());
                button_supprimer.setClickable(false);
                imageView_zoom_gahlery_frag.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
            }


            super.onPostExecute(result);
        }

    }





    /**
     * HONEYCOMB_MR2 is API 13. The zero-length alpha animation sets full or zero opacity, and its
     * end listener applies the visibility again when it finishes.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(0).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            mProgressView.invalidate();

        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Same as showProgress but for the second progress view, with a 10-second fade, so its
     * visibility settles only when the fade ends.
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

    /**
     * Loads one picture for the given view. The spinner is hidden when the task ends even after a
     * failure.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public DownloadImageTask(ImageView bmImage) {this.bmImage = bmImage;}
        protected Bitmap doInBackground(String... urls) {
            // Table paths are relative, so the server base url is put in front. For example,
            // "img/a.jpg" becomes MainActivity.url + "img/a.jpg".
            String urldisplay =MainActivity.url+urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null if the url can't be opened or decoded, and a null bitmap clears the view.
            return bitmap;
        }
        @Override
        protected void onPreExecute() {
        }
        protected void onPostExecute(Bitmap result) {
            showProgress(false);
            bmImage.setImageBitmap(result);
        }
    }
    /**
     * Each call starts its own download, so quick arrow clicks can start several, and the view
     * shows whichever finishes last.
     */
    void afficher_image(String url,ImageView v){
        showProgress(true);
        new DownloadImageTask(v).execute(url);
    }
    /**
     * The row is read when yes is pressed, not when the dialog opens, and the negative button only
     * closes the dialog.
     */
    public void showAlertDialog(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.message_supprimer_image);
        alertDialog.setIcon(R.drawable.suprime);
        alertDialog.setPositiveButton(R.string.menu_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("id_image",tab_url_image[indice_affiche][1]));
                parameters.add(new BasicNameValuePair("url_image",tab_url_image[indice_affiche][0]));

                MyTask_supprimer task = new MyTask_supprimer(url_supprimer_image, parameters);
                task.execute();

                dialog.dismiss();


            }
        });
        alertDialog.setNegativeButton(R.string.menu_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try{
            alertDialog.show();
        }catch(Exception e){}
    }

    /**
     * Posts the delete request behind a modal progress dialog that can't be cancelled, and updates
     * the table only on success.
     */
    class MyTask_supprimer extends AsyncTask<String, Object, String> {
        private ProgressDialog pDialog;
        List<NameValuePair> parameters;
        String URL;

        public MyTask_supprimer(String URL, List<NameValuePair> parameters) {
            this.URL = URL;
            this.parameters = parameters;
        }
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Processing Request...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(URL);
                if (parameters != null)
                    post.setEntity(new UrlEncodedFormEntity(parameters));
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                // The whole reply body becomes the result. Any exception returns "", which the
                // success check below rejects.
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                return "";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Only a body of exactly "1" counts as success. Any other reply, including "1" with
            // spaces or a newline, leaves the table and the picture unchanged without a message.
            if(result.equals("1")){
                supprimer_ligne_de_tab(tab_url_image,indice_affiche);
                Toast.makeText(getActivity(), R.string.supp_image_avec_succe,Toast.LENGTH_LONG).show();
                // supprimer_ligne_de_tab has already moved indice_affiche, so this shows the
                // neighbouring row, or the no-image picture once the last image is gone.
                if(indice_affiche>=0){
                    afficher_image(tab_url_image[indice_affiche][0],imageView_zoom_gahlery_frag);
                }else{
                    imageView_zoom_gahlery_frag.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
                }


            }
            super.onPostExecute(result);
        }
    }
    /**
     * This shifts rows position+1 to nbr_afficher one slot left. The row just past the count moves
     * into the last used slot, or null at the array end. Example: with 3 rows and position 1, rows
     * become [0, 2, row 3], the count becomes 2 and the index becomes 0. At position 0 the index
     * stays on the row that moved in, and becomes -1 when no row is left.
     */
    void supprimer_ligne_de_tab(String url[][],int position){
        for(int i=position;i<nbr_afficher;i++){
            // When the table is full, row 99 has no row 100 to copy from and gets null.
            boolean suivant = i+1 < url.length;
            url[i][0]= suivant ? url[i+1][0] : null;
            url[i][1]= suivant ? url[i+1][1] : null;
        }
        // The count drops to 0 when the only image is deleted.
        if(nbr_afficher>0){
            nbr_afficher--;
        }
        // Beyond index 0 the view steps back to the row before the deleted one. Example: with 3
        // rows and index 2, the count becomes 2 and the index becomes 1, which is still a filled
        // row.
        if(indice_affiche>0){
            indice_affiche--;
        }else{
            // At index 0, the next row has moved into slot 0 and is shown there; with no row
            // left the index goes back to -1, as before any image.
            if(nbr_afficher==0){
                indice_affiche--;
            }
        }

    }


}
