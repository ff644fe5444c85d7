/*
 * Shows a paged grid of wallpapers in a RecyclerView, mixing in a header, an optional title,
 * loading rows and native ads. One list of feed items, created once in setupAdapter, is handed to
 * the adapter and edited in place, and each change is followed by a matching notify call. Paging
 * starts when the fragment becomes visible with only the header in the list. It continues from
 * onScrolled near the end of the list and goes through loadNextPage, whose repository callback
 * feeds applyPageData and then stores the next offset. The loading flag stops overlapping
 * requests, and a next page of -1 ends paging and removes the scroll listeners.
 */
package wallpaper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qisi.data.model.wallpaper.Wallpaper;
import com.qisi.data.model.wallpaper.WallpaperData;
import com.qisi.data.model.wallpaper.WallpaperSection;
import com.qisi.ui.detail.WallpaperDetailActivity;

import adcore.LoadedAd;

import ads.AdManager;

import base.BaseFragment;

import databinding.WallpaperListBinding;

import feed.AdItem;
import feed.AdSlotItem;
import feed.FeedItem;
import feed.HeaderItem;
import feed.LoadingItem;
import feed.TitleItem;
import feed.WallpaperItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import repository.WallpaperRepository;

public final class WallpaperListFragment extends BaseFragment<WallpaperListBinding> {
    static final private Companion companion = new Companion(null);
    /**
     * Created together with items and kept when the view is rebuilt; reading it before
     * setupAdapter throws the uninitialized-property exception checked throughout this class.
     */
    private WallpaperAdapter wallpaperAdapter;
    /**
     * Feed rows in display order, with HeaderItem at index 0 from creation on. Span sizes, ad
     * counting and positions all read this list, so every change to it must be paired with a
     * notify call on wallpaperAdapter.
     */
    private ArrayList<FeedItem> items;
    /**
     * True from the moment a page request is sent until its callback handles the result, which
     * blocks a second request.
     */
    private boolean loading;
    /**
     * Offset to request next: 0 before the first response is stored, then the offset the
     * repository returned, and -1 after a null response, which ends paging.
     */
    private int nextPage;

