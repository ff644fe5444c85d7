/*
 * A feed row for one wallpaper; the adapter binds it to an image cell, and tapping the cell opens
 * its detail.
 */
package feed;

import com.qisi.data.model.wallpaper.Wallpaper;

public final class WallpaperItem implements FeedItem {
    private final Wallpaper wallpaper;

    public WallpaperItem(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    public final Wallpaper getWallpaper() {
        return this.wallpaper;
    }
}
