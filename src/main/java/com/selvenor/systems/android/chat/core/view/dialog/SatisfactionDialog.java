/*
 * Asks the user for a satisfaction grade by tapping one of the children of a grade layout, then
 * reports that grade when the dialog goes away. The first tap stores the grade from the view's
 * tag, swaps that view's image for a chosen variant and schedules the dialog to close 300 ms later
 * on the Handler. However the dialog is dismissed, the dismiss listener reports the grade and
 * cancels any pending close. The grade is null if nothing was tapped.
 */
package com.selvenor.systems.android.chat.core.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.utilities.Logger;

public class SatisfactionDialog extends AlertDialog {

    private static final Logger LOG = Logger.getLogger(SatisfactionDialog.class);
    /**
     * Null until the first tap; once it is set, later taps are ignored.
     */
    private Integer grade;
    private final Handler handler;
    private final Runnable runnable;
    private SatisfactionDialog.OnGradeListener onGradeListener;

    public SatisfactionDialog(Context context, OnGradeListener onGradeListener) {
        super(context);
        this.onGradeListener = onGradeListener;
        // Handler() binds to the looper of the constructing thread, so the dialog must be built on
        // a thread that has one, normally the main thread.
        this.handler = new Handler();
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Skips closing a dialog that was already dismissed some other way before the
                // delay ran.
                if (isShowing()) {
                    hide();
                    dismiss();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noma_chat_custom_satisfaction_dialog);
        initViewListeners();
        initGradeListeners();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViewListeners() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onGradeListener must be non-null here; grade is null when the user closed the
                // dialog without choosing.
                onGradeListener.onSatisfactionGrade(grade);
                // Removing the callback stops the delayed close from running after the dialog is
                // already gone.
                handler.removeCallbacks(runnable);
            }
        });
    }

    private void initGradeListeners() {
        LinearLayout linearLayout = findViewById(R.id.grade_layout);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGradeAndHighlight(v);
                }
            });
        }
    }

    public void setGradeAndHighlight(View v) {
        if (grade == null) {
            // Each child's tag must be text that parses to an integer, otherwise parseInt throws
            // NumberFormatException.
            this.grade = Integer.parseInt(v.getTag().toString());
            ((ImageView) v).setImageResource(getImageResourceFromGrade(grade));
            LOG.debug("Grade obtained --> " + grade);
            // The 300 ms delay keeps the highlighted image visible briefly before the dialog
            // closes.
            this.handler.postDelayed(runnable, 300);
        }
    }

    /**
     * Maps grades 4, 3, 2 and 1 to satisfaction_chosen_3, _2, _1 and _0; any other value, such as
     * 5 or 0, falls through to satisfaction_chosen_4.
     */
    private int getImageResourceFromGrade(Integer grade) {
        switch (grade) {
            case 4:
                return R.mipmap.satisfaction_chosen_3;
            case 3:
                return R.mipmap.satisfaction_chosen_2;
            case 2:
                return R.mipmap.satisfaction_chosen_1;
            case 1:
                return R.mipmap.satisfaction_chosen_0;
        }
        return R.mipmap.satisfaction_chosen_4;
    }

    public interface OnGradeListener {
        void onSatisfactionGrade(Integer grade);
    }
}
