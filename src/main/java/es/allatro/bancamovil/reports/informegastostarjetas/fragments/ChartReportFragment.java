/*
 * Shows one period of card expenses as a pie chart above a tappable list of categories, with
 * either monthly or yearly figures depending on annualMode. The host activity must implement
 * InvestmentSource; onAttach casts it, and updateData reads the documents and titles from it. On
 * every resume, updateData rebuilds the rows from the documents. It then calls updateChart, which
 * adds one slice per row in the same order and sums the totals, and finally showTotals, which
 * marks the totals row as selected. Tapping a row calls selectItem, which relies on row index,
 * expenses index and slice index all being the same. Tapping the totals row calls showTotals
 * again.
 */
package es.allatro.bancamovil.reports.informegastostarjetas.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.investment.contract.InvestmentSource;
import app.log.DebugLog;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.AccountFilter;
import es.allatro.activamovil.view.screen.widget.PieChartView;
import es.allatro.bancamovil.reports.informegastostarjetas.ExpenseIcons;
import es.allatro.bancamovil.vo.MonthlySummary;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

public class ChartReportFragment extends Fragment {
	public static String TAG = "ChartReportFragment";

	/**
	 * Host activity seen through its data interface; it is set in onAttach and dereferenced in
	 * updateData without a null check.
	 */
	private InvestmentSource listener;
	private View rootView;
	private Activity activity;
	private LayoutInflater inflater;
	private PieChartView pieChart;
	private ImageView selectedIcon;
	private TextView monthTitle, selectedItemLabel, selectedItemCount, selectedItemAmount;
	private LinearLayout expenseList;
	/**
	 * Replaced on each updateData. Its order defines the row order in expenseList and the slice
	 * order in pieChart, and selectItem indexes into it by row position.
	 */
	private Vector<MonthlySummary> expenses; 
	private String periodOptions[] = { "Informe Mensual", "Informe Anual" };
	private View infoPanel, infoNoDataPanel;

	/**
	 * Grouping with up to two decimals and no trailing zeros, so 1234.5 prints as 1,234.5 and 10
	 * prints as 10; the separators follow the default locale.
	 */
	private final NumberFormat amountFormat = new DecimalFormat( "#,##0.##" );
	/**
	 * Recomputed from zero by updateChart and displayed by showTotals. totalPrevAmount and
	 * totalExtraCount are only accumulated in monthly mode.
	 */
	private double totalAmount = 0, totalPrevAmount = 0;
	private int totalCount = 0 , totalExtraCount = 0;
	/**
	 * When true, the year fields (getYear, getYearAmount, getYearEur) are used throughout; when
	 * false, the month fields are used.
	 */
	private boolean annualMode = false ;


	/**
	 * The mode is kept in the field and in the saved state, not in the fragment arguments. Set it before the
	 * fragment is shown, since updateData reads it on every resume.
	 */
	public static ChartReportFragment newInstance( boolean aAnnual ) {
		ChartReportFragment f = new ChartReportFragment();

		f.setAnnualMode( aAnnual );

		return f;
	}


