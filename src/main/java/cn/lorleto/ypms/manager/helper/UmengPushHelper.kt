/*
 * Sets up Umeng push for the app: it registers the device, builds how incoming notifications look
 * and sound, and routes taps into the login or main screen. init configures the SDK and then
 * installs the message and click handlers on the shared PushAgent, so those handlers exist only
 * once init has run. A successful registration stores the device token in GeneralSP. Message
 * extras steer behavior: an action key can post a refresh event on EventBus, a sound key is read
 * aloud, and scheme keys choose the page opened on tap. Vendor channels are registered separately
 * through registerDeviceChannel.
 */
package cn.lorleto.ypms.manager.helper

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.data.event.UmengPushEvent
import cn.lorleto.ypms.login.LoginActivity
import cn.lorleto.ypms.main.MainActivity
import cn.lorleto.ypms.manager.UserManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.MsgConstant
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.greenrobot.eventbus.EventBus

class UmengPushHelper {

    companion object {
        private const val TAG = "debug"
        private const val KEY_PAGE_JUMP = "schemeType"
        private const val KEY_PAGE_PATH = "scheme"
        private const val VALUE_JUMP_APP_TYPE = "H5Page"
        private const val VALUE_JUMP_WEB_TYPE = "webPage"
        private const val VALUE_JUMP_APP_ACTION = "action"
        private const val VALUE_JUMP_APP_ACTION_REFRESH = "refresh"
        private const val VALUE_PLAY_SOUND_CONTENT = "soundContent"

        /**
         * Passes the same app key and channel as init, but unlike init it attaches no push
         * handlers.
         */
        fun preInit(context: Context) {
            UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "official")
        }

        /**
         * 初始化友盟sdk，并初始化推送
         * @param context Context
         */
        fun init(context: Context) {
            UMConfigure.init(
                context,
                "YOUR_UMENG_APP_KEY",
                "official",
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET"
            )
            // Push handlers are attached only after the SDK has been configured with the message
            // secret above.
            initPushMessage(context)
        }

        private fun initPushMessage(context: Context) {
            // 参数为上下文，返回一个 PushAgent 类的对象
            val mPushAgent: PushAgent = PushAgent.getInstance(context)
            // 注册推送服务
            Log.d(TAG, "umeng push register begin")
            // Registration is asynchronous. The token reaches GeneralSP only in onSuccess, and a
            // failure is just logged with no retry here.
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    Log.d(TAG, "umeng push register success deviceToken --> $deviceToken")
                    GeneralSP.instance.saveDeviceToken(deviceToken)
                }

