/*
 * Groups items into sections under string keys supplied by a subclass and maps a section and
 * position back to a wrapper that carries a selected flag. Subclasses provide getSectionKey and
 * createItem. The base provides header views that show the key, date formatters built from the app
 * locale, amount colouring, a selection reset, and share and PDF buttons that forward clicks to an
 * optional listener. Sections keep the order in which their keys first appear.
 */
package app.movements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.utils.FormatUtils;
import com.elroro.utils.GalicianAwareDateFormat;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import sectioned.SectionedBaseAdapter;

import org.apache.commons.lang3.text.WordUtils;

public abstract class SectionedMovementsAdapter extends SectionedBaseAdapter {
	
	/**
	 * Holds the wrappers for each section key, while sectionKeys gives the display order. addItems
	 * and clear update both together.
	 */
	private Hashtable<String,Vector> itemsBySection = new Hashtable<>();
	protected Vector<String> sectionKeys = new Vector<>();

	/**
	 * Raw input items in arrival order, kept apart from the wrappers. It starts null and is
	 * created in clear, which setData calls before its first addItems.
	 */
	private Vector items;
	
	private static String TAG = "MovimientosBaseSectionedAdapter";
	
    protected void setData(Vector data) {
    	// Replaces all contents: clear, then group the new data.
    	clear();
        addItems(data);
    }
    
    public void clear() {
    	items = new Vector<MovementItem>();
    	itemsBySection.clear();
    	sectionKeys.clear();
    }

    public SectionedMovementsAdapter(Context context) {
		super(context);

        // Characters 0–1 of the locale string are read as the language and 3–4 as the country. A
        // value shaped like es_ES gives es and ES. A string shorter than five characters throws
        // here.
        String locale = App.getInstance().getLocale();
        String language = locale.substring(0, 2);
        String country = locale.substring(3, 5);

        Locale loc = new Locale(language, country);

        String timeFormatString = App.getAppContext().getResources().getString(R.string.toxo_cuenta_detail_time_format);
        String dateFormatString = App.getAppContext().getResources().getString(R.string.toxo_cuenta_detail_date_format);


        timeFormat = GalicianAwareDateFormat.createFormat(timeFormatString, loc);
        dateFormat = GalicianAwareDateFormat.createFormat(dateFormatString, loc);

        // Built with the app locale, so day and month names in headers follow the app language.
        // The slash and dash formats use the JVM default locale because they contain only numbers.
        dayNameFormat = GalicianAwareDateFormat.createFormat("EEEE",loc);
        dayFormat = GalicianAwareDateFormat.createFormat("d", loc);
        monthFormat = GalicianAwareDateFormat.createFormat("MMMM", loc);
        yearFormat = GalicianAwareDateFormat.createFormat("yyyy", loc);
        displayDateFormat = FormatUtils.getDateFormat();
        shortDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dashDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	}
    
    // Groups consecutive items with the same section key, appending to sections already present
    public void addItems(Vector newItems) {
    	// Example: keys A, A, B, A first store section A with two items, then section B. The last
    	// A item is then appended to the stored A list, so sectionKeys ends as A, B. A null
    	// newItems is ignored without notifying.
    	if (newItems!=null) {
    		items.addAll(newItems);
    		Vector section = new Vector<MovementItem>();
    		String currentSection = null;

    		for (Object item : newItems) {
    			if (currentSection==null) {
    				currentSection = getSectionKey(item);
    			}

    			if (currentSection.equalsIgnoreCase(getSectionKey(item))) {
    				section.add(createItem(item, false));
    			} else {
    				Vector storedSection = itemsBySection.get(currentSection);

    				if (storedSection!=null) {
    					storedSection.addAll(section);
    					section = storedSection;
    				}

    				itemsBySection.put(currentSection, section);

    				if (!sectionKeys.contains(currentSection))
    					sectionKeys.add(currentSection);

    				section = new Vector();
    				currentSection = getSectionKey(item);
    				section.add(createItem(item, false));
    			}
    		}

    		// Flushes the final run, which the loop stores only when the key changes.
    		if (currentSection != null) {
    			Vector storedSection = itemsBySection.get(currentSection);

    			if (storedSection!=null) {
    				storedSection.addAll(section);
    				section = storedSection;
    			}

    			itemsBySection.put(currentSection, section);

    			if (!sectionKeys.contains(currentSection))
    				sectionKeys.add(currentSection);
        	}

    		super.notifyDataSetChanged();
    	}
    }

    public Vector getItems() {
    	return items;
    }
    protected abstract String getSectionKey(Object item);

    protected abstract MovementItem createItem(Object item, boolean selected);

    private boolean readOnly;
    
    @Override
    public int getSectionCount() {
        return sectionKeys.size();
    }
    
    @Override
    protected int getSectionSize(int section) {
    	int secSize = 0;
    	
    	// A key in sectionKeys always has a list in the map, because addItems adds both together.
    	String key = sectionKeys.get(section);
    	
    	if (key!=null)
    		secSize = itemsBySection.get(key).size();
    	
    	return secSize;
    }
    
    @Override
    protected int getItemViewType(int section, int itemPosition) {
    	// Selected wrappers use the long view type and all others the short one.
    	MovementItem mov = getItem(section, itemPosition);

    	if (mov.isSelected())
    		return VIEW_SHORT_SELECTED;
    	else 
    		return VIEW_SHORT;
    }

    /**
     * The position is relative to its section. A section or position out of range throws from
     * Vector.get.
     */
    protected MovementItem getItem(int section, int itemPosition) {
    	MovementItem item = null;
    	
    	String key = sectionKeys.get(section);
    	
    	if (key!=null) {
    		Vector sectionItems = itemsBySection.get(key); 		
    		item = (MovementItem) sectionItems.get(itemPosition);
    	}
    	
    	return item;
    }
    
