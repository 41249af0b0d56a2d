/*
 * Wraps the ID-card camera layout: a CameraX preview, a custom viewfinder with an image inside it,
 * a still-image preview, a bottom confirm bar, and a toolbar with a title. Both inflate overloads
 * feed the inflated tree into bind. bind looks up all eight children in a fixed order before the
 * private constructor runs. As a result, every public field of a returned instance is a non-null
 * view from one tree.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;
import cn.lorleto.ypms.common.widge.CustomViewFindView;

public final class ActivityIdcardCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPhotoPreviewConfirm;

  @NonNull
  public final PreviewView cameraxPreviewView;

  @NonNull
  public final ImageView ivPreviewView;

  @NonNull
  public final ImageView ivViewfinderContent;

  @NonNull
  public final ConstraintLayout layoutPhotoPreviewBottom;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txvTitle;

  @NonNull
  public final CustomViewFindView viewfinderContent;

  /**
   * Private, so bind is the only way to create an instance, and that happens only after every
   * lookup has returned non-null.
   */
  private ActivityIdcardCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPhotoPreviewConfirm, @NonNull PreviewView cameraxPreviewView,
      @NonNull ImageView ivPreviewView, @NonNull ImageView ivViewfinderContent,
      @NonNull ConstraintLayout layoutPhotoPreviewBottom, @NonNull Toolbar toolbar,
      @NonNull TextView txvTitle, @NonNull CustomViewFindView viewfinderContent) {
    this.rootView = rootView;
    this.btnPhotoPreviewConfirm = btnPhotoPreviewConfirm;
    this.cameraxPreviewView = cameraxPreviewView;
    this.ivPreviewView = ivPreviewView;
    this.ivViewfinderContent = ivViewfinderContent;
    this.layoutPhotoPreviewBottom = layoutPhotoPreviewBottom;
    this.toolbar = toolbar;
    this.txvTitle = txvTitle;
    this.viewfinderContent = viewfinderContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdcardCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent layout params; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdcardCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind searches the layout's own root. If attachToParent is
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_idcard_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdcardCameraBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Lookups run in the order below, and the first miss ends the block. If both toolbar and
    // txv_title are absent, only toolbar is reported, because id is overwritten just before each
    // lookup.
    missingId: {
      id = R.id.btn_photo_preview_confirm;
      Button btnPhotoPreviewConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoPreviewConfirm == null) {
        break missingId;
      }

      id = R.id.camerax_preview_view;
      PreviewView cameraxPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraxPreviewView == null) {
        break missingId;
      }

      id = R.id.iv_preview_view;
      ImageView ivPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewView == null) {
        break missingId;
      }

      id = R.id.iv_viewfinder_content;
      ImageView ivViewfinderContent = ViewBindings.findChildViewById(rootView, id);
      if (ivViewfinderContent == null) {
        break missingId;
      }

      id = R.id.layout_photo_preview_bottom;
      ConstraintLayout layoutPhotoPreviewBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoPreviewBottom == null) {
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
      // The lookup's generic return is cast when it is assigned, so a view with this ID but of
      // another class throws ClassCastException, not the missing-view error.
      CustomViewFindView viewfinderContent = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderContent == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; this fails with ClassCastException if the layout's
      // top-level element is some other type.
      return new ActivityIdcardCameraBinding((ConstraintLayout) rootView, btnPhotoPreviewConfirm,
          cameraxPreviewView, ivPreviewView, ivViewfinderContent, layoutPhotoPreviewBottom, toolbar,
          txvTitle, viewfinderContent);
    }
    // getResourceName returns the full form package:type/entry, so the message names the exact
    // layout ID, for example an ID entry called toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException; callers that catch a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
