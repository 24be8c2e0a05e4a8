/*
 * Shows a screen with back and share buttons and a native ad that stays hidden until one loads.
 * The loader is created and started in onCreate. Its listener swaps in each delivered ad and
 * destroys the previous one, and onDestroy releases the last ad and the loader. Back, by button or
 * system key, opens FragmentPrincipal and finishes this activity.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public class FragmentActivity extends AppCompatActivity {

    /**
     * The last delivered ad is kept so it can be destroyed when a newer one arrives or the
     * activity ends.
     */
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private FrameLayout nativeAdContainer;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FragmentPrincipal.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nativeAdContainer = findViewById(R.id.sidg388ysyds);
        findViewById(R.id.imageviewarrowback).setOnClickListener(view -> {
            startActivity(new Intent(this, FragmentPrincipal.class));
            finish();
        });
        findViewById(R.id.imageviewshare).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))));
        // Stays hidden until onNativeAdLoaded adds a view; a failed load leaves it hidden.
        nativeAdContainer.setVisibility(View.GONE);
        nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.mystring5), this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup.
                nativeAd = ad;

                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);

                if(nativeAdContainer != null) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
        // Load the ad.
        nativeAdLoader.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad is destroyed before the loader that produced it.
        if (nativeAd != null && nativeAdLoader != null) {
            nativeAdLoader.destroy(nativeAd);
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
    }
}
