package com.elroro.vo;

import java.io.Serializable;

/** One periodicity the bank offers for periodic transfers: its code and its description. */
public class Periodicity implements Serializable {

    private final String codigo;
    private final String descripcion;

    public Periodicity(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String toString() {
        return descripcion;
    }
}
