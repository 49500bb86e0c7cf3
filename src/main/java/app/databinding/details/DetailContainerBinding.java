/*
 * Declares the binding for a container screen that exposes two included detail bindings as final
 * fields and holds a LoansCreditsViewModel presenter, which implementations push into those
 * bindings when setPresenter is called.
 */
package app.databinding.details;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import loans.viewmodel.LoansCreditsViewModel;

public abstract class DetailContainerBinding extends ViewDataBinding {
  public final LoanDetailInfo loanInfo;

  public final FragmentDetailsBinding creditDetail;

  protected LoansCreditsViewModel presenter;

  protected DetailContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoanDetailInfo loanInfo, FragmentDetailsBinding creditDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loanInfo = loanInfo;
    this.creditDetail = creditDetail;
  }

  public abstract void setPresenter(LoansCreditsViewModel presenter);
}
