/*
 * Shows a full-screen, title-less launch screen with its progress bar and progress text hidden,
 * and hands the activity to CDNCheckUpdate.getInstance().Init along with an IStartGame callback.
 * When that callback fires, it switches to the UI thread, opens MainSDKConnector and closes
 * itself. onCreate runs the whole sequence, and the three view fields are looked up only there.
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

public class FairMainActivity extends Activity {
	private ProgressBar mProgressBarHorizontal;
	private TextView mTextView;
	private TextView mProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because the platform throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdn_activity_main);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mProgressBarHorizontal = (ProgressBar) findViewById(R.id.progressBar);
		mTextView = (TextView) findViewById(R.id.textView);
		mProgressText = (TextView) findViewById(R.id.progressText);

		mProgressBarHorizontal.setVisibility(View.INVISIBLE);
		mProgressText.setVisibility(View.INVISIBLE);

		mTextView.setTextColor(Color.parseColor("#ffffff"));

		OnStartGame();
	}

	private void OnStartGame() {
		CDNCheckUpdate.getInstance().Init(this, this, new IStartGame() {

			@Override
			public void onStartGame() {
				// The thread that calls onStartGame is not fixed here, so the activity switch is
				// posted through runOnUiThread before it starts an activity or finishes this one.
				runOnUiThread(new Runnable() {
					public void run() {
						startGame();
					}
				});

			}
		});
	}

	private void startGame() {
		startActivity(new Intent(this, MainSDKConnector.class));
		// Passing 0 and 0 turns off the enter and exit animations, so the next screen simply
		// replaces this one. finish then drops this launcher from the back stack so Back does not
		// return to it.
		overridePendingTransition(0, 0);
		finish();
	}

}
