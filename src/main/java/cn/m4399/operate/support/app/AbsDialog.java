/*
 * Builds a plain dialog from a Builder, stacking the subclass's content view above a single button
 * in a vertical layout. A tap hands this dialog and BUTTON_POSITIVE to the builder's listener,
 * which has to dismiss the dialog itself when done.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A title, the content that a subclass gives and one button, which does not close the dialog by itself.
 */
public abstract class AbsDialog extends Dialog {
    protected AbsDialog(Activity activity, final Builder builder, View content) {
        super(activity);
        setTitle(builder.title);

        Button button = new Button(activity);
        // button1 is the platform's id for a positive button, so the button can be found by that
        // id.
        button.setId(android.R.id.button1);
        button.setText(builder.positiveText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positiveButton must have been called on the builder, since the listener is used
                // without a null check.
                builder.positiveListener.onClick(AbsDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Content is added first, so the button sits below it.
        layout.addView(content);
        layout.addView(button);
        setContentView(layout);
    }

    /**
     * Fields are package-private so the dialog constructor reads them directly.
     */
    public static class Builder {
        String title;
        String positiveText;
        DialogInterface.OnClickListener positiveListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }
    }
}
