/*
 * Binds the activity_web_view layout, which needs the same three children as ActivityMainBinding:
 * a FrameLayout layout_webview_root, the toolbar and txv_title, under a ConstraintLayout root.
 * inflate builds the tree and bind finds every child before the private constructor stores them.
 * If a child is missing, bind throws NullPointerException with that id's resource name.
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

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutWebviewRoot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txvTitle;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutWebviewRoot, @NonNull Toolbar toolbar,
      @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.layoutWebviewRoot = layoutWebviewRoot;
    this.toolbar = toolbar;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater size the root. If attachToParent is true, parent must not
    // be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // If layout_webview_root is present but toolbar is not, id holds R.id.toolbar when the block
      // is left, and that name is what the message reports.
      id = R.id.layout_webview_root;
      FrameLayout layoutWebviewRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebviewRoot == null) {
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

      // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, layoutWebviewRoot, toolbar,
          txvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
