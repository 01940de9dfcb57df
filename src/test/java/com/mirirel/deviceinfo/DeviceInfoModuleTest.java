/*
 * Checks that the AppInfo module, found through the app's own packages rather than built directly,
 * resolves its promises with the manifest's version name and with the Android ID from secure
 * settings.
 */
package com.mirirel.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.mirirel.enterpriseapp.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoModuleTest {

    @Test
    public void getAppVersionResolvesManifestVersionName() {
        Bridge.Result result = new Bridge.Result();
        Bridge.<DeviceInfoModule>module("AppInfo").getAppVersion(result);
        // Robolectric reads versionName from the app's merged manifest, so this value has to
        // change with the build's version.
        assertEquals("1.0", result.value);
    }

    @Test
    public void getUniqueIdResolvesAndroidId() {
        // Writes the ID into Robolectric's secure settings before the call, so the module's read
        // at call time returns exactly this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Bridge.Result result = new Bridge.Result();
        Bridge.<DeviceInfoModule>module("AppInfo").getUniqueId(result);
        assertEquals("9774d56d682e549c", result.value);
    }
}
