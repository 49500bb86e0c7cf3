/*
 * Holds string constants in four groups: general screen and action names, actions from the detail
 * view, route changes, and map types.
 */
package app.maps.analytics;

public class MapAnalyticsKeys {

    /**
     * Keys generales
     */
    public static String SCREEN_GENERAL = "Mapa_General";
    public static String SCREEN_LIST = "Mapa_Listado";
    public static String SCREEN_MANUAL_SEARCH = "Mapa_Busqueda_Manual";
    public static String ACTION_MY_POSITION = "Mapa_Accion_Mi_Posicion";
    public static String SCREEN_DETAIL = "Mapa_Detalle";
    public static String ACTION_DETAIL = "Mapa_Detalle_Accion";
    public static String ACTION_SETTINGS = "Mapa_Accion_Configuracion";
    public static String SCREEN_SETTINGS_PARAMS = "Mapa_Configuracion_Parametros";
    public static String SCREEN_POSITION_WARNING = "Mapa_Aviso_Posicion";
    public static String SCREEN_POSITION_WARNING_PARAMS = "Mapa_Aviso_Posicion_Parametros";

    /**
     * Keys del detalle
     */
    public static String ACTION_SHARE = "COMPARTIR";

    /**
     * The detail actions are share, call, and open maps in three forms: default, walking and car.
     */
    public static String ACTION_CALL = "LLAMAR";

    public static String ACTION_OPEN_MAPS = "ABRIR_MAPAS";
    public static String ACTION_OPEN_MAPS_WALKING = "ABRIR_MAPAS_ANDANDO";
    public static String ACTION_OPEN_MAPS_CAR = "ABRIR_MAPAS_COCHE";


    /**
     * Keys de cambio de ruta
     */
    public static String ACTION_CHANGE_ROUTE_WALKING = "CAMBIAR_RUTA_ANDANDO";
    /**
     * Route changes come in walking and car forms, matching the last two open-maps keys.
     */
    public static String ACTION_CHANGE_ROUTE_CAR = "CAMBIAR_RUTA_COCHE";



    /**
     * Key de tipo de mapa a mostrar
     */
    public static String MAP_TYPE_STANDARD = "STANDARD";
    /**
     * The map type values are Spanish words, so any code that compares them must use these exact
     * strings.
     */
    public static String MAP_TYPE_HYBRID = "HIBRIDO";
    public static String MAP_TYPE_SATELLITE = "SATELITE";

}
