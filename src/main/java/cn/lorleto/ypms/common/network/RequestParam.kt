/*
 * Collects key/value pairs in a builder and turns them into a JSON request body. Values may be any
 * object; JsonUtil.toJson serialises them.
 */
package cn.lorleto.ypms.common.network

import cn.lorleto.ypms.common.util.JsonUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestParam private constructor(builder: Builder) {
    private val mParams = builder.mParams

    class Builder {
        companion object{
            private const val PAGE_SIZE = 20
        }

         /**
          * A repeated key keeps its last value, and null values are stored.
          */
         internal val mParams = HashMap<String, Any?>()

        fun putParam(key: String, value: Any?): Builder {
            mParams.put(key, value)
            return this
        }

        fun build(): RequestParam {
            return RequestParam(this)
        }
    }


    /**
     * An empty map gives an empty body rather than a JSON object, still labelled application/json;
     * charset=utf-8.
     */
    fun getRequestBody(): RequestBody {
        return (if (mParams.isNotEmpty())
            JsonUtil.toJson(mParams)
        else
            "")
            .toRequestBody(JSON)
    }


    companion object {
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

        fun paramBuilder(): Builder {
            return Builder()
        }
    }

}
