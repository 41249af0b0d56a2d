/*
 * Scans a QR code, either from the live camera preview or from an image picked in the gallery, and
 * hands the decoded text back to the caller through setResult. Camera setup depends on the preview
 * surface: onResume opens the driver at once if the surface exists, and otherwise registers this
 * activity as the SurfaceHolder callback so that surfaceCreated opens it later. onPause quits the
 * CaptureActivityHandler and closes the driver, and the next onResume or surfaceCreated builds
 * them again. Every decoded string goes through handleResult. That method either finishes with the
 * text, finishes with text plus store info fetched from PmsApi, or asks the handler to resume
 * preview and decoding.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.SurfaceHolder

import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseEmptyViewModel
import cn.lorleto.ypms.base.BaseVBActivity
import cn.lorleto.ypms.common.manager.zxing.camera.CameraManager
import cn.lorleto.ypms.common.manager.zxing.decoding.CaptureActivityHandler
import cn.lorleto.ypms.common.manager.zxing.decoding.InactivityTimer
import cn.lorleto.ypms.common.manager.zxing.decoding.RGBLuminanceSource
import cn.lorleto.ypms.common.manager.zxing.view.ViewfinderView
import cn.lorleto.ypms.common.network.ApiSubscriber
import cn.lorleto.ypms.common.util.FileUtils
import cn.lorleto.ypms.common.util.LogUtils
import cn.lorleto.ypms.common.util.SDCardUtils
import cn.lorleto.ypms.common.util.SoundUtils
import cn.lorleto.ypms.data.QrCodeInfo
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.databinding.ActivityScanQrCodeBinding

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import java.io.IOException
import java.util.Hashtable
import java.util.Vector

/**
 * Implementing SurfaceHolder.Callback lets the activity learn when the preview surface becomes
 * usable or goes away.
 */
class ScanQrCodeActivity : BaseVBActivity<ActivityScanQrCodeBinding, BaseEmptyViewModel>(), SurfaceHolder.Callback {

    companion object {

        /**
         * The request code for the gallery picker, kept apart from REQUEST_CODE_SCAN_QR_CODE,
         * which callers receive.
         */
        private const val REQUEST_CODE_SCAN_GALLERY = 100

        private const val KEY_INIT_CALL_BACK_FUNCTION_NAME = "init_function_name"

        /**
         * A public alias of the same key, so the callback name is read in and written back under
         * one identical extra key.
         */
        const val KEY_CALL_BACK_FUNCTION_NAME = KEY_INIT_CALL_BACK_FUNCTION_NAME

        private const val KEY_SCAN_TYPE = "scan_type"

        const val KEY_SCAN_QR_CODE_RESULT = "scan_code_result"

        const val KEY_SCAN_STORE_INFO = "scan_store_info"

        const val REQUEST_CODE_SCAN_QR_CODE = 1001

        /**
         * The type is stored as scanType. A value of 1 returns only the raw text; any other value
         * triggers a store-info lookup before finishing.
         */
        fun start(activity: Activity, name: String, type: Int) {
            val intent = Intent(activity, ScanQrCodeActivity::class.java)
            intent.putExtra(KEY_INIT_CALL_BACK_FUNCTION_NAME, name)
            intent.putExtra(KEY_SCAN_TYPE, type)
            activity.startActivityForResult(intent, REQUEST_CODE_SCAN_QR_CODE)
        }
    }

    /**
     * True only between surfaceCreated and surfaceDestroyed. It decides whether initCamera can run
     * now or must wait for the callback.
     */
    private var hasSurface = false

    private var inactivityTimer: InactivityTimer? = null

    private var callBackFunctionName: String = ""

    private var scanType = 0

    private var photoUri: Uri? = null

    private var captureActivityHandler: CaptureActivityHandler? = null

    /**
     * Mirrors the torch state, starting off, so each tap on ivLight flips between onLight and
     * offLight.
     */
    private var lightTag = false

    /**
     * Null formats and charset are passed as they stand to each new CaptureActivityHandler, and
     * both are cleared on every resume.
     */
    private var decodeFormats: Vector<BarcodeFormat>? = null

