package app.core.holder;

/**
 * The app's side of the loans module as InstanceHolder keeps it (the app implements it in
 * LoansProviderImpl); the module calls no member of it.
 */
public interface ErrorStepFragment {
}