                override fun onFailure(code: String, msg: String) {
                    Log.d(TAG, "umeng push register failure：--> code:$code,desc:$msg")
                }
            })
            //开启推送通知栏铃声
            mPushAgent.let {
                it.notificationPlaySound = MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE
                it.notificationPlayVibrate = MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE
                // The handler's getNotification supplies the Notification built for each incoming
                // push.
                it.setMessageHandler(object : UmengMessageHandler() {

                    override fun getNotification(ctx: Context, uMessage: UMessage): Notification {
                        LogUtils.log(TAG, "Umeng Push getNotification build id is:${uMessage.builder_id} sound: ${uMessage.sound}")
                        val timeMillis = System.currentTimeMillis()
                        // Each message gets a new channel id, e.g. package "cn.lorleto.ypms" at 1234
                        // ms gives "cn.lorleto.ypms1234". Below API 26 no channel is created and the
                        // id has no effect.
                        val CHANNEL_ID = ctx.packageName + timeMillis
                        val name = ctx.packageName
                        val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
                            .setContentTitle(uMessage.title)
                            .setContentText(uMessage.text)
                            .setSmallIcon(R.mipmap.ic_ypms_logo)
                            .setLargeIcon(BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher))
                            .setAutoCancel(true)
                            .build()
                        // Public visibility lets the full title and text appear on the lock
                        // screen.
                        notification.visibility = Notification.VISIBILITY_PUBLIC
                        // Everything below, including the refresh event and the spoken content,
                        // runs only on API 26 and later; older devices just get the built
                        // notification.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationManager =
                                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // 清除之前以包名开头创建的渠道
                            val notificationChannels = notificationManager.notificationChannels
                            // Old channels must be cleared before the new one is created, because
                            // the new id also starts with the package name and would otherwise
                            // match the loop and be deleted. Any channel of this app whose id
                            // starts with the package name is removed, not only earlier push
                            // channels.
                            if (notificationChannels != null && notificationChannels.size > 0) {
                                for (notificationChannel in notificationChannels) {
                                    if (!TextUtils.isEmpty(notificationChannel.id) && notificationChannel.id.startsWith(
                                            ctx.packageName
                                        )
                                    ) {
                                        notificationManager.deleteNotificationChannel(notificationChannel.id)
                                    }
                                }
                            }
                            // High importance lets the notification appear as a heads-up alert;
                            // the channel name the user sees is the package name.
                            val importance = NotificationManager.IMPORTANCE_HIGH
                            val channel = NotificationChannel(CHANNEL_ID, name, importance)
                            notificationManager.createNotificationChannel(channel)

                            // A message sent without custom keys has no extra map at all.
                            val extras = uMessage.extra ?: emptyMap()

                            // Only the exact value "refresh" posts an event, and any other action
                            // is ignored. For example, extras {action=refresh} post one
                            // UmengPushEvent while the notification is still being built, before
                            // any tap.
                            val delegateAction = extras[VALUE_JUMP_APP_ACTION]
                            if (!delegateAction.isNullOrEmpty()) {
                                if (delegateAction == VALUE_JUMP_APP_ACTION_REFRESH) {
                                    EventBus.getDefault().post(UmengPushEvent())
                                }
                            }
                            // Any non-empty soundContent is spoken and also serves as the
                            // utterance id.
                            val soundContent = extras[VALUE_PLAY_SOUND_CONTENT]
                            if (!soundContent.isNullOrEmpty()) {
                                LogUtils.log(TAG, "soundContent is: $soundContent")
                                // 语音播报推送内容
                                var tts: TextToSpeech? = null
                                // A new engine is created for each message. The lambda runs when
                                // initialization completes, by which time tts has been assigned,
                                // so it can refer to the instance.
                                tts = TextToSpeech(ctx) {
                                    // The init status is not checked; QUEUE_ADD appends to this
                                    // instance's queue rather than cutting off speech. The engine
                                    // is shut down once its one utterance ends.
                                    tts?.speak(soundContent, TextToSpeech.QUEUE_ADD, null, soundContent)
                                    tts?.setOnUtteranceProgressListener(object :
                                        UtteranceProgressListener() {
                                        override fun onStart(utteranceId: String) {}
                                        override fun onDone(utteranceId: String) { tts?.shutdown() }
                                        override fun onError(utteranceId: String) { tts?.shutdown() }
                                    })

                                }

                            }
                            // getNotificationDefaults is only logged; its result does not change
                            // the notification.
                            LogUtils.log(TAG, "notificationDefault: ${getNotificationDefaults(ctx, uMessage)}")
                        }
                        return notification
                    }

                    override fun dealWithCustomMessage(ctx: Context, msg: UMessage) {
                        super.dealWithNotificationMessage(ctx, msg)
                    }
                })

                it.notificationClickHandler = object : UmengNotificationClickHandler() {
                    override fun launchApp(context: Context, msg: UMessage) {
                        LogUtils.log(TAG, "notificationClickHandler launchApp")

                        // accessToken falls back to GeneralSP, so a token saved in an earlier run
                        // still counts as signed in. An empty token sends the tap to the login
                        // screen and ignores the extras.
                        if (UserManager.instance.accessToken.isEmpty()) {
                            LoginActivity.startFromUmeng(context)
                        } else {

                            val extras = msg.extra ?: emptyMap()
                            LogUtils.log(
                                TAG,
                                "Umeng Push getNotification extra: ${msg.extra} jump page type is:${extras[KEY_PAGE_JUMP]}"
                            )
                            // schemeType picks the target: "H5Page" opens an app page and
                            // "webPage" a web link, both taking the scheme value, which may be
                            // null. For example, {schemeType=webPage, scheme=X} starts
                            // MainActivity with TYPE_UMENG_JUMP_WEB and X. A missing or unknown
                            // type gives TYPE_UMENG_JUMP_OTHER with null.
                            val jumpType = extras[KEY_PAGE_JUMP]

                            if (jumpType == VALUE_JUMP_APP_TYPE) {
                                val jumpPagePath = extras[KEY_PAGE_PATH]
                                MainActivity.startForUmeng(
                                    context,
                                    MainActivity.TYPE_UMENG_JUMP_APP,
                                    jumpPagePath
                                )
                            } else if (jumpType == VALUE_JUMP_WEB_TYPE) {
                                val link = extras[KEY_PAGE_PATH]
                                MainActivity.startForUmeng(
                                    context,
                                    MainActivity.TYPE_UMENG_JUMP_WEB,
                                    link
                                )
                            } else {
                                MainActivity.startForUmeng(
                                    context,
                                    MainActivity.TYPE_UMENG_JUMP_OTHER,
                                    null
                                )
                            }
                        }
                    }

                    // openUrl and openActivity only add a log line before the base class behavior.
                    override fun openUrl(context: Context, msg: UMessage) {
                        LogUtils.log(TAG, "notificationClickHandler openUrl")
                        super.openUrl(context, msg)
                    }

                    override fun openActivity(context: Context, msg: UMessage) {
                        LogUtils.log(TAG, "notificationClickHandler openActivity")
                        super.openActivity(context, msg)
                    }

                    // Custom click actions are only logged; the base implementation is not called.
                    override fun dealWithCustomAction(context: Context?, msg: UMessage) {
                        LogUtils.log(TAG, "notificationClickHandler dealWithCustomAction")
                    }

                }

                // 设置最多展示的通知条数
                it.displayNotificationNumber = 10
            }
        }

        /**
         * Registers the Xiaomi, Huawei, OPPO and vivo vendor channels together. The Huawei call
         * needs the application context to be an Application, or the cast throws.
         */
        fun registerDeviceChannel(context: Context) {
            //小米通道
            MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
            //华为通道
            HuaWeiRegister.register(context.applicationContext as Application)
            //oppo通道
            OppoRegister.register(
                context,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET"
            )
            //vivo通道
            VivoRegister.register(context)
        }


        /**
         * 判断是否是主进程
         * */
        fun isMainProcess(context: Context): Boolean {
            // Delegates the main-process check to UMUtils.
            return UMUtils.isMainProgress(context)
        }


    }

}
