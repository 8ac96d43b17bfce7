/*
 * Serializable record of one gallery image as Gson reads or writes it. It holds an image id, an
 * owning user id, the url_image string and an int named publique. @SerializedName binds each field
 * to the JSON key of the same name. It only carries data, read and changed through getters and
 * setters.
 */
package med.amine.nefzi.gpstopspeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mon_Gallery_class implements Serializable {

    @SerializedName("id_image")
    private int id_image;
    @SerializedName("id_user")
    private int id_user;
    @SerializedName("url_image")
    private String url_image;
    @SerializedName("publique")
    private int publique;

    public int getId_image() {
        return id_image;
    }

    public void setId_image(int id_image) {
        this.id_image = id_image;
    }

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

    /**
     * Sets all four fields in one step.
     */
    public Mon_Gallery_class(int id_image, int id_user, String url_image,int publique) {
        this.id_image = id_image;
        this.id_user = id_user;
        this.url_image = url_image;
        this.publique = publique;
    }



}
