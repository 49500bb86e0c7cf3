/*
 * Shows a bottom-sheet contact picker: a RecyclerView of contacts filtered by a SearchView, plus a
 * strip of recent contacts supplied by a RecentContactsListener. The constructor binds the views,
 * builds the adapter, shows or hides the recent strip, and then wires the search and close icons.
 * Search text goes through onQueryTextChange and onQueryTextSubmit into the adapter's filter.
 * Tapping a recent entry reports its raw string to the listener and closes the dialog. The recent
 * list is read again from the listener each time it is about to be shown, so changes made
 * elsewhere appear when the search is closed.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

import app.callback.AccountClickCallback;
import app.contacts.Contact2;
import app.contacts.ContactsAdapter;
import com.elroro.utils.UiUtils;

import java.util.ArrayList;

public class ContactSelectorDialog extends Dialog implements SearchView.OnQueryTextListener
{
	ContactsAdapter adapter;
	
	private RecyclerView recyclerView;
	private View gridContainer;
	private LinearLayout recentLayout;
	private LinearLayout recentContainer;
	private SearchView searchView;
	private ImageView searchIcon;
	private ImageView closeIcon;
	private TextView titleView;
	private View separator;
	private EditText searchText;

	/**
	 * Contact list handed to the adapter in initAdapter; the dialog does not read it anywhere
	 * else.
	 */
	private ArrayList<Contact2> contacts;
	private Context context;
	/**
	 * Passed through to ContactsAdapter only.
	 */
	private AccountClickCallback contactFormatter;
	
	RecentContactsListener listener;
	
	/**
	 * Raw recent-contact strings. The list starts empty and is replaced by the listener's list on
	 * each refresh, so it stays empty when no listener is given.
	 */
	ArrayList<String> recentContacts;
	
	public ContactSelectorDialog(Context context, ArrayList<Contact2> contactList,
								AccountClickCallback contactFormatter, RecentContactsListener listener)
	{
		super(context, R.style.bottom_sheet_dialog_theme);
        setContentView(R.layout.contactos_selector_dialog);

        recyclerView = (RecyclerView) findViewById(R.id.rv_contactos);
        gridContainer = findViewById(R.id.gridViewContainer);
        recentLayout = (LinearLayout) findViewById(R.id.ly_recientes_container);
        recentContainer = (LinearLayout) findViewById(R.id.layConDestinatarios);
        searchView = (SearchView) findViewById(R.id.ac_contactos);
        searchIcon = (ImageView) findViewById(R.id.iv_buscar);
        closeIcon = (ImageView) findViewById(R.id.iv_cerrar);
        titleView = (TextView) findViewById(R.id.tv_titulo);
        separator = findViewById(R.id.view_separador);

        this.contacts = contactList;
        this.context = context;
        this.contactFormatter = contactFormatter;
        this.listener = listener;
        recentContacts = new ArrayList<>();
        
        // Must run after the views are bound, because it toggles recentLayout and fills
        // recentContainer.
        initAdapter();
        
        // Switches the header into search mode. searchText is assigned further down in this
        // constructor, which is enough because this code runs only on a click after construction
        // has finished.
        searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchView.setVisibility(View.VISIBLE);
				searchText.setText("");
				searchView.setFocusable(true);
				searchView.setIconified(false);
				searchView.requestFocusFromTouch();
				titleView.setVisibility(View.GONE);
				searchIcon.setVisibility(View.GONE);
				// The separator is left as it is here, so only the recent strip disappears while
				// searching.
				recentLayout.setVisibility(View.GONE);
			}
		});
        
        // Two-state close. With the search open, it only leaves search mode; otherwise it closes
        // the dialog with the exit animation.
        closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(searchView.getVisibility() == View.VISIBLE)
				{
					searchView.setVisibility(View.GONE);
					// Clearing the filter brings back the full list, since the typed text itself
					// is not cleared here.
					adapter.getFilter().filter("");
					titleView.setVisibility(View.VISIBLE);
					searchIcon.setVisibility(View.VISIBLE);
					// Reads the recent list again so that entries added while searching appear.
					if(hasRecentContacts()) {
						showRecentContacts();
						recentLayout.setVisibility(View.VISIBLE);
						separator.setVisibility(View.VISIBLE);
					} else{
						recentLayout.setVisibility(View.GONE);
						separator.setVisibility(View.GONE);
					}
				} else
				{
					animateDismiss();
				}
			}
		});
        
        searchText = (EditText) searchView.findViewById(com.karumi.dexter.R.id.search_src_text);
        searchText.setTextColor(context.getResources().getColor(R.color.toxo_gray_999));
        searchText.setHint(context.getResources().getString(R.string.halcash_buscar_contacto));
        searchText.setHintTextColor(context.getResources().getColor(R.color.toxo_gray_999));

        searchView.setOnQueryTextListener(this);

	}

	public ContactsAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * Refreshes recentContacts from the listener, when there is one, and reports whether the list
	 * has at least one entry. A null list from the listener counts as none.
	 */
	private boolean hasRecentContacts()
	{
		if(listener != null)
		{
			//Devolvemos la lista actualizada por si hay cambios
			recentContacts = listener.getRecentContacts3();
		}
		return (recentContacts != null && !recentContacts.isEmpty());
	}
	
	private void initAdapter()
	{
		adapter = new ContactsAdapter(getContext(), contacts, contactFormatter);
		
		// LinearLayoutManager lays the contacts out as a single vertical list.
		RecyclerView.LayoutManager lytMngr = new LinearLayoutManager(context);
    	recyclerView.setLayoutManager(lytMngr);
    	recyclerView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();

		// Same refresh as hasRecentContacts. The strip and its separator are shown only for a
		// non-null, non-empty list.
		if(listener != null)
		{
			//Devolvemos la lista actualizada por si hay cambios
			recentContacts = listener.getRecentContacts3();
		}
    	
    	//Check for wether we have to show the recent contacts
		if(recentContacts != null && !recentContacts.isEmpty())
		{
			recentLayout.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			showRecentContacts();
		} else
		{
			recentLayout.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the strip from scratch; removing the old child views first keeps repeated calls
	 * (one for each time search is closed) from duplicating entries. It expects recentContacts to
	 * be non-null, which both internal callers check first.
	 */
	public void showRecentContacts()
	{
        recentContainer.removeAllViews();
        
        for(String contact : recentContacts)
        {
        	addRecentContactView(contact);
        }
	}
	
	/**
	 * Inflates one recent-contact row. loadContactPhoto fills the image, using the given default
	 * drawable, and returns a display name or null. On null the raw string is shown, so an entry
	 * with no resolved name shows its stored text.
	 */
	private void addRecentContactView(final String contact)
    {
	    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View v = vi.inflate(R.layout.contacto_reciente_layout, null);

	    v.setOnClickListener(new View.OnClickListener() 
	    {
            @Override
            public void onClick(View v) 
            {
            	// Reports the raw stored string, not the displayed name, and then closes the
            	// dialog without the exit animation.
            	if(listener != null)
            	{
            		listener.onRecentContactSelected(contact);
            	}
            	
    			dismiss();
            }
        });
	    
	    TextView contactText = (TextView) v.findViewById(R.id.textoContacto);
	    ImageView contactImage = (ImageView) v.findViewById(R.id.imagenContacto);
	    
	    String contactName = UiUtils.loadContactPhoto(context, contact, contactImage, R.drawable.icon_detail_info_telefono);
	    
	    if(contactName != null)
	    {
	    	contactText.setText(contactName);
	    } else
	    {
	    	contactText.setText(contact);
	    }
	    
	    recentContainer.addView(v);
    }
	
	/**
	 * The window appears first. 100 ms later the content container becomes visible and slides in
	 * with dialog_in, so it is visible only once its entrance animation starts.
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
		    	gridContainer.setVisibility(View.VISIBLE);
		    	gridContainer.startAnimation(animation);
		    }
		}, 100);
	}
	
	/**
	 * Plays dialog_out on the container and calls dismiss() from onAnimationEnd, so the window
	 * stays up until the animation finishes. A handler also clears the container's animation once
	 * the animation's duration has passed.
	 */
	public void animateDismiss()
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
		    	gridContainer.clearAnimation();
		    }
		}, animation.getDuration());
    	gridContainer.startAnimation(animation);
	}

	/**
	 * Back always closes with the animation, even while search mode is open; the close icon
	 * behaves differently.
	 */
	@Override
	public void onBackPressed()
	{
		animateDismiss();
	}
	
	/**
	 * An empty or null query resets the filter to "", so every contact is listed; any other query
	 * filters the adapter. Returning true marks the event as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		if(TextUtils.isEmpty(query))
		{
			adapter.getFilter().filter("");
		} else{
			adapter.getFilter().filter(query);
		}
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newQuery) {
		if(TextUtils.isEmpty(newQuery))
		{
			adapter.getFilter().filter("");
		} else{
			adapter.getFilter().filter(newQuery);
		}
		return true;
	}


	/**
	 * Callback that supplies the recent list and receives the chosen recent entry.
	 * getRecentContacts3 may return null, which hides the strip.
	 */
	public interface RecentContactsListener
	{
		public void onRecentContactSelected(String contact);
		public ArrayList<String> getRecentContacts3();
	}

}