    public Vector<MovementItem> getSection(int section) {
    	String key = sectionKeys.get(section);
    	if (key == null)
    		return null;
    	return itemsBySection.get(key);
    }
    
    /**
     * Separate ids for the two row kinds; subclasses choose their layout from these values.
     */
    protected static final int VIEW_SHORT = 10;
    protected static final int VIEW_SHORT_SELECTED = 9;
    
    protected SimpleDateFormat timeFormat;
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat dayNameFormat;
    protected SimpleDateFormat dayFormat;
    protected SimpleDateFormat monthFormat;
    protected SimpleDateFormat yearFormat;
    protected SimpleDateFormat displayDateFormat;
    protected SimpleDateFormat shortDateFormat;
    protected SimpleDateFormat dashDateFormat;
	
	public class MovementRowHolder extends ItemHolder {
		public View fullIndicator = null;
	    public View partialIndicator = null;
	    public View bottomLine = null;
	    public TextView conceptText = null;
	    public TextView amountText = null;
	    public ImageView typeIcon;
	    public TextView subtitleText = null;
	    
	    public MovementRowHolder(View view) {
			super(view);
		}
	}

	@Override
	protected HeaderHolder createHeaderViewHolder(Context context, ViewGroup viewGroup) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = layoutInflater.inflate(R.layout.toxo_movimientos_header, viewGroup, false);
    	
    	return new DateHeaderHolder(view);
	}
	
	@Override
	protected void bindHeaderViewHolder(Context context, int section, HeaderHolder holder) {
		if (holder instanceof DateHeaderHolder) {
			DateHeaderHolder dateHolder = (DateHeaderHolder)holder;
			
			// The section key itself is the header text, so the subclass's key is what the user
			// sees.
			String key = sectionKeys.get(section);
			
			if (dateHolder.topHeader!=null) {
				if (section==0)
					dateHolder.topHeader.setVisibility(View.GONE);
				else 
					dateHolder.topHeader.setVisibility(View.GONE);
			}
	        dateHolder.dateHeader.setText(key);
		}
	}
	
	public class DateHeaderHolder extends HeaderHolder {
		public TextView dateHeader;
		public View dateHeaderContainer;
		public View topHeader;
		
		public DateHeaderHolder(View view) {
			super(view);
			dateHeader = (TextView)view.findViewById(R.id.dateHeader);
			dateHeaderContainer = view.findViewById(R.id.dateHeaderContainer);
			topHeader = view.findViewById(R.id.topHeader);
		}
	}

	/**
	 * The colour comes from text already on the view: a leading minus, as in -12.50, gives red,
	 * and anything else gives black.
	 */
	protected void colorAmount(Context context, TextView amountTextView) {
		String amount = amountTextView.getText().toString();
		
		if (amount.startsWith("-"))
			amountTextView.setTextColor(context.getResources().getColor(R.color.toxo_red));
		else 
			amountTextView.setTextColor(context.getResources().getColor(R.color.toxo_black));
	}
	
	/**
	 * Clears the flag on every wrapper in every section but does not refresh; the caller must
	 * notify afterwards.
	 */
	protected void deselectAll() {
		Iterator<Vector> sectionIt = itemsBySection.values().iterator();
    	
    	while (sectionIt.hasNext()) {
    		Vector items = sectionIt.next();
    		Iterator<MovementItem> itemsIt = items.iterator();
    		
    		while (itemsIt.hasNext()) {
    			MovementItem item = itemsIt.next();
    			item.setSelected(false);
    		}
    	}
	}
	
    public interface MovementItem {
    	public void setSelected(boolean selected);
    	public boolean isSelected();
    	public Object getData();
    }
    
    public interface MovementActionListener {
		public void onShareClick(String id);
		public void onPdfClick(String id);
	}
    
    /**
     * Buttons are enabled and wired only when readOnly is false and key is non-null; otherwise
     * both are disabled. The PDF layout is hidden for a null key whatever readOnly is.
     */
    protected void bindActions(final String key, Button share, Button pdf, LinearLayout pdfLayout) {

		if (readOnly || key == null) {			
			share.setEnabled(false);
			pdf.setEnabled(false);
		} else {
			share.setEnabled(true);
			pdf.setEnabled(true);
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyShare(key);
				}
			});

			pdf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyPdf(key);
				}
			});
		}
		
		if (pdfLayout!=null) {
			if (key!=null)
				pdfLayout.setVisibility(View.VISIBLE);
			else 
				pdfLayout.setVisibility(View.GONE);
		}
	}
    
    /**
     * Clicks are dropped when no listener is set.
     */
    protected void notifyPdf(String key) {
		if (listener!=null) {
			listener.onPdfClick(key);
		}
	}
    
    protected void notifyShare(String key) {
		if (listener!=null) {
			listener.onShareClick(key);
		}
	}
    
    private MovementActionListener listener;
	
	public void setListener(MovementActionListener listener) {
		this.listener = listener;
	}
    
    /**
     * Day name, day, month name and year are formatted separately, with the names capitalized by
     * WordUtils. They are passed in that order to the format string resource. The result is also
     * the section key, so items group by the day it shows.
     */
    protected String formatSectionDate(Date d) {
		
		String dayName = dayNameFormat.format(d);
		String day = dayFormat.format(d);
		String monthName = monthFormat.format(d);
		String year = yearFormat.format(d);
		
		String dateSection = String.format(getContext().getResources().getString(R.string.toxo_movements_section_date_format), 
				WordUtils.capitalize(dayName), day, WordUtils.capitalize(monthName), year);
		
		return dateSection;
	}
}
