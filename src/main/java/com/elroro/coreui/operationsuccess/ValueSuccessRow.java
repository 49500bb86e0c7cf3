/*
 * Empty SuccessRow subtype, so implementations stay Serializable through it.
 */
package com.elroro.coreui.operationsuccess;

public abstract interface ValueSuccessRow extends com.elroro.coreui.operationsuccess.SuccessRow {
}
