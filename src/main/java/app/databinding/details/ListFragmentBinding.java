/*
 * Declares the binding for a list screen with a RecyclerView and a RelativeLayout container,
 * exposing both views and holding the ListPresenter that setPresenter hands to implementations.
 */
package app.databinding.details;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ListPresenter;

public abstract class ListFragmentBinding extends ViewDataBinding {
  public final RelativeLayout containerLayout;

  public final RecyclerView recyclerView;

  protected ListPresenter presenter;

  protected ListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout containerLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.recyclerView = recyclerView;
  }

  public abstract void setPresenter(ListPresenter presenter);
}
