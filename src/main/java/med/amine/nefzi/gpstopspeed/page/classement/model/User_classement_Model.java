/*
 * Holds one ranking row, with each JSON key mapped to a field by @SerializedName. @Expose matters
 * only for a Gson built with excludeFieldsWithoutExposeAnnotation. id_user is public while the
 * other fields are private, so it can also be read or written directly. Missing keys leave 0, null
 * or false.
 */
package med.amine.nefzi.gpstopspeed.page.classement.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the ranking. user_p is true when the user has public photos.
 */
public class User_classement_Model {

    @SerializedName("id_user")
    @Expose
    public int id_user;
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("prenom")
    @Expose
    private String prenom;
    @SerializedName("pays")
    @Expose
    private String pays;
    @SerializedName("vitesse")
    @Expose
    private int vitesse;
    @SerializedName("user_p")
    @Expose
    private boolean user_p;

    public int getId_user() {
        return id_user;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getPays() {
        return pays;
    }

    public int getVitesse() {
        return vitesse;
    }

    public boolean isUser_p() {
        return user_p;
    }
}
