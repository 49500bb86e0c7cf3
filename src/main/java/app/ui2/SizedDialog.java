package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class SizedDialog extends AlertDialog {

    /** The dialog's own content, set again once AlertDialog has laid out its own (in onCreate). */
    private View content;

    /**
     * Crea el dialogo con tamaño ajustado
     * @param context Context
     * @param contentView Contenido de la vista
     */
    public SizedDialog(Context context, DialogInterface.OnCancelListener listener, Boolean isCancelable, int contentView) {
        super(context);
        this.setOnCancelListener(listener);
        // isCancelable is unboxed here, so passing null throws NullPointerException.
        this.setCancelable(isCancelable);
        // The transparent window background lets the inflated layout supply the visible
        // background.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Rect displayRect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRect);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes leaves everything but the width unchanged.
        layoutParams.copyFrom(this.getWindow().getAttributes());
        // The window width is 83% of the visible display frame: a 1080 px frame gives 896 px.
        layoutParams.width = (int) (displayRect.width() * 0.83f);
        this.getWindow().setAttributes(layoutParams);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent given, the layout_width and layout_height of the inflated root are not
        // applied.
        View view = inflater.inflate(contentView, null);
        // The minimum width matches the window width so the content is not narrower than the
        // window.
        view.setMinimumWidth((int) (displayRect.width() * 0.83f));
        setContentView(content = view);
    }

    /**
     * Creates the dialog with the given theme.
     */
    public SizedDialog(Context context, DialogInterface.OnCancelListener listener, final Boolean isCancelable,
            int contentView, final int theme) {
        // This variant applies a theme but no width sizing.
        super(context, theme);
        this.setOnCancelListener(listener);
        this.setCancelable(isCancelable);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(contentView, null);
        setContentView(content = view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content);
    }
}
