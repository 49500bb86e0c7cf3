/*
 * Shows a bar chart with one bar per expense category, plus a list of "bullets" giving each
 * category's share of the total as a percentage. The host activity must implement
 * InvestmentSource, which supplies the documents and the page index used in the titles. On each
 * resume, updateData clears and refills the bars, sums totalAmount, sets the axis labels from the
 * largest amount, and then calls renderBullets. That call must come last, because the percentages
 * divide by totalAmount. The bars and the bullets take colours from ChartPalette starting at index
 * 1, so bullet i matches bar i.
 */
package es.allatro.bancamovil.reports.informegastostarjetas.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.investment.contract.InvestmentSource;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ChartPalette;
import es.allatro.activamovil.view.screen.util.ListItem;
import es.allatro.activamovil.view.screen.widget.SimpleBarChartView;
import es.allatro.bancamovil.reports.informegastostarjetas.ExpenseIcons;
import es.allatro.bancamovil.vo.MonthlySummary;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TableReportFragment extends Fragment {
    public static String TAG = "TableReportFragment";

    private LayoutInflater inflater;
    private InvestmentSource listener;
    private SimpleBarChartView barChart;
    private View rootView;
    private Activity activity;
    private View infoPanel, infoNoDataPanel;
    private TextView titleView;
    /**
     * Chooses year amounts when true and month amounts when false. Nothing in this class reassigns
     * it, so the year fields are what is shown.
     */
    private boolean currentPeriod = true;
    /**
     * Used for percentages, always with two decimals: 25 prints as 25.00.
     */
    private final NumberFormat percentFormat = new DecimalFormat("#,##0.00");
    /**
     * Used for axis labels as whole numbers with grouping.
     */
    private final NumberFormat totalFormat = new DecimalFormat("#,##0");
    /**
     * Written by updateData and read by renderBullets as the divisor for the percentages.
     */
    private double totalAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_tarjetas_anual, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barChart = (SimpleBarChartView) rootView.findViewById(R.id.barChart);

        infoPanel = rootView.findViewById( R.id.infoPanelAnual );
        infoNoDataPanel = rootView.findViewById( R.id.infoNoDataAnual );

        if(SessionCache.getInstance().isAccountsLoaded()){
            titleView = (TextView)( rootView.findViewById( R.id.titleReportAnnoSelected ) );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateData();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);	
        // After super.onAttach the fragment is attached, so getActivity() returns the hosting
        // activity; its resources are used later for the period label.
        this.activity = getActivity();

        try { listener = (InvestmentSource) activity; }
        catch (ClassCastException e) { throw new ClassCastException( activity.toString() + " must implement InformeGastosTarjetaFragmentIface"); }
    }

    /**
     * Builds one bullet row per summary, in the order of the list that was passed in. Rows use
     * that order for the description, icon and amount, and their position for the colour.
     */
    public void renderBullets (List<MonthlySummary> expenses, double total) {
        Iterator<MonthlySummary> itr = expenses.iterator() ;
        MonthlySummary tarjetaTmp;

        Vector<ListItem> bullets = new Vector<ListItem>();
        while( itr.hasNext() ){
            tarjetaTmp = itr.next() ;

            double amount = currentPeriod ? tarjetaTmp.getYearAmount() : tarjetaTmp.getMonthAmount();
            // A zero total gives 0% instead of dividing by zero. Example: amount 250 of a total of
            // 1000 gives 25, shown as "25.00%".
            double percent = totalAmount == 0 ? 0 : amount / totalAmount * 100;

            bullets.add(new ListItem(0, tarjetaTmp.getDescription(), percentFormat.format (percent)+"%"));
        }

        LinearLayout bulletListView = (LinearLayout) rootView.findViewById(R.id.bulletsListView);
        // Rows are cleared before adding, so repeated resumes do not duplicate the bullets.
        bulletListView.removeAllViews();

        int indice = 0;
        for (ListItem mm : bullets) {

            View umMovimiento = inflater.inflate(R.layout.item_bullet_informe, bulletListView, false);
            umMovimiento.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            bulletListView.addView(umMovimiento);
            umMovimiento.findViewById(R.id.linea_superior).setVisibility( (indice==0 ? View.VISIBLE : View.GONE) );

            TextView bulletDescription = (TextView) umMovimiento.findViewById(R.id.bulletDescription);
            TextView bulletAmmount = (TextView) umMovimiento.findViewById(R.id.bulletAmmount);
            TextView bulletPercent = (TextView) umMovimiento.findViewById(R.id.bulletPercent);
            ImageView bulletIcon = (ImageView) umMovimiento.findViewById(R.id.icon_tipo_gasto);

            if( bulletIcon != null ) {
                GradientDrawable background = (GradientDrawable) bulletIcon.getBackground().mutate();
                // Colour index indice+1 follows the bar colours, which start at colorIndex 1, so
                // each bullet matches its bar rather than the category colour from
                // ExpenseIcons.getColor4.
                background.setColor(ChartPalette.getColor(indice+1));
                bulletIcon.setImageResource(ExpenseIcons.getIcon(expenses.get(indice)));
            }else {
                bulletDescription.setTextColor( ChartPalette.getColor(indice+1) );
            }

            bulletDescription.setText(mm.getDescription());

            String percentLabel = getResources().getString(R.string.messages_chart_porcentaje);
            // The localized template receives the already formatted percentage string with its "%"
            // sign.
            bulletPercent.setText(String.format(percentLabel, mm.getLabel()));

            // The amount column shows the preformatted yearly amount string.
            bulletAmmount.setText(expenses.get(indice).getYearEur()+" €");

            indice++;
        }
    }

    public void updateData(){
        // infoPanel is null until onActivityCreated, so calls made before the views exist do
        // nothing.
        if( infoPanel != null ){

            if (listener.getInvestment() != null){

                if ( listener.getInvestment().getDocuments().size() > 0 ){
                    if(SessionCache.getInstance().isAccountsLoaded() ){
                        if( titleView != null ){
                            // The title shows the page index from the host's account data,
                            // converted to text.
                            titleView.setText(""+ listener.getAccountData().getPageIndex() );
                        }
                    }
                    
                    // Old bars are cleared so a refresh does not append to the previous set.
                    barChart.clearBars();

                    Iterator<MonthlySummary> itr = this.listener.getInvestment().getDocuments().iterator() ;
                    MonthlySummary tarjetaTmp;

                    double auxMax = 0 ;
                    totalAmount = 0;
                    int colorIndex = 1;
                    while( itr.hasNext() ){
                        tarjetaTmp = itr.next() ;


                        // auxMax keeps the largest single amount, not the sum; the axis labels are
                        // derived from it.
                        auxMax = Math.max( auxMax , currentPeriod ? tarjetaTmp.getYearAmount() : tarjetaTmp.getMonthAmount() );

                        double auxValimportPerc = currentPeriod ? tarjetaTmp.getYear() : tarjetaTmp.getMonth();
                        // The running sum is restarted from zero above on each refresh and becomes
                        // the percentage divisor in renderBullets.
                        totalAmount += currentPeriod ? tarjetaTmp.getYearAmount() : tarjetaTmp.getMonthAmount();

                        barChart.addBar( !currentPeriod ? tarjetaTmp.getMonthAmount() : tarjetaTmp.getYearAmount(), ChartPalette.getColor(colorIndex) );
                        colorIndex++;
                    }

                    renderBullets (this.listener.getInvestment().getDocuments(), totalAmount);

                    TextView txtCurrentPeriod = (TextView)rootView.findViewById( R.id.barCurrentPeriod );
                    TextView txtBarMaxValue = (TextView)rootView.findViewById( R.id.barChartMax );
                    TextView txtBarMediumValue = (TextView)rootView.findViewById(R.id.barChartMedium);

                    // The labels show the maximum and half of it, rounded to whole euros: a
                    // maximum of 1234.6 shows as 1,235 € and its half, 617.3, as 617 €.
                    txtBarMaxValue.setText( totalFormat.format( Math.round( auxMax ) ) + " €" );
                    txtBarMediumValue.setText( totalFormat.format( Math.round( auxMax/2 ) ) + " €" );
                    txtCurrentPeriod.setText( activity.getResources().getString(R.string.messages_anualAccum) +" "+listener.getAccountData().getPageIndex() );


                    barChart.resetState();
                    barChart.invalidate();
                    barChart.requestLayout();
                    // mostramos UI
                    if(SessionCache.getInstance().isAccountsLoaded()){
                        rootView.setVisibility( View.VISIBLE );
                    }else{
                        infoPanel.setVisibility( View.VISIBLE );
                        infoNoDataPanel.setVisibility( View.GONE );
                    }
                }else { //Mensaje vacio
                    infoPanel.setVisibility( View.GONE );
                    // An empty list hides the info panel. The no-data panel is shown only when
                    // accounts are not loaded.
                    infoNoDataPanel.setVisibility( SessionCache.getInstance().isAccountsLoaded() ? View.GONE : View.VISIBLE);
                }
            }

            infoNoDataPanel.requestLayout();
            infoPanel.requestLayout();
        }
    }

}
