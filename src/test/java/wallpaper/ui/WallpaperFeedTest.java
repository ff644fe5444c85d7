/*
 * Robolectric tests drive the wallpaper feed end to end against a local WallpaperServer, started
 * once on a free port. Each test starts with the wallpaper.server property pointing at that
 * server, launches the list activity through startFeed, and waits on the main looper while pages
 * and images load on other threads. startFeed records the row pattern into history after every
 * insert or removal, and rows writes each row as one letter. Native graphics mode lets the loaded
 * bitmaps' pixels be read.
 */
package wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.neon.love.hearts.R;
import com.qisi.data.model.wallpaper.Wallpaper;
import com.qisi.data.model.wallpaper.WallpaperData;
import com.qisi.data.model.wallpaper.WallpaperSection;
import com.qisi.ui.detail.WallpaperDetailActivity;
import com.sun.net.httpserver.HttpServer;

import feed.AdItem;
import feed.AdSlotItem;
import feed.FeedItem;
import feed.HeaderItem;
import feed.LoadingItem;
import feed.TitleItem;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import repository.WallpaperRepository;
import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperFeedTest {
    // Header, title, the first page's 16 wallpapers with ad rows after wallpapers 2, 8 and 14.
    private static final String FIRST_PAGE = "HTwwAwwwwwwAwwwwwwAww";
    private static HttpServer server;
    private static String address;
    private final List<String> history = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = WallpaperServer.start(0);
        address = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        // Set again before each test, because some tests point the property elsewhere.
        System.setProperty("wallpaper.server", address);
    }

    @Test
    public void startShowsHeaderAndLoadingRowThenFirstPage() {
        // 16 is the second page's offset, so this returns once the first page has landed.
        WallpaperListFragment fragment = startFeed(16);
        // The header and loading row come first, then the loading row goes, the title arrives, and
        // the wallpapers with their ad rows follow.
        assertEquals(List.of("HL", "H", "HT", FIRST_PAGE), history);
        RecyclerView list = fragment.getBinding().recyclerView;
        assertEquals("Hearts and neon", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // Title and ad rows span both grid columns while a wallpaper takes one; positions 1, 2 and
        // 4 are T, w and A in FIRST_PAGE.
        assertEquals(2, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(2));
        assertEquals(2, spans.getSpanSize(4));
    }

    @Test
    public void pagingCarriesAdSpacingAndCapAndEndsAtTheLastPage() {
        WallpaperListFragment fragment = startFeed(16);
        RecyclerView list = fragment.getBinding().recyclerView;
        // Scrolling to the last row asks for the next page: getPage goes from 16 to 32, then to -1
        // after the last page, and the third pass scrolls once more at the end.
        for (int next : new int[] {32, -1, -1}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> WallpaperListFragment.getPage(fragment) == next);
        }
        // The second page's ads follow wallpapers 20 and 26; the third page's eight get none.
        assertEquals(FIRST_PAGE + "wwwwAwwwwwwAwwwwww" + "wwwwwwww", rows(fragment));
        // Shows that the second page's loading row appeared after the first page.
        assertTrue(history.contains(FIRST_PAGE + "L"));
    }

    @Test
    public void noServerEndsPagingWithTheHeaderAlone() throws IOException {
        // Binds a free port and closes it at once, so the address names a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("wallpaper.server", "http://localhost:" + socket.getLocalPort());
        }
        // -1 is what getPage holds after the failed fetch; the history shows only the loading row
        // being dropped.
        WallpaperListFragment fragment = startFeed(-1);
        assertEquals(List.of("HL", "H"), history);
    }

    @Test
    public void emptyPageOnlyRemovesTheLoadingRow() {
        WallpaperListFragment fragment = startFeed(16);
        // loadMore starts a real fetch of the second page, and a page whose one section is empty
        // is then delivered by hand.
        WallpaperListFragment.loadMore(fragment);
        WallpaperListFragment.onPageLoaded(fragment, new WallpaperData("Later", List.of(new WallpaperSection(List.of())), 32));
        // The empty page adds no rows, not even its title, and only takes the loading row away.
        assertEquals(FIRST_PAGE, rows(fragment));
        // The real second page, still on its way, lands before the next test starts.
        waitUntil(() -> WallpaperListFragment.getPage(fragment) == 32);
    }

    @Test
    public void unreadableAnswerGivesNoPage() {
        // The server's address followed by a thumbnail's path: the answer is a PNG, not a page.
        System.setProperty("wallpaper.server", address + "/thumbs/0.png?");
        // Seeded with the test object itself, a value the callback never passes, so a null page
        // can be told apart from no answer yet.
        AtomicReference<Object> result = new AtomicReference<>(this);
        // The trailing question mark turns the appended wallpapers?offset=0 into the query, so the
        // path stays /thumbs/0.png and the JSON parse fails.
        WallpaperRepository.INSTANCE.loadPage(0, page -> {
            result.set(page);
            return Unit.INSTANCE;
        });
        waitUntil(() -> result.get() != this);
        assertNull(result.get());
    }

    @Test
    public void restingScrollFillsAVisibleAdSlot() {
        WallpaperListFragment fragment = startFeed(16);
        List<FeedItem> items = WallpaperListFragment.getItems(fragment);
        // In FIRST_PAGE, position 11 is the second ad row, still an empty slot at this point.
        assertSame(AdSlotItem.INSTANCE, items.get(11));
        RecyclerView list = fragment.getBinding().recyclerView;
        list.smoothScrollToPosition(11);
        // Two seconds of main-looper time let the smooth scroll finish and the list come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(items.get(11) instanceof AdItem);
        // Lets the list rebind row 11 before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad · sponsored", ((TextView) list.findViewHolderForAdapterPosition(11).itemView).getText().toString());
    }

    @Test
    public void tapOpensDetailWithTheWallpapersImage() {
        WallpaperListFragment fragment = startFeed(16);
        // Position 3 is the page's second wallpaper, which is thumbnail 1 on the server.
        fragment.getBinding().recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent carries the Wallpaper extra; Robolectric only records the start, so
        // the detail activity is built here from that intent.
        FragmentActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        // The detail's content view is the ImageView, which sits as the first child of the content
        // frame.
        Bitmap bitmap = loadedBitmap((ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Color.parseColor("#E55C44"), centre(bitmap));
    }

    @Test
    public void cellShowsPlaceholderThenThumbnailWithRoundedCorners() {
        WallpaperListFragment fragment = startFeed(16);
        WallpaperViewHolder holder = (WallpaperViewHolder) fragment.getBinding().recyclerView.findViewHolderForAdapterPosition(2);
        ImageView cell = (ImageView) holder.itemView;
        Bitmap bitmap = loadedBitmap(cell);
        // A transparent corner pixel shows the cell's image is drawn with rounded corners.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.parseColor("#E54444"), centre(bitmap));
        // An image not loaded before: the placeholder shows until it comes.
        holder.bind(new Wallpaper(address + "/thumbs/9.png?new"));
        // Checked right after bind; the new URL is not yet cached, so its load cannot have
        // finished.
        assertEquals(cell.getContext().getColor(R.color.wallpaper_feed_placeholder), ((ColorDrawable) cell.getDrawable()).getColor());
        assertEquals(Color.parseColor("#ADE544"), centre(loadedBitmap(cell)));
    }

    @Test
    public void newViewKeepsTheListAndAdapter() {
        WallpaperListFragment fragment = startFeed(16);
        RecyclerView.Adapter<?> adapter = fragment.getBinding().recyclerView.getAdapter();
        // Detach and attach recreate the fragment's view while keeping the same fragment instance,
        // so createBinding runs again.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(adapter, fragment.getBinding().recyclerView.getAdapter());
        assertEquals(FIRST_PAGE, rows(fragment));
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap loadedBitmap(ImageView image) {
        // A BitmapDrawable appears only once a decoded image has been set, so this waits past any
        // placeholder.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    // Starts the launcher activity, recording the feed's rows at each change of its list, and waits
    // for the next page's offset to be the given one.
    private WallpaperListFragment startFeed(int next) {
        ActivityController<WallpaperListActivity> controller = Robolectric.buildActivity(WallpaperListActivity.class);
        // Stops after start, when the view and adapter exist, so the observer below sees every row
        // change from then on.
        FragmentActivity activity = controller.create().start().get();
        WallpaperListFragment fragment = (WallpaperListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.getBinding().recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                history.add(rows(fragment));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                history.add(rows(fragment));
            }
        });
        controller.postCreate(null).resume().visible();
        waitUntil(() -> WallpaperListFragment.getPage(fragment) == next);
        return fragment;
    }

    // Runs the main looper until the condition holds, while pages and images load on other threads.
    private static void waitUntil(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs whatever the background threads posted to the main looper in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
        // Lets the next frames lay the list out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // One letter a row: Header, Title, wallpaper, Ad or ad slot, Loading.
    private static String rows(WallpaperListFragment fragment) {
        StringBuilder rows = new StringBuilder();
        for (Object item : WallpaperListFragment.getItems(fragment)) {
            rows.append(item instanceof HeaderItem ? 'H' : item instanceof TitleItem ? 'T' : item instanceof LoadingItem ? 'L'
                    : item instanceof AdItem || item instanceof AdSlotItem ? 'A' : 'w');
        }
        return rows.toString();
    }
}
