/*
 * Checks the WeChat callback path: WXEntryActivity, started with a WeChat intent, must hand that
 * intent to the RCTWeChat module's SDK handle and then finish itself. The handle is swapped by
 * reflection for a proxy that records each intent it receives, so the test needs neither the
 * WeChat app nor a network.
 */
package com.mirirel.enterpriseapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.mirirel.enterpriseapp.Bridge;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void callbackIntentGoesToWeChatModuleAndActivityFinishes() throws Exception {
        WeChatModule weChat = Bridge.module(new ReactApplicationContext(RuntimeEnvironment.getApplication()), "RCTWeChat");
        // The module is initialised before the proxy goes into its field, so the proxy is what the
        // activity reaches.
        weChat.initialize();
        // The WeChat SDK's side, which only the WeChat app answers: records what it is handed.
        List<Intent> handled = new ArrayList<>();
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    // Any SDK call other than handleIntent fails the test; args[1] must be the
                    // module itself as the handler, and returning add's true gives handleIntent a
                    // true result.
                    assertEquals("handleIntent", method.getName());
                    assertSame(weChat, args[1]);
                    return handled.add((Intent) args[0]);
                });
        // The field is private and named api, so reflection is the only way in; renaming it in
        // WeChatModule breaks this line.
        Field field = WeChatModule.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(weChat, api);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                    .putExtra("_wxapi_command_type", 1);
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();

            assertTrue(activity.isFinishing());
            assertEquals(1, handled.size());
            assertEquals(1, handled.get(0).getIntExtra("_wxapi_command_type", 0));
        } finally {
            // Destroying the module in finally undoes initialize() even when an assertion fails.
            weChat.onCatalystInstanceDestroy();
        }
    }
}
