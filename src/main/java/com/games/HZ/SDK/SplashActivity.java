/*
 * Full-screen launch screen that hands start-up to CDNCheckUpdate and opens the main game activity
 * once CDNCheckUpdate signals that the game may start. onCreate sets the window style, then
 * OnStartGame registers an IStartGame callback. That callback posts startGame to the UI thread,
 * which launches MainSDKConnector with no transition animation and finishes the splash so Back
 * does not return to it.
 */
package com.games.HZ.SDK;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.common.cdndownload.CDNCheckUpdate;
import com.common.cdndownload.IStartGame;
import com.torsato.SdkSplashActivity;

/**
 * Description:启动闪屏页
 */

public class SplashActivity extends SdkSplashActivity {

    @Override
    public void onSplashStop() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, hence before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        OnStartGame();
    }

    /**
     * 开始游戏
     */
    private void OnStartGame() {
        CDNCheckUpdate.getInstance().Init(this, this, new IStartGame() {
            @Override
            public void onStartGame() {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                });
            }
        });
    }

    private void startGame() {
        Intent intent = new Intent(SplashActivity.this, MainSDKConnector.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
