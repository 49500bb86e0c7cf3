package com.selvenor.systems.android.chat.core.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.WorkGroup;

import java.util.List;

/**
 * A View subclass used only as a controller: it inflates the floating button into the activity's
 * content view and owns a bottom sheet with one row per work group.
 */
public class FabMenuController extends View {

    public interface OnFabMenuActionCallBack {

        void onItemClicked(WorkGroup workGroup, int[] startLocation);

        void onMenuDisplayed();
    }

    private final static int EMPTY_NOTIFICATIONS = 0;

    private final OnFabMenuActionCallBack onFabMenuActionCallBack;
    private final List<WorkGroup> workGroupList;
    private final Activity activity;

    private FloatingActionButton mainFab;
    private TextView mainNotificationTextView;
    private BottomSheetDialog contactBottomSheetMenu;
    private LinearLayout contactMenuLinearLayout;
    private ImageView contactBottomSheetMenuCloseButton;
    private boolean dualMessageAppearance;

    public FabMenuController(final Activity activity, final OnFabMenuActionCallBack onFabMenuActionCallBack, final List<WorkGroup> workGroupList) {
        super(activity);
        this.activity = activity;
        this.workGroupList = workGroupList;
        this.onFabMenuActionCallBack = onFabMenuActionCallBack;
        // Order matters: initComponents looks up mainFab and the badge in the activity, which
        // exist only after initUI inflates them; initListeners then needs both and the dialog.
        initUI();
        initComponents();
        initListeners();
    }

    private void initUI() {
        final LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Passing content as root attaches the inflated button layout directly to the activity's
        // content view.
        layoutInflaterAndroid.inflate(R.layout.noma_chat_float_action_button, content);
    }

    private void initComponents() {
        final View bottomSheetLayout = activity.getLayoutInflater().inflate(R.layout.noma_chat_workgroup_menu_bottom_sheet, null);
        contactBottomSheetMenuCloseButton = bottomSheetLayout.findViewById(R.id.bottomSheetCloseButton);
        contactMenuLinearLayout = bottomSheetLayout.findViewById(R.id.chat_contact_menu);
        // Rows are built once from the list here; later work groups are added through
        // addOrChangeWorkGroup.
        for (WorkGroup workGroup : workGroupList) {
            contactMenuLinearLayout.addView(buildLayoutFrom(workGroup));
        }

        contactBottomSheetMenu = new BottomSheetDialog(activity, R.style.noma_chat_sheet_dialog);
        contactBottomSheetMenu.getWindow().getAttributes().windowAnimations = R.style.noma_chat_sheet_animated_dialog;
        contactBottomSheetMenu.setContentView(bottomSheetLayout);
        mainNotificationTextView = activity.findViewById(R.id.mainNotificationTextView);
        mainFab = activity.findViewById(R.id.mainFab);
        // The button starts hidden and appears only after show(boolean) is called.
        hide();
    }

    private View buildLayoutFrom(final WorkGroup workGroup) {
        final View workGroupView = this.activity.getLayoutInflater().inflate(R.layout.noma_chat_workgroup_layout, null);

        final LinearLayout linearLayout = workGroupView.findViewById(R.id.chat_contact_layout);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int[] xy = new int[2];
                // The row's on-screen position is passed on so the receiver can start an animation
                // from where the tap happened.
                linearLayout.getLocationOnScreen(xy);
                onFabMenuActionCallBack.onItemClicked(workGroup, xy);
                contactBottomSheetMenu.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        ((ImageView) workGroupView.findViewById(R.id.chat_icon)).setImageDrawable(workGroup.getIcon());
        ((TextView) workGroupView.findViewById(R.id.mainText)).setText(workGroup.getName());

        final TextView statusTextView = workGroupView.findViewById(R.id.statusText);
        if (workGroup.isStatusVisible()) {
            statusTextView.setText(workGroup.isOnline() ? activity.getText(R.string.noma_chat_online) : activity.getText(R.string.noma_chat_offline));
        } else {
            statusTextView.setText("");
        }

        LinearLayout notificationLayout = workGroupView.findViewById(R.id.notification_bubble_layout);
        // The bubble starts hidden; addNotificationMessageToFab reveals it once a count above zero
        // arrives.
        notificationLayout.setVisibility(View.GONE);

        // The JID tag is how addOrChangeWorkGroup and addNotificationMessageToFab find this row
        // again, so JIDs must differ between rows.
        workGroupView.setTag(workGroup.getWorkGroupJid());

        return workGroupView;
    }

