/*
 * Inflates one feed cell and keeps the single inflated view both as the root and as the image
 * field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.ikeyboard.theme.neon.love.hearts.R;

// Binding of res/layout/wallpaper_item.xml, whose root is the ImageView.
public final class WallpaperItemBinding implements ViewBinding {
    public final ImageView image;

    private WallpaperItemBinding(ImageView image) {
        this.image = image;
    }

    @Override
    public ImageView getRoot() {
        return this.image;
    }

    public static WallpaperItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to inflate still lets parent supply the layout params. The view joins
        // parent only through addView, and the cast fails if the layout's root is not an
        // ImageView.
        ImageView root = (ImageView) inflater.inflate(R.layout.wallpaper_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WallpaperItemBinding(root);
    }
}
