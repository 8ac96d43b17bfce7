/*
 * Shows and edits the signed-in user's profile: name, first name, country and photo. When the view
 * is created and a Wi-Fi or mobile network is connected, MyTaskAffiche posts id_user to the info
 * endpoint and fills the fields from the JSON user array it gets back. The save button requires
 * both names to have more than one character after trimming, then MyTask_mise_ajour_info posts
 * them with the selected country through getHttpRsponse. A reply of exactly 1 stores the full
 * name, refreshes the options menu and swaps in FragmentCompteur. Both tasks hold up the screen
 * with a non-cancelable progress dialog.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Profil_Fragment extends Fragment implements AdapterView.OnItemSelectedListener {

    EditText editText_nom,editText_prenom;
    Spinner spinner_pays;
    ArrayAdapter<CharSequence> adapter;


    /**
     * Both endpoints are built from MainActivity.url when the fragment is instantiated, so a later
     * change to that field does not reach this instance.
     */
    String url_info_user=MainActivity.url+"info_user_post.php";
    String url_update_info_user=MainActivity.url+"update_info_user_post.php";
    ImageView imageView_profil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View rootView= inflater.inflate(R.layout.profil_fragment, container, false);

        editText_nom=(EditText)rootView.findViewById(R.id.editText_nom_profil);
        editText_prenom=(EditText)rootView.findViewById(R.id.editText_prenom_profil);


        spinner_pays = (Spinner) rootView.findViewById(R.id.id_choixDePays_spinner_profil);

        spinner_pays.setOnItemSelectedListener(this);

        // The same adapter maps a country string to a position when loading and a position back to
        // its string when saving.
        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.tabeau_choix_pays, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner_pays.setAdapter(adapter);

        imageView_profil=(ImageView)rootView.findViewById(R.id.id_image_view_profil);

        //***************affichage***********************************


        if (internetConnection()){

            // With no connection the fields stay empty, and internetConnection has already shown
            // its toast.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

            parameters.add(new BasicNameValuePair("id_user",""+MainActivity.id_user_principal));

            new MyTaskAffiche(url_info_user,parameters).execute();
        }



        Button button_validation_update_profil=(Button)rootView.findViewById(R.id.button_validation_update_profil);
        button_validation_update_profil.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Trimmed length must exceed 1: "A" or " A " is rejected and "Al" passes; the
                // trimmed values are what get sent.
                if (editText_nom.getText().toString().trim().length()>1){
                    if (editText_prenom.getText().toString().trim().length()>1){
                        if (internetConnection()) {


                            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

                            parameters.add(new BasicNameValuePair("id_user", ""+MainActivity.id_user_principal));
                            parameters.add(new BasicNameValuePair("nom", editText_nom.getText().toString().trim()));
                            parameters.add(new BasicNameValuePair("prenom", editText_prenom.getText().toString().trim()));
                            // The country is sent as the label shown at the selected position, not
                            // as its index.
                            parameters.add(new BasicNameValuePair("pays", String.valueOf(adapter.getItem(spinner_pays.getSelectedItemPosition()))));
                            System.out.println("***   spinner_pays.getTransitionName() "+String.valueOf(adapter.getItem(spinner_pays.getSelectedItemPosition())));
                            // Without a connection nothing is sent and only the toast appears.
                            new MyTask_mise_ajour_info(url_update_info_user, parameters).execute();
                        }
                    }else{
                        editText_prenom.setError("Fill the field");
                    }
                }else{
                    editText_nom.setError("Fill the field");
                }
            }
        });


        // The photo is requested only when id_user_principal is not -1, from the base URL plus
        // /pictures/<id>.jpg, resized and center-cropped to 400x400; the placeholder stays on
        // error because both callbacks are empty.
        if (MainActivity.id_user_principal!=-1) {
            Picasso.with(rootView.getContext())
                    .load(MainActivity.url+"/pictures/"+MainActivity.id_user_principal+".jpg")
                    .placeholder(R.drawable.image_anonymos)
                    .resize(400, 400)
                    .centerCrop()
                    .rotate(0)
                    .into(imageView_profil, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

        }

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselects the position that adapter.getPosition finds for the chosen label, which is the
        // first matching entry; with distinct labels that is the position just picked.
        spinner_pays.setSelection(adapter.getPosition(parent.getItemAtPosition(position).toString()));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //***************************************** Services internet****************************************************

    public boolean internetConnection(){
        boolean connecte=false;
        int monWIFI=0;
        int monData=0;
        // Uses getActivity, so it must run while the fragment is attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo= connectivityManager.getAllNetworkInfo();
        // Each network of type WIFI or MOBILE that reports connected sets its flag; any other type
        // is ignored and counts as no connection.
        for (NetworkInfo netInfo:networkInfo
                ) { if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
            if (netInfo.isConnected())
                monWIFI=1;
            if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    monData=1;
        }
        if (monWIFI==0&&monData==0){
            // The same toast is queued twice, so the message stays on screen about twice as long
            // as a single LONG toast.
            Toast.makeText(getContext(), R.string.pas_cx,Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(), R.string.pas_cx,Toast.LENGTH_LONG).show();
        }

        if (monWIFI==1||monData==1){

            connecte=true;

        }
        return connecte;
    }

    // Draws the bitmap scaled into a 500x500 circle
    public Bitmap changeImageEnCercle(Bitmap bitmap){
        // ARGB_8888 keeps an alpha channel, so pixels outside the clipped circle stay transparent.
        int taille=500;
        Bitmap resultat=Bitmap.createBitmap(taille, taille, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(resultat);
        Path path=new Path();
        // The circle is centred at 249.5,249.5 with radius 250, filling the 500-pixel square.
        path.addCircle(((float) taille - 1) / 2, ((float) taille - 1) / 2,
                (Math.min((float) taille, (float) taille) / 2), Path.Direction.CCW);
        canvas.clipPath(path);
        // The whole source is stretched into the square without keeping its aspect: a 1000x500
        // image is halved in width and kept in height.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, taille, taille), null);
        return resultat;
    }


    /**
     * Sends a form-encoded POST and returns the response lines joined without separators, so a
     * body of "1\n" comes back as "1"; a non-200 status or any exception gives an empty buffer.
     */
    public StringBuffer getHttpRsponse(String URL, List<NameValuePair> parameters){
        StringBuffer chaine=new StringBuffer("");

        // A new client is made on each call, and its connection manager is shut down in finally
        // even when the request throws.
        HttpClient httpClient = new DefaultHttpClient();
        try{

            System.out.println("**************9bal http get");
            HttpPost httpPost = new HttpPost(URL);

            System.out.println("**************mba3ed hhtp get");
            if (parameters!=null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
                httpPost.setEntity(entity);
            }

            HttpResponse reponse=httpClient.execute(httpPost);


            if(reponse!=null) {

                System.out.println("**************repnse diffron de null");
            }
            if(reponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){

                InputStream inputStream=reponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String ligne="";
                // readLine drops line terminators, which is what makes the exact "1" test in
                // onPostExecute work.
                while ((ligne=bufferedReader.readLine())!=null){
                    chaine.append(ligne);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            httpClient.getConnectionManager().shutdown();
        }
        return chaine;
    }

    /**
     * commit writes synchronously and returns only after the write has finished.
     */
    public void setBaseString(String key,String value){
        SharedPreferences settings = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }


    //******************************************** Services****************************************************
    class MyTaskAffiche extends AsyncTask<String,Integer,String> {
        String URL;
        List<NameValuePair> parameters;
        private ProgressDialog pDialog;

        public MyTaskAffiche(String URL, List<NameValuePair> parameters){
            this.URL=URL;
            this.parameters=parameters;
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(URL);

                //Encoding POST data

                if (parameters != null) {

                    httppost.setEntity(new UrlEncodedFormEntity(parameters));

                }
                HttpResponse response = defaultHttpClient.execute(httppost);

                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);

            } catch (Exception e) {

                // The empty string parses to null below, which shows the no-connection toast.
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the request; not cancelable, so the screen stays
            // blocked until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Processing Request...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {


            // Dismissed first so it closes even when parsing fails.
            pDialog.dismiss();
            Gson gson=new Gson();

            Class_user[] tabeau_user;
            try {
                // Expects a JSON array of Class_user; a single object or malformed text throws and
                // is treated as null.
                tabeau_user= gson.fromJson(result.toString(),Class_user[].class);
            }catch (Exception e){
                tabeau_user= null;
            }


            if (tabeau_user!=null) {
                // Each element overwrites the fields, so with several users the last one wins; an
                // empty array leaves the fields untouched and shows no toast.
                for (Class_user user : tabeau_user
                        ) {

                    editText_nom.setText(user.getNom());
                    editText_prenom.setText(user.getPrenom());
                    if (user.getPays()!=null) {
                        // adapter.getPosition returns -1 for a country that is not in the list.
                        spinner_pays.setSelection(adapter.getPosition(user.getPays()));
                    }
                }
            }else{
                try {
                    // Exceptions from showing the toast are swallowed.
                    Toast.makeText(getContext(), R.string.pas_cx,Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }

            super.onPostExecute(result);
        }
    }


    //******************************************** Services****************************************************
    class MyTask_mise_ajour_info extends AsyncTask<String,Integer,StringBuffer> {
        String URL;
        List<NameValuePair> parameters;
        private ProgressDialog pDialog;

        public MyTask_mise_ajour_info(String URL, List<NameValuePair> parameters){
            this.URL=URL;
            this.parameters=parameters;
        }
        @Override
        protected StringBuffer doInBackground(String... params) {
            // Delegates to getHttpRsponse, so the result is the line-joined body, or empty on
            // failure.
            return getHttpRsponse(URL,parameters);

        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Processing Request...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(StringBuffer result) {


            pDialog.dismiss();
            try {
                // Only an exact "1" counts as success; an empty buffer from a failed request or
                // any other reply shows the failure toast.
                if (result.toString().equals("1")) {

                    Toast.makeText(getContext(), "Successfully updated",Toast.LENGTH_LONG).show();
                    // The stored name is the untrimmed field text joined by one space, while the
                    // server received the trimmed values.
                    setBaseString("nom_prenom", editText_nom.getText().toString() + " " + editText_prenom.getText().toString());
                    MainActivity.nom_prenom = editText_nom.getText().toString() + " " + editText_prenom.getText().toString();
                    // Rebuilds the options menu after the stored name has changed.
                    getActivity().invalidateOptionsMenu();
                    FragmentTransaction transaction;
                    FragmentCompteur fragmentCompteur = new FragmentCompteur();
                    transaction=getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_main,fragmentCompteur);
                    transaction.commit();

                }else{
                    Toast.makeText(getContext(), "Failed update",Toast.LENGTH_LONG).show();

                }
            }catch (Exception e){
                // Exceptions on the success path are printed and otherwise ignored; the dialog is
                // already dismissed.
                e.printStackTrace();
            }


            super.onPostExecute(result);
        }
    }

}
