/*
 * Holds one section's wallpapers, in the order the server's items array lists them.
 */
package com.qisi.data.model.wallpaper;

import java.util.List;

public final class WallpaperSection {
    private final List<Wallpaper> items;

    public WallpaperSection(List<Wallpaper> items) {
        this.items = items;
    }

    public final List<Wallpaper> getItems() {
        return this.items;
    }
}
