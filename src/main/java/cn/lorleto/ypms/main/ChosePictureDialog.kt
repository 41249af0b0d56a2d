/*
 * Bottom sheet that lets the user pick a picture source and hands the choice to the hosting
 * activity. A camera or gallery tap marks the dismissal as normal, closes the sheet and launches
 * an external app through startActivityForResult on the host, with request code 0 for camera or 1
 * for gallery, so the results arrive in the activity and not here. Every dismissal tells the
 * listener stored in the companion whether the sheet closed through one of those two choices.
 */
package cn.lorleto.ypms.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button

import androidx.core.content.FileProvider

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseBottomSheetFragment
import cn.lorleto.ypms.common.util.FileUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.SDCardUtils

import java.io.File

class ChosePictureDialog : BaseBottomSheetFragment() {
    companion object {
        const val TAG = "debug"
        private const val KEY_CHOSE_CAMERA = 0
        private const val KEY_CHOSE_GALLERY = 1
        /**
         * Held in the companion, so all instances share it and it outlives the dialog that set it;
         * a later newInstance call without a listener keeps the previous one.
         */
        private var mDismissListener: OnChosePicDialogNormalDismiss? = null
        fun newInstance(dismissListener: OnChosePicDialogNormalDismiss? = null): ChosePictureDialog {
            if (dismissListener != null) {
                mDismissListener = dismissListener
            }
            return ChosePictureDialog()
        }
    }

    /**
     * False by default, so cancel and a touch outside (allowed by canceledOnTouchOutside) both
     * report false to the listener.
     */
    private var isNormalDismiss = false
    override fun initView() {
        val choseCamera = getView(R.id.dialog_chose_file_camera) as Button
        val choseGallery = getView(R.id.dialog_chose_file_gallery) as Button
        val cancel = getView(R.id.dialog_chose_avta_cancel) as Button
        choseCamera.setOnClickListener {
            // Set before chosePictureWhich calls dismiss, so onDismiss reports true.
            isNormalDismiss = true
            chosePictureWhich(KEY_CHOSE_CAMERA)
        }
        choseGallery.setOnClickListener {
            isNormalDismiss = true
            chosePictureWhich(KEY_CHOSE_GALLERY)
        }
        cancel.setOnClickListener {
            isNormalDismiss = false
            this@ChosePictureDialog.dismiss()
        }
    }

    private fun chosePictureWhich(which: Int) {
        this.dismiss()
        when (which) {
            KEY_CHOSE_CAMERA -> {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Without external storage the capture intent carries no output location.
                if (SDCardUtils.hasSdCard()) {
                    val imageDir = FileUtils.getAppExternalFilesDir(requireContext(), "Proof")
                    val tmpFile = File("$imageDir" + "proofImage.jpg")
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(requireContext(), tmpFile))
                }
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
                requireActivity().startActivityForResult(cameraIntent, 0)
            }
            KEY_CHOSE_GALLERY -> {
                val intentGallery = Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*"
                }
                // resolveActivity returns null when no installed app handles an image GET_CONTENT
                // request; then only a log line is written and no result will arrive.
                if (intentGallery.resolveActivity(requireActivity().packageManager) == null) {
                    LogUtils.log("debug", "no activity handle intent,$intentGallery")
                } else {
                    requireActivity().startActivityForResult(intentGallery, 1)
                }
            }
            else -> {}
        }
    }

    private fun getCameraUri(context: Context, file: File): Uri {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "cn.lorleto.ypms.fileprovider", file)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (null != mDismissListener) {
            mDismissListener!!.onDismiss(isNormalDismiss)
        }
    }

    override fun canceledOnTouchOutside(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_chose_file
    }
}
