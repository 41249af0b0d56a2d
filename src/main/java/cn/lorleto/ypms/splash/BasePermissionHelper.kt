/*
 * Permission checks over an RxPermissions instance: one tells whether every permission in an array
 * is granted, the other filters an array down to the ones still worth asking for.
 */
package cn.lorleto.ypms.splash

import android.app.Activity

import cn.lorleto.ypms.common.rxpermissions.RxPermissions

import java.util.ArrayList

object BasePermissionHelper {
    private fun isGranted(rxPermissions: RxPermissions, permission: String): Boolean {
        return rxPermissions.isGranted(permission)
    }

    /**
     * 判断权限是否都授予了。
     *
     * @param rxPermissions RxPermissions.
     * @param permissions   需要判断的permission数组.
     * @return    是否都同意授予权限.
     */
    fun isAllGranted(rxPermissions: RxPermissions, permissions: Array<String>): Boolean {
        // An empty array leaves this true; the loop stops at the first permission that is not
        // granted.
        var allGranted = true
        for (permission in permissions) {
            allGranted = isGranted(rxPermissions, permission)
            if (!allGranted) break
        }
        return allGranted
    }

    /**
     * 获取用户未授予的权限
     *
     * @param activity        Activity.
     * @param rxPermissions   RxPermissions.
     * @param needGranted     需要授予权限又被用户拒绝的时候，是否需要用户授权。
     * @param permissions     权限数组.
     * @return    未授予的权限集合，没有则是空数组.
     */
    fun getShouldShowPermissions(
        activity: Activity, rxPermissions: RxPermissions,
        needGranted: Boolean, permissions: Array<String>?
    ): Array<String> {
        if (permissions == null) return emptyArray()
        val list = ArrayList<String>()
        permissions.forEach {
            // A permission is kept only if it is not granted and either the system would show a
            // rationale or needGranted forces it; with needGranted false, a denied permission with
            // no rationale is dropped.
            if (!isGranted(rxPermissions, it) && (activity.shouldShowRequestPermissionRationale(it) || needGranted)) {
                list.add(it)
            }
        }
        return if (list.isNotEmpty()) list.toTypedArray() else emptyArray()
    }

}
