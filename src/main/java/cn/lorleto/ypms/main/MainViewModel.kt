package cn.lorleto.ypms.main

import android.app.Application

import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.viewmodel.RxViewModel
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.manager.UserManager

class MainViewModel(application: Application) : RxViewModel(application) {

    // Not registered with this ViewModel: MainActivity finishes right after starting the logout, and
    // clearing the ViewModel then would cancel the call before the server or the stored token hear of it.
    fun logout() {
        PmsApi.logoutApp()
                .subscribeWith(object : ApiSubscriber<Any?>(false) {
                    override fun onSuccess(t: Any?) {
                        UserManager.instance.updateAccessToken("")
                    }

                    override fun onFailure(e: Throwable) {
                        UserManager.instance.updateAccessToken("")
                    }
                })
    }

}
