/*
 * Binds the dialog_chose_area layout: an ImageView iv_close, a MaxHeightRecyclerView rv_area from
 * the cn.lorleto.ypms.common.widge package, and the text view tv_area_title, all under a
 * ConstraintLayout root. inflate creates the tree and bind checks all three children before
 * building the instance. A missing child makes bind throw instead of returning.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;
import cn.lorleto.ypms.common.widge.MaxHeightRecyclerView;

public final class DialogChoseAreaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MaxHeightRecyclerView rvArea;

  @NonNull
  public final TextView tvAreaTitle;

  private DialogChoseAreaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull MaxHeightRecyclerView rvArea, @NonNull TextView tvAreaTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvArea = rvArea;
    this.tvAreaTitle = tvAreaTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoseAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoseAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflater returns the new root; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_chose_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoseAreaBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_area;
      // The result is cast to MaxHeightRecyclerView; a view with this id of another class throws
      // ClassCastException rather than the missing-view exception.
      MaxHeightRecyclerView rvArea = ViewBindings.findChildViewById(rootView, id);
      if (rvArea == null) {
        break missingId;
      }

      id = R.id.tv_area_title;
      TextView tvAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new DialogChoseAreaBinding((ConstraintLayout) rootView, ivClose, rvArea, tvAreaTitle);
    }
    // Reached only through a break, so id is the first required id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