    private void initListeners() {
        mainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onMainFabClicked();
            }
        });

        // Every dismissal brings the button back, with the badge shown or hidden from its current
        // text.
        contactBottomSheetMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                FabMenuController.this.show();
            }
        });

        contactBottomSheetMenuCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                contactBottomSheetMenu.dismiss();
            }
        });
    }

    private void onMainFabClicked() {
        // With dual appearance on and at most one work group, the menu is skipped and the first
        // group opens directly with no start location.
        if (isOnlyOneWorkGroupAndIsActive()) {
            onFabMenuActionCallBack.onItemClicked(workGroupList.get(0), null);
        } else {
            contactBottomSheetMenu.show();
            onFabMenuActionCallBack.onMenuDisplayed();
        }
        // The button is hidden on both paths; the dismiss listener or a later show call restores
        // it.
        hide();
    }

    private void mainFabAppearance(final boolean dualMessageAppearance) {
        this.dualMessageAppearance = dualMessageAppearance;
        // The icon change is posted to the UI thread so this can be called from any thread; the
        // flag itself is set on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainFab.setImageResource(dualMessageAppearance ? R.mipmap.message_dual_solid : R.mipmap.message_solid);
            }
        });
    }

    /**
     * Returns true only when a new row was added. A match by equals updates the existing row in
     * place and returns false.
     */
    public boolean addOrChangeWorkGroup(final WorkGroup workgroup) {
        for (WorkGroup contact : workGroupList) {
            if (contact.equals(workgroup)) {
                final View workGroupView = contactMenuLinearLayout.findViewWithTag(contact.getWorkGroupJid());

                ((ImageView) workGroupView.findViewById(R.id.chat_icon)).setImageDrawable(workgroup.getIcon());
                ((TextView) workGroupView.findViewById(R.id.mainText)).setText(workgroup.getName());
                TextView statusTextView = workGroupView.findViewById(R.id.statusText);
                statusTextView.setText(workgroup.isOnline() ? activity.getText(R.string.noma_chat_online) : activity.getText(R.string.noma_chat_offline));
                return false;
            }
        }
        contactMenuLinearLayout.addView(buildLayoutFrom(workgroup));
        return true;
    }

    public void hide() {
        // Posted to the UI thread, so callers on background threads can hide the button.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainNotificationTextView.setVisibility(View.GONE);
                mainFab.hide();
            }
        });
    }

    public void show(boolean dual) {
        mainFabAppearance(dual);
        show();
    }

    /**
     * Not posted to the UI thread, so callers must already be on it. A badge text of "0" hides the
     * badge, while "3" shows it.
     */
    private void show() {
        mainNotificationTextView.setVisibility(mainNotificationTextView.getText().equals(String.valueOf(EMPTY_NOTIFICATIONS)) ? View.GONE : View.VISIBLE);
        mainFab.show();
    }

    public void addNotificationMessageToFab(final WorkGroup workGroup, final int unreadMessages, final int totalUnreadMessages) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View workGroupView = contactMenuLinearLayout.findViewWithTag(workGroup.getWorkGroupJid());

                TextView notificationMessage = workGroupView.findViewById(R.id.notification_bubble_text_view);
                notificationMessage.setText(String.valueOf(unreadMessages));

                View notificationLayout = workGroupView.findViewById(R.id.notification_bubble_layout);
                notificationLayout.setVisibility(unreadMessages > 0 ? View.VISIBLE : View.GONE);

                mainNotificationTextView.setText(String.valueOf(totalUnreadMessages));

                // The badge is only touched while the button is visible, so an update never shows
                // it over a hidden button. show() recomputes it later from the stored text.
                if (mainFab.getVisibility() == View.VISIBLE) {
                    mainNotificationTextView.setVisibility(totalUnreadMessages <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public void openMenu() {
        contactBottomSheetMenu.show();
        onFabMenuActionCallBack.onMenuDisplayed();
    }


    private Boolean isOnlyOneWorkGroupAndIsActive() {
        return dualMessageAppearance && workGroupList.size() <= 1;
    }
}
