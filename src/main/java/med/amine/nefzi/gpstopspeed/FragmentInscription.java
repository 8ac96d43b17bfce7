/*
 * Runs the sign-up screen: text watchers copy each field into string fields as the user types, and
 * the spinner listener sets the country. The button's click handler validates those strings in a
 * fixed order, hands the registration form to Class_execute_URL and then starts MyTask to post
 * email and password to the authentication script. MyTask fetches the response off the UI thread
 * through getHttpRsponse, which reads the identifiants list built in the click handler.
 * onPostExecute parses the returned user array, saves name and id to the "DataGpsTopSpeed"
 * preferences, updates statics on MainActivity and replaces the content with UploadImage_fragment.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import med.amine.nefzi.gpstopspeed.page.upload_image.UploadImage_fragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FragmentInscription extends Fragment implements AdapterView.OnItemSelectedListener {

    String nom="";
    String prenom="";
    String email="";
    String password="";
    String password2="";
    /**
     * Country and date start as a single space, not empty. They are sent like that when no spinner
     * selection arrives; date is never reassigned in this class.
     */
    String pays=" ";
    String date=" ";
    /**
     * Never changed here, so the form always sends "0" for vitesse.
     */
    int vitesse=0;
    String info="info";
    /**
     * Created and shown in the click handler, then dismissed in onPostExecute on both the success
     * and the failure path.
     */
    ProgressDialog progress;
    Class_user user;
    int id_user;
    /**
     * Copied from the server's user record in onPostExecute; only prenomv and nomv feed the saved
     * display name.
     */
    String nomv,prenomv,emailv,passwordv;
    /**
     * Read by getHttpRsponse when it builds the POST body, so it must be assigned before MyTask is
     * executed; it stays null until the first valid click.
     */
    List<NameValuePair> identifiants;

    EditText editText_nom;
    EditText editText_prenom;
    EditText editText_email;
    EditText editText_password;
    EditText editText_password2;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

       View view= inflater.inflate(R.layout.fragment_fragment_inscription, container, false);

       // Records this screen's key in the static shared through MainActivity.
       MainActivity.itemSelected="inscription";
       getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       Spinner spinner=(Spinner)view.findViewById(R.id.id_choixDePays_spinner);
       spinner.setOnItemSelectedListener(this);
      // Entries come from a string array resource; each selection calls onItemSelected, which
      // copies the item's text into pays.
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.tabeau_choix_pays, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);

      Button button_validation=(Button)view.findViewById(R.id.button_validation_insctit);

       editText_nom=(EditText)view.findViewById(R.id.editText_nom);
       editText_nom.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable nom_edit) {
               // Keeps nom equal to the field's full current text, so the click handler never has
               // to read the EditText itself.
               nom=nom_edit.toString();
           }
       });

       editText_prenom=(EditText)view.findViewById(R.id.editText_prenom);
       editText_prenom.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable prenom_edit) {
               prenom=prenom_edit.toString();
           }
       });

        editText_email=(EditText)view.findViewById(R.id.editText_email);
        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable email_edit) {
                email=email_edit.toString();
            }
        });

        editText_password=(EditText)view.findViewById(R.id.editText_pasword);
       editText_password.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Captured in onTextChanged instead of afterTextChanged. s is already the whole
               // current text there, so the value matches what the other watchers store.
               password=s.toString();
           }

           @Override
           public void afterTextChanged(Editable s) {
           }
       });

       editText_password2=(EditText)view.findViewById(R.id.editText_pasword2);
       editText_password2.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               password2=s.toString();
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

        Date d=new Date();
        int annee=d.getYear();


       button_validation.setOnClickListener(new View.OnClickListener(){

           @Override
           public void onClick(View v) {
               // Every check is computed up front, but the nested ifs report only the first
               // failure in the order nom, prenom, email, password, confirmation. For example,
               // name "A" with an email lacking '@' shows only the short-name error.
               boolean est_nom_valid=isTextValid(nom);
               boolean est_prenom_valid=isTextValid(prenom);
               boolean est_email_valid=isEmailValid(email);
               boolean est_password_valid=isTextValid(password);
               // Exact, case-sensitive comparison; "Abc1" and "abc1" count as different.
               boolean password_equal=password.equals(password2);

               if(est_nom_valid) {
                   if (est_prenom_valid) {
                       if (est_email_valid) {
                           if (est_password_valid) {
                               if (password_equal) {

                                   // Form fields for the registration script. pays and date may
                                   // still be the single-space defaults.
                                   List<NameValuePair> parametres = new ArrayList<NameValuePair>();
                                   parametres.add(new BasicNameValuePair("nom", nom));
                                   parametres.add(new BasicNameValuePair("prenom", prenom));
                                   parametres.add(new BasicNameValuePair("pays", pays));
                                   parametres.add(new BasicNameValuePair("vitesse", "" + vitesse));
                                   parametres.add(new BasicNameValuePair("email", email));
                                   parametres.add(new BasicNameValuePair("password", password));
                                   parametres.add(new BasicNameValuePair("date", date));
                                   parametres.add(new BasicNameValuePair("info", info));

                                   Class_execute_URL ajout = new Class_execute_URL();
                                   ajout.parametres = parametres;
                                   // No result from this call is read here; the authentication
                                   // request below is started right after it.
                                   ajout.esecute_url(MainActivity.url + "ajouter_un_nouveau_user.php");

                                   // Shown before the login task starts, so the user sees progress
                                   // while doInBackground runs.
                                   progress = new ProgressDialog(getActivity());
                                   progress.setTitle("Uploading");
                                   progress.setMessage("Please wait...");
                                   progress.show();

                                   // Must be filled before execute, because doInBackground reaches
                                   // this field through getHttpRsponse rather than through its
                                   // parameters.
                                   identifiants = new ArrayList<NameValuePair>();
                                   identifiants.add(new BasicNameValuePair("email", email));
                                   identifiants.add(new BasicNameValuePair("password", password));
                                   new MyTask().execute(MainActivity.url + "authentification.php");

                               } else {
                                   //password 2 differs from password
                                   editText_password2.setError(getString(R.string.copie_mot_passe_faux));
                                   Toast.makeText(getContext(), R.string.copie_mot_passe_faux, Toast.LENGTH_LONG).show();
                               }
                           } else {
                               //password <=1
                               editText_password.setError(getString(R.string.mot_passe_court));
                               Toast.makeText(getContext(), R.string.mot_passe_court, Toast.LENGTH_LONG).show();
                           }
                       } else {
                           //email false
                           editText_email.setError(getString(R.string.fausse_email));
                           Toast.makeText(getContext(), R.string.fausse_email, Toast.LENGTH_LONG).show();
                       }
                   } else {
                       //prenom <=1
                       editText_prenom.setError(getString(R.string.prenom_court));
                       Toast.makeText(getContext(), R.string.prenom_court, Toast.LENGTH_LONG).show();
                   }
               }else{
                   //nom <=1
                   editText_nom.setError(getString(R.string.nom_court));
                   Toast.makeText(getContext(), R.string.nom_court, Toast.LENGTH_LONG).show();
               }

           }
       });

        return view ;
    }

    /**
     * True only for two or more characters: "" and "a" fail, "ab" passes. Never null here, because
     * the fields start as "" and the watchers assign toString().
     */
    static boolean isTextValid(String text) {
        if(text.length()>1){
            return true;
        }
        return false ;
    }

    /**
     * Only looks for an '@' anywhere, so "@" alone or "a@" passes.
     */
    static boolean isEmailValid(String email) {
        if(email.contains("@")){
            return true;
        }
        return false ;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Overwrites pays with the chosen item's display text; if this never runs, pays keeps its
        // single-space default.
        pays = parent.getItemAtPosition(position).toString();

        parent.setDrawingCacheBackgroundColor(Color.RED);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    ///Sauvegarder les paramètres ....
    public void setBaseString(String valable_key, String valable)
    {
        // Every helper below opens the same private "DataGpsTopSpeed" file. commit writes
        // synchronously and its boolean result is ignored. getActivity() must be non-null, so
        // these work only while the fragment is attached.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE).edit();
        editor.putString(valable_key, valable);
        editor.commit();
    }

    public void setBaseBoolean(String valable_key, boolean valable)
    {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE).edit();
        editor.putBoolean(valable_key, valable);
        editor.commit();
    }
    /**
     * Returns valable_default when the key has never been stored.
     */
    public boolean getBaseBoolean(String valable, boolean valable_default)

    {
        SharedPreferences preferences = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return preferences.getBoolean(valable, valable_default);
    }


    public void setBaseInt(String valable_key,  int valable)
    {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE).edit();
        editor.putInt(valable_key, valable);
        editor.commit();
    }

    public int getBaseInt(String valable, int valable_default)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return preferences.getInt(valable, valable_default);
    }

    public String getBaseString(String valable,String valable_default)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences("DataGpsTopSpeed", Context.MODE_PRIVATE);
        return preferences.getString(valable, valable_default);
    }


    /**
     * POSTs identifiants form-encoded and joins the body lines with no separator, so "[{...}]\n"
     * becomes "[{...}]". A non-200 status or any exception leaves the buffer empty. The finally
     * block shuts the connection manager down on every path.
     */
    public StringBuffer getHttpRsponse(String url) {
        StringBuffer buffer = new StringBuffer();


        HttpClient client=new DefaultHttpClient();
        try {

            HttpPost request=new HttpPost(url);
            // Encodes as email=...&password=..., with '@' sent as %40.
            request.setEntity(new UrlEncodedFormEntity(identifiants));
            HttpResponse response=client.execute(request);
            int statuscode=response.getStatusLine().getStatusCode();
            if( statuscode==HttpStatus.SC_OK)
            {
                HttpEntity httpEntity=response.getEntity();
                InputStream inputStream=httpEntity.getContent();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line=bufferedReader.readLine())!=null)
                {
                    buffer.append(line);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }


        return buffer;
    }

    class MyTask extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {

            // Only the first argument is used, as the target URL.
            String url = params[0];
            return getHttpRsponse(url);
        }

        @Override
        protected void onPostExecute(StringBuffer s) {

            Class_user[] ListUser;
            try {
                // Gson returns null for an empty buffer, and malformed JSON throws, which is
                // mapped to null; both lead to the no-connection branch.
                ListUser = new Gson().fromJson(s.toString(),Class_user[].class);
            } catch (Exception e) {
                ListUser = null;
            }

            // Dismissed before branching, so the dialog closes whatever the outcome.
            progress.dismiss();
            if(ListUser != null) {
                // Each element repeats the save-and-navigate steps below; a valid login yields one
                // element.
                for (Class_user user : ListUser) {

                    nomv = user.getNom();
                    prenomv = user.getPrenom();
                    emailv = user.getEmail();
                    passwordv = user.getPassword();
                    id_user = user.getId_user();

                    // The saved name is the server's prenom then nom, while
                    // MainActivity.nom_prenom below uses the typed fields in nom-then-prenom
                    // order.
                    setBaseString("nom_prenom", (prenomv + " " + nomv));
                    setBaseInt("id_user", id_user);
                    // A new account starts with a recorded maximum speed of 0.
                    setBaseInt("vitesse_max_enregis", 0);

                    MainActivity.id_user_principal= id_user;
                    MainActivity.nom_prenom= nom+" "+prenom;
                    Toast.makeText(getContext(), R.string.felisitation, Toast.LENGTH_LONG).show();

                    getActivity().invalidateOptionsMenu();
                    MainActivity.mise_a_jour_token();


                    // Refreshes the menu again after one second. If the fragment has detached by
                    // then, getActivity() is null and the resulting exception is caught and
                    // printed.
                    final Thread t =new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                getActivity().invalidateOptionsMenu();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    t.start();

                    // Hides the keyboard before the fragment swap, but only while this fragment
                    // still has a view.
                    View view = getView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    }
                    UploadImage_fragment uploadImage_fragment=new UploadImage_fragment();

                    // Replaces the content_main container with the image upload screen. getTag()
                    // on the freshly built fragment has nothing assigned yet.
                    getFragmentManager().beginTransaction().replace(
                            R.id.content_main, uploadImage_fragment, uploadImage_fragment.getTag()).commit();


                }
                // An empty array means no account matched the email and password, so the error is
                // attached to the password field.
                if (ListUser.length == 0) {
                    editText_password.setError(getString(R.string.email_ou_mot_passe_faux));
                    Toast.makeText(getContext(), R.string.email_ou_mot_passe_faux, Toast.LENGTH_LONG).show();
                }
            }
            else {

                // -1 marks that no user was resolved from a missing or unreadable response.
                id_user=-1;
                Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
