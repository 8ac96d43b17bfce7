/*
 * Maps a ranking response through Gson: the total count, the count per page and the user list
 * under the key classement. @Expose only matters when Gson is built to exclude unexposed fields.
 * Missing keys leave the defaults, 0 for the counts and null for the list.
 */
package med.amine.nefzi.gpstopspeed.page.classement.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Classement_Model {
    @SerializedName("nbr_total")
    @Expose
    private int nbr_total;
    @SerializedName("nbr_par_page")
    @Expose
    private int nbr_par_page;
    @SerializedName("classement")
    @Expose
    private ArrayList<User_classement_Model> list_user_classement = null;

    public ArrayList<User_classement_Model> getList_user_classement() {
        return list_user_classement;
    }

    public void setList_user_classement(ArrayList<User_classement_Model> list_user_classement) {
        this.list_user_classement = list_user_classement;
    }

    public int getNbr_total() {
        return nbr_total;
    }

    public void setNbr_total(int nbr_total) {
        this.nbr_total = nbr_total;
    }

    public int getNbr_par_page() {
        return nbr_par_page;
    }

    public void setNbr_par_page(int nbr_par_page) {
        this.nbr_par_page = nbr_par_page;
    }
}
