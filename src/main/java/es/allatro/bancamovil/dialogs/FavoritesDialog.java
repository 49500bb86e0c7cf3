/*
 * Shows a bottom sheet with the saved favorite operations of one product. The constructor binds
 * the views and calls populate, which chooses the header text and the favorites source by product
 * type. Accounts show their alias and formatted IBAN and are looked up by account number; cards
 * show their alias and formatted number and are looked up by card number. The list adapter gets a
 * copy of the favorites, while the management action receives the original Vector. Tapping the
 * outer container or pressing back plays the exit animation before dismissing.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.Favorite;

import java.util.ArrayList;
import java.util.Vector;

import accounts.adapters.FavoritesAdapter;
import app.account.IbanFormatter;
import app.navigation.FavoritesAction;
import app.session.SessionCache;

public class FavoritesDialog extends Dialog
{

	private View container;
	private ListView favoritesList;
	private View managementLayout;
	private ProductVO account;
	/**
	 * Filled by populate and also handed to FavoritesAction.
	 */
	private Vector<Favorite> favorites;

	public FavoritesDialog(Context context, ProductVO account)
	{
		super(context, R.style.bottom_sheet_dialog_theme);
		setContentView(R.layout.favorites_dialog);

		favoritesList = (ListView) findViewById(R.id.listViewFavoritos);
		container = findViewById(R.id.gridViewContainer);
		managementLayout = findViewById(R.id.layGestionFavoritos);

		this.account = account;

		populate();
	}

	private void populate()
	{
		TextView titleText = (TextView) findViewById(R.id.tituloFavoritos);
		TextView subtitleText = (TextView) findViewById(R.id.subtituloFavoritos);


		// Anything that is not a CuentaVO is cast to TarjetaVO, so any other ProductVO subtype
		// throws ClassCastException here.
		if(account instanceof CuentaVO)
		{
			CuentaVO cuenta = (CuentaVO) account;

			CharSequence iban = new IbanFormatter().formatAccount(cuenta);
			favorites = SessionCache.getInstance().getOperationsByAccount(cuenta.getNumeroCuenta());
			titleText.setText(cuenta.getAlias());
			subtitleText.setText(iban);
		} else
		{
			TarjetaVO tarjeta = (TarjetaVO) account;

			favorites = SessionCache.getInstance().getOperationsByCard(tarjeta.getNumeroTarjeta());
			titleText.setText(tarjeta.getAlias());
			subtitleText.setText(tarjeta.getFormatedNumber());
		}

		// The adapter receives a new ArrayList copied from the Vector; the null argument and the
		// true flag are passed through as they stand.
		FavoritesAdapter adapter = new FavoritesAdapter(getContext(), new ArrayList<>(favorites), null, true);
		favoritesList.setAdapter(adapter);

		// Tapping the outer container closes the sheet with the animation.
		findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				dismissWithAnimation();
			}
		});

		// Opens favorites management with the same Vector; the dialog stays open behind it.
		managementLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				FavoritesAction action = new FavoritesAction(getContext(), favorites);
				action.launch();
			}
		});
	}

	/**
	 * The window shows first, and 100 ms later the container becomes visible and animates in.
	 */
	@Override
	public void show()
	{
		super.show();
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				container.setVisibility(View.VISIBLE);
				container.startAnimation(animation);
			}
		}, 100);
	}

	/**
	 * The container plays dialog_out, and dismiss() runs in onAnimationEnd. A handler clears the
	 * animation once its duration has passed.
	 */
	private void dismissWithAnimation()
	{
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				container.clearAnimation();
			}
		}, animation.getDuration());
		container.startAnimation(animation);
	}

	@Override
	public void onBackPressed()
	{
		dismissWithAnimation();
	}


}
