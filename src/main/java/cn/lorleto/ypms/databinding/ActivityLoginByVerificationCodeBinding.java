/*
 * Binds the phone verification-code login layout. inflate produces the view tree, and bind
 * resolves twenty child views by id: phone and code inputs, their labels and error texts, area
 * fields, buttons and the toolbar. Each result lands in a public final field of an instance that
 * only bind creates, so a binding either has every view or is never built. bind needs a
 * ConstraintLayout root and throws a NullPointerException naming the first id it fails to find.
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

/**
 * Callers read views straight from the fields, for example binding.edtPhone.getText(). Nothing
 * here refreshes them, so they stay tied to the one tree passed to bind.
 */
public final class ActivityLoginByVerificationCodeBinding implements ViewBinding {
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
  public final EditText edtPhone;

  @NonNull
  public final EditText edtVerification;

  /**
   * A LinearLayout, unlike the other bound containers here, which are ConstraintLayouts; code that
   * needs constraint methods cannot use this one.
   */
  @NonNull
  public final LinearLayout layoutAreaInfo;

  @NonNull
  public final ConstraintLayout layoutInputPhone;

  /**
   * Its id name is also used in the account-and-password layout. R ids are app-wide, so bind gets
   * this layout's view only because it searches under this root.
   */
  @NonNull
  public final ConstraintLayout tilAccount;

  @NonNull
  public final ConstraintLayout tilVerification;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvLoginByDing;

  /**
   * Error texts are bound like any other view. This class sets no text or visibility on them, so
   * their starting state is whatever the layout XML gives.
   */
  @NonNull
  public final TextView tvMobileError;

  @NonNull
  public final TextView tvMobileLabel;

  @NonNull
  public final TextView tvTitleTop;

  @NonNull
  public final TextView tvVerificationError;

  @NonNull
  public final TextView tvVerificationLabel;

  @NonNull
  public final TextView txvTitle;

  /**
   * Parameters follow the lookup order in bind, root first. Nine of them are TextViews, so a
   * reordering would compile yet put views in the wrong fields.
   */
  private ActivityLoginByVerificationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDeleteGetCode, @NonNull ImageButton btnDeletePhoneNumber,
      @NonNull Button btnGetCode, @NonNull Button btnLogin, @NonNull EditText edtPhone,
      @NonNull EditText edtVerification, @NonNull LinearLayout layoutAreaInfo,
      @NonNull ConstraintLayout layoutInputPhone, @NonNull ConstraintLayout tilAccount,
      @NonNull ConstraintLayout tilVerification, @NonNull Toolbar toolbar,
      @NonNull TextView tvAreaCode, @NonNull TextView tvAreaName, @NonNull TextView tvLoginByDing,
      @NonNull TextView tvMobileError, @NonNull TextView tvMobileLabel,
      @NonNull TextView tvTitleTop, @NonNull TextView tvVerificationError,
      @NonNull TextView tvVerificationLabel, @NonNull TextView txvTitle) {
    // Plain assignments; the constructor checks nothing, because bind has already rejected any
    // null before calling it.
    this.rootView = rootView;
    this.btnDeleteGetCode = btnDeleteGetCode;
    this.btnDeletePhoneNumber = btnDeletePhoneNumber;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.edtPhone = edtPhone;
    this.edtVerification = edtVerification;
    this.layoutAreaInfo = layoutAreaInfo;
    this.layoutInputPhone = layoutInputPhone;
    this.tilAccount = tilAccount;
    this.tilVerification = tilVerification;
    this.toolbar = toolbar;
    this.tvAreaCode = tvAreaCode;
    this.tvAreaName = tvAreaName;
    this.tvLoginByDing = tvLoginByDing;
    this.tvMobileError = tvMobileError;
    this.tvMobileLabel = tvMobileLabel;
    this.tvTitleTop = tvTitleTop;
    this.tvVerificationError = tvVerificationError;
    this.tvVerificationLabel = tvVerificationLabel;
    this.txvTitle = txvTitle;
  }

  /**
   * Returns the view bind received, already narrowed to ConstraintLayout by the cast there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginByVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout_* attributes from the XML have no parent to
    // form LayoutParams until the view is placed somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attachToRoot false yields LayoutParams fitted to parent
    // while still returning the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.activity_login_by_verification_code, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws only after the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByVerificationCodeBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Twenty lookups run top to bottom. If edt_phone and tv_mobile_error are both absent, the
    // break at edt_phone leaves id on R.id.edt_phone, and the later lookups never run.
    missingId: {
      id = R.id.btn_delete_get_code;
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

      id = R.id.edt_phone;
      EditText edtPhone = ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.edt_verification;
      EditText edtVerification = ViewBindings.findChildViewById(rootView, id);
      if (edtVerification == null) {
        break missingId;
      }

      id = R.id.layout_area_info;
      // The declared LinearLayout type must match the XML element; findChildViewById returns the
      // view under the inferred type, so a different widget would surface as a ClassCastException
      // here rather than as a missing-view error.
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

      id = R.id.til_verification;
      ConstraintLayout tilVerification = ViewBindings.findChildViewById(rootView, id);
      if (tilVerification == null) {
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

      id = R.id.tv_login_by_ding;
      TextView tvLoginByDing = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByDing == null) {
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

      id = R.id.tv_title_top;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      id = R.id.tv_verification_error;
      TextView tvVerificationError = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationError == null) {
        break missingId;
      }

      id = R.id.tv_verification_label;
      TextView tvVerificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationLabel == null) {
        break missingId;
      }

      id = R.id.txv_title;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; another root type
      // throws ClassCastException after all twenty children were found.
      return new ActivityLoginByVerificationCodeBinding((ConstraintLayout) rootView,
          btnDeleteGetCode, btnDeletePhoneNumber, btnGetCode, btnLogin, edtPhone, edtVerification,
          layoutAreaInfo, layoutInputPhone, tilAccount, tilVerification, toolbar, tvAreaCode,
          tvAreaName, tvLoginByDing, tvMobileError, tvMobileLabel, tvTitleTop, tvVerificationError,
          tvVerificationLabel, txvTitle);
    }
    // The message carries the full name, e.g. "cn.lorleto.ypms:id/edt_phone", not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always the first missing view in lookup order and the
    // message names exactly that one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
