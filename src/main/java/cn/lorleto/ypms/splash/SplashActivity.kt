/*
 * Launch screen that fetches the NFC switch from the server and then sends the user to login or
 * the main screen, depending on whether an access token is stored. On first run a dialog shows the
 * privacy agreement with a tappable link that opens the policy page. Accepting saves the flag,
 * starts the push SDK and moves on. Declining closes the screen without saving, so the dialog
 * returns on the next launch. Later launches skip the dialog and call toNext directly.
 */
package cn.lorleto.ypms.splash

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseEmptyViewModel
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.databinding.ActivitySplashBinding
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.manager.helper.UmengPushHelper

import com.qmuiteam.qmui.span.QMUITouchableSpan

/**
 * Description：启动页
 */
class SplashActivity : BaseVBActivity<ActivitySplashBinding, BaseEmptyViewModel>() {
    private var privacyAgreementDialog: GrantBaseDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Constants.sAppState = 0
        super.onCreate(savedInstanceState)

        // The NFC request is sent before the agreement check and whatever its outcome.
        getEnableNfc()

        if (GeneralSP.instance.getHasAgreePrivacyAgreement()) {
            //隐私协议已经确认，启动后续工作
            toNext()
        } else {
            //展示隐私协议弹框
            showPermissionNoticeDialog()
        }
    }

    private fun getEnableNfc() {
        LogUtils.log("debug", "getEnableNfc ------------------->")

        register(PmsApi.getNfcEnable().subscribeWith(object : ApiSubscriber<Boolean?>(false) {
            override fun onSuccess(value: Boolean?) {
                LogUtils.log("debug", "onSuccess value is:$value")
                // A null result is stored as false; on failure nothing is saved, so any earlier
                // stored value stays.
                GeneralSP.instance.saveEnableNfc(value ?: false)
            }

            override fun onFailure(error: Throwable) {
                LogUtils.log("debug", "onFailure error is:$error")
            }
        }))
    }

    /**
     * 权限通知（含用户协议和隐私权相关协议）
     */
    private fun showPermissionNoticeDialog() {
        // Touching outside cannot dismiss the dialog, so only its two buttons close it.
        privacyAgreementDialog = GrantBaseDialog(this, R.style.TransparentDialogStyle, R.layout.dialog_permission_notice, false).apply {
            setCanceledOnTouchOutside(false)
        }
        val noticeTextView: TextView? = privacyAgreementDialog?.findViewById(R.id.tv_notice_content)
        val confirmButton: Button? = privacyAgreementDialog?.findViewById(R.id.btn_confirm)
        val cancelButton: Button? = privacyAgreementDialog?.findViewById(R.id.btn_cancel)

        //设置富文本
        noticeTextView?.apply {
            // The link movement method is what lets the spans receive taps; the transparent
            // highlight hides the selection tint when one is tapped.
            isClickable = true
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            text = getString(R.string.text_privacy_agreement_content_detail).generateSp(
                getString(R.string.text_permission_yonghuyinsixieyi),
                ResourceUtils.getColor(this@SplashActivity, R.color.blueText),
                ResourceUtils.getColor(this@SplashActivity, R.color.colorTransparent)
            )
        }

        confirmButton?.setOnClickListener {
            GeneralSP.instance.saveHasAgreePrivacyAgreement(true)
            //启动处理
            initSdk(this@SplashActivity.applicationContext)

            if (privacyAgreementDialog?.isShowing == true) {
                privacyAgreementDialog?.dismiss()
            }
            toNext()

        }
        cancelButton?.setOnClickListener {
            if (privacyAgreementDialog?.isShowing == true) {
                privacyAgreementDialog?.dismiss()
            }
            finish()
        }
        privacyAgreementDialog?.show()
    }

    /**
     * 普通文本中生成富文本 kotlin拓展方法
     *
     * @param highlight String
     * @param highlightTextNormalColor Int
     * @param highlightBgNormalColor Int
     * @return SpannableString
     */
    private fun String.generateSp(
        highlight: String, highlightTextNormalColor: Int,
        highlightBgNormalColor: Int
    ): SpannableString {
        val sp = SpannableString(this)
        var startIndex: Int = this.indexOf(highlight)
        // Each occurrence gets its own span. For example, in "a X b X" with highlight "X", spans
        // cover index 2 to 3 and 6 to 7 (end exclusive), and each search resumes at the previous
        // end index.
        while (startIndex > -1) {
            val endIndex = startIndex + highlight.length //结束点
            //这里就直接拿着简单实现来用了
            val span: QMUITouchableSpan = object : QMUITouchableSpan(
                highlightTextNormalColor, highlightTextNormalColor,
                highlightBgNormalColor, highlightBgNormalColor
            ) {
                override fun onSpanClick(widget: View) {
                    WebViewActivity.start(this@SplashActivity, "https://static.example/h5/private_policy.html")
                }
            }
            // Inclusive-exclusive means text inserted at the span's start is covered, but text
            // inserted at its end is not.
            sp.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            startIndex = this.indexOf(highlight, endIndex)
        }
        return sp
    }

    /**
     * 初始化推送SDK
     *
     * @param context Context
     */
    private fun initSdk(context: Context) {
        UmengPushHelper.init(context)

    }

    /**
     * 根据登录状态进入登录页或主页面
     */
    private fun toNext() {

        val token = UserManager.instance.accessToken
        LogUtils.log("debug", "user login token is empty:" + TextUtils.isEmpty(token))
        // A null or empty token both lead to the login screen.
        if (TextUtils.isEmpty(token)) {
            LoginActivity.start(this@SplashActivity)
        } else {
            MainActivity.start(this@SplashActivity)
        }
        // Finishing keeps the splash screen off the back stack, so Back does not return to it.
        finish()

    }
}
