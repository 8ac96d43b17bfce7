/*
 * Serializable holder for two ints, vitesse_enregistrer and rond, which Gson maps to and from JSON
 * keys of the same names. The constructor sets both at once, and getters and setters expose them.
 */
package med.amine.nefzi.gpstopspeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mise_a_jour_vitesse_max_model implements Serializable {
    public Mise_a_jour_vitesse_max_model(int vitesse_enregistrer, int rond) {
        this.vitesse_enregistrer = vitesse_enregistrer;
        this.rond = rond;
    }
    @SerializedName("vitesse_enregistrer")
    private int vitesse_enregistrer ;
    @SerializedName("rond")
    private int rond;

    public int getVitesse_enregistrer() {
        return vitesse_enregistrer;
    }

    public void setVitesse_enregistrer(int vitesse_enregistrer) {
        this.vitesse_enregistrer = vitesse_enregistrer;
    }

    public int getRond() {
        return rond;
    }

    public void setRond(int rond) {
        this.rond = rond;
    }
}
