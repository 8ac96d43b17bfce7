/*
 * Login screen. It checks the email and password with FragmentInscription's validators, then posts
 * them as form pairs to authentification.php on an AsyncTask, and reads the reply as a JSON array
 * of users. If the array is not empty, the first user is logged in: name and id are stored through
 * MainActivity, the menu and token are refreshed, the keyboard is hidden and FragmentCompteur
 * replaces this screen. The click handler fills identifiants before execute, and doInBackground
 * reads it, so the list must be built before the task starts. The sign-up button swaps in
 * FragmentInscription with a back-stack entry.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthentificationFragment extends Fragment {

    EditText editText_email;
    EditText editText_password;
    /**
     * Shown when a request starts and dismissed in onPostExecute.
     */
    ProgressDialog progress;
    /**
     * The form pairs of the last login attempt; MyTask reads them on its background thread.
     */
    List<NameValuePair> identifiants;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_authentification, container, false);

        // Records which menu entry is current in MainActivity's shared static field.
        MainActivity.itemSelected = "authentification";

        editText_email = (EditText) view.findViewById(R.id.id_editText_email_authentification);
        editText_password = (EditText) view.findViewById(R.id.id_editText_password_authentification);

        Button button_connexion = (Button) view.findViewById(R.id.id_bouton_connexion_authentification);
        button_connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editText_email.getText().toString();
                String password = editText_password.getText().toString();

                // The email is checked first, and the password only when the email is valid, so at
                // most one error shows per click.
                if (FragmentInscription.isEmailValid(email)) {
                    if (FragmentInscription.isTextValid(password)) {

                        progress = new ProgressDialog(getActivity());
                        progress.setMessage("Please wait...");
                        progress.show();

                        // A new list on each click, so a second attempt does not append to the
                        // first one's pairs.
                        identifiants = new ArrayList<NameValuePair>();
                        identifiants.add(new BasicNameValuePair("email", email));
                        identifiants.add(new BasicNameValuePair("password", password));
                        new MyTask().execute(MainActivity.url + "authentification.php");

                    } else {
                        //password <=1
                        editText_password.setError(getString(R.string.mot_passe_court));
                        // The error shows both on the field and as a toast.
                        Toast.makeText(getContext(), R.string.mot_passe_court, Toast.LENGTH_LONG).show();
                    }
                } else {
                    //email false
                    editText_email.setError(getString(R.string.fausse_email));
                    Toast.makeText(getContext(), R.string.fausse_email, Toast.LENGTH_LONG).show();
                }
            }
        });

        Button button_inscription = (Button) view.findViewById(R.id.id_bouton_inscription_authentification);
        button_inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentInscription fragmentInscription = new FragmentInscription();
                // getTag() of a fragment not yet added is null, so the transaction and its
                // back-stack entry carry no name.
                getFragmentManager().beginTransaction().replace(
                        R.id.content_main, fragmentInscription, fragmentInscription.getTag()
                ).addToBackStack(fragmentInscription.getTag()).commit();
            }
        });

        return view;
    }

    class MyTask extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {
            Class_execute_URL connexion = new Class_execute_URL();
            connexion.parametres = identifiants;
            // Returns the raw reply body; parsing is left to onPostExecute on the main thread.
            return connexion.getHttpRsponseC(params[0]);
        }

        @Override
        protected void onPostExecute(StringBuffer s) {
            // Dismissed before the isAdded check, so the dialog closes even if the user left this
            // screen meanwhile.
            progress.dismiss();
            if (!isAdded()) {
                return;
            }

            Class_user[] ListUser;
            try {
                // A reply that is not a JSON array throws and is treated as null; a null buffer
                // also lands here, because s.toString() throws inside the try.
                ListUser = new Gson().fromJson(s.toString(), Class_user[].class);
            } catch (Exception e) {
                ListUser = null;
            }

            // null means no usable reply (connection message), an empty array means wrong email or
            // password, and otherwise the first user is used.
            if (ListUser == null) {
                Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            } else if (ListUser.length == 0) {
                editText_password.setError(getString(R.string.email_ou_mot_passe_faux));
                Toast.makeText(getContext(), R.string.email_ou_mot_passe_faux, Toast.LENGTH_LONG).show();
            } else {
                Class_user user = ListUser[0];

                MainActivity activite = (MainActivity) getActivity();
                activite.setBaseString("nom_prenom", (user.getPrenom() + " " + user.getNom()));
                activite.setBaseInt("id_user", user.getId_user());
                // A new login resets the stored vitesse_max_enregis to 0.
                activite.setBaseInt("vitesse_max_enregis", 0);

                // Static copies that other screens read without going through MainActivity's
                // stored values.
                MainActivity.id_user_principal = user.getId_user();
                MainActivity.nom_prenom = user.getPrenom() + " " + user.getNom();

                activite.invalidateOptionsMenu();
                MainActivity.mise_a_jour_token();

                View view = getView();
                // getView() can be null once the view is gone, so the keyboard is hidden only when
                // it exists.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activite.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                FragmentCompteur fragmentCompteur = new FragmentCompteur();
                // No addToBackStack here, so pressing back does not return to the login form.
                getFragmentManager().beginTransaction().replace(
                        R.id.content_main, fragmentCompteur, fragmentCompteur.getTag()).commit();
            }
            super.onPostExecute(s);
        }
    }
}
