/*
 * Builds a bar chart of insurance spending by category inside the root_view container found in the
 * inflated layout. buildCharts sums each category's premium over the given products, scales the
 * sums, picks the largest as the leading row and then adds one row for each other category with a
 * positive sum, each row being a GraficaTFPlanaSegurosConIconoYValor. A row's bar width is not set
 * when the row is added but on that row's first global layout, because only then has the row
 * measured the space it has. The container is the only state kept: buildCharts does nothing while
 * it still holds rows, so clearRows must run before the chart can be rebuilt.
 */
package com.lanvoto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lanvoto.R;

import insurance.vo.BaseProduct;
import insurance.vo.InsuranceAdhesion;
import insurance.vo.InsuranceProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Offers only the constructors that take an AttributeSet, which are the ones the layout inflater
 * calls when the view is declared in XML.
 */
public class GestorGraficasTFPlanaSeguros extends LinearLayout {

    /**
     * Container that receives the rows, set by inflateLayout and read through getRootLayout. It is
     * the root_view child of the inflated layout, not this view itself, so rows are added one
     * level below this LinearLayout.
     */
    private LinearLayout rootView;

    public GestorGraficasTFPlanaSeguros(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public GestorGraficasTFPlanaSeguros(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Inflates the chart layout with this view as parent, so the layout's contents become children
     * of this LinearLayout, then keeps its root_view as the row container. Both constructors call
     * it, so the container exists before buildCharts or clearRows can run.
     */
    private void inflateLayout(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)context.getSystemService(infService);
        li.inflate(R.layout.gestor_graficas_tfplana_seguros, this);
        this.setRootView(this.findViewById(R.id.root_view));
    }

    /**
     * Aggregates the products and draws the chart in one pass. The amount and currency of an
     * InsuranceAdhesion come from its annual premium object, and any other product is read as an
     * InsuranceProduct through getPremiumAmount and getPremium. An empty list, or one whose sums
     * are all zero, leaves the container empty.
     */
    public void buildCharts(ArrayList<BaseProduct> insurances) {

        // Guard against a second set of rows: once any row exists the chart stays as it is until
        // clearRows empties the container.
        if (getRootLayout().getChildCount() > 0) {
            return;
        }
        // Currency label per category. Each product of a category overwrites it, so the last
        // product in the list decides the label passed to that category's row; it stays empty for
        // a category with no products.
        String autoCurrency = "";
        String decesoCurrency = "";
        String hogarCurrency = "";
        String healthCurrency = "";
        String lifeCurrency = "";
        String accidentCurrency = "";
        String contributionCurrency = "";

        // One running sum per charted category, filled by the loop below and then scaled before
        // the rows are built.
        double autoPremium = 0.0;
        double decesoPremium = 0.0;
        double hogarPremium = 0.0;
        double healthPremium = 0.0;
        double lifePremium = 0.0;
        double accidentPremium = 0.0;
        double contributionPremium = 0.0;

        // Walks the list by index; each case adds the item's amount to its category's sum and
        // records its currency.
        for (int i = 0; i < insurances.size(); i++) {
            int category = insurances.get(i).getProductCategoryId();
            // The case labels are the category ids. There is no case 5 and no default, so an item
            // with id 5 or any id outside 0 to 7 passes through the switch without changing any
            // sum.
            switch (category) {
                case 0: // auto
                    // InsuranceAdhesion is tested first because it supplies the amount through
                    // getAnnualPremium and getImporteInDouble; the else branch uses the
                    // InsuranceProduct getters instead.
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        autoPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        autoCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        autoPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        autoCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
                case 1: // hogar
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        hogarPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        hogarCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        hogarPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        hogarCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
                case 2: // decesos
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        decesoPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        decesoCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        decesoPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        decesoCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
                case 3: // vida
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        lifePremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        lifeCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        lifePremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        lifeCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
                case 4: // health
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        healthPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        healthCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        healthPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        healthCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }

                    break;
                case 6: // accident
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        accidentPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        accidentCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        accidentPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        accidentCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
                case 7: // contributions
                    if (insurances.get(i) instanceof InsuranceAdhesion) {
                        contributionPremium += ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getImporteInDouble();
                        contributionCurrency = ((InsuranceAdhesion)insurances.get(i)).getAnnualPremium().getMoneda();
                    } else {
                        contributionPremium += ((InsuranceProduct)insurances.get(i)).getPremiumAmount();
                        contributionCurrency = ((InsuranceProduct)insurances.get(i)).getPremium().getMoneda();
                    }
                    break;
            }
        }
        // Every total except accidents is divided by 12.
        autoPremium = autoPremium / 12;
        // For example, two auto products of 300 and 180 sum to 480, which the line above turns
        // into 40; decesos, hogar, salud, vida and contributions are scaled the same way.
        decesoPremium = decesoPremium / 12;
        hogarPremium = hogarPremium / 12;
        healthPremium = healthPremium / 12;
        lifePremium = lifePremium / 12;
        contributionPremium = contributionPremium / 12;

        // Sorted high to low only to find the maximum in sortedPremiums[0]; the rows below are added in a fixed
        // order, not by size. total is the sum of all seven values and is the denominator of each
        // row's percentage text. For example, auto 50, hogar 30 and vida 20 give a total of 100,
        // so those rows read 50 %, 30 % and 20 %.
        Double[] sortedPremiums = {autoPremium, decesoPremium, hogarPremium, healthPremium, lifePremium, accidentPremium, contributionPremium};
        // The array holds boxed Double values because Arrays.sort only accepts a Comparator such
        // as Collections.reverseOrder for object arrays; after sorting, index 0 holds the largest
        // sum.
        Arrays.sort(sortedPremiums, Collections.reverseOrder());
        double total = 0.0;
        for(int i = 0; i < sortedPremiums.length; i++) {
             total += sortedPremiums[i];
        }


        // Each branch tests one category against the maximum, and the Double is unboxed so the
        // test compares values. The branches run in the order auto, decesos, hogar, salud, vida,
        // accidents, contributions, so on a tie the first of them leads and the tied category is
        // drawn later as a row equal to its base. With no else branch, a maximum of zero or below
        // adds no rows, and a later call will try again because the guard sees an empty container.
        if(autoPremium == sortedPremiums[0] && autoPremium > 0){

            // The leading row is added first, so it is the first child of the container; its bar
            // is later stretched to the whole free width of the row.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);

            // The remaining categories follow in the fixed order decesos, hogar, salud, vida,
            // accidents, contributions, each skipped when its sum is not positive. autoPremium is
            // passed as the base, so each bar shows that category's sum as a share of the
            // leader's: with auto 40 and hogar 10, the hogar bar gets 25 % of the free width.
            if(decesoPremium > 0){
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);

            }

            if(hogarPremium > 0){
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            }
            if(healthPremium > 0){
                // Salud uses the generic heart drawable and contributions the category drawable;
                // the other rows use their own mini drawables, in every branch alike.
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            }
            if(lifePremium > 0){
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);

            }
            if(accidentPremium > 0){
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);


            }
            if(contributionPremium > 0){
                // Contributions take their title from the tarifa plana chart string rather than
                // from the lista_seguros type strings that the other categories use.
                addRowAgainstBase(total, autoPremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);
            }

        } else if(decesoPremium == sortedPremiums[0] && decesoPremium > 0){

            // Decesos leads, and every later row in this branch is scaled against decesoPremium.
            // Auto can only reach this branch by being smaller than the maximum or not positive,
            // so it is drawn first among the other rows when positive.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);

            if(autoPremium > 0){
                // For example, decesos 20 and auto 5 give auto a perc of 25 in setBarPercent, a
                // quarter of the free width, or the minimum bar width when that quarter is
                // narrower.
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);

            }

            if(hogarPremium > 0){
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);


            }
            if(healthPremium > 0){
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);


            }
            if(lifePremium > 0){
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);


            }
            if(accidentPremium > 0){
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);


            }
            if(contributionPremium > 0){
                addRowAgainstBase(total, decesoPremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            }

        } else if(hogarPremium == sortedPremiums[0] && hogarPremium > 0){

            // Hogar leads only when neither auto nor decesos equals the maximum with a positive
            // value; the rows after it are scaled against hogarPremium and keep the fixed order
            // with hogar removed.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            if(autoPremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);


            }

            if(decesoPremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);
            }

            if(healthPremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            }
            if(lifePremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);
            }
            if(accidentPremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);

            }
            if(contributionPremium > 0){
                addRowAgainstBase(total, hogarPremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            }

        } else if(healthPremium == sortedPremiums[0] && healthPremium > 0){

            // Salud leads, with healthPremium as the base for every later row in this branch.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            if(autoPremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);

            }
            if(decesoPremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);

            }
            if(hogarPremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            }
            if(lifePremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);

            }
            if(accidentPremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);

            }
            if(contributionPremium > 0){
                addRowAgainstBase(total, healthPremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            }

        } else if(lifePremium == sortedPremiums[0] && lifePremium > 0){

            // Vida leads, with lifePremium as the base for every later row in this branch.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);

            if(autoPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);


            }
            if(decesoPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);
            }
            if(hogarPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            }
            if(healthPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            }

            if(accidentPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);

            }
            if(contributionPremium > 0){
                addRowAgainstBase(total, lifePremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            }

        } else if(accidentPremium == sortedPremiums[0] && accidentPremium > 0) {

            // Accidents lead, with accidentPremium as the base for every later row; the accident
            // sum skipped the division step, and it is compared with the others as it stands.
            addLeadingRow(total, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);

            if (autoPremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);

                }

            if (decesoPremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);
            }
            if (hogarPremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            }
            if (healthPremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            }

            if (lifePremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);

            }
            if (contributionPremium > 0) {
                addRowAgainstBase(total, accidentPremium, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            }

        } else if(contributionPremium == sortedPremiums[0] && contributionPremium > 0) {

            // Contributions lead only when their sum is strictly above every other category's,
            // because any earlier category tied with them and positive would have matched one of
            // the branches above.
            addLeadingRow(total, getContext().getString(R.string.tarifa_plana_titulo_grafica_aportaciones), contributionPremium, contributionCurrency, R.drawable.ic_category);

            if(autoPremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_auto), autoPremium, autoCurrency, R.drawable.ic_seg_mini_auto);

            }

            if(decesoPremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_decesos), decesoPremium, decesoCurrency, R.drawable.ic_seg_mini_decesos);

            }
            if(hogarPremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_hogar), hogarPremium, hogarCurrency, R.drawable.ic_seg_mini_hogar);

            }
            if(healthPremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_salud), healthPremium, healthCurrency, R.drawable.ic_heart);

            }
            if(lifePremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_vida), lifePremium, lifeCurrency, R.drawable.ic_seg_mini_vida);

            }
            if(accidentPremium > 0) {
                addRowAgainstBase(total, contributionPremium, getContext().getString(R.string.lista_seguros_tipo_de_seguro_onoff_accidentes), accidentPremium, accidentCurrency, R.drawable.ic_seg_mini_accidentes);

            }

        }
    }

