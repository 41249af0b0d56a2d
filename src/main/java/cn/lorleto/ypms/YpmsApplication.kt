package cn.lorleto.ypms

import android.app.Application
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.manager.helper.UmengPushHelper

class YpmsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppModule.context = this
        UmengPushHelper.preInit(this)
        // Push starts here only once the privacy agreement was accepted; on the first launch
        // SplashActivity starts it when the user agrees.
        if (GeneralSP.instance.getHasAgreePrivacyAgreement() && UmengPushHelper.isMainProcess(this)) {
            UmengPushHelper.init(this)
            UmengPushHelper.registerDeviceChannel(this)
        }
    }
}
