/*
 * Contracts for prioritised dialogs: each reports whether it can show, shows through a
 * FragmentManager, and tells its listeners on show and on dismiss, flagging a crowd-out dismissal.
 */
package cn.lorleto.ypms.base.dialog

import androidx.fragment.app.FragmentManager

/**
 * Interfaces of the priority dialogs.
 */
interface InterfaceManager {

    interface BaseDialogInterface {
        fun dismiss(isCrowdOut: Boolean)
        fun setOnDismissListener(listener: OnDismissListener?)
        fun setOnShowListener(listener: OnShowListener?)
        fun show(fragmentManager: FragmentManager)
        fun isCanShow(): Boolean
    }

    interface OnDismissListener {
        fun onDismiss(isCrowdOut: Boolean)
    }

    interface OnShowListener {
        fun onShow()
    }
}
