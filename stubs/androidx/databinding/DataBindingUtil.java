// Stands in for the androidx.databinding runtime: DataBindingUtil, written from its callers in this
// app (fragments, activities and generated bindings), not copied from AndroidX.
package androidx.databinding;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inflates layouts and finds their binding through the app's DataBinderMapper classes.
 *
 * <p>The real library finds the mappers through a generated androidx.databinding.DataBinderMapperImpl.
 * This app has no such class; its top-level mapper is {@link #ROOT_MAPPER}, whose
 * collectDependencies() reaches every module's mapper. It is loaded by name on first use (the
 * runtime cannot reference app classes at compile time), then merged with its dependencies,
 * depth first, each mapper class once, since the mappers depend on each other in cycles.
 */
public class DataBindingUtil {
    private static final String TAG = "DataBindingUtil";

    /**
     * The app's top-level mapper; the system property {@code androidx.databinding.rootMapper} names
     * another one (a module's mapper, e.g. in tests that run before the app's mapper is built).
     */
    private static final String ROOT_MAPPER = "es.allatro.bancamovil.LayoutBinderMapper";

    private static List<DataBinderMapper> sMappers;

    private DataBindingUtil() {
    }

    /** The app never installs a default component, so there is none. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**
     * Inflates {@code layoutId} and returns its binding, or null if no mapper knows the layout.
     * When attached to {@code parent}, the binding is built on the views the layout added.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** Sets the activity's content to {@code layoutId} and returns the layout's binding. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        return bindToAddedViews(getDefaultComponent(), contentView, 0, layoutId);
    }

    /** Builds the binding for an already inflated single-root layout. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        Log.w(TAG, "No DataBinderMapper maps layout 0x" + Integer.toHexString(layoutId));
        return null;
    }

    /** Builds the binding for an already inflated layout with several roots. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View[] roots,
            int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        Log.w(TAG, "No DataBinderMapper maps layout 0x" + Integer.toHexString(layoutId));
        return null;
    }

    private static <T extends ViewDataBinding> T bindToAddedViews(
            DataBindingComponent bindingComponent, ViewGroup parent, int startChildren,
            int layoutId) {
        final int endChildren = parent.getChildCount();
        final int childrenAdded = endChildren - startChildren;
        if (childrenAdded == 1) {
            return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
        }
        final View[] children = new View[childrenAdded];
        for (int i = 0; i < childrenAdded; i++) {
            children[i] = parent.getChildAt(i + startChildren);
        }
        return bind(bindingComponent, children, layoutId);
    }

    private static String rootMapper() {
        return System.getProperty("androidx.databinding.rootMapper", ROOT_MAPPER);
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            DataBinderMapper root;
            try {
                root = (DataBinderMapper) Class.forName(rootMapper()).getDeclaredConstructor()
                        .newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the app's DataBinderMapper "
                        + rootMapper(), e);
            }
            List<DataBinderMapper> mappers = new ArrayList<>();
            addMapper(mappers, new HashSet<Class<?>>(), root);
            sMappers = mappers;
        }
        return sMappers;
    }

    private static void addMapper(List<DataBinderMapper> mappers, Set<Class<?>> seen,
            DataBinderMapper mapper) {
        if (seen.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(mappers, seen, dependency);
            }
        }
    }
}