/**
 * Adds a non-leading row whose bar is sized from premium relative to base. The row computes its
 * free bar width in onLayout, which has not run when addView returns, so the width is applied from
 * a one-shot global layout listener. row and base are final because the anonymous listener
 * captures them.
 */
private void addRowAgainstBase(double total, final double base, String title, final double premium, String currency, final int icon) {

        final GraficaTFPlanaSegurosConIconoYValor row;

        // Argument order differs from addLeadingRow: leading is false and base comes before the
        // icon id, which selects the row constructor that stores a base.
        row = new GraficaTFPlanaSegurosConIconoYValor(this.getContext(), title, premium, currency, false, base, icon, total);

        // Appended after any existing rows, so the call order in buildCharts sets the order the
        // rows are shown in.
        this.getRootLayout().addView(row);

        ViewTreeObserver vto = row.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the width change run once; otherwise the
                // relayout that setBarPercent requests by changing layout params would fire the
                // listener again on each layout pass.
                row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // By the time this runs, the row's onLayout has filled barMaxWidth, which
                // setBarPercent scales.
                row.setBarPercent(base);
            }
        });
    }

    /**
     * Adds the leading row, whose bar takes all the free width. It uses the row constructor
     * without a base, so the row's base stays 0, and only layoutFullBar is called on it.
     */
    private void addLeadingRow(double total, String title, final double premium, String currency, final int icon) {

        final GraficaTFPlanaSegurosConIconoYValor row;

        row = new GraficaTFPlanaSegurosConIconoYValor(this.getContext(), title, premium, currency, true, icon, total);

        this.getRootLayout().addView(row);

        ViewTreeObserver vto = row.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same one-shot listener as in addRowAgainstBase; layoutFullBar reads barMaxWidth,
                // which would still be 0 if it were called before the row's first layout.
                row.layoutFullBar();
            }
        });
    }

    /**
     * Empties the container, which also lets buildCharts draw again, since its guard only checks
     * the child count.
     */
    public void clearRows() {
        this.getRootLayout().removeAllViews();
    }

    /**
     * Returns the inflated root_view, the container of the rows; View.getRootView still gives the
     * top of the window's view tree.
     */
    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Replaces the row container; buildCharts, both row helpers and clearRows all work on
     * whichever layout is set here.
     */
    public void setRootView(LinearLayout viewById) {
        this.rootView = viewById;
    }
}
