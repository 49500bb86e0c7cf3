/*
 * Base RecyclerView adapter for a product's movements. It reads the movements from SessionCache
 * under the product's number on every call instead of keeping its own list. It builds locale-aware
 * weekday, day, month and year formats from the app locale, plus a parser for dd-MM-yyyy strings.
 * Subclasses get helpers that turn a date string into a section title, colour amounts and map
 * currency codes to symbols.
 */
package es.allatro.bancamovil.reports.inversiones.detalle;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.GalicianAwareDateFormat;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import app.log.DebugLog;
import app.session.SessionCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.lang3.text.WordUtils;

public abstract class MovementsAdapter<M> extends RecyclerView.Adapter {
	private static String DATE_PATTERN = "dd-MM-yyyy";
	private Context context;

	private SimpleDateFormat weekdayFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat dateParser;

	private InversionVO product;


	public MovementsAdapter(Context context, InversionVO product) {
		setContext(context);
		setProduct(product);

		String locale = App.getInstance().getLocale();
		// The app locale string must have at least five characters, with the language in the first
		// two and the country in the fourth and fifth. For example, es_ES gives language es and
		// country ES; a shorter string throws.
		Locale l = new Locale(locale.substring(0, 2), locale.substring(3, 5));

		setWeekdayFormat(GalicianAwareDateFormat.createFormat("EEEE",l));
		setDayFormat(GalicianAwareDateFormat.createFormat("d", l));
		setMonthFormat(GalicianAwareDateFormat.createFormat("MMMM", l));
		setYearFormat(GalicianAwareDateFormat.createFormat("yyyy", l));
		setDateParser(new SimpleDateFormat(DATE_PATTERN));
	}

	public void updateProduct(InversionVO product) {
		// The product is replaced, and the list told to redraw, only when areSameProduct reports a
		// different product. this.product must already be non-null.
		if (!this.product.areSameProduct(product)) {
			this.product = product;

			notifyDataSetChanged();
		}
	}

	// Funcion para formatear la fecha
	protected String formatDate(String newDate) {

		// A string the parser rejects is logged and yields an empty title instead of throwing.
		String result = "";

		try {
			Date date = getDateParser().parse(newDate);
			result = formatSectionDate(date);
		} catch (Exception e) {
			DebugLog.warnWithTrace("MovimientosInversionAdapter", "Error convirtiendo fecha [ " + newDate + " ]" , e);
		}

		return result;
	}

	@Override
	public int getItemCount() {
		Vector result = getMovements();
		// The count is zero when the cache has no vector for the product number, and that empty
		// count is what makes the activity start a report.
		return result == null ? 0 : result.size();
	}

	public Vector getMovements() {
		SessionCache cache = SessionCache.getInstance();
		String planData = getProduct().getNumero();

		return cache.getVectorByKey(planData);
	}

	public Object getMovement(int position) {
		Vector movements = getMovements();
		// The position must lie within the cached vector for the current product.
		return movements.get(position);
	}

	protected String formatSectionDate(Date date){
		String result = "";

		if (date != null) {
			String weekday = getWeekdayFormat().format(date);
			String day = getDayFormat().format(date);
			String month = getMonthFormat().format(date);
			String year = getYearFormat().format(date);

			String format = getContext().getResources().getString(R.string.toxo_movements_section_date_format);
			// The resource format receives four arguments in order: the capitalized weekday, the
			// day number, the capitalized month name and the year.
			result = String.format(format, WordUtils.capitalize(weekday), day, WordUtils.capitalize(month), year);
		}

		return result;

	}

	protected void applyAmountColor(Context context, TextView amountText) {
		// The sign is judged from the displayed text: a leading minus gives red, and anything
		// else, including empty text, gives black.
		if (amountText.getText().toString().startsWith("-")) {
			amountText.setTextColor(context.getResources().getColor(R.color.toxo_red));
		} else {
			amountText.setTextColor(context.getResources().getColor(R.color.toxo_black));
		}
	}

	protected String currencySymbol(String currencyCode) {
		// EUR and USD map to € and $, ignoring case. Null gives an empty string, and any other
		// code is returned unchanged, so GBP stays GBP.
		String symbol = "EUR".equalsIgnoreCase(currencyCode) ? "€" : "USD".equalsIgnoreCase(currencyCode) ? "$" : currencyCode == null? "" : currencyCode;

		return symbol;
	}


	/*=====================*
   *      Property       *
   *=====================*/

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public SimpleDateFormat getWeekdayFormat() {
		return weekdayFormat;
	}

	public void setWeekdayFormat(SimpleDateFormat weekdayFormat) {
		this.weekdayFormat = weekdayFormat;
	}

	public SimpleDateFormat getDayFormat() {
		return dayFormat;
	}

	public void setDayFormat(SimpleDateFormat dayFormat) {
		this.dayFormat = dayFormat;
	}

	public SimpleDateFormat getMonthFormat() {
		return monthFormat;
	}

	public void setMonthFormat(SimpleDateFormat monthFormat) {
		this.monthFormat = monthFormat;
	}

	public SimpleDateFormat getYearFormat() {
		return yearFormat;
	}

	public void setYearFormat(SimpleDateFormat yearFormat) {
		this.yearFormat = yearFormat;
	}

	public SimpleDateFormat getDateParser() {
		return dateParser;
	}

	public void setDateParser(SimpleDateFormat dateParser) {
		this.dateParser = dateParser;
	}

	public InversionVO getProduct() {
		return product;
	}

	public void setProduct(InversionVO product) {
		this.product = product;
	}
}
