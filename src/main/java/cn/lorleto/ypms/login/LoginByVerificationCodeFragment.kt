/*
 * Runs a login screen that signs in with a phone number and an SMS code, or through DingTalk
 * authorization. initView wires listeners that toggle the clear buttons and error labels, passes
 * valid input to the activity-scoped LoginViewModel, and observes its LiveData for results. A
 * non-empty login result uploads the stored device token, starts MainActivity and finishes the
 * host activity. Requesting a code disables its button and starts a countdown held in
 * timeSubscription, which stopVerificationCodeTimer or a false verificationCodeLiveData value
 * cancels. The DingTalk path sends an auth request out, and the returned code arrives as a
 * DDLoginEvent over EventBus, which is why needEventBus returns true.
 */
package cn.lorleto.ypms.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseFragment
import cn.lorleto.ypms.common.SimpleSubscriber
import cn.lorleto.ypms.common.SimpleTextWatcher
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.data.event.DDLoginEvent
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.ShareConstant
import com.android.dingtalk.share.ddsharemodule.message.BaseReq
import com.android.dingtalk.share.ddsharemodule.message.DDMessageAct
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginByVerificationCodeFragment : BaseFragment() {

    /**
     * Scoped to requireActivity(), so it is shared with other fragments of the same activity.
     * LiveData replays its last value to a new observer, so a login result already stored there
     * fires the observers below straight away.
     */
    private lateinit var loginViewModel: LoginViewModel
    private var navController: NavController? = null

    /**
     * Stays null until initView runs. The DingTalk checks use safe calls, so a null API counts as
     * not installed and as supporting API version 0.
     */
    private var iddShareApi: IDDShareApi? = null
    /**
     * Replaced each time a countdown starts. It is also handed to the base fragment through
     * register.
     */
    private var timeSubscription: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_by_verification_code
    }

    override fun initView() {
        initToolbar("", true)

        // If this stays null, onBackPressed falls back to a Navigation lookup from a view.
        navController = NavHostFragment.findNavController(this);
        loginViewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)
        iddShareApi = DDShareApiFactory.createDDShareApi(context, DD_APP_ID, true)

        // The number saved on the last login attempt is prefilled, and setSelection puts the
        // cursor after it.
        val loginMobile = UserManager.instance.getLoginMobile()
        requireView().findViewById<EditText>(R.id.edt_phone).setText(loginMobile)
        requireView().findViewById<EditText>(R.id.edt_phone).setSelection(loginMobile.length)

        // The clear button shows only while this field has focus and holds text; losing focus
        // always hides it.
        requireView().findViewById<EditText>(R.id.edt_phone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_phone).text.toString())) {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).visibility = View.INVISIBLE
            }
        }
        // This watcher is added after the prefill, so the prefilled text does not show the clear
        // button. The button appears on first focus or first edit.
        requireView().findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).visibility = View.VISIBLE
                }
            }
        })
        // setText("") fires the watcher above, which hides the clear button again.
        requireView().findViewById<ImageButton>(R.id.btn_delete_phone_number).setOnClickListener { requireView().findViewById<EditText>(R.id.edt_phone).setText("") }

        requireView().findViewById<EditText>(R.id.edt_verification).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Moving focus to the code field dismisses any phone-number error.
                requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.INVISIBLE
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_verification).text.toString())) {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).visibility = View.INVISIBLE
            }
        }
        requireView().findViewById<EditText>(R.id.edt_verification).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).visibility = View.VISIBLE
                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.btn_delete_get_code).setOnClickListener { requireView().findViewById<EditText>(R.id.edt_verification).setText("") }

        // sendAuth runs only when the DingTalk app is reported installed; otherwise a toast
        // explains the problem.
        requireView().findViewById<TextView>(R.id.tv_login_by_ding).setOnClickListener {
            if (iddShareApi?.isDDAppInstalled == true) {
                sendAuth()
            } else {
                ToastUtils.showWithBackground(requireContext(), getString(R.string.tip_no_dingding_app))
            }
        }

        requireView().findViewById<Button>(R.id.btn_get_code).setOnClickListener {
            // Only the length is checked, so exactly 11 characters is required. For example, a
            // 10-character entry shows the mobile error and sends no request. The button is
            // disabled before the countdown starts, so repeated taps cannot request again while it
            // runs.
            if (requireView().findViewById<EditText>(R.id.edt_phone).text.toString().length == 11) {
                loginViewModel.getVerificationCode(requireContext(), requireView().findViewById<EditText>(R.id.edt_phone).text.toString())
                requireView().findViewById<Button>(R.id.btn_get_code).isEnabled = false
                startVerificationCodeTimer()
            } else {
                requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.VISIBLE
            }
            // Runs on both branches, so a valid number also clears an error left from an earlier
            // attempt.
            checkMobileText()
        }

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            val phoneNumber = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
            val verificationCode = requireView().findViewById<EditText>(R.id.edt_verification).text.toString()

            // Both fields must pass. Otherwise each failing field shows its own label: an
            // 11-character number with a 3-character code shows only the verification error. The
            // number is saved before the request, so it prefills next time even if the login
            // fails.
            if (phoneNumber.length == 11 && verificationCode.length == 4) {
                requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_verification_error).visibility = View.INVISIBLE

                UserManager.instance.saveLoginMobile(phoneNumber)
                loginViewModel.loginBySms(requireContext(), phoneNumber, verificationCode)
            } else {
                if (phoneNumber.length != 11) {
                    requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.VISIBLE
                }

                if (verificationCode.length != 4) {
                    requireView().findViewById<TextView>(R.id.tv_verification_error).visibility = View.VISIBLE
                }
            }
        }

        // False means the code request failed, so the countdown stops and the button is enabled
        // again for an immediate retry. True leaves the countdown running.
        loginViewModel.verificationCodeLiveData.observe(this, Observer {
            if (!it) {
                stopVerificationCodeTimer()
            }
        })

        // Any non-empty string counts as success; null or empty values are ignored.
        loginViewModel.smsLoginLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                updateDeviceToke()
                MainActivity.start(context)
                requireActivity().finish()
            }
        })

        // Same success rule as the SMS path, applied to the DingTalk result.
        loginViewModel.dingLoginLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                updateDeviceToke()
                MainActivity.start(context)
                requireActivity().finish()
            }
        })
    }

    /**
     * The timer stops first, so the countdown does not keep updating the button after the user
     * leaves the screen.
     */
    override fun onBackPressed() {
        LogUtils.log("debug", "onBackPressed")
        stopVerificationCodeTimer()
        if (navController != null) {
            navController!!.navigateUp()
        } else {
            // tv_login_by_ding serves only as a view inside the navigation host, used to find its
            // controller.
            Navigation.findNavController(requireView().findViewById<TextView>(R.id.tv_login_by_ding)).navigateUp()
        }
    }

    /**
     * Uses the same 11-character rule as the code and login buttons.
     */
    private fun checkMobileText() {
        if (requireView().findViewById<EditText>(R.id.edt_phone).text.toString().length == 11) {
            requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_mobile_error).visibility = View.VISIBLE
        }
    }

    private fun checkVerificationCodeText() {
        if (requireView().findViewById<EditText>(R.id.edt_verification).text.toString().length == 4) {
            requireView().findViewById<TextView>(R.id.tv_verification_error).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_verification_error).visibility = View.VISIBLE
        }
    }

    private fun startVerificationCodeTimer() {
        // Each tick shows GET_VERIFICATION_CODE_DURATION minus the tick value as the remaining
        // count. The countdown ends only when that difference is exactly zero: then the button is
        // restored and the subscription disposes itself.
        timeSubscription = CommonUtils.getVerificationCodeTimer().subscribeWith(object : SimpleSubscriber<Long>() {
            override fun onNext(tick: Long) {
                val duration = Constants.GET_VERIFICATION_CODE_DURATION - tick
                if (duration == 0L) {
                    requireView().findViewById<Button>(R.id.btn_get_code).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_get_code).text = getString(R.string.get_verification_code)
                    timeSubscription!!.dispose()
                } else {
                    requireView().findViewById<Button>(R.id.btn_get_code).text = getString(R.string.format_get_code, duration)
                }
            }
        })
        // The subscription is passed to the base fragment's register in addition to being kept in
        // timeSubscription.
        register(timeSubscription!!)
    }

    /**
     * The null-safe dispose makes this harmless when no countdown ran, and the button is reset
     * either way.
     */
    private fun stopVerificationCodeTimer() {
        timeSubscription?.dispose()
        requireView().findViewById<Button>(R.id.btn_get_code).isEnabled = true
        requireView().findViewById<Button>(R.id.btn_get_code).text = getString(R.string.get_verification_code)
    }

    /**
     * The request asks for the sns_login scope. It is sent only if the installed app's reported
     * API level is at least req.supportVersion.
     */
    private fun sendAuth() {
        val req = SendAuth.Req()
        req.scope = "sns_login"
        req.state = "test"

        // 获取支持的openapi版本
        val ddSupportApi = iddShareApi?.getDDSupportAPI() ?: 0
        LogUtils.log("debug", "iddShareApi ddSupportApi is :$ddSupportApi")
        // When the API is null the level defaults to 0, so any positive supportVersion leads to
        // the too-old toast instead of a request.
        if (req.supportVersion > ddSupportApi) {
            // 不支持，提示版本过低
            ToastUtils.showWithBackground(requireContext(), "钉钉版本过低，不支持登录授权", true)
        } else {
            // 支持 发送authReq
            sendReq(req)
        }
    }

    /**
     * send req
     *
     * @param baseReq SendAuth.Req or SendMessage.Req
     * @return result
     */
    private fun sendReq(baseReq: BaseReq): Boolean {
        // The request is serialised into a Bundle through toBundle and then dispatched on its
        // type. Type 100 goes to sendDDAuth and every other type goes to sendDDFriend. The Boolean
        // result is passed back, but sendAuth ignores it.
        val reqBundle = Bundle()
        baseReq.toBundle(reqBundle)

        // 发送钉钉授权请求
        return if (baseReq.type == ShareConstant.COMMAND_SENDAUTH_V2) {
            // 调用 sendDDAuth 方法 发送钉钉授权请求
            DDMessageAct.sendDDAuth(context, DD_APP_ID, reqBundle)
        } else {
            // 调用 sendDDFriend 方法 发送钉钉好友分享请求
            DDMessageAct.sendDDFriend(context, DD_APP_ID, reqBundle)
        }
    }

    /**
     * The token is uploaded only when one is stored; a null or empty token skips the call.
     */
    private fun updateDeviceToke() {
        val deviceToken = GeneralSP.instance.getDeviceToken()
        if (!TextUtils.isEmpty(deviceToken)) {
            loginViewModel.updateDeviceToken(deviceToken, true)
        }
    }

    override fun needEventBus(): Boolean {
        return true
    }

    /**
     * MAIN thread mode delivers the event on the main thread, which lets the handler call
     * requireContext and pass event.code to loginByDing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: DDLoginEvent) {
        loginViewModel.loginByDing(requireContext(), event.code)
    }

    /**
     * DD_APP_ID is used both to create the share API and for every sendReq dispatch, so one value
     * must serve both.
     */
    companion object {
        // DingTalk open platform app id
        private const val DD_APP_ID = "YOUR_DINGTALK_APP_ID"
    }
}
