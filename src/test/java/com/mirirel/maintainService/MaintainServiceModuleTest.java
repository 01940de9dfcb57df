/*
 * Follows the MaintainTask module's background chain: startService sends an intent for
 * MaintainService, which goes foreground with a notification and posts a runnable that starts
 * MaintainEventService, whose HeadlessJsTaskConfig carries the task key and timeout on to React
 * Native. Robolectric records started services rather than running them, so each hop is built by
 * hand from the recorded intent. stopService is also checked to stop MaintainService, and
 * destroying it must leave the posted start undone.
 */
package com.mirirel.maintainService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.mirirel.enterpriseapp.Bridge;
import com.mirirel.enterpriseapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MaintainServiceModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final MaintainServiceModule module = Bridge.module("MaintainTask");

    /**
     * Starts MaintainService as Android would for the intent that startService sent, leaving its
     * posted runnable to the main looper.
     */
    private ServiceController<MaintainService> startMaintainService() {
        // 900000 ms is fifteen minutes; it travels as a long extra named timeout.
        module.startService("maintainLoop", 900000);
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(MaintainService.class.getName(), intent.getComponent().getClassName());
        assertEquals(900000L, intent.getLongExtra("timeout", 0));
        ServiceController<MaintainService> controller = Robolectric.buildService(MaintainService.class, intent).create();
        // Robolectric's create() only runs onCreate, so onStartCommand is called directly with
        // start id 1.
        controller.get().onStartCommand(intent, 0, 1);
        return controller;
    }

    /** HeadlessJsTaskConfig's getters are package-private in React Native 0.71. */
    private static Object get(HeadlessJsTaskConfig config, String getter) throws Exception {
        // getDeclaredMethod finds package-private methods, and setAccessible lets this test call
        // them from another package.
        Method method = HeadlessJsTaskConfig.class.getDeclaredMethod(getter);
        method.setAccessible(true);
        return method.invoke(config);
    }

    @Test
    public void startServiceRunsForegroundAndStartsHeadlessTask() throws Exception {
        MaintainService service = startMaintainService().get();
        // startService sent exactly one intent, already taken by startMaintainService; nothing
        // else starts until the main looper runs.
        assertNull(shadowApp.getNextStartedService());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // On Android 8 and above a notification needs a channel, so the test checks both the
        // notification's channel id and the channel registered under it.
        assertEquals("HEARTBEAT", notification.getChannelId());
        assertEquals("二级维护后台任务", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("运行中", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity through its PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("二级维护后台任务",
                app.getSystemService(NotificationManager.class).getNotificationChannel("HEARTBEAT").getName());

        // Running the main looper executes the runnable the service posted, which starts
        // MaintainEventService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent task = shadowApp.getNextStartedService();
        assertEquals(MaintainEventService.class.getName(), task.getComponent().getClassName());
        MaintainEventService eventService = Robolectric.buildService(MaintainEventService.class, task).create().get();
        HeadlessJsTaskConfig config = eventService.getTaskConfig(task);
        assertEquals("maintainLoop", get(config, "getTaskKey"));
        assertEquals(900000L, get(config, "getTimeout"));
        // With isAllowedInForeground true, the task may run while the app is visible.
        assertEquals(true, get(config, "isAllowedInForeground"));

        // HeadlessJsTaskService hands the task to React Native through the app's own host.
        eventService.onStartCommand(task, 0, 1);
        // hasStartedCreatingInitialContext shows that the headless start made the app's own
        // ReactInstanceManager begin building its context.
        assertTrue(((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .hasStartedCreatingInitialContext());
    }

    @Test
    public void taskExtrasAndStopBeforeRun() throws Exception {
        // getTaskConfig reads the extras serviceKey and timeout, so a task intent built directly
        // gives the same kind of config as one sent by MaintainService.
        Intent task = new Intent(app, MaintainEventService.class).putExtra("serviceKey", "k").putExtra("timeout", 1234L);
        HeadlessJsTaskConfig config = new MaintainEventService().getTaskConfig(task);
        assertEquals("k", get(config, "getTaskKey"));
        assertEquals(1234L, get(config, "getTimeout"));

        ServiceController<MaintainService> controller = startMaintainService();
        // stopService must stop MaintainService by its component.
        module.stopService();
        assertEquals(MaintainService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Destroying before idling the looper checks that the posted start goes with the service:
        // no MaintainEventService intent appears.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedService());
    }
}
