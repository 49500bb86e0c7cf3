/*
 * Offers the user a retry after a failure, or a way to close. Close only dismisses the dialog; try
 * again dismisses it and then calls onTryAgainButtonClicked on the listener.
 */
package com.selvenor.systems.android.chat.core.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.selvenor.systems.android.chat.R;

public class TryAgainDialog extends AlertDialog {

    /**
     * This OnClickListener is the nested interface declared below, because a member type declared
     * in the class shadows the one inherited from DialogInterface.
     */
    private OnClickListener onClickListener;

    public TryAgainDialog(Context context, OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noma_chat_custom_try_again_dialog);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
            }
        });
        findViewById(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
                // Must be non-null; it is called without a check once the dialog is dismissed.
                onClickListener.onTryAgainButtonClicked();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnClickListener {
        void onTryAgainButtonClicked();
    }
}
