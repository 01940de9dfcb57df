/*
 * Checks that OpenAppSet opens the system details screen for this app from whatever activity React
 * Native reports as current, and resolves false when there is none.
 */
package com.mirirel.openappset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.mirirel.enterpriseapp.Bridge;
import com.mirirel.enterpriseapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenAppSetModuleTest {

    @Test
    public void openAndroidAppSetStartsAppDetailsFromCurrentActivity() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        OpenAppSetModule openAppSet = Bridge.module(context, "OpenAppSet");
        Bridge.Result withoutActivity = new Bridge.Result();
        openAppSet.openAndroidAppSet(withoutActivity);
        // No host has resumed on this context yet, so there is no current activity and the module
        // resolves false without starting anything.
        assertEquals(false, withoutActivity.value);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onHostResume makes the activity the context's current activity, which the module starts
        // the settings intent from.
        context.onHostResume(activity);
        Bridge.Result result = new Bridge.Result();
        openAppSet.openAndroidAppSet(result);
        assertEquals(true, result.value);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI carrying the app's own package name.
        assertEquals("package:com.mirirel.enterpriseapp", settings.getDataString());
    }
}
