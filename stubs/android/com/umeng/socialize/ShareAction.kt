/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a share of a
 * file or of an image URL. A share to WeChat is handed on to the WeChat open SDK
 * (com.tencent.mm.opensdk), which is served: the content is sent as a SendMessageToWX request.
 */
package com.umeng.socialize

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

class ShareAction(private val activity: Activity) {
    private var mPlatform: SHARE_MEDIA? = null
    private var mTitle: String? = null
    private var mText: String? = null
    private var mFile: File? = null
    private var mImageUrl: String? = null
    private var mThumb: Bitmap? = null
    private var mThumbUrl: String? = null
    private var mListener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA?): ShareAction = apply { mPlatform = platform }

    fun withSubject(title: String?): ShareAction = apply { mTitle = title }

    fun withText(text: String?): ShareAction = apply { mText = text }

    fun withFile(file: File): ShareAction = apply { mFile = file }

    fun withImageUrl(url: String): ShareAction = apply { mImageUrl = url }

    fun withThumb(thumb: Bitmap?): ShareAction = apply { mThumb = thumb }

    fun withThumbUrl(thumbUrl: String?): ShareAction = apply { mThumbUrl = thumbUrl }

    fun setCallback(listener: UMShareListener?): ShareAction = apply { mListener = listener }

    /**
     * Builds and sends the request off the calling thread (an image URL is downloaded first); the
     * listener is called on the main thread.
     */
    fun share() {
        val platform = mPlatform
        val listener = mListener
        activity.runOnUiThread { listener?.onStart(platform) }
        Thread {
            val error: Throwable? = try {
                // Only WEIXIN is handled in this stub, and any other platform, null included, ends
                // in onError. The Umeng SDK also shares to its other supported platforms.
                if (platform != SHARE_MEDIA.WEIXIN) {
                    throw UnsupportedOperationException("unsupported share platform: $platform")
                }
                val request = SendMessageToWX.Req()
                request.transaction = "share" + System.currentTimeMillis()
                request.message = buildMessage()
                request.scene = SendMessageToWX.Req.WXSceneSession
                val api = WXAPIFactory.createWXAPI(activity.applicationContext, WX_APP_ID, false)
                api.registerApp(WX_APP_ID)
                if (api.sendReq(request)) null else IllegalStateException("WeChat did not take the share request")
            } catch (e: Exception) {
                e
            }
            activity.runOnUiThread {
                // Success here means only that sendReq took the request. This stub never calls
                // onCancel, while the Umeng SDK reports a share the user cancels through onCancel.
                if (error == null) listener?.onResult(platform) else listener?.onError(platform, error)
            }
        }.start()
    }

    private fun buildMessage(): WXMediaMessage {
        val file = mFile
        val imageData = if (file == null) download(mImageUrl ?: throw IllegalStateException("nothing to share")) else null
        val message = WXMediaMessage(if (file != null) WXFileObject(file.readBytes()) else WXImageObject(imageData))
        message.title = mTitle
        message.description = mText
        message.thumbData = buildThumbData(imageData)
        return message
    }

    // A thumbnail that cannot be had leaves the message without one.
    private fun buildThumbData(imageData: ByteArray?): ByteArray? = try {
        val source = mThumb ?: mThumbUrl?.let { url ->
            val bytes = if (url == mImageUrl && imageData != null) imageData else download(url)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        if (source == null || source.width <= 0 || source.height <= 0) {
            null
        } else {
            val thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE * source.height / source.width + 1, true)
            ByteArrayOutputStream().use { output ->
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, output)
                output.toByteArray()
            }
        }
    } catch (e: Exception) {
        null
    }

    private fun download(url: String): ByteArray =
        sHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("download failed with HTTP ${response.code}: $url")
            response.body?.bytes() ?: throw IOException("empty body: $url")
        }

    private companion object {
        // The WeChat app id that manager/helper/WxHelper registers.
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val THUMB_SIZE = 150
        val sHttpClient: OkHttpClient by lazy { OkHttpClient() }
    }
}
