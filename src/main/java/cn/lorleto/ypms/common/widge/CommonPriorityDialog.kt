/*
 * Builds a two-button confirm dialog on the priority dialog base, using the dialog_common layout.
 * Callers chain the setters, which only store values and return the same dialog. initView later
 * copies those values into the views. Title, content and both button texts are lateinit, so each
 * must be set before the dialog is shown, or initView throws when it reads them. onDismiss then
 * drops both click listeners.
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
import cn.lorleto.ypms.base.dialog.BasePriorityDialogFragment
import cn.lorleto.ypms.common.util.ResourceUtils

class CommonPriorityDialog : BasePriorityDialogFragment() {
    private var autoDismiss: Boolean = true
    private var backDismiss: Boolean = true
    private lateinit var title: String
    private lateinit var content: String
    private lateinit var positiveText: String
    private lateinit var negativeText: String
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    /**
     * Zero means no color was set, and initView then leaves the layout's own button color. A color
     * whose int value is 0 (fully transparent) therefore cannot be applied through these fields.
     */
    private var negativeTextColor: Int = 0
    private var positiveTextColor: Int = 0

    private lateinit var txvTitle: TextView
    private lateinit var txvContent: TextView
    private lateinit var btnNegative: Button
    private lateinit var btnPositive: Button

    override fun initView() {
        txvTitle = getView(R.id.txv_title)
        txvContent = getView(R.id.txv_content)
        btnNegative = getView(R.id.btn_negative)
        btnPositive = getView(R.id.btn_positive)

        txvTitle.text = title
        txvContent.text = content
        btnNegative.text = negativeText
        btnPositive.text = positiveText


        // The listener runs first, and the dialog is dismissed only afterwards if autoDismiss is
        // true. With autoDismiss false, nothing closes the dialog on a click unless the listener
        // dismisses it.
        btnNegative.setOnClickListener {
            negativeListener?.onClick(it)
            if (autoDismiss) dismiss()
        }
        btnPositive.setOnClickListener {
            positiveListener?.onClick(it)
            if (autoDismiss) dismiss()
        }

        if (negativeTextColor != 0) btnNegative.setTextColor(negativeTextColor)
        if (positiveTextColor != 0) btnPositive.setTextColor(positiveTextColor)
        // An empty title hides the title view entirely rather than leaving a blank row above the
        // content.
        if (TextUtils.isEmpty(title)) {
            txvTitle.visibility = View.GONE
        } else {
            txvTitle.visibility = View.VISIBLE
        }

        // Consume the back key so the dialog cannot be closed with it
        if (!backDismiss) dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    fun backKeyDismiss(backDismiss: Boolean): CommonPriorityDialog {
        this.backDismiss = backDismiss
        return this
    }

    fun autoDismiss(autoDismiss: Boolean): CommonPriorityDialog {
        this.autoDismiss = autoDismiss
        return this
    }

    fun title(title: String): CommonPriorityDialog {
        this.title = title
        return this
    }

    /**
     * Null is stored as an empty string, so the lateinit content is still initialized and initView
     * can read it.
     */
    fun content(content: String?): CommonPriorityDialog {
        this.content = content ?: ""
        return this
    }

    /**
     * The listener may be null, in which case a click only dismisses the dialog, and only when
     * autoDismiss is true.
     */
    fun negativeButton(
        text: String,
        click: View.OnClickListener? = null
    ): CommonPriorityDialog {
        this.negativeText = text
        this.negativeListener = click
        return this
    }

    fun positiveButton(
        text: String,
        click: View.OnClickListener? = null
    ): CommonPriorityDialog {
        this.positiveText = text
        this.positiveListener = click
        return this
    }

    /**
     * A null color falls back to colorTextGray. This needs AppModule.context to be non-null,
     * or the !! throws.
     */
    fun negativeButtonTextColor(color: Int?): CommonPriorityDialog {
        this.negativeTextColor =
                color ?: ResourceUtils.getColor(AppModule.context!!, R.color.colorTextGray)
        return this
    }

    fun positiveButtonTextColor(color: Int?): CommonPriorityDialog {
        this.positiveTextColor =
                color ?: ResourceUtils.getColor(AppModule.context!!, R.color.colorText)
        return this
    }


    override fun getLayoutId(): Int = R.layout.dialog_common

    override fun dimAmount(): Float = 0.6f

    /**
     * Both listeners are cleared after the base dismiss runs. If the same instance is shown again,
     * its buttons run no listener until the setters are called again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        positiveListener?.also {
            positiveListener = null
        }
        negativeListener?.also {
            negativeListener = null
        }
    }
}
