/*
 * Bottom sheet offering three help options (call, appointment, location), all reported through one
 * DataCallback. Each option maps to a different callback method: call to onSuccess, appointment to
 * onFailure and location to onEmpty, so the caller tells the options apart by which method fires.
 * The dialog does not close itself when an option is tapped; the caller can call
 * dismissWithAnimation. Back press plays the exit animation and closes.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import es.caixagalicia.activamovil.R;

import app.callbacks.DataCallback;

public class HelpOptionsDialog extends Dialog
{
	private View container;
	private LinearLayout callLayout;
	private LinearLayout appointmentLayout;
	private LinearLayout locationLayout;
	
	private DataCallback listener;
	private Context context;
	
	public HelpOptionsDialog(Context context, DataCallback listener)
	{
		super(context, R.style.bottom_sheet_dialog_theme);
        setContentView(R.layout.fragment_contrataciontarjetas_ayuda_dialog);
        
        container = findViewById(R.id.gridViewContainer);
        callLayout = (LinearLayout) findViewById(R.id.ll_llamada);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_cita);
        locationLayout = (LinearLayout) findViewById(R.id.ll_localizacion);

        this.context = context;
        this.listener = listener;
        
        setupClickListeners();
	}


	/**
	 * The listener must be non-null, because each click calls it directly.
	 */
	private void setupClickListeners()
	{
		callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onSuccess();
			}
		});

		appointmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onFailure();
			}
		});

		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onEmpty();
			}
		});
	}

	/**
	 * 100 ms after the window shows, the container becomes visible and starts dialog_in.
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
	 * Public so the caller can close the sheet after handling an option. dismiss() runs only when
	 * dialog_out ends, and the handler clears the container's animation after the same duration.
	 */
	public void dismissWithAnimation()
	{
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
    	animation.setAnimationListener(new Animation.AnimationListener()
    	{
			@Override
			public void onAnimationStart(Animation animation) {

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
