/*
 * Binds the dashboard layout's views to typed fields. inflate inflates the layout without
 * attaching it, adds it to the parent by hand if asked, and then hands the root to bind. bind
 * looks up each required id under that root in a fixed order and collects the hits in an array.
 * The private constructor then casts array slots 0 to 6 to the fields in the same order, so the id
 * list and the constructor must be changed together.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Holds the views of the dashboard layout. Instances come only from bind, which throws when a
 * view is missing.
 */
public final class DashboardBinding {
  private final NestedScrollView rootView;

  public final LinearLayout content;

  public final TextView balanceText;

  public final LinearLayout menu654;

  public final LinearLayout menu655;

  public final LinearLayout menu649;

  public final LinearLayout menu650;

  public final LinearLayout menu451490;

  private DashboardBinding(NestedScrollView rootView, View[] views) {
    this.rootView = rootView;
    this.content = (LinearLayout) views[0];
    this.balanceText = (TextView) views[1];
    this.menu654 = (LinearLayout) views[2];
    this.menu655 = (LinearLayout) views[3];
    this.menu649 = (LinearLayout) views[4];
    this.menu650 = (LinearLayout) views[5];
    this.menu451490 = (LinearLayout) views[6];
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // and bind needs that root.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DashboardBinding bind(View rootView) {
    int[] ids = {R.id.content, R.id.balanceText, R.id.menu654, R.id.menu655, R.id.menu649,
        R.id.menu650, R.id.menu451490};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The full resource name of the id lets the exception name the exact view that is absent.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The cast requires the layout's root to be a NestedScrollView; any other root fails here with
    // ClassCastException.
    return new DashboardBinding((NestedScrollView) rootView, views);
  }
}
