/*
 * Lets JavaScript, through the module name MaintainTask, start and stop MaintainService;
 * startService packs serviceKey and timeout into the intent extras, which MaintainService forwards
 * to MaintainEventService to run the named headless task.
 */
package com.mirirel.maintainService;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class MaintainServiceModule extends ReactContextBaseJavaModule {
    /**
     * Static, so it holds the context of the most recently constructed module, and both bridge
     * methods use that context.
     */
    private static ReactApplicationContext reactContext;
    public static final String REACT_CLASS = "MaintainTask";

    public MaintainServiceModule(@Nonnull ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void startService(String serviceKey, int timeout) {
        Intent intent = new Intent(reactContext, MaintainService.class);
        Bundle bundle = new Bundle();
        // The int is widened and stored as a long because MaintainEventService reads it with
        // getLong.
        bundle.putLong("timeout", timeout);
        bundle.putString("serviceKey", serviceKey);
        intent.putExtras(bundle);
        reactContext.startService(intent);
    }

    @ReactMethod
    public void stopService() {
        reactContext.stopService(new Intent(reactContext, MaintainService.class));
    }


    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
