package cn.lorleto.ypms.main

import android.app.Application

import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.viewmodel.RxViewModel
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.manager.UserManager

class MainViewModel(application: Application) : RxViewModel(application) {

    fun logout() {
        register(PmsApi.logoutApp()
                .subscribeWith(object : ApiSubscriber<Any?>(showLoading = false) {
                    override fun onSuccess(t: Any?) {
                        UserManager.getInstance().updateAccessToken("")
                    }

                    override fun onFailure(e: Throwable) {
                        UserManager.getInstance().updateAccessToken("")
                    }
                }))
    }

}
