/*
 * One shared marker for the row shown while a page loads.
 */
package feed;

public final class LoadingItem implements FeedItem {
    public static final LoadingItem INSTANCE = new LoadingItem();

    private LoadingItem() {
    }
}
