/*
 * Bottom sheet of profile-photo options: take a photo (only when allowed), pick one from the
 * gallery, or remove the photo. Each option starts the exit animation and then calls the matching
 * PhotoOptionsListener method right away, so the listener runs while the sheet is still animating
 * out. Tapping the outer container or pressing back closes the sheet without calling the listener.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import es.caixagalicia.activamovil.R;

public class PhotoOptionsDialog extends Dialog
{

	private View container;
	private PhotoOptionsListener listener;
	/**
	 * Read once in setupClickListeners to decide whether the take-photo row is shown and
	 * clickable.
	 */
	private boolean allowTakePhoto;

	public PhotoOptionsDialog(Context context, PhotoOptionsListener listener, boolean showTakePhoto)
	{
		super(context, R.style.bottom_sheet_dialog_theme);
		setContentView(R.layout.photo_perfil_dialog);

		container = findViewById(R.id.gridViewContainer);

		this.listener = listener;
		this.allowTakePhoto = showTakePhoto;

		setupClickListeners();
	}

	private void setupClickListeners()
	{
		// A tap on the outer container, outside the option rows, closes the sheet.
		findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				dismissWithAnimation();
			}
		});

		View takePhotoLayout = findViewById(R.id.layHacerFoto);
		// When taking a photo is not allowed, the row is hidden and gets no click listener.
		if(allowTakePhoto)
		{
			takePhotoLayout.setVisibility(View.VISIBLE);
			takePhotoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissWithAnimation();
					listener.takePhoto();
				}
			});
		} else
		{
			takePhotoLayout.setVisibility(View.GONE);
		}

		findViewById(R.id.laySeleccionarFoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissWithAnimation();
				listener.selectFromGallery();
			}
		});

		findViewById(R.id.layBorrarFoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissWithAnimation();
				listener.removePhoto();
			}
		});
	}

	/**
	 * 100 ms after the window shows, the container becomes visible and animates in.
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
	 * dismiss() runs when dialog_out ends, and a handler clears the container's animation after
	 * the same duration.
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

	/**
	 * Exactly one of these methods is called per option tap. The listener must be non-null.
	 */
	public interface PhotoOptionsListener
	{
		public void selectFromGallery();
		public void takePhoto();
		public void removePhoto();
	}


}
