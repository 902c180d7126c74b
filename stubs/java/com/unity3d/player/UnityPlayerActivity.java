// Stand-in for the Unity engine's game activity (the engine is not part of this project): a plain
// Activity that shows one view standing for the game and sets UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        TextView game = new TextView(this);
        game.setText("GAME");
        game.setTextSize(48);
        game.setTextColor(Color.WHITE);
        game.setGravity(Gravity.CENTER);
        game.setBackgroundColor(Color.rgb(20, 90, 50));
        setContentView(game);
    }
}
