package cn.lorleto.ypms.common.rxpermissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Answers whether the app holds a runtime permission, for BasePermissionHelper.
 */
class RxPermissions(private val activity: Activity) {

    /**
     * True when the permission is granted (always true before Android 6.0).
     */
    fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }
}
