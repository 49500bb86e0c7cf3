// Stand-in for the barcode reader screen (com.notbytes.barcode_reader), which no registry serves.
// Written from this app's callers, not from the library's code. There is no camera decoder here:
// the screen asks for the code to be typed in, and returns it as the scanned barcode.
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Started through {@link #a(Context, boolean, boolean)}. On success the result is RESULT_OK with
 * a {@link Barcode} extra under the key {@link #a}; going back gives RESULT_CANCELED. Must be
 * declared in the app's manifest.
 */
public class BarcodeReaderActivity extends Activity {

    /** Result extra key under which the {@link Barcode} is returned. */
    public static final String a = "com.notbytes.barcode_reader.BARCODE";

    static final String EXTRA_OPTION_1 = "com.notbytes.barcode_reader.OPTION_1";
    static final String EXTRA_OPTION_2 = "com.notbytes.barcode_reader.OPTION_2";

    /**
     * Intent that opens the reader. The two camera options (such as autofocus and flash in a
     * camera-based reader) are kept in the intent and have no effect here.
     */
    public static Intent a(Context context, boolean option1, boolean option2) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(EXTRA_OPTION_1, option1);
        intent.putExtra(EXTRA_OPTION_2, option2);
        return intent;
    }

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView prompt = new TextView(this);
        prompt.setText("Barcode");
        root.addView(prompt);

        input = new EditText(this);
        input.setId(android.R.id.edit); // the field a walk types into
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                deliver();
                return true;
            }
            return false;
        });
        root.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        root.addView(ok);

        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    /** Returns the typed code, with surrounding spaces removed; an empty entry is ignored. */
    private void deliver() {
        String value = input.getText().toString().trim();
        if (value.isEmpty()) {
            input.setError("?");
            return;
        }
        Barcode barcode = new Barcode();
        barcode.displayValue = value;
        Intent data = new Intent();
        data.putExtra(a, barcode);
        setResult(RESULT_OK, data);
        finish();
    }
}