	/**
	 * Only stores the flag; the views change at the next updateData, such as on resume or through
	 * setActivity.
	 */
	public void setAnnualMode( boolean aAnnual ) {
		annualMode = aAnnual;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the framework starts with annualMode false, so the saved bundle
		// is the only way the mode chosen in newInstance survives recreation; the current field
		// value is only the fallback.
		if( savedInstanceState != null ){
			annualMode = savedInstanceState.getBoolean( "annualMode", annualMode );
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean( "annualMode", annualMode );
	}


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept because updateData inflates one row per category later, outside this callback.
		this.inflater = inflater;
		rootView = inflater.inflate( R.layout.fragment_tarjetas_mensual, container, false );
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here, after onCreateView has set rootView. Until then expenseList
		// stays null, which is what makes updateData return early.
		expenseList = (LinearLayout) rootView.findViewById(R.id.gastosListView);
		pieChart = (PieChartView) rootView.findViewById( R.id.pieChart);

		// monthTitle is only bound when accounts are loaded; otherwise it stays null and
		// updateData skips setting the title.
		if(SessionCache.getInstance().isAccountsLoaded()){
			monthTitle = (TextView)( rootView.findViewById( R.id.titleReportMesSelected ) );
		}
		selectedItemLabel = (TextView)( rootView.findViewById( R.id.selectedItemRow ));
		selectedItemCount = (TextView)( rootView.findViewById( R.id.selectedItemRowCount ));
		selectedItemAmount = (TextView)( rootView.findViewById( R.id.selectedItemRowImport ));
		selectedIcon = (ImageView)( rootView.findViewById( R.id.icon_tipo_gasto_selected ));

		infoPanel = rootView.findViewById( R.id.infoPanelMonth );
		infoNoDataPanel = rootView.findViewById( R.id.infoNoDataMonth );

		// Tapping the totals row clears any item selection and shows the overall figures again.
		View totalsRow = rootView.findViewById( R.id.totalLines );
		totalsRow.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTotals();
				
			}
		} );

		new ArrayAdapter<>(activity, R.layout.spinner_informe, R.id.period_option_item, periodOptions).setDropDownViewResource(R.layout.item_informe_spinner_item);
	}


	@Override
	public void onResume() {
		super.onResume();

		updateData();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;

		// A host that does not implement InvestmentSource fails here, at attach time, rather than
		// later when updateData calls the listener.
		try {
			listener = (InvestmentSource) activity;
		}
		catch (ClassCastException e) { throw new ClassCastException( activity.toString() + " must implement InformeGastosTarjetaFragmentIface"); }
	}


	/**
	 * The index must be a position that is valid in expenses, in expenseList's children and in the
	 * pie slices at the same time; updateData and updateChart build all three in the same loop
	 * order.
	 */
	private void selectItem(int index) {
		pieChart.setItemSelected( index );
		pieChart.invalidate();

		selectedItemLabel.setText( expenses.get(index).getDescription() );

        final int count;
        final String amount;
		// In annual mode, getYear() is used as the operation count and getYearEur() as the
		// preformatted amount; in monthly mode the month counterparts are used.
		if (annualMode) {
            count = expenses.get(index).getYear();
            amount = expenses.get(index).getYearEur();
		} else {
            count = expenses.get(index).getMonth();
            amount = expenses.get(index).getMonthEur();
		}

		// The plural form is chosen from count, so 1 and 3 can produce different wording from the
		// same plurals resource.
		selectedItemCount.setText( count +" "+getResources().getQuantityString(R.plurals.informe_operaciones, count));
		selectedItemAmount.setText( amount + " €" );
		
		if( selectedIcon != null ){
			selectedIcon.setImageResource(  ExpenseIcons.getSelectedIcon(expenses.get(index)) );
		}

		highlightItem( index );
	}

	/**
	 * Draws the selection state of the list. The totals row is reset to unselected first. In the
	 * loop, the selected row gets the item_selected background and its selected border lines. The
	 * row just above it loses its bottom line so it does not double the selected row's top line.
	 * Every other row gets normal lines, and only row 0 keeps a top line. With index -1, as
	 * showTotals passes, no row matches either branch, so all rows return to normal.
	 */
	private void highlightItem(int index) {
		int widgetsCount = expenseList.getChildCount();
		View totalsRow = rootView.findViewById( R.id.totalLines );
		
		totalsRow.findViewById( R.id.selectedTopLine ).setVisibility( View.GONE );
		totalsRow.findViewById( R.id.selectedBottomLine ).setVisibility( View.GONE );
		totalsRow.findViewById( R.id.linea_inferior ).setVisibility( View.VISIBLE );
		totalsRow.setBackgroundResource(R.color.white);
		for(int i = 0 ; i < expenseList.getChildCount(); i++){
			// Every row is set back to white first, so a previously selected row loses its
			// highlight even when it is the row above the new selection.
			expenseList.getChildAt( i ).setBackgroundResource(R.color.white);
			if( index == i ){
				expenseList.getChildAt( i ).setBackgroundResource( R.color.item_selected);
				expenseList.getChildAt( i ).findViewById( R.id.linea_superior ).setVisibility( View.GONE );
				expenseList.getChildAt( i ).findViewById( R.id.linea_inferior ).setVisibility( View.GONE );				
				expenseList.getChildAt( i ).findViewById( R.id.selectedTopLine ).setVisibility( View.VISIBLE );
				expenseList.getChildAt( i ).findViewById( R.id.selectedBottomLine ).setVisibility( View.VISIBLE	);
			}else{
				if( index-1 == i ){
					if( i == 0 ){
						expenseList.getChildAt( i ).findViewById( R.id.linea_superior ).setVisibility( View.VISIBLE );
					}
					expenseList.getChildAt( i ).findViewById( R.id.linea_inferior ).setVisibility( View.GONE );
					expenseList.getChildAt( i ).findViewById( R.id.selectedTopLine ).setVisibility( View.GONE );
					expenseList.getChildAt( i ).findViewById( R.id.selectedBottomLine ).setVisibility( View.GONE );				
				}else{
					expenseList.getChildAt( i ).setBackgroundResource(R.color.white);
					if( i == 0 ){
						expenseList.getChildAt( i ).findViewById( R.id.linea_superior ).setVisibility( View.VISIBLE );
					}
					expenseList.getChildAt( i ).findViewById( R.id.linea_inferior ).setVisibility( View.VISIBLE );
					expenseList.getChildAt( i ).findViewById( R.id.selectedTopLine ).setVisibility( View.GONE );
					expenseList.getChildAt( i ).findViewById( R.id.selectedBottomLine ).setVisibility( View.GONE );
				}
				
			}
		}
		
		
	}


	/**
	 * Fills the pie from expenses in list order and recomputes the totals. Example in monthly
	 * mode: two categories with month amounts 30 and 70 give two slices and totalAmount 100. The
	 * totals are zeroed first, because this runs on every resume and would otherwise keep adding
	 * to the previous sums.
	 */
	private void updateChart() {
        // The chart is reset (origin angle set, old slices cleared) before new slices are added.
        pieChart.setOriginAngle( 90 );
        pieChart.clearSlices();
        Iterator<MonthlySummary> itr = expenses.iterator() ;
        MonthlySummary tarjetaTmp;

        totalAmount = 0;
        totalPrevAmount = 0;
        totalCount = 0;
        totalExtraCount = 0 ;
        while( itr.hasNext() ){

            tarjetaTmp = itr.next() ;
    		if( annualMode ){
    			totalCount += tarjetaTmp.getYear();
    			totalAmount += tarjetaTmp.getYearAmount();
    			pieChart.addSlice( tarjetaTmp.getYearAmount(), ExpenseIcons.getColor4(getContext(), tarjetaTmp) );
    		}else{
    			totalCount += tarjetaTmp.getMonth();
    			totalAmount += tarjetaTmp.getMonthAmount();
    			totalExtraCount += tarjetaTmp.getPreviousMonth();
    			totalPrevAmount += tarjetaTmp.getPreviousMonthAmount();
    			pieChart.addSlice( tarjetaTmp.getMonthAmount(), ExpenseIcons.getColor4(getContext(), tarjetaTmp) );
    		}
        }
		// The fresh totals are displayed, and the totals row ends up as the selected one after
		// every data refresh.
		showTotals();
		pieChart.resetSelection();
	}


	/**
	 * Shows the "Total" summary in the selection panel and marks the totals row as selected. It
	 * also hides the last list row's bottom line, so that line does not double the totals row's
	 * selected top line.
	 */
	private void showTotals() {
		View totalsRow = rootView.findViewById( R.id.totalLines );
		highlightItem(-1);
		if( expenseList.getChildCount()>0 ){
			expenseList.getChildAt( expenseList.getChildCount()-1 ).findViewById( R.id.linea_inferior ).setVisibility( View.GONE );
		}
		totalsRow.findViewById( R.id.selectedTopLine ).setVisibility( View.VISIBLE );
		totalsRow.findViewById( R.id.selectedBottomLine ).setVisibility( View.VISIBLE );
		totalsRow.findViewById( R.id.linea_inferior ).setVisibility( View.GONE );

		selectedItemLabel.setText( "Total" );
		pieChart.resetSelection();
		selectedItemCount.setText( totalCount+" "+getResources().getQuantityString(R.plurals.informe_operaciones, totalCount));
		// The total is formatted here with amountFormat, whereas single items show the
		// preformatted strings from the summary.
		selectedItemAmount.setText( amountFormat.format( totalAmount ) + " €" );

		((TextView)totalsRow.findViewById( R.id.gastoDescricion )).setTextColor( Color.parseColor( "#474747" ) );
		TextView amountText = (TextView)totalsRow.findViewById( R.id.gastoEurValue );
		amountText.setText( amountFormat.format( totalAmount ) + " €" );

		// The previous-period total is only written in monthly mode with accounts loaded, the same
		// condition under which updateData fills the per-row previous-period values.
		if( !annualMode ){
			if(SessionCache.getInstance().isAccountsLoaded()){
				amountText = (TextView)totalsRow.findViewById( R.id.gastoEurPrevValue );
				amountText.setText( amountFormat.format( totalPrevAmount ) + " €" );
			}
		}
		totalsRow.setBackgroundResource(R.color.item_selected);
		// No single category is selected, so the category icon is cleared.
		if( selectedIcon != null ){
			selectedIcon.setImageDrawable(null);
		}
	}


	/**
	 * Rebuilds the list, chart and panels from the listener's current documents.
	 */
	public void updateData(){
		DebugLog.debugWithTag(TAG, "updateData");
		
		if( expenses != null ){
			expenses.clear();
		}

		// Does nothing before onActivityCreated, so calling setActivity early is harmless. When
		// the investment is null, the existing rows and panels are left as they were and only
		// relayout is requested.
		if( expenseList != null ) {
			if (listener.getInvestment() != null){
				if( annualMode ){
					// Annual mode works on a shallow clone of all documents; monthly mode uses the
					// list returned by AccountFilter.filterPositive.
					expenses = (Vector<MonthlySummary>) listener.getInvestment().getDocuments().clone() ; 
				}else{
					expenses =  AccountFilter.filterPositive(listener.getInvestment().getDocuments());
				}
				if(expenses.size() > 0 ){
					if(SessionCache.getInstance().isAccountsLoaded() ){
						if( monthTitle != null ){
                            // Monthly mode shows the report title and annual mode shows the
                            // subtitle.
                            if( !annualMode ){
                                monthTitle.setText(listener.getReportTitle());
                            }else if( monthTitle != null ){
                                monthTitle.setText(listener.getSubtitle());
                            }
                        }
					}
					DebugLog.debugWithTag( TAG, "Resultado recibido correctamente" );
					Iterator<MonthlySummary> itr = expenses.iterator() ;
					MonthlySummary tarjetaTmp;
					
					int indice = 0;
					// Old rows are removed so that repeated resumes do not stack duplicate rows.
					expenseList.removeAllViews();
					while( itr.hasNext() ){

						tarjetaTmp = itr.next() ;

						View umMovimiento = inflater.inflate( R.layout.item_informe_gastos, expenseList, false ) ;
						// The row's index is copied to a final local for the click listener, tying
						// each row to the same index in expenses and in the pie slices.
						final int position = indice ;
						umMovimiento.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								selectItem( position );
							}
						});
						
						
						umMovimiento.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								   LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
						
						expenseList.addView( umMovimiento );
						// Only the first row draws a top border; the rows below rely on the bottom
						// line of the row above.
						umMovimiento.findViewById( R.id.linea_superior ).setVisibility( (indice==0 ? View.VISIBLE : View.GONE) );
						
						ImageView iconoTarjeta = (ImageView) umMovimiento.findViewById( R.id.icon_tipo_gasto );
						TextView gastoTV = (TextView)( umMovimiento.findViewById( R.id.gastoDescricion )) ;
						TextView gastoEUR = (TextView)( umMovimiento.findViewById( R.id.gastoEurValue) );
						// The previous-period column is only filled in monthly mode and when
						// accounts are loaded.
						if( !annualMode ){
							if(SessionCache.getInstance().isAccountsLoaded()){
								TextView gastoEURMesAnt = (TextView)( umMovimiento.findViewById( R.id.gastoEurPrevValue) );
								gastoEURMesAnt.setText( tarjetaTmp.getPreviousMonthEur()+" €" );
							}
						}
						
						gastoTV.setText( tarjetaTmp.getDescription() );

						// Layouts without an icon view show the category colour on the description
						// text instead. mutate() gives this row its own copy of the background, so
						// recolouring it does not change other rows that share the same drawable
						// state. The background must be a GradientDrawable, or the cast fails.
						if ( iconoTarjeta != null ) {
							GradientDrawable background = (GradientDrawable) iconoTarjeta.getBackground().mutate();
							background.setColor(ExpenseIcons.getColor4(getContext(), tarjetaTmp));
							iconoTarjeta.setImageResource( ExpenseIcons.getIcon(tarjetaTmp) );
						}else {
							gastoTV.setTextColor(ExpenseIcons.getColor4(getContext(), tarjetaTmp));
						}
						if( annualMode ){
							gastoEUR.setText( tarjetaTmp.getYearEur()+" €" );
						}else{
							gastoEUR.setText( tarjetaTmp.getMonthEur()+" €" );
						}

						DebugLog.debugWithTag( TAG, "Agregando un item al listView : ["+tarjetaTmp.getDescription()+"] "+indice
								+ " | widgetsCount " + expenseList.getChildCount() );

						
						indice++;
					}
					expenseList.invalidate();
					expenseList.requestLayout();
					// Called after the rows exist, because showTotals, called from updateChart,
					// changes the last row and reads the row count.
					updateChart();
					infoNoDataPanel.setVisibility( View.GONE );
					infoPanel.setVisibility( View.VISIBLE );

				}else { //Mensaje vacio
					infoPanel.setVisibility( View.GONE );
					infoNoDataPanel.setVisibility( View.VISIBLE );
				}
			}
			infoNoDataPanel.requestLayout();
			infoPanel.requestLayout();
		}
	}
	

	/**
	 * Replaces the stored activity and refreshes at once; before the views exist the refresh does
	 * nothing.
	 */
	public void setActivity(Activity act) {
		activity = act;
		updateData();
	}
}
