/*
 * Inflates the feed's list layout and keeps its single RecyclerView both as the root and as the
 * recyclerView field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ikeyboard.theme.neon.love.hearts.R;

// Binding of res/layout/wallpaper_list.xml, whose root is the RecyclerView.
public final class WallpaperListBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    private WallpaperListBinding(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView getRoot() {
        return this.recyclerView;
    }

    public static WallpaperListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to inflate still lets parent supply the layout params. The view joins
        // parent only through addView when attachToParent is true, so parent may be null only when
        // that flag is false.
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.wallpaper_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WallpaperListBinding(root);
    }
}
