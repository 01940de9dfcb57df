/*
 * Builds the app's own four native modules for React Native, a new instance of each every time it
 * is asked, with no view managers; MainApplication adds this package to its host.
 */
package com.mirirel.enterpriseapp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mirirel.maintain.Maintain;
import com.mirirel.maintainService.MaintainServiceModule;
import com.mirirel.markerimage.MarkerImageModule;
import com.mirirel.openappset.OpenAppSetModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Creates the app's own native modules: Maintain, MaintainTask, MarkerImage and OpenAppSet.
 */
public class MainPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers can't add to it; each module gets
        // the same context, whose current activity OpenAppSetModule depends on, as its test shows.
        return Arrays.asList(
                new Maintain(reactContext),
                new MaintainServiceModule(reactContext),
                new MarkerImageModule(reactContext),
                new OpenAppSetModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
