/*
 * Marker subtype of SuccessRow that declares no members, so implementations only inherit
 * Serializable.
 */
package com.elroro.coreui.operationsuccess;

public abstract interface ExtendedSuccessRow extends com.elroro.coreui.operationsuccess.SuccessRow {
}
