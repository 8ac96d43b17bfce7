/*
 * Supplies the ViewPager with one ImageView per image URL. Each view is created on demand and
 * filled asynchronously by the shared ImageLoader, with memory and disc caching. The view itself
 * is the page key, so isViewFromObject compares by identity.
 */
package med.amine.nefzi.gpstopspeed.page.galerie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Photo_Adapter extends PagerAdapter {

    private Context context;
    /**
     * Holds the caller's list reference, so getCount reflects that list's current size.
     */
    private List<String> url_images_list;

    public Photo_Adapter(Context context, List<String> url_images_list) {
        this.context = context;
        this.url_images_list = url_images_list;
    }

    @Override
    public int getCount() {
        return url_images_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself, so a page matches its key only by
        // identity.
        return (view == (ImageView) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Sized to the pager's width with its natural height, and scaled with FIT_CENTER.
        ImageView img = new ImageView(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        img.setLayoutParams(params);

        img.setAdjustViewBounds(false);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
                .considerExifParams(true).
                        build();

        // Loads in the background; the view is attached first and shows the image once it arrives.
        ImageLoader.getInstance().displayImage(url_images_list.get(position), img, options, null);


        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ViewPager) container).addView(img, 0);
        return img;
    }

    /**
     * Removes the same ImageView that instantiateItem added for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }
}
