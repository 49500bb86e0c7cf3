package com.elroro.coreui.base;

import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\b&\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010\b\u001a\u00020\tH\u0004R\u0012\u0010\u0005\u001a\u00028\0X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\n"}, d2 = {"Lcom/elroro/coreui/base/BaseKoinActivity;", "T", "Lcom/elroro/coreui/base/BaseViewModel;", "Lcom/elroro/coreui/base/BaseActivity;", "()V", "mViewModel", "getMViewModel", "()Lcom/elroro/coreui/base/BaseViewModel;", "activateLoading", "", "Core_release"}, k = 1, mv = {1, 1, 16})
public abstract class BaseKoinActivity<T extends com.elroro.coreui.base.BaseViewModel> extends com.elroro.coreui.base.BaseActivity {
    private java.util.HashMap _$_findViewCache;
    
    /**
     * Looks up a view by id, caching the result for later calls.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    public BaseKoinActivity() {
        super();
    }
}
