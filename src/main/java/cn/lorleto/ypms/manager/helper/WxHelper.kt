/*
 * Wraps the WeChat open SDK API object, registering the app id and checking whether WeChat is
 * installed. Either init or regToWx must run first, because the checks read the lateinit mWxApi
 * and would throw otherwise.
 */
package cn.lorleto.ypms.manager.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.lorleto.ypms.AppModule
import cn.lorleto.ypms.common.util.ToastUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信辅助类，用于快速处理跟微信sdk相关的东东
 *
 */
class WxHelper {
    private lateinit var mWxApi: IWXAPI
    fun init() {
        mWxApi = WXAPIFactory.createWXAPI(
            AppModule.context,
            "YOUR_WX_APP_ID", false
        )
        mWxApi.registerApp("YOUR_WX_APP_ID")
    }

    fun isSupport(): Boolean {
        return mWxApi.isWXAppInstalled
    }

    /**
     * 注册微信到连接
     */
    fun regToWx(context: Context) {
        // Replaces any API object made by init with one bound to the given context and with
        // signature checking on. The receiver registers the app again whenever WeChat broadcasts a
        // refresh.
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        //将该app注册到微信
        mWxApi.registerApp("YOUR_WX_APP_ID")
        context.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    //给app注册微信操作
                    mWxApi.registerApp("YOUR_WX_APP_ID")
                }
            },
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED
        )
    }

    /**
     * 判断微信是否安装
     */
    fun isWXAppInstalled(context: Context): Boolean {
        return if (mWxApi.isWXAppInstalled) {
            //微信已安装
            true
        } else {
            // Unlike isSupport, a missing WeChat also shows a toast here.
            ToastUtils.showWithBackground(context, "尚未安装微信，请先安装")
            false
        }
    }

}
