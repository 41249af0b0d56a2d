/*
 * Runs a phone-number login screen where the user picks a dialing area, requests an SMS code and
 * logs in with it through LoginViewModel. On start, initData asks the view model for the default
 * area; its observer stores the default code and then requests the full area list, whose observer
 * picks the matching area for the labels and keeps the list for the picker dialog. The get-code
 * and login buttons both build an "areaCode-phone" string from the area label and the phone field.
 * A countdown Disposable is shared between the start and stop timer methods. A non-empty login
 * result opens MainActivity and closes this screen.
 */
package cn.lorleto.ypms.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.SimpleSubscriber
import cn.lorleto.ypms.common.SimpleTextWatcher
import cn.lorleto.ypms.common.consts.Constants
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.CommonUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.AccountType
import cn.lorleto.ypms.data.AreaInfo
import cn.lorleto.ypms.data.LoginType
import cn.lorleto.ypms.databinding.ActivityLoginByVerificationCodeBinding
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

class LoginByVerificationCodeActivity :
    BaseVBActivity<ActivityLoginByVerificationCodeBinding, LoginViewModel>() {

    companion object {
        /**
         * A null context returns without starting anything; the account type goes into the
         * "account_type" extra, which initView reads back.
         */
        fun start(context: Context?, accountType: Int) {
            context ?: return
            val intent = Intent(context, LoginByVerificationCodeActivity::class.java)
            intent.putExtra("account_type", accountType)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the running countdown so a failed code request or the final tick can dispose it.
     */
    private var timeSubscription: Disposable? = null
    /**
     * Replaced by the server default when it arrives, then matched exactly against each
     * AreaInfo.areaCode to choose the first labels.
     */
    private var defaultAreaCode = "+086"
    private var defaultAreaName = ""
    /**
     * Filled by the area-info observer and handed to the picker dialog, so the dialog gets an
     * empty list if opened before that data arrives.
     */
    private val areaList = ArrayList<AreaInfo>()
    private var accountType = AccountType.Employer.type

    override fun initView() {
        initToolbar("", true)

        // Falls back to the employer type both when the intent is null and when the extra is
        // missing.
        accountType =
            intent?.getIntExtra("account_type", AccountType.Employer.type)
                ?: AccountType.Employer.type

        LogUtils.log("debug", "account type is:$accountType")

        areaList.clear()

        val lastMobile = UserManager.instance.getLoginMobile()
        mBinding?.edtPhone?.setText(lastMobile)
        mBinding?.edtPhone?.setSelection(lastMobile.length)
        // The focus listener and the text watcher below both drive the clear button: losing focus
        // hides it, while any text change shows or hides it by emptiness alone.
        mBinding?.edtPhone?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val phoneNumber = mBinding?.edtPhone?.text
                if (TextUtils.isEmpty(phoneNumber.toString())) {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.VISIBLE
                }
            } else {
                mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
            }
        }
        mBinding?.edtPhone?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.VISIBLE
                }
            }
        })
        mBinding?.btnDeletePhoneNumber?.setOnClickListener {
            mBinding?.edtPhone?.setText("")
        }
        // A chosen area rewrites both labels, and the code label is what the button handlers below
        // parse into the request.
        mBinding?.layoutAreaInfo?.setOnClickListener {
            val newDialog = ChoseAreaDialog.newInstance(areaList)
            newDialog.setChoseListener(object : OnChoseAreaListener {
                override fun onChose(areaInfo: AreaInfo) {
                    updateAreaLayout(areaInfo.name, areaInfo.areaCode)
                }
            })
            newDialog.show(supportFragmentManager)
        }
        // Focusing the code field also clears a previously shown mobile error.
        mBinding?.edtVerification?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mBinding?.tvMobileError?.visibility = View.INVISIBLE
                val verificationText = mBinding?.edtVerification?.text
                if (TextUtils.isEmpty(verificationText.toString())) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            } else {
                mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
            }
        }
        mBinding?.edtVerification?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            }
        })
        mBinding?.btnDeleteGetCode?.setOnClickListener {
            mBinding?.edtVerification?.setText("")
        }
        mBinding?.tvLoginByDing?.setOnClickListener {
            this.finish()
        }
        mBinding?.btnGetCode?.setOnClickListener {
            val areaCodeText = mBinding?.tvAreaCode?.text.toString()
            val phoneNumber = mBinding?.edtPhone?.text.toString()
            // Strip the first and last character around the displayed area code
            val areaCode =
                if (areaCodeText.length > 2) areaCodeText.substring(1, areaCodeText.length - 1)
                else areaCodeText
            // Produces "<areaCode>-<phone>"; an empty phone field still yields a trailing hyphen
            // and is sent as is.
            val params = "$areaCode-$phoneNumber"
            LogUtils.log(
                "debug",
                "start get verify code phone areaCodeText is:" +
                        "$areaCodeText areaCode is:$areaCode is:$params"
            )
            mVM?.getVerificationCode(this, params)
            // The button is disabled and the countdown started before any reply; if the view model
            // reports failure, the verificationCodeLiveData observer stops the timer and
            // re-enables the button.
            mBinding?.btnGetCode?.isEnabled = false
            startVerificationCodeTimer()
        }
        mBinding?.btnLogin?.setOnClickListener {
            val areaCodeText = mBinding?.tvAreaCode?.text.toString()
            val phoneNumber = mBinding?.edtPhone?.text.toString()
            val verificationCode = mBinding?.edtVerification?.text.toString()
            mBinding?.tvMobileError?.visibility = View.INVISIBLE
            mBinding?.tvVerificationError?.visibility = View.INVISIBLE

            // The number is saved before the login outcome is known, so it is prefilled next time
            // even after a failed attempt.
            UserManager.instance.saveLoginMobile(phoneNumber)
            // Same parsing as the get-code handler: a label longer than two characters loses its
            // first and last character, so a six-character label keeps its middle four.
            val areaCode =
                if (areaCodeText.length > 2) areaCodeText.substring(1, areaCodeText.length - 1)
                else areaCodeText
            val params = "$areaCode-$phoneNumber"
            LogUtils.log(
                "debug",
                "start login phone areaCodeText is:" +
                        "$areaCodeText areaCode is:$areaCode is:$params"
            )

            // The result comes back through loginLiveData, observed in initObserve.
            mVM?.loginV2(this, accountType, LoginType.PhoneSms.type, params, verificationCode)
        }
    }

    override fun initObserve() {
        mVM?.verificationCodeLiveData?.observe(this) {
            // Only a false value counts as failure; true leaves the countdown running.
            if (!it) {
                stopVerificationCodeTimer()
            }
        }
        mVM?.loginLiveData?.observe(this) {
            // Any non-empty value is taken as success: the device token is pushed, then
            // MainActivity is started with its back stack cleared and this screen finished.
            if (it.isNotEmpty()) {
                updateDeviceToke()

                MainActivity.startAndClearTop(this)
                this.finish()
            }
        }
        mVM?.defaultAreaLiveData?.observe(this) {
            // A null default keeps the current code; either way the area list is requested only
            // after this, so the match below uses the updated code.
            defaultAreaCode = it?.defaultAreaCode ?: defaultAreaCode
            mVM?.getAreaInfo()
        }
        mVM?.areaInfoLiveData?.observe(this) {
            if (it.isNotEmpty()) {
                // Only the first area whose code equals the default sets the labels; with no match
                // the labels stay as the layout left them.
                for (area in it) {
                    if (area.areaCode == defaultAreaCode) {
                        updateAreaLayout(area.name, area.areaCode)
                        break
                    }
                }
                // Appends without clearing, so each emission adds to the list; only initView
                // clears it.
                areaList.addAll(it)
            }
        }
    }

    override fun initData() {
        // Starts the chain default area, then area list, handled by the observers above.
        mVM?.getDefaultAreaInfo()
    }

    /**
     * Shows the mobile error for any length other than exactly 11 characters.
     */
    private fun checkMobileText() {
        val phoneNumber = mBinding?.edtPhone?.text
        if (phoneNumber.toString().length == 11) {
            mBinding?.tvMobileError?.visibility = View.INVISIBLE
        } else {
            mBinding?.tvMobileError?.visibility = View.VISIBLE
        }
    }

    private fun startVerificationCodeTimer() {
        timeSubscription = CommonUtils.getVerificationCodeTimer()
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onNext(t: Long) {
                    // Tick t shows the remaining seconds as the duration minus t; on the tick
                    // where t reaches the duration the button is restored and the subscription
                    // disposed.
                    val time = Constants.GET_VERIFICATION_CODE_DURATION - t
                    if (time == 0L) {
                        mBinding?.btnGetCode?.isEnabled = true
                        mBinding?.btnGetCode?.text = getString(R.string.get_verification_code)
                        timeSubscription?.dispose()
                        return
                    }
                    mBinding?.btnGetCode?.text = getString(R.string.format_get_code, time)
                }
            })
        timeSubscription?.let { register(it) }
    }

    private fun stopVerificationCodeTimer() {
        // Safe to call when no timer was started, since the disposable is null-checked.
        timeSubscription?.dispose()
        mBinding?.btnGetCode?.isEnabled = true
        mBinding?.btnGetCode?.text = getString(R.string.get_verification_code)
    }

    private fun updateDeviceToke() {
        // Returns early when the stored token is null or empty, so no update request is sent in
        // either case.
        val deviceToken = GeneralSP.instance.getDeviceToken() ?: return
        if (TextUtils.isEmpty(deviceToken)) {
            return
        }
        mVM?.updateDeviceToken(deviceToken, true)
    }

    private fun getAreaCode(areaCodeText: String): String {
        // Concatenates every run of digits, so "+086" gives "086" and text with no digits gives an
        // empty string.
        val regex: Pattern = Pattern.compile("\\d+")
        val matcher = regex.matcher(areaCodeText)
        val areaCode = StringBuilder()
        while (matcher.find()) {
            areaCode.append(matcher.group())
        }
        return areaCode.toString()
    }

    internal fun updateAreaLayout(name: String, code: String) {
        mBinding?.tvAreaName?.text = name
        // The button handlers strip the first and last character of this text, so a change to
        // format_area_code changes the area code that gets sent.
        mBinding?.tvAreaCode?.text = getString(R.string.format_area_code, code)
    }
}
