/*
 * Photographs an identity card with CameraX, uploads the shot for OCR and returns the recognized
 * data to the caller. start passes a callback name in, and initView stores it, creates the
 * main-thread executor and then sets up the camera asynchronously, so the capture button does
 * nothing until the camera provider is ready. A tap saves a JPEG into MediaStore, resolves it to a
 * file path, uploads it through PmsApi and deletes the file. On a non-null result the screen
 * finishes with RESULT_OK, carrying both the OCR data and the original callback name.
 */
package cn.lorleto.ypms.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.util.Size

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.core.content.ContextCompat

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseEmptyViewModel
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.util.FileUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.data.OcrResultInfo
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.databinding.ActivityIdcardCameraBinding

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

class IDCardCameraActivity : BaseVBActivity<ActivityIdcardCameraBinding, BaseEmptyViewModel>(){

    companion object {
        private const val KEY_INIT_CALL_BACK_FUNCTION_NAME = "init_ocr_function_name"
        const val KEY_CALL_BACK_OCR_FUNCTION_NAME = "call_back_ocr_function_name"
        const val KEY_OCR_ID_CARD_RESULT = "ocr_id_card_result"
        const val REQUEST_CODE_OCR_ID_CARD_CODE = 1002
        /**
         * Produces a 17-digit timestamp down to milliseconds, used as the display name of each
         * saved image.
         */
        private val SIMPLE_DATE_FORMAT = SimpleDateFormat("yyyyMMddHHmmssSSS")
        /**
         * cameraIndex picks from this list, and its starting value 0 selects the back camera.
         */
        private val CAMERAS = listOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
        /**
         * Portrait target for analysis and capture; CameraX chooses the nearest supported size.
         */
        private val SIZE = Size(1080, 1920)

        /**
         * The caller must handle onActivityResult for REQUEST_CODE_OCR_ID_CARD_CODE; name comes
         * back unchanged under KEY_CALL_BACK_OCR_FUNCTION_NAME so the caller can route the OCR
         * result.
         */
        fun start(activity: Activity, name: String) {
            val startIntent = Intent(activity, IDCardCameraActivity::class.java)
            startIntent.putExtra(KEY_INIT_CALL_BACK_FUNCTION_NAME, name)
            activity.startActivityForResult(startIntent, REQUEST_CODE_OCR_ID_CARD_CODE)
        }
    }

    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var videoCapture: VideoCapture<Recorder>? = null

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    private var cameraIndex: Int = 0
    private var executor: Executor? = null
    private var imageCapture: ImageCapture? = null
    private var callBackFunctionName = ""

    override fun initView() {
       callBackFunctionName =  intent.getStringExtra(KEY_INIT_CALL_BACK_FUNCTION_NAME) ?: ""
        val title = getString(R.string.title_ocr_idcard)
        initToolbar(title)
        // Must be assigned before initCamerax, which registers its provider listener only when
        // executor is non-null.
        executor = ContextCompat.getMainExecutor(this)
        initCamerax()
        initImageCaptureButton()
    }

    private val imageOutputFileOptions: ImageCapture.OutputFileOptions
        get() {
            val resolver = contentResolver
            val contentValuesJpeg =
                getContentValues("image/jpeg")
            return ImageCapture.OutputFileOptions.Builder(
                resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValuesJpeg
            )
                .build()
        }

