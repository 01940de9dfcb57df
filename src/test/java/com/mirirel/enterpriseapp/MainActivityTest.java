/*
 * Starts the app as the launcher would and checks both halves of the start: the module names that
 * the host's packages create, and a resumed MainActivity showing a ReactRootView for the expected
 * JavaScript module.
 */
package com.mirirel.enterpriseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** The app's start, as the launcher starts it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsReactRootViewWithEveryModule() {
        // A TreeSet keeps the names sorted, so the failure message and the printed list read in a
        // stable order.
        Set<String> names = new TreeSet<>();
        for (NativeModule module : Bridge.modules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            names.add(module.getName());
        }
        // containsAll rather than equals, since the packages may add other modules besides these
        // six; RCTWeChat comes from WeChatPackage.
        assertTrue(names.toString(), names.containsAll(Set.of(
                "AppInfo", "Maintain", "MaintainTask", "MarkerImage", "OpenAppSet", "RCTWeChat")));

        // Robolectric's setup() runs create, start, postCreate, resume and visible in turn, which
        // is why the lifecycle checked below is RESUMED.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MainApplication);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root view is expected as the content view's first child; the cast fails the test if
        // anything else sits there.
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        assertEquals("acb360", root.getJSModuleName());
        System.out.println("MainActivity " + activity.getLifecycle().getCurrentState()
                + " with a ReactRootView for \"" + root.getJSModuleName() + "\"; modules: " + names);
    }
}
