/*
 * Holds a display title, an icon and an Intent as three public fields.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
