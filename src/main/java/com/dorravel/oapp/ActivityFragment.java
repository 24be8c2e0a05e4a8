/*
 * Runs a four-step screen. Each step button, when the device is online, opens a non-cancelable
 * step dialog with a native ad, and that dialog's confirm button shows an interstitial ad before
 * the step is saved as done in shared preferences. All progress goes through advanceStep, which
 * reads selectedObtain to choose between opening the step dialog and finishing the step. The step
 * buttons, the confirm button and the interstitial listener each set or rely on that field before
 * calling it. A rating prompt opens on launch until its store button has been tapped once.
 */
package com.dorravel.oapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.Objects;

public class ActivityFragment extends AppCompatActivity {

    /**
     * These hold views of the most recent step dialog and are set each time advanceStep builds
     * one. The finishing branch of advanceStep switches them between ad, progress bar and content.
     */
    private ProgressBar progressBar;
    private LinearLayout adLayout;
    /**
     * First holds the rating prompt, then is replaced by each new step dialog.
     */
    private Dialog dialog;
    private SharedPreferences prefs;
    /**
     * Flow state: 0 is idle, 1 to 4 mean a button was chosen, and 5 to 8 mean the dialog's confirm
     * was tapped for button 1 to 4 (for example, 2 becomes 6); it returns to 0 once the button is
     * marked done.
     */
    private int selectedObtain = 0;
    /**
     * A new loader is made for each step dialog. The ad it last delivered is kept so it can be
     * destroyed when a newer one arrives or the dialog is dismissed.
     */
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private FrameLayout nativeAdContainer;
    /**
     * Created once in onCreate, reused for every step and destroyed in onDestroy.
     */
    private MaxInterstitialAd interstitialAd;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Holds the rating flag "r" and, for each finished step, a key obtain1 to obtain4 set to
        // "1".
        prefs = getSharedPreferences("namestmp15", MODE_PRIVATE);

        // Stays false until the rating prompt's store button is tapped, so the prompt appears on
        // every launch until then.
        boolean ratestrue = prefs.getBoolean("r", false);

