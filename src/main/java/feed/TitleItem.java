/*
 * A feed row showing a page's title, which can be null.
 */
package feed;

public final class TitleItem implements FeedItem {
    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }
}
