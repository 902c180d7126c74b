/*
 * Callback receiving a list of Bundles, or a failure message such as NO_CHANNEL.
 */
package com.torsato.listener;

import android.os.Bundle;

import java.util.List;

public interface IBundleResultListener {
    void onSuccess(List<Bundle> bundles);

    void onFailed(String msg);
}
