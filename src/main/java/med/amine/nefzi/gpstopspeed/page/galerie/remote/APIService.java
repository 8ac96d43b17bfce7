/*
 * Declares the Retrofit endpoint that posts a user id and a publique flag as form fields to the
 * gallery URL and returns a call whose body parses into Imgs_Model.
 */
package med.amine.nefzi.gpstopspeed.page.galerie.remote;

import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.page.galerie.model.Imgs_Model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {


    @FormUrlEncoded
    @POST(Config.URL_GALERIE)
    Call<Imgs_Model> get_galerie(@Field("id_user") int id_user,
                                 @Field("publique") int publique);

}