    // Wallpapers take one span each; every other item fills the whole row.
    private final void configureSpanSizes() {
        RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        final int spanCount = gridLayoutManager.getSpanCount();
        // The lookup reads items on every layout pass, so it stays correct as rows are added; with
        // spanCount 3 a wallpaper takes a third of a row, while a header, title, ad or loading row
        // takes all 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ArrayList<FeedItem> items = WallpaperListFragment.getItems(WallpaperListFragment.this);
                if (items == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("items");
                    items = null;
                }
                FeedItem feedItem = items.get(position);
                Intrinsics.checkNotNullExpressionValue(feedItem, "items[position]");
                return (feedItem instanceof WallpaperItem) ? 1 : spanCount;
            }
        });
    }

    /**
     * The loading row is removed first, so the list is cleaned up even when the page turns out
     * null or empty; then the wallpapers of every section are flattened into one list in section
     * order.
     */
    private final void applyPageData(WallpaperData wallpaperData) {
        ArrayList<FeedItem> feedItems = this.items;
        ArrayList<Wallpaper> wallpapers = null;
        if (feedItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            feedItems = null;
        }
        int indexOf = feedItems.indexOf(LoadingItem.INSTANCE);
        if (indexOf != -1) {
            ArrayList<FeedItem> currentItems = this.items;
            if (currentItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                currentItems = null;
            }
            currentItems.remove(indexOf);
            RecyclerView.Adapter adapter = this.wallpaperAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
                adapter = null;
            }
            adapter.notifyItemRemoved(indexOf);
        }
        Iterable<WallpaperSection> sections = wallpaperData != null ? wallpaperData.getSections() : null;
        if (sections != null) {
            wallpapers = new ArrayList<>();
            for (WallpaperSection section : sections) {
                CollectionsKt.addAll(wallpapers, section.getItems());
            }
        }
        // A null response, null sections or sections holding no wallpapers add nothing, and no
        // title is shown.
        if (wallpapers == null || wallpapers.isEmpty()) {
            return;
        }
        // addTitle relies on nextPage still holding the offset of this request, which is why the
        // callback stores the new offset only afterwards.
        addTitle(wallpaperData.getTitle());
        addWallpapers(wallpapers);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        AdManager.INSTANCE.showAd(requireActivity);
    }

    // Swaps ad placeholders that are fully visible for loaded ads.
    private final void replaceAdSlots() {
        RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        // Both positions are NO_POSITION (-1) when no row is fully visible; the loop then checks
        // index -1, which getOrNull turns into null, and ends at once.
        int findFirstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int findLastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        if (findFirstCompletelyVisibleItemPosition <= findLastCompletelyVisibleItemPosition) {
            while (true) {
                int position = findFirstCompletelyVisibleItemPosition;
                ArrayList<FeedItem> feedItems = this.items;
                if (feedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("items");
                    feedItems = null;
                }
                // getOrNull keeps a position outside the list from throwing.
                if (CollectionsKt.getOrNull(feedItems, position) instanceof AdSlotItem) {
                    LoadedAd nativeAd = AdManager.INSTANCE.getNativeAd();
                    if (nativeAd != null) {
                        ArrayList<FeedItem> currentItems = this.items;
                        if (currentItems == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("items");
                            currentItems = null;
                        }
                        currentItems.set(position, new AdItem(nativeAd));
                        RecyclerView.Adapter adapter = this.wallpaperAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
                            adapter = null;
                        }
                        adapter.notifyItemChanged(position);
                    } else {
                        // The scan stops at the first slot for which no ad is available; any
                        // remaining slots stay placeholders until the next idle scroll.
                        return;
                    }
                }
                if (position != findLastCompletelyVisibleItemPosition) {
                    findFirstCompletelyVisibleItemPosition = position + 1;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * items doubles as the first-run marker: the list, adapter and header are built only once, so
     * when the view is rebuilt the same rows are reattached to the new RecyclerView without
     * reloading.
     */
    private final void setupAdapter() {
        if (items == null) {
            items = new ArrayList<>();
            final ArrayList<FeedItem> feedItems = items;
            this.wallpaperAdapter = new WallpaperAdapter(feedItems) {
                @Override
                public void onItemClick(Wallpaper wallpaper) {
                    Intrinsics.checkNotNullParameter(wallpaper, "item");
                    Context requireContext = WallpaperListFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    WallpaperDetailActivity.Companion.start(requireContext, wallpaper);
                }
            };
            ArrayList<FeedItem> currentItems = this.items;
            if (currentItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                currentItems = null;
            }
            currentItems.add(HeaderItem.INSTANCE);
        }
        // Runs on every setup, not only the first, so the lookup is installed on whichever layout
        // manager the current RecyclerView has.
        configureSpanSizes();
        RecyclerView recyclerView = getBinding().recyclerView;
        WallpaperAdapter adapter = this.wallpaperAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
            adapter = null;
        }
        recyclerView.setAdapter(adapter);
    }

    // Only the first page shows a title.
    private final void addTitle(String title) {
        // nextPage is 0 only before the first response is stored, so this test picks the first
        // page; a null or blank title is skipped.
        if (this.nextPage == 0) {
            if (title != null && !StringsKt.isBlank(title)) {
                ArrayList<FeedItem> feedItems = this.items;
                if (feedItems == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("items");
                    feedItems = null;
                }
                feedItems.add(new TitleItem(title));
                RecyclerView.Adapter adapter = this.wallpaperAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
                    adapter = null;
                }
                // The title was just appended, so its position is the last index.
                adapter.notifyItemInserted(feedItems.size() - 1);
            }
        }
    }

    // Appends wallpapers and puts an ad after the first row and then every three rows, up to five ads in total.
    private final void addWallpapers(List<Wallpaper> wallpapers) {
        int wallpaperCount;
        int adCount;
        RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
        // Without a grid nothing is appended, since the span count drives ad placement.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int adLimit = 5;
        // With spanCount 3, firstAdPosition is 3 and adInterval is 9, so ads follow the 3rd, 12th,
        // 21st, 30th and 39th wallpaper overall.
        int firstAdPosition = spanCount;
        int adInterval = spanCount * 3;
        ArrayList<FeedItem> feedItems = this.items;
        if (feedItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            feedItems = null;
        }
        // size marks where this batch starts, for the single range notify at the end.
        int size = feedItems.size();
        ArrayList<FeedItem> countedItems = this.items;
        if (countedItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            countedItems = null;
        }
        int index = 0;
        if (!countedItems.isEmpty()) {
            Iterator<FeedItem> it = countedItems.iterator();
            // Counts the wallpapers already in the list so positions continue across pages; the
            // negative check throws if the count overflows int.
            wallpaperCount = 0;
            while (it.hasNext()) {
                if ((it.next() instanceof WallpaperItem) && (wallpaperCount = wallpaperCount + 1) < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        } else {
            wallpaperCount = 0;
        }
        ArrayList<FeedItem> adItems = this.items;
        if (adItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            adItems = null;
        }
        // Both placed AdItems and unfilled AdSlotItems count toward the limit of five, so later
        // pages only add what is left.
        if (!adItems.isEmpty()) {
            Iterator<FeedItem> iterator = adItems.iterator();
            adCount = 0;
            while (iterator.hasNext()) {
                FeedItem next = iterator.next();
                boolean isAd = (next instanceof AdItem) || (next instanceof AdSlotItem);
                if (isAd && (adCount = adCount + 1) < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        } else {
            adCount = 0;
        }
        int remainingAds = adLimit - adCount;
        Iterator<Wallpaper> wallpaperIterator = wallpapers.iterator();
        while (wallpaperIterator.hasNext()) {
            Wallpaper wallpaper = wallpaperIterator.next();
            ArrayList<FeedItem> targetItems = this.items;
            if (targetItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                targetItems = null;
            }
            targetItems.add(new WallpaperItem(wallpaper));
            if (remainingAds > 0) {
                // position is the 1-based number of this wallpaper across all pages; for example,
                // with 15 wallpapers already shown, the 6th of this batch gives 5 + 15 + 1 = 21,
                // which is 3 + 2 × 9, so an ad follows it.
                int position = index + wallpaperCount + 1;
                if (position >= firstAdPosition) {
                    if ((position - firstAdPosition) % adInterval == 0) {
                        LoadedAd nativeAd = AdManager.INSTANCE.getNativeAd();
                        FeedItem adItem;
                        if (nativeAd != null) {
                            adItem = new AdItem(nativeAd);
                        } else {
                            // With no ad loaded yet, a full-row placeholder keeps the spot;
                            // replaceAdSlots fills it once it is fully visible and scrolling has
                            // stopped.
                            adItem = AdSlotItem.INSTANCE;
                        }
                        ArrayList<FeedItem> currentItems = this.items;
                        if (currentItems == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("items");
                            currentItems = null;
                        }
                        currentItems.add(adItem);
                        remainingAds--;
                    }
                }
                // index only advances while ads remain, because once the limit is reached
                // positions are no longer needed.
                index++;
            }
        }
        RecyclerView.Adapter adapter = this.wallpaperAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
            adapter = null;
        }
        ArrayList<FeedItem> allItems = this.items;
        if (allItems == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            allItems = null;
        }
        // One range notify covers every wallpaper and ad appended above.
        adapter.notifyItemRangeInserted(size, allItems.size() - size);
    }

    private final void loadNextPage() {
        // A next page of -1 means paging has ended; loading is true while a request is in flight,
        // so repeated scroll events send at most one request.
        if (this.nextPage != -1 && !this.loading) {
            ArrayList<FeedItem> feedItems = this.items;
            if (feedItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                feedItems = null;
            }
            // The loading row is appended before the request so it shows at the end of the list;
            // applyPageData later finds it by identity and removes it.
            feedItems.add(LoadingItem.INSTANCE);
            RecyclerView.Adapter adapter = this.wallpaperAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wallpaperAdapter");
                adapter = null;
            }
            ArrayList<FeedItem> currentItems = this.items;
            if (currentItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                currentItems = null;
            }
            adapter.notifyItemInserted(currentItems.size() - 1);
            this.loading = true;
            final class PageCallback extends Lambda<Unit> implements Function1<WallpaperData, Unit> {
                public final void handleResult(WallpaperData wallpaperData) {
                    // A result that arrives after the fragment is detached is dropped without
                    // touching the list, loading or nextPage.
                    if (!WallpaperListFragment.this.isAdded()) {
                        return;
                    }
                    // Order matters: page data is applied while nextPage still holds the old
                    // offset, and the new offset is stored before the end of paging is checked.
                    WallpaperListFragment.onPageLoaded(WallpaperListFragment.this, wallpaperData);
                    WallpaperListFragment.resetPageState(WallpaperListFragment.this);
                    WallpaperListFragment.setLoading(WallpaperListFragment.this, false);
                    // A null response stores -1, which ends paging.
                    WallpaperListFragment.setPage(WallpaperListFragment.this, wallpaperData != null ? wallpaperData.getOffset() : -1);
                    if (WallpaperListFragment.getPage(WallpaperListFragment.this) == -1) {
                        // Removing the scroll listeners stops both further page loads from
                        // onScrolled and ad-slot filling when scrolling goes idle.
                        WallpaperListFragment.getBinding(WallpaperListFragment.this).recyclerView.clearOnScrollListeners();
                    }
                }

                PageCallback() {
                    super(1);
                }

                @Override
                public Unit invoke(WallpaperData wallpaperData) {
                    handleResult(wallpaperData);
                    return Unit.INSTANCE;
                }
            }
            // Requests the page at the stored offset; PageCallback receives the result, where null
            // means there is no data.
            WallpaperRepository.INSTANCE.loadPage(this.nextPage, new PageCallback());
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            ArrayList<FeedItem> feedItems = this.items;
            if (feedItems == null) {
                Intrinsics.throwUninitializedPropertyAccessException("items");
                feedItems = null;
            }
            // Loads only while the list holds no more than the header and no request is running.
            if (feedItems.size() <= 1 && !this.loading) {
                loadNextPage();
                onPageReset();
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                AdManager.INSTANCE.showAd(requireActivity);
            }
        }
    }

    @Override
    protected void onSetup() {
        setupAdapter();
        addScrollListener();
    }

    private final void addScrollListener() {
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                // Ad slots are filled only once scrolling stops.
                if (WallpaperListFragment.this.isAdded() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    WallpaperListFragment.refreshAdSlots(WallpaperListFragment.this);
                    FragmentActivity requireActivity = WallpaperListFragment.this.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    AdManager.INSTANCE.showAd(requireActivity);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof GridLayoutManager)) {
                    return;
                }
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int spanCount = gridLayoutManager.getSpanCount();
                // Load the next page when the end of the list is within two rows.
                if (gridLayoutManager.findLastVisibleItemPosition() + (spanCount * 2) >= gridLayoutManager.getItemCount()) {
                    WallpaperListFragment.loadMore(WallpaperListFragment.this);
                    FragmentActivity requireActivity = WallpaperListFragment.this.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    AdManager.INSTANCE.showAd(requireActivity);
                }
            }
        });
    }

    private final void onPageReset() {
    }

    /**
     * These static bridges let the anonymous listener and PageCallback reach the fragment's
     * private members.
     */
    public static final WallpaperListBinding getBinding(WallpaperListFragment wallpaperListFragment) {
        return wallpaperListFragment.getBinding();
    }

    public static final ArrayList getItems(WallpaperListFragment wallpaperListFragment) {
        return wallpaperListFragment.items;
    }

    public static final int getPage(WallpaperListFragment wallpaperListFragment) {
        return wallpaperListFragment.nextPage;
    }

    public static final void loadMore(WallpaperListFragment wallpaperListFragment) {
        wallpaperListFragment.loadNextPage();
    }

    public static final void onPageLoaded(WallpaperListFragment wallpaperListFragment, WallpaperData wallpaperData) {
        wallpaperListFragment.applyPageData(wallpaperData);
    }

    public static final void refreshAdSlots(WallpaperListFragment wallpaperListFragment) {
        wallpaperListFragment.replaceAdSlots();
    }

    public static final void setLoading(WallpaperListFragment wallpaperListFragment, boolean loading) {
        wallpaperListFragment.loading = loading;
    }

    public static final void setPage(WallpaperListFragment wallpaperListFragment, int nextPage) {
        wallpaperListFragment.nextPage = nextPage;
    }

    public static final void resetPageState(WallpaperListFragment wallpaperListFragment) {
        wallpaperListFragment.onPageReset();
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected WallpaperListBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflates without attaching to the container, because the fragment framework adds the
        // returned root itself.
        WallpaperListBinding inflate = WallpaperListBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        return inflate;
    }
}
