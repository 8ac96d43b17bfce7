/*
 * Holds one user as Gson reads it from the server's JSON, each field mapped by its @SerializedName
 * key. The class has getters only, except for indice: indice is not in the JSON and is set
 * locally. Because it is Serializable, it can be put in a Bundle or an Intent. A key missing from
 * the JSON leaves the field at its Java default, 0 or null.
 */
package med.amine.nefzi.gpstopspeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Class_user implements Serializable {

    @SerializedName("id_user")
    private int id_user;
    @SerializedName("nom")
    private String nom;
    @SerializedName("prenom")
    private String prenom;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("pays")
    private String pays;
    @SerializedName("vitesse")
    private int vitesse;
    /**
     * Rang dans le classement, mis localement (pas dans le JSON).
     */
    private int indice;

    public int getId_user() {
        return id_user;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPays() {
        return pays;
    }

    public int getVitesse() {
        return vitesse;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }
}
