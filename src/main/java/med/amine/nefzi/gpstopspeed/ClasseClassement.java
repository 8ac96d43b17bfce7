package med.amine.nefzi.gpstopspeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClasseClassement implements Serializable {

    @SerializedName("id_user")
    private int id_user;
    @SerializedName("nom")
    private String nom;
    @SerializedName("prenom")
    private String prenom;
    @SerializedName("pays")
    private String pays;
    @SerializedName("vitesse")
    private int vitesse;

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
}
