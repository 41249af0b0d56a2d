/*
 * Wraps the platform rationale check. A null activity returns false and never reaches
 * ActivityCompat.
 */
package cn.lorleto.ypms.common.rxpermissions

import android.app.Activity
import androidx.core.app.ActivityCompat

object PermissionManager {

    fun shouldShowRequestPermissionRationale(activity: Activity?,permission: String) : Boolean {
        if (null == activity) {
            return false
        }

        return ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)
    }
}
