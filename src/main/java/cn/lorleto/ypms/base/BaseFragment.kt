/*
 * Base fragment that inflates the subclass layout and turns two visibility signals into
 * first-visible, visible and invisible callbacks. The two signals are setUserVisibleHint (used by
 * pagers) and onHiddenChanged (fired when a fragment is shown or hidden).
 * handleFragmentStatusChanged keeps the three flags and ignores any signal that arrives before
 * onActivityCreated finishes. It also ignores any signal that repeats the current state. The
 * visible and invisible callbacks are passed on to child BaseFragments. The fragment also keeps Rx
 * subscriptions until onDestroy and can optionally register with EventBus.
 */
package cn.lorleto.ypms.base

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import cn.lorleto.ypms.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    /**
     * Becomes true only at the end of onActivityCreated; until then, visibility changes are
     * dropped.
     */
    private var mHasInit = false

    /**
     * Becomes true the first time the fragment becomes visible and never goes back to false.
     */
    private var mHasVisible = false

    /**
     * The visibility state that was last sent to the callbacks; it is used to skip repeated
     * signals.
     */
    private var mIsVisible = false

    private val mCompositeDisposable = CompositeDisposable()

    fun register(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    /**
     * Runs once, just before the first onFragmentVisible.
     */
    protected open fun onFragmentFirstVisible() {

    }

    /**
     * Subclasses that override this should call super so children keep getting the callback. A
     * child is skipped unless it has been visible before and its own last state is visible.
     */
    protected open fun onFragmentVisible() {
        if (!mHasVisible) {
            return
        }
        val childFragments = childFragmentManager.fragments
        if (!childFragments.isEmpty()) {
            for (childFragment in childFragments) {
                if (childFragment is BaseFragment
                        && childFragment.isHasVisible()
                        && childFragment.fragmentIsVisible()) {
                    childFragment.onFragmentVisible()
                }
            }
        }
    }

    /**
     * Passes the call to children whose last state is visible. The children's own mIsVisible flags
     * are not changed.
     */
    protected open fun onFragmentInvisible() {
        if (!mHasVisible) {
            return
        }
        val childFragments = childFragmentManager.fragments
        if (!childFragments.isEmpty()) {
            for (childFragment in childFragments) {
                if (childFragment is BaseFragment && childFragment.fragmentIsVisible()) {
                    childFragment.onFragmentInvisible()
                }
            }
        }

    }
    protected open fun onBackPressed() {
        // The !! throws if the fragment is no longer attached to an activity.
        activity!!.finish()
    }

    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true) {
        // Uses the fragment's root view, so this only works after onCreateView, for example from
        // initView.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        // Unlike the activity version, the gray background is applied only for light toolbars.
        if (light) {
            toolbar?.setBackgroundColor(resources.getColor(R.color.colorGrayBackground))
        }
        if (canBack) {
            toolbar?.setNavigationIcon(R.mipmap.ic_back)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.text = title
        toolbar?.title = null
        if (!light) {
            txvTitle?.setTextColor(resources.getColor(R.color.white))
        }
        if (txvTitle != null && toolbar != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * Same as initToolbar, except that the title color is always set: white when dark, colorText
     * when light.
     */
    protected fun initToolbarTitle(title: String, canBack: Boolean = true, light: Boolean = true) {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        if (light) {
            toolbar?.setBackgroundColor(resources.getColor(R.color.colorGrayBackground))
        }
        if (canBack) {
            toolbar?.setNavigationIcon(R.mipmap.ic_back)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.text = title
        toolbar?.title = null
        if (!light) {
            txvTitle?.setTextColor(resources.getColor(R.color.white))
        } else {
            txvTitle?.setTextColor(resources.getColor(R.color.colorText))
        }
        if (txvTitle != null && toolbar != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * 将toolbar中的标题加粗
     */
    fun changeToolbarFont(toolbar: Toolbar, title: TextView) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView && view.text == title.text) {
                view.typeface = Typeface.DEFAULT_BOLD
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the view exists, and is undone in onDestroy.
        registerEventBus(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Order matters: the views are set up, mHasInit is set, and then the current userVisibleHint
     * is replayed. That replay dispatches any visibility signal that was dropped while the
     * fragment was not yet initialised.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewWithBundle(savedInstanceState)
        initView()
        mHasInit = true
        handleFragmentStatusChanged(userVisibleHint)
    }

    protected abstract fun getLayoutId(): Int

    protected open fun needEventBus() = false

    protected open fun initView() {}

    protected open fun initViewWithBundle(savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        registerEventBus(false)
    }

    /**
     * This can be called before onActivityCreated; in that case the signal is ignored here and
     * replayed from onActivityCreated.
     */
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        handleFragmentStatusChanged(userVisibleHint)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden is turned into visible, so hide leads to onFragmentInvisible and show leads to
        // onFragmentVisible.
        handleFragmentStatusChanged(!hidden)
    }

    protected fun fragmentIsVisible() = mIsVisible

    fun isHasVisible() = mHasVisible

    /**
     * For example, after init with mIsVisible false, visible=true sets both flags, then calls
     * onFragmentFirstVisible and onFragmentVisible. A later visible=false calls
     * onFragmentInvisible, and visible=true again calls only onFragmentVisible.
     */
    private fun handleFragmentStatusChanged(visible: Boolean) {
        if (!mHasInit) {
            return
        }
        if (mIsVisible == visible) {
            return
        }
        mIsVisible = visible
        if (visible) {
            if (!mHasVisible) {
                mHasVisible = true
                onFragmentFirstVisible()
            }
            onFragmentVisible()
        } else if (mHasVisible) {
            onFragmentInvisible()
        }
    }

    /**
     * Same logic as the activity version: this does nothing unless needEventBus is true, and
     * registers only when asked to and not already registered; every other call goes to
     * unregister.
     */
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
}
