/*
 * Data-binding afterTextChanged handler tagged with a fixed index, which lets one
 * IndexedTextListener handle several text fields.
 */
package app.listeners;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class  IndexedTextWatcher implements TextViewBindingAdapter.AfterTextChanged{

    final IndexedTextListener listener;
    final int index;

    public IndexedTextWatcher(IndexedTextListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void afterTextChanged(Editable after) {
        // Forwards the live Editable, so the listener sees the field's current text and may edit
        // it. A null listener throws here.
        listener.onIndexedTextChanged(index, after);
    }

    public interface IndexedTextListener {
        void onIndexedTextChanged(int index, Editable after);
    }
}
