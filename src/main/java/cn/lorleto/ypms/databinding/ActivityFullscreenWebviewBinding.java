/*
 * Wraps a fullscreen layout whose root is a ConstraintLayout holding one FrameLayout, so callers
 * reach both views without searching for them. The inflate overloads build the view tree and then
 * pass it to bind, which looks up the child and creates the instance. A binding only exists once
 * that lookup has succeeded.
 */
package cn.lorleto.ypms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.lorleto.ypms.R;

public final class ActivityFullscreenWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutWebviewRoot;

  private ActivityFullscreenWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutWebviewRoot) {
    this.rootView = rootView;
    this.layoutWebviewRoot = layoutWebviewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind receives the layout's own
    // root and not the parent. Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_fullscreen_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenWebviewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Breaking out of this labeled block skips the return and goes to the error path, with id
    // still holding the ID that failed.
    missingId: {
      id = R.id.layout_webview_root;
      FrameLayout layoutWebviewRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebviewRoot == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityFullscreenWebviewBinding((ConstraintLayout) rootView, layoutWebviewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