    private var characterSet: String? = null

    override fun initView() {
        initToolbar(getString(R.string.title_scan_code), true)

        callBackFunctionName = intent.getStringExtra(KEY_INIT_CALL_BACK_FUNCTION_NAME) ?: ""
        scanType = intent.getIntExtra(KEY_SCAN_TYPE, 0)



        // The CameraManager singleton must be initialised here, before any CameraManager.get()
        // call in the listeners or lifecycle methods.
        CameraManager.init(this)

        mBinding?.btnPhoto?.setOnClickListener {
            val innerIntent = Intent(Intent.ACTION_GET_CONTENT)
            innerIntent.type = "image/*"
            // The picker is launched only if some app can handle ACTION_GET_CONTENT for images,
            // which avoids ActivityNotFoundException.
            if (innerIntent.resolveActivity(this.packageManager) != null) {
                startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY)
            }
        }
        mBinding?.viewfinderContent?.setOnClickListener {
            // A tap restarts scanning only when the viewfinder is not already scanning.
            if (mBinding?.viewfinderContent != null && !mBinding!!.viewfinderContent.isScanning) {
                drawViewfinder()
                val surface = mBinding?.scannerView?.holder
                // Quitting and dropping the handler lets initCamera build a fresh one; the driver
                // is closed first so it can be reopened.
                captureActivityHandler?.quitSynchronously()
                captureActivityHandler = null
                if (hasSurface) {
                    CameraManager.get().closeDriver()
                    surface?.let { initCamera(it) }
                } else {
                    surface?.addCallback(this@ScanQrCodeActivity)
                    surface?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
                }
            }
        }

        mBinding?.ivLight?.setOnClickListener {
            if (lightTag) {
                lightTag = false
                CameraManager.get().offLight()
            } else {
                lightTag = true
                CameraManager.get().onLight()
            }
        }

        hasSurface = false
        inactivityTimer = InactivityTimer(this)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    /**
     * The flag guards against a second surfaceCreated opening the driver and handler twice.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                if (SDCardUtils.hasSdCard()) {
                    // The picked content URI takes priority, then photoUri. If both are null,
                    // nothing is decoded.
                    val uri = data?.data ?: (photoUri ?: return)
                    val path = FileUtils.getPath(this, uri)

                    val progressDialog = ProgressDialog(this)
                    progressDialog.setMessage("Scan...")
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                    // Decoding a full image is slow, so it runs off the main thread. The result is
                    // posted back to the main looper before handleResult touches the UI.
                    Thread {
                        val result = scanningImage(path)
                        progressDialog.dismiss()
                        if (result != null) {
                            val recode = result.text
                            Handler(mainLooper)
                                .post {
                                    handleResult(recode)
                                }
                        } else {
                            // On failure with a live camera loop, DECODE_FAILED is sent to the
                            // handler. Without a handler, the preview is stopped on the UI thread
                            // instead.
                            if (captureActivityHandler != null) {
                                val message = captureActivityHandler!!.obtainMessage()
                                // decode failed
                                message.what = CaptureActivityHandler.DECODE_FAILED
                                message.obj = "Scan failed!"
                                captureActivityHandler!!.sendMessage(message)
                            } else {
                                mBinding?.viewfinderContent?.post {
                                    onPauseDecode()
                                }
                            }
                        }
                    }.start()
                }
            }
        }
        // The super call runs for every request and result code, including cancelled picks.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        val surface = mBinding?.scannerView?.holder
        if (hasSurface) {
            if (surface != null) {
                initCamera(surface)
            }
        } else {
            surface?.addCallback(this)
            surface?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }

        decodeFormats = null
        characterSet = null
    }

    override fun onPause() {
        super.onPause()
        // The handler is quit first so that decoding stops before closeDriver releases the camera
        // it reads from.
        if (captureActivityHandler != null) {
            captureActivityHandler!!.quitSynchronously()
            captureActivityHandler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        CameraManager.get().closeDriver()
        inactivityTimer?.shutdown()
        super.onDestroy()
    }

    fun onPauseDecode() {
        mBinding?.viewfinderContent?.drawViewfinder(false)
        CameraManager.get().stopPreview()
    }

    /**
     * If openDriver throws, the method returns without creating a handler, so no decoding starts
     * until the next attempt. An existing handler is reused rather than replaced.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder)
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }
        if (captureActivityHandler == null) {
            captureActivityHandler = CaptureActivityHandler(this, decodeFormats, characterSet)
        }
    }

    private fun scanningImage(path: String?): Result? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val hints: Hashtable<DecodeHintType, String> = Hashtable()
        // The character-set hint tells the QR reader how to interpret byte-mode content.
        hints[DecodeHintType.CHARACTER_SET] = "UTF8"
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        opts.inJustDecodeBounds = false
        // The sample size keeps the decoded height near 2000 px or less. For example, outHeight
        // 5000 gives 5000/2000 = 2.5, truncated to 2, so the image is read at half size. An
        // outHeight of 1500 gives 0, which is clamped to 1, so the image is read at full size.
        val heightScaleSize = (opts.outHeight / 2000f).toInt()
        opts.inSampleSize = if (heightScaleSize > 0) heightScaleSize else 1
        // A file that is no picture decodes to null and counts as no code found.
        val bitmap = BitmapFactory.decodeFile(path, opts) ?: return null
        val source = RGBLuminanceSource(bitmap)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = QRCodeReader()
        // Each of the three caught exceptions means no readable QR code, so all of them fall
        // through to null, the same as an empty path.
        try {
            return reader.decode(binaryBitmap, hints)
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        }
        return null
    }

    fun drawViewfinder() {
        mBinding?.viewfinderContent?.drawViewfinder(true)
    }

    /**
     * Before the text is processed, the inactivity timer is notified and a beep is played.
     */
    fun handleDecode(result: Result, barcode: Bitmap) {
        inactivityTimer?.onActivity()
        SoundUtils.playSound(this, R.raw.beep)
        handleResult(result.text)
    }