        if (!ratestrue) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.fragment_alert);
            dialog.findViewById(R.id.screenone).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.screentwo).setVisibility(View.INVISIBLE);
            // The first screen shows for 3000 ms, then the second screen and its buttons take its
            // place. It works on this dialog even if a step's dialog has taken the field by then.
            Dialog ratingDialog = dialog;
            new Handler().postDelayed(() -> {
                ratingDialog.findViewById(R.id.screenone).setVisibility(View.INVISIBLE);
                ratingDialog.findViewById(R.id.screentwo).setVisibility(View.VISIBLE);
                ratingDialog.findViewById(R.id.ssssdd).setOnClickListener(view -> {
                    ratingDialog.dismiss();
                });
                ratingDialog.findViewById(R.id.ijbufue).setOnClickListener(view -> {
                    ratingDialog.dismiss();
                });
                ratingDialog.findViewById(R.id.isd87dud).setOnClickListener(view -> {
                    ratingDialog.dismiss();
                    // The flag is saved before the store opens, so later launches skip the prompt
                    // even if neither store intent succeeds.
                    prefs.edit().putBoolean("r", true).apply();
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles the market scheme, startActivity throws and the catch
                    // opens the same page over HTTP; that fallback call has no catch of its own.
                    try
                    {
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                });
            }, 3000);

            // Showing is skipped once the activity is finishing, because showing a dialog for a
            // finishing activity can fail with a window token error.
            if (!isFinishing()) {
                dialog.show();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 80% of the screen width in pixels, for example 864 px on a 1080 px wide
                // display, and the height wraps the content.
                dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // Starts FragmentPrincipal and finishes this activity, the same as onBackPressed.
        findViewById(R.id.imageviewarrowback).setOnClickListener(view -> {
            startActivity(new Intent(this, FragmentPrincipal.class));
            finish();
        });

        findViewById(R.id.imageviewshare).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))));


        // Each of the four buttons first checks for a connected active network. It then stores its
        // number in selectedObtain and calls advanceStep, which opens the step dialog. When
        // offline, only a toast appears and the state is unchanged.
        findViewById(R.id.oneclockobtain1).setOnClickListener(view -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork == null || !activeNetwork.isConnected()) {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedObtain = 1;
                advanceStep();
            }
        });

        findViewById(R.id.oneclockobtain2).setOnClickListener(view -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork == null || !activeNetwork.isConnected()) {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedObtain = 2;
                advanceStep();
            }
        });

        findViewById(R.id.oneclockobtain3).setOnClickListener(view -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork == null || !activeNetwork.isConnected()) {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedObtain = 3;
                advanceStep();
            }
        });

        findViewById(R.id.oneclockobtain4).setOnClickListener(view -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork == null || !activeNetwork.isConnected()) {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedObtain = 4;
                advanceStep();
            }
        });

        // Every load, display or hide outcome goes to advanceStep, so the flow completes even when
        // no ad is shown.
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.mystring4), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                advanceStep();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                advanceStep();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                 advanceStep();
            }
        });
        // The first load starts at creation, so an ad may be ready by the time a confirm button is
        // tapped. If this load fails, advanceStep runs with whatever selectedObtain holds at that
        // moment.
        interstitialAd.loadAd();
    }

    /**
     * Acts on selectedObtain: 1 to 4 opens the step dialog once storage permission is granted, 5
     * to 8 marks that step done and resets the state to 0, and 0 does nothing. It is called both
     * from the step buttons and from the interstitial listener, so it goes by the state, not the
     * caller. Example: button 2 sets 2 and opens the dialog, confirm sets 6, and when the ad is
     * hidden or fails this runs again and marks button 2.
     */
    private void advanceStep() {
        if(selectedObtain == 5 || selectedObtain == 6 || selectedObtain == 7) {
            // For states 5, 6 and 7, but not 8, a new interstitial load starts before the step is
            // finished.
            interstitialAd.loadAd();
        }
        if(selectedObtain == 1 ||
                selectedObtain == 2 ||
                selectedObtain == 3 ||
                selectedObtain == 4) {
            // Without the permission, only the request is made and no dialog opens.
            // onRequestPermissionsResult reacts only to a denial, so after granting, the step
            // button has to be tapped again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                // Each call builds a new dialog and overwrites dialog and the view fields, which
                // are what the finishing branch later changes.
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.fragment_alert_done);
                dialog.setCancelable(false);
                nativeAdContainer = dialog.findViewById(R.id.sidg388ysydsAlert);
                adLayout = dialog.findViewById(R.id.fwf5y5u69);
                progressBar = dialog.findViewById(R.id.fet8wgyfebdsfdsf);
                contentLayout = dialog.findViewById(R.id.asdaiwrbtdg8f);

                // All four areas start hidden. The native ad callbacks reveal adLayout, and the
                // finishing branch shows the progress bar and then the content.
                adLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.GONE);


                // A fresh loader is created for every step dialog because the dismiss listener
                // destroys the previous one.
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

                        if(adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                            // Set the modal stuff visible
                            nativeAdContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                        // On a failed load the layout still appears, just without the ad
                        // container.
                        if(adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNativeAdClicked(final MaxAd ad) { }
                });
                // Load the ad.
                nativeAdLoader.loadAd();
                // Releases the native ad and its loader however the dialog is closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleanup to avoid memory leak.
                        if (nativeAd != null && nativeAdLoader != null) {
                            nativeAdLoader.destroy(nativeAd);
                        }

                        if (nativeAdLoader != null) {
                            nativeAdLoader.destroy();
                        }
                    }
                });
                // Confirm maps state n to n plus 4 (1 to 5, 2 to 6, and so on), then shows the
                // interstitial or starts a load. advanceStep finishes the step only when the ad is
                // hidden or fails to load or display; a state of 0 stays 0.
                dialog.findViewById(R.id.dsfy544545y).setOnClickListener(view -> {
                    if(selectedObtain == 1) {
                        selectedObtain = 5;
                    } else if(selectedObtain == 2) {
                        selectedObtain = 6;
                    } else if(selectedObtain == 3) {
                        selectedObtain = 7;
                    } else if(selectedObtain == 4) {
                        selectedObtain = 8;
                    }
                    // If no ad is ready, a load starts. A successful load does nothing by itself,
                    // while a failed one reaches advanceStep.
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        interstitialAd.loadAd();
                    }
                });
                // Closing here leaves selectedObtain at 1 to 4, so the step stays unfinished.
                dialog.findViewById(R.id.cvvve44457).setOnClickListener(view -> dialog.dismiss());

                if (!isFinishing()) {
                    dialog.show();
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The step dialog spans the full screen width in pixels.
                    dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        if(selectedObtain == 5 ||
                selectedObtain == 6 ||
                selectedObtain == 7 ||
                selectedObtain == 8) {
            // Only the button matching the state changes: it turns white, and its key obtain1 to
            // obtain4 is saved as "1".
            if(selectedObtain == 5){
                findViewById(R.id.oneclockobtain1).setBackgroundColor(getResources().getColor(R.color.white));
                prefs.edit().putString("obtain1", "1").apply();
            }
            if(selectedObtain == 6){
                findViewById(R.id.oneclockobtain2).setBackgroundColor(getResources().getColor(R.color.white));
                prefs.edit().putString("obtain2", "1").apply();
            }
            if(selectedObtain == 7){
                findViewById(R.id.oneclockobtain3).setBackgroundColor(getResources().getColor(R.color.white));
                prefs.edit().putString("obtain3", "1").apply();
            }
            if(selectedObtain == 8){
                findViewById(R.id.oneclockobtain4).setBackgroundColor(getResources().getColor(R.color.white));
                prefs.edit().putString("obtain4", "1").apply();
            }
            // The step is done: back to idle, so a failed reload above does not come back here.
            selectedObtain = 0;
            // These are the views of the latest step dialog. The ad area is hidden and a progress
            // bar shows for 4000 ms before the content appears.
            adLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            new Handler().postDelayed(() -> {
                adLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }, 4000);
        }

    }

    /**
     * Back opens FragmentPrincipal instead of returning to the previous screen, and this activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FragmentPrincipal.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The native loader is not released here; only the step dialog's dismiss listener destroys
        // it.
        interstitialAd.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2 matches the storage request in advanceStep, and a grant triggers nothing
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array shows the toast.
        if (requestCode == 2) {
            if (grantResults.length >= 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permission request", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, "Permission request", Toast.LENGTH_LONG).show();
        }
    }
}
