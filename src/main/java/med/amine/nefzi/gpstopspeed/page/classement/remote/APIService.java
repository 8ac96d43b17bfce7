/*
 * Declares the Retrofit endpoint that posts a page number as a form field to the ranking URL and
 * returns a call whose body parses into Classement_Model.
 */
package med.amine.nefzi.gpstopspeed.page.classement.remote;

import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.page.classement.model.Classement_Model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {

    @FormUrlEncoded
    @POST(Config.URL_CLASSEMENT)
    Call<Classement_Model> getListe_classement(@Field("page") int page);

}
