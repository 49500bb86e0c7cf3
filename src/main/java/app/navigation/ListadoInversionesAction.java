package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.reports.inversiones.listado.ListadoInversionesActivity;

/**
 * Launches the "list of investments" activity.
 * 
 *
 */
public class ListadoInversionesAction extends BaseContextHelper {

	/**
	 * The list type.
	 */
	private int tipo;
	
	/**
	 * Constructor for {@code ListadoInversionesAction}. It should be accessed only using the factory methods in order to set the correct list type.
	 */
	protected ListadoInversionesAction(Context context) {
		super(context);
	}
	
	/**
	 * Creates an {@code ListadoInversionesAction} to be launched with {@link #launch()}.
	 * 
	 * @param context The context.
	 * @return The action.
	 */
	public static ListadoInversionesAction forTipo0(Context context) {
		ListadoInversionesAction action = new ListadoInversionesAction(context);
		// Each factory fixes one list type (0, 1 or 2), and launch() passes it on unchanged as the
		// "tipoListado" extra.
		action.tipo = 0;
		return action;
	} 

	/**
	 * Creates an {@code ListadoInversionesAction} to be launched with {@link #launch()}.
	 * 
	 * @param context The context.
	 * @return The action.
	 */
	public static ListadoInversionesAction forTipo1(Context context) {
		ListadoInversionesAction action = new ListadoInversionesAction(context);
		action.tipo = 1;
		return action;
	}

	/**
	 * Creates an {@code ListadoInversionesAction} to be launched with {@link #launch()}.
	 * 
	 * @param context The context.
	 * @return The action.
	 */
	public static ListadoInversionesAction forTipo2(Context context) {
		ListadoInversionesAction action = new ListadoInversionesAction(context);
		action.tipo = 2;
		return action;
	}
	
	@Override
	public void launch() {
		logExecution("ListadoInversionesActivityAction");
		Bundle extras = new Bundle();
		// The type always comes from one of the factories, because the constructor is protected
		// and nothing else assigns it.
		extras.putInt("tipoListado", tipo); 						
		// The intent is built on the application context, but startActivity() is still called on
		// the context given at construction.
		Intent ventana = new Intent(getContext().getApplicationContext(), ListadoInversionesActivity.class);
		ventana.putExtras(extras);				
		getContext().startActivity(ventana);
	}

}
