package com.zalvetia.android.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, whatever thread creates it, so tasks can post their results to the
 * UI thread
 */
public class AdvancedHandler extends Handler {
    public AdvancedHandler() {
        super(Looper.getMainLooper());
    }
}
