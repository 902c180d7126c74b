package com.torsato;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.wellemex.play4fun.R;

/**
 * Shows the SDK splash, then calls onSplashStop(). A plain Activity, so a subclass may call
 * requestWindowFeature before super.onCreate.
 */
public abstract class SdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        }, SPLASH_MILLIS);
    }

    public abstract void onSplashStop();
}
