/*
 * Shows a menu screen whose three action buttons stay hidden behind a progress bar until a native
 * ad either loads into the container or fails to load. Each action button checks connectivity and
 * records in buttonClicked which destination it stands for. It then shows the interstitial if it
 * is ready, or starts loading it. The interstitial listener reads buttonClicked when the ad is
 * hidden or fails to load or display, starts the matching activity and finishes this one. A share
 * image opens a store page in an external viewer, and onDestroy releases the native ad, its loader
 * and the interstitial.
 */
package com.dorravel.oapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.safedk.android.utils.Logger;

public class FragmentPrincipal extends AppCompatActivity {

    private Button btnObtain, btnDescription, btnActivate;
    private ProgressBar progressBar;
    private FrameLayout nativeAdsContainer;
    private MaxInterstitialAd interstitialAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The native ad currently shown, kept so it can be destroyed when a newer one replaces it or
     * when the screen is destroyed.
     */
    private MaxAd nativeAd;

    /**
     * Holds the destination chosen by the last connected tap. 0 means none yet, so ad callbacks
     * that arrive before any tap, such as a failed first load, navigate nowhere; 1, 2 and 3 map to
     * ActivityFragment, FragmentActivity and Fragmenttivity.
     */
    private int buttonClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        btnObtain = findViewById(R.id.oneclockobtain);
        progressBar = findViewById(R.id.progressloadingscreeeen);
        btnDescription = findViewById(R.id.buttondescriprionnn);
        btnActivate = findViewById(R.id.buttonhowtoactivatethismod);
        nativeAdsContainer = findViewById(R.id.sidg388ysyds);

        // The buttons start INVISIBLE, so they still take layout space, while the progress bar
        // shows; only the native ad listener reveals them.
        btnObtain.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        btnDescription.setVisibility(View.INVISIBLE);
        btnActivate.setVisibility(View.INVISIBLE);

        findViewById(R.id.oneclockobtain).setOnClickListener(v -> {

            // Connectivity is checked on each tap; getActiveNetworkInfo returns null when no
            // network is active, which counts as offline and only shows a toast.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                // Set before the ad is shown so the interstitial listener knows where to go once
                // the ad closes or fails.
                buttonClicked = 1;

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    // When the ad is not ready this only starts a load. onAdLoaded does nothing,
                    // so after a successful load the user taps again to see it; a failed load
                    // navigates at once through onAdLoadFailed.
                    interstitialAd.loadAd();
                }
            }else {
                Toast.makeText(FragmentPrincipal.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }


        });

        findViewById(R.id.buttondescriprionnn).setOnClickListener(v -> {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                // Same flow as the first button, with 2 selecting FragmentActivity.
                buttonClicked = 2;

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }else {
                Toast.makeText(FragmentPrincipal.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }


        });

        findViewById(R.id.buttonhowtoactivatethismod).setOnClickListener(v -> {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                // Same flow as the first button, with 3 selecting Fragmenttivity.
                buttonClicked = 3;

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }else {
                Toast.makeText(FragmentPrincipal.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }


        });

        findViewById(R.id.imageviewshare).setOnClickListener(v -> {

            Intent openURL = new Intent(Intent.ACTION_VIEW);
            openURL.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            // Goes through the logging wrapper, as every activity start in this class does.
            safeStartActivity(FragmentPrincipal.this, openURL);

        });

        // Initialize MAX interstitial ad
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.mystring4), this);
        // All three outcomes after a tap (closed, failed to load, failed to display) lead to the
        // same navigation, so the user moves on whether or not an ad appears. Each branch finishes
        // this activity, so Back does not return here.
        interstitialAd.setListener(new MaxAdListener() {
            // A finished load triggers nothing; the ready ad waits for the next tap.
            @Override public void onAdLoaded(MaxAd ad) { }
            @Override public void onAdDisplayed(MaxAd ad) { }
            @Override public void onAdClicked(MaxAd ad) { }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (buttonClicked == 1) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, ActivityFragment.class));
                    finish();
                } else if (buttonClicked == 2) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, FragmentActivity.class));
                    finish();
                } else if (buttonClicked == 3) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, Fragmenttivity.class));
                    finish();
                }
            }

            // Also fires when the load started in onCreate fails while buttonClicked is still 0,
            // in which case no branch matches and nothing happens.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (buttonClicked == 1) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, ActivityFragment.class));
                    finish();
                } else if (buttonClicked == 2) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, FragmentActivity.class));
                    finish();
                } else if (buttonClicked == 3) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, Fragmenttivity.class));
                    finish();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (buttonClicked == 1) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, ActivityFragment.class));
                    finish();
                } else if (buttonClicked == 2) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, FragmentActivity.class));
                    finish();
                } else if (buttonClicked == 3) {
                    safeStartActivity(FragmentPrincipal.this, new Intent(FragmentPrincipal.this, Fragmenttivity.class));
                    finish();
                }
            }
        });

        // Load the first interstitialAd
        interstitialAd.loadAd();

        // Hide the nativeAdsContainer initially
        nativeAdsContainer.setVisibility(View.GONE);

        // Initialize MAX native ad loader
        nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.mystring5), this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any previously loaded native ad.
                if (nativeAd != null) {
                    // Destroys the earlier ad before the reference is replaced, so only one native
                    // ad is held at a time.
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup.
                nativeAd = ad;

                // Add ad view to view.
                nativeAdsContainer.removeAllViews();
                nativeAdsContainer.addView(nativeAdView);

                if (nativeAdsContainer != null) {
                    nativeAdsContainer.setVisibility(View.VISIBLE);
                    // A loaded ad reveals the buttons together with the container and hides the
                    // progress bar.
                    btnObtain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    btnDescription.setVisibility(View.VISIBLE);
                    btnActivate.setVisibility(View.VISIBLE);
                }
            }

            // On failure the container keeps the GONE state set in onCreate, but the buttons still
            // appear so the screen stays usable.
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Show the buttons without the ad
                btnObtain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                btnDescription.setVisibility(View.VISIBLE);
                btnActivate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });

        // Load the native ad
        nativeAdLoader.loadAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The current ad is destroyed before the loader itself.
        if (nativeAd != null && nativeAdLoader != null) {
            nativeAdLoader.destroy(nativeAd);
        }
        // Destroy the native ad loader
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        interstitialAd.destroy();
    }

    // Logs the call, then starts the activity if an intent was given
    public static void safeStartActivity(FragmentPrincipal activity, Intent intent) {
        // The activity is passed in explicitly because the method is static; callers inside
        // anonymous listeners use FragmentPrincipal.this.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dorravel/oapp/FragmentPrincipal;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
