/*
 * Checks FragmentActivity's native ad, share link and way back. The ad container stays GONE after
 * create, and once the remaining lifecycle steps have run it holds a MaxNativeAdView.
 * assertBackReturnsToTheMenu is shared with the other screens' tests, which pass their own class.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

    @Test
    public void nativeAdFillsTheHiddenContainerAndShareOpensTheDeveloperPage() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity screen = controller.get();
        FrameLayout container = screen.findViewById(R.id.sidg388ysyds);
        assertEquals(View.GONE, container.getVisibility());

        // No idling follows, so the ad must be in place by the time visible() returns.
        controller.start().postCreate(null).resume().visible();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The ad view has to be the container's first child.
        assertTrue(container.getChildAt(0) instanceof MaxNativeAdView);

        screen.findViewById(R.id.imageviewshare).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", page.getDataString());
    }

    /**
     * Checks on a new screen of the given type that the back arrow, and on another the Back key,
     * start the menu and finish the screen.
     */
    static void assertBackReturnsToTheMenu(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        screen.findViewById(R.id.imageviewarrowback).performClick();
        assertEquals(FragmentPrincipal.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh instance is built because the first one is already finishing.
        screen = Robolectric.buildActivity(type).setup().get();
        // Both key events are needed: Activity handles Back on key up, after key down has started
        // tracking it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(FragmentPrincipal.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backArrowAndBackKeyReturnToTheMenu() {
        assertBackReturnsToTheMenu(FragmentActivity.class);
    }
}
