package feed;

// A row of the wallpaper feed.
public interface FeedItem {
}
