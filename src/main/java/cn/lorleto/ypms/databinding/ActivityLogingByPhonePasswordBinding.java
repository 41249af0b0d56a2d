/*
 * Holds typed references to the views of the activity_loging_by_phone_password layout, so callers
 * reach them without repeated id lookups. A caller either calls inflate, which builds the layout
 * and hands the new root to bind, or calls bind directly on a view tree already built from that
 * layout. bind looks up all nineteen child views and casts the root to ConstraintLayout. It then
 * passes the twenty views to the private constructor, so an instance only exists when every field
 * is non-null. getRoot returns the top view for the caller to install.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class ActivityLogingByPhonePasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDeleteGetCode;

  @NonNull
  public final ImageButton btnDeletePhoneNumber;

  @NonNull
  public final Button btnGetCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final LinearLayout layoutAreaInfo;

  @NonNull
  public final ConstraintLayout layoutInputPhone;

  @NonNull
  public final ConstraintLayout tilAccount;

  @NonNull
  public final ConstraintLayout tilPassword;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvLoginByOther;

  @NonNull
  public final TextView tvMobileError;

  @NonNull
  public final TextView tvMobileLabel;

  @NonNull
  public final TextView tvPasswordLabel;

  @NonNull
  public final TextView tvTitleTop;

  @NonNull
  public final TextView txvTitle;

  /**
   * Private, so bind is the only way to get an instance; it stores views that bind has already
   * found, without checking them again.
   */
  private ActivityLogingByPhonePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDeleteGetCode, @NonNull ImageButton btnDeletePhoneNumber,
      @NonNull Button btnGetCode, @NonNull Button btnLogin, @NonNull EditText edtPassword,
      @NonNull EditText edtPhone, @NonNull LinearLayout layoutAreaInfo,
      @NonNull ConstraintLayout layoutInputPhone, @NonNull ConstraintLayout tilAccount,
      @NonNull ConstraintLayout tilPassword, @NonNull Toolbar toolbar, @NonNull TextView tvAreaCode,
      @NonNull TextView tvAreaName, @NonNull TextView tvLoginByOther,
      @NonNull TextView tvMobileError, @NonNull TextView tvMobileLabel,
      @NonNull TextView tvPasswordLabel, @NonNull TextView tvTitleTop, @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.btnDeleteGetCode = btnDeleteGetCode;
    this.btnDeletePhoneNumber = btnDeletePhoneNumber;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.edtPassword = edtPassword;
    this.edtPhone = edtPhone;
    this.layoutAreaInfo = layoutAreaInfo;
    this.layoutInputPhone = layoutInputPhone;
    this.tilAccount = tilAccount;
    this.tilPassword = tilPassword;
    this.toolbar = toolbar;
    this.tvAreaCode = tvAreaCode;
    this.tvAreaName = tvAreaName;
    this.tvLoginByOther = tvLoginByOther;
    this.tvMobileError = tvMobileError;
    this.tvMobileLabel = tvMobileLabel;
    this.tvPasswordLabel = tvPasswordLabel;
    this.tvTitleTop = tvTitleTop;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogingByPhonePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into LayoutParams here;
    // the caller must supply them when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogingByPhonePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams suited to it. Attaching is
    // left false here and done by addView below, because inflating with attach set to true would
    // return the parent rather than the new root.
    View root = inflater.inflate(R.layout.activity_loging_by_phone_password, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout lacking a required id fails here with the
    // exception built at the end of bind.
    return bind(root);
  }

  @NonNull
  public static ActivityLogingByPhonePasswordBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block acts as a forward jump: each failed lookup breaks out with id still
    // holding the id just searched for. For example, if btn_delete_get_code and
    // btn_delete_phone_number are found but btn_get_code is not, id equals R.id.btn_get_code at
    // the break, and that name goes into the message. The order of these lookups therefore decides
    // which id is reported when several are missing.
    missingId: {
      // id is set before each lookup rather than after, which is what lets the code after the
      // block know which lookup failed.
      id = R.id.btn_delete_get_code;
      // findChildViewById is generic, so a view with this id but of another class fails the
      // implicit cast with ClassCastException instead of being reported as missing.
      ImageButton btnDeleteGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGetCode == null) {
        break missingId;
      }

      id = R.id.btn_delete_phone_number;
      ImageButton btnDeletePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePhoneNumber == null) {
        break missingId;
      }

      id = R.id.btn_get_code;
      Button btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edt_password;
      EditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      EditText edtPhone = ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.layout_area_info;
      LinearLayout layoutAreaInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutAreaInfo == null) {
        break missingId;
      }

      id = R.id.layout_input_phone;
      ConstraintLayout layoutInputPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputPhone == null) {
        break missingId;
      }

      id = R.id.til_account;
      ConstraintLayout tilAccount = ViewBindings.findChildViewById(rootView, id);
      if (tilAccount == null) {
        break missingId;
      }

      id = R.id.til_password;
      ConstraintLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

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

      id = R.id.tv_login_by_other;
      TextView tvLoginByOther = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByOther == null) {
        break missingId;
      }

      id = R.id.tv_mobile_error;
      TextView tvMobileError = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileError == null) {
        break missingId;
      }

      id = R.id.tv_mobile_label;
      TextView tvMobileLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLabel == null) {
        break missingId;
      }

      id = R.id.tv_password_label;
      TextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tv_title_top;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      id = R.id.txv_title;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast assumes the layout's top
      // element is a ConstraintLayout; any other root type throws ClassCastException here, even
      // after every child was found.
      return new ActivityLogingByPhonePasswordBinding((ConstraintLayout) rootView,
          btnDeleteGetCode, btnDeletePhoneNumber, btnGetCode, btnLogin, edtPassword, edtPhone,
          layoutAreaInfo, layoutInputPhone, tilAccount, tilPassword, toolbar, tvAreaCode, tvAreaName,
          tvLoginByOther, tvMobileError, tvMobileLabel, tvPasswordLabel, tvTitleTop, txvTitle);
    }
    // getResourceName gives a "package:type/entry" string such as "cn.lorleto.ypms:id/btn_login". The
    // message then names the layout id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind, so callers never get
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
