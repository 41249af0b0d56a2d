/*
 * Wraps the login layout (R.layout.activity_login) in one object that holds a typed, final
 * reference to the root and to each of 46 child views. Callers either call one of the inflate
 * methods, which inflate the layout and pass its root to bind, or call bind directly on a view
 * they already inflated. bind looks up every child ID in a fixed order and stops at the first one
 * that is absent, throwing NullPointerException with that ID's resource name. When every lookup
 * succeeds, bind hands all references to the private constructor, so any binding that exists holds
 * a non-null value in each field.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;
import cn.lorleto.ypms.common.componet.flycotablayout.CommonTabLayout;

/**
 * Immutable holder of view references; the only way to get one is bind, directly or through
 * inflate, because the constructor is private.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top view of the layout, cast to ConstraintLayout in bind and returned by getRoot; private, so
   * callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up from R.id.cb_agreement; like every public field below, it is final and set once, so
   * replacing a view later means inflating and binding again.
   */
  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final ImageView ivBuildEnd;

  @NonNull
  public final ImageView ivBuildStart;

  @NonNull
  public final ImageView ivEmployLoginAccountPassword;

  @NonNull
  public final ImageView ivEmployLoginDingTalk;

  @NonNull
  public final ImageView ivEmployLoginDingTalkScanCode;

  @NonNull
  public final ImageView ivEmployLoginMobile;

  @NonNull
  public final ImageView ivEmployLoginMobilePassword;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSystemLoginAccountPassword;

  @NonNull
  public final ImageView ivSystemLoginDingTalk;

  @NonNull
  public final ImageView ivSystemLoginDingTalkScanCode;

  @NonNull
  public final ImageView ivSystemLoginMobile;

  @NonNull
  public final ImageView ivSystemLoginMobilePassword;

  @NonNull
  public final LinearLayout layoutAgreement;

  /**
   * Typed as ConstraintLayout, unlike the other container fields, so the view with
   * R.id.layout_build_version must be that class or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout layoutBuildVersion;

  @NonNull
  public final LinearLayout layoutEmployBtn;

  /**
   * Five RelativeLayout fields for the Employ group, matched one-to-one with the five ivEmploy and
   * tvEmploy fields by suffix.
   */
  @NonNull
  public final RelativeLayout layoutEmployLoginAccountPassword;

  @NonNull
  public final RelativeLayout layoutEmployLoginDingTalk;

  @NonNull
  public final RelativeLayout layoutEmployLoginDingTalkScanCode;

  @NonNull
  public final RelativeLayout layoutEmployLoginMobile;

  @NonNull
  public final RelativeLayout layoutEmployLoginMobilePassword;

  @NonNull
  public final LinearLayout layoutEmptyLogin;

  @NonNull
  public final LinearLayout layoutLoginTypeInfo;

  @NonNull
  public final LinearLayout layoutSystemBtn;

  /**
   * Five RelativeLayout fields for the System group, with the same suffixes as the Employ group
   * above.
   */
  @NonNull
  public final RelativeLayout layoutSystemLoginAccountPassword;

  @NonNull
  public final RelativeLayout layoutSystemLoginDingTalk;

  @NonNull
  public final RelativeLayout layoutSystemLoginDingTalkScanCode;

  @NonNull
  public final RelativeLayout layoutSystemLoginMobile;

  @NonNull
  public final RelativeLayout layoutSystemLoginMobilePassword;

  @NonNull
  public final FrameLayout layoutWebviewSetting;

  /**
   * Uses the project's own CommonTabLayout type, so the view with R.id.tab_login_type must be that
   * class or a subclass.
   */
  @NonNull
  public final CommonTabLayout tabLoginType;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvBuildVersion;

  /**
   * Text views for the Employ group; the System group's text views start at
   * tvSystemLoginAccountPassword.
   */
  @NonNull
  public final TextView tvEmployLoginAccountPassword;

  @NonNull
  public final TextView tvEmployLoginDingTalk;

  @NonNull
  public final TextView tvEmployLoginDingTalkScanCode;

  @NonNull
  public final TextView tvEmployLoginMobile;

  @NonNull
  public final TextView tvEmployLoginMobilePassword;

  @NonNull
  public final TextView tvLoginLog;

  @NonNull
  public final TextView tvLoginSettings;

  @NonNull
  public final TextView tvSystemLoginAccountPassword;

  @NonNull
  public final TextView tvSystemLoginDingTalk;

  @NonNull
  public final TextView tvSystemLoginDingTalkScanCode;

  @NonNull
  public final TextView tvSystemLoginMobile;

  @NonNull
  public final TextView tvSystemLoginMobilePassword;

  /**
   * Copies each argument into the field of the same name and does no checking. Thirteen parameters
   * are ImageView, fourteen are TextView and ten are RelativeLayout, so swapping two of the same
   * type still compiles but binds the wrong view. The order here must therefore match the argument
   * list in bind exactly.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull ImageView ivBuildEnd, @NonNull ImageView ivBuildStart,
      @NonNull ImageView ivEmployLoginAccountPassword, @NonNull ImageView ivEmployLoginDingTalk,
      @NonNull ImageView ivEmployLoginDingTalkScanCode, @NonNull ImageView ivEmployLoginMobile,
      @NonNull ImageView ivEmployLoginMobilePassword, @NonNull ImageView ivLogo,
      @NonNull ImageView ivSystemLoginAccountPassword, @NonNull ImageView ivSystemLoginDingTalk,
      @NonNull ImageView ivSystemLoginDingTalkScanCode, @NonNull ImageView ivSystemLoginMobile,
      @NonNull ImageView ivSystemLoginMobilePassword, @NonNull LinearLayout layoutAgreement,
      @NonNull ConstraintLayout layoutBuildVersion, @NonNull LinearLayout layoutEmployBtn,
      @NonNull RelativeLayout layoutEmployLoginAccountPassword,
      @NonNull RelativeLayout layoutEmployLoginDingTalk,
      @NonNull RelativeLayout layoutEmployLoginDingTalkScanCode,
      @NonNull RelativeLayout layoutEmployLoginMobile,
      @NonNull RelativeLayout layoutEmployLoginMobilePassword,
      @NonNull LinearLayout layoutEmptyLogin, @NonNull LinearLayout layoutLoginTypeInfo,
      @NonNull LinearLayout layoutSystemBtn,
      @NonNull RelativeLayout layoutSystemLoginAccountPassword,
      @NonNull RelativeLayout layoutSystemLoginDingTalk,
      @NonNull RelativeLayout layoutSystemLoginDingTalkScanCode,
      @NonNull RelativeLayout layoutSystemLoginMobile,
      @NonNull RelativeLayout layoutSystemLoginMobilePassword,
      @NonNull FrameLayout layoutWebviewSetting, @NonNull CommonTabLayout tabLoginType,
      @NonNull TextView tvAgreement, @NonNull TextView tvBuildVersion,
      @NonNull TextView tvEmployLoginAccountPassword, @NonNull TextView tvEmployLoginDingTalk,
      @NonNull TextView tvEmployLoginDingTalkScanCode, @NonNull TextView tvEmployLoginMobile,
      @NonNull TextView tvEmployLoginMobilePassword, @NonNull TextView tvLoginLog,
      @NonNull TextView tvLoginSettings, @NonNull TextView tvSystemLoginAccountPassword,
      @NonNull TextView tvSystemLoginDingTalk, @NonNull TextView tvSystemLoginDingTalkScanCode,
      @NonNull TextView tvSystemLoginMobile, @NonNull TextView tvSystemLoginMobilePassword) {
    // Nulls are never checked here; the non-null guarantee comes only from bind testing each
    // lookup before this constructor is reached.
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.ivBuildEnd = ivBuildEnd;
    this.ivBuildStart = ivBuildStart;
    this.ivEmployLoginAccountPassword = ivEmployLoginAccountPassword;
    this.ivEmployLoginDingTalk = ivEmployLoginDingTalk;
    this.ivEmployLoginDingTalkScanCode = ivEmployLoginDingTalkScanCode;
    this.ivEmployLoginMobile = ivEmployLoginMobile;
    this.ivEmployLoginMobilePassword = ivEmployLoginMobilePassword;
    this.ivLogo = ivLogo;
    this.ivSystemLoginAccountPassword = ivSystemLoginAccountPassword;
    this.ivSystemLoginDingTalk = ivSystemLoginDingTalk;
    this.ivSystemLoginDingTalkScanCode = ivSystemLoginDingTalkScanCode;
    this.ivSystemLoginMobile = ivSystemLoginMobile;
    this.ivSystemLoginMobilePassword = ivSystemLoginMobilePassword;
    this.layoutAgreement = layoutAgreement;
    this.layoutBuildVersion = layoutBuildVersion;
    this.layoutEmployBtn = layoutEmployBtn;
    this.layoutEmployLoginAccountPassword = layoutEmployLoginAccountPassword;
    this.layoutEmployLoginDingTalk = layoutEmployLoginDingTalk;
    this.layoutEmployLoginDingTalkScanCode = layoutEmployLoginDingTalkScanCode;
    this.layoutEmployLoginMobile = layoutEmployLoginMobile;
    this.layoutEmployLoginMobilePassword = layoutEmployLoginMobilePassword;
    this.layoutEmptyLogin = layoutEmptyLogin;
    this.layoutLoginTypeInfo = layoutLoginTypeInfo;
    this.layoutSystemBtn = layoutSystemBtn;
    this.layoutSystemLoginAccountPassword = layoutSystemLoginAccountPassword;
    this.layoutSystemLoginDingTalk = layoutSystemLoginDingTalk;
    this.layoutSystemLoginDingTalkScanCode = layoutSystemLoginDingTalkScanCode;
    this.layoutSystemLoginMobile = layoutSystemLoginMobile;
    this.layoutSystemLoginMobilePassword = layoutSystemLoginMobilePassword;
    this.layoutWebviewSetting = layoutWebviewSetting;
    this.tabLoginType = tabLoginType;
    this.tvAgreement = tvAgreement;
    this.tvBuildVersion = tvBuildVersion;
    this.tvEmployLoginAccountPassword = tvEmployLoginAccountPassword;
    this.tvEmployLoginDingTalk = tvEmployLoginDingTalk;
    this.tvEmployLoginDingTalkScanCode = tvEmployLoginDingTalkScanCode;
    this.tvEmployLoginMobile = tvEmployLoginMobile;
    this.tvEmployLoginMobilePassword = tvEmployLoginMobilePassword;
    this.tvLoginLog = tvLoginLog;
    this.tvLoginSettings = tvLoginSettings;
    this.tvSystemLoginAccountPassword = tvSystemLoginAccountPassword;
    this.tvSystemLoginDingTalk = tvSystemLoginDingTalk;
    this.tvSystemLoginDingTalkScanCode = tvSystemLoginDingTalkScanCode;
    this.tvSystemLoginMobile = tvSystemLoginMobile;
    this.tvSystemLoginMobilePassword = tvSystemLoginMobilePassword;
  }

  /**
   * Returns the ConstraintLayout that bind cast and stored, using a narrower return type than the
   * View declared by the ViewBinding interface.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and no attaching, so the returned
   * root has no parent until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds its root to parent, then binds it. Passing a non-null
   * parent with attachToParent false still lets LayoutInflater build layout params from that
   * parent without attaching the view.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded here. With true, LayoutInflater.inflate would return the
    // parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent, since parent.addView would throw
    // NullPointerException on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so if a view is missing, the root is already in parent when the
    // exception leaves this method.
    return bind(root);
  }

  /**
   * Checks, one by one, that each of the 46 IDs below can be found under rootView through
   * ViewBindings.findChildViewById. Each lookup's result is assigned to a variable typed as the
   * field's view class. rootView itself must be a ConstraintLayout, or the cast at the constructor
   * call fails; that cast runs only after every lookup has succeeded.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID, which is reported below.
    int id;
    // The labelled block ends either in the return at its bottom or in a break. Any break skips to
    // the lines after the block, where id still holds the ID that failed. For example, if only
    // tv_login_log is absent, the 39 earlier lookups succeed, id is R.id.tv_login_log at the
    // break, and the message names that resource.
    missingId: {
      // id is set before each lookup, so it already names the right view when the null check
      // breaks out. Only the first missing ID in this order is reported, even if later ones are
      // also absent.
      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.iv_build_end;
      ImageView ivBuildEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivBuildEnd == null) {
        break missingId;
      }

      id = R.id.iv_build_start;
      ImageView ivBuildStart = ViewBindings.findChildViewById(rootView, id);
      if (ivBuildStart == null) {
        break missingId;
      }

      id = R.id.iv_employ_login_account_password;
      ImageView ivEmployLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.iv_employ_login_ding_talk;
      ImageView ivEmployLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.iv_employ_login_ding_talk_scan_code;
      ImageView ivEmployLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.iv_employ_login_mobile;
      ImageView ivEmployLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployLoginMobile == null) {
        break missingId;
      }

      id = R.id.iv_employ_login_mobile_password;
      ImageView ivEmployLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployLoginMobilePassword == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_system_login_account_password;
      ImageView ivSystemLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.iv_system_login_ding_talk;
      ImageView ivSystemLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.iv_system_login_ding_talk_scan_code;
      ImageView ivSystemLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.iv_system_login_mobile;
      ImageView ivSystemLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemLoginMobile == null) {
        break missingId;
      }

      id = R.id.iv_system_login_mobile_password;
      ImageView ivSystemLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemLoginMobilePassword == null) {
        break missingId;
      }

      // Container lookups start here and run in field order. A change to the layout that removes
      // or renames one of these IDs makes every bind call throw.
      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.layout_build_version;
      ConstraintLayout layoutBuildVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuildVersion == null) {
        break missingId;
      }

      id = R.id.layout_employ_btn;
      LinearLayout layoutEmployBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployBtn == null) {
        break missingId;
      }

      id = R.id.layout_employ_login_account_password;
      RelativeLayout layoutEmployLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.layout_employ_login_ding_talk;
      RelativeLayout layoutEmployLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.layout_employ_login_ding_talk_scan_code;
      RelativeLayout layoutEmployLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.layout_employ_login_mobile;
      RelativeLayout layoutEmployLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployLoginMobile == null) {
        break missingId;
      }

      id = R.id.layout_employ_login_mobile_password;
      RelativeLayout layoutEmployLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmployLoginMobilePassword == null) {
        break missingId;
      }

      id = R.id.layout_empty_login;
      LinearLayout layoutEmptyLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyLogin == null) {
        break missingId;
      }

      id = R.id.layout_login_type_info;
      LinearLayout layoutLoginTypeInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginTypeInfo == null) {
        break missingId;
      }

      id = R.id.layout_system_btn;
      LinearLayout layoutSystemBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemBtn == null) {
        break missingId;
      }

      id = R.id.layout_system_login_account_password;
      RelativeLayout layoutSystemLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.layout_system_login_ding_talk;
      RelativeLayout layoutSystemLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.layout_system_login_ding_talk_scan_code;
      RelativeLayout layoutSystemLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.layout_system_login_mobile;
      RelativeLayout layoutSystemLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemLoginMobile == null) {
        break missingId;
      }

      id = R.id.layout_system_login_mobile_password;
      RelativeLayout layoutSystemLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystemLoginMobilePassword == null) {
        break missingId;
      }

      id = R.id.layout_webview_setting;
      FrameLayout layoutWebviewSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebviewSetting == null) {
        break missingId;
      }

      // The result is cast to CommonTabLayout by assignment, so a view of another class under this
      // ID throws ClassCastException rather than taking the missing-view path.
      id = R.id.tab_login_type;
      CommonTabLayout tabLoginType = ViewBindings.findChildViewById(rootView, id);
      if (tabLoginType == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_build_version;
      TextView tvBuildVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildVersion == null) {
        break missingId;
      }

      id = R.id.tv_employ_login_account_password;
      TextView tvEmployLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.tv_employ_login_ding_talk;
      TextView tvEmployLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.tv_employ_login_ding_talk_scan_code;
      TextView tvEmployLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.tv_employ_login_mobile;
      TextView tvEmployLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployLoginMobile == null) {
        break missingId;
      }

      id = R.id.tv_employ_login_mobile_password;
      TextView tvEmployLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployLoginMobilePassword == null) {
        break missingId;
      }

      id = R.id.tv_login_log;
      TextView tvLoginLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginLog == null) {
        break missingId;
      }

      id = R.id.tv_login_settings;
      TextView tvLoginSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginSettings == null) {
        break missingId;
      }

      id = R.id.tv_system_login_account_password;
      TextView tvSystemLoginAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLoginAccountPassword == null) {
        break missingId;
      }

      id = R.id.tv_system_login_ding_talk;
      TextView tvSystemLoginDingTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLoginDingTalk == null) {
        break missingId;
      }

      id = R.id.tv_system_login_ding_talk_scan_code;
      TextView tvSystemLoginDingTalkScanCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLoginDingTalkScanCode == null) {
        break missingId;
      }

      id = R.id.tv_system_login_mobile;
      TextView tvSystemLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLoginMobile == null) {
        break missingId;
      }

      // Last of the 46 lookups; reaching the return below means every field value is non-null.
      id = R.id.tv_system_login_mobile_password;
      TextView tvSystemLoginMobilePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLoginMobilePassword == null) {
        break missingId;
      }

      // The rootView cast is the only place the root's type is checked. The arguments must stay in
      // the constructor's parameter order, for the reason given at the constructor.
      return new ActivityLoginBinding((ConstraintLayout) rootView, cbAgreement, ivBuildEnd,
          ivBuildStart, ivEmployLoginAccountPassword, ivEmployLoginDingTalk,
          ivEmployLoginDingTalkScanCode, ivEmployLoginMobile, ivEmployLoginMobilePassword, ivLogo,
          ivSystemLoginAccountPassword, ivSystemLoginDingTalk, ivSystemLoginDingTalkScanCode,
          ivSystemLoginMobile, ivSystemLoginMobilePassword, layoutAgreement, layoutBuildVersion,
          layoutEmployBtn, layoutEmployLoginAccountPassword, layoutEmployLoginDingTalk,
          layoutEmployLoginDingTalkScanCode, layoutEmployLoginMobile, layoutEmployLoginMobilePassword,
          layoutEmptyLogin, layoutLoginTypeInfo, layoutSystemBtn, layoutSystemLoginAccountPassword,
          layoutSystemLoginDingTalk, layoutSystemLoginDingTalkScanCode, layoutSystemLoginMobile,
          layoutSystemLoginMobilePassword, layoutWebviewSetting, tabLoginType, tvAgreement,
          tvBuildVersion, tvEmployLoginAccountPassword, tvEmployLoginDingTalk,
          tvEmployLoginDingTalkScanCode, tvEmployLoginMobile, tvEmployLoginMobilePassword, tvLoginLog,
          tvLoginSettings, tvSystemLoginAccountPassword, tvSystemLoginDingTalk,
          tvSystemLoginDingTalkScanCode, tvSystemLoginMobile, tvSystemLoginMobilePassword);
    }
    // Reached only through a break. Resources.getResourceName gives the package-qualified name, in
    // the form package:type/entry, and throws Resources.NotFoundException itself if id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException rather than a layout-specific exception,
    // so callers that catch only other exception types will not stop it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
