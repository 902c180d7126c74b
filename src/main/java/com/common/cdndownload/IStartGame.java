/*
 * Callback with a single hook to start the game.
 */
package com.common.cdndownload;

public interface IStartGame {
    public void onStartGame();
}
