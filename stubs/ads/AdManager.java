// Stand-in for the ad service, which is not rebuilt here: a native ad becomes ready on the main
// thread some time after the last one was asked for, and no interstitial is ever shown.
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adcore.LoadedAd;

import kotlin.jvm.internal.Intrinsics;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();
    private LoadedAd readyAd;

    private AdManager() {
    }

    // Hands out the ready ad, or null, and asks for the next one.
    public final LoadedAd getNativeAd() {
        LoadedAd ad = this.readyAd;
        this.readyAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.readyAd == null) {
                this.readyAd = new LoadedAd("Ad · sponsored");
            }
        });
        return ad;
    }

    public final void showAd(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Log.d("AdManager", "interstitial not shown");
    }
}
