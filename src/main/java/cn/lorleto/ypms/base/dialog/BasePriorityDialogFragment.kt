/*
 * A base dialog fragment whose subclasses supply a layout id and initView. onCreateView applies a
 * transparent style, inflates the layout, optionally registers with EventBus and calls initView.
 * onStart then sets the window's dim, gravity, flags and width. show and both dismiss variants
 * allow state loss and swallow exceptions. The crowd-out flag recorded at dismissal is passed to
 * the dismiss listener in onDismiss, which also disposes subscriptions and unregisters from
 * EventBus.
 */
package cn.lorleto.ypms.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.util.ScreenUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BasePriorityDialogFragment : DialogFragment(), InterfaceManager.BaseDialogInterface {

    protected var mRootView: View? = null
    private var dismissListener: InterfaceManager.OnDismissListener? = null
    private var showListener: InterfaceManager.OnShowListener? = null
    /**
     * Set by the dismiss overloads just before dismissal; the plain dismiss resets it to false.
     */
    private var isCrowdOut: Boolean = false
    private val mCompositeDisposable = CompositeDisposable()

    fun register(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    /**
     * The dialog window exists by onStart, so its layout attributes are adjusted here and written
     * back at the end.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val lp = window.attributes
                lp.dimAmount = dimAmount()
                window.setGravity(gravity())
                window.setBackgroundDrawableResource(R.color.colorTransparent)
                window.addFlags(windowFlag())

                if (needSetFullWidth()) {
                    // Full width uses the screen width; otherwise windowWidth decides.
                    lp.width = ScreenUtil.getScreenWidth()
                } else {
                    lp.width = windowWidth()
                }
                window.attributes = lp
            }
        }
    }

    /**
     * Valid only after onCreateView; earlier the !! on mRootView throws.
     */
    fun <T : View> getView(viewId: Int): T {
        return mRootView!!.findViewById<T>(viewId)
    }

    protected open fun windowWidth(): Int {
        // Defaults to 80% of the screen width, for example 1080 px gives 864 px.
        return (ScreenUtil.getScreenWidth() * 0.8).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialogStyle)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside())
        mRootView = inflater.inflate(getLayoutId(), container, true)
        registerEventBus(true)
        initView()
        return mRootView
    }

    private fun registerEventBus(register: Boolean) {
        if (!needEventBus()) {
            return
        }
        if (register && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        } else {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun dismiss() {
        // Does nothing when detached or when the activity is finishing, so no dismissal and no
        // listener call happen then.
        if (activity == null || requireActivity().isFinishing) return
        isCrowdOut = false
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    /**
     * The listener receives the crowd-out flag from the dismiss call. dispose() is final, so later
     * register calls dispose their subscriptions at once.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        dismissListener?.onDismiss(isCrowdOut)
        mCompositeDisposable.dispose()
        registerEventBus(false)
    }

    override fun dismiss(isCrowdOut: Boolean) {
        if (activity == null || requireActivity().isFinishing) return
        this.isCrowdOut = isCrowdOut
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    override fun setOnDismissListener(listener: InterfaceManager.OnDismissListener?) {
        dismissListener = listener
    }

    override fun setOnShowListener(listener: InterfaceManager.OnShowListener?) {
        showListener = listener
    }

    /**
     * onShow fires before the transaction commits. The tag is the runtime class's simple name, and
     * an already-added dialog commits an empty transaction.
     */
    override fun show(fragmentManager: FragmentManager) {
        showListener?.onShow()
        val transaction = fragmentManager.beginTransaction()
        if (!isAdded) {
            transaction.add(this, this::class.java.simpleName)
        }
        try {
            transaction.commitAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    protected open fun needSetFullWidth(): Boolean {
        return false
    }

    protected open fun needEventBus(): Boolean {
        return false
    }

    protected open fun canceledOnTouchOutside(): Boolean {
        return true
    }

    protected open fun dimAmount(): Float {
        return 0.6f
    }

    /**
     * Not open, so every subclass is centered.
     */
    protected fun gravity(): Int {
        return Gravity.CENTER
    }

    protected open fun windowFlag(): Int {
        return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    /**
     * This base always reports that it can be shown.
     */
    override fun isCanShow(): Boolean = true
}