    @SuppressLint("UnsafeOptInUsageError")
    private fun initCamerax() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor once the provider future completes; until then
        // preview and imageCapture stay null.
        executor?.let { cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
                preview = Preview.Builder().build()
                preview?.let {
                    val surfaceProvider = mBinding?.cameraxPreviewView?.surfaceProvider
                    preview?.setSurfaceProvider(surfaceProvider)
                }
                imageAnalysis = ImageAnalysis.Builder()
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setTargetResolution(SIZE)
                    .build()
                // Frames are only closed, no analysis is done on them
                val analyzer = ImageAnalysis.Analyzer { imageProxy ->
                    try {
                        // Closing each ImageProxy is what lets CameraX deliver the next frame;
                        // with KEEP_ONLY_LATEST, older frames are dropped in the meantime.
                        imageProxy.use { }
                    } catch (exception: Exception) {
                        Log.w(TAG, exception.message!!)
                    }
                }
                imageAnalysis?.let { it.setAnalyzer(executor!!, analyzer) }
                imageCapture = ImageCapture.Builder()
                    .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
                    .setTargetResolution(SIZE)
                    .build()

                val qualitySelector = QualitySelector.from(Quality.FHD)
                val recorder = Recorder.Builder().setQualitySelector(qualitySelector).build()
                videoCapture = VideoCapture.withOutput(recorder)
                // Unbinding first clears any earlier use cases on the provider before these are
                // bound to the activity lifecycle, so the camera starts and stops with the screen.
                cameraProvider?.unbindAll()
                camera = cameraProvider?.bindToLifecycle(this, CAMERAS[cameraIndex], preview,
                    imageAnalysis, imageCapture)
            } catch (e: ExecutionException) {
                // get() throws only when provider setup failed; rethrowing it unchecked crashes on
                // the main thread instead of leaving a dead preview.
                throw RuntimeException(e)
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
        }, executor) }
    }

    private fun initImageCaptureButton(){
        mBinding?.btnPhotoPreviewConfirm?.setOnClickListener {
            imageCapture?.let {
                executor?.let { executor ->
                    it.takePicture(
                        imageOutputFileOptions,
                        executor,
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                // A missing saved URI, an unresolvable or empty path, or a missing
                                // file each end silently with no upload, and the image stays in
                                // MediaStore.
                                outputFileResults.savedUri?.let {
                                    FileUtils.getPath(this@IDCardCameraActivity, it)
                                        ?.let { uploadPath ->
                                            if (uploadPath.isNotEmpty()) {
                                                val selectFile = File(uploadPath)
                                                LogUtils.debug(
                                                    "CameraX",
                                                    "image save path is: $uploadPath, file is: $selectFile"
                                                )
                                                if (selectFile.exists()) {
                                                    uploadFile(selectFile)
                                                }
                                            }
                                        }
                                }
                            }

                            // Only logged; the screen stays open, so the user can press the button
                            // again.
                            override fun onError(exception: ImageCaptureException) {
                                LogUtils.log("CameraX", "error${exception.message}")
                            }
                        }
                    )
                }
            }
        }
    }

    private fun uploadFile(selectFile: File) {
        val pmsApi = PmsApi.identifyIdCard(selectFile)
        LogUtils.debug("CameraX", "----------------------> uploadFile selectFile")
        register(pmsApi.compose(RxSchedulers.rxLoadingDialog(this)).subscribeWith(object : ApiSubscriber<OcrResultInfo>(true){
            override fun onSuccess(t: OcrResultInfo?) {
                if (selectFile.exists()) {
                    selectFile.delete() // delete the temp file
                }
                // A null body deletes the file but neither finishes nor reports anything, leaving
                // the user on the camera screen.
                if (t != null) {
                    LogUtils.log("CameraX", "----------------------> uploadFile onSuccess ocr result info is:$t")
                    finishActivityResult(t)
                }
            }
            override fun onFailure(e: Throwable) {
                if (selectFile.exists()) {
                    selectFile.delete() // delete the temp file
                }
                // Failure only logs, so no result is set and the user stays on this screen.
                LogUtils.log("CameraX", "----------------------> uploadFile onFailure is:$e")
            }
        }))
    }

    private fun getContentValues(mimeType: String): ContentValues {
        val createTime: String = SIMPLE_DATE_FORMAT.format(Date())
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, createTime)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // RELATIVE_PATH exists only from Android Q onward; on P and below, MediaStore's default
        // location is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Pms")
        }
        return contentValues
    }

    private fun finishActivityResult(resultValue: OcrResultInfo) {
        val finishIntent = Intent()
        finishIntent.putExtra(KEY_CALL_BACK_OCR_FUNCTION_NAME, callBackFunctionName)
        // putExtra with a custom type requires OcrResultInfo to be Serializable or Parcelable.
        finishIntent.putExtra(KEY_OCR_ID_CARD_RESULT, resultValue)
        setResult(RESULT_OK, finishIntent)
        this@IDCardCameraActivity.finish()
    }
}
