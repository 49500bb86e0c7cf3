/*
 * Memberless subtype of SuccessRow, so implementations must still be Serializable.
 */
package com.elroro.coreui.operationsuccess;

public abstract interface InfoSuccessRow extends com.elroro.coreui.operationsuccess.SuccessRow {
}
