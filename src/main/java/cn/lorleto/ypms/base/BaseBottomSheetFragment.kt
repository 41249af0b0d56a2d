/*
 * Subclasses supply a layout id and an initView step. onCreateView applies the outside-tap rule to
 * the dialog, inflates the layout into mRootView and then runs initView, so getView calls made
 * inside initView find the inflated children. show adds the fragment only when it is not yet
 * added, and it ignores any exception the commit throws.
 */
package cn.lorleto.ypms.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheet dialogs: inflates getLayoutId() and calls initView().
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    protected var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog?. call skips this step when there is no dialog. Otherwise the subclass's
        // canceledOnTouchOutside() choice is applied before the content view is returned.
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside())
        mRootView = inflater.inflate(getLayoutId(), container, false)
        // Runs after mRootView is assigned, so getView works inside initView.
        initView()
        return mRootView
    }

    fun <T : View> getView(viewId: Int): T {
        // Valid only after onCreateView has set mRootView; before that, the !! throws.
        return mRootView!!.findViewById<T>(viewId)
    }

    /**
     * Shows the sheet tagged with the subclass's simple name, allowing state loss.
     */
    open fun show(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        // A fragment that is already added is not added again, but the empty transaction is still
        // committed.
        if (!isAdded) {
            transaction.add(this, this::class.java.simpleName)
        }
        try {
            transaction.commitAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    /**
     * By default an outside tap closes the sheet; subclasses return false to keep it open.
     */
    protected open fun canceledOnTouchOutside(): Boolean {
        return true
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()
}
