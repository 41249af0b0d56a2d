/*
 * Binds the dialog_permission_notice layout, whose LinearLayout root contains cancel and confirm
 * buttons, a nested LinearLayout, and notice title and content text views. An instance comes from
 * inflate, which inflates the layout and optionally attaches it, or from bind on an existing view.
 * In both cases bind looks up the five children by ID in declaration order and builds the binding
 * only when all are present. Otherwise it throws a NullPointerException naming the first child it
 * cannot find.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class DialogPermissionNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final LinearLayout layoutAgreementUserBottom;

  @NonNull
  public final TextView tvNoticeContent;

  @NonNull
  public final TextView tvNoticeTitle;

  private DialogPermissionNoticeBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull LinearLayout layoutAgreementUserBottom,
      @NonNull TextView tvNoticeContent, @NonNull TextView tvNoticeTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.layoutAgreementUserBottom = layoutAgreementUserBottom;
    this.tvNoticeContent = tvNoticeContent;
    this.tvNoticeTitle = tvNoticeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build layout parameters from
    // it, while returning the LinearLayout root itself for bind.
    View root = inflater.inflate(R.layout.dialog_permission_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionNoticeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Reaching the end of this block means all lookups succeeded; any break leaves id holding the
    // unresolved ID. For example, an absent tv_notice_content stops the sequence before
    // tv_notice_title is even searched.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.layout_agreement_user_bottom;
      LinearLayout layoutAgreementUserBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreementUserBottom == null) {
        break missingId;
      }

      id = R.id.tv_notice_content;
      TextView tvNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeContent == null) {
        break missingId;
      }

      id = R.id.tv_notice_title;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; if a different root view is
      // passed to bind, this throws ClassCastException instead of the missing-view error.
      return new DialogPermissionNoticeBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          layoutAgreementUserBottom, tvNoticeContent, tvNoticeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
