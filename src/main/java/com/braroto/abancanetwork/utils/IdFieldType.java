/*
 * Two identifier field kinds, each holding its own name as a string.
 */
package com.braroto.abancanetwork.utils;

public enum IdFieldType {
    NACTIVA("NACTIVA"),
    CGID("CGID");

    private String name;

    IdFieldType(String name) {
        this.name = name;
    }
}
