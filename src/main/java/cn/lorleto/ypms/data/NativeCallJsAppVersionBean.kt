package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 给h5返回手机端app相关信息
 */
    @Parcelize
    data class NativeCallJsAppVersionBean(
        val version: String,
        val phoneModel: String,
        val phoneVersion: String,
    ) : Parcelable
