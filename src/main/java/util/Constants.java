/*
 * Holds shared string identifiers. Values that start with "Scr" name screens, those with "Cmd"
 * name commands and those with "Acc" name actions, while the plain lowercase and uppercase words
 * serve as parameter keys and result values. Every field is public and static but not final, so an
 * assignment anywhere changes the value that every later reader sees. The class has no methods and
 * no other state.
 */
package util;

/**
 * @class Constants
 * Constantes de la aplicación
 */
public class Constants {

    //region screens

    // Solicitud de firma de documentación
    public static String screenDetalleSolicitudFirma = "ScrDetalleSolicitudFirma";

    /**
     * Each screen value is its field name with "screen" swapped for "Scr", so
     * screenFinSolicitudFirma holds "ScrFinSolicitudFirma".
     */
    public static String screenDetalleProductoSolicitudFirma = "ScrDetalleProductoSolicitudFirma";
    public static String screenFinSolicitudFirma = "ScrFinSolicitudFirma";

    // Subida de documentos DNI
    public static String screenInicioAdjuntarDni = "ScrInicioAdjuntarDNI";
    /**
     * Here the value spells "DNI" in capitals while the field name uses "Dni". Java string
     * comparison is case-sensitive, so "ScrAdjuntarImagenDni" would not match this value.
     */
    public static String screenAdjuntarImagenDni = "ScrAdjuntarImagenDNI";
    public static String screenFinAdjuntarDni = "ScrFinAdjuntarDNI";

    // Subida de documentos Nómina
    public static String screenInicioAdjuntarNomina = "ScrInicioAdjuntarNomina";
    /**
     * The Nomina group mirrors the DNI group with the same Inicio, Adjuntar and Fin steps, but
     * this middle step is named Documento instead of Imagen.
     */
    public static String screenAdjuntarDocumentoNomina = "ScrAdjuntarDocumentoNomina";
    public static String screenFinAdjuntarNomina = "ScrFinAdjuntarNomina";

    // cmd peticion subida documentos
    public static String cmdAsociarDocumentacionSolicitud = "CmdAsociarDocumentacionSolicitud";

    /**
     * Unlike the prefixed identifiers around it, this value uses an underscore and has no Scr or
     * Cmd prefix.
     */
    public static String sesionExpirada = "Sesion_Expirada";
    //endregion

    // Doc Genericas
    public static String screenDocGenericaSeleccionSubtipo = "ScrDocGenericaSeleccionSubtipo";
    /**
     * The generic-document screens all share the "ScrDocGenerica" prefix, and the delete action
     * below is the only "Acc" value in this group.
     */
    public static String screenDocGenericaAdjuntar = "ScrDocGenericaAdjuntar";
    public static String screenDocGenericaEditarAdjuntos = "ScrDocGenericaEditarAdjuntos";
    public static String screenDocGenericaEditarUnAdjunto = "ScrDocGenericaEditarUnAdjunto";
    public static String screenDocGenericaFin = "ScrDocGenericaFin";
    public static String accDocGenericaEliminarDoc = "AccDocGenericaEliminarDoc";


    //region AVISOS

    public static String screenConfiguracionAvisos = "ScrConfiguracionAvisos";
    /**
     * The four alert commands share the "CmdAvisos" prefix and differ only in their suffix: Alta,
     * Actualizacion, Baja or ConsultaConf.
     */
    public static String cmdAvisosAlta = "CmdAvisosAlta";
    public static String cmdAvisosActualizacion = "CmdAvisosActualizacion";
    public static String cmdAvisosBaja = "CmdAvisosBaja";
    public static String cmdAvisosConsultaConf = "CmdAvisosConsultaConf";

    //region PARAMETROS + RESPUESTA

    //Resultado operacion
    public static String resultadoOperacion = "resultado_operacion";

    //tipo
    public static String tipo = "tipo";

    //tipo_documento
    public static String tipoDocumento = "tipo_documento";

    //tipo_solicitud
    public static String tipoSolicitud = "tipo_solicitud";

    //cmd
    public static String cmdBuzonConsulta = "CmdBuzonConsulta";

