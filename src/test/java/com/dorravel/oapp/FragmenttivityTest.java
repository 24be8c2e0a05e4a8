/*
 * Checks Fragmenttivity, the screen that follows the obtain steps. Its four activate buttons run
 * through ActivityFragmentTest.runStep. The install button needs all eight obtain and activate
 * flags at "1" and an activity that takes application/mcaddon views. It then copies the asset
 * mcpegamemod.mcaddon into the cache folder fol and hands it to that activity through the app's
 * FileProvider. A successful hand-off sets all eight flags back to "0", so each install needs the
 * steps again. A missing game or step leaves the flags as they are.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FragmenttivityTest {

    /**
     * These are the eight keys that the install gate reads and that a successful install resets.
     */
    private static final String[] FLAGS = {"obtain1", "obtain2", "obtain3", "obtain4",
            "active1", "active2", "active3", "active4"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("namestmp15", Context.MODE_PRIVATE);

    /**
     * FileProvider keeps its paths in a static cache, which outlives a test's data folder under
     * Robolectric: each test starts it empty, as each start of the app does.
     */
    @Before
    public void clearFileProviderCache() throws Exception {
        // This uses reflection on the library's private static field. If the field is renamed,
        // every test here fails in setup with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Fragmenttivity open() {
        return Robolectric.buildActivity(Fragmenttivity.class).setup().get();
    }

    private void setFlags(String value) {
        for (String flag : FLAGS) {
            // commit() writes at once, so the screen sees the flags on its next read.
            prefs.edit().putString(flag, value).commit();
        }
    }

    /** The game is a host this app does not hold: a stand-in activity takes add-ons. */
    private void installGame() throws Exception {
        // Only the filter decides resolution: VIEW, DEFAULT and the mcaddon type are what the
        // install intent must match.
        ComponentName game = new ComponentName("org.example.game", "org.example.game.Importer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter addons = new IntentFilter(Intent.ACTION_VIEW);
        addons.addCategory(Intent.CATEGORY_DEFAULT);
        addons.addDataType("application/mcaddon");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, addons);
    }

    /** Taps install, lets the copy run and returns the intent handed to the game. */
    private Intent install(Fragmenttivity screen) {
        screen.findViewById(R.id.openinstall5).performClick();
        // Idling lets any work the tap posts finish before the started intent is read. When
        // nothing was started, null comes back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void activateButtonsRunThroughTheInterstitialAndTheDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragmenttivity screen = open();
        ActivityFragmentTest.runStep(screen, R.id.openinstall1, "active1");
        ActivityFragmentTest.runStep(screen, R.id.openinstall4, "active4");

        // Offline, an activate button behaves like an obtain button: a toast, no dialog and no
        // flag.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.openinstall2).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("0", prefs.getString("active2", "0"));
    }

    @Test
    public void failedLoadsNeitherRepeatNorStopAStep() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragmenttivity screen = open();
        screen.findViewById(R.id.openinstall2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count is taken once the step's dialog is up, so any dialog the failed load opened
        // would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // This runs the queued load on its own. It now fails, since MaxInterstitialAd's load
        // reports failure when there is no active network.
        looper.runOneTask();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Once the rest has run, the tap below must still complete the step.
        looper.idle();

        dialog.findViewById(R.id.dsfy544545y).performClick();
        ActivityFragmentTest.assertReloadsStopAndTheCloseButtonShows(dialog);
        assertEquals("1", prefs.getString("active2", "0"));
    }

    @Test
    public void installHandsTheAssetToTheGameEachTime() throws Exception {
        installGame();
        byte[] asset = read(app.getAssets().open("mcpegamemod.mcaddon"));
        Fragmenttivity screen = open();
        // Three rounds show that the install works again after a success has reset the flags, and
        // once more after the cached copy is gone.
        for (int round = 0; round < 3; round++) {
            if (round == 2) {
                // The cache is cleared; the copy in the files folder stays.
                File folder = new File(app.getCacheDir(), "fol");
                // Both deletes must succeed, so fol may hold only that one file. The third round
                // then proves the screen recreates the folder and the copy.
                assertTrue(new File(folder, "mcpegamemod.mcaddon").delete() && folder.delete());
            }
            setFlags("1");
            Intent handed = install(screen);
            assertEquals(Intent.ACTION_VIEW, handed.getAction());
            assertEquals("application/mcaddon", handed.getType());
            assertEquals("content", handed.getData().getScheme());
            // The URI's authority is the package name plus ".provider", and the intent grants the
            // receiving activity read access to it.
            assertEquals(app.getPackageName() + ".provider", handed.getData().getAuthority());
            assertTrue((handed.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("/fol/mcpegamemod.mcaddon", handed.getData().getPath());
            // The handed file must match the asset byte for byte.
            assertArrayEquals(asset, read(new FileInputStream(new File(app.getCacheDir(), "fol/mcpegamemod.mcaddon"))));
            for (String flag : FLAGS) {
                assertEquals("0", prefs.getString(flag, "0"));
            }
        }
    }

    @Test
    public void installNeedsAllEightStepsAndTheGame() {
        Fragmenttivity screen = open();
        // With active3 at "0", the toast comes at the tap itself, before any idling.
        setFlags("1");
        prefs.edit().putString("active3", "0").commit();
        screen.findViewById(R.id.openinstall5).performClick();
        assertEquals("Download and Activate is required", ShadowToast.getTextOfLatestToast());

        setFlags("1");
        // All flags are set, but no activity takes the type, so nothing is started and the flags
        // survive the failure.
        assertNull(install(screen));
        assertEquals("Minecraft Game was not installed", ShadowToast.getTextOfLatestToast());
        for (String flag : FLAGS) {
            assertEquals("1", prefs.getString(flag, "0"));
        }
    }

    @Test
    public void wholePathFromObtainThroughActivateToInstall() throws Exception {
        installGame();
        // Skipping the rating dialog lets each runStep find its own dialog as the latest one.
        prefs.edit().putBoolean("r", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityFragment obtainScreen = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        int[] obtainButtons = {R.id.oneclockobtain1, R.id.oneclockobtain2, R.id.oneclockobtain3, R.id.oneclockobtain4};
        for (int i = 0; i < 4; i++) {
            ActivityFragmentTest.runStep(obtainScreen, obtainButtons[i], "obtain" + (i + 1));
        }
        Fragmenttivity screen = open();
        int[] activateButtons = {R.id.openinstall1, R.id.openinstall2, R.id.openinstall3, R.id.openinstall4};
        for (int i = 0; i < 4; i++) {
            ActivityFragmentTest.runStep(screen, activateButtons[i], "active" + (i + 1));
        }
        assertEquals("application/mcaddon", install(screen).getType());
        // The install reset reaches the obtain flags too, even though they were written on the
        // other screen.
        assertEquals("0", prefs.getString("obtain1", "0"));
    }

    @Test
    public void backArrowAndBackKeyReturnToTheMenuAndShareOpensTheDeveloperPage() {
        Fragmenttivity screen = open();
        screen.findViewById(R.id.imageviewshare).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadowOf(screen).getNextStartedActivity().getDataString());

        FragmentActivityTest.assertBackReturnsToTheMenu(Fragmenttivity.class);
    }
}
