// Stands in for play-services-ads' com.google.android.gms.ads.appopen.AppOpenAd under its obfuscated name y80.
package P783.P883.p383.p378;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;

/**
 * An app open ad. Here AdMob has none to give: a load answers "no fill" to the callback, so no ad
 * is ever made, shown or dismissed.
 */
public abstract class y80 {

    // a stands for load(Context, String, AdRequest, int orientation, AppOpenAdLoadCallback)
    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a loadCallback) {
        Log.i("Ads", "No app open ad for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.a(new o(3, "No fill.")));
    }

    // b stands for setFullScreenContentCallback(FullScreenContentCallback)
    public abstract void b(m callback);

    // c stands for show(Activity)
    public abstract void c(Activity activity);

    /**
     * AppOpenAdLoadCallback under its obfuscated name: told whether a load gave an ad.
     */
    public abstract static class a {
        // a stands for onAdFailedToLoad(LoadAdError)
        public abstract void a(o loadAdError);

        // b stands for onAdLoaded(AppOpenAd)
        public abstract void b(y80 ad);
    }
}