    //resultado servidor
    public static String resultadoServidor = "resultado_servidor";

    //ok
    public static String ok = "OK";

    //ko
    public static String ko = "KO";

    //fecha
    public static String fecha = "FECHA";

    //texto
    public static String texto = "TEXTO";

    //por_defecto
    public static String porDefecto = "POR_DEFECTO";

    //CmdBuzonMarcarLeido
    public static String cmdBuzonMarcarLeido = "CmdBuzonMarcarLeido";

    //CmdBuzonMetadatos
    public static String cmdBuzonMetadatos = "CmdBuzonMetadatos";

    //endregion

    //endregion

    //region screens

    // Pantalla Buzón Configurable
    public static String screenBuzon = "ScrBuzon";

    // Pantalla Buzón Configurable
    public static String screenBuzonCfgBusqueda = "ScrBuzonCfgBusqueda";

    // Buzón Configurable
    public static String screenBuzonDetalleItem = "ScrBuzonDetalleIten";

    // Buttons
    public static String accItemBuzon = "AccItemBuzon";
    /**
     * These three values extend "AccItemBuzon" with a suffix. A startsWith test on accItemBuzon
     * therefore matches all four values, while equals matches only its own.
     */
    public static String accItemBuzonExpandir = "AccItemBuzonExpandir";
    public static String accItemBuzonUrl = "AccItemBuzonUrl";
    public static String accItemBuzonDeepLink = "AccItemBuzonDeepLink";

    // Mapa de Screens disponibles E_Correspondencia
    public static String buzonECorrespondencia = "Buzon_E_Correspondencia";
    /**
     * These keys use underscores and a "Buzon_" prefix in place of the Scr/Cmd style.
     */
    public static String buzonExpedientes = "Buzon_Expedientes";
    /**
     * Each value in this chain extends the previous one. For example,
     * buzonECorrespondenciaBusquedaAccion begins with buzonECorrespondenciaBusqueda, which in turn
     * begins with buzonECorrespondencia, so prefix checks on that chain overlap.
     */
    public static String buzonECorrespondenciaBusqueda = "Buzon_E_Correspondencia_Busqueda";
    public static String buzonECorrespondenciaBusquedaAccion = "Buzon_E_Correspondencia_Busqueda_Accion";

    // Mapa de PDFs
    public static String buzonVerPdf = "Buzon_Ver_PDF";
    /**
     * Viewing and sharing come as a pair of keys that differ only in "Ver" or "Compartir". The
     * expedientes document keys below follow the same pairing.
     */
    public static String buzonCompartirPdf = "Buzon_Compartir_PDF";

    // Mapa de Screens Expedientes
    public static String buzonExpedientesDocumentos = "Buzon_Expedientes_Documentos";
    public static String buzonExpedientesVerDocumento = "Buzon_Expedientes_Ver_Documento";
    public static String buzonExpedientesCompartirDocumento = "Buzon_Expedientes_Compartir_Documento";

    //cmdDetalleSolicitudDocumentacion
    public static String cmdDetalleSolicitudDocumentacion = "CmdDetalleSolicitudDocumentacion";

    //cmdSubirFicheroSolicitudDocumentacion
    public static String cmdSubirFicheroSolicitudDocumentacion = "CmdSubirFicheroSolicitudDocumentacion";

    //cmdDetalleSolicitudFirma
    public static String cmdDetalleSolicitudFirma = "CmdDetalleSolicitudFirma";

    //cmdFirmarSolicitudFirma
    public static String cmdFirmarSolicitudFirma = "CmdFirmarSolicitudFirma";

    //CmdBuzonConsultaPag
    public static String cmdBuzonConsultaPag = "CmdBuzonConsultaPag";

    //CmdBuzonMarcarTodosLeidos
    public static String cmdBuzonMarcarTodosLeidos = "CmdBuzonMarcarTodosLeidos";

    //CmdBuzonMarcarNoLeido
    public static String cmdBuzonMarcarNoLeido = "CmdBuzonMarcarNoLeido";

    //endregion
}
