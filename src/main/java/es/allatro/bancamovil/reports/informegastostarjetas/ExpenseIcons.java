/*
 * Maps the numeric category code of a MonthlySummary to drawables and colours for the card-expense
 * report screens. All three lookups are static and stateless, and each switches on getCode().
 * Codes 1 to 20 have fixed entries. Any other code falls back to the generic "varios" icon, or to
 * ChartPalette for the colour. The two icon methods go case for case, so a category added to one
 * switch should be added to the other, or the list icon and the selected-panel icon will disagree.
 */
package es.allatro.bancamovil.reports.informegastostarjetas;

import android.content.Context;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ChartPalette;
import es.allatro.bancamovil.vo.MonthlySummary;

public class ExpenseIcons {

	/**
	 * Returns a drawable resource id for list rows. Codes 2, 9 and 20 and every unlisted code (0,
	 * negatives, 21 and up) all resolve to the same varios icon, so those categories cannot be
	 * told apart by icon alone. A null summary fails with a NullPointerException on getCode().
	 */
	public static int getIcon( MonthlySummary tarjetaTmp) {
		switch ( tarjetaTmp.getCode() ) {
		case 1: return R.drawable.icon_informe_gasto_cajeros;
		case 2: return R.drawable.icon_informe_gasto_varios;
		case 3: return R.drawable.icon_informe_gasto_supermercados;
		case 4: return R.drawable.icon_informe_gasto_hipermercados;
		case 5: return R.drawable.icon_informe_gasto_grandes_almacenes;
		case 6: return R.drawable.icon_informe_gasto_salud_belleza;
		case 7: return R.drawable.icon_informe_gasto_hoteles;
		case 8: return R.drawable.icon_informe_gasto_restaurantes;
		case 9: return R.drawable.icon_informe_gasto_varios;
		case 10: return R.drawable.icon_informe_gasto_transporte;
		case 11: return R.drawable.icon_informe_gasto_gasolineras;
		case 12: return R.drawable.icon_informe_gasto_autopistas;
		case 13: return R.drawable.icon_informe_gasto_coche;
		case 14: return R.drawable.icon_informe_gasto_telefono;
		case 15: return R.drawable.icon_informe_gasto_ropa;
		case 16: return R.drawable.icon_informe_gasto_hogar;
		case 17: return R.drawable.icon_informe_gasto_muebles;
		case 18: return R.drawable.icon_informe_gasto_electrodomesticos;
		case 19: return R.drawable.icon_informe_gasto_ocio;
		case 20: return R.drawable.icon_informe_gasto_varios;
		default : return R.drawable.icon_informe_gasto_varios;
		}
	}


	/**
	 * Selected-state twin of getIcon, used for the icon shown beside the currently selected item.
	 * It has the same sharing: codes 2, 9, 20 and the default all give varios_selected.
	 */
	public static int getSelectedIcon( MonthlySummary tarjetaTmp) {
		switch ( tarjetaTmp.getCode() ) {
		case 1: return R.drawable.icon_informe_gasto_cajeros_selected;
		case 2: return R.drawable.icon_informe_gasto_varios_selected;
		case 3: return R.drawable.icon_informe_gasto_supermercados_selected;
		case 4: return R.drawable.icon_informe_gasto_hipermercados_selected;
		case 5: return R.drawable.icon_informe_gasto_grandes_almacenes_selected;
		case 6: return R.drawable.icon_informe_gasto_salud_belleza_selected;
		case 7: return R.drawable.icon_informe_gasto_hoteles_selected;
		case 8: return R.drawable.icon_informe_gasto_restaurantes_selected;
		case 9: return R.drawable.icon_informe_gasto_varios_selected;
		case 10: return R.drawable.icon_informe_gasto_transporte_selected;
		case 11: return R.drawable.icon_informe_gasto_gasolineras_selected;
		case 12: return R.drawable.icon_informe_gasto_autopistas_selected;
		case 13: return R.drawable.icon_informe_gasto_coche_selected;
		case 14: return R.drawable.icon_informe_gasto_telefono_selected;
		case 15: return R.drawable.icon_informe_gasto_ropa_selected;
		case 16: return R.drawable.icon_informe_gasto_hogar_selected;
		case 17: return R.drawable.icon_informe_gasto_muebles_selected;
		case 18: return R.drawable.icon_informe_gasto_electrodomesticos_selected;
		case 19: return R.drawable.icon_informe_gasto_ocio_selected;
		case 20: return R.drawable.icon_informe_gasto_varios_selected;
		default : return R.drawable.icon_informe_gasto_varios_selected;
		}
	}

	/**
	 * Unlike the icons, each code from 1 to 20 gets its own colour resource (gastos_tarjetas_N),
	 * resolved through the context's Resources, so the context must be non-null. The chart slice
	 * and the row icon background both call this, which keeps a category's slice and its row the
	 * same colour.
	 */
	public static int getColor4(Context aContext,MonthlySummary item)
	{
		switch ( item.getCode() ) {
		case 1:   return aContext.getResources().getColor(R.color.gastos_tarjetas_1);
		case 2:   return aContext.getResources().getColor(R.color.gastos_tarjetas_2);
		case 3:   return aContext.getResources().getColor(R.color.gastos_tarjetas_3);
		case 4:   return aContext.getResources().getColor(R.color.gastos_tarjetas_4);
		case 5:   return aContext.getResources().getColor(R.color.gastos_tarjetas_5);
		case 6:   return aContext.getResources().getColor(R.color.gastos_tarjetas_6);
		case 7:   return aContext.getResources().getColor(R.color.gastos_tarjetas_7);
		case 8:   return aContext.getResources().getColor(R.color.gastos_tarjetas_8);
		case 9:   return aContext.getResources().getColor(R.color.gastos_tarjetas_9);
		case 10:  return aContext.getResources().getColor(R.color.gastos_tarjetas_10);
		case 11:  return aContext.getResources().getColor(R.color.gastos_tarjetas_11);
		case 12:  return aContext.getResources().getColor(R.color.gastos_tarjetas_12);
		case 13:  return aContext.getResources().getColor(R.color.gastos_tarjetas_13);
		case 14:  return aContext.getResources().getColor(R.color.gastos_tarjetas_14);
		case 15:  return aContext.getResources().getColor(R.color.gastos_tarjetas_15);
		case 16:  return aContext.getResources().getColor(R.color.gastos_tarjetas_16);
		case 17:  return aContext.getResources().getColor(R.color.gastos_tarjetas_17);
		case 18:  return aContext.getResources().getColor(R.color.gastos_tarjetas_18);
		case 19:  return aContext.getResources().getColor(R.color.gastos_tarjetas_19);
		case 20:  return aContext.getResources().getColor(R.color.gastos_tarjetas_20);
		// Codes outside 1..20 pass the raw code to ChartPalette, so code 25 gives
		// ChartPalette.getColor(25) and code 0 gives ChartPalette.getColor(0).
		default : return ChartPalette.getColor( item.getCode() );
		}
	}
}
