package com.qisi.data.model.wallpaper;

import java.util.List;

// One page of the feed; offset is the next page's offset, -1 when there is none.
public final class WallpaperData {
    private final String title;
    private final List<WallpaperSection> sections;
    private final int offset;

    public WallpaperData(String title, List<WallpaperSection> sections, int offset) {
        this.title = title;
        this.sections = sections;
        this.offset = offset;
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<WallpaperSection> getSections() {
        return this.sections;
    }

    public final int getOffset() {
        return this.offset;
    }
}
