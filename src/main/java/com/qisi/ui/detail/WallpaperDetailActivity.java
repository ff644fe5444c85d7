/*
 * Opens a full-screen view of one wallpaper. Companion.start puts the Wallpaper into the launch
 * intent as a Serializable extra. onCreate reads it back, makes a centre-cropped ImageView the
 * whole content view and has Glide load the wallpaper's thumbnail URL into it, with the
 * placeholder colour showing until the image arrives.
 */
package com.qisi.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.neon.love.hearts.R;
import com.qisi.data.model.wallpaper.Wallpaper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Shows one wallpaper's image, full screen.
public final class WallpaperDetailActivity extends FragmentActivity {
    public static final Companion Companion = new Companion(null);
    private static final String EXTRA_WALLPAPER = "wallpaper";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context, Wallpaper wallpaper) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(wallpaper, "wallpaper");
            context.startActivity(new Intent(context, WallpaperDetailActivity.class).putExtra(EXTRA_WALLPAPER, wallpaper));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the extra that start sets under the same key; the cast holds because start
        // only ever puts a Wallpaper there.
        Wallpaper wallpaper = (Wallpaper) getIntent().getSerializableExtra(EXTRA_WALLPAPER);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
        // Glide.with(this) ties the request to this activity's lifecycle; the detail reuses the
        // thumbnail URL, so it shows the same image the feed cell loads.
        Glide.with(this).load(wallpaper.getThumbUrl()).placeholder(R.color.wallpaper_feed_placeholder).into(imageView);
    }
}
