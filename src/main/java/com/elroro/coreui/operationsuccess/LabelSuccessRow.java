/*
 * Declares nothing beyond SuccessRow, which makes implementers Serializable.
 */
package com.elroro.coreui.operationsuccess;

public abstract interface LabelSuccessRow extends com.elroro.coreui.operationsuccess.SuccessRow {
}
