package com.mirirel.enterpriseapp;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Plays React Native's bridge for the tests: modules from the app's own packages, and a Promise. */
public final class Bridge {

    /** The packages of the manifest's Application, as its ReactNativeHost hands them to React Native. */
    public static List<ReactPackage> packages() {
        // React Native's native libraries don't exist on the JVM: SoLoader's own test mode.
        SoLoader.setInTestMode();
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getPackages();
    }

    /** The modules that the packages create; React Native's own turbo packages make theirs lazily. */
    public static List<NativeModule> modules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages()) {
            if (!(reactPackage instanceof TurboReactPackage)) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
        }
        return modules;
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(ReactApplicationContext context, String name) {
        for (NativeModule module : modules(context)) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    public static <T extends NativeModule> T module(String name) {
        return module(new ReactApplicationContext(RuntimeEnvironment.getApplication()), name);
    }

    /** A Promise that keeps what it was settled with (PromiseImpl's reject needs native maps). */
    public static class Result extends PromiseImpl {
        public Object value;
        public String error;

        public Result() {
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            error = message != null ? message : code;
        }
    }
}
