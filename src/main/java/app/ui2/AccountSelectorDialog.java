/*
 * Bottom-sheet dialog that lists accounts in a RecyclerView through TransferItemsAdapter, which
 * receives the caller's click callback and the origin-mode flag. Both constructors inflate the
 * layout, bind the views, set the title and then call setupList, which relies on the fields having
 * been assigned first. On show, the dialog appears and the inner container slides in after a short
 * delay. Closing by an outer tap or the back key plays an out animation, and dismiss runs only
 * when that animation ends.
 */
package app.ui2;


import com.lanvoto.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.AccountClickCallback;
import app.ui.transfers.TransferItemsAdapter;

import com.elroro.CoreProviders;
import com.elroro.vo.ProductVO;

import java.util.Vector;

/**
 * Dialogo de seleccion de cuentas para traspasos
 * 
 *
 */

public class AccountSelectorDialog extends Dialog {

	private Vector<ProductVO> accounts;
	private RecyclerView favoritesList;
	private AccountClickCallback callback;
	private View favoritesContainer;
	private Context context;
	private View animatedContainer;
	private boolean originMode;


	public AccountSelectorDialog(Context context, Vector<? extends ProductVO> accounts, AccountClickCallback callback, boolean originMode) {
		super(context, R.style.bottom_sheet_dialog_theme);
		setContentView(R.layout.traspasos_selector_dialog);
		this.originMode  = originMode;

		favoritesList = findViewById(R.id.listViewFavoritos);
		animatedContainer = findViewById(R.id.gridViewContainer);
		favoritesContainer = findViewById(R.id.layGestionFavoritos);
		// In origin mode the title switches to the origin-selector string; otherwise the title
		// from the layout stays.
		if (originMode) {
			TextView titulo = findViewById(R.id.tituloCuentas);
			titulo.setText(context.getResources().getString(R.string.traspasos_titulo_selector_origen));

		}
		// The caller's vector is kept as it is and only retyped to ProductVO; no copy is made.
		this.accounts = (Vector<ProductVO>) accounts;
		this.context = context;
		this.callback = callback;
		setupList();
	}

	public AccountSelectorDialog(Context context, Vector<? extends ProductVO> accounts, AccountClickCallback callback, String titulo) {
		super(context, R.style.bottom_sheet_dialog_theme);
		setContentView(R.layout.traspasos_selector_dialog);
		// This constructor always runs in origin mode and uses the given text as the title.
		this.originMode = true;

		favoritesList = findViewById(R.id.listViewFavoritos);
		animatedContainer = findViewById(R.id.gridViewContainer);
		favoritesContainer = findViewById(R.id.layGestionFavoritos);
		TextView tituloView = findViewById(R.id.tituloCuentas);
		tituloView.setText(titulo);

		this.accounts = (Vector<ProductVO>) accounts;
		this.context = context;
		this.callback = callback;
		setupList();
	}

	private void setupList() {
		TransferItemsAdapter adapter = new TransferItemsAdapter(getContext(), this.accounts, callback, originMode);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		favoritesList.setLayoutManager(linearLayoutManager);
		favoritesList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// A tap on the outer container closes the dialog with the out animation rather than at
		// once.
		View mainContainer = findViewById(R.id.mainContainer);
		mainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});
		favoritesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the favorites-management area hands control to the core integration
				// with this dialog's context.
				CoreProviders.getCoreIntegration().editActivityAction(context);
			}
		});
	}

	@Override
	public void show() {
		super.show();
		final Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);

		// The container is made visible and animated 100 ms after the window is shown, not at
		// once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animatedContainer.setVisibility(View.VISIBLE);
				animatedContainer.startAnimation(a);
			}
		}, 100);
	}

	public void dismissWithAnimation() {
		Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// clearAnimation is posted after the animation's duration, so it runs at about the time
		// the out animation finishes; dismiss itself comes from onAnimationEnd.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animatedContainer.clearAnimation();
			}
		}, a.getDuration());
		animatedContainer.startAnimation(a);
	}

	@Override
	public void onBackPressed() {
		dismissWithAnimation();
	}


}
