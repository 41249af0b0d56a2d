/*
 * Shows a push message delivered through a vendor channel. The launch intent goes to a Umeng click
 * helper, which parses it and calls onMessage. The raw payload is shown in a text view, and the
 * message is then passed to the app's click handler as a click before the screen closes.
 */
package cn.lorleto.ypms.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import cn.lorleto.ypms.R

import com.umeng.message.PushAgent
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage

class MfrMessageActivity : Activity() {

    companion object {
        private const val TAG = "debug"
    }

    private val mNotificationClick = object : UmengNotifyClick() {

        override fun onMessage(msg: UMessage) {
            val body = msg.raw.toString()
            Log.d(TAG, "body: $body")
            if (!TextUtils.isEmpty(body)) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv).text = body
                }
            }
            // The click is then handled as a click on Umeng's own notification: the app's click
            // handler routes it, and this landing screen closes.
            runOnUiThread {
                msg.clickOrDismiss = true
                // With no click handler registered, routing is skipped but the screen still
                // finishes.
                PushAgent.getInstance(this@MfrMessageActivity).notificationClickHandler?.handleMessage(this@MfrMessageActivity, msg)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mfr_message_layout)
        Log.d(TAG, "onCreate")
        mNotificationClick.onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A later intent to the running instance is parsed the same way as the first one.
        mNotificationClick.onNewIntent(intent)
    }


}
