/*
 * Builds multipart/form-data upload bodies made of one file plus optional text fields. Callers get
 * a MutipartBuilder from paramBuilder, add fields with putParam, call build, and then ask the
 * result for a body. The file and field map are taken from the builder when build runs. The two
 * body methods differ only in the media type given to the file part.
 */
package cn.lorleto.ypms.common.network

import cn.lorleto.ypms.common.util.LogUtils
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class MultipartRequestParam private constructor(builder: MutipartBuilder) {
    private val mFile: File= builder.mFile
    /**
     * This is the builder's own map, not a copy, so putParam calls made on the same builder after
     * build still show up in bodies built later.
     */
    private val mParams = builder.mParams


    class MutipartBuilder(file: File) {
        companion object{
            private const val PAGE_SIZE = 20
        }

         internal val mFile: File = file
         /**
          * HashMap keeps no insertion order, so the text parts come out in hash order. A repeated
          * key replaces the earlier value, and null values are kept.
          */
         internal val mParams = HashMap<String, String?>()

        /**
         * Returns the same builder so calls can be chained.
         */
        fun putParam(key: String, value: String?): MutipartBuilder {
            mParams.put(key, value)
            return this
        }

        fun build(): MultipartRequestParam {
            return MultipartRequestParam(this)
        }
    }



    /**
     * Gives the same result as getRequestBody, with the file part typed image/jpg.
     */
    fun getMultipartBody(): MultipartBody {
        return getRequestBody()
    }

    /**
     * Gives the same result as getJPEGRequestBody, with the file part typed image/jpeg.
     */
    fun getJpegMultipartBody(): MultipartBody {
        return getJPEGRequestBody()
    }

    /**
     * 获取请求的RequestBody
     */
    fun getRequestBody(): MultipartBody {
        // The part is labelled image/jpg whatever the file actually holds. asRequestBody reads the
        // file when the body is written, so the file must still exist at that point.
        val requestBody: RequestBody = mFile.asRequestBody(IMAGE)
        // The file always comes first, as the form field "file" with the file's own name as
        // filename. The text fields follow it.
        return MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",mFile.name, requestBody)
                .run {
                    // With no params the body holds only the file part.
                    if (mParams.isNotEmpty()) {
                        mParams.keys.forEach {
                            LogUtils.log("debug","MultipartRequestParam params key is:${it} params:${mParams[it]}")
                            // Each field is a part whose only header is Content-Disposition naming
                            // the key. A null value is sent as an empty string, and
                            // toRequestBody(null) leaves the part without a Content-Type. For key
                            // "id" with value null, the part reads name="id" and has an empty
                            // body.
                            addPart(Headers.headersOf(
                                    "Content-Disposition",
                                    "form-data; name=\"" + it + "\"")
                                    ,(mParams[it] ?: "").toRequestBody(null))
                        }
                    }
                    build()
                }
    }

    /**
     * 获取请求的RequestBody
     */
    fun getJPEGRequestBody(): MultipartBody {
        // This media type is the only difference from getRequestBody.
        val requestBody: RequestBody = mFile.asRequestBody(IMAGE_JPEG)
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file",mFile.name, requestBody)
            .run {
                if (mParams.isNotEmpty()) {
                    mParams.keys.forEach {
                        LogUtils.log("debug","MultipartRequestParam params key is:${it} params:${mParams[it]}")
                        addPart(Headers.headersOf(
                            "Content-Disposition",
                            "form-data; name=\"" + it + "\"")
                            ,(mParams[it] ?: "").toRequestBody(null))
                    }
                }
                build()
            }
    }


    companion object {
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        val IMAGE = "image/jpg".toMediaTypeOrNull()
        val IMAGE_JPEG = "image/jpeg".toMediaTypeOrNull()

        /**
         * The file is fixed here and cannot be changed later.
         */
        fun paramBuilder(file: File): MutipartBuilder {
            return MutipartBuilder(file)
        }
    }
}
