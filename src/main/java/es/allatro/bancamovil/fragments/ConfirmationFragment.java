/*
 * Builds a confirmation screen from a map of screen data passed in its arguments. onCreateView
 * swaps the action bar for a custom bar holding back and continue buttons, sets a header from the
 * map's type entry and adds one row per operation line to a grid. onCreateOptionsMenu wires those
 * buttons to the host activity, which onAttach casts to ConfirmationListener. The menu callback
 * relies on onCreateView having already found the buttons. Once the view exists, showCommission
 * can add a fee row to the same grid.
 */
package es.allatro.bancamovil.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.confirmation.ScreenUtil;
import app.log.DebugLog;
import com.elroro.vo.OperationVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.TransferFeeVO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment para pantalla de confirmacion. Requiere que la Activity que lo utilice
 * implemente la interfaz ConfirmationListener.
 */
public class ConfirmationFragment extends Fragment {

	/** Listeners de eventos de la pantalla */
	private ConfirmationListener listener;
	
	/**
	 * Filled lazily by getActionBar from the host activity's support action bar.
	 */
	private ActionBar actionBar ;
    //se usa para poder ocultar el teclado
	private InputMethodManager imm ;
	private ViewGroup container;
    private View cancelButton;
    private View continueButton;
	
	/**
	 * Working copy of the arguments' screen map. onCreateView removes the title and type keys
	 * after reading them.
	 */
	private Hashtable pantalla;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Both buttons come from the custom action bar set in onCreateView. Clicks are forwarded
        // to the listener attached in onAttach.
        getContinueButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.info("FRAGMENT-CONFIRMACION", "Pulsado el boton siguiente");
				listener.onContinue();
			}
		});

        getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.info("FRAGMENT-CONFIRMACION", "Pulsado el boton cancelar");
				listener.onCancel();
			}
		});


        getCancelButton().setVisibility(View.VISIBLE);
        getContinueButton().setVisibility(View.VISIBLE);

        // Hides the menu item with id 1, if there is one, while this screen is shown.
        if (menu != null && menu.findItem(1)!=null)
            menu.findItem(1).setVisible(false);

    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container= container;
		View confView = inflater.inflate(R.layout.reference, container, false);
		// Inflated with no parent because the action bar attaches it in setCustomView below.
		View customView = inflater.inflate(R.layout.abs_confirmation_bar, null);
		
		// Makes the action bar show only the custom view, with no home icon, up arrow or title.
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_ref_info)));
		
		//Set custom view
		ActionBar.LayoutParams barParams = new ActionBar.LayoutParams(
									            ActionBar.LayoutParams.MATCH_PARENT,
									            ActionBar.LayoutParams.MATCH_PARENT
									        );
		getActionBar().setCustomView(customView, barParams);
		// After setCustomView, the custom view's parent is the toolbar. Zeroing its insets lets
		// the bar use the full width.
		Toolbar parent =(Toolbar) customView.getParent();
		if (parent != null)
			parent.setContentInsetsAbsolute(0, 0);
		
		
		cancelButton = getActionBar().getCustomView().findViewById(R.id.backButton);
		continueButton = getActionBar().getCustomView().findViewById(R.id.continueButton);

        Bundle args = getArguments();
        if (args != null) {
            // The serialized table is read back as a Map and copied into a new Hashtable, so the
            // removals below change only the copy.
            Map <String, Object>bundleMap = (Map<String, Object>) args.getSerializable("pantalla");
            pantalla = new Hashtable<String,Object>(bundleMap);
        }

        setHasOptionsMenu(true);
		TextView mTitle = (TextView) confView.findViewById(R.id.referenceTitulo);
		mTitle.setTextColor(getResources().getColor(R.color.white));

        try {
            // Set type

			String titulo = (String) pantalla.get("00_TITULO");
			getActionBar().setTitle(titulo);
			pantalla.remove("00_TITULO");
			String type = (String)pantalla.get("00_TIPO");
			if(type != null) {
				// Keeps only the text after the last underscore, so "X_Y_Z" becomes "Z". With no
				// underscore, lastIndexOf gives -1 and the whole string is kept.
				type = type.substring(type.lastIndexOf('_')+1);
				mTitle.setText(Html.fromHtml(type));
			}
			pantalla.remove("00_TIPO");

            // Add operation received lines
			ArrayList<OperationVO> variables =  (ArrayList<OperationVO>)pantalla.get("LINES");
            // False only while the first element is handled. That value is what addTextRow
            // receives for the first row.
            boolean hasLines = false;
			// Each line goes to a ScreenUtil builder chosen by its kind. A line of any other kind
			// adds no row but still counts as a line.
			for (Iterator<OperationVO> it = variables.iterator(); it.hasNext();) {
				OperationVO elemento = (OperationVO) it.next();
				if(elemento.getKind() == OperationVO.KIND_104)
				    ScreenUtil.addTextRow((LinearLayout)confView.findViewById(R.id.referenceGrid),elemento.getCode(),elemento.getLabel(),hasLines, getResources().getDimension(R.dimen.toxo_normal_font), getResources().getDimension(R.dimen.toxo_big_big_font));
				else if(elemento.getKind() == OperationVO.KIND_101)
                    ScreenUtil.addMoneyItem((LinearLayout)confView.findViewById(R.id.referenceGrid),elemento.getCode(),elemento.getLabel());
				else if(elemento.getKind() == OperationVO.KIND_102)
					ScreenUtil.addIconItem((LinearLayout)confView.findViewById(R.id.referenceGrid),elemento.getCode(),elemento.getLabel(),elemento.getIndex());
				else if(elemento.getKind() == OperationVO.KIND_103)
					ScreenUtil.addInfoItem((LinearLayout)confView.findViewById(R.id.referenceGrid),elemento.getCode(),elemento.getLabel());

                hasLines = true;
			}

            // With no elements, the grid container is hidden and an empty-detail image is shown
            // instead.
            if (!hasLines){
                confView.findViewById(R.id.referenceGridContainer).setVisibility(View.GONE);
                confView.findViewById(R.id.emptyDetailImage).setVisibility(View.VISIBLE);
            }else{
                confView.findViewById(R.id.referenceGridContainer).setVisibility(View.VISIBLE);
                confView.findViewById(R.id.emptyDetailImage).setVisibility(View.GONE);
            }
		} catch (Exception e) {
			// Any failure while reading the map or building rows is only printed. The view is
			// still returned with whatever was added so far.
			e.printStackTrace();
		}
		
		
		
		LinearLayout headerBalloon = (LinearLayout)confView.findViewById(R.id.referenceHeaderBalloon);
		headerBalloon.setBackgroundColor(getResources().getColor(R.color.bg_ref_info));
		headerBalloon.setPadding(0, 0, 0, 0);
		// The header balloon is hidden in every case, and the white title colour set earlier is
		// replaced by black here.
		headerBalloon.setVisibility(View.GONE);
		mTitle.setTextColor(getResources().getColor(R.color.toxo_black));
		mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL),Typeface.NORMAL);

        return confView;
	}
	
	/**
	 * On Lollipop and later, colours the status bar while the activity is not finishing. It then
	 * hides the soft keyboard using the input manager obtained in onAttach.
	 */
	public void onStart(){
		super.onStart();

		//Cambiamos color de barra de estado
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null && !getActivity().isFinishing()) {
			Window window = getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.confirmation_status_color));
		}

		//oculta el teclado si estuviera abierto
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
	        // Both the listener and the input manager come from the attached context. A context
	        // that does not implement ConfirmationListener makes attach fail with a
	        // ClassCastException.
	        listener = (ConfirmationListener) context;
	        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		} catch (ClassCastException e) {
	        throw new ClassCastException(context.toString() + " must implement OnConfirmationFragmentListener");
	    }
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment stops referring to the activity.
		listener = null;
	}

    /**
     * Stores the screen map under "pantalla", the key onCreateView reads back. onCreateView reads
     * the entries 00_TITULO, 00_TIPO and LINES, where LINES holds a list of OperationVO.
     */
    public static ConfirmationFragment newInstance(Hashtable pantalla) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable("pantalla", pantalla);
        fragment.setArguments(args);
        return fragment;
    }


    public View getCancelButton() {
        return cancelButton;
    }

    public View getContinueButton() {
        return continueButton;
    }

	/**
	 * Requires the host to be an AppCompatActivity with a support action bar.
	 */
	public ActionBar getActionBar() {
		if (actionBar== null)
			actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		return actionBar;
	}

	/**
	 * Interfaz con los eventos que se manejan desde la pantalla de confirmacion.
	 */
	public interface ConfirmationListener {


		/**
		 * Evento del boton CANCELAR
		 */
		public void onCancel();

		/**
		 * Evento del boton CONTINUAR
		 */
		public void onContinue();

	}

	/**
	 * Appends a commission row to the grid, so it needs the fragment's view to exist. Amount and
	 * currency are joined with a space, except for text-only data with no currency, which shows
	 * the amount alone. Text-only data that has a currency is shown the same way as other data.
	 */
	public void showCommission(TransferFeeVO commissionData){
		if (commissionData != null){
			if(!commissionData.isTextOnly()){
				ScreenUtil.addIconItem((LinearLayout)getView().findViewById(R.id.referenceGrid),
						getString(R.string.messages_Comision),
						commissionData.getAmount() +" "+commissionData.getCurrency(),
						R.drawable.icon_info_comision);
			}
			else {
				if(commissionData.getCurrency()!=null){
					ScreenUtil.addIconItem((LinearLayout)getView().findViewById(R.id.referenceGrid),
							getString(R.string.messages_Comision),
							commissionData.getAmount() +" "+commissionData.getCurrency(),
							R.drawable.icon_info_comision);
				}
				else{
					ScreenUtil.addIconItem((LinearLayout)getView().findViewById(R.id.referenceGrid),
							getString(R.string.messages_Comision),
							commissionData.getAmount(),
							R.drawable.icon_info_comision);
				}

			}
		}

	}

}
