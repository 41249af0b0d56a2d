package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 返回H5状态栏的高度
 */
@Parcelize
data class NativeCallJsStatusBarBean(val statusBarHeight: String) : Parcelable
