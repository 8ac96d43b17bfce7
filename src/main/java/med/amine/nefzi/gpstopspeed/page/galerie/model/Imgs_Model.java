/*
 * The Gson wrapper for the gallery response: the JSON array under the "galerie" key, as a list of
 * Image_Model.
 */
package med.amine.nefzi.gpstopspeed.page.galerie.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Imgs_Model {
    @SerializedName("galerie")
    @Expose
    private ArrayList<Image_Model> image_models = null;

    public ArrayList<Image_Model> getImage_models() {
        return image_models;
    }

    public void setImage_models(ArrayList<Image_Model> image_models) {
        this.image_models = image_models;
    }
}
