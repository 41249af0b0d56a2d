/*
 * Shows a centered dialog with a title, a message, a negative button and a positive button, filled
 * from values stored by chained setters that each return the same instance. Those setters must run
 * before initView, because title, content and both button texts are lateinit and are read there.
 * Each button calls its own optional listener first, then dismisses only when autoDismiss is true.
 * onDismiss drops both listeners so the closed dialog keeps no reference to the caller's code.
 */
package cn.lorleto.ypms.common.widge

import android.content.DialogInterface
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
class CommonCenterDialog : BaseDialogFragment(){
    private lateinit var title : String
    private lateinit var content : String
    private lateinit var negativeText : String
    private lateinit var positiveText : String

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
        return R.layout.dialog_common_center
    }

    override fun dimAmount(): Float {
        return 0.6f
    }

    override fun initView() {
        // The !! turns a missing view into a NullPointerException during setup rather than a
        // failure later on.
        txvTitle = getView(R.id.txv_title)!!
        txvContent = getView(R.id.txv_content)!!
        btnNegative = getView(R.id.btn_negative)!!
        btnPositive = getView(R.id.btn_positive)!!
        txvTitle.text = title
        txvContent.text = content
        btnNegative.text = negativeText
        btnPositive.text = positiveText
        // The listener runs before dismiss, so it acts while the dialog is still showing; with
        // autoDismiss false the dialog stays open until the caller closes it.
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

        if (TextUtils.isEmpty(title)) {
            txvTitle.visibility = View.GONE
        } else {
            txvTitle.visibility = View.VISIBLE
        }
        // With backDismiss false, every back key event is consumed by returning true, so only a
        // button or the caller's code can close the dialog.
        if (!backDismiss) {
            dialog?.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }  //屏蔽返回键dissmiss dialog
        }
    }

    //传入参数返回值为当前类本身

    fun backKeyDismiss(backDismiss : Boolean):CommonCenterDialog{
        this.backDismiss = backDismiss
        return this
    }

    fun autoDismiss(autoDismiss : Boolean):CommonCenterDialog{
        this.autoDismiss = autoDismiss
        return this
    }

    fun title(title : String) : CommonCenterDialog{
        this.title = title
        return this
    }

    fun content(content : String?) : CommonCenterDialog{
        this.content = content ?: ""
        return this
    }

    fun negativeButton(text : String,
                       click : View.OnClickListener? = null) : CommonCenterDialog{
        negativeText = text
        negativeListener = click
        return this
    }

    fun positiveButton(text : String,
                       click : View.OnClickListener? = null) : CommonCenterDialog{
        positiveText = text
        positiveListener = click
        return this
    }

    /**
     * After this runs, a reused instance has no listeners until negativeButton or positiveButton
     * is called again, while title, content and button texts stay set.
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
