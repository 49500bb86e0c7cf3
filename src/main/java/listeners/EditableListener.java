/*
 * Adapts a data-binding after-text-changed hook to a callback that also receives a fixed position.
 * One handler can then serve many bound fields and tell which one changed.
 */
package listeners;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class EditableListener implements TextViewBindingAdapter.AfterTextChanged {
    final EditableCallback handler;
    final int position;

    public EditableListener(EditableCallback handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.onEditableChanged(position, s);
    }

    /**
     * Receives the position given at construction together with the edited text.
     */
    public interface EditableCallback {
        void onEditableChanged(int index, Editable s);
    }

}
