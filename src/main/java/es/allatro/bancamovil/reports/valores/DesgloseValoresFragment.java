/*
 * Fragment that lists the lots of one holding, showing for each SecuritiesVO its share count,
 * return percentage coloured by sign, and acquisition date. The host activity must implement
 * DesgloseValoresListener, which supplies the depositor number and ValorVO for the request and
 * receives screen-level replies. onStart either fires a DesgloseRequest or, when the list came
 * back from saved state, redraws at once; a reply is stored in desgloses and rendering is posted
 * to a Handler. The list is saved as a Serializable under "desgloses" and restored in
 * onCreateView.
 */
package es.allatro.bancamovil.reports.valores;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.log.DebugLog;
import com.elroro.utils.FormatUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.SecuritiesVO;
import es.allatro.bancamovil.vo.ValorVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DesgloseValoresFragment extends Fragment implements ResponseListener {

	/**
	 * Kept from onCreateView for inflating rows, so renderDesgloses needs onCreateView to have run
	 * first.
	 */
	private LayoutInflater inflater;
	private ViewGroup contentContainer;
	
	public interface DesgloseValoresListener {
		String getNumeroDepositante();
		ValorVO getValor();

		void onResponse(Hashtable response, ModelAction.ScreenAction action);
	}
	
	/** The host. */
	private DesgloseValoresListener host;
	
	/** The desgloses. */
	private Vector desgloses;
	
	/**
	 * Bound to the looper of the thread that builds the fragment; posted rendering runs on that
	 * thread.
	 */
	final Handler handler = new Handler();
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
            // Fails at attach time if the host does not implement the listener, rather than later
            // at the first host call.
            host = (DesgloseValoresListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DesgloseValoresInteractionModelAndListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;

		View view = inflater.inflate(R.layout.inversiones_desglose_valores, container, false);
		ProgressBar wait = ((ProgressBar)view.findViewById(R.id.inversionDesgloseWait));
		wait.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.toxo_corporate), PorterDuff.Mode.MULTIPLY);

		contentContainer = ((ViewGroup)view.findViewById(R.id.embeddedcontent));

	    if (savedInstanceState!= null){
	    	// Restored only when present, copied into a new Vector; when absent desgloses stays
	    	// null and onStart requests fresh data.
	    	AbstractList<SecuritiesVO> saved = (AbstractList<SecuritiesVO>) savedInstanceState.getSerializable("desgloses");
	    	if (saved != null){
	    		desgloses = new Vector(saved);
	    	}
	    }
	    
	    return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (isAdded()){

			// A null list means no data yet, so a request is sent; otherwise the kept list is
			// drawn without contacting the server.
			if (desgloses == null){
				requestDesglose();
			} else {
				renderDesgloses();
			}
			
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (desgloses != null){
			outState.putSerializable("desgloses", desgloses);
		}
	}
	
	/**
	 * Request desglose.
	 */
	private void requestDesglose(){
		// The holding's name goes in as the request's secondaryKey argument.
		new DesgloseRequest(host.getNumeroDepositante(), host.getValor().getClaveDetalle(), host.getValor().getNombre(), this).onStart();
	}
	
	/**
	 * Render desgloses.
	 */
	public void renderDesgloses(){
		
		// Hides the spinner and clears old rows so that rendering again, e.g. on every onStart,
		// does not duplicate them.
		contentContainer.findViewById(R.id.inversionDesgloseWait).setVisibility(View.GONE);
		
		LinearLayout container = ((LinearLayout)contentContainer.findViewById(R.id.inversionDesgloseValorLayout));
		container.removeAllViews();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df2 = FormatUtils.getShortMonthDateFormat();
		for (Enumeration e = this.desgloses.elements(); e.hasMoreElements(); ){
			SecuritiesVO valor = (SecuritiesVO) e.nextElement();
			View v = inflater.inflate(R.layout.inversiones_desglose_valores_row, null);
			((TextView)v.findViewById(R.id.inversionValorDesgloseNTitulos)).setText(valor.getNumberOfShares());
			TextView decoration = (TextView)v.findViewById(R.id.inversionValorDesgloseRent);
			decoration.setText(valor.getReturnPercent() + " %");
			// The sign test trims first, so " -3,2" counts as negative and turns red; zero and
			// positive values stay black.
			if (valor.getReturnPercent().trim().startsWith("-")){
				decoration.setTextColor(getResources().getColor(R.color.toxo_red));
			} else {
				decoration.setTextColor(getResources().getColor(R.color.toxo_black));
			}
			TextView date = (TextView)v.findViewById(R.id.inversionValorDesgloseFecha);
			try{
				// Dates are parsed as yyyy-MM-dd and reshown in the short-month format; any other
				// text fails to parse and is shown unchanged.
				date.setText(df2.format(df.parse(valor.getAcquisitionDate())));
			}catch (ParseException exc){
				date.setText(valor.getAcquisitionDate());
			}
			
			container.addView(v);
		}
		
		
	}

	/**
	 * When success process data.
	 */
	@Override
	public void onResponse(Object data){
		// The data is stored before the activity check, so even when nothing is drawn now the next
		// onStart renders it instead of requesting again.
		this.desgloses = (Vector) data;
		try {
	    	if(getActivity() != null && !getActivity().isFinishing()) {
			    // The new thread only posts updateRunnable, so renderDesgloses itself runs on the
			    // handler's thread.
			    Thread t = new Thread() {

			        public void run() {
			            handler.post(updateRunnable);
			        }
			    };
			    t.start();
	    	}}
	    catch (Exception e){
	    	DebugLog.warnWithTrace("DesgloseValoresFragment", "onSuccessProcessDataexception "+e.getMessage(), e);
	    }
	}
	
	// Create runnable for posting
    final Runnable updateRunnable = new Runnable() {
        public void run() {
            renderDesgloses();
        }
    };
	
	@Override
	public void onResponse(Hashtable response,
			ModelAction.ScreenAction action) {
		// Screen-level replies are not handled here and go straight to the host activity.
		host.onResponse(response, action);
	}
}
