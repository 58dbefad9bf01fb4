/* Stand-in for the Unity engine's game view (com.unity3d.player.UnityPlayer), not the real engine:
 * a placeholder view (solid colour with the word "Game"), and UnitySendMessage only records the
 * message in the log. */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView label = new TextView(context);
        label.setText("Game");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sends a message to a game object; here it is only logged. */
    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("UnityPlayer", "UnitySendMessage " + obj + " " + method + " " + arg);
    }
}
