package com.google.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class ViewUtils {
    private static Context mContext;

    /**
     * show_dialog builds its AlertDialog on this context, so it has to be an Activity; an
     * application context has no window to show it in.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Shows a dialog over the activity given to init. The last button is the positive one, the one
     * before it the negative one; listeners[i] belongs to buttons[i] and may be null.
     */
    public static void show_dialog(String title, String message, String[] buttons, DialogInterface.OnClickListener[] listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        // buttons must not be empty (last would be -1 and throw), and listeners must be at least
        // as long. Only the last two buttons are shown; any before them are ignored.
        int last = buttons.length - 1;
        builder.setPositiveButton(buttons[last], listeners[last]);
        // With a single button, only the positive one is set.
        if (last > 0) {
            builder.setNegativeButton(buttons[last - 1], listeners[last - 1]);
        }
        builder.show();
    }

    public static boolean get_orientation_is_land(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * An image view of width x height dp from the image stream, placed by gravity with margins
     * {left, top, right, bottom} in dp.
     */
    public static ImageView getImageView(Context context, InputStream is, int width, int height, int gravity,
                                         int[] margins, View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(Drawable.createFromStream(is, null));
        // Width, height and the four margins are in dp and converted here; margins must hold four
        // entries.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(context, width), dip2px(context, height), gravity);
        lp.setMargins(dip2px(context, margins[0]), dip2px(context, margins[1]),
                dip2px(context, margins[2]), dip2px(context, margins[3]));
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    public static int dip2px(Context context, float dpValue) {
        // The + 0.5f rounds to the nearest pixel for non-negative values, e.g. 50 dp at density
        // 2.75 is 137.5 + 0.5 = 138 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
