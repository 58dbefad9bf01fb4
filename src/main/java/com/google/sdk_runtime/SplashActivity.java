package com.google.sdk_runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrenix.tabletennis.MainActivity;

/**
 * The launcher's next step when ads are blocked: the AdUnion runtime has no splash ad, so it opens
 * the game.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back in the game does not return
        // here.
        finish();
    }
}
