package cn.lorleto.ypms.common.util

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object DynamicPermissionUtils {

    /**
     * Listeners waiting for a system answer, by request code; a new request with the same code
     * replaces the waiting one.
     */
    private val mListenerMap = HashMap<Int, OnPermissionListener>()

    /**
     * Grants at once when every permission is already held; otherwise asks the system for the
     * missing ones, and onRequestPermissionsResult passes the answer on.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, listener: OnPermissionListener) {
        val deniedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        mListenerMap[requestCode] = listener
        ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray(), requestCode)
    }

    /**
     * Granted only when every asked permission was granted.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val listener = mListenerMap.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.onPermissionGranted()
        } else {
            listener.onPermissionDenied()
        }
    }

    interface OnPermissionListener {
        fun onPermissionGranted()

        fun onPermissionDenied()
    }
}
