/*
 * Builds a horizontal search bar in code (back button, a single-line field stretched by weight,
 * and a clear button that starts hidden) and passes each user action on them to one
 * SearchEditTextListener. Until setListener is called, every action is dropped, because each
 * handler checks the listener for null. The field's text is written and read through setText and
 * getText, and every text change tells the listener whether the field is now empty. The clear
 * button appears only when showClearButton is called, and nothing in the widget hides it again.
 */
package com.elroro.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Search field with a back arrow and a clear button; its actions go to a SearchEditTextListener.
 */
public class CustomSearchEditText extends LinearLayout {

    private final ImageButton backButton;
    private final EditText editText;
    private final ImageButton clearButton;
    private SearchEditTextListener listener;

    public CustomSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        editText = new EditText(context);
        // A fixed id gives the field a key in the saved view state, so Android can restore its
        // text when the view is recreated.
        editText.setId(android.R.id.edit);
        editText.setSingleLine(true);
        // Makes the keyboard show a search key; the editor action listener below turns that key
        // into onSearch.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        addView(backButton);
        // Width 0 with weight 1 lets the field take all the width the two buttons leave free.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(clearButton);

        backButton.setOnClickListener(v -> { if (listener != null) listener.onBackClicked(); });
        clearButton.setOnClickListener(v -> { if (listener != null) listener.onClearClicked(); });
        editText.setOnClickListener(v -> { if (listener != null) listener.onSearchClicked(); });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action with a listener set is reported as consumed; any other
            // action, or any action while no listener is set, returns false and gets the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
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
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText and disableInput, so clearing the field
                // through disableInput also reports applyTheme(true).
                if (listener != null) listener.applyTheme(s.length() == 0);
            }
        });
    }

    public void setListener(SearchEditTextListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor after the last character, so typing continues at the end of the text
        // just set.
        editText.setSelection(editText.getText().length());
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** Empties the field and leaves it without focus. */
    public void disableInput() {
        editText.setText("");
        editText.clearFocus();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method service may be missing, so the null check skips hiding; the keyboard is
        // hidden for the window the field belongs to.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showClearButton() {
        clearButton.setVisibility(VISIBLE);
    }
}
