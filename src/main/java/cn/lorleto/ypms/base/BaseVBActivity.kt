/*
 * Base activity whose onCreate either sends the user to MainActivity when Constants.sAppState
 * equals -1, or sets up the status bar and inflates the subclass's view binding. It also fetches
 * the subclass's ViewModel, then calls initView, initObserve and initData in that order. The
 * binding and ViewModel classes are read by reflection from the subclass's two generic arguments.
 * Toolbar helpers style the view with id toolbar and its txv_title child. Disposables passed to
 * register are kept in one CompositeDisposable, which onDestroy clears along with EventBus
 * unregistration.
 */
package cn.lorleto.ypms.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.StatusBarUtils
import cn.lorleto.ypms.main.MainActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus

/**
 * 基类 Activity , 可用于整个项目的继承
 * Base Activity for the whole project
 */
abstract class BaseVBActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    /**
     * Stays null when isEmptyActivity returns true or onCreate leaves early through protectApp, so
     * subclasses using it must allow for those cases.
     */
    protected var mBinding: VB? = null
    protected var mVM: VM? = null
    private lateinit var mContext: Context
    private lateinit var mActivity: Activity

    /**
     * Holds every subscription passed to register until onDestroy clears it.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * A null subscription is ignored; any other is disposed when the activity is destroyed.
     */
    fun register(subscription: Disposable?) {
        if (subscription == null) return
        mCompositeDisposable.add(subscription)
    }

    /**
     * Lazily takes the simple name of the runtime subclass, not of BaseVBActivity.
     */
    val TAG: String by lazy {
        this::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here skips the status bar, binding, ViewModel, EventBus and all init hooks;
        // onDestroy still runs later.
        if (Constants.sAppState == -1) {
            protectApp()
            return
        }

        mContext = this
        mActivity = this
        if (fullScreen()) {
            QMUIStatusBarHelper.translucent(this)
        } else {
            StatusBarUtils.setStatusBarColor(this, R.color.colorGrayTitleBar)
        }

        QMUIStatusBarHelper.setStatusBarLightMode(this)

        // 获取Activity布局ViewBinding实例并设置到ContentView
        if (!isEmptyActivity()) {
            // This cast works only when the runtime class directly extends BaseVBActivity with
            // concrete arguments, e.g. class X : BaseVBActivity<ActivityXBinding, XViewModel>().
            // An intermediate subclass makes genericSuperclass a plain Class and the cast throws.
            val type = javaClass.genericSuperclass as ParameterizedType
            try {
                // Calls the static inflate(LayoutInflater) method of the binding class, so the
                // receiver passed to invoke is null.
                mBinding = (type.actualTypeArguments[0] as Class<VB>)
                    .getMethod("inflate", LayoutInflater::class.java)
                    .apply { isAccessible = true }
                    .invoke(null, layoutInflater) as VB
            } catch (e: NoSuchMethodException) {
                // Each reflection failure is rethrown as a RuntimeException, so a binding class
                // without a matching inflate method stops the activity from starting.
                e.printStackTrace()
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                throw RuntimeException(e)
            }
            // The content view is set before the init hooks run, so initView can already reach
            // views through mBinding.
            setContentView(mBinding!!.root)
            // The ViewModel is scoped to this activity through ViewModelProvider(this), so the
            // same instance survives a configuration change.
            mVM = ViewModelProvider(this)[type.actualTypeArguments[1] as Class<VM>]
        }

        // EventBus registration happens before the hooks, so events posted from initView or
        // initData can already reach this activity.
        registerEventBus(true)
        initView()
        initObserve()
        initData()
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward and
     * the activities above it are closed; finish then closes this one too.
     */
    open fun protectApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * 是否使用EventBus
     * Use it or not
     *
     * @return use it or not
     */
    protected open fun needEventBus(): Boolean {
        return false
    }

    /**
     * 是否去除ContentView
     * remove ContentView or not
     *
     * @return remove it or not
     */
    protected open fun isEmptyActivity(): Boolean {
        return false
    }

    /**
     * 是否全屏
     * Fullscreen Mode or not
     *
     * @return full or not
     */
    protected open fun fullScreen(): Boolean {
        return false
    }

    /**
     * 初始化各种View
     * init View
     */
    protected open fun initView() {}

    /**
     * 初始化Toolbar
     *
     * @param title toolbar 的标题内容
     * @param canBack toolbar 是否有返回键
     * @param light 是否是浅色Toolbar
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true) {
        // Every step uses safe calls, so a layout without R.id.toolbar makes the method do
        // nothing.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(ResourceUtils.getColor(this, R.color.colorGrayBackground))
        if (canBack) {
            toolbar?.setNavigationIcon(R.mipmap.ic_back)
            toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        val textView = toolbar?.findViewById<TextView>(R.id.txv_title)
        textView?.text = title
        // Clearing the Toolbar's own title leaves txv_title as the only visible title text.
        toolbar?.title = null
        // Only light = false changes the title colour; otherwise it keeps the colour from the
        // layout.
        if (!light) {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        }
        if (textView != null) {
            changeToolbarFont(toolbar, textView)
        }
    }

    /**
     * 初始化Toolbar, 可定制Toolbar的背景色
     *
     * @param title toolbar 的标题内容
     * @param canBack toolbar 是否有返回键
     * @param light 是否是浅色Toolbar
     * @param titleBgColor Toolbar 的背景色
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true, titleBgColor: Int) {
        // Same as the variant above, except the background comes from titleBgColor, which is a
        // colour value and not a resource id.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)

        if (canBack) {
            toolbar?.setNavigationIcon(R.mipmap.ic_back)
            toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        val textView = toolbar?.findViewById<TextView>(R.id.txv_title)
        textView?.text = title
        toolbar?.title = null
        if (!light) {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        }
        if (textView != null) {
            changeToolbarFont(toolbar, textView)
        }
    }

    /**
     * Unlike the shorter variants, this one always sets the title colour, takes the back icon from
     * backResId and makes bolding optional.
     */
    protected fun initToolbar(title: String,
                              canBack: Boolean = true,
                              light: Boolean = true,
                              titleBgColor: Int,
                              backResId: Int,
                              titleIsBold: Boolean = true)
    {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)

        if (canBack) {
            toolbar?.setNavigationIcon(backResId)
            toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        val textView = toolbar?.findViewById<TextView>(R.id.txv_title)
        textView?.text = title
        toolbar?.title = null
        if (!light) {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        } else {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.colorText))
        }
        if (textView != null && titleIsBold) {
            changeToolbarFont(toolbar, textView)
        }
    }

    /**
     * Unlike initToolbar, this always shows backResId as the navigation icon and wires it to back
     * navigation.
     */
    protected fun updateToolbar(title: String,
                              light: Boolean = true,
                              titleBgColor: Int,
                              backResId: Int)
    {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)

        toolbar?.setNavigationIcon(backResId)
        toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val textView = toolbar?.findViewById<TextView>(R.id.txv_title)
        textView?.text = title
        toolbar?.title = null
        if (!light) {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        } else {
            textView?.setTextColor(ResourceUtils.getColor(this, R.color.colorText))
        }
        if (textView != null) {
            changeToolbarFont(toolbar, textView)
        }
    }

    // 将Toolbar中与标题文本相同的TextView设为粗体
    private fun changeToolbarFont(toolbar: Toolbar, title: TextView) {
        // Only direct children of the toolbar are scanned, and the first TextView whose text
        // equals the title is bolded. For example, with title "Settings" and txv_title as a direct
        // child, txv_title itself becomes bold; if txv_title is nested deeper, nothing changes.
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == title.text) {
                    view.typeface = Typeface.DEFAULT_BOLD
                    break
                }
            }
        }
    }

    /**
     * This changes only the text; it does not reapply bolding or colour.
     */
    protected fun updateToolbarTitle(titleText: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val textView = toolbar?.findViewById<TextView>(R.id.txv_title)
        textView?.text = titleText
    }

    protected fun showToolBar(show: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (show) {
            toolbar?.visibility = View.VISIBLE
        } else {
            // GONE also frees the toolbar's layout space, unlike INVISIBLE.
            toolbar?.visibility = View.GONE
        }
    }

    /**
     * 初始化LiveData数据流监听
     * init LiveData
     */
    protected open fun initObserve() {}

    /**
     * 初始化要用的数据等
     * init Data
     */
    protected open fun initData() {}

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * This undoes what onCreate set up: EventBus registration and every disposable added through
     * register.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerEventBus(false)
        mCompositeDisposable.clear()
    }

    private fun registerEventBus(register: Boolean) {
        // Subclasses that do not override needEventBus to return true never touch EventBus here.
        if (!needEventBus()) return
        if (register && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        } else {
            EventBus.getDefault().unregister(this)
        }
    }
}
