package com.elroro.coreui.operationsuccess;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/elroro/coreui/operationsuccess/SuccessRow;", "Ljava/io/Serializable;", "Core_release"}, k = 1, mv = {1, 1, 16})
public abstract interface SuccessRow extends java.io.Serializable {
}
