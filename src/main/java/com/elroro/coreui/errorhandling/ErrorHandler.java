package com.elroro.coreui.errorhandling;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J&\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0014\b\u0002\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00030\u0007H&J\u0010\u0010\b\u001a\u00020\t2\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\n\u001a\u00020\u00032\u0006\u0010\u000b\u001a\u00020\fH&\u00a8\u0006\r"}, d2 = {"Lcom/elroro/coreui/errorhandling/ErrorHandler;", "", "handleError", "", "error", "Lcom/elroro/coreui/base/BaseError;", "onFailureToHandle", "Lkotlin/Function1;", "mustHandleError", "", "setListener", "errorListener", "Lcom/elroro/coreui/errorhandling/ErrorListener;", "Core_release"}, k = 1, mv = {1, 1, 16})
public abstract interface ErrorHandler {
    
    public abstract void handleError(@org.jetbrains.annotations.NotNull()
    com.elroro.coreui.base.BaseError error, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super com.elroro.coreui.base.BaseError, kotlin.Unit> onFailureToHandle);
    
    public abstract void setListener(@org.jetbrains.annotations.NotNull()
    com.elroro.coreui.errorhandling.ErrorListener errorListener);
}
