/*
 * Holds the three views of the primary/secondary button layout for data binding. The generated
 * subclass calls the constructor once, which passes the binding component, root and observer count
 * to ViewDataBinding and then stores the two buttons and their container.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonsPrincipalSecondaryBinding extends ViewDataBinding {
    public final LinearLayout buttonsLayout;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    protected ButtonsPrincipalSecondaryBinding(Object obj, View view, int i, MaterialButton materialButton, MaterialButton materialButton2, LinearLayout linearLayout) {
        super(obj, view, i);
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
        this.buttonsLayout = linearLayout;
    }
}
