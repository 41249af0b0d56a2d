package cn.lorleto.ypms.main

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import cn.lorleto.ypms.R
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.common.manager.zxing.camera.CameraManager
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleFor
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.stubserver.StubServer
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScanQrCodeTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = freshInstall()
        logInOnDevice()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The page asks for a scan; the scanner the app started is created and resumed. */
    private fun openScanner(scanType: Int): Pair<Intent, ScanQrCodeActivity> {
        bridge(main).startScanQRCode("""{"params":{"scanType":$scanType},"callback":"onScan"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScanQrCodeActivity.REQUEST_CODE_SCAN_QR_CODE, started.requestCode)
        return started.intent to Robolectric.buildActivity(ScanQrCodeActivity::class.java, started.intent).setup().get()
    }

    /** Hands the finished scanner's result to MainActivity, as the system does. */
    private fun deliverResult(intent: Intent, scan: Activity) =
        shadowOf(main).receiveResult(intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)

    /** Picks [file] in the gallery the scanner's photo button opened. */
    private fun pickPhoto(scan: ScanQrCodeActivity, file: java.io.File) {
        registerPicker(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        scan.findViewById<View>(R.id.btn_photo).performClick()
        val pick = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun scanTypeOneDecodesACameraFrameAndHandsTheTextToThePage() {
        val checks = server.requests("/priceBrand/valid").size
        val (intent, scan) = openScanner(1)
        scan.surfaceCreated(scan.findViewById<SurfaceView>(R.id.scanner_view).holder)
        val camera = CameraManager::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(CameraManager.get()) as Camera
        assertTrue(shadowOf(camera).isPreviewing)

        // The light button switches the torch on and off.
        shadowOf(camera.parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH)
        scan.findViewById<View>(R.id.iv_light).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        scan.findViewById<View>(R.id.iv_light).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)

        // The camera delivers a preview frame showing the code; decoding runs on its own thread.
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(nv21Frame(qr("STORE-42"), size.width, size.height))
        idleUntil { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)

        deliverResult(intent, scan)
        assertEquals("""javascript:onScan('{"sign":"STORE-42"}')""", lastJs(main))
        assertTrue("type 1 needs no brand check", server.requests("/priceBrand/valid").size == checks)
    }

    @Test
    fun otherScanTypesPassOnlyBrandCodesTheServerKnows() {
        val checks = server.requests("/priceBrand/valid").size
        val (intent, scan) = openScanner(2)
        pickPhoto(scan, qrPng("BRAND-SIGN-0001"))
        idleUntil { scan.isFinishing }
        assertEquals("BRAND-SIGN-0001", server.requests("/priceBrand/valid").drop(checks).single().query["sign"])
        deliverResult(intent, scan)
        assertEquals("""javascript:onScan('{"sign":"BRAND-SIGN-0001"}')""", lastJs(main))

        // An unknown code is checked and refused: the scanner stays open with nothing handed back.
        val (_, second) = openScanner(2)
        pickPhoto(second, qrPng("NOT-A-BRAND"))
        idleUntil { server.requests("/priceBrand/valid").size == checks + 2 }
        idleFor(300)
        assertFalse(second.isFinishing)

        // A picked file that is no picture (the decoder gives no bitmap, as a device's does) ends the
        // "Scan..." wait without a result.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false)
        pickPhoto(second, java.io.File.createTempFile("notes", ".txt").apply { writeText("no picture") })
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(second.isFinishing)
    }
}

/** A QR code ZXing draws for [text]. */
fun qr(text: String, size: Int = 200): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)

/** An NV21 preview frame of [width]x[height] with the code in the middle of a white field. */
fun nv21Frame(code: BitMatrix, width: Int, height: Int): ByteArray {
    val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) 0xff.toByte() else 0x80.toByte() }
    val left = (width - code.width) / 2
    val top = (height - code.height) / 2
    for (y in 0 until code.height) for (x in 0 until code.width) {
        if (code[x, y]) frame[(top + y) * width + left + x] = 0
    }
    return frame
}

/** A PNG photo of the code, as a gallery would hold it. */
fun qrPng(text: String): java.io.File {
    val code = qr(text, 300)
    val image = java.awt.image.BufferedImage(code.width, code.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    for (y in 0 until code.height) for (x in 0 until code.width) image.setRGB(x, y, if (code[x, y]) 0 else 0xffffff)
    return java.io.File.createTempFile("qrcode", ".png").also { javax.imageio.ImageIO.write(image, "png", it) }
}

/** Logs zhangsan in on the stand-in server (a real token); the device grants camera and media and has its storage mounted. */
fun logInOnDevice() {
    var token: String? = null
    cn.lorleto.ypms.data.api.PmsApi.loginV3(1, 4, "zhangsan", "0fb4f4def0b3d35d75222132084df7a1").subscribe { token = it }
    idleUntil { token != null }
    cn.lorleto.ypms.manager.UserManager.instance.updateAccessToken(token!!)
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_VIDEO)
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    // FileProvider caches its roots statically, and every Robolectric test has new storage folders.
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .get(null) as MutableMap<*, *>).clear()
}

/** Where the camera app writes its photo: the file behind the EXTRA_OUTPUT Uri [capture] carries. */
fun cameraOutput(capture: Intent, dir: String, name: String): java.io.File {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val file = java.io.File(app.getExternalFilesDir(dir), name)
    assertEquals(androidx.core.content.FileProvider.getUriForFile(app, "cn.lorleto.ypms.fileprovider", file),
        capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri::class.java))
    return file
}

/** A picker app on the device that answers [intent]. */
fun registerPicker(intent: Intent) {
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent,
        android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" }
        })
}

/** The content of the document [pickedFile] makes. */
fun pickedBytes(name: String, size: Int) = ByteArray(size) { (it * 31 + name.length).toByte() }

/** A document of [size] bytes a picker hands back as a content Uri. */
fun pickedFile(name: String, size: Int): Uri {
    val uri = Uri.parse("content://com.android.providers.media.documents/document/$name")
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication().contentResolver)
        .registerInputStreamSupplier(uri) { java.io.ByteArrayInputStream(pickedBytes(name, size)) }
    return uri
}

/** The JSON argument of the last call the app made to the page function [name]. */
fun pageJson(activity: Activity, name: String): com.google.gson.JsonElement {
    val js = lastJs(activity)!!
    assertTrue(js, js.startsWith("javascript:$name('") && js.endsWith("')"))
    return com.google.gson.JsonParser.parseString(js.substring("javascript:$name('".length, js.length - 2))
}
