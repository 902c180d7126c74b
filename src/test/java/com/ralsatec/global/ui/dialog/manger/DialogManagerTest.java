/*
 * Shows Screen dialogs through DialogManager on a BaseActivity and on a plain Activity, and checks
 * which host finishes once dismissAll closes its dialogs. The steps share one host, so each check
 * depends on the dialogs earlier steps left open.
 */
package com.ralsatec.global.ui.dialog.manger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralsatec.global.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK host closes with its last screen (its onDestroy delivers the login result); the game's activity never does. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    public static class Screen extends BaseDialog {
        public Screen(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            // No layout and no views: the test only needs dialogs that show and close.
            return 0;
        }

        @Override
        public void initViews() {
        }
    }

    @Test
    public void hostFinishesWhenItsLastScreenCloses() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseDialog first = DialogManager.show(host, Screen.class, DialogManager.newParams().put("key_overlay", true));
        BaseDialog second = DialogManager.show(host, Screen.class, null, true);
        // Runs the pending main-looper work, so the shows have taken effect before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the second screen hid the overlay first one.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertFalse(host.isFinishing());

        // backToPay with a screen still open leaves the host running.
        DialogManager.backToPay(host);
        assertFalse(host.isFinishing());

        DialogManager.show(host, Screen.class);
        DialogManager.dismissAll(host);
        // dismissAll finishes a BaseActivity host.
        assertTrue(host.isFinishing());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.show(game, Screen.class);
        DialogManager.dismissAll(game);
        // A plain Activity is left running after dismissAll.
        assertFalse(game.isFinishing());
    }
}
