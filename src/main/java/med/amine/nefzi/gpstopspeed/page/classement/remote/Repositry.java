/*
 * Fetches the ranking one page at a time and builds up a single list. It publishes that list
 * through LiveData. The request callback also sets static flags on Classement_Adapter and
 * Classement_fragment, so those classes learn when a load ends and whether more pages remain.
 */
package med.amine.nefzi.gpstopspeed.page.classement.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import med.amine.nefzi.gpstopspeed.page.classement.Classement_Adapter;
import med.amine.nefzi.gpstopspeed.page.classement.Classement_fragment;
import med.amine.nefzi.gpstopspeed.page.classement.model.Classement_Model;
import med.amine.nefzi.gpstopspeed.page.classement.model.User_classement_Model;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Repositry {

    private MutableLiveData<List<User_classement_Model>> allUserClassement = new MutableLiveData<>();
    /**
     * Grows with every page that loads and is never cleared, so the published list holds all pages
     * fetched so far by this instance.
     */
    List<User_classement_Model> list = new ArrayList<>();

    public LiveData<List<User_classement_Model>> getallUserClassement() {
        return allUserClassement;
    }

    public MutableLiveData<List<User_classement_Model>> getallUserClassement_api(int page) {
        // Set before the request goes out and cleared only on a successful response.
        Classement_Adapter.isLoadingAdded = true;
        Call<Classement_Model> call_users = RetroClass.getAPIService().getListe_classement(page);
        Log.e("page ", String.valueOf(page));
        call_users.enqueue(new Callback<Classement_Model>() {
            @Override
            public void onResponse(Call<Classement_Model> call, Response<Classement_Model> response) {

                if (response.isSuccessful()) {

                    // The size is read before this page is appended. For example, with a total of
                    // 45, 40 users held and 10 per page, 45 <= 50 gives false, so no further page
                    // is requested.
                    if (response.body().getNbr_total() <= list.size() + response.body().getNbr_par_page())
                        Classement_fragment.is_next = false;
                    else
                        Classement_fragment.is_next = true;


                    list.addAll(response.body().getList_user_classement());
                    Classement_Adapter.isLoadingAdded = false;
                    // The same list instance is posted each time, so observers receive the grown
                    // list rather than a new one.
                    allUserClassement.setValue(list);
                    Classement_fragment.isLoading = false;

                } else {
                    Log.e("ee", "");
                    // isLoading is released on an error response and on failure as well as on
                    // success, so a later page request can still be made.
                    Classement_fragment.isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<Classement_Model> call, Throwable t) {
                Log.e(" onFailure", t.getMessage());
                Classement_fragment.isLoading = false;
            }
        });

        // Returns at once, before the response arrives; observers see data only when onResponse
        // sets a value.
        return allUserClassement;
    }
}
