package cn.lorleto.ypms.splash

import android.app.Dialog
import android.content.Context

/**
 * Dialog with a fixed layout. The content view is set here, so its views can be looked up before
 * show().
 */
class GrantBaseDialog(context: Context, themeResId: Int, layoutResId: Int, cancelable: Boolean) :
    Dialog(context, themeResId) {

    init {
        setContentView(layoutResId)
        setCancelable(cancelable)
    }
}
