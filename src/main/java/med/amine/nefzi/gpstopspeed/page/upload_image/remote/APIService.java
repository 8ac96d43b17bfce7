package med.amine.nefzi.gpstopspeed.page.upload_image.remote;

import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.config.model.RESPENS_Model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit sends upload_image as a form-encoded POST, so the image travels as a text field; the
 * relative path resolves against the base URL.
 */
public interface APIService {
    /**
     * cette methode permet de charger une image de l'utilisateur
     *
     * @param id_user  identifiat de l'utilisateur
     * @param image    image a charger
     * @param type     type de l'image
     */
    @FormUrlEncoded
    @POST(Config.URL_UPLOAD_Image)
    Call<RESPENS_Model>
    upload_image
    (
            @Field("id_user") int id_user,
            @Field("image") String image,
            @Field("type") int type,
            @Field("publique") int publique
    );
}
