/*
 * Adds alias and destinoFondos to OperableVO and requires each concrete subclass to supply a
 * network identifier. Neither constructor sets alias or destinoFondos, so subclasses such as
 * TarjetaVO fill them through the setters.
 */
package com.elroro.vo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Clase base para productos, como las tarjetas.
 */
public abstract class ProductVO extends OperableVO {

    private String alias;

    private boolean destinoFondos;

    /**
     * Constructor para rehidratar los datos desde un diccionario.
     */
    protected ProductVO(Hashtable data) {
        super(data);
    }

    protected ProductVO(Vector ocultas) {
        super(ocultas);
    }

    public abstract String getNetworkId();

    public boolean isDestinoFondos() {
        return destinoFondos;
    }

    public void setDestinoFondos(boolean destinoFondos) {
        this.destinoFondos = destinoFondos;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
