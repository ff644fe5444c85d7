// Stand-in for the ad service's loaded native ad, which is not rebuilt here: it carries only the
// label that its feed row shows.
package adcore;

public final class LoadedAd {
    private final String label;

    public LoadedAd(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
