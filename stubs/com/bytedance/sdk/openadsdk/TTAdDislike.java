/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: the dislike
 * dialog. showDislikeDialog shows a list dialog of the filter words and picks nothing by itself;
 * clicking a word calls onSelected(index, word, false), cancelling calls onCancel, showing onShow. */
package com.bytedance.sdk.openadsdk;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
    }

    private final Context context;
    private final List<FilterWord> words;
    private DislikeInteractionCallback callback;

    TTAdDislike(Context context, List<FilterWord> words) {
        this.context = context;
        this.words = words;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        final String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(names, (d, which) -> {
                    if (callback != null) callback.onSelected(which, names[which], false);
                })
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancel();
                })
                .create();
        dialog.setOnShowListener(d -> {
            if (callback != null) callback.onShow();
        });
        dialog.show();
    }
}
