/*
 * Builds a dialog with a title, a message and one button. Chained setters each store a value and
 * return the same instance. initView then copies those values into the views, so title, content
 * and negativeButton must all be called before it runs or the lateinit fields throw. The button
 * click honours autoDismiss and then forwards to the optional listener, and backKeyDismiss(false)
 * makes the dialog swallow the back key.
 */
package cn.lorleto.ypms.common.widge

import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseDialogFragment

/**
 * 自定义弹出框，自定义内容
 * function:默认居中
 */
class CommSingleBtnDialog : BaseDialogFragment(){

    /**
     * Hex color string later given to Color.parseColor; negativeButtonColor ignores an empty
     * string, so this default stays in that case.
     */
    private var negativeColor = "#333333"

    private lateinit var title : String
    private lateinit var content : String
    private lateinit var negativeText : String

    //  控件依赖
    private lateinit var btnNegative: Button
    private lateinit var txvTitle: TextView
    private lateinit var txvContent: TextView

    // 回调监听
    private var negativeListener: View.OnClickListener? = null


    private var autoDismiss = true
    private var backDismiss = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_sigle_button
    }

    override fun dimAmount(): Float {
        return 0.6f
    }

    override fun initView() {
        txvTitle = getView(R.id.txv_title)
        txvContent = getView(R.id.txv_content)
        btnNegative = getView(R.id.btn_negative)
        txvTitle.text = title
        txvContent.text = content
        btnNegative.text = negativeText
        btnNegative.setTextColor(Color.parseColor(negativeColor))
        // Dismissal happens before the listener runs, so the listener is called on a dialog that
        // is already closing.
        btnNegative.setOnClickListener {
            if (autoDismiss) {
                dismiss()
            }
            negativeListener?.onClick(it)
        }
        // An empty title hides its row, while the message row is shown even when content is empty.
        if (TextUtils.isEmpty(title)) {
            txvTitle.visibility = View.GONE
        } else {
            txvTitle.visibility = View.VISIBLE
        }
        if (!backDismiss) {
            // Returning true for every back key event, both down and up, consumes it so the dialog
            // stays open; other keys return false and keep their default handling.
            dialog?.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }  //屏蔽返回键dissmiss dialog
        }
    }

    //传入参数返回值为当前类本身

    fun backKeyDismiss(backDismiss : Boolean):CommSingleBtnDialog{
        this.backDismiss = backDismiss
        return this
    }

    fun autoDismiss(autoDismiss : Boolean):CommSingleBtnDialog{
        this.autoDismiss = autoDismiss
        return this
    }

    fun title(title : String) : CommSingleBtnDialog{
        this.title = title
        return this
    }

    fun content(content : String?) : CommSingleBtnDialog{
        this.content = content ?: ""
        return this
    }

    fun negativeButton(text : String,
                       click : View.OnClickListener? = null) : CommSingleBtnDialog{
        negativeText = text
        negativeListener = click
        return this
    }

    /**
     * Only emptiness is checked here, so an unparseable string fails later, inside initView, when
     * Color.parseColor throws IllegalArgumentException.
     */
    fun negativeButtonColor(color : String):CommSingleBtnDialog{
        if(color.isNotEmpty()){
            negativeColor = color
        }
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
