/*
 * Keeps the ranking LiveData for the fragment and fetches page 0 through Repositry when the
 * ViewModel is constructed.
 */
package med.amine.nefzi.gpstopspeed.page.classement;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import med.amine.nefzi.gpstopspeed.page.classement.model.User_classement_Model;
import med.amine.nefzi.gpstopspeed.page.classement.remote.Repositry;

public class Classement_ViewModel extends ViewModel {
    /**
     * Read only by the constructor, so the first request is always page 0.
     */
    int page=0;


    private Repositry repository;
    private MutableLiveData<List<User_classement_Model>> allUser_classement ;

    public Classement_ViewModel() {
        repository= new Repositry();
        // The fragment observes whatever instance is stored here at the time it calls
        // getAllUser_classement.
        allUser_classement =repository.getallUserClassement_api(page);
    }

    /**
     * Reassigns the field. An observer attached earlier through getAllUser_classement only sees this
     * page if the repository returns the same LiveData instance.
     */
    public void refresh(int page) {
        if (repository!=null) {
            allUser_classement = repository.getallUserClassement_api(page);
        } else {

            // When the field is null, a repository is created first and the page is then requested
            // the same way.
            repository= new Repositry();
            allUser_classement = repository.getallUserClassement_api(page);
        }
    }

    public LiveData<List<User_classement_Model>> getAllUser_classement() {
        // Returns the instance held right now, which refresh may later replace.
        return allUser_classement;
    }
}
