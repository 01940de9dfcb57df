package com.mirirel.maintainService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.mirirel.enterpriseapp.MainActivity;
import com.mirirel.enterpriseapp.R;
import com.facebook.react.HeadlessJsTaskService;

public class MaintainService extends Service {

    /**
     * Created on the main thread, so the runnable runs on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * The extras of the latest start command: the serviceKey and timeout that JavaScript gave.
     */
    private Bundle extras;
    /**
     * Runs once per start command and is not rescheduled; the started intent carries that
     * command's extras on to MaintainEventService.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            Intent myIntent = new Intent(context, MaintainEventService.class);
            myIntent.replaceExtras(extras);
            context.startService(myIntent);
            // Keeps the CPU awake so the headless task can start before the device sleeps.
            HeadlessJsTaskService.acquireWakeLockNow(context);
        }
    };

    private static final String CHANNEL_ID = "HEARTBEAT";
    private static final int SERVICE_NOTIFICATION_ID = 12345;

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "二级维护后台任务";
            // Calling this on every start is harmless because a channel with an existing ID is not
            // duplicated.
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setDescription("运行中");
            NotificationManager service = getSystemService(NotificationManager.class);
            service.createNotificationChannel(chan);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a still-pending post so stopping the service does not start another task
        // afterwards.
        handler.removeCallbacks(runnableCode);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        extras = intent != null ? intent.getExtras() : null;
        handler.post(runnableCode);
        // The channel must exist before the notification is built, or it is not shown on Android 8
        // and later.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("二级维护后台任务")
                        .setContentText("运行中")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // An ongoing foreground notification keeps the service from being treated as
            // background.
            startForeground(SERVICE_NOTIFICATION_ID, notification);
        }
        // The system restarts the service after killing it, with a null intent; that leaves no
        // extras, so MaintainEventService uses its defaults.
        return START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
