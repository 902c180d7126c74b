/*
 * Tests the update activity's stall watchdog, and the download helper's progress polling and
 * completion receiver, under Robolectric. The watchdog tests reach the private mHandler by
 * reflection and call handleMessage directly with what 0, setting the activity's byte and timer
 * fields by hand instead of running a real download. The download tests enqueue through
 * downloadAPK, then set the size, bytes and status of the request in the shadow DownloadManager,
 * and read what a recording callback collected. The finished listener is static, so the one test
 * that sets it clears it in a finally block.
 */
package com.common.cdndownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellemex.play4fun.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CDNMainActivityTest {
    @Test
    public void watchdogWaitsWhileBytesArrive() throws Exception {
        // get() without setup() builds the activity object but runs none of its lifecycle, which
        // is enough here because only the handler and two public fields are used.
        CDNMainActivity update = Robolectric.buildActivity(CDNMainActivity.class).get();
        Field field = CDNMainActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler watchdog = (Handler) field.get(update);
        // Both watchdog tests put mDownloadedSoFarTimer at -1 before ticking, so their ticks start
        // from the same timer state.
        update.mDownloadedSoFarTimer = -1;
        // Four ticks at 1000, 2000, 3000 and 4000 bytes. Each tick sees a larger count than the
        // one before, so no tick looks stalled and the activity must still be running afterwards.
        for (long bytes = 1000; bytes <= 4000; bytes += 1000) {
            update.mDownloadedSoFar = bytes;
            // Calling handleMessage directly runs the tick synchronously, so the assertion after
            // the loop sees every tick's effect without idling a looper.
            watchdog.handleMessage(Message.obtain(watchdog, 0));
        }
        assertFalse(update.isFinishing());
    }

    @Test
    public void gameStartsOnceWhenTheDownloadEndsAfterTheWatchdog() throws Exception {
        ActivityController<CDNMainActivity> controller = Robolectric.buildActivity(CDNMainActivity.class);
        CDNMainActivity update = controller.get();
        CDNHelper.VersionInfo file = new CDNHelper.VersionInfo();
        file.mFilePath = "script/main.lua";
        // The file is pushed before create(), so the request stack is already non-empty when the
        // activity's creation runs.
        update.mCurRequestInfoStack.push(file);
        controller.create();
        AtomicInteger starts = new AtomicInteger();
        // Counts every start of the game. The listener is static state shared with any later test,
        // which is why the finally block resets it.
        CDNMainActivity.setFinishedListener(starts::incrementAndGet);
        try {
            Field field = CDNMainActivity.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            Handler watchdog = (Handler) field.get(update);
            // Two ticks without a byte: the watchdog gives up and starts the game.
            update.mDownloadedSoFarTimer = -1;
            watchdog.handleMessage(Message.obtain(watchdog, 0));
            watchdog.handleMessage(Message.obtain(watchdog, 0));
            assertEquals(1, starts.get());
            // Then the file arrives after all.
            update.CDNDownloadFinished("/nonexistent/main.lua.zip.1");
            assertEquals(1, starts.get());
        } finally {
            CDNMainActivity.setFinishedListener(null);
        }
    }

    /** Keeps each percent the download reports. */
    private static final class Progress implements DownloadCallback {
        /**
         * CopyOnWriteArrayList lets the download's polling add percents while the test thread
         * reads or streams the list, without ConcurrentModificationException.
         */
        final List<Long> percents = new CopyOnWriteArrayList<>();

        @Override
        public void CDNDownloadProgress(long progress, long total, long percent) {
            percents.add(percent);
        }

        @Override
        public void CDNDownloadFinished(String filePath) {
        }
    }

    /**
     * Looks up the shadow of the request that downloadAPK enqueued, by its mTaskId, so a test can
     * set that request's size, bytes and status as the polling will read them.
     */
    private static ShadowDownloadManager.ShadowRequest request(CDNDownload download) {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(dm).getRequest(download.mTaskId));
    }

    @Test
    public void progressIsWatchedUntilTheDownloadFails() throws Exception {
        Progress progress = new Progress();
        CDNDownload download = new CDNDownload(RuntimeEnvironment.getApplication(), progress);
        download.downloadAPK("http://cdn.example/game.apk", "game.apk");
        ShadowDownloadManager.ShadowRequest request = request(download);
        // 100 of 1000 bytes gives the 10 percent that the wait below looks for.
        request.setTotalSize(1000);
        request.setBytesSoFar(100);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Flow.waitFor keeps asking until the supplier returns non-null, so the lambda answers
        // null until 10 has been reported.
        Flow.waitFor("progress", () -> progress.percents.contains(10L) ? true : null);
        request.setStatus(DownloadManager.STATUS_FAILED);
        // The first 200 ms let a poll already under way report. The count taken next must then
        // stay the same for another 300 ms, which shows the polling stopped after the failure.
        Thread.sleep(200);
        int reported = progress.percents.size();
        Thread.sleep(300);
        assertEquals(reported, progress.percents.size());
    }

    @Test
    public void progressIsReportedOnceTheTotalIsKnown() throws Exception {
        Progress progress = new Progress();
        CDNDownload download = new CDNDownload(RuntimeEnvironment.getApplication(), progress);
        download.downloadAPK("http://cdn.example/game.apk", "game.apk");
        ShadowDownloadManager.ShadowRequest request = request(download);
        // For 100 ms the request is pending with no total set, so any percent reported in that
        // window comes from an unknown total.
        request.setStatus(DownloadManager.STATUS_PENDING);
        Thread.sleep(100);
        request.setTotalSize(1000);
        request.setBytesSoFar(500);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        try {
            Flow.waitFor("50 percent", () -> progress.percents.contains(50L) ? true : null);
            // No percent reported, including any from the pending window, may be negative.
            assertTrue(progress.percents.stream().allMatch(p -> p >= 0));
        } finally {
            // Close() in finally ends the polling even when the wait or the assertion fails.
            download.Close();
        }
    }

    @Test
    public void receiverIsReleasedWhenTheDownloadEnds() {
        Application app = RuntimeEnvironment.getApplication();
        CDNDownload download = new CDNDownload(app, new Progress());
        download.downloadAPK("http://cdn.example/game.apk", "game.apk");
        ShadowDownloadManager.ShadowRequest request = request(download);
        request.setTotalSize(1000);
        request.setBytesSoFar(1000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // downloadAPK registers exactly one receiver for ACTION_DOWNLOAD_COMPLETE.
        assertEquals(1, completionReceivers(app));
        // The extra carries this download's mTaskId, so the receiver sees the completion of its
        // own download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.mTaskId));
        // Idling the main looper delivers the broadcast before the count is taken again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, completionReceivers(app));
    }

    /**
     * Counts only receivers whose filter includes ACTION_DOWNLOAD_COMPLETE, so other registered
     * receivers don't change the result.
     */
    private static long completionReceivers(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }
}
