package cn.lorleto.ypms.common.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when there is an active network and it is connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
