package com.elroro.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Search field with a back arrow and a clear button. The search key hands the text to the
 * listener; typing reports whether there is text to look up in recent searches.
 */
public class CustomSearchEditText extends LinearLayout {

    private final EditText editText;
    private final ImageButton backButton;
    private final ImageButton clearButton;
    private SearchEditTextListener listener;

    public CustomSearchEditText(Context context) {
        this(context, null);
    }

    public CustomSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> { if (listener != null) listener.onBackClicked(); });
        clearButton.setOnClickListener(v -> {
            editText.setText("");
            if (listener != null) listener.onClearClicked();
        });
        editText.setOnClickListener(v -> { if (listener != null) listener.onSearchClicked(); });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                hideKeyboard();
                listener.onSearch(getText());
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.applyTheme(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setListener(SearchEditTextListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Leaves the field showing its label but not editable until it is tapped again. */
    public void disableInput() {
        editText.setText("");
        editText.clearFocus();
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showClearButton() {
        editText.clearFocus();
        clearButton.setVisibility(VISIBLE);
    }
}
