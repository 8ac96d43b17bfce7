// Stand-in for android-gif-drawable's GifImageView: the served package only has Android native code, which dies
// on this JVM (libpl_droidsonroids_gif.so missing); a plain ImageView stands in. See README.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
