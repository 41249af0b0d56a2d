package cn.lorleto.ypms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 获取上传本地的文件路径和名称
 */
@Parcelize
data class NativeCallJsUploadSource(val url: String?, val name: String?) : Parcelable
