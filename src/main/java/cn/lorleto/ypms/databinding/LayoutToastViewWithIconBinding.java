/*
 * Binds the layout_toast_view_with_icon resource, keeping its LinearLayout root, an ImageView and
 * a TextView. inflate builds the tree without attaching it, attaches it to parent only when asked,
 * and passes the root to bind. bind finds iv_message and then txt_message_content, and throws a
 * NullPointerException naming the first one absent.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class LayoutToastViewWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final TextView txtMessageContent;

  private LayoutToastViewWithIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMessage, @NonNull TextView txtMessageContent) {
    this.rootView = rootView;
    this.ivMessage = ivMessage;
    this.txtMessageContent = txtMessageContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToastViewWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToastViewWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. If attachToParent is true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.layout_toast_view_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToastViewWithIconBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block and report its ID.
    int id;
    // Example: a root with txt_message_content but no iv_message fails at the first check, so the
    // message names iv_message and the second lookup never runs.
    missingId: {
      id = R.id.iv_message;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.txt_message_content;
      TextView txtMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; any other type throws
      // ClassCastException.
      return new LayoutToastViewWithIconBinding((LinearLayout) rootView, ivMessage,
          txtMessageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
