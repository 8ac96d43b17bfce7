/*
 * Shows one user's gallery as a full-screen, auto-advancing slideshow. onCreate sets up the image
 * loader, reads the user id from the intent and requests the gallery. When images come back, the
 * response handler builds absolute URLs, attaches Photo_Adapter and the indicator to the
 * ViewPager, and starts a self-rescheduling runnable on a Handler. If the list is empty, a
 * placeholder view is shown instead. onDestroy removes the pending runnable.
 */
package med.amine.nefzi.gpstopspeed.page.galerie;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import med.amine.nefzi.gpstopspeed.R;
import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.page.galerie.model.Imgs_Model;
import med.amine.nefzi.gpstopspeed.page.galerie.remote.RetroClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalerieActivity extends AppCompatActivity {

    List<String> url_images_list;
    private ViewPager viewPager;
    private Photo_Adapter photo_adapter;
    private CircleIndicator indicator;
    /**
     * Milliseconds between slides.
     */
    private static final int delay = 3000;
    /**
     * Index of the current slide, shared between the runnable and setCurrentItem.
     */
    private int page = 0;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galerie_activity);
        // Keeps the screen on for as long as the slideshow is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        url_images_list = new ArrayList<>();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // The ImageLoader singleton must be initialised before Photo_Adapter calls displayImage.
        ImageLoader.getInstance().init(config);

        // Falls back to 0 when the intent carries no id_user extra.
        int id_user = getIntent().getIntExtra("id_user", 0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        req_galerie(id_user);
    }


    void req_galerie(int id_user) {
        // The second argument is sent as the publique form field.
        Call<Imgs_Model> call_galerie = RetroClass.getAPIService().get_galerie(id_user, 1);
        Log.e("id ", String.valueOf(id_user));
        call_galerie.enqueue(new Callback<Imgs_Model>() {
            @Override
            public void onResponse(Call<Imgs_Model> call, Response<Imgs_Model> response) {
                if (response.isSuccessful()) {

                    for (int i = 0; i < response.body().getImage_models().size(); i++) {
                        // Each relative url_image is joined to the prefix that Config.serveur
                        // returns, producing the full address the loader fetches.
                        url_images_list.add(Config.serveur("http://photos-host.example/gps_top_speed_") + response.body().getImage_models().get(i).getUrl_image());
                    }

                    if (response.body().getImage_models().size() > 0) {
                        // handler is created only when there is at least one image, which is why
                        // onDestroy checks it for null.
                        handler = new Handler();
                        viewPager = findViewById(R.id.view_pager);
                        indicator = findViewById(R.id.indicator);
                        photo_adapter = new Photo_Adapter(GalerieActivity.this, url_images_list);

                        viewPager.setAdapter(photo_adapter);
                        indicator.setViewPager(viewPager);
                        // The first call runs synchronously and advances at once, so with three
                        // images the view moves from 0 to 1 immediately, then every 3000 ms.
                        runnable.run();
                    } else {
                        // An empty gallery sets up no pager or handler and shows only the
                        // placeholder.
                        findViewById(R.id.pas_dimage).setVisibility(View.VISIBLE);

                    }
                } else {
                    Log.e("ee", "");
                }
            }

            @Override
            public void onFailure(Call<Imgs_Model> call, Throwable t) {
                Log.e(" onFailure", t.getMessage());
            }
        });
    }

    // Advances the slideshow to the next image, wrapping to the first, and reschedules itself
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps after the last slide: with 3 images, page runs 0, 1, 2, 0. With a single
            // image, 0 == 0 keeps it at 0.
            if (photo_adapter.getCount() - 1 == page) {
                page = 0;
            } else {
                page++;
            }
            viewPager.setCurrentItem(page, true);
            // Posting itself again keeps the cycle running until removeCallbacks is called in
            // onDestroy.
            handler.postDelayed(this, delay);
        }
    };


    @Override
    public void onBackPressed() {
        // Closes the activity directly.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the slideshow, which otherwise reschedules itself after the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}
