/*
 * Builds the dialog's whole content in the constructor: a vertical LinearLayout with one padded
 * TextView per FilterWord, in list order. A click on an item passes that word to the listener and
 * then dismisses the dialog. The listener is read at click time, so it can be set after
 * construction.
 */
package com.union_test.toutiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * A dialog listing an ad's dislike reasons, one TextView per filter word. Clicking a word passes it
 * to the OnDislikeItemClick and closes the dialog.
 */
public class DislikeDialog extends Dialog {
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        // 16 dp of padding on each side, converted to pixels and rounded; at density 2.0 this is
        // 32 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // No listener set means a click only dismisses the dialog.
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(word);
                }
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
