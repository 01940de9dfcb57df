/*
 * Builds the headless JavaScript task config from the start intent's extras, which are also handed
 * to the task as its data map.
 */
package com.mirirel.maintainService;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class MaintainEventService extends HeadlessJsTaskService {
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();
        // The 900000 ms and maintainLoop defaults apply only when the intent has no extras at all;
        // extras without a timeout key give getLong's 0.
        long timeout = extras != null? extras.getLong("timeout"): 900000;
        String serviceKey = extras != null? intent.getStringExtra("serviceKey"): "maintainLoop";
        return new HeadlessJsTaskConfig(
                serviceKey,
                extras != null ? Arguments.fromBundle(extras) : Arguments.createMap(),
                timeout,
                true
        );
    }
}
