/*
 * Stand-in for React Native's native maps and arrays, whose library can't load on the JVM: a
 * Robolectric shadow of Arguments (declared in robolectric.properties) that hands out React
 * Native's own JavaOnlyMap and JavaOnlyArray. Arguments.fromBundle works through createMap.
 */
package com.mirirel.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
