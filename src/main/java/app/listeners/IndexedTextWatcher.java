package app.listeners;

import android.text.Editable;

import w.BeneficiaryBindingAdapters;

/**
 * Tags each change with a fixed index, so one listener can serve several fields and tell them
 * apart.
 */
public final class  IndexedTextWatcher implements BeneficiaryBindingAdapters.EditableCallback{

    final IndexedTextListener listener;
    final int index;

    public IndexedTextWatcher(IndexedTextListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onEditableChanged(Editable after) {
        listener.onIndexedTextChanged(index, after);
    }

    public interface IndexedTextListener {
        void onIndexedTextChanged(int index, Editable after);
    }
}
