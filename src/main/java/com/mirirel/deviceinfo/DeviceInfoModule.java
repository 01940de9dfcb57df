/*
 * Exposes two promise-based methods to JavaScript under the name AppInfo: the installed app's
 * version name and the device's ANDROID_ID setting.
 */
package com.mirirel.deviceinfo;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DeviceInfoModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "AppInfo";
    }


    @ReactMethod
    public void getAppVersion(Promise promise) {
        // Resolves rather than rejects on every path: a null or empty versionName, or any
        // exception from the package lookup, yields the hard-coded fallback string.
        try {
            String version = "1.8.55";
            String packageName = this.reactContext.getPackageName();
            PackageInfo pInfo = this.reactContext.getPackageManager().getPackageInfo(packageName, 0);
            if (pInfo.versionName != null && pInfo.versionName.length() > 0) {
                version = pInfo.versionName;
            }
            promise.resolve(version);
        } catch (Exception e) {
            promise.resolve("1.8.55");
        }
    }

    @ReactMethod
    public void getUniqueId(Promise promise) {
        // Resolves the ANDROID_ID secure setting as returned, with no fallback value.
        String id = Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        promise.resolve(id);
    }


}
