/*
 * Holds one wallpaper cell of the feed grid. Companion.create inflates its layout under the
 * RecyclerView parent, and bind loads the wallpaper's thumbnail into the cell's image with Glide,
 * showing a placeholder color until it arrives and rounding its corners.
 */
package wallpaper.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.neon.love.hearts.R;
import com.qisi.data.model.wallpaper.Wallpaper;

import databinding.WallpaperItemBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
    public static final Companion companion = new Companion(null);
    private final WallpaperItemBinding binding;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final WallpaperViewHolder create(ViewGroup viewGroup) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // attachToRoot is false because RecyclerView adds the item view itself when the holder
            // is used.
            WallpaperItemBinding inflate = WallpaperItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, parent, false)");
            return new WallpaperViewHolder(inflate);
        }
    }

    public WallpaperViewHolder(WallpaperItemBinding wallpaperItemBinding) {
        super(wallpaperItemBinding.getRoot());
        Intrinsics.checkNotNullParameter(wallpaperItemBinding, "binding");
        this.binding = wallpaperItemBinding;
    }

    public final void bind(Wallpaper wallpaper) {
        Intrinsics.checkNotNullParameter(wallpaper, "wallpaper");
        // The corner radius comes from a dimension resource in pixels and is passed with a margin
        // of 0; loading into the same image view on each bind replaces Glide's earlier request for
        // that view.
        int dimensionPixelSize = this.itemView.getResources().getDimensionPixelSize(R.dimen.more_apps_item_corner);
        Glide.with(this.itemView.getContext()).load(wallpaper.getThumbUrl()).placeholder(R.color.wallpaper_feed_placeholder).transform(new RoundedCornersTransformation(dimensionPixelSize, 0)).into(this.binding.image);
    }
}
