package com.belneria.hierarchy.channel;

import android.os.Handler;

/**
 * Where the channel posts its results: each getter gives the Handler for one kind of result, and
 * the Message's what is the result code (101 init ok ... 902 extend failed).
 */
public interface IChannelListener {
    Handler getInitListener();

    Handler getExitListener();

    Handler getLogoutListener();

    Handler getLoginListener();

    Handler getSwitchAccountListener();

    Handler getPayListener();

    Handler getAccountDeleteListener();

    Handler getExtendListener();
}
