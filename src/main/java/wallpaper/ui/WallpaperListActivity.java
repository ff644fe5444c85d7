/*
 * Adds the feed fragment into the content view only on a first start; after a recreation the
 * fragment manager restores the one already added, so no second copy is added.
 */
package wallpaper.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

// The launcher activity: shows the wallpaper feed.
public final class WallpaperListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WallpaperListFragment()).commit();
        }
    }
}
