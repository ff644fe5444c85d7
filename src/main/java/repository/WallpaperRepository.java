/*
 * Loads one page of the wallpaper feed over HTTP. loadPage queues fetchPage on a single background
 * thread. fetchPage builds the request URL from the offset and parses the JSON answer into
 * sections of Wallpaper objects. The page, or null on any I/O or JSON failure, is then posted back
 * to the main looper for the callback.
 */
package repository;

import android.os.Handler;
import android.os.Looper;

import com.qisi.data.model.wallpaper.Wallpaper;
import com.qisi.data.model.wallpaper.WallpaperData;
import com.qisi.data.model.wallpaper.WallpaperSection;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages of wallpapers from the wallpaper server, whose address is the system property
 * wallpaper.server (default http://localhost:8080).
 */
public final class WallpaperRepository {
    public static final WallpaperRepository INSTANCE = new WallpaperRepository();
    /**
     * A single worker thread, so fetches run one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WallpaperRepository() {
    }

    // Fetches the page off the main thread and calls back on it, with null when the server can't
    // be reached or its answer can't be read.
    public final void loadPage(int offset, Function1<? super WallpaperData, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.executor.execute(() -> {
            WallpaperData page = fetchPage(offset);
            // A Handler on the main looper makes the callback run on the main thread, where the
            // caller may touch views.
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(page));
        });
    }

    private static WallpaperData fetchPage(int offset) {
        try {
            // The property is read again on each fetch, so changing it affects the next page; for
            // example, offset 16 asks for wallpapers?offset=16.
            URL url = new URL(System.getProperty("wallpaper.server", "http://localhost:8080") + "/wallpapers?offset=" + offset);
            JSONObject json = new JSONObject(TextStreamsKt.readText(new InputStreamReader(url.openStream(), Charsets.UTF_8)));
            ArrayList<WallpaperSection> sections = new ArrayList<>();
            JSONArray sectionsJson = json.getJSONArray("sections");
            for (int i = 0; i < sectionsJson.length(); i++) {
                JSONArray itemsJson = sectionsJson.getJSONObject(i).getJSONArray("items");
                ArrayList<Wallpaper> wallpapers = new ArrayList<>();
                for (int j = 0; j < itemsJson.length(); j++) {
                    wallpapers.add(new Wallpaper(itemsJson.getJSONObject(j).getString("thumbUrl")));
                }
                sections.add(new WallpaperSection(wallpapers));
            }
            // A missing title becomes null. A missing offset, sections array or thumbUrl throws
            // JSONException, which makes the whole page null.
            return new WallpaperData(json.optString("title", null), sections, json.getInt("offset"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
