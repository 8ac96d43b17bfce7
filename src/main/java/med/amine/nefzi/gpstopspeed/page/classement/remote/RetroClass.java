/*
 * Builds the shared Retrofit lazily on the first call. Because the method is synchronized,
 * concurrent first calls build it only once. The callback executor posts each enqueue callback to
 * a Handler on the main looper, so callbacks may update views. getAPIService creates a new proxy
 * on each call, over the same Retrofit.
 */
package med.amine.nefzi.gpstopspeed.page.classement.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import med.amine.nefzi.gpstopspeed.config.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit of the app (base Config.URL_BASE, Gson). Callbacks run on the main
 * thread, as on a device.
 */
public class RetroClass {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // A single Handler bound to the main looper, captured by the executor below.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.URL_BASE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static APIService getAPIService() {
        return getRetrofit().create(APIService.class);
    }
}
