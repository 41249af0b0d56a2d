/*
 * Holds the views of the dialog_common_sigle_button layout: a single button, btnNegative, plus a
 * divider and title and content text views under a ConstraintLayout root. The inflate overloads
 * produce the root view and hand it to bind. bind resolves the four children by ID in a fixed
 * order and fails on the first one that is absent, so an instance is never created with a missing
 * view.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class DialogCommonSigleButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView txvContent;

  @NonNull
  public final TextView txvTitle;

  private DialogCommonSigleButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegative, @NonNull View divider, @NonNull TextView txvContent,
      @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.divider = divider;
    this.txvContent = txvContent;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonSigleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonSigleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view equal to the layout root,
    // which is what bind expects; attaching, when asked for, is a separate addView step.
    View root = inflater.inflate(R.layout.dialog_common_sigle_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonSigleButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Unlike the two-button dialog bindings, there is no btn_positive lookup here. The sequence is
    // btn_negative, divider, txv_content, txv_title, and the id left in the variable at the break
    // is the one reported.
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.txv_content;
      TextView txvContent = ViewBindings.findChildViewById(rootView, id);
      if (txvContent == null) {
        break missingId;
      }

      id = R.id.txv_title;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      return new DialogCommonSigleButtonBinding((ConstraintLayout) rootView, btnNegative, divider,
          txvContent, txvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
