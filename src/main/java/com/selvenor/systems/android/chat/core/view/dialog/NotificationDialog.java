/*
 * Shows a title and a text body with a single accept control that only closes the dialog; nothing
 * is reported back to the caller.
 */
package com.selvenor.systems.android.chat.core.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvenor.systems.android.chat.R;

public class NotificationDialog extends AlertDialog {

    private final String title;
    private final String textContent;

    public NotificationDialog(Context context, String title, String textContent) {
        super(context);
        this.title = title;
        this.textContent = textContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and text are applied after the layout is inflated, because findViewById finds
        // nothing before setContentView; a null string shows as empty text.
        setContentView(R.layout.noma_chat_custom_notification_dialog);
        ((TextView) findViewById(R.id.title_text_view)).setText(title);
        ((TextView) findViewById(R.id.content_text_view)).setText(textContent);
        findViewById(R.id.accept_Text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same hide-then-dismiss sequence closes every dialog in this package.
                hide();
                dismiss();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
