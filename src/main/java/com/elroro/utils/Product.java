/*
 * Serializable holder for one product's data: its item list, active flag, account type, code,
 * alias and an optional Statement detail. All fields are set and read through plain accessors with
 * no validation.
 */
package com.elroro.utils;

import java.io.Serializable;
import java.util.Vector;

public class Product implements Serializable {

    /**
     * Raw Vector, so element types are not checked; null until setItems is called.
     */
    private Vector items;
    private boolean active;
    private AccountType type;
    private String code;
    private String alias;
    private Statement detail;

    public Vector getItems() {
        return items;
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public AccountType getType() {
        return type;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public Statement getDetail() {
        return detail;
    }

    public void setDetail(Statement detail) {
        this.detail = detail;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
