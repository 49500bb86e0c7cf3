package app.movements2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.FormatUtils;
import com.elroro.utils.AccountType;
import com.elroro.utils.Statement;
import com.elroro.vo.TarjetaVO;
import com.elroro.vo.BolsilloVO;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.pockets.PocketSpinnerAdapter;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This is the fragment used to pick the search parameters for the movements list.
 */
public class MovementsSearchFragment extends Fragment {
	/* End and start dates of the custom range */
	private Date toDate;
	private Date fromDate;

	/* Views */
	private ImageView last50Icon;
	private TextView todayLabel;
	private ImageView todayCheckIcon;
	private ImageView todayIcon;
	private TextView last50Label;
	private ImageView weekCheckIcon;
	private ImageView weekIcon;
	private TextView weekLabel;
	private ImageView monthCheckIcon;
	private ImageView monthIcon;
	private TextView monthLabel;
	private ImageView last50CheckIcon;
	private TextView fromDayText;
	private TextView fromMonthYearText;
	private TextView fromSelectionText;
	private TextView toDayText;
	private TextView toMonthYearText;
	private TextView toSelectionText;
	private TextView paymentMethodLabel;
	private RelativeLayout paymentMethodLayout;
	private Spinner paymentMethodSpinner;

	private MovementsSearchInterface host;

