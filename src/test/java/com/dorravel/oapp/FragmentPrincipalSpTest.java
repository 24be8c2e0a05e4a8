/*
 * Checks FragmentPrincipalSp, the start screen. With no "getString" preference it asks for a year
 * of birth and stores whether the user counts as age-restricted. It gives the same answer to
 * AppLovinPrivacySettings, then starts FragmentPrincipal and finishes. When the preference is
 * already set, it skips the question. Both paths are judged after a fixed stretch of main-looper
 * time.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FragmentPrincipalSpTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("namestmp15", Context.MODE_PRIVATE);

    /** Picks the year at index on a first launch, then waits out the start's delays. */
    private FragmentPrincipalSp pickYear(int index) {
        FragmentPrincipalSp activity = Robolectric.buildActivity(FragmentPrincipalSp.class).setup().get();
        // A first launch is assumed: the dialog must be the year list, or the title check fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select year of birth", shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void firstLaunchAsksYearStoresRestrictionAndOpensMenu() {
        // The items are relative to the current year, so the expected values are built from it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        FragmentPrincipalSp activity = pickYear(67);

        CharSequence[] years = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Index i holds year - 86 + i. With the current year Y, index 0 is Y - 86, index 67 is Y -
        // 19 and index 85 is Y - 1.
        assertEquals(86, years.length);
        assertEquals(String.valueOf(year - 86), years[0]);
        assertEquals(String.valueOf(year - 19), years[67]);
        assertEquals(String.valueOf(year - 1), years[85]);
        // The answer is stored as the string "true" under the key named "getString".
        assertEquals("true", prefs.getString("getString", "0"));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        assertEquals(FragmentPrincipal.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Index 66, twenty years ago, is the last year that is not restricted.
        prefs.edit().clear().commit();
        activity = pickYear(66);
        assertEquals("false", prefs.getString("getString", "0"));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        prefs.edit().putString("getString", "false").commit();
        FragmentPrincipalSp activity = Robolectric.buildActivity(FragmentPrincipalSp.class).setup().get();
        // Two seconds are enough on a later launch, against three after a pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(FragmentPrincipal.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
