package cn.lorleto.ypms.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.util.ScreenUtil

/**
 * Base of the centred common dialogs: inflates getLayoutId(), calls initView(), and shows the
 * dialog centred at 80% of the screen width on a transparent background dimmed by dimAmount().
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected var mRootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialogStyle)
        // Recreated by the system (rotation, process restore) without the builder calls that set
        // its texts and listeners, the dialog is closed instead of being built.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.dimAmount = dimAmount()
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.colorTransparent)
            lp.width = (ScreenUtil.getScreenWidth() * 0.8).toInt()
            window.attributes = lp
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mRootView = inflater.inflate(getLayoutId(), container, false)
        if (savedInstanceState == null) initView()
        return mRootView
    }

    fun <T : View> getView(viewId: Int): T {
        return mRootView!!.findViewById<T>(viewId)
    }

    /**
     * Shows the dialog tagged with the subclass's simple name, allowing state loss.
     */
    open fun show(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        if (!isAdded) {
            transaction.add(this, this::class.java.simpleName)
        }
        try {
            transaction.commitAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    override fun dismiss() {
        // Does nothing when detached or while the activity is finishing.
        if (activity == null || requireActivity().isFinishing) return
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    protected open fun dimAmount(): Float {
        return 0.6f
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()
}
