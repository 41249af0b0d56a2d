/*
 * Binds the scan-code login layout. inflate builds the view tree, and bind fetches five child
 * views by id, among them a FrameLayout slot and a toolbar, into public final fields. The root
 * must be a ConstraintLayout, and the first absent child ends bind with a NullPointerException
 * carrying that view's resource name.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class ActivityLoginByDingTalkScanCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the FrameLayout itself is bound; views placed inside it later get no fields here.
   */
  @NonNull
  public final FrameLayout layoutWebviewQrCode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLoginByDingTalk;

  @NonNull
  public final TextView tvTipLoginByDingTalk;

  @NonNull
  public final TextView txvTitle;

  private ActivityLoginByDingTalkScanCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutWebviewQrCode, @NonNull Toolbar toolbar,
      @NonNull TextView tvLoginByDingTalk, @NonNull TextView tvTipLoginByDingTalk,
      @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.layoutWebviewQrCode = layoutWebviewQrCode;
    this.toolbar = toolbar;
    this.tvLoginByDingTalk = tvLoginByDingTalk;
    this.tvTipLoginByDingTalk = tvTipLoginByDingTalk;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginByDingTalkScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root's XML layout_*
    // attributes have no parent to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByDingTalkScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent only shapes LayoutParams, and the add happens below
    // when requested.
    View root = inflater.inflate(R.layout.activity_login_by_ding_talk_scan_code, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByDingTalkScanCodeBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Five lookups run in fixed order. If the toolbar and the title are both absent, id is left
      // at R.id.toolbar and only that name is reported.
      id = R.id.layout_webview_qr_code;
      FrameLayout layoutWebviewQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebviewQrCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_login_by_ding_talk;
      TextView tvLoginByDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByDingTalk == null) {
        break missingId;
      }

      id = R.id.tv_tip_login_by_ding_talk;
      TextView tvTipLoginByDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvTipLoginByDingTalk == null) {
        break missingId;
      }

      id = R.id.txv_title;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityLoginByDingTalkScanCodeBinding((ConstraintLayout) rootView,
          layoutWebviewQrCode, toolbar, tvLoginByDingTalk, tvTipLoginByDingTalk, txvTitle);
    }
    // getResourceName turns the int id into a readable name for the message; it runs only after a
    // break, never on success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
