/*
 * Renders a list of FeedItem rows using three view types. getItemViewType maps each item's class
 * to a type. onCreateViewHolder builds a WallpaperViewHolder for wallpapers and a plain
 * ProgressBar or TextView otherwise. onBindViewHolder looks the item up again by position and
 * fills the view. The list is kept by reference, so the owner's changes show once the adapter is
 * notified; subclasses handle taps through onItemClick.
 */
package wallpaper.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.neon.love.hearts.R;
import com.qisi.data.model.wallpaper.Wallpaper;

import feed.AdItem;
import feed.AdSlotItem;
import feed.FeedItem;
import feed.LoadingItem;
import feed.TitleItem;
import feed.WallpaperItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the feed's rows: wallpapers through WallpaperViewHolder, the loading row as a progress bar,
 * and the header, title and ad rows as text; an ad slot is an empty row of an ad's size.
 */
public abstract class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_WALLPAPER = 1;
    private static final int TYPE_LOADING = 2;
    private final ArrayList<FeedItem> items;

    public WallpaperAdapter(ArrayList<FeedItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    public abstract void onItemClick(Wallpaper wallpaper);

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item = this.items.get(position);
        if (item instanceof WallpaperItem) {
            return TYPE_WALLPAPER;
        }
        // Header, title, ad and ad-slot rows all fall into TYPE_TEXT, so they share recycled
        // TextViews.
        return item instanceof LoadingItem ? TYPE_LOADING : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType == TYPE_WALLPAPER) {
            return WallpaperViewHolder.companion.create(parent);
        }
        View view = viewType == TYPE_LOADING ? new ProgressBar(parent.getContext()) : new TextView(parent.getContext());
        // Full width and content height; ad rows get their height later, from setMinHeight at bind
        // time.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        FeedItem item = this.items.get(position);
        if (item instanceof WallpaperItem) {
            Wallpaper wallpaper = ((WallpaperItem) item).getWallpaper();
            ((WallpaperViewHolder) holder).bind(wallpaper);
            // The listener is set again on every bind, so a recycled cell opens the wallpaper it
            // now shows.
            holder.itemView.setOnClickListener(view -> onItemClick(wallpaper));
        } else if (holder.itemView instanceof TextView) {
            // Reached only for TextView holders, so a loading row's ProgressBar is left unbound.
            TextView textView = (TextView) holder.itemView;
            boolean ad = item instanceof AdItem || item instanceof AdSlotItem;
            // Reset for plain text rows as well, since a recycled TextView may last have shown an
            // ad; 0 clears both the minimum height and the background.
            textView.setMinHeight(ad ? textView.getResources().getDimensionPixelSize(R.dimen.wallpaper_feed_ad_height) : 0);
            textView.setBackgroundResource(ad ? R.color.wallpaper_feed_placeholder : 0);
            if (item instanceof AdItem) {
                textView.setText(((AdItem) item).getAd().getLabel());
            } else if (item instanceof TitleItem) {
                textView.setText(((TitleItem) item).getTitle());
            } else {
                // Covers the header and the empty ad slot: the slot shows no text, only its
                // placeholder colour.
                textView.setText(ad ? "" : textView.getResources().getString(R.string.wallpaper_feed_header));
            }
        }
    }
}
