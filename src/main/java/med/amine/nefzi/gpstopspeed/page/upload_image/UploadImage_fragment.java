package med.amine.nefzi.gpstopspeed.page.upload_image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

import med.amine.nefzi.gpstopspeed.MainActivity;
import med.amine.nefzi.gpstopspeed.Mon_Gallery_fragment;
import med.amine.nefzi.gpstopspeed.R;
import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.config.model.RESPENS_Model;
import med.amine.nefzi.gpstopspeed.page.upload_image.remote.RetroClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a picked image: type 1 = profile photo, 2 = gallery photo (argument "choix" = "gallery",
 * where the public checkbox shows).
 */
public class UploadImage_fragment extends Fragment {

    /**
     * Request code that onActivityResult checks to know the result comes from this picker.
     */
    static final int CHOIX_IMAGE = 1;
    ImageView imageView_apercu;
    CheckBox checkBox_publique;
    Bitmap bitmap;
    boolean mode_gallery = false;
    ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_image_fragment, container, false);

        MainActivity.itemSelected = "upload_image";

        // Missing arguments, or any "choix" other than "gallery", mean profile mode.
        mode_gallery = getArguments() != null && "gallery".equals(getArguments().getString("choix"));

        imageView_apercu = (ImageView) view.findViewById(R.id.id_image_view_upload);
        checkBox_publique = (CheckBox) view.findViewById(R.id.id_checkbox_publique_upload);
        // GONE, not INVISIBLE, so in profile mode the box takes no room.
        checkBox_publique.setVisibility(mode_gallery ? View.VISIBLE : View.GONE);

        Button button_choisir = (Button) view.findViewById(R.id.id_bouton_choisir_image_upload);
        button_choisir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CHOIX_IMAGE);
            }
        });

        Button button_envoyer = (Button) view.findViewById(R.id.id_bouton_envoyer_upload);
        button_envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No picked image gives a toast; with no logged-in user (id 0 or less) the click
                // does nothing.
                if (bitmap == null) {
                    Toast.makeText(getContext(), R.string.choisir_image_d_abord, Toast.LENGTH_LONG).show();
                } else if (MainActivity.id_user_principal > 0) {
                    envoyer_image();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current bitmap and preview as they were.
        if (requestCode == CHOIX_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                // decodeStream returns null for data it cannot decode, so bitmap becomes null and
                // sending asks for an image again.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                imageView_apercu.setImageBitmap(bitmap);
            }
        }
    }

    void envoyer_image() {
        String image = Config.convertBitm_to64(bitmap, 2);
        int type = mode_gallery ? 2 : 1;
        // Read in both modes; in profile mode the box is hidden, so the user cannot tick it.
        int publique = checkBox_publique.isChecked() ? 1 : 0;

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Please wait...");
        // Cannot be cancelled, so the dialog stays until one of the callbacks closes it.
        progress.setCancelable(false);
        progress.show();

        Call<RESPENS_Model> call = RetroClass.getAPIService().upload_image(MainActivity.id_user_principal, image, type, publique);
        call.enqueue(new Callback<RESPENS_Model>() {
            @Override
            public void onResponse(Call<RESPENS_Model> call, Response<RESPENS_Model> response) {
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Success needs an HTTP 2xx, a parsed body and success == 1; the server's own
                // message is then shown.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    if (mode_gallery) {
                        Mon_Gallery_fragment mon_gallery_fragment = new Mon_Gallery_fragment();
                        // Added to the back stack, so pressing back returns to this upload screen.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_main, mon_gallery_fragment)
                                .addToBackStack(mon_gallery_fragment.getTag())
                                .commit();
                    } else {
                        // MainActivity reloads the drawer's photo when it makes the menu again.
                        getActivity().invalidateOptionsMenu();
                    }
                } else {
                    // An HTTP error, an empty body or any success other than 1 all get the same
                    // connection message.
                    Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RESPENS_Model> call, Throwable t) {
                progress.dismiss();
                // The dialog was already dismissed; only the toast needs an attached fragment.
                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
