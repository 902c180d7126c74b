/*
 * Callback pairing each success Bundle or failure message with an int id.
 */
package com.torsato.listener;

import android.os.Bundle;

public interface IExtendListener {
    void onSuc(int id, Bundle data);

    void onFail(int id, String msg);
}
