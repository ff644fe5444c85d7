/*
 * One shared marker for the feed's header row.
 */
package feed;

public final class HeaderItem implements FeedItem {
    public static final HeaderItem INSTANCE = new HeaderItem();

    private HeaderItem() {
    }
}