    private fun handleResult(resultValue: String) {
        LogUtils.log("debug", "handleResult value is:$resultValue")
        // Empty text is treated as a miss, and scanning resumes instead of finishing.
        if (TextUtils.isEmpty(resultValue)) {
            onScanningResume()
            return
        }

        // With type 1, codeInfo is null, so the result intent carries no KEY_SCAN_STORE_INFO
        // extra.
        if (scanType == 1){
            finishActivityResult(resultValue,null)
            return
        }

        // Scanning resumes on a null body or on any failure. Only a non-null QrCodeInfo finishes
        // the activity.
        val subscription = PmsApi.getScanCodeStoreInfo(resultValue).subscribeWith(object : ApiSubscriber<QrCodeInfo>(false) {
            override fun onSuccess(t: QrCodeInfo?) {
                if (t == null) {
                    onScanningResume()
                    return
                }
                LogUtils.log("debug", "handleResult value is:$resultValue code is:${t.codeValue}")
                finishActivityResult(resultValue, t)
            }

            override fun onFailure(e: Throwable) {
                onScanningResume()
            }
        })
        register(subscription)
    }

    /**
     * This does nothing without a handler, for example after a gallery decode while the camera is
     * closed. The user must then tap the viewfinder to restart.
     */
    private fun onScanningResume() {
        if (captureActivityHandler != null) {
            val handler = captureActivityHandler ?: return
            handler.postMessageForResumePreviewAndDecode()
        }
    }

    /**
     * @param resultValue 二维码对应值
     */
    private fun finishActivityResult(resultValue: String, codeInfo: QrCodeInfo?) {
        // The callback name received at start is echoed back so the caller can route the result.
        val intent = Intent()
        intent.putExtra(KEY_CALL_BACK_FUNCTION_NAME, callBackFunctionName)
        intent.putExtra(KEY_SCAN_QR_CODE_RESULT, resultValue)
        if (codeInfo != null){
            intent.putExtra(KEY_SCAN_STORE_INFO, codeInfo)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    fun getViewfinderView(): ViewfinderView? {
        return mBinding?.viewfinderContent
    }
}
