/*
 * Turns a Hashtable of response fields into a serializable object with a result string, an
 * optional confirmation block, an optional information block and a list of cross-sell items. The
 * constructor reads every field at once. Each nested block is itself a Hashtable, which is handed
 * to the matching nested class. Those classes copy their entries into private fields that are read
 * only through getters. A missing required entry makes a cast throw during construction.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class AmpliarLimiteTarjetaResponse(data: Hashtable<String,Any>) : Serializable {
    private val RESULTADO_KEY = "RESULTADO"
    private val CONFIRMACION_KEY = "CONFIRMACION"
    private val INFORMACION_KEY = "INFORMACION"
    private val VENTA_CRUZADA_KEY = "VENTA_CRUZADA"

    private var resultado = ""
    private val confirmacion: Confirmacion?
    private val informacion: Informacion?
    private val ventaCruzada = ArrayList<ItemVentaCruzada>()

    init {
        // RESULTADO must be a non-null String, or this cast throws.
        this.resultado = data[RESULTADO_KEY] as String
        // An absent CONFIRMACION entry gives null; a present one must be a Hashtable, or the cast
        // throws.
        confirmacion = if(data[CONFIRMACION_KEY] == null){
            null
        } else {
            Confirmacion((data[CONFIRMACION_KEY]) as Hashtable<*, *>)
        }
        informacion = if(data[INFORMACION_KEY] != null) Informacion((data[INFORMACION_KEY] as Hashtable<*, *>)) else null

        // VENTA_CRUZADA must be present as a Vector, or the cast throws; an empty Vector leaves
        // the list empty, and every element must be a Hashtable.
        for (item in data[VENTA_CRUZADA_KEY] as Vector<*>) {
            ventaCruzada.add(ItemVentaCruzada(item as Hashtable<*, *>))
        }
    }


    /**
     * Returns the internal list itself, so additions or removals by the caller change this
     * response.
     */
    fun getVentaCruzada(): ArrayList<ItemVentaCruzada> {
        return ventaCruzada
    }

    fun getConfirmacion(): Confirmacion? {
        return confirmacion
    }

    fun getInformacion(): Informacion?{
        return informacion
    }

    /**
     * One cross-sell entry, built from one element of the VENTA_CRUZADA Vector.
     */
    class ItemVentaCruzada(data:Hashtable<*,*>) : Serializable {
        private val ID_ICONO_KEY = "ID_ICONO"
        private val URL_ICONO_KEY = "URL_ICONO"
        private val TITULO_KEY = "TITULO"
        private val DESC_KEY = "DESC"
        private val URL_KEY = "URL"

        private var idIcono = ""
        private var urlIcono:String? = null
        private var titulo:String? = null
        private var desc = ""
        private var url = ""

        init {
            // ID_ICONO, DESC and URL must be non-null Strings; URL_ICONO and TITULO use nullable
            // casts, so a missing entry stays null.
            this.idIcono = data[ID_ICONO_KEY] as String
            this.urlIcono = data[URL_ICONO_KEY] as String?
            this.titulo = data[TITULO_KEY] as String?
            this.desc = data[DESC_KEY] as String
            this.url = data[URL_KEY] as String
        }

        fun getIdIcono():String {
            return idIcono
        }

        fun getUrlIcono():String? {
            return urlIcono
        }

        fun getTitulo():String? {
            return titulo
        }

        fun getDesc():String {
            return desc
        }

        fun getUrl():String {
            return url
        }
    }

    /**
     * Confirmation block with the same keys as a cross-sell item except URL.
     */
    class Confirmacion(data:Hashtable<*,*>) : Serializable {
        //en algunos casos no llega urlIcono ni titulo
        private val ID_ICONO_KEY = "ID_ICONO"
        private val URL_ICONO_KEY = "URL_ICONO"
        private val TITULO_KEY = "TITULO"
        private val DESC_KEY = "DESC"

        private var idIcono = ""
        private var urlIcono:String? = null
        private var titulo:String? = null
        private var desc = ""

        init {
            // ID_ICONO and DESC are required; the nullable casts below let URL_ICONO and TITULO be
            // absent.
            this.idIcono = data[ID_ICONO_KEY] as String
            this.urlIcono = data[URL_ICONO_KEY] as String?
            this.titulo = data[TITULO_KEY] as String?
            this.desc = data[DESC_KEY] as String
        }

        fun getIdIcono():String {
            return idIcono
        }

        fun getUrlIcono():String? {
            return urlIcono
        }

        fun getTitulo():String? {
            return titulo
        }

        fun getDesc():String {
            return desc
        }
    }

    /**
     * Information block read from INFORMACION, with the same keys and null rules as Confirmacion.
     */
    class Informacion(data:Hashtable<*,*>) : Serializable{
        private val ID_ICONO_KEY = "ID_ICONO"
        private val URL_ICONO_KEY = "URL_ICONO"
        private val TITULO_KEY = "TITULO"
        private val DESC_KEY = "DESC"

        private var idIcono = ""
        private var urlIcono:String? = null
        private var titulo:String? = null
        private var desc = ""

        init {
            this.idIcono = data[ID_ICONO_KEY] as String
            this.urlIcono = data[URL_ICONO_KEY] as String?
            this.titulo = data[TITULO_KEY] as String?
            this.desc = data[DESC_KEY] as String
        }

        fun getIdIcono():String {
            return idIcono
        }

        fun getUrlIcono():String? {
            return urlIcono
        }

        fun getTitulo():String? {
            return titulo
        }

        fun getDesc():String {
            return desc
        }
    }

}
