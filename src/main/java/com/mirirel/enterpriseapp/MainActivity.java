package com.mirirel.enterpriseapp;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    private FrameLayout ll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must equal the component name registered from JavaScript, or no root view is rendered.
        return "acb360";
    }
}
