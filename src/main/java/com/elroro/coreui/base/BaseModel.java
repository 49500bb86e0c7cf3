package com.elroro.coreui.base;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u000e\u0010\u0004\u001a\n\u0012\u0002\b\u0003\u0012\u0002\b\u00030\u0005H'\u00a8\u0006\u0006"}, d2 = {"Lcom/elroro/coreui/base/BaseModel;", "", "fromHashtable", "", "ht", "Ljava/util/Hashtable;", "Core_release"}, k = 1, mv = {1, 1, 16})
public abstract interface BaseModel {
}
