/*
 * Shows the login screen, which offers DingTalk authorization or a move to verification-code
 * login, and both paths need the agreement checkbox ticked first. For DingTalk, the button checks
 * that the app is installed, sendAuth checks the supported API level, and sendReq passes the
 * request bundle to DDMessageAct. The auth code comes back as a DDLoginEvent through EventBus, and
 * onLoginSuccess hands it to loginViewModel.loginByDing. Once the ViewModel's LiveData emits a
 * non-empty value, the observer set up in initView uploads the device token, opens MainActivity
 * and finishes this activity. The agreement text is built by generateSp with clickable spans that
 * open web pages.
 */
package cn.lorleto.ypms.login

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseFragment
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.ResourceUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.common.webview.WebViewActivity
import cn.lorleto.ypms.data.event.DDLoginEvent
import cn.lorleto.ypms.main.MainActivity
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.ShareConstant
import com.android.dingtalk.share.ddsharemodule.message.BaseReq
import com.android.dingtalk.share.ddsharemodule.message.DDMessageAct
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.qmuiteam.qmui.span.QMUITouchableSpan
import android.widget.CheckBox
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : BaseFragment() {
    // Views of fragment_login, looked up under the names the layout gives them.
    private val btn_login_ding get() = requireView().findViewById<View>(R.id.btn_login_ding)
    private val btn_login_mobile get() = requireView().findViewById<View>(R.id.btn_login_mobile)
    private val cb_agreement get() = requireView().findViewById<CheckBox>(R.id.cb_agreement)
    private val tv_agreement get() = requireView().findViewById<TextView>(R.id.tv_agreement)
    /**
     * When this is null, the mobile-login button navigates through Navigation.findNavController on
     * the button view instead.
     */
    private var navController: NavController? = null
    /**
     * Stays null if creation throws, and the DingTalk button then shows the no-app toast because
     * the installed check is not true.
     */
    private var iddShareApi: IDDShareApi? = null

    private lateinit var loginViewModel: LoginViewModel

    override fun initView() {
        initToolbar("", false)
        navController = NavHostFragment.findNavController(this)
        // The ViewModel is taken from the activity's store, so any fragment of this activity that
        // asks the activity for it gets the same instance.
        loginViewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)

        // dingding
        LogUtils.log("debug", "iddShareApi ALI_APP_ID is :YOUR_DINGTALK_APP_ID")
        // A failure here is caught and only logged, so the rest of the view still gets its
        // listeners and text.
        try {
            iddShareApi = DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID", true)
        } catch (e: Exception) {
            LogUtils.log("debug", "e===========> $e")
        }
        btn_login_ding.setOnClickListener {
            if (cb_agreement.isChecked) {
                // Comparing the safe call to true treats a null api the same as an uninstalled
                // app.
                if (iddShareApi?.isDDAppInstalled == true) {
                    sendAuth()
                } else {
                    ToastUtils.showWithBackground(
                        requireContext(),
                        getString(R.string.tip_no_dingding_app)
                    )
                }
            } else {
                ToastUtils.showWithBackground(
                    requireContext(), getString(R.string.tip_check_agreement)
                )
            }

        }
        btn_login_mobile.setOnClickListener {
            if (cb_agreement.isChecked) {
                if (navController != null) {
                    navController?.navigate(R.id.action_loginFragment_to_LoginByVerificationCodeFragment)
                } else {
                    Navigation.findNavController(btn_login_mobile)
                        .navigate(R.id.action_loginFragment_to_LoginByVerificationCodeFragment)
                }
            } else {
                ToastUtils.showWithBackground(
                    requireContext(), getString(R.string.tip_check_agreement)
                )
            }
        }

        // LinkMovementMethod lets the spans from generateSp receive taps, and the transparent
        // highlight color keeps a tapped span from being tinted.
        tv_agreement.isClickable = true
        tv_agreement.highlightColor = Color.TRANSPARENT
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()

        tv_agreement.text = generateSp(
            getString(R.string.tip_login_agreement),
            getString(R.string.yonghufuwuxieyi),
            getString(R.string.yonghuyinsixieyi),
            ResourceUtils.getColor(requireContext(), R.color.blue),
            ResourceUtils.getColor(requireContext(), R.color.colorTransparent)
        )

        // Null or empty emissions are ignored, so only a non-empty login result moves on to the
        // main screen.
        loginViewModel.dingLoginLiveData.observe(this, {
            if (it.isNullOrEmpty().not()) {
                // The token upload is started before this activity is finished.
                updateDeviceToke()
                MainActivity.start(context)
                requireActivity().finish()
            }
        })
    }

    /**
     * Scans source for every occurrence of each text and attaches a touchable span that opens the
     * matching web page. Each search resumes at the end of the previous match, so matches never
     * overlap: for source "XX" and textFirst "X", the spans cover [0,1) and then [1,2), and after
     * that indexOf returns -1.
     */
    private fun generateSp(
        source: String,
        textFirst: String,
        textSecond: String,
        highlightTextNormalColor: Int,
        highlightBgNormalColor: Int
    ): SpannableString {
        val spannableString = SpannableString(source)
        // highlight every occurrence of the first text
        var buttonSpanStartIndex = source.indexOf(textFirst)
        while (buttonSpanStartIndex > -1) {
            val buttonSpanEndIndex = buttonSpanStartIndex + textFirst.length
            // The same text color is passed twice and the same background color is passed twice,
            // so both pairs of span colors match.
            spannableString.setSpan(
                object : QMUITouchableSpan(
                    highlightTextNormalColor, highlightTextNormalColor,
                    highlightBgNormalColor, highlightBgNormalColor
                ) {
                    override fun onSpanClick(widget: View) {
                        LogUtils.log("debug", "first click")
                        WebViewActivity.start(
                            context,
                            "https://static.vendor.example/pms-h5/test/service_agreement.html"
                        )
                    }
                },
                buttonSpanStartIndex,
                buttonSpanEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            buttonSpanStartIndex = source.indexOf(textFirst, buttonSpanEndIndex)
        }
        // highlight every occurrence of the second text
        var secondButtonSpanStartIndex = source.indexOf(textSecond)
        // The second loop works like the first, and it is applied to the same SpannableString.
        while (secondButtonSpanStartIndex > -1) {
            val secondButtonSpanEndIndex = secondButtonSpanStartIndex + textSecond.length
            spannableString.setSpan(
                object : QMUITouchableSpan(
                    highlightTextNormalColor, highlightTextNormalColor,
                    highlightBgNormalColor, highlightBgNormalColor
                ) {
                    override fun onSpanClick(widget: View) {
                        LogUtils.log("debug", "second click")
                        WebViewActivity.start(
                            context,
                            "https://static.vendor.example/pms-h5/test/private_policy.html"
                        )
                    }
                },
                secondButtonSpanStartIndex,
                secondButtonSpanEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            secondButtonSpanStartIndex = source.indexOf(textSecond, secondButtonSpanEndIndex)
        }
        return spannableString
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    /**
     * Returning true asks for event-bus registration, and onLoginSuccess needs it to receive
     * DDLoginEvent.
     */
    override fun needEventBus(): Boolean {
        return true
    }

    /**
     * 发起钉钉授权登录，钉钉版本过低时提示
     */
    private fun sendAuth() {
        val req = SendAuth.Req()
        req.scope = "sns_login"
        req.state = "test"
        // With no api, the supported level falls back to 0, so the version check below compares
        // against 0.
        val ddSupportApi = iddShareApi?.getDDSupportAPI() ?: 0
        LogUtils.log("debug", "iddShareApi ddSupportApi is :$ddSupportApi")
        // If the request needs a higher API level than the installed app reports, the user gets a
        // toast and nothing is sent.
        if (req.getSupportVersion() > ddSupportApi) {
            ToastUtils.showWithBackground(requireContext(), "钉钉版本过低，不支持登录授权", true)
            return
        }
        sendReq(req)
    }

    private fun sendReq(baseReq: BaseReq): Boolean {

        val bundle = Bundle()
        baseReq.toBundle(bundle)
        // A request of type 100 goes to sendDDAuth and any other type goes to sendDDFriend.
        // sendAuth ignores the Boolean that comes back.
        if (baseReq.getType() == ShareConstant.COMMAND_SENDAUTH_V2) {
            return DDMessageAct.sendDDAuth(context, "YOUR_DINGTALK_APP_ID", bundle)
        } else {
            return DDMessageAct.sendDDFriend(context, "YOUR_DINGTALK_APP_ID", bundle)
        }
    }

    private fun updateDeviceToke() {
        val deviceToken = GeneralSP.instance.getDeviceToken()
        // A null or empty stored token skips the update.
        if (TextUtils.isEmpty(deviceToken).not()) {
            loginViewModel.updateDeviceToken(deviceToken, true)
        }
    }


    /**
     * Runs on the main thread, so requireContext and the ViewModel call happen on the UI thread.
     * The result of loginByDing reaches the LiveData observer registered in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: DDLoginEvent) {
        LogUtils.log("debug", "ding ding auth success code is:${event.code}")
        loginViewModel.loginByDing(requireContext(), event.code)
    }
}
