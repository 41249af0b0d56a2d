/*
 * Binds the activity_scan_qr_code layout, whose root is a LinearLayout rather than a
 * ConstraintLayout. It has six required children: a button, an ImageView, a SurfaceView, the
 * toolbar, the title text and a ViewfinderView from the cn.lorleto.ypms.common.manager.zxing.view
 * package. inflate creates the tree and forwards it to bind. bind looks up each child in a fixed
 * order and throws on the first one missing, so a returned binding always holds all seven views.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;
import cn.lorleto.ypms.common.manager.zxing.view.ViewfinderView;

public final class ActivityScanQrCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPhoto;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final SurfaceView scannerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txvTitle;

  @NonNull
  public final ViewfinderView viewfinderContent;

  private ActivityScanQrCodeBinding(@NonNull LinearLayout rootView, @NonNull Button btnPhoto,
      @NonNull ImageView ivLight, @NonNull SurfaceView scannerView, @NonNull Toolbar toolbar,
      @NonNull TextView txvTitle, @NonNull ViewfinderView viewfinderContent) {
    this.rootView = rootView;
    this.btnPhoto = btnPhoto;
    this.ivLight = ivLight;
    this.scannerView = scannerView;
    this.toolbar = toolbar;
    this.txvTitle = txvTitle;
    this.viewfinderContent = viewfinderContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here; attaching happens in the addView step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrCodeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Each break leaves id set to the view just searched for. For example, if btn_photo and
    // iv_light are found but scanner_view is not, the message names scanner_view.
    missingId: {
      id = R.id.btn_photo;
      Button btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      SurfaceView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txv_title;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      id = R.id.viewfinder_content;
      // The generic lookup is typed directly as the custom ViewfinderView, so a view with this id
      // of any other class throws ClassCastException rather than the missing-view exception.
      ViewfinderView viewfinderContent = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching the type getRoot returns; any other root throws
      // ClassCastException here.
      return new ActivityScanQrCodeBinding((LinearLayout) rootView, btnPhoto, ivLight, scannerView,
          toolbar, txvTitle, viewfinderContent);
    }
    // Reached only through a break, so id is the first required id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
