/*
 * A feed row filled with a loaded ad, whose label the adapter shows.
 */
package feed;

import adcore.LoadedAd;

public final class AdItem implements FeedItem {
    private final LoadedAd ad;

    public AdItem(LoadedAd ad) {
        this.ad = ad;
    }

    public final LoadedAd getAd() {
        return this.ad;
    }
}
