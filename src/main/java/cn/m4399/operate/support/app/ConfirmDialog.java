package cn.m4399.operate.support.app;

import android.app.Activity;
import android.widget.TextView;

/**
 * A dialog showing a text message above the builder's button; setCancelable(false) blocks back
 * presses and outside touches, so only the listener can close it.
 */
public class ConfirmDialog extends AbsDialog {
    public ConfirmDialog(Activity activity, Builder builder, String content) {
        super(activity, builder, textView(activity, content));
        setCancelable(false);
    }

    private static TextView textView(Activity activity, String content) {
        TextView view = new TextView(activity);
        // android.R.id.message lets the text be found by the platform's standard id.
        view.setId(android.R.id.message);
        view.setText(content);
        return view;
    }
}