	private DateFormat dateFormat = FormatUtils.getLongMonthDateFormat();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.movimientos_search, container, false);

		/* Back Button */
		rootView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSearch();
			}
		});

		// This sets the default custom range. toDate comes from today's calendar with hour and
		// minute cleared and 13 hours added, and fromDate is seven days before it. These are used
		// if the user picks only one side.
		final Calendar todayDate = Calendar.getInstance();
		todayDate.set(Calendar.HOUR_OF_DAY, 0);
		todayDate.set(Calendar.MINUTE, 0);
		todayDate.set(Calendar.SECOND, 0);
		todayDate.set(Calendar.MILLISECOND, 0);
		todayDate.add(Calendar.HOUR_OF_DAY, 13);
		toDate = todayDate.getTime();
		todayDate.add(Calendar.DAY_OF_MONTH, -7);
		fromDate = todayDate.getTime();

		/* Texts */
		fromDayText = (TextView) rootView.findViewById(R.id.tv_dia_desde);
		toDayText = (TextView) rootView.findViewById(R.id.tv_dia_hasta);
		fromMonthYearText = (TextView) rootView.findViewById(R.id.tv_mesano_desde);
		toMonthYearText = (TextView) rootView.findViewById(R.id.tv_mesano_hasta);

		/* Selection Labels */
		fromSelectionText = (TextView) rootView.findViewById(R.id.tv_seleccion_desde);
		toSelectionText = (TextView) rootView.findViewById(R.id.tv_seleccion_hasta);

		/* "Pocket" Spinner */
		paymentMethodLayout = (RelativeLayout) rootView.findViewById(R.id.rl_spinner_forma_pago);
		paymentMethodLabel = (TextView) rootView.findViewById(R.id.tv_forma_pago);
		paymentMethodSpinner = (Spinner) rootView.findViewById(R.id.sp_forma_pago);
		/* Setup only if it is a multi pocket card */
		if (hasQuaviRaCard()) {
			loadPocketSpinner();
			paymentMethodLabel.setVisibility(View.VISIBLE);
			paymentMethodLayout.setVisibility(View.VISIBLE);
		} else {
			/* Not a multi pocket card, so hide the pocket selector */
			paymentMethodLabel.setVisibility(View.GONE);
			paymentMethodLayout.setVisibility(View.GONE);
		}


		/* PERIODS */
		/* Last 50 movements */
		last50Icon = (ImageView) rootView.findViewById(R.id.iv_periodo_50);
		last50CheckIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_50_check);
		last50Label = (TextView) rootView.findViewById(R.id.tv_periodo_50);
		rootView.findViewById(R.id.rl_periodo_50).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodIcons();
				last50Icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_50_ultimos_movimientos_on));
				last50CheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				last50Label.setTypeface(Typeface.DEFAULT_BOLD);

				/* Show the date selection prompts again */
				showSelectionPrompts();
				// No dates: the latest movements (a start of 0 sends none), the period recorded as last 50
				host.getSearchParams().setStartMillis(0);
				host.getSearchParams().setEndMillis(0);
				host.getSearchParams().setCount(0);
				// The cast requires the host activity to be a ToxoMovimientosDetailActivity. The
				// pocket is applied only for multi-pocket cards, which are the only case where the
				// spinner was given an adapter and has a selected item.
				if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
						hasQuaviRaCard()) {
					applySelectedPocket();
				}
				host.getSearchParams().setSelected(false);
				finishSearch();
			}
		});

		/* Today */
		todayIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_hoy);
		todayCheckIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_hoy_check);
		todayLabel = (TextView) rootView.findViewById(R.id.tv_periodo_hoy);
		rootView.findViewById(R.id.rl_periodo_hoy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodIcons();
				todayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hoy_on));
				todayCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				todayLabel.setTypeface(Typeface.DEFAULT_BOLD);
				host.getSearchParams().setEndMillis(now());
				host.getSearchParams().setStartMillis(yesterdayMillis());

				showSelectedRange(new Date(yesterdayMillis()), new Date(now()));

				// The count resource id records the period, so restorePeriodSelection can mark it
				// again the next time this screen opens.
				host.getSearchParams().setCount(R.string.messages_movimientos_hoy);
				if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
						hasQuaviRaCard()){
					applySelectedPocket();
				}
				host.getSearchParams().setSelected(false);
				finishSearch();
			}
		});

		/* Week */
		weekIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_7);
		weekCheckIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_7_check);
		weekLabel = (TextView) rootView.findViewById(R.id.tv_periodo_7);
		rootView.findViewById(R.id.rl_periodo_7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodIcons();
				weekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_7_dias_on));
				weekCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				weekLabel.setTypeface(Typeface.DEFAULT_BOLD);
				host.getSearchParams().setEndMillis(now());
				host.getSearchParams().setStartMillis(weekAgoMillis());

				showSelectedRange(new Date(weekAgoMillis()), new Date(now()));

				host.getSearchParams().setCount(R.string.messages_movimientos_una_semana);
				if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
						hasQuaviRaCard()){
					applySelectedPocket();
				}
				host.getSearchParams().setSelected(false);
				finishSearch();
			}
		});

		/* Month */
		monthIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_30);
		monthCheckIcon = (ImageView) rootView.findViewById(R.id.iv_periodo_30_check);
		monthLabel = (TextView) rootView.findViewById(R.id.tv_periodo_30);
		rootView.findViewById(R.id.rl_periodo_30).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPeriodIcons();
				monthIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_30_dias_on));
				monthCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				monthLabel.setTypeface(Typeface.DEFAULT_BOLD);
				host.getSearchParams().setEndMillis(now());
				host.getSearchParams().setStartMillis(monthAgoMillis());

				showSelectedRange(new Date(monthAgoMillis()), new Date(now()));

				host.getSearchParams().setCount(R.string.messages_movimientos_un_mes);
				if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
						hasQuaviRaCard()){
					applySelectedPocket();
				}
				host.getSearchParams().setSelected(false);
				finishSearch();
			}
		});

		/* Event Listeners */
		setupListeners(rootView);

		/* Period Selection */
		restorePeriodSelection();

		return rootView;
	}

	/**
	 * Shows the prompts for "From" and "To" date selection and hides the chosen dates.
	 */
	private void showSelectionPrompts() {
		fromSelectionText.setVisibility(View.VISIBLE);
		toSelectionText.setVisibility(View.VISIBLE);
		fromDayText.setVisibility(View.GONE);
		fromMonthYearText.setVisibility(View.GONE);
		toDayText.setVisibility(View.GONE);
		toMonthYearText.setVisibility(View.GONE);
	}

	/**
	 * Clears selection prompts and shows specific days and months.
	 *
	 * @param from The "from" date
	 * @param to The "to" date
	 */
	private void showSelectedRange(Date from, Date to) {
		fromSelectionText.setVisibility(View.GONE);
		toSelectionText.setVisibility(View.GONE);
		fromDayText.setVisibility(View.VISIBLE);
		fromMonthYearText.setVisibility(View.VISIBLE);
		toDayText.setVisibility(View.VISIBLE);
		toMonthYearText.setVisibility(View.VISIBLE);

		// "dd" gives a two-digit day, and the month name and year are joined as "MMMM de yyyy".
		fromDayText.setText(android.text.format.DateFormat.format("dd", from));
		fromMonthYearText.setText(android.text.format.DateFormat.format("MMMM", from) + " de "
				+ android.text.format.DateFormat.format("yyyy", from));

		toDayText.setText(android.text.format.DateFormat.format("dd", to));
		toMonthYearText.setText(android.text.format.DateFormat.format("MMMM", to) + " de "
				+ android.text.format.DateFormat.format("yyyy", to));

	}

	/**
	 * Applies the selected pocket to the current search parameters.
	 */
	private void applySelectedPocket() {
		final BolsilloVO selectedPocket = (BolsilloVO) paymentMethodSpinner.getSelectedItem();
		if (selectedPocket.getBolsillo() == -1) {
			host.getSearchParams().setDescription(null);
		} else {
			host.getSearchParams().setDescription(String.valueOf(selectedPocket.getBolsillo()));
		}
	}

	/**
	 * Answers whether or not the current card has multi pocket.
	 *
	 * @return true if the current card has multi pocket
	 */
	private boolean hasQuaviRaCard() {
		// The card is looked up by the search params' title. A missing card or a null pocket map
		// counts as not multi-pocket.
		final TarjetaVO card = SessionCache.getInstance().findCard(host.getSearchParams().getTitle());
		return (card != null && card.getBolsillos() != null && card.isFenretec());
	}

	/**
	 * Loads the data needed for the pocket payment method selector.
	 */
	private void loadPocketSpinner() {
		/* Resolve the current card */
		final TarjetaVO card = SessionCache.getInstance().findCard(host.getSearchParams().getTitle());

		/* Feed the spinner's adapter */
		ArrayList<BolsilloVO> pocketList = new ArrayList<>();
		/* Empty first pocket to represent "TODOS" */
		BolsilloVO firstPocket = new BolsilloVO();
		firstPocket.setDescripcion("TODOS");
		firstPocket.setBolsillo(-1);
		pocketList.add(firstPocket);
		/* Add the real pockets */
		pocketList.addAll(card.getBolsillos().values());
		final PocketSpinnerAdapter adapter = new PocketSpinnerAdapter(pocketList, getActivity());
		paymentMethodSpinner.setAdapter(adapter);
	}

	/**
	 * Restore period selection state according to the last search parameters.
	 */
	private void restorePeriodSelection() {
		if (host.getSearchParams() != null) {
			// The count field holds a string resource id that names the chosen period. Any value
			// not matched here, including an unset one, is shown as the last-50 option.
			if (host.getSearchParams().getCount() == R.string.messages_movimientos_un_mes) {
				monthIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_30_dias_on));
				monthCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				monthLabel.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (host.getSearchParams().getCount() == R.string.messages_movimientos_una_semana) {
				weekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_7_dias_on));
				weekCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				weekLabel.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (host.getSearchParams().getCount() == R.string.messages_movimientos_hoy) {
				todayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hoy_on));
				todayCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				todayLabel.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (host.getSearchParams().getCount() == R.string.messages_movimientos_desde_hasta) {
				// For a custom range, the stored millis are copied back so the pickers open on the
				// last searched dates.
				fromDate = new Date(host.getSearchParams().getStartMillis());
				toDate = new Date(host.getSearchParams().getEndMillis());
			} else {
				last50Icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_50_ultimos_movimientos_on));
				last50CheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
				last50Label.setTypeface(Typeface.DEFAULT_BOLD);
				/* Show the date selection prompts again */
				showSelectionPrompts();
			}
		}
	}

	/**
	 * Notifies the activity that the fragment has finished the search.
	 */
	private void finishSearch() {
		// The screen is dismissed first, then the host is told loading is off.
		closeSearch();
		host.setLoading2(false);
	}

	private void closeSearch() {
		host.dismiss();
	}

	/**
	 * @return The current time in millis
	 */
	private long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Answers the time in millis of yesterday.
	 *
	 * @return Yesterday in millis
	 */
	private long yesterdayMillis() {
		// "Today" means the last 24 hours (86,400,000 ms) before now, not the time since midnight.
		return now() - 24 * 60 * 60 * 1000;
	}

	/**
	 * Answers the time in millis for 7 days ago.
	 *
	 * @return The time in millis for 7 days ago
	 */
	private long weekAgoMillis() {
		// Seven days is 604,800,000 ms, which still fits in an int, so no long suffix is needed
		// here.
		return now() - 7 * 24 * 60 * 60 * 1000;
	}

	/**
	 * Answers the time in millis for 30 days ago.
	 *
	 * @return The time in millis for 30 days ago
	 */
	private long monthAgoMillis() {
		// The L makes the product a long. Thirty days is 2,592,000,000 ms, which is more than the
		// int maximum of 2,147,483,647.
		return now() - 30L * 24 * 60 * 60 * 1000;
	}


	/**
	 * Resets all period options to their unselected state.
	 */
	private void resetPeriodIcons() {
		// Every option goes back to its off icon, unchecked mark and normal typeface. Each click
		// then marks only its own option.
		last50Icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_50_ultimos_movimientos));
		last50CheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
		last50Label.setTypeface(Typeface.DEFAULT);

		todayIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hoy));
		todayCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
		todayLabel.setTypeface(Typeface.DEFAULT);

		weekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_7_dias));
		weekCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
		weekLabel.setTypeface(Typeface.DEFAULT);

		monthIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_30_dias));
		monthCheckIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
		monthLabel.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * Searches the statement for movements between the specified start and
	 * end date.
	 *
	 * @param start The start date in millis
	 * @param end The end date in millis
	 */
	public void searchBetween(long start, long end) {
		// The desde_hasta count is what restorePeriodSelection later uses to bring this range
		// back.
		host.getSearchParams().setCount(R.string.messages_movimientos_desde_hasta);
		host.getSearchParams().setStartMillis(start);

		host.getSearchParams().setEndMillis(end);

		if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
				hasQuaviRaCard()) {
			applySelectedPocket();
		}
		host.getSearchParams().setSelected(false);
		finishSearch();
	}


	/**
	 * Setups this' event listeners.
	 *
	 * @param root The root view
	 */
	private void setupListeners(final View root) {
		/* "Search Button" */
		root.findViewById(R.id.movementsSearchOkButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* If we are still prompting for dates, close without a date range */
				if (root.findViewById(R.id.tv_seleccion_desde).getVisibility() == View.VISIBLE &&
						root.findViewById(R.id.tv_seleccion_hasta).getVisibility() == View.VISIBLE) {
					if (((ToxoMovimientosDetailActivity) getActivity()).getTipoProducto() == AccountType.Tarjeta &&
							hasQuaviRaCard()) {
						applySelectedPocket();
					}
					host.getSearchParams().setSelected(false);
					finishSearch();
					return;
				}

				/* Date search */
				searchBetween(fromDate.getTime(), toDate.getTime());
			}
		});

		/* From Date Selector */
		root.findViewById(R.id.tv_seleccion_desde).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(1, (TextView) root.findViewById(R.id.tv_seleccion_desde),
						(TextView) root.findViewById(R.id.tv_dia_desde),
						(TextView) root.findViewById(R.id.tv_mesano_desde));
			}
		});

		/* From Date Selector */
		root.findViewById(R.id.tv_dia_desde).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(1, (TextView) root.findViewById(R.id.tv_seleccion_desde),
						(TextView) root.findViewById(R.id.tv_dia_desde),
						(TextView) root.findViewById(R.id.tv_mesano_desde));
			}
		});

		/* To Date Selector */
		root.findViewById(R.id.tv_seleccion_hasta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(2, (TextView) root.findViewById(R.id.tv_seleccion_hasta),
						(TextView) root.findViewById(R.id.tv_dia_hasta),
						(TextView) root.findViewById(R.id.tv_mesano_hasta));
			}
		});

		/* To Date Selector */
		root.findViewById(R.id.tv_dia_hasta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(2, (TextView) root.findViewById(R.id.tv_seleccion_hasta),
						(TextView) root.findViewById(R.id.tv_dia_hasta),
						(TextView) root.findViewById(R.id.tv_mesano_hasta));
			}
		});
	}

	/**
	 * Shows the date picker dialog according to the selected mode.
	 *
	 * @param mode 1 for "from" picker; and 2 for "to" (end) picker
	 * @param selectionText The selection prompt view
	 * @param dayText The day view
	 * @param monthYearText The month and year view
	 */
	private void showDatePicker(int mode, final TextView selectionText,
								final TextView dayText, final TextView monthYearText) {
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = null;
		String tag = "";

		// Mode 1 edits fromDate and mode 2 edits toDate. Any other mode returns without showing a
		// dialog.
		switch (mode) {
			/* Date FROM */
			case 1:
				dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog,
										  int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						c.set(year, month, day, 13, 0, 0);
						c.set(Calendar.MILLISECOND, 0);

						// A "from" date is accepted only if it is strictly before toDate. Any
						// other pick is dropped silently and leaves the dates and views as they
						// were.
						if (c.getTime().before(toDate)) {
							// The deprecated Date constructor counts years from 1900, hence the
							// subtraction. The time is fixed at 13:00, so the chosen day does not
							// depend on the time of the pick.
							fromDate = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 13, 0);

							dayText.setVisibility(View.VISIBLE);
							monthYearText.setVisibility(View.VISIBLE);
							selectionText.setVisibility(View.GONE);

							dayText.setText(android.text.format.DateFormat.format("dd", fromDate));
							monthYearText.setText(android.text.format.DateFormat.format("MMMM", fromDate) + " de "
									+ android.text.format.DateFormat.format("yyyy", fromDate));

							// Picking a date clears the preset period marks. The range is only
							// applied when the search button is pressed.
							resetPeriodIcons();
						}
					}
				};
				// Each picker gets its own fragment tag.
				tag = "DatepickerdialogDesde";
				// The picker opens on the currently stored date for that side.
				calendar.setTime(fromDate);
				break;

			/* Date TO */
			case 2:
				dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog,
										  int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						c.set(year, month, day, 13, 0, 0);
						c.set(Calendar.MILLISECOND, 0);

						// A "to" date is accepted only if it is strictly after fromDate. Any other
						// pick is dropped silently.
						if (c.getTime().after(fromDate)) {
							toDate = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 13, 0);

							dayText.setVisibility(View.VISIBLE);
							monthYearText.setVisibility(View.VISIBLE);
							selectionText.setVisibility(View.GONE);

							dayText.setText(android.text.format.DateFormat.format("dd", toDate));
							monthYearText.setText(android.text.format.DateFormat.format("MMMM", toDate)
									+ " de " + android.text.format.DateFormat.format("yyyy", toDate));

							resetPeriodIcons();
						}
					}
				};
				tag = "DatepickerdialogHasta";
				calendar.setTime(toDate);
				break;

			default:
				return;
		}

		DatePickerDialog dpd = DatePickerDialog.newInstance(dateListener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)
		);
		dpd.setThemeDark(false);
		dpd.show(getActivity().getSupportFragmentManager(), tag);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host is set here, before onCreateView runs, which reads it through
			// hasQuaviRaCard. A context that does not implement the interface fails at once
			// with a clearer message.
			this.host = (MovementsSearchInterface) context;
		} catch (ClassCastException ex) {
			throw  new ClassCastException(context.toString()
					+ " must implement MovimientosSearchInterface");
		}
	}

	/**
	 * The contract the host activity must implement.
	 */
	public interface MovementsSearchInterface {
		/**
		 * Called with false when the search finishes.
		 */
		void setLoading2(boolean b);

		/**
		 * @return The current search parameters
		 */
		Statement getSearchParams();

		/**
		 * Dismisses the search screen.
		 */
		void dismiss();
	}
}
