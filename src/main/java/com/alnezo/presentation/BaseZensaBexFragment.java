package com.alnezo.presentation;

import android.os.Bundle;
import android.view.View;

import com.elroro.coreui.base.BaseKoinFragment;
import com.elroro.coreui.base.BaseViewModel;
import com.google.android.material.button.MaterialButton;

import es.caixagalicia.activamovil.R;

import java.util.HashMap;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\b&\u0018\u0000*\b\b\u0000\u0010\u0001*\u00020\u00022\b\u0012\u0004\u0012\u0002H\u00010\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\b\u0010\u0012\u001a\u00020\u000fH&J\b\u0010\u0013\u001a\u00020\u000fH\u0016R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\u0006X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\f\u0010\b\"\u0004\b\r\u0010\n\u00a8\u0006\u0014"}, d2 = {"Lcom/alnezo/presentation/BaseZensaBexFragment;", "T", "Lcom/elroro/coreui/base/BaseViewModel;", "Lcom/elroro/coreui/base/BaseKoinFragment;", "()V", "primaryButton", "Lcom/google/android/material/button/MaterialButton;", "getPrimaryButton", "()Lcom/google/android/material/button/MaterialButton;", "setPrimaryButton", "(Lcom/google/android/material/button/MaterialButton;)V", "secondaryButton", "getSecondaryButton", "setSecondaryButton", "onActivityCreated", "", "savedInstanceState", "Landroid/os/Bundle;", "onCancel", "onContinue", "permisos-android_release"}, k = 1, mv = {1, 1, 16})
public abstract class BaseZensaBexFragment<T extends BaseViewModel> extends BaseKoinFragment<T> {
    private MaterialButton primaryButton;
    private MaterialButton secondaryButton;
    private HashMap _$_findViewCache;
    
    protected final MaterialButton getPrimaryButton() {
        return primaryButton;
    }
    
    protected final MaterialButton getSecondaryButton() {
        return secondaryButton;
    }
    
    @java.lang.Override()
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        MaterialButton secondary = null;
        MaterialButton primary;
        if (view != null) {
            primary = (MaterialButton) view.findViewById(R.id.buttonPrimary);
        } else {
            primary = null;
        }
        primaryButton = primary;
        if (primary != null) {
            primary.setOnClickListener(new View.OnClickListener() {
                @java.lang.Override()
                public final void onClick(View clicked) {
                    onContinue();
                }
            });
        }
        View secondaryParent = getView();
        if (secondaryParent != null) {
            secondary = (MaterialButton) secondaryParent.findViewById(R.id.buttonSecondary);
        }
        secondaryButton = secondary;
        if (secondary != null) {
            secondary.setOnClickListener(new View.OnClickListener() {
                @java.lang.Override()
                public final void onClick(View clicked) {
                    onCancel();
                }
            });
        }
    }
    
    public void onContinue() {
    }
    
    public abstract void onCancel();
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
    
    @java.lang.Override()
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    @java.lang.Override()
    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
