// Stand-in for the AppLovin MAX SDK, which no registry serves. It serves a blank interstitial: a
// load answers later on the main looper, with onAdLoadFailed when the device has no active network
// and with onAdLoaded otherwise, unless the ad was destroyed; the ad is ready from then until it is
// shown, and showing it displays and at once hides it, as nobody is there to close it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // No network request is made here. In the SDK, a load can also fail for lack of fill.
            if (network == null || !network.isConnected()) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                });
                return;
            }
            loadedAd = new MaxAd() {
            };
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError() {
            });
            return;
        }
        loadedAd = null;
        // The SDK calls onAdHidden only when the user closes the full-screen ad; here it follows
        // at once, before showAd returns.
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
