/*
 * Shows a two-button dialog. Chained setters store the title, message, button texts, button colors
 * and click listeners, and initView applies them to the views. Title, content and both button
 * texts are lateinit, so their setters must be called first. Color values are color ints where 0
 * means unset and leaves the layout's own text color in place. Each click calls its listener and
 * then dismisses if autoDismiss is true; dismissal clears both listeners, and
 * backKeyDismiss(false) blocks closing with the back key.
 */
package cn.lorleto.ypms.common.widge

import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseDialogFragment
import cn.lorleto.ypms.common.util.ResourceUtils

/**
 * 自定义弹出框，自定义内容
 * function:默认居中
 */
class CommonDialog : BaseDialogFragment(){
    private lateinit var title : String
    private lateinit var content : String
    private lateinit var negativeText : String
    private lateinit var positiveText : String
    /**
     * 0 is the unset marker checked in initView, so giving a color setter 0 (fully transparent)
     * has the same effect as never setting a color.
     */
    private var negativeTextColor = 0
    private var positiveTextColor = 0

    //  控件依赖
    private lateinit var btnPositive: Button
    private lateinit var btnNegative: Button
    private lateinit var txvTitle: TextView
    private lateinit var txvContent: TextView

    // 回调监听
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null

    private var autoDismiss = true
    private var backDismiss = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_common
    }

    override fun dimAmount(): Float {
        return 0.6f
    }

    override fun initView() {
        txvTitle = getView(R.id.txv_title)
        txvContent = getView(R.id.txv_content)
        btnNegative = getView(R.id.btn_negative)
        btnPositive = getView(R.id.btn_positive)
        txvTitle.text = title
        txvContent.text = content
        btnNegative.text = negativeText
        btnPositive.text = positiveText
        // The listener runs first and dismiss second, so callback code still runs while the dialog
        // is showing.
        btnNegative.setOnClickListener {
            negativeListener?.onClick(it)
            if (autoDismiss) {
                dismiss()
            }
        }
        btnPositive.setOnClickListener {
            positiveListener?.onClick(it)
            if (autoDismiss) {
                dismiss()
            }
        }
        // Colors are applied after the texts and click handlers, and only when a setter stored a
        // nonzero value.
        if (0 != negativeTextColor)
            btnNegative.setTextColor(negativeTextColor)
        if (0 != positiveTextColor)
            btnPositive.setTextColor(positiveTextColor)
        if (TextUtils.isEmpty(title)) {
            txvTitle.visibility = View.GONE
        } else {
            txvTitle.visibility = View.VISIBLE
        }
        if (!backDismiss) {
            // Returning true consumes each back key event, down and up alike, so the dialog stays
            // open; any other key returns false.
            dialog?.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }  //屏蔽返回键dissmiss dialog
        }
    }

    //传入参数返回值为当前类本身

    fun backKeyDismiss(backDismiss : Boolean):CommonDialog{
        this.backDismiss = backDismiss
        return this
    }

    fun autoDismiss(autoDismiss : Boolean):CommonDialog{
        this.autoDismiss = autoDismiss
        return this
    }

    fun title(title : String) : CommonDialog{
        this.title = title
        return this
    }

    fun content(content : String?) : CommonDialog{
        this.content = content ?: ""
        return this
    }

    fun negativeButton(text : String,
                       click : View.OnClickListener? = null) : CommonDialog{
        negativeText = text
        negativeListener = click
        return this
    }

    fun positiveButton(text : String,
                       click : View.OnClickListener? = null) : CommonDialog{
        positiveText = text
        positiveListener = click
        return this
    }


    /**
     * A null argument falls back to the app's colorTextGray resource, which needs
     * AppModule.context to be non-null when this is called.
     */
    fun negativeButtonTextColor(color: Int?):CommonDialog{
        negativeTextColor = color?: ResourceUtils.getColor(AppModule.context!!, R.color.colorTextGray)
        return this
    }

    /**
     * Same null fallback as negativeButtonTextColor but with colorText, so the two buttons get
     * different default colors when null is passed.
     */
    fun positiveButtonTextColor(color: Int?):CommonDialog{
        positiveTextColor = color?: ResourceUtils.getColor(AppModule.context!!, R.color.colorText)
        return this
    }

    /**
     * Clearing the listeners here means a reused instance calls nothing on click until the button
     * setters are used again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (null != positiveListener) {
            positiveListener = null
        }
        if (null != negativeListener) {
            negativeListener = null
        }

    }

}
