/*
 * Runs a screen where four install buttons each walk through an ad-gated, two-step activation, and
 * a fifth button copies a bundled asset into the cache and hands it to an app that opens
 * "application/mcaddon". A press on buttons 1-4 stores its number in selectedActivate and shows or
 * loads the interstitial. Every hide or failure of that ad calls advanceStep, which opens a dialog
 * for values 1-4 and, once the dialog's continue button has moved the value to 5-8, writes the
 * matching "activeN" flag. The fifth button only proceeds when all eight "obtainN"/"activeN" flags
 * in the "namestmp15" preferences are "1", and resets them to "0" once an opening app is found.
 * This class only reads and resets the "obtainN" flags; it never sets them to "1".
 */
package com.dorravel.oapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class Fragmenttivity extends AppCompatActivity {

    /**
     * Region of the current dialog that holds the native ad and the continue controls; hidden
     * until a native ad loads or fails to load.
     */
    private LinearLayout adLayout;
    /**
     * Most recent dialog built by advanceStep; its isShowing state keeps a repeated ad event from
     * opening a second dialog.
     */
    private Dialog alertDialog;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private FrameLayout nativeAdContainer;
    /**
     * A new loader is created for each dialog and destroyed when that dialog is dismissed.
     */
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Last native ad received; it is destroyed before being replaced by a newer one and again on
     * dismiss.
     */
    private MaxAd nativeAd;

    /**
     * Holds string flags read with default "0", so a key that was never written counts as not
     * done.
     */
    private SharedPreferences preferences;

    /**
     * Empties dir of the files left by the last install, or creates dir on first use or after the
     * cache was cleared, and removes the copy in getFilesDir() either way. Only plain files are
     * removed; File.delete() fails on a non-empty subdirectory. requireNonNull throws if the path
     * exists but is not a directory.
     */
    private void clearDirectory(File dir) {
        if (dir.exists()) {
            // delete previously copied files
            if (Objects.requireNonNull(dir.list()).length > 0) {
                for (String content : dir.list()) {
                    File file = new File(dir, content);
                    file.delete();
                }
            }
        } else {
            dir.mkdirs();
        }
        // The asset is later written with MODE_APPEND, so without this delete a second install
        // would append a second copy of the bytes to the old file.
        File oldCopy = new File(getFilesDir(), "mcpegamemod.mcaddon");
        if (oldCopy.exists()) {
            oldCopy.delete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragmenttivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preferences = getSharedPreferences("namestmp15", MODE_PRIVATE);

        // Same as onBackPressed: returns to FragmentPrincipal and finishes this screen so it is
        // not left on the back stack.
        findViewById(R.id.imageviewarrowback).setOnClickListener(view -> {
            startActivity(new Intent(Fragmenttivity.this, FragmentPrincipal.class));
            finish();
        });
        findViewById(R.id.imageviewshare).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        });

        // Buttons 1-4 share one flow. Each records its number in selectedActivate and then shows an
        // interstitial, or starts loading one if none is ready. advanceStep continues the flow
        // once the ad is hidden or fails.
        findViewById(R.id.openinstall1).setOnClickListener(v -> {
            // getActiveNetworkInfo returns null when there is no network, which the null test
            // covers; when offline, selectedActivate keeps its old value.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(Fragmenttivity.this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedActivate = 1;
                // onAdLoaded does nothing, so when no ad is ready this press only starts a load
                // and the user must press again to see it; a failed load still reaches advanceStep
                // and opens the dialog.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        });

        findViewById(R.id.openinstall2).setOnClickListener(v -> {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(Fragmenttivity.this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedActivate = 2;
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        });

        findViewById(R.id.openinstall3).setOnClickListener(v -> {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(Fragmenttivity.this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedActivate = 3;
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        });

        findViewById(R.id.openinstall4).setOnClickListener(v -> {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(Fragmenttivity.this, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                selectedActivate = 4;
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        });

        // Install button: it needs a connection and all eight flags, and it shows no ad.
        findViewById(R.id.openinstall5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    Toast.makeText(Fragmenttivity.this, "No connection", Toast.LENGTH_SHORT).show();
                } else {
                    // A single flag that is not "1" (for example active3 still "0") sends the
                    // press to the "Download and Activate is required" toast.
                    if (preferences.getString("obtain1", "0").equalsIgnoreCase("1") && preferences.getString("obtain2", "0").equalsIgnoreCase("1") && preferences.getString("obtain3", "0").equalsIgnoreCase("1") && preferences.getString("obtain4", "0").equalsIgnoreCase("1") &&
                            preferences.getString("active1", "0").equalsIgnoreCase("1") && preferences.getString("active2", "0").equalsIgnoreCase("1") && preferences.getString("active3", "0").equalsIgnoreCase("1") && preferences.getString("active4", "0").equalsIgnoreCase("1")) {

                        // Target folder is "fol" inside the cache directory; clearDirectory
                        // empties it, so the file checked below is normally absent and the copy
                        // branch runs.
                        File dir = new File(Fragmenttivity.this.getCacheDir(), "fol");
                        clearDirectory(dir);

                        // new Handler() binds to the main looper of this click, so the copy and
                        // launch run on the UI thread just after the click handler returns.
                        new Handler().post(() -> {
                            File downloadedFile = new File(dir + "/" + "mcpegamemod.mcaddon");
                            if (!downloadedFile.exists()) {

                                File myfile = new File(getFilesDir(), "mcpegamemod.mcaddon");

                                AssetManager assetManager = getAssets();

                                try {
                                    // The asset and the private copy share the name
                                    // "mcpegamemod.mcaddon".
                                    InputStream in = assetManager.open(myfile.getName());

                                    // Append mode writes onto whatever file is there;
                                    // clearDirectory has just deleted the old copy, so the file
                                    // starts empty.
                                    OutputStream out = openFileOutput(
                                            myfile.getName(),
                                            Context.MODE_APPEND
                                    );

                                    copyStream(in, out);

                                    in.close();
                                    out.flush();
                                    out.close();

                                } catch (Exception e) {
                                    // A missing or partial copy must not reach the game.
                                    myfile.delete();
                                }
                                // When the asset copy failed and myfile was deleted, copyFile
                                // throws while opening its source, the destination is never
                                // created, and the exists check below shows the "not installed"
                                // toast.
                                downloadedFile = new File(dir + "/" + myfile.getName());
                                try {
                                    copyFile(myfile, downloadedFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (downloadedFile.exists()) {
                                Intent intent;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                    intent = new Intent(Intent.ACTION_VIEW)
                                            .setDataAndType(FileProvider.getUriForFile(Fragmenttivity.this, getPackageName() + ".provider", downloadedFile), "application/mcaddon")
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW)
                                            .setDataAndType(Uri.fromFile(downloadedFile), "application/mcaddon");
                                }
                                try {
                                    // The query checks for any activity that handles this type
                                    // before starting it; with zero matches the flags are kept and
                                    // only the toast is shown.
                                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {

                                        // All eight flags go back to "0", so the whole activation
                                        // sequence must be repeated before the next install; each
                                        // apply() writes asynchronously.
                                        preferences.edit().putString("obtain1", "0").apply();
                                        preferences.edit().putString("obtain2", "0").apply();
                                        preferences.edit().putString("obtain3", "0").apply();
                                        preferences.edit().putString("obtain4", "0").apply();
                                        preferences.edit().putString("active1", "0").apply();
                                        preferences.edit().putString("active2", "0").apply();
                                        preferences.edit().putString("active3", "0").apply();
                                        preferences.edit().putString("active4", "0").apply();

                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(Fragmenttivity.this, "Minecraft Game was not installed", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(Fragmenttivity.this, "Minecraft Game was not installed", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(Fragmenttivity.this, "Minecraft Game was not installed", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(Fragmenttivity.this, "Download and Activate is required", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A load failure and a display failure both go through advanceStep, the same as a hidden
        // ad. The flow advances even when no ad was shown.
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.mystring4), this);
        // onAdLoaded, onAdDisplayed and onAdClicked are left empty; only the three callbacks that
        // end an ad attempt move the flow on.
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                advanceStep();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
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
        // Preloads an interstitial so the first button press can usually show it at once.
        interstitialAd.loadAd();
    }

    /**
     * Copy an InputStream to an OutputStream.
     *
     * @param input  The InputStream.
     * @param output The OutputStream.
     * @throws IOException If something fails.
     */
    private void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // read returns -1 at end of stream; only bytesRead bytes are written, so a last partial
        // chunk such as 300 of 1024 bytes is not padded. The caller closes both streams.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // 0: idle, 1-4: install button pressed, 5-8: activation step of that button
    private int selectedActivate = 0;

    /**
     * Created in onCreate and shared by every button and the dialog; destroyed in onDestroy.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Single continuation point for all interstitial outcomes; what it does depends on
     * selectedActivate: 1-4 opens the dialog, 5-8 records activation, and 0 does nothing.
     */
    private void advanceStep() {
        // A failed reload while a slot 1-4 dialog is open must not open it again.
        if (selectedActivate >= 1 && selectedActivate <= 4 && alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        // Starts the next interstitial load so the next step can show one at once. With
        // selectedActivate at 0, none of the branches below run, so a later failure of this load
        // does nothing.
        if (selectedActivate == 1 || selectedActivate == 2 || selectedActivate == 3 || selectedActivate == 4 || selectedActivate == 5 || selectedActivate == 6 || selectedActivate == 7) {
            interstitialAd.loadAd();
        }
        if (selectedActivate == 1 || selectedActivate == 2 || selectedActivate == 3 || selectedActivate == 4) {
            // Without the storage permission the request goes out with code 2 and no dialog opens;
            // selectedActivate keeps its value and the user has to press the button again after
            // granting.
            if (ContextCompat.checkSelfPermission(Fragmenttivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Fragmenttivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
            // A new dialog is built on every call, and the view fields below now point into it;
            // all four regions start hidden until the native ad callback shows them.
            alertDialog = new Dialog(this);
            alertDialog.setContentView(R.layout.fragment_alert_done_ins);
            alertDialog.setCancelable(false);
            nativeAdContainer = alertDialog.findViewById(R.id.sidg388ysydsAlert);
            adLayout = alertDialog.findViewById(R.id.fwf5y5u69);
            progressBar = alertDialog.findViewById(R.id.fet8wgyfebdsfdsf);
            contentLayout = alertDialog.findViewById(R.id.asdaiwrbtdg8f);
            adLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            // Each dialog gets its own native loader, released in the dismiss listener below.
            nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.mystring5), this);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    // Releases the previously shown native ad before keeping the new one, so only
                    // one is held at a time.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = ad;
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(nativeAdView);
                    // adLayout was just set from the dialog; the check only guards a layout
                    // without that view.
                    if (adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    // adLayout is shown even when no ad loads, so the user can still continue.
                    if (adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                }
            });
            // Loads asynchronously; the dialog is shown right away and the ad region appears when
            // a callback fires.
            nativeAdLoader.loadAd();
            // Releases the native ad and its loader when the dialog closes by any route.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (nativeAd != null && nativeAdLoader != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    if (nativeAdLoader != null) {
                        nativeAdLoader.destroy();
                    }
                }
            });
            // Maps the pressed button 1-4 to its activation slot 5-8, for example 2 becomes 6.
            // advanceStep then marks button 2 active.
            alertDialog.findViewById(R.id.dsfy544545y).setOnClickListener(view -> {
                if (selectedActivate == 1) {
                    selectedActivate = 5;
                } else if (selectedActivate == 2) {
                    selectedActivate = 6;
                } else if (selectedActivate == 3) {
                    selectedActivate = 7;
                } else if (selectedActivate == 4) {
                    selectedActivate = 8;
                }
                // After the mapping, the hide or failure of this interstitial calls advanceStep
                // with 5-8; the guard at the top of advanceStep only covers 1-4, so the dialog
                // being open does not block it.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.loadAd();
                }
            });
            // Closing leaves selectedActivate at 1-4, so that button is not marked active.
            alertDialog.findViewById(R.id.cvvve44457).setOnClickListener(view -> {
                alertDialog.dismiss();
            });
            // Showing a dialog on a finishing activity throws BadTokenException, so it is skipped
            // then.
            if (!isFinishing()) {
                alertDialog.show();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog spans the full screen width and wraps its height, with the
                // transparent background showing only the layout's own drawing.
                alertDialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Each of 5-8 maps back to its button: 5 whitens openinstall1 and stores active1 as "1",
        // up to 8 for openinstall4 and active4.
        if (selectedActivate == 5 || selectedActivate == 6 || selectedActivate == 7 || selectedActivate == 8) {

            if (selectedActivate == 5) {
                findViewById(R.id.openinstall1).setBackgroundColor(getResources().getColor(R.color.white));
                preferences.edit().putString("active1", "1").apply();
            }
            if (selectedActivate == 6) {
                findViewById(R.id.openinstall2).setBackgroundColor(getResources().getColor(R.color.white));
                preferences.edit().putString("active2", "1").apply();
            }
            if (selectedActivate == 7) {
                findViewById(R.id.openinstall3).setBackgroundColor(getResources().getColor(R.color.white));
                preferences.edit().putString("active3", "1").apply();
            }
            if (selectedActivate == 8) {
                findViewById(R.id.openinstall4).setBackgroundColor(getResources().getColor(R.color.white));
                preferences.edit().putString("active4", "1").apply();
            }
            // The step is done: back to slot 0, so a failed reload above does not come back here.
            selectedActivate = 0;

            // These fields point into the dialog built for this step, which is still open; the
            // content stays hidden behind the progress bar for 4000 ms, after which the closing
            // controls appear.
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

    @Override
    public void onBackPressed() {
        // Back always returns to FragmentPrincipal instead of the previous task entry, and
        // finishes this screen.
        startActivity(new Intent(Fragmenttivity.this, FragmentPrincipal.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the interstitial is released here; the native loader is released when its dialog is
        // dismissed.
        interstitialAd.destroy();
    }

    /**
     * FileOutputStream truncates an existing destination, and transferTo copies from position 0
     * for the source's size in bytes.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream source = new FileInputStream(sourceFile);
        FileOutputStream destination = new FileOutputStream(destFile);
        FileChannel sourceChannel = source.getChannel();
        FileChannel destinationChannel = destination.getChannel();
        sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        source.close();
        destination.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2 matches the request code used in advanceStep. An empty grantResults means the request
        // was interrupted, and it is treated like a denial.
        if (requestCode == 2) {
            // Both an empty result and a denial show the same toast; a grant shows nothing, and
            // the user presses the install button again to continue.
            if (grantResults.length < 1) {
                Toast.makeText(Fragmenttivity.this, "Permission request", Toast.LENGTH_LONG).show();
            } else {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Fragmenttivity.this, "Permission request", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
