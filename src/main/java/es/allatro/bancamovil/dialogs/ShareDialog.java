/*
 * Shows a bottom-sheet style dialog that lists, in a grid built by ShareTargetAdapter, the apps
 * able to handle a share intent. The constructor sets the layout and fills the grid at once, so
 * the intent must be ready when the dialog is created. show slides the grid in. Tapping the main
 * container or pressing back plays the exit animation and dismisses the dialog once it ends.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import app.movements.ShareTargetAdapter;

import java.util.List;

public class ShareDialog extends Dialog {
    private GridView shareGrid;
    private View gridContainer;

    private Uri fileUri;
    private Intent shareIntent;
    private String title;

    public ShareDialog(Context context, Uri fileUri, Intent shareIntent, String name) {
        super(context, R.style.bottom_sheet_dialog_theme);
        setContentView(R.layout.gridview_compartir);
        shareGrid = (GridView) findViewById(R.id.gridView);
        gridContainer = findViewById(R.id.gridViewContainer);

        this.fileUri = fileUri;
        this.shareIntent = shareIntent;
        this.title = name;

        loadShareTargets();
    }

    private void loadShareTargets() {
        PackageManager packageManager = getContext().getPackageManager();

        // Lists only activities that match with MATCH_DEFAULT_ONLY, meaning those that accept the
        // default category for this intent.
        List<ResolveInfo> targets = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ShareTargetAdapter adapter = new ShareTargetAdapter(targets, packageManager, fileUri, getContext());
        shareGrid.setAdapter(adapter);

        View container = findViewById(R.id.mainContainer);
        TextView tvtitle = (TextView) findViewById(R.id.tituloCompartir);
        tvtitle.setText(title);

        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissWithAnimation();
            }
        });
    }

    @Override
    public void show() {
        // super.show comes first so the window exists before the entry animation starts.
        super.show();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);
        gridContainer.setVisibility(View.VISIBLE);
        gridContainer.startAnimation(animation);
    }

    private void dismissWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the exit animation to finish, so the grid stays visible
                // while it slides out.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The Handler uses the calling thread's looper and clears the grid's animation once the
        // animation's duration has passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridContainer.clearAnimation();
            }
        }, animation.getDuration());
        gridContainer.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        dismissWithAnimation();
    }


}
