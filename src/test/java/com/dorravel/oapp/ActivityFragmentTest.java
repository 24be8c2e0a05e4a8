/*
 * Drives ActivityFragment under Robolectric through its rating dialog, the rate button's store
 * link and its fallback, the four obtain buttons, and the permission and connection checks in
 * front of those buttons. The tests read the same preferences file the screen writes. "r" becomes
 * true once the rate button is tapped, and from then on the dialog stays away. Each obtain step
 * stores "1" under its own key. Time only moves when a test idles the main looper, so each delayed
 * switch is checked at a fixed point. FragmenttivityTest also calls runStep and
 * assertReloadsStopAndTheCloseButtonShows, so a change to either helper affects both screens.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

    /**
     * Robolectric gives each test a fresh application, so this file starts empty. Tests that must
     * not meet the rating dialog therefore put "r" first.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("namestmp15", Context.MODE_PRIVATE);

    private static ActivityFragment open() {
        // setup() takes the activity through create, start, resume and visible. Whatever it posts
        // with a delay still waits until the test advances the looper.
        return Robolectric.buildActivity(ActivityFragment.class).setup().get();
    }

    /** Opens the screen, waits for the rating dialog's buttons and taps the given one. */
    private static ActivityFragment openAndTapRating(int button) {
        ActivityFragment screen = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.screenone).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.screentwo).getVisibility());
        // Three seconds of main-looper time must cover the screen's delay before the panels swap.
        // If the app's delay grows, the next two checks fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.screenone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.screentwo).getVisibility());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return screen;
    }

    @Test
    public void ratingDialogReturnsUntilRated() {
        openAndTapRating(R.id.ssssdd);
        // Neither of these two buttons sets "r", so the dialog comes back on each open.
        openAndTapRating(R.id.ijbufue);
        assertFalse(prefs.getBoolean("r", false));

        ActivityFragment screen = openAndTapRating(R.id.isd87dud);
        assertTrue(prefs.getBoolean("r", false));
        assertEquals("market://details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        // Once "r" is true, opening the screen shows no new dialog, so the count of shown dialogs
        // stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateOpensTheWebStoreWhenNothingHandlesMarket() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The market: intent therefore fails, as on a device with no store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Only this browser takes http views, so the screen's fallback intent resolves and the
        // test can see which address it used.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        ActivityFragment screen = openAndTapRating(R.id.isd87dud);
        assertEquals("http://play.google.com/store/apps/details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Runs a step button's whole flow (an obtain button here, an activate button on Fragmenttivity)
     * and checks that it marks the button done.
     */
    static void runStep(Activity screen, int buttonId, String key) {
        SharedPreferences prefs = screen.getSharedPreferences("namestmp15", Context.MODE_PRIVATE);
        // The background must be a ColorDrawable, or the cast throws. A step that is not yet done
        // has some colour other than white.
        int todo = ((ColorDrawable) screen.findViewById(buttonId).getBackground()).getColor();
        assertNotEquals(screen.getColor(R.color.white), todo);
        screen.findViewById(buttonId).performClick();
        // This is the step's own dialog only if nothing else showed a dialog after the click.
        // Callers must grant the storage permission and keep the network on, or the click opens no
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.fwf5y5u69).getVisibility());

        // idle() runs only the tasks due now and does not move the clock. Whatever reveals
        // fwf5y5u69 and the ad container is therefore posted with no delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fwf5y5u69).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sidg388ysydsAlert).getVisibility());

        // The tap alone, before any idling, must turn the button white and store the flag. The
        // panels swap only later.
        dialog.findViewById(R.id.dsfy544545y).performClick();
        assertEquals(screen.getColor(R.color.white),
                ((ColorDrawable) screen.findViewById(buttonId).getBackground()).getColor());
        assertEquals("1", prefs.getString(key, "0"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fet8wgyfebdsfdsf).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.asdaiwrbtdg8f).getVisibility());

        // The switch to the close panel must fall due within 4 s of the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, dialog.findViewById(R.id.fet8wgyfebdsfdsf).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.asdaiwrbtdg8f).getVisibility());
        dialog.findViewById(R.id.cvvve44457).performClick();
        // Idling lets anything the close tap posts run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void obtainButtonsRunThroughTheDialogAndTheInterstitial() {
        // Without this grant, a tap asks for the permission and opens no dialog, as the offline
        // test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityFragment screen = open();
        // The rating dialog is closed with Back before its buttons show; its delayed switch then
        // runs while a step's dialog is open.
        ShadowDialog.getLatestDialog().onBackPressed();

        runStep(screen, R.id.oneclockobtain1, "obtain1");
        runStep(screen, R.id.oneclockobtain4, "obtain4");
        // Each step writes only its own key, and steps need not run in order.
        assertEquals("0", prefs.getString("obtain2", "0"));
    }

    @Test
    public void aStepEndsWhenTheReloadAfterItFails() {
        prefs.edit().putBoolean("r", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityFragment screen = open();
        screen.findViewById(R.id.oneclockobtain2).performClick();
        // The first load runs while the device is still online. Cutting the network afterwards
        // makes the reload after the tap fail.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dsfy544545y).performClick();
        assertEquals("1", prefs.getString("obtain2", "0"));
        assertReloadsStopAndTheCloseButtonShows(dialog);
    }

    /**
     * Runs a few main-looper tasks one at a time: the reload that fails offline, a layout pass and
     * the 4000 ms switch to the close button, which a reload retried on each failure never reaches.
     */
    static void assertReloadsStopAndTheCloseButtonShows(Dialog dialog) {
        // runOneTask moves the clock to each task's due time. Five tasks reach the 4000 ms switch
        // only if nothing else is queued ahead of it; any extra task before it leaves
        // asdaiwrbtdg8f hidden.
        for (int task = 0; task < 5; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.asdaiwrbtdg8f).getVisibility());
    }

    @Test
    public void obtainOfflineOrWithoutPermissionOpensNothing() {
        prefs.edit().putBoolean("r", true).commit();
        ActivityFragment screen = open();
        int shown = ShadowDialog.getShownDialogs().size();

        screen.findViewById(R.id.oneclockobtain2).performClick();
        // Without the grant, a tap asks for storage permission with request code 2 and opens
        // nothing yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // A denial and an empty result, as when the request is cancelled, both end in the same
        // toast.
        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission request", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals("Permission request", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The connection check answers here even though the permission is still not granted: the
        // latest toast is about the connection.
        screen.findViewById(R.id.oneclockobtain3).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("0", prefs.getString("obtain2", "0"));
        assertEquals("0", prefs.getString("obtain3", "0"));
    }

    @Test
    public void backArrowAndBackKeyReturnToTheMenuAndShareOpensTheDeveloperPage() {
        prefs.edit().putBoolean("r", true).commit();
        ActivityFragment screen = open();
        screen.findViewById(R.id.imageviewshare).performClick();
        // Each screen links to its own developer page, and this one differs from the menu's.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                shadowOf(screen).getNextStartedActivity().getDataString());

        FragmentActivityTest.assertBackReturnsToTheMenu(ActivityFragment.class);
    }
}
