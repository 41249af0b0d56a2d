/*
 * Holds stateless helpers for several areas: length checks for phone numbers and codes, RxJava
 * timers that deliver on the Android main thread, device and app info lookups, location setting
 * checks, and intents that open a browser or the app's settings page. Nothing is cached between
 * calls. Each timer method builds a new Flowable that starts only when subscribed.
 */
package cn.lorleto.ypms.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import cn.lorleto.ypms.common.consts.Constants
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object CommonUtils {
    /**
     * 手机号验证
     */
    fun mobileNumberIsValid(number: Editable?): Boolean {
        // Only the length is checked, not the characters. Any 11 characters pass, while a
        // 10-character entry fails.
        return !TextUtils.isEmpty(number) && (number != null && number.length == 11)
    }

    /**
     * 手机号验证码长度验证
     *
     * @param number 手机号验证码长度是否大于等于4
     * @return true or false
     */
    fun verificationCodesValid(number: Editable?): Boolean {
        // Any length of 4 or more passes. A null counts as 0, so it fails.
        return !TextUtils.isEmpty(number) && 4 <= (number?.length ?: 0)
    }

    /**
     * 获取延时
     *
     * @param delayTime 多少时间后获取
     */
    fun getCommonDelayTime(delayTime: Long): Flowable<Long> {
        // Emits a single 0L after delayTime milliseconds, so 1500 waits 1.5 seconds.
        return Flowable.timer(delayTime, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取循环间隔
     *
     * @param repeatTime 共多少循环
     * @param period 多少时间后获取
     * @return 循环器
     */
    fun getCommonRepeatTimePeriod(repeatTime: Long, period: Long = 1): Flowable<Long> {
        // Emits 1 through repeatTime, the first right away and then one every period seconds.
        // repeatTime 60 with period 1 gives 60 items over 59 seconds. repeatTime 0 completes
        // without emitting any item.
        return Flowable.intervalRange(1, repeatTime, 0, period, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取循环间隔默认一秒内
     *
     * @param repeatTime 共多少循环
     * @return 循环器
     */
    fun getCommonRepeatTime(repeatTime: Long): Flowable<Long> {
        // Works like getCommonRepeatTimePeriod with the period fixed at 1 second.
        return Flowable.intervalRange(1, repeatTime, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取验证码定时器
     *
     * @return 循环器
     */
    fun getVerificationCodeTimer(): Flowable<Long> {
        //开始计时
        return Flowable.intervalRange(1, Constants.GET_VERIFICATION_CODE_DURATION, 0,1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取在线点单定时器
     *
     * @param repeatTime 在线点单 单据过期时间基准值。单位秒
     * @return 循环器
     */
    fun getOnlineOrderTimer(repeatTime: Long): Flowable<Long> {
        //开始计时
        return Flowable.intervalRange(1, repeatTime, 0,1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获得versionName
     */
    fun getVersionName(context: Context?): String {
        // 获取packagemanager的实例
        val packageManager: PackageManager? = context?.packageManager
        // getPackageName()是当前应用的包名
        return try {
            // Only NameNotFoundException is caught, and it is turned into an empty string.
            val packInfo: PackageInfo? = packageManager?.getPackageInfo(context.packageName, 0)
            packInfo!!.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * 获取 Android 系统版本
     */
    fun getSystemVersion(): String {
        return android.os.Build.VERSION.RELEASE
    }

    /**
     * 获取手机机型
     */
    fun getMobileName(): String {
        // Joins brand and model with one space, so brand X and model Y give "X Y".
        return "${Build.BRAND} ${Build.MODEL}"
    }

    /**
     * 检测地理位置服务是否开启
     * 如果开启了定位服务则返回true，反正返回false
     */
    fun isLocationServiceEnable(context: Context): Boolean {
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 获取GPS定位开关状态
        val isGPSSvcEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 获取网络定位开关状态
        val isNetSvcEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Returns true when either the GPS or the network provider is on. Only both being off
        // gives false.
        return isGPSSvcEnabled || isNetSvcEnabled
    }

    /**
     * 判断位置信息是否开启
     *
     * @return true 表示开启
     */
    fun isLocationEnabled(context: Context?): Boolean {
        var locationMode = 0
        try {
            // Reads the system LOCATION_MODE value. A missing setting is caught and reported as
            // disabled, and any mode other than OFF counts as enabled.
            locationMode = android.provider.Settings.Secure.getInt(
                context?.contentResolver,
                android.provider.Settings.Secure.LOCATION_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return false
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * 获取应用 meta-data 中配置的参数
     */
    fun getAppkey(context: Context, appKey: String): String? {
        try {
            val info = context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA)
            // Bundle.getString gives null when the key is absent. The empty string below is
            // returned only after an exception, such as missing meta-data.
            return info.metaData.getString(appKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    
    /**
     * h5页面打开系统浏览
     */
    fun startBrowser(context: Context, url: String) {
        val uri: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // No flags are added, so the given context starts the view intent as it is, and exceptions
        // are not caught here.
        context.startActivity(intent)
    }
    
    /**
     * 跳转到应用权限设置界面
     */
    fun jumpToAppSetting(context: Context?) {
        if (context == null) {
            return
        }

        try {
            val intent: Intent = Intent()
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen. Any
            // failure to start it is printed and otherwise ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }
}
