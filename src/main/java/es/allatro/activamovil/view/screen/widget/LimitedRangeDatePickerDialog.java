package es.allatro.activamovil.view.screen.widget;

import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class LimitedRangeDatePickerDialog extends DatePickerDialog
{
	private Calendar minDate;
	private Calendar maxDate;
	private OnDateSetListener callback;

	/**
	 * Passes the callback and the initial date to initialize as given, then stores the range and the
	 * callback on this dialog.
	 */
	public static LimitedRangeDatePickerDialog create( OnDateSetListener callback, int year, int month, int day, Calendar minDate, Calendar maxDate ){
		LimitedRangeDatePickerDialog dialog = new LimitedRangeDatePickerDialog();

		dialog.initialize( callback, year, month, day );

		dialog.setMinDate( minDate );
		dialog.setMaxDate( maxDate );

		dialog.setCallback( callback );

		return dialog;
	}

	/**
	 * Establecer la fecha mínima seleccionable en el calendario
	 */
	public void setMinDate( Calendar minDate )
	{
		this.minDate = minDate;
		if( minDate != null ) super.setMinDate( minDate );
	}

	/**
	 * Establecer la fecha máxima seleccionable en el calendario
	 */
	public void setMaxDate( Calendar maxDate )
	{
		this.maxDate = maxDate;
		if( maxDate != null ) super.setMaxDate( maxDate );
	}

	/**
	 * Guarda el callback de selección de fecha
	 */
	public void setCallback( OnDateSetListener callback )
	{
		this.callback = callback;
	}

	@Override
	public void show( FragmentManager manager, String tag )
	{
		// setThemeDark(false) runs before every show, not only after create.
		setThemeDark( false );

		super.show( manager, tag );
	}
}
