/*
 * Collects the string keys that name the screens of the GDPR consent flow, from the permissions
 * and welcome screens to the reminder, the warnings and confirmations shown when the user does not
 * interact or accepts only some permissions.
 */
package gdpr.ids;

public class GdprScreens {

	public static String PERMISSIONS = "GDPR_Permisos";
	public static String INVALID_PERMISSIONS = "GDPR_Permisos_Invalidos";
	public static String UPDATE_PERMISSIONS = "GDPR_Permisos_Actualizar";
	public static String WELCOME = "GDPR_Bienvenida";
	public static String REMIND_LATER  = "GDPR_Recordar_Mas_Tarde";
	public static String NO_INTERACTION_WARNING = "GDPR_Aviso_No_Interaccion";
	public static String NO_INTERACTION_CONFIRM = "GDPR_Confirmacion_No_Interaccion";
	public static String NOT_ALL_ACCEPTED_WARNING = "GDPR_Aviso_No_Todos_Aceptados";
	public static String NOT_ALL_ACCEPTED_CONFIRM = "GDPR_Confirmacion_No_Todos_Aceptados";
	public static String ALL_ACCEPTED = "GDPR_Todos_Aceptados";
}
