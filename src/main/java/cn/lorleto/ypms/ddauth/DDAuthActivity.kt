package cn.lorleto.ypms.ddauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.event.DDLoginEvent
import org.greenrobot.eventbus.EventBus

/**
 * DingTalk's openauth SDK returns the sign-in result by starting this activity with the extras
 * "authCode" and "state", or "error" on failure. The code is handed to LoginActivity through a
 * DDLoginEvent, and this activity closes at once.
 */
class DDAuthActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleAuthResult(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAuthResult(intent)
    }

    private fun handleAuthResult(intent: Intent?) {
        val authCode = intent?.getStringExtra(KEY_AUTH_CODE)
        val state = intent?.getStringExtra(KEY_STATE)
        val error = intent?.getStringExtra(KEY_ERROR)
        LogUtils.log("debug", "ding ding auth result state is:$state error is:$error")
        // A failed or cancelled sign-in carries no code, so no login is started.
        if (!authCode.isNullOrEmpty()) {
            EventBus.getDefault().post(DDLoginEvent(authCode))
        }
        finish()
    }

    companion object {
        private const val KEY_AUTH_CODE = "authCode"
        private const val KEY_STATE = "state"
        private const val KEY_ERROR = "error"
    }
}
