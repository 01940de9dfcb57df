/*
 * Exposes a React Native method that opens this app's system settings details page and resolves
 * its promise with true on success, false when no activity is attached, or the exception message
 * on failure.
 */
package com.mirirel.openappset;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenAppSetModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private static final int REQUEST_APP_SETTINGS = 168;

    public OpenAppSetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "OpenAppSet";
    }

    @ReactMethod
    public void openAndroidAppSet(final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // No foreground activity means nothing can launch the screen, so the promise still
        // resolves rather than rejects.
        if (currentActivity == null) {
            promise.resolve(false);
            return;
        }
        try {
            // The "package:" URI picks this app's own details page.
            currentActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.reactContext.getPackageName())));
            promise.resolve(true);
        } catch (Exception e) {
            // Errors resolve with the message string instead of rejecting, so callers must check
            // the result's type.
            promise.resolve(e.getMessage());
        }
    }
   
}
