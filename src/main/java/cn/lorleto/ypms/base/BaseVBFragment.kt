/*
 * A base fragment whose view binding and ViewModel are created by reflecting on the subclass's
 * generic type arguments. onCreateView runs the initViewWithBundle, initView, initObserve and
 * initData hooks in that order once both are set. Visibility is tracked from onHiddenChanged and
 * setUserVisibleHint, but only after onActivityCreated sets mHasInit. Changes then fire the
 * first-visible, visible and invisible hooks and pass on to child BaseVBFragments. Toolbar helpers
 * style a shared toolbar layout. EventBus registration is opt-in, and Rx subscriptions collected
 * by register are cleared in onDestroy.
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
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import cn.lorleto.ypms.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus

/**
 * The subclass must extend this class directly with concrete type arguments, because onCreateView
 * casts genericSuperclass to ParameterizedType and each argument to Class. VB needs a static
 * inflate(LayoutInflater, ViewGroup, Boolean), and VM must be obtainable through
 * ViewModelProvider(this).
 */
abstract class BaseVBFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    /**
     * Null before onCreateView and again after onDestroy.
     */
    protected var mBinding: VB? = null
    protected var mVM: VM? = null
    /**
     * mHasInit gates visibility handling, mHasVisible records that the fragment has been visible
     * at least once, and mIsVisible holds the current state.
     */
    private var mHasInit = false
    private var mHasVisible = false
    private var mIsVisible = false
    private var statusBarAlpha = 0
    private val mCompositeDisposable = CompositeDisposable()

    open protected fun onBackPressed() {
        requireActivity().finish()
    }

    /**
     * Acts only on real transitions after init. A true after init fires onFragmentFirstVisible and
     * then onFragmentVisible. A second true does nothing, and a false then fires
     * onFragmentInvisible.
     */
    private fun handleFragmentStatusChanged(visible: Boolean) {
        if (mHasInit) {
            if (mIsVisible != visible) {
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
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handleFragmentStatusChanged(!hidden)
    }

    protected fun fragmentIsVisible(): Boolean {
        return mIsVisible
    }

    protected open fun onFragmentFirstVisible() {
    }

    /**
     * Re-notifies only children that have been visible and still flag themselves visible; the
     * children's own mIsVisible is left unchanged.
     */
    protected open fun onFragmentVisible() {
        if (mHasVisible) {
            val fragments = childFragmentManager.fragments
            if (fragments.isNotEmpty()) {
                for (fragment in fragments) {
                    if (fragment is BaseVBFragment<*, *>) {
                        if (fragment.isHasVisible() && fragment.fragmentIsVisible()) {
                            fragment.onFragmentVisible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes invisibility to every child that currently flags itself visible.
     */
    protected open fun onFragmentInvisible() {
        if (mHasVisible) {
            val fragments = childFragmentManager.fragments
            if (fragments.isNotEmpty()) {
                for (fragment in fragments) {
                    if (fragment is BaseVBFragment<*, *>) {
                        if (fragment.fragmentIsVisible()) {
                            fragment.onFragmentInvisible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a view with id toolbar holding a TextView with id txv_title; each step is skipped
     * when either is missing. The toolbar's own title is cleared so only the custom TextView shows
     * the text. Light mode sets a gray background, dark mode a white title.
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true) {
        val toolbar = mBinding?.root?.findViewById<Toolbar>(R.id.toolbar)
        if (light && toolbar != null) {
            toolbar.setBackgroundColor(resources.getColor(R.color.colorGrayBackground))
        }
        if (canBack) {
            toolbar?.let { it.setNavigationIcon(R.mipmap.ic_back) }
            toolbar?.let { it.setNavigationOnClickListener { onBackPressed() } }
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.let { it.text = title }
        toolbar?.let {
            it.title = null
        }
        if (!light) {
            txvTitle?.let { txv -> txv.setTextColor(resources.getColor(R.color.white)) }
        }
        toolbar?.let { toolbarNotNull ->
            txvTitle?.let { txv ->
                changeToolbarFont(
                    toolbarNotNull,
                    txv
                )
            }
        }
    }

    /**
     * Same as initToolbar, except that light mode also sets the title color to colorText instead
     * of leaving it unchanged.
     */
    protected fun initToolbarTitle(
        title: String,
        canBack: Boolean = true,
        light: Boolean = true
    ) {
        val toolbar = mBinding?.root?.findViewById<Toolbar>(R.id.toolbar)
        if (light && toolbar != null) {
            toolbar.setBackgroundColor(resources.getColor(R.color.colorGrayBackground))
        }
        if (canBack) {
            toolbar?.let { it.setNavigationIcon(R.mipmap.ic_back) }
            toolbar?.let { it.setNavigationOnClickListener { onBackPressed() } }
        }

        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.let { it.text = title }

        toolbar?.let {
            it.title = null
        }

        if (!light) {
            txvTitle?.let { txv -> txv.setTextColor(resources.getColor(R.color.white)) }
        } else {
            txvTitle?.let { txv ->
                txv.setTextColor(
                    resources.getColor(R.color.colorText)
                )
            }
        }
        toolbar?.let { toolbarNotNull ->
            txvTitle?.let { txv ->
                changeToolbarFont(
                    toolbarNotNull,
                    txv
                )
            }
        }
    }

    /**
     * Looks only at direct children of the toolbar and bolds the first TextView whose text equals
     * the title's text.
     */
    private fun changeToolbarFont(toolbar: Toolbar, title: TextView) {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView) {
                if (child.text == title.text) {
                    child.typeface = Typeface.DEFAULT_BOLD
                    return
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        registerEventBus(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //获取父类参数类型
        val superGeneric = javaClass.genericSuperclass as ParameterizedType
        try {
            // Index 0 is VB; the generated binding's static inflate is invoked with a null
            // receiver.
            val bindClass = superGeneric.actualTypeArguments[0] as Class<*>
            val method = bindClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            method.isAccessible = true
            // attachToParent is false because the fragment manager attaches the returned root
            // itself.
            mBinding = method.invoke(null, inflater, container, false) as VB
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            throw RuntimeException(e)
        }
        // Index 1 is VM; the unchecked cast relies on the declared type argument.
        val vmClass = superGeneric.actualTypeArguments[1] as Class<VM>
        mVM = ViewModelProvider(this).get(vmClass) //将类型的class传给viewModelGet方法
        // The hooks run after mBinding and mVM are assigned, so subclasses may use both inside
        // them.
        initViewWithBundle(savedInstanceState)
        initView()
        initObserve()
        initData()
        return mBinding!!.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Visibility events before this point were ignored, so the current userVisibleHint is
        // applied here.
        mHasInit = true
        handleFragmentStatusChanged(userVisibleHint)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
        registerEventBus(false)
        // clear() disposes current subscriptions but leaves the container usable.
        mCompositeDisposable.clear()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The value is read back after super so the stored hint is what gets handled.
        handleFragmentStatusChanged(userVisibleHint)
    }

    protected open fun needEventBus(): Boolean {
        return false
    }

    protected open fun initViewWithBundle(savedInstanceState: Bundle?) {}

    protected open fun initView() {}

    protected open fun initObserve() {}

    protected open fun initData() {}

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

    /**
     * Computed once from the runtime subclass, not from this base class.
     */
    val TAG: String by lazy { this::class.java.simpleName }

    fun isHasVisible(): Boolean {
        return mHasVisible
    }

    /**
     * Added subscriptions are disposed when the fragment is destroyed.
     */
    fun register(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }
}
