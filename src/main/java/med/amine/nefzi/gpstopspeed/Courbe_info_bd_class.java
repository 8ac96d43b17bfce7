/*
 * Holds the summary of one saved curve as Gson reads it from the server, with its id, owner name
 * and country, date and maximum speed. Only the shared flag p can be changed, with setP, and that
 * change affects only this object.
 */
package med.amine.nefzi.gpstopspeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Courbe_info_bd_class implements Serializable {

    @SerializedName("id_graphe")
    private int id_graphe;
    @SerializedName("id_user")
    private int id_user;
    @SerializedName("nom")
    private String nom;
    @SerializedName("prenom")
    private String prenom;
    @SerializedName("pays")
    private String pays;
    @SerializedName("date")
    private String date;
    @SerializedName("vitesse_max")
    private int vitesse_max;
    // 1 = courbe partagee, 0 = non partagee
    @SerializedName("p")
    private int p;

    public int getId_graphe() {
        return id_graphe;
    }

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

    public String getDate() {
        return date;
    }

    public int getVitesse_max() {
        return vitesse_max;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }
}
