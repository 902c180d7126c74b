/*
 * Full-screen launch screen that hands control to CDNCheckUpdate and moves on to MainSDKConnector
 * when told to. onCreate builds the screen, hides the progress widgets and calls OnStartGame.
 * OnStartGame passes this activity to Init along with an IStartGame callback. When that callback
 * fires, startGame opens the next activity on the main thread and closes this one.
 */
package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.cdndownload.CDNCheckUpdate;
import com.common.cdndownload.IStartGame;
import com.wellemex.play4fun.R;

public class GlobalMainActivity extends Activity {
    private ProgressBar mProgressBarHorizontal;
    private TextView mTextView;
    private TextView mProgressText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdn_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mProgressBarHorizontal = (ProgressBar) findViewById(R.id.progressBar);
        mTextView = (TextView) findViewById(R.id.textView);
        mProgressText = (TextView) findViewById(R.id.progressText);
        // The progress bar and its label start hidden; nothing in this class shows them again.
        mProgressBarHorizontal.setVisibility(View.INVISIBLE);
        mProgressText.setVisibility(View.INVISIBLE);
        mTextView.setTextColor(Color.parseColor("#ffffff"));
        OnStartGame();
    }

    private void OnStartGame () {
        // The activity is passed twice, once per parameter that Init takes.
        CDNCheckUpdate.getInstance().Init(this, this, new IStartGame() {
            @Override
            public void onStartGame() {
                // runOnUiThread makes sure startActivity and finish run on the main thread,
                // whichever thread the update checker uses to call back.
                GlobalMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                });
            }
        });
    }

    private void startGame() {
        Intent intent = new Intent(GlobalMainActivity.this, MainSDKConnector.class);
        startActivity(intent);
        // Zero resources turn off the transition animation, so the switch to the next screen
        // happens without a visible slide.
        overridePendingTransition(0, 0);
        // Finishing removes the launch screen from the back stack, so Back from the game does not
        // return here.
        finish();
    }
}
