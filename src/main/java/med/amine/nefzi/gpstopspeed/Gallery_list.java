/*
 * Adapter behind the gallery grid. Each row inflates gallery_item and loads its thumbnail on a new
 * thread from MainActivity.url plus the item's relative path. It then posts the bitmap to the
 * row's view. Tapping a thumbnail passes that downloaded bitmap to the owning Gallery_fragment's
 * zoom view.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Gallery_list extends ArrayAdapter<Gallery_class> {

    /**
     * The same list handed to ArrayAdapter, so items added through add() are reachable here by
     * position.
     */
    private List<Gallery_class> gallery_classes;
    Gallery_fragment gallery_fragment_courante;
    public Gallery_list(Gallery_fragment gallery_fragment_courante,int id, List<Gallery_class> images) {
        super(gallery_fragment_courante.getActivity(), id, images);
        this.gallery_classes = images;
        this.gallery_fragment_courante = gallery_fragment_courante;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on each call, and each call starts its own thumbnail
        // download.
        View mView = inflater.inflate(R.layout.gallery_item, parent, false);
        final ImageView imageView = (ImageView)mView.findViewById(R.id.id_imageview_galleri_item);
        // One-element array so the background thread and the click listener share the bitmap; it
        // stays null until the download succeeds.
        final Bitmap[] bitmap_telecharge = new Bitmap[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    String urldisplay = MainActivity.url+gallery_classes.get(position).getUrl_image();
                    InputStream in = new URL(urldisplay).openStream();
                    bitmap_telecharge[0] = BitmapFactory.decodeStream(in);
                    in.close();
                    // A view is changed on the UI thread only.
                    imageView.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap_telecharge[0]);
                        }
                    });
                    imageView.postInvalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery_fragment_courante.setBitmap_image_zoom_frag(bitmap_telecharge[0]);
            }
        });
        return mView;
    }
}
