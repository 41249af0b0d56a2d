/*
 * Account-and-password login screen. start launches it with an account type in the intent extras,
 * and initView reads that type back. initView also shows each field's clear button only while that
 * field has focus and text, and sends the login with the password hashed by MD5. initObserve waits
 * for a non-empty login result, then pushes the stored device token, opens MainActivity with the
 * stack cleared and finishes this screen.
 */
package cn.lorleto.ypms.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.SimpleTextWatcher
import cn.lorleto.ypms.common.network.MD5
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.AccountType
import cn.lorleto.ypms.data.LoginType
import cn.lorleto.ypms.databinding.ActivityLoginByAccountPasswordBinding
import cn.lorleto.ypms.main.MainActivity
import androidx.lifecycle.Observer

class LoginByAccountPwdActivity : BaseVBActivity<ActivityLoginByAccountPasswordBinding, LoginViewModel>() {

    /**
     * Defaults to the employer type and is overwritten in initView from the launching intent.
     */
    private var accountType = AccountType.Employer.type;

    companion object {

        /**
         * 密码登录
         */
        fun start(context: Context?, accountType: Int) {
            // A null context skips the launch without any error.
            if (context == null) return

            val intent = Intent(context, LoginByAccountPwdActivity::class.java)
            intent.putExtra("account_type", accountType)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initToolbar("", true)

        // A missing extra or a null intent both fall back to the employer type.
        accountType = intent?.getIntExtra("account_type", AccountType.Employer.type) ?: AccountType.Employer.type

        LogUtils.log("debug", "account type is:$accountType")

        /**
         * 用户名
         */
        mBinding?.edtAccount?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // On gaining focus, the clear button mirrors whether the field already has text;
                // losing focus always hides it.
                if (TextUtils.isEmpty("${mBinding?.edtAccount?.text}")) {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.VISIBLE
                }
            } else {
                mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
            }
        }

        mBinding?.edtAccount?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the clear button in step with typing, so it hides as soon as the field is
                // emptied.
                if (TextUtils.isEmpty("$s")) {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeletePhoneNumber?.visibility = View.VISIBLE
                }
            }
        })

        // Clearing the text fires the watcher above, which hides the button again.
        mBinding?.btnDeletePhoneNumber?.setOnClickListener { mBinding?.edtAccount?.setText("") }

        /**
         * 密码
         */
        mBinding?.edtPassword?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The password field follows the same focus rule as the account field, with its
                // own clear button.
                if (TextUtils.isEmpty("${mBinding?.edtPassword?.text}")) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            } else {
                mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
            }
        }

        mBinding?.edtPassword?.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty("$s")) {
                    mBinding?.btnDeleteGetCode?.visibility = View.INVISIBLE
                } else {
                    mBinding?.btnDeleteGetCode?.visibility = View.VISIBLE
                }
            }
        })

        mBinding?.btnDeleteGetCode?.setOnClickListener { mBinding?.edtPassword?.setText("") }

        mBinding?.tvLoginByOther?.setOnClickListener { finish() }

        /**
         * 登录
         */
        mBinding?.btnLogin?.setOnClickListener {
            val userName = "${mBinding?.edtAccount?.text}"
            val password = "${mBinding?.edtPassword?.text}"
            // Only the MD5 hash of the password is passed to loginV2; the account text is sent
            // exactly as typed.
            mVM?.loginV2(this, accountType, LoginType.AccountPassword.type,
                userName, MD5.getMD5(password))
        }

    }

    override fun initObserve() {
        mVM?.loginLiveData?.observe(this, Observer {
            // An empty login result is ignored, so the screen stays open.
            if (it.isNotEmpty()) {
                // The token update is requested before MainActivity starts and this screen
                // finishes.
                updateDeviceToke()
                MainActivity.startAndClearTop(this)
                this.finish()
            }
        })
    }

    private fun updateDeviceToke() {
        val deviceToken = GeneralSP.instance.getDeviceToken()
        // With no stored token the update is skipped.
        if (!TextUtils.isEmpty(deviceToken)) {
            /**
             * 不为空
             */
            mVM?.updateDeviceToken(deviceToken, true)
        }
    }

}
