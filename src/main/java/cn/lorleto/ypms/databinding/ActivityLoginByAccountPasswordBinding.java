/*
 * Ties the account-and-password login layout to typed view references. inflate turns the layout
 * resource into a view tree, and bind looks up fourteen child views by id under its root and
 * stores them in public final fields. Both inflate variants end in bind, and the constructor is
 * private, so every instance comes from bind and holds a non-null reference in each field. The
 * root must be a ConstraintLayout, and a missing child stops bind with a NullPointerException
 * naming the absent id, so this class and the layout XML must stay in step.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

/**
 * Instances are fixed holders: callers get one from inflate or bind, then read views straight from
 * the fields, for example binding.btnLogin, with no further lookups.
 */
public final class ActivityLoginByAccountPasswordBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot, which returns it already typed as ConstraintLayout.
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
  public final EditText edtAccount;

  @NonNull
  public final EditText edtPassword;

  /**
   * Typed as ConstraintLayout, so only container methods are available through it; the editable
   * text itself is edtAccount.
   */
  @NonNull
  public final ConstraintLayout tilAccount;

  @NonNull
  public final ConstraintLayout tilPassword;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final TextView tvLoginByOther;

  @NonNull
  public final TextView tvPasswordLabel;

  @NonNull
  public final TextView tvTitleTop;

  @NonNull
  public final TextView txvTitle;

  private ActivityLoginByAccountPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDeleteGetCode, @NonNull ImageButton btnDeletePhoneNumber,
      @NonNull Button btnGetCode, @NonNull Button btnLogin, @NonNull EditText edtAccount,
      @NonNull EditText edtPassword, @NonNull ConstraintLayout tilAccount,
      @NonNull ConstraintLayout tilPassword, @NonNull Toolbar toolbar,
      @NonNull TextView tvAccountLabel, @NonNull TextView tvLoginByOther,
      @NonNull TextView tvPasswordLabel, @NonNull TextView tvTitleTop, @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.btnDeleteGetCode = btnDeleteGetCode;
    this.btnDeletePhoneNumber = btnDeletePhoneNumber;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.edtAccount = edtAccount;
    this.edtPassword = edtPassword;
    this.tilAccount = tilAccount;
    this.tilPassword = tilPassword;
    this.toolbar = toolbar;
    this.tvAccountLabel = tvAccountLabel;
    this.tvLoginByOther = tvLoginByOther;
    this.tvPasswordLabel = tvPasswordLabel;
    this.tvTitleTop = tvTitleTop;
    this.txvTitle = txvTitle;
  }

  /**
   * Returns the exact view passed to bind, typed by the cast made there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginByAccountPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_*
    // attributes from the XML are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByAccountPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to parent
    // while leaving the add to the next step, so root is always the layout's own root rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_login_by_account_password, parent, false);
    // attachToParent true needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child view is missing, the exception is thrown with the
    // root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByAccountPasswordBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in the order below and stop at the first null. If both btn_login and edt_account
    // are absent, id still holds R.id.btn_login when control leaves the block, so only that name
    // is reported.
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

      id = R.id.edt_account;
      EditText edtAccount = ViewBindings.findChildViewById(rootView, id);
      if (edtAccount == null) {
        break missingId;
      }

      id = R.id.edt_password;
      EditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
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

      id = R.id.tv_account_label;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      id = R.id.tv_login_by_other;
      TextView tvLoginByOther = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByOther == null) {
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

      // The unchecked cast requires this layout's root to be a ConstraintLayout; any other root
      // type fails here with ClassCastException even after all children were found.
      return new ActivityLoginByAccountPasswordBinding((ConstraintLayout) rootView,
          btnDeleteGetCode, btnDeletePhoneNumber, btnGetCode, btnLogin, edtAccount, edtPassword,
          tilAccount, tilPassword, toolbar, tvAccountLabel, tvLoginByOther, tvPasswordLabel,
          tvTitleTop, txvTitle);
    }
    // Gives the full "package:type/entry" name, e.g. "cn.lorleto.ypms:id/btn_login", which is easier
    // to trace than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message always names one view: the first absent one in
    // lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
