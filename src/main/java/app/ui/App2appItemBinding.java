/*
 * Holds typed references to the three views of the adapter_app2app item layout. inflate builds the
 * layout and passes it to bind. bind finds each view by ID and throws NullPointerException naming
 * the first missing one.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class App2appItemBinding {
  private final ConstraintLayout rootView;

  public final ImageFilterView imgItem;

  public final View lineaTop;

  public final TextView txtItem;

  private App2appItemBinding(ConstraintLayout rootView, ImageFilterView imgItem,
      View lineaTop, TextView txtItem) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.lineaTop = lineaTop;
    this.txtItem = txtItem;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static App2appItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind always receives the item's own
    // root.
    View root = inflater.inflate(app.R.layout.adapter_app2app, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static App2appItemBinding bind(View rootView) {
    // After a break, id names the lookup that failed, so the error below reports the right view.
    int id;
    missingId: {
      id = app.R.id.imgItem;
      ImageFilterView imgItem = rootView.findViewById(id);
      if (imgItem == null) {
        break missingId;
      }

      id = app.R.id.lineaTop;
      View lineaTop = rootView.findViewById(id);
      if (lineaTop == null) {
        break missingId;
      }

      id = app.R.id.txtItem;
      TextView txtItem = rootView.findViewById(id);
      if (txtItem == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new App2appItemBinding((ConstraintLayout) rootView, imgItem, lineaTop, txtItem);
    }
    // The resource name of the first missing view is placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
