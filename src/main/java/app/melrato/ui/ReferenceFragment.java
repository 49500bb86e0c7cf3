package app.melrato.ui;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.elroro.vo.LabelValue;

import coreutils.AppColors;

import app.confirmation.ScreenUtil;

import app.log.DebugLog;


import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Shows a screen-data table as label/value rows under a title in the action bar, and tells the
 * host through ReferenceListener when OK is tapped.
 */
public class ReferenceFragment extends Fragment
{
	protected ReferenceListener listener;
	private   ActionBar			actionBar;
	private   MenuItem			okItem;
	private   MenuItem			tutorialItem;
	private   View				continueButton;

	protected String			title		= "";
	private Hashtable			screenData;

	private boolean				hasBack;


	public static ReferenceFragment newInstance(Hashtable screenData)
	{
		ReferenceFragment fragment = new ReferenceFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("hasBack", false);
		arguments.putBoolean("hasQuit", false);
		arguments.putSerializable("pantalla", screenData);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Relies on the custom action bar view installed by setupActionBar during onCreateView, and is
	 * only called because onCreateView calls setHasOptionsMenu(true).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inicializar las referencias a recursos del formulario
		continueButton = getActionBar().getCustomView().findViewById(R.id.continueButton);
		TextView titleView = (TextView) getActionBar().getCustomView().findViewById(R.id.customTitle);
		titleView.setText(title);

		okItem = menu.add(getString(R.string.cmd_Continuar));
		getOkItem().setIcon(R.drawable.icon_ok);
		MenuItemCompat.setShowAsAction(getOkItem(), MenuItem.SHOW_AS_ACTION_IF_ROOM);

		getOkItem().setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				confirmAndExit();
				return true;
			}
		});

		getOkItem().setVisible(false);

		getContinueButton().setVisibility(View.GONE);

		// If retitling fails the OK item stays hidden from the step above, and the failure is only
		// logged.
		try
		{
			getOkItem().setTitle(getString(R.string.cmd_Ok));
			getOkItem().setVisible(true);
		}
		catch (Exception ex)
		{
			DebugLog.debug("Error manejando los items del menu");
		}

		tutorialItem = menu.add(getString(R.string.messages_SettingsTutorial));
		getTutorialItem().setIcon(R.drawable.ab_help);
		MenuItemCompat.setShowAsAction(getTutorialItem(), MenuItem.SHOW_AS_ACTION_IF_ROOM);

		tutorialItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				return true;
			}
		});
		// The tutorial item is added hidden, and its click only consumes the event.
		getTutorialItem().setVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.domiciliaciones_reference, container, false);

		if (getArguments() != null)
		{
			hasBack = getArguments().getBoolean("hasBack");

			// Copied so that extractItems, which removes the title and type keys, leaves the map
			// held in the arguments intact. Without arguments screenData stays null, the try block
			// below fails into its catch, and title keeps its empty default.
			screenData = new Hashtable((Map) getArguments().getSerializable("pantalla"));
		}

		setupActionBar(inflater);
		
		LinearLayout headerIcon = (LinearLayout)view.findViewById(R.id.referenceHeaderBalloon);
		headerIcon.setBackgroundColor(AppColors.getThemeColor(getContext()));

		TextView tituloView = (TextView) view.findViewById(R.id.referenceTitulo);

		try
		{
			// Title and type must be read before extractItems, because it deletes both keys from
			// screenData.
			title    = getTitle (screenData);
			String titulo = getType(screenData);
			
			if (titulo != null)
				tituloView.setText(titulo);
			
			ArrayList<LabelValue> items = extractItems(screenData);
			 
			boolean hasItems = false;
			
			for (LabelValue labelValue : items)
			{		
				hasItems = true;
				
				LinearLayout referenceLayout = (LinearLayout) view.findViewById(R.id.referenceGrid);
				
				ScreenUtil.addTextRow(referenceLayout, labelValue.getLabel(), labelValue.getValue(), true, getResources().getDimension(R.dimen.toxo_normal_font), getResources().getDimension(R.dimen.toxo_normal_font));
			}
			
			view.findViewById(R.id.infoContainer).setVisibility(View.VISIBLE);
			headerIcon.setVisibility(View.VISIBLE);
			
			// With no rows the grid is hidden and the empty-detail image is shown instead.
			if (!hasItems)
			{
				view.findViewById(R.id.referenceGridContainer).setVisibility(View.GONE);
				view.findViewById(R.id.emptyDetailImage).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.referenceGridContainer).setVisibility(View.VISIBLE);
				view.findViewById(R.id.emptyDetailImage).setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			// A failure above is only logged, so the view is still returned with whatever rows
			// were added, and the colour, menu and shadow steps below still run.
			ex.printStackTrace();
		}

		tituloView.setTextColor(getResources().getColor(R.color.white));
		
		setHasOptionsMenu(true);

		view.findViewById(R.id.sombra_operacion).setVisibility(View.VISIBLE);

		return view;
	}

	/**
	 * Extracts data items in the format valid for ScreenUtil.addTextRow method 
	 * 
	 * @param screenData screen data; the title and type entries are removed from it
	 * @return array with data items
	 */
	private ArrayList<LabelValue> extractItems(Hashtable screenData)
	{
		//regular data
		screenData.remove("00_TITULO");
		screenData.remove("00_TIPO");
		
		return ScreenUtil.toLabelValues(screenData);
	}

	private String getTitle(Hashtable screenData)
	{
		return (String) screenData.get("00_TITULO");
	}

	private String getType(Hashtable screenData)
	{
		String type =  (String) screenData.get("00_TIPO");
		// Keeps only the text after the last underscore, so "A_B" gives "B"; with no underscore
		// lastIndexOf is -1 and the whole string is kept.
		return (type != null) ? type.substring(type.lastIndexOf('_') + 1) : null;
	}



	protected void setupActionBar(LayoutInflater inflater)
	{
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(hasBack);
		getActionBar().setHomeButtonEnabled(hasBack);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setTitle(""); //$NON-NLS-1$

		getActionBar().setBackgroundDrawable(new ColorDrawable(AppColors.getThemeColor(getContext())));

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
			ActionBar.LayoutParams.MATCH_PARENT);

		// Inflated without a parent so the ActionBar LayoutParams passed to setCustomView apply.
		// The custom view's parent is cast to Toolbar and its insets are zeroed so the view spans
		// the full bar width.
		final View v = inflater.inflate(R.layout.abs_form_confirmation_reference, null);
		getActionBar().setCustomView(v, params);
		Toolbar toolbar = ((Toolbar) v.getParent());
		toolbar.setContentInsetsAbsolute(0,0);
	}

	/**
	 * Called when the Fragment is no longer attached to its parent Activity.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		this.listener = null;
	}

	/**
	 * Looked up once and cached; the host must be an AppCompatActivity or the cast throws.
	 */
	public ActionBar getActionBar()
	{
		if (this.actionBar == null)
		{
			this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		}
		return this.actionBar;
	}

	/**
	 * @return the okItem
	 */
	public MenuItem getOkItem()
	{
		return this.okItem;
	}

	/**
	 * @return the tutorialItem
	 */
	private MenuItem getTutorialItem()
	{
		return this.tutorialItem;
	}

	/**
	 * @return the continueButton
	 */
	private View getContinueButton()
	{
		return continueButton;
	}

	/**
	 * This method allows to perform a confirmation before the exit of the
	 * current fragment. The default behavior is to notify the parent the exit
	 * is required without any confirmation.
	 */
	protected void confirmAndExit()
	{
		// Hidden first so the item cannot trigger a second exit request. Only valid while
		// attached, because onDetach clears the listener.
		getOkItem().setVisible(false);
		getListener().onExitRequested();
	}

	/**
	 * Called when the Fragment is attached to its parent Activity.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement ReferenceListener; otherwise attaching fails with a
			// ClassCastException.
			this.listener = (ReferenceListener)activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnNoExitReferenceFragmentListener"); //$NON-NLS-1$

		}
	}

	/**
	 * Called when the Fragment is visible to the user. This is generally tied
	 * to Activity.onStart of the containing Activity's lifecycle.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		View view = getView();

		// Agregamos la escucha para gestionar el boton de retroceso.
		view.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Al pulsar el boton de retroceder, se oculta el icono del menu superior.
						getOkItem().setVisible(false);
					}
				}
				// Returning false leaves the back press unconsumed, so normal back navigation
				// still happens.
				return false;
			}
		});
	}

	private ReferenceListener getListener()
	{
		return this.listener;
	}

	/**
	 * The container Activity must implement this interface so the fragment
	 * can notify it when the exit is requested.
	 */
	public interface ReferenceListener
	{
		/**
		 * Called when the fragment is ready to exit
		 */
		void onExitRequested();
	}
}
