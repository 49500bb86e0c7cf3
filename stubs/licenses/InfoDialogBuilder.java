package licenses;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.reflect.Field;

/**
 * Stand-in for the information dialog library the about screen uses to list the app's licences: a
 * plain dialog with the title, the message and one line per given field (its value when it is a
 * static field holding text, else its name).
 */
public class InfoDialogBuilder {
    private String title;
    private String message;
    private boolean closeable;
    private Field[] fields = new Field[0];

    public InfoDialogBuilder setStyle(ToolbarStyles.Style style) {
        return this;
    }

    public InfoDialogBuilder setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public InfoDialogBuilder setScrollable(boolean scrollable) {
        return this;
    }

    public InfoDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public InfoDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InfoDialogBuilder setFields(Field[] fields) {
        this.fields = fields;
        return this;
    }

    public AlertDialog show(Activity activity) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        for (Field field : fields) {
            Object value;
            try {
                value = field.get(null);
            } catch (Exception e) {
                value = null;
            }
            text.append('\n').append(value instanceof String ? value : field.getName());
        }
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(text.toString())
                .setCancelable(closeable).show();
    }
}
