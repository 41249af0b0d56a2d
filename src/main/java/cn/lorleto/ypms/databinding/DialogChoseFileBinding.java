/*
 * Binds the dialog_chose_file layout, a LinearLayout that holds three buttons with the ids
 * dialog_chose_avta_cancel, dialog_chose_file_camera and dialog_chose_file_gallery. inflate builds
 * the tree and bind fetches the buttons in that order. bind throws on the first button missing, so
 * a returned binding has every button set.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class DialogChoseFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogChoseAvtaCancel;

  @NonNull
  public final Button dialogChoseFileCamera;

  @NonNull
  public final Button dialogChoseFileGallery;

  private DialogChoseFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogChoseAvtaCancel, @NonNull Button dialogChoseFileCamera,
      @NonNull Button dialogChoseFileGallery) {
    this.rootView = rootView;
    this.dialogChoseAvtaCancel = dialogChoseAvtaCancel;
    this.dialogChoseFileCamera = dialogChoseFileCamera;
    this.dialogChoseFileGallery = dialogChoseFileGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoseFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into LayoutParams until
    // the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a true attachToParent makes addView run on
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_chose_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoseFileBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Lookup order matters for the message: if both the camera and gallery buttons are missing, id
    // stops at dialog_chose_file_camera and only that name is reported.
    missingId: {
      id = R.id.dialog_chose_avta_cancel;
      Button dialogChoseAvtaCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogChoseAvtaCancel == null) {
        break missingId;
      }

      id = R.id.dialog_chose_file_camera;
      Button dialogChoseFileCamera = ViewBindings.findChildViewById(rootView, id);
      if (dialogChoseFileCamera == null) {
        break missingId;
      }

      id = R.id.dialog_chose_file_gallery;
      Button dialogChoseFileGallery = ViewBindings.findChildViewById(rootView, id);
      if (dialogChoseFileGallery == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; getRoot later returns this same
      // object.
      return new DialogChoseFileBinding((LinearLayout) rootView, dialogChoseAvtaCancel,
          dialogChoseFileCamera, dialogChoseFileGallery);
    }
    // getResourceName turns the int id into its resource name, so the exception text names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
