/*
 * Hands React Native one DeviceInfoModule per context and no views; MainApplication lists this
 * package among those its ReactNativeHost returns.
 */
package com.mirirel.deviceinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Creates the "AppInfo" module, whose constructor is visible only in this package.
 */
public class DeviceInfoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh module is built on every call, bound to the context passed in, and returned in
        // an immutable one-element list.
        return Collections.singletonList(new DeviceInfoModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
