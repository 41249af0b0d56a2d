package cn.lorleto.ypms.common.network

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every server answer: a status code (0 or 200 on success), a message and the
 * payload.
 */
class ResponseResult<T>(
    val code: Int?,
    @SerializedName(value = "msg", alternate = ["message"])
    val msg: String?,
    val data: T?
)
