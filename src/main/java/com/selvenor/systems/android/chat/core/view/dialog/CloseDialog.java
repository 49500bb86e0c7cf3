/*
 * Asks the user to confirm closing, offering one button that keeps things open and one that
 * closes. Both buttons dismiss the dialog; only the close button then calls onCloseButtonClicked
 * on the listener.
 */
package com.selvenor.systems.android.chat.core.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.selvenor.systems.android.chat.R;

public class CloseDialog extends AlertDialog {

    /**
     * Must be non-null, since the close button calls it without a check.
     */
    private CloseDialog.OnClickListener onClickListener;

    public CloseDialog(Context context, CloseDialog.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noma_chat_custom_close_dialog);
        findViewById(R.id.keep_it_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
                // The listener runs after dismiss, so by then the dialog is already gone.
                onClickListener.onCloseButtonClicked();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnClickListener {
        void onCloseButtonClicked();
    }
}
