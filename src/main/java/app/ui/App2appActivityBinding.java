/*
 * Holds typed references to the views of the activity_app2app layout. inflate builds the layout
 * and passes it to bind. bind looks up each required view by ID and throws NullPointerException
 * naming the first one it cannot find. Callers reach the views through the public final fields and
 * the root through getRoot.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public final class App2appActivityBinding {
  /**
   * The layout root, which bind casts to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton btnAllow;

  public final MaterialButton btnDeny;

  public final View circleDestination;

  public final View circleSource;

  public final ImageView imgHeader;

  public final TextView scopesHeader;

  public final RecyclerView scopesRecycler;

  public final ImageView swapIcon;

  public final TextView txtHeader;

  public final TextView txtInicial;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private App2appActivityBinding(ConstraintLayout rootView, MaterialButton btnAllow,
      MaterialButton btnDeny, View circleDestination,
      View circleSource, ImageView imgHeader, TextView scopesHeader,
      RecyclerView scopesRecycler, ImageView swapIcon,
      TextView txtHeader, TextView txtInicial) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.circleDestination = circleDestination;
    this.circleSource = circleSource;
    this.imgHeader = imgHeader;
    this.scopesHeader = scopesHeader;
    this.scopesRecycler = scopesRecycler;
    this.swapIcon = swapIcon;
    this.txtHeader = txtHeader;
    this.txtInicial = txtInicial;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static App2appActivityBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static App2appActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand below, so bind sees the layout's
    // own root rather than the parent.
    View root = inflater.inflate(app.R.layout.activity_app2app, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static App2appActivityBinding bind(View rootView) {
    // id always holds the most recently looked-up ID. After a break it names the view that was not
    // found, for example txtHeader when the nine views before it were found.
    int id;
    // Each null lookup breaks out of this labeled block and skips the return, so the code falls
    // through to the error below.
    missingId: {
      id = app.R.id.btnAllow;
      MaterialButton btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
        break missingId;
      }

      id = app.R.id.btnDeny;
      MaterialButton btnDeny = rootView.findViewById(id);
      if (btnDeny == null) {
        break missingId;
      }

      id = app.R.id.circleDestination;
      View circleDestination = rootView.findViewById(id);
      if (circleDestination == null) {
        break missingId;
      }

      id = app.R.id.circleSource;
      View circleSource = rootView.findViewById(id);
      if (circleSource == null) {
        break missingId;
      }

      id = app.R.id.imgHeader;
      ImageView imgHeader = rootView.findViewById(id);
      if (imgHeader == null) {
        break missingId;
      }

      id = app.R.id.scopesHeader;
      TextView scopesHeader = rootView.findViewById(id);
      if (scopesHeader == null) {
        break missingId;
      }

      id = app.R.id.scopesRecycler;
      RecyclerView scopesRecycler = rootView.findViewById(id);
      if (scopesRecycler == null) {
        break missingId;
      }

      id = app.R.id.swapIcon;
      ImageView swapIcon = rootView.findViewById(id);
      if (swapIcon == null) {
        break missingId;
      }

      id = app.R.id.txtHeader;
      TextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      id = app.R.id.txtInicial;
      TextView txtInicial = rootView.findViewById(id);
      if (txtInicial == null) {
        break missingId;
      }

      // The cast needs the root view to be a ConstraintLayout. Any other type throws
      // ClassCastException.
      return new App2appActivityBinding((ConstraintLayout) rootView, btnAllow, btnDeny,
          circleDestination, circleSource, imgHeader, scopesHeader, scopesRecycler, swapIcon,
          txtHeader, txtInicial);
    }
    // The resource name of the missing ID is placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
