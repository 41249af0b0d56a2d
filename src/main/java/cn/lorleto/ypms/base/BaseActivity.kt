/*
 * Base activity that sets up the status bar, inflates the subclass layout, optionally registers
 * with EventBus and disposes registered Rx subscriptions when it is destroyed. In onCreate, if
 * Constants.sAppState is -1, all of that is skipped and protectApp runs instead. Subclasses
 * provide getLayoutId and can override the fullScreen, needEventBus and initView hooks. The
 * toolbar helpers all find the view with id toolbar and its txv_title child, so a layout without
 * them makes these helpers do nothing.
 */
package cn.lorleto.ypms.base

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.StatusBarUtils
import cn.lorleto.ypms.main.MainActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.message.PushAgent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Collects the Rx subscriptions passed to register; onDestroy clears it, which disposes every
     * one of them with the activity.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * A null subscription is ignored, so callers can pass the result of an optional call directly.
     */
    fun register(subscription: Disposable?) {
        if (subscription == null) {
            return
        }
        mCompositeDisposable.add(subscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the sAppState check, so the push agent is started on both the redirect path
        // and the normal path.
        PushAgent.getInstance(this).onAppStart()

        // On the -1 path there is no setContentView, EventBus registration or initView, so the
        // subclass views never exist; onDestroy still runs for this activity afterwards.
        if (Constants.sAppState == -1) {
            protectApp()
        } else {
            if (fullScreen()) {
                QMUIStatusBarHelper.translucent(this)
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.colorGrayTitleBar)
            }
            QMUIStatusBarHelper.setStatusBarLightMode(this)
            // The layout is set before initView so that initView and the toolbar helpers can find
            // views by id.
            setContentView(getLayoutId())
            registerEventBus(true)
            initView()
        }
    }

    /**
     * Return true to make the status bar translucent instead of filling it with the gray title-bar
     * color.
     */
    protected open fun fullScreen() = false

    open fun protectApp() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and finish
        // then closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    abstract fun getLayoutId(): Int

    /**
     * This is read both in onCreate and in onDestroy, so it should return the same value for the
     * whole lifetime of the activity.
     */
    protected open fun needEventBus() = false

    protected open fun initView() {}

    /**
     * 使用默认背景色和返回图标的toolbar
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true) {
        // Every call is null-safe, so calling this on a layout without a toolbar does nothing.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(ResourceUtils.getColor(this, R.color.colorGrayBackground))
        if (canBack) {
            toolbar?.setNavigationIcon(R.mipmap.ic_back)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.text = title
        // Clearing the built-in title leaves the txv_title view as the only visible title.
        toolbar?.title = null
        // With light true, the text keeps the color set in the layout.
        if (!light) {
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        }
        if (txvTitle != null && toolbar != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * titleBgColor is passed straight to setBackgroundColor, so it must be a resolved color value
     * and not a resource id.
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true, titleBgColor: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)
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
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        }
        if (txvTitle != null && toolbar != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * 自定义toolbar的背景和返回键图标
     */
    protected fun initToolbar(title: String, canBack: Boolean = true, light: Boolean = true, titleBgColor: Int, backResId: Int, titleIsBold: Boolean = true) {
        // Like the overload above, but it also takes the navigation icon as a drawable id and
        // makes bolding optional.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)
        if (canBack) {
            toolbar?.setNavigationIcon(backResId)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.text = title
        toolbar?.title = null
        if (!light) {
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        } else {
            // Unlike the first two overloads, this one always sets the title color, so a light
            // title is reset to colorText.
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.colorText))
        }
        if (titleIsBold && txvTitle != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * 更新toolbar的标题、背景色和返回键图标
     */
    protected fun updateToolbar(title: String, light: Boolean = true, titleBgColor: Int, backResId: Int) {
        // No canBack flag here: the navigation icon and back handler are always installed.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(titleBgColor)
        toolbar?.setNavigationIcon(backResId)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        val txvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        txvTitle?.text = title
        toolbar?.title = null
        if (!light) {
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.white))
        } else {
            txvTitle?.setTextColor(ResourceUtils.getColor(this, R.color.colorText))
        }
        if (txvTitle != null) {
            changeToolbarFont(toolbar, txvTitle)
        }
    }

    /**
     * 将toolbar中的标题加粗
     */
    fun changeToolbarFont(toolbar: Toolbar, title: TextView) {
        // Only the toolbar's direct children are checked. The first TextView whose text equals the
        // title's text is bolded; for example, a title of "Orders" bolds the first direct child
        // that shows "Orders".
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView && view.text == title.text) {
                view.typeface = Typeface.DEFAULT_BOLD
                break
            }
        }
    }

    /**
     * 更新toolbar的标题文字
     */
    protected fun updateToolbarTitle(titleText: String) {
        // Only the text changes; color, background and bolding stay as before.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val tvTitle = toolbar?.findViewById<TextView>(R.id.txv_title)
        tvTitle?.text = titleText

    }

    protected fun showToolBar(show: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (show) {
            toolbar?.visibility = View.VISIBLE
        } else {
            // GONE, not INVISIBLE, so the toolbar no longer takes up space in the layout.
            toolbar?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus (if needEventBus) and disposes all subscriptions added through
        // register.
        registerEventBus(false)
        mCompositeDisposable.clear()
    }

    /**
     * This does nothing unless needEventBus returns true. It registers only when asked to register
     * and the activity is not already registered; every other call goes to unregister.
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
