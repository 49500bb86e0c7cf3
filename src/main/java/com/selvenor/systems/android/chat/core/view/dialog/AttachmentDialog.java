/*
 * Shows a preview of a file the user is about to send, with an editable caption, and reports the
 * send through a listener. onCreate inflates the layout and fills the image from getBitmapFromFile
 * and the caption from the constructor text. It then wires the send and close buttons: both close
 * the dialog, but only send calls the listener. A PDF is previewed by rendering its first page
 * with Pdfium; any other file is decoded directly as an image.
 */
package com.selvenor.systems.android.chat.core.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.utilities.Logger;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class AttachmentDialog extends AlertDialog {

    private static final Logger LOG = Logger.getLogger(AttachmentDialog.class);
    private final File file;
    private final String textMessage;
    /**
     * Optional; when it is null, pressing send just closes the dialog.
     */
    private final AttachmentDialog.OnClickListener onClickListener;

    public AttachmentDialog(Context context, String textMessage, File file, AttachmentDialog.OnClickListener onClickListener) {
        super(context);
        this.textMessage = textMessage;
        this.file = file;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noma_chat_custom_attachment_dialog);
        if (getWindow() != null) {
            // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the input method
            // away from the window; clearing it lets the caption EditText receive keyboard input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // A null bitmap from a failed decode leaves the ImageView empty rather than failing.
        Bitmap bitmap = getBitmapFromFile();
        ((ImageView) findViewById(R.id.image_file)).setImageBitmap(bitmap);
        ((EditText) findViewById(R.id.messageEditTex)).setText(textMessage);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The caption is read from the EditText at click time, so the listener
                    // receives the text as the user edited it, not the initial textMessage.
                    onClickListener.onSendFileClicked(((EditText) findViewById(R.id.messageEditTex)).getText().toString(), file);
                }
                hide();
                dismiss();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
            }
        });
        // The transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns the preview bitmap, or null when it cannot be produced. A PDF that fails to open or
     * render is logged and falls through to the final null, and BitmapFactory.decodeFile returns
     * null for files it cannot decode.
     */
    private Bitmap getBitmapFromFile() {
        // The check matches ".pdf" anywhere in the path, not only at the end.
        if (file.toString().contains(".pdf")) {
            PdfiumCore pdfiumCore = new PdfiumCore(getContext());
            ParcelFileDescriptor fileDescriptor = null;
            PdfDocument pdfDocument = null;
            try {
                fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                pdfDocument = pdfiumCore.newDocument(fileDescriptor);
                pdfiumCore.openPage(pdfDocument, 0);

                int width = pdfiumCore.getPageWidth(pdfDocument, 0);
                int height = pdfiumCore.getPageHeight(pdfDocument, 0);
                // The bitmap takes the page's own width and height, and ARGB_8888 uses four bytes
                // per pixel, so a large page gives a large bitmap.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);
                return bitmap;
            } catch (Exception e) {
                LOG.error("Could not obtain bitmap from pdf file", e);
            } finally {
                // The descriptor is closed here directly only when no document was created; a
                // created document is released through closeDocument instead.
                if (pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument);
                } else if (fileDescriptor != null) {
                    try {
                        fileDescriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            return BitmapFactory.decodeFile(this.file.getPath());
        }
        return null;
    }

    public interface OnClickListener {
        void onSendFileClicked(String textMessage, File file);
    }
}
