/*
 * One shared marker for an ad row that has no ad yet.
 */
package feed;

public final class AdSlotItem implements FeedItem {
    public static final AdSlotItem INSTANCE = new AdSlotItem();

    private AdSlotItem() {
    }
}
