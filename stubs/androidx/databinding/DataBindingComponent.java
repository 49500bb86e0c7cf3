// Stands in for the androidx.databinding runtime: DataBindingComponent, written from its callers in
// this app (generated binding classes and DataBinderMapper subclasses), not copied from AndroidX.
package androidx.databinding;

/**
 * Holder for instance binding adapters. The app's generated bindings only pass it around: every
 * binding adapter they call is static, so no getter is needed here.
 */
public interface DataBindingComponent {
}
