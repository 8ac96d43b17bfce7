/*
 * Shows a ranking of users, ten per page, selected with a page spinner. onCreateView binds a list
 * adapter to liste_users and, when wifi or mobile data is connected, starts a task that POSTs to
 * the ranking URL. Its onPostExecute parses the JSON into user_tab and numbers each user by
 * position. It then builds the spinner's page labels and copies the first page into liste_users.
 * Choosing another page later replaces liste_users with that page's slice of user_tab.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FragmentClassement  extends Fragment implements AdapterView.OnItemSelectedListener{
    private View mProgressView;
    private View mProgressView2;
    /**
     * Built from MainActivity's static url prefix when the fragment instance is created.
     */
    String url_affichage_list_ami= MainActivity.url+"affiche_classement_post.php";
    ArrayAdapter<String> adapter_page;
    Spinner spinner_page;
    Class_List_user adapter_users;
    Class_user[] user_tab;
    List<Class_user> liste_users=new ArrayList<Class_user>();
    int nbr_afficher=0;
    /**
     * Page size; used both to count the pages and to slice user_tab.
     */
    int nb_a_afficher=10;
    /**
     * Page now held in liste_users. Setting the spinner adapter selects "1", which matches here, so
     * the first page filled in onPostExecute is kept.
     */
    int page_afficher=1;
    Boolean loading=false;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
 View rootView=inflater.inflate(R.layout.fragment_classement, container, false);
 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The adapter shares the liste_users list; edits show after notifyDataSetChanged.
        adapter_users=new Class_List_user(FragmentClassement.this,R.layout.item_fragment_classement,liste_users);
spinner_page=(Spinner)rootView.findViewById(R.id.id_spinner_classement);
spinner_page.setOnItemSelectedListener(this);
        ListView listView = (ListView) rootView.findViewById(R.id.listViewClassement);
        listView.setAdapter(adapter_users);
        MainActivity.itemSelected="classement";
        // When offline nothing is fetched, so the list and the spinner stay empty.
        if(internetConnection())
        {
            MyTaskAffiche_classement myTaskAffiche_classement=new MyTaskAffiche_classement(url_affichage_list_ami);
            myTaskAffiche_classement.execute();

        }
        return rootView;
    }
    /**
     * Returns true if any network of type WIFI or MOBILE is connected. Otherwise it shows the
     * no-connection message three times in a row and returns false.
     */
    public boolean internetConnection(){
        //Check if connected to internet, output accordingly
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean is_wifi=false;
        boolean is_mobile=false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    is_wifi=true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    is_mobile=true;
        }
        if (!(is_wifi||is_mobile)) {
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), R.string.pas_cx, Toast.LENGTH_LONG).show();

        }
        return is_wifi || is_mobile;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        // On selecting a spinner page
        String numero_texte = adapter.getAdapter().getItem(position).toString();
        if(adapter.getId()==R.id.id_spinner_classement)
        {

            // Spinner items are the labels "1" to "n", so parsing the text gives the page number.
            int numero= Integer.parseInt(numero_texte);
            // Choosing the page already shown does nothing.
            if(numero!=page_afficher)
            {

                liste_users.clear();

                adapter_users.notifyDataSetChanged();
                // The last page may be short. With 23 users, page 3 gives 30 > 23, so indices 20
                // to 22 are copied; page 2 gives 20, which is not greater than 23, so indices 10
                // to 19 are copied.
                if(numero*nb_a_afficher>user_tab.length)
                {
                    for(int i=(numero-1)*nb_a_afficher;i<user_tab.length;i++)
                    {

                        liste_users.add(user_tab[i]);	adapter_users.notifyDataSetChanged();
                    }

                }
                else
                {
                    for(int i=(numero-1)*nb_a_afficher;i<nb_a_afficher*numero;i++)
                    {

                        liste_users.add(user_tab[i]);	adapter_users.notifyDataSetChanged();
                    }

                }



                page_afficher=numero;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class MyTaskAffiche_classement extends AsyncTask<String, Integer, String> {
        String URL;
        List<NameValuePair> parameters;
        private ProgressDialog pDialog;
        public MyTaskAffiche_classement(String url) {
            URL = url;

        }
        @Override
        protected String doInBackground(String... params) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);

                // A form body is attached only when parameters is non-null.
                if(parameters!=null)
                {
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters));
                }
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Returns the response body as text; any exception is caught and an empty string
                // is returned instead.
                return EntityUtils.toString(httpResponse.getEntity());

            } catch (Exception e) {
                e.printStackTrace();

            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(FragmentClassement.this.getContext());
            pDialog.setMessage("Processing Request...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            loading=false;
            pDialog.dismiss();
            Gson gson=new Gson();
            try {
                // Gson yields null for an empty body, and a parse error is caught, so user_tab can
                // still be null below.
                user_tab=gson.fromJson(result.toString(), Class_user[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int nbPage=0;
            if(user_tab!=null)
            {
                // Rounds the page count up. With 23 users: 23/10 = 2, pas = 2.3, decalage = 0.3 >
                // 0, so nbPage = 3. With 20 users, decalage is 0 and nbPage stays 2.
                nbPage=(user_tab.length/nb_a_afficher);
                float pas=(float)user_tab.length/(float)nb_a_afficher;
                float decalage=pas-nbPage;
                if(decalage>0)nbPage++;


                int indice=0;
                while(indice<user_tab.length)
                {
                    // Ranks are 1-based and follow the order of the JSON array.
                    user_tab[indice].setIndice(indice+1);

                    indice++;
                }
            }
            String[] pages=new String[nbPage];
            for(int i=0;i<pages.length;i++)
            {
                int j=i+1;
                pages[i]=""+j;
            }
            if(nbPage!=0)
            {
                adapter_page= new
                        ArrayAdapter<String>(FragmentClassement.this.getContext(),R.layout.support_simple_spinner_dropdown_item, pages );
                adapter_page.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_page.setAdapter(adapter_page);
                try{
                    // Give the height you want. 500 in this case.
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);

                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner_page);
                    popupWindow.setHeight(500);
                }catch(NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e){}

            }

            if(user_tab!=null)
            {
                // Fills page 1: 7 users copies indices 0 to 6, while 23 users copies indices 0 to
                // 9.
                if(nb_a_afficher>user_tab.length)
                {
                    for(int i=0;i<user_tab.length;i++)
                    {

                        liste_users.add(user_tab[i]);	adapter_users.notifyDataSetChanged();
                    }
                }
                else
                {
                    for(int i=0;i<nb_a_afficher;i++)
                    {

                        liste_users.add(user_tab[i]);	adapter_users.notifyDataSetChanged();
                    }
                }
            }
            else
            {
                // Any exception from showing the Toast is swallowed.
                try {

                    Toast.makeText(FragmentClassement.this.getContext(),R.string.pas_cx, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }

            }





            super.onPostExecute(result);
        }
    }
}
