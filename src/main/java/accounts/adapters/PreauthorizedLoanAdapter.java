/*
 * Lists the user's loans, optionally headed by a preauthorized-loan offer row. The offer comes
 * from the session profile when the adapter is built, and its presence shifts every loan index by
 * one in getCount, getItem and getView. The offer row is drawn expanded or minimized, chosen by
 * the offer's own display mode and then a stored preference. Its buttons call the home listener or
 * start a contract action. Loan rows open the loan detail screen.
 */
package accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elroro.utils.CurrencyUtils;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.home.HomePageListener;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;
import es.allatro.bancamovil.vo.LoanVO;

import app.log.DebugLog;
import app.session.SessionCache;
import app.navigation.ContractPreauthorizedAction;
import app.navigation.LoansCreditsAction;
import loans.LoansNavigation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class PreauthorizedLoanAdapter extends BaseAdapter{

	private ArrayList<LoanVO> loans;
	private PreauthorizedLimit2 preauthorized;
	private Context context;
	private HomePageListener homeCallback;
	/**
	 * Row tags tell buildLoanRow which recycled views are loan rows it can reuse.
	 */
	private final String TAG_PREAUTHORIZED = "PREAUTORIZADO";
	private final String TAG_LOAN = "PRESTAMO";
	
	public PreauthorizedLoanAdapter(Context context, ArrayList<LoanVO> loans, HomePageListener homeCallback) {

		this.loans = loans;
		this.context = context;
		this.homeCallback = homeCallback;
		setPreauthorized(SessionCache.getInstance().getProfile());
	}

	/**
	 * A non-null offer adds one header row at position 0.
	 */
	public int getCount() {
		if( getPreauthorized()!=null){
			return loans.size()+1;
		}else{
			return loans.size();
		}
	}

	public Object getItem(int position) {
		if( getPreauthorized()!=null ){
			return position==0 ? getPreauthorized() : loans.get(position - 1);
		}
		return loans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The offer's own display mode wins: "EXPANDIDO" gives expanded, any other non-empty value
	 * gives minimized. Only if it is null or empty is the preference consulted: "CONTRAIDO" gives
	 * minimized and anything else, including empty or null, gives expanded. For example, an offer
	 * mode of null with the preference "CONTRAIDO" draws the minimized row.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		
		if ( getPreauthorized()!=null ){
			if(position ==0){
				String displayMode = App.getPreferences().getForm("PREAUTORIZADOS_MODO_VISUALIZACION");
				if ( preauthorized.getDisplayMode()!=null && !preauthorized.getDisplayMode().equalsIgnoreCase("") ){	
					if( preauthorized.getDisplayMode().equalsIgnoreCase("EXPANDIDO" ) ){
						return buildExpandedView(position, view, parent);
					} 
					else return buildMinimizedView(position, view, parent);
				}else if ( displayMode!=null && !displayMode.equalsIgnoreCase("") ){	
					if( displayMode.equalsIgnoreCase("EXPANDIDO" ) ){
						return buildExpandedView(position, view, parent);
					} 
					else if ( displayMode.equalsIgnoreCase("CONTRAIDO" ) ){
						return buildMinimizedView(position, view, parent);
					} else return buildExpandedView(position, view, parent);
				}else{
					return buildExpandedView(position, view, parent);
				}		
			}else{
				// Subtracting one turns the list position into an index in the loans list.
				return buildLoanRow(position - 1, view, parent);
			}
		} else{
			return buildLoanRow(position, view, parent);
		}
	}
	
	/**
	 * Always inflates a fresh row and ignores the recycled view.
	 */
	public View buildExpandedView(int position, View view, ViewGroup parent){
		
		DebugLog.debug("Solicitado home view [ "+position+" ]");
				
		View row = LayoutInflater.from(context).inflate( R.layout.preautorizado_home_cuentas, parent, false);
		
		//Para el texto inicial del preautorizado
		TextView text = (TextView) row.findViewById( R.id.tv_titulo );
		
		DecimalFormat df;
		
		String limite=null;
		
		Locale locale = new Locale("es", "ES");
		// The Spanish number format uses "." for grouping and "," for decimals, which matches the
		// "0,00" check below.
		df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		
		limite = df.format(getPreauthorized().getMaxLimitAmount());
		
		// A consumed limit of "0,00" or "0" selects the first-loan text; any other value,
		// including null, selects the next-loan text.
		if("0,00".equalsIgnoreCase(getPreauthorized().getConsumedLimit()) ||
				"0".equalsIgnoreCase(getPreauthorized().getConsumedLimit())){
			text.setText( UiUtils.fromHtml( context.getString(R.string.preautorizados_home_primer_prestamo_una_linea, limite+" "+CurrencyUtils.currencySymbol(getPreauthorized().getCurrency()))));
		}else{
			
			text.setText( UiUtils.fromHtml( context.getString(R.string.preautorizados_home_siguiente_prestamo_una_linea, limite+" "+CurrencyUtils.currencySymbol(getPreauthorized().getCurrency()))));
			
		}
		
		View preauthorizedButton = row.findViewById( R.id.botonSolicitar );
		preauthorizedButton.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				new ContractPreauthorizedAction(context,"PRESTAMOS").execute();
			}
		});
		
		View minButton = row.findViewById( R.id.botonMinimizar );
		minButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The minimize button only notifies the home listener; the adapter does not switch
				// the view itself.
				homeCallback.onPageStart();
			}
		});
		// Tagging the row as the offer stops buildLoanRow from reusing it for a loan.
		row.setTag(TAG_PREAUTHORIZED);

		trackView("MAXIMIZADO");
		
		return row;
	}
	
	/**
	 * Like the expanded view, it inflates a new row every time, but it always shows the first-loan
	 * text whatever the consumed limit.
	 */
	public View buildMinimizedView(int position, View view, ViewGroup parent){
		
		DebugLog.debug("Solicitado home view [ "+position+" ]");
				
		View row = LayoutInflater.from(context).inflate( R.layout.preautorizado_home_cuentas_minimized, null);
		
		//Para el texto inicial del preautorizado
		TextView text = (TextView) row.findViewById( R.id.textoTitulo );
		
		DecimalFormat df;
		
		String limite=null;
		
		Locale locale = new Locale("es", "ES");
		df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		
		limite = df.format(getPreauthorized().getMaxLimitAmount());
		
		text.setText( UiUtils.fromHtml( context.getString(R.string.preautorizados_home_primer_prestamo_minimized, limite+" "+CurrencyUtils.currencySymbol(getPreauthorized().getCurrency())) ));
		
		View maxButton = row.findViewById( R.id.botonSolicitar );
		maxButton.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				homeCallback.onPageStop();
			}
		});
		row.setTag(TAG_PREAUTHORIZED);
		
		trackView("MINIMIZADO");

		return row;
	}
	

	/**
	 * Takes an index already adjusted for the header row. A recycled view is reused only when it
	 * is tagged as a loan row; otherwise a new row is inflated.
	 */
	private View buildLoanRow(int position, View view, ViewGroup parent) {
		View row = null; 
		
		if( view!=null && view.getTag().equals(TAG_LOAN)){
			row = view;
		}else{
			row = LayoutInflater.from(context).inflate(R.layout.prestamos_row, 
				null);
		}
		
		TextView prestamoNumero = (TextView) row.findViewById(R.id.prestamoNumero);
		prestamoNumero.setText(loans.get(position).getLoanNumber());
		
		TextView prestamoGarantia = (TextView) row.findViewById(R.id.prestamoGarantia);
		prestamoGarantia.setText(loans.get(position).getGuarantee());
		
		TextView prestamoSaldo = (TextView) row.findViewById(R.id.prestamoSaldo);
		String saldo = loans.get(position).getBalance()+" "+loans.get(position).getCurrency();
		UiUtils.setSmallSuffixText(saldo, prestamoSaldo);
		// The colour follows the sign of the balance text; for example "-12,30 EUR" is shown red
		// and "12,30 EUR" green.
		if (saldo.trim().startsWith("-")) {
			prestamoSaldo.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			prestamoSaldo.setTextColor(context.getResources().getColor(R.color.verdeSaldo));
		}

		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click handler captures this row's loan index, which is passed on to the
				// detail navigation.
				openLoanDetail(position);
			}
		});
		row.setTag(TAG_LOAN);
		return row;
	}
	
	private void openLoanDetail(int position) {
		LoansCreditsAction action = new LoansCreditsAction(context, new LoansNavigation(
				SessionCache.getInstance().getNotifications(), position));
		action.execute();
	}

	/**
	 * @return the preauthorized
	 */
	public PreauthorizedLimit2 getPreauthorized() {
		return preauthorized;
	}

	/**
	 * @param preauthorized the preauthorized to set
	 */
	public void setPreauthorized(PreauthorizedLimit2 preauthorized) {
		this.preauthorized = preauthorized;
	}
	
	/**
	 * Sends the view event only while the session cache's loaded flag is false. The flag is set
	 * before sending, so later renders of either variant log nothing until something resets it.
	 */
	private void trackView(String estado){
		if ( !SessionCache.getInstance().isCacheLoaded() ){
			SessionCache.getInstance().setCacheLoaded(true);
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("origen", "PRESTAMOS"); 
			params.put("estado", estado);
			AnalyticsHelper.trackEvent("Preautorizado_Visualizado_Home", params);
		}
	}
	
}
