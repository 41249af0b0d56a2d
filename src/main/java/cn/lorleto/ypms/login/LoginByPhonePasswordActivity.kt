/*
 * Runs a phone-and-password login screen for the account type passed in the launch intent. Loading
 * starts in initData with the default area request. Its observer stores defaultAreaCode and asks
 * for the area list, which then picks the matching area to show and fills areaList for the chooser
 * dialog. Pressing login joins the trimmed area code and the mobile into one username, hashes the
 * password with MD5 and hands both to the view model. A non-empty token from loginLiveData uploads
 * the device token and opens the main screen.
 */
package cn.lorleto.ypms.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.SimpleTextWatcher
import cn.lorleto.ypms.common.network.MD5
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.AccountType
import cn.lorleto.ypms.data.AreaInfo
import cn.lorleto.ypms.data.LanguageInfo
import cn.lorleto.ypms.data.LoginType
import cn.lorleto.ypms.databinding.ActivityLogingByPhonePasswordBinding
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import java.util.ArrayList
import java.util.regex.Pattern

class LoginByPhonePasswordActivity : BaseVBActivity<ActivityLogingByPhonePasswordBinding, LoginViewModel>() {

    /**
     * Replaced by the server default when one arrives, then matched against AreaInfo.areaCode to
     * choose the area shown first.
     */
    private var defaultAreaCode = "+086"
    private var defaultAreaName = ""

    /**
     * Filled only by the area list observer and handed to ChoseAreaDialog, so the dialog gets an
     * empty list if opened before the list arrives.
     */
    private val areaList = ArrayList<AreaInfo>()

    /**
     * Defaults to Employer so the screen still works when started without the extra.
     */
    private var accountType: Int = AccountType.Employer.type

    companion object {

        /**
         * A null context is ignored silently; the account type travels under the "account_type"
         * key that initView reads back.
         */
        fun start(context: Context?, accountType: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, LoginByPhonePasswordActivity::class.java)
            intent.putExtra(
                "account_type",
                accountType
            )
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initToolbar("", true)

        // Falls back to Employer both when the extra is absent and when the intent itself is null.
        val inputAccountType =
            intent?.getIntExtra("account_type", AccountType.Employer.type)
                ?: AccountType.Employer.type
        accountType = inputAccountType
        LogUtils.log("debug", "account type is:$inputAccountType")


        areaList.clear()
        // Prefills the mobile last saved by the login button and puts the cursor at its end.
        val recentlyMobile = UserManager.instance.getLoginMobile()
        mBinding?.edtPhone?.setText(recentlyMobile)
        mBinding?.edtPhone?.setSelection(recentlyMobile.length)
        // On blur this hides the clear button, while the text listener below toggles it on content
        // alone.
        mBinding?.edtPhone?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val text = mBinding?.edtPhone?.text
                if (TextUtils.isEmpty(text.toString())) {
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
                val text = s.toString()
                if (TextUtils.isEmpty(text)) {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.VISIBLE
                }
            }
        })
        mBinding?.btnDeletePhoneNumber?.setOnClickListener {
            mBinding?.edtPhone?.setText("")
        }

        // Choosing an area only changes the two labels; the login click later reads the code back
        // from tvAreaCode.
        mBinding?.layoutAreaInfo?.setOnClickListener {
            val dialog = ChoseAreaDialog.newInstance(areaList)
            dialog.setChoseListener(object : OnChoseAreaListener {
                override fun onChose(areaModel: AreaInfo) {
                    updateAreaLayout(areaModel.name, areaModel.areaCode)
                }
            })
            dialog.show(supportFragmentManager)
        }

        mBinding?.edtPassword?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val text = mBinding?.edtPassword?.text
                if (TextUtils.isEmpty(text.toString())) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            } else {
                mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
            }
        }
        mBinding?.edtPassword?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                if (TextUtils.isEmpty(text)) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            }
        })
        mBinding?.btnDeleteGetCode?.setOnClickListener {
            mBinding?.edtPassword?.setText("")
        }

        mBinding?.tvLoginByOther?.setOnClickListener {
            finish()
        }

        mBinding?.btnLogin?.setOnClickListener {
            // The area code comes from the label text, so whatever updateAreaLayout last wrote is
            // what gets sent.
            val originAreaCode = mBinding?.tvAreaCode?.text.toString()
            val mobile = mBinding?.edtPhone?.text.toString()
            val password = mBinding?.edtPassword?.text.toString()

            // Saved before the request, so the number is remembered even when login fails.
            UserManager.instance.saveLoginMobile(mobile)

            // Strip the first and last characters around the displayed area code
            val areaCode = if (originAreaCode.length > 2) {
                // A text of 2 characters or fewer is used unchanged; for a 5-character text, the
                // characters at indices 1 to 3 remain.
                originAreaCode.substring(1, originAreaCode.length - 1)
            } else {
                originAreaCode
            }
            // An empty mobile still yields the area code followed by a hyphen.
            val username = "$areaCode-$mobile"

            LogUtils.log("debug", "start login phone areaCodeText is:$originAreaCode areaCode is:$areaCode is:$username")

            // Only the MD5 hash of the password is passed on, not the typed text.
            mVM?.loginV2(
                this, accountType, LoginType.PhonePassword.type,
                username, MD5.getMD5(password)
            )
        }
    }

    override fun initObserve() {
        // An empty token is ignored, leaving the user on this screen.
        mVM?.loginLiveData?.observe(this, { token ->
            if (token.isNotEmpty()) {
                //上传deviceToken到服务器
                updateDeviceToke()

                MainActivity.startAndClearTop(this)
                finish()
            }
        })

        // Runs whether or not a default code came back, so the area list is always requested after
        // the default query.
        mVM?.defaultAreaLiveData?.observe(this, {
            val defaultAreaCode = it?.defaultAreaCode
            if (defaultAreaCode != null) {
                this.defaultAreaCode = defaultAreaCode
            }
            mVM?.getAreaInfo()
        })
        mVM?.areaInfoLiveData?.observe(this, {
            // A null or empty list leaves the labels and areaList untouched.
            if (it.isNullOrEmpty()) {
                return@observe
            }
            // Only the first entry whose code equals defaultAreaCode updates the labels; with no
            // match they keep their current text.
            for (item in it) {
                if (item.areaCode == defaultAreaCode) {
                    updateAreaLayout(item.name, item.areaCode)
                    break
                }
            }
            // Appends rather than replaces, so each emission adds to the list the dialog shows.
            areaList.addAll(it)
        })
    }

    /**
     * Shared by the dialog callback and the area list observer; the code label is built through
     * the format_area_code string resource.
     */
    fun updateAreaLayout(name: String, areaCode: String) {
        mBinding?.tvAreaName?.text = name
        mBinding?.tvAreaCode?.text = getString(R.string.format_area_code, areaCode)
    }

    private fun getAreaCode(areaCodeText: String): String {
        val pattern = Pattern.compile("\\d+")//正则表达式，表示一个或多个数字
        val matcher = pattern.matcher(areaCodeText)
        val sb = StringBuilder()
        while (matcher.find()) {
            sb.append(matcher.group())
        }
        return sb.toString()
    }


    override fun initData() {
        // Starts the chain that the default area observer continues with getAreaInfo.
        mVM?.getDefaultAreaInfo()
    }

    private fun updateDeviceToke() {
        val deviceToken = GeneralSP.instance.getDeviceToken()
        // With no stored device token nothing is sent.
        if (!TextUtils.isEmpty(deviceToken)) {
            mVM?.updateDeviceToken(deviceToken, true)
        }
    }
}
