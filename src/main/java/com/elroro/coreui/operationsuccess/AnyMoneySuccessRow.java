package com.elroro.coreui.operationsuccess;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\u0002\b\n\u0018\u00002\u00020\u0001B'\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\b\u0010\u0006\u001a\u0004\u0018\u00010\u0003\u0012\u0006\u0010\u0007\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\bR\u0014\u0010\u0007\u001a\u00020\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0014\u0010\u0002\u001a\u00020\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\nR\u0014\u0010\u0004\u001a\u00020\u0005X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\rR\u0016\u0010\u0006\u001a\u0004\u0018\u00010\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\n\u00a8\u0006\u000f"}, d2 = {"Lcom/elroro/coreui/operationsuccess/AnyMoneySuccessRow;", "Lcom/elroro/coreui/operationsuccess/MoneySuccessRow;", "header", "", "importeCentimos", "", "monedaHost", "footer", "(Ljava/lang/String;JLjava/lang/String;Ljava/lang/String;)V", "getFooter", "()Ljava/lang/String;", "getHeader", "getImporteCentimos", "()J", "getMonedaHost", "Core_release"}, k = 1, mv = {1, 1, 16})
public final class AnyMoneySuccessRow implements com.elroro.coreui.operationsuccess.MoneySuccessRow {
    private java.lang.String header;
    private long importeCentimos;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String monedaHost;
    private java.lang.String footer;
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String getHeader() {
        return header;
    }
    
    @java.lang.Override()
    public long getImporteCentimos() {
        return importeCentimos;
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public java.lang.String getMonedaHost() {
        return monedaHost;
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String getFooter() {
        return footer;
    }
}
