/*
 * Builds the gallery's API proxy on the classement package's shared Retrofit, so both use the same
 * base URL and main-thread callbacks.
 */
package med.amine.nefzi.gpstopspeed.page.galerie.remote;

public class RetroClass {

    public static APIService getAPIService() {
        return med.amine.nefzi.gpstopspeed.page.classement.remote.RetroClass.getRetrofit().create(APIService.class);
    }
}
