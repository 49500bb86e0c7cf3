/*
 * Maps long action and screen identifiers to shorter names through a static table that is filled
 * once when the class loads. toShortName looks a name up and falls back to the name itself, so
 * callers can pass any identifier.
 */
package app.banking;

import java.util.HashMap;

public class ScreenActionCodes {

    /**
     * Keys are the long identifiers and values their shortened forms; every entry is added in the
     * static block below.
     */
    public static final HashMap<String,String> actionNames=new HashMap<>();

    static{
        //Preautorizado
        actionNames.put("Accion_Preautorizado_Ocultar_Publi_Tarjetas","AccPreautOcultarPubliTarjetas");
        actionNames.put("Accion_Preautorizado_Tarjetas_Condiciones","AccPreautTarCondiciones");
        actionNames.put("Accion_Preautorizado_Tarjetas_Mostrar_Comisiones","AccPreautTarMostrarComisiones");
        actionNames.put("Accion_Preautorizado_Tarjetas_Solicitud_Web","AccPreautTarSolicitudWeb");
        actionNames.put("Accion_Preautorizado_Tarjetas_Buscar_Oficina","AccPreautTarBuscarOficina");
        actionNames.put("Accion_Preautorizado_Tarjetas_Oficina_Cercana","AccPreautTarOficinaCercana");
        actionNames.put("Scr_Preautorizado_Tarjetas_Contratacion_Ok","ScrPreautTarContratacionOk");
        actionNames.put("Scr_Preautorizado_Tarjetas_Contratacion_Error","ScrPreautTarContratacionError");
        actionNames.put("Scr_Preautorizado_Tarjetas_Configuracion","ScrPreautTarConfiguracion");
        actionNames.put("Accion_Preautorizado_Mostrar_Comisiones","AccPreautMostrarComisiones");
        actionNames.put("Accion_Preautorizado_Ocultar_Publi_Cuentas","AccPreautOcultarPubliCuentas");
        actionNames.put("Accion_Preautorizado_Seguro_informacion_previa","AccPreautSeguroInformacionPrevia");
        actionNames.put("Accion_Preautorizado_Seguro_condiciones_generales","AccPreautSeguroCondicionesGenerales");
        actionNames.put("Accion_Preautorizado_Seguro_condiciones_particulares","AccPreautSeguroCondicionesParticulares");


    }

    public static final String toShortName(String accion){
        // Example: "Accion_Preautorizado_Mostrar_Comisiones" gives "AccPreautMostrarComisiones",
        // while an unlisted "Scr_Inicio" comes back unchanged. A null argument is not a key, so
        // null is returned.
        return actionNames.containsKey(accion) ?
                actionNames.get(accion) :
                accion;
    }


}
