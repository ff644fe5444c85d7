package com.qisi.data.model.wallpaper;

import java.io.Serializable;

// Serializable so that it travels in the detail screen's intent.
public final class Wallpaper implements Serializable {
    private final String thumbUrl;

    public Wallpaper(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }
}
