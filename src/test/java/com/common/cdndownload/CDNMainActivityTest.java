package com.common.cdndownload;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CDNMainActivityTest {
    @Test
    public void watchdogWaitsWhileBytesArrive() throws Exception {
        CDNMainActivity update = Robolectric.buildActivity(CDNMainActivity.class).get();
        Field field = CDNMainActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler watchdog = (Handler) field.get(update);
        update.mDownloadedSoFarTimer = -1;
        for (long bytes = 1000; bytes <= 4000; bytes += 1000) {
            update.mDownloadedSoFar = bytes;
            watchdog.handleMessage(Message.obtain(watchdog, 0));
        }
        assertFalse(update.isFinishing());
    }
}
