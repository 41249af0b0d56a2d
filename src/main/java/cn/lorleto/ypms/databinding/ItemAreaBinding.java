/*
 * Gives typed access to the two text views of the item_area layout, an area code and an area name
 * under a ConstraintLayout root. inflate builds the view tree and passes its root to bind, which
 * finds both children by ID and either returns the binding or throws naming the absent one.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class ItemAreaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvAreaName;

  private ItemAreaBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAreaCode,
      @NonNull TextView tvAreaName) {
    this.rootView = rootView;
    this.tvAreaCode = tvAreaCode;
    this.tvAreaName = tvAreaName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached to during inflation, so root is
    // the item_area layout root; addView then attaches it only when requested.
    View root = inflater.inflate(R.layout.item_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAreaBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv_area_code;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.tv_area_name;
      TextView tvAreaName = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaName == null) {
        break missingId;
      }

      return new ItemAreaBinding((ConstraintLayout) rootView, tvAreaCode, tvAreaName);
    }
    // Reached only through a break, so id is tv_area_code if that lookup failed and tv_area_name
    // otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
