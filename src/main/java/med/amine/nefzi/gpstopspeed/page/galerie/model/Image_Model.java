/*
 * A Gson-mapped record for one gallery image. It pairs the owner's id and the image id with the
 * relative image path and an integer publique flag. GalerieActivity reads only url_image, which it
 * appends to a server prefix.
 */
package med.amine.nefzi.gpstopspeed.page.galerie.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image_Model {

    @SerializedName("id_user")
    @Expose
    private int id_user;
    @SerializedName("url_image")
    @Expose
    private String url_image = "";

    @SerializedName("publique")
    @Expose
    private int publique;
    @SerializedName("id_image")
    @Expose
    private int id_image;


    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public int getPublique() {
        return publique;
    }

    public void setPublique(int publique) {
        this.publique = publique;
    }

    public int getId_image() {
        return id_image;
    }

    public void setId_image(int id_image) {
        this.id_image = id_image;
    }
}
