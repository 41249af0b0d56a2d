/*
 * Reacts to the outcome of a file save, and only success does anything. A successful save shows a
 * toast, and an image is also added to the gallery first. Start and failure are ignored.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.os.Environment

import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.util.FileUtils
import cn.lorleto.ypms.common.util.ToastUtils
import cn.lorleto.ypms.main.jsapi.JsCallNativeAPI

import java.io.File

class DownloadFileListener(private val type: String, private val name: String, private val activity: Activity):
    FileUtils.OnSaveListener{
    override fun onSaveStart() {
    }

    override fun onSaveSuccess() {
        // Only an exact match with TYPE_SAVE_IMAGE counts as an image; every other type takes the
        // plain-file toast.
        val isImage = JsCallNativeAPI.TYPE_SAVE_IMAGE == type

        if (isImage) {
            // The path is rebuilt from the public Downloads directory and name, not taken from the
            // save, so it finds the file only if the save wrote it there.
            val fileName = FileUtils.getPublicExternalDownloadFileName(
                Environment.DIRECTORY_DOWNLOADS,
                name
            )

            FileUtils.addToGallery(activity, File(fileName))
            ToastUtils.show(activity, activity.getString(R.string.tip_download_gallery))

        } else {
            ToastUtils.show(activity, activity.getString(R.string.tip_download_file))
        }

    }

    override fun onSaveFailed() {
    }
}
