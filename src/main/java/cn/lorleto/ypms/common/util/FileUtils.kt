package cn.lorleto.ypms.common.util

import android.app.Activity
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    private val mDownloadClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * The app's external files directory for dir, created if missing, with a trailing "/".
     */
    fun getAppExternalFilesDir(context: Context, dir: String): String {
        val fileDir = context.getExternalFilesDir(dir) ?: File(context.filesDir, dir)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        return fileDir.absolutePath + "/"
    }

    /**
     * A readable file path for the Uri (see FilePathUtils.getFileAbsolutePath), or null.
     */
    fun getPath(context: Context, uri: Uri): String? = FilePathUtils.getFileAbsolutePath(context, uri)

    /**
     * Asks the media scanner to index the file, so it shows in the gallery.
     */
    fun addToGallery(context: Context, file: File) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
    }

    /**
     * Downloads url in the background into the public directory dirName as fileName (the path
     * getPublicExternalDownloadFileName gives). The listener is called on the main thread.
     */
    fun downloadAndSaveFile(activity: Activity, url: String, dirName: String, fileName: String, listener: OnSaveListener) {
        activity.runOnUiThread { listener.onSaveStart() }
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            LogUtils.log("debug", "download url is invalid: $url")
            activity.runOnUiThread { listener.onSaveFailed() }
            return
        }
        mDownloadClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.log("debug", "download $url failed: $e")
                activity.runOnUiThread { listener.onSaveFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                val file = File(getPublicExternalDownloadFileName(dirName, fileName))
                val isSaved = response.use {
                    val body = it.body
                    if (!it.isSuccessful || body == null) {
                        LogUtils.log("debug", "download $url failed with HTTP ${it.code}")
                        false
                    } else {
                        try {
                            file.parentFile?.mkdirs()
                            body.byteStream().use { input -> FileOutputStream(file).use { output -> input.copyTo(output) } }
                            true
                        } catch (e: IOException) {
                            LogUtils.log("debug", "save $url to $file failed: $e")
                            file.delete()
                            false
                        }
                    }
                }
                activity.runOnUiThread {
                    if (isSaved) listener.onSaveSuccess() else listener.onSaveFailed()
                }
            }
        })
    }

    /**
     * The public directory of dirType plus "/" plus name.
     */
    fun getPublicExternalDownloadFileName(dirType: String, name: String): String =
        Environment.getExternalStoragePublicDirectory(dirType).absolutePath + "/" + name

    interface OnSaveListener {
        fun onSaveStart()

        fun onSaveSuccess()

        fun onSaveFailed()
    }
}
