/*
 * Checks the menu FragmentPrincipal. Its three buttons stay INVISIBLE behind a progress view until
 * the lifecycle moves past create, and then they show along with the ad container. Each button
 * starts its own screen and finishes the menu. Offline, a button only shows a toast. Share goes
 * out through a wrapper that logs the call.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentPrincipalTest {

    private static FragmentPrincipal openMenu() {
        return Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
    }

    @Test
    public void buttonsShowOnceTheAdAnswersAndEachOpensItsScreen() {
        // buttons[i] opens screens[i], so the two arrays must stay in step.
        int[] buttons = {R.id.oneclockobtain, R.id.buttondescriprionnn, R.id.buttonhowtoactivatethismod};
        Class<?>[] screens = {ActivityFragment.class, FragmentActivity.class, Fragmenttivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new menu is built for each button, because a click finishes the menu it runs in.
            ActivityController<FragmentPrincipal> controller =
                    Robolectric.buildActivity(FragmentPrincipal.class).create();
            FragmentPrincipal menu = controller.get();
            assertEquals(View.INVISIBLE, menu.findViewById(buttons[i]).getVisibility());
            assertEquals(View.VISIBLE, menu.findViewById(R.id.progressloadingscreeeen).getVisibility());

            // No idling follows, so the ad's answer must reach the menu by the time visible()
            // returns.
            controller.start().postCreate(null).resume().visible();
            assertEquals(View.VISIBLE, menu.findViewById(buttons[i]).getVisibility());
            assertEquals(View.INVISIBLE, menu.findViewById(R.id.progressloadingscreeeen).getVisibility());
            assertEquals(View.VISIBLE, menu.findViewById(R.id.sidg388ysyds).getVisibility());

            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }

        // Offline, a button only says so.
        FragmentPrincipal menu = openMenu();
        // Robolectric's default network is connected; clearing the active network is what puts the
        // menu offline.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        menu.findViewById(R.id.oneclockobtain).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void shareOpensTheDeveloperPageThroughSafeStartActivity() {
        FragmentPrincipal menu = openMenu();
        menu.findViewById(R.id.imageviewshare).performClick();

        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The menu's link names a different developer than the other screens' share buttons do.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                page.getDataString());
        // The first log under this tag must be a debug line naming FragmentPrincipal's
        // startActivity call. That shows the intent went through the logging wrapper rather than
        // straight to the framework.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("SafeDK").get(0);
        assertEquals(Log.DEBUG, logged.type);
        assertTrue(logged.msg.contains("FragmentPrincipal;->startActivity"));
    }
}
