/*
 * Builds a one-button notice dialog on the priority dialog base, using the
 * dialog_common_sigle_button layout. The setters only store values and return the dialog for
 * chaining. initView copies those values into the views, so title, content and the button text
 * must be set first, or the lateinit reads throw. The button color is kept as a string and parsed
 * only when the view is set up.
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
import cn.lorleto.ypms.base.dialog.BasePriorityDialogFragment

class CommonSinglePriorityDialog : BasePriorityDialogFragment() {
    private var autoDismiss: Boolean = true
    private var backDismiss: Boolean = true
    private lateinit var title: String
    private lateinit var content: String
    private lateinit var negativeText: String
    private var negativeListener: View.OnClickListener? = null
    /**
     * Parsed with Color.parseColor in initView, so a string it cannot read, such as "333333"
     * without the leading #, throws there rather than in the setter.
     */
    private var negativeColor: String = "#333333"

    private lateinit var txvTitle: TextView
    private lateinit var txvContent: TextView
    private lateinit var btnNegative: Button


    override fun initView() {
        txvTitle = getView(R.id.txv_title)
        txvContent = getView(R.id.txv_content)
        btnNegative = getView(R.id.btn_negative)

        txvTitle.text = title
        txvContent.text = content
        btnNegative.text = negativeText
        btnNegative.setTextColor(Color.parseColor(negativeColor))


        // The dialog is dismissed before the listener runs, so the listener is called while the
        // dialog is already closing.
        btnNegative.setOnClickListener {
            if (autoDismiss) dismiss()
            negativeListener?.onClick(it)
        }

        if (TextUtils.isEmpty(title)) {
            txvTitle.visibility = View.GONE
        } else {
            txvTitle.visibility = View.VISIBLE
        }

        // Consume the back key so the dialog cannot be closed with it
        if (!backDismiss) dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    fun backKeyDismiss(backDismiss: Boolean): CommonSinglePriorityDialog {
        this.backDismiss = backDismiss
        return this
    }

    fun autoDismiss(autoDismiss: Boolean): CommonSinglePriorityDialog {
        this.autoDismiss = autoDismiss
        return this
    }

    fun title(title: String): CommonSinglePriorityDialog {
        this.title = title
        return this
    }

    fun content(content: String?): CommonSinglePriorityDialog {
        this.content = content ?: ""
        return this
    }

    fun negativeButton(
        text: String,
        click: View.OnClickListener? = null
    ): CommonSinglePriorityDialog {
        this.negativeText = text
        this.negativeListener = click
        return this
    }

    fun negativeButtonColor(
        color: String
    ): CommonSinglePriorityDialog {
        // An empty string is ignored and the previous color, #333333 by default, is kept. Any
        // other text is stored unchecked until initView parses it.
        if(color.isNotEmpty())
        this.negativeColor = color
        return this
    }


    override fun getLayoutId(): Int = R.layout.dialog_common_sigle_button

    override fun dimAmount(): Float = 0.6f

    /**
     * Only defers to the base class. The negative listener is kept, so a reshown instance still
     * calls it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
