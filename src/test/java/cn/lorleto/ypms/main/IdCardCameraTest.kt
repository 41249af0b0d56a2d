/*
 * Drives the ID-card OCR flow from the page's request to the page callback. The bridge asks
 * MainActivity to start IDCardCameraActivity for a result, and the test builds that activity from
 * the started intent. It then hands a saved photo straight to the activity's private uploadFile,
 * the same entry onImageSaved uses. CameraX has to be configured before the camera activity is
 * built. Its executor only collects work into heldCameraWork. The test checks the request the
 * StubServer recorded, that the photo is deleted, and that the result routed back to MainActivity
 * reaches onIdCard with the recognised fields.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import androidx.camera.core.CameraXConfig
import androidx.camera.core.impl.MetadataHolderService
import androidx.camera.lifecycle.ProcessCameraProvider
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.stubserver.StubServer
import java.io.File
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdCardCameraTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity
    private val heldCameraWork = ArrayList<Runnable>()

    @Before
    fun setUp() {
        server = freshInstall()
        // logInOnDevice stores a server token, grants camera and media permissions and mounts
        // external storage, all before MainActivity is built.
        logInOnDevice()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun capturedIdCardIsRecognisedByTheServerAndItsFieldsGoToThePage() {
        // CameraX takes the configuration the app declares; its camera work is held (kept, never run), as no camera2
        // device runs on the JVM, so the preview never starts and the captured photo is handed in below.
        val app = RuntimeEnvironment.getApplication()
        // MATCH_DISABLED_COMPONENTS lets the lookup find MetadataHolderService even if the
        // manifest declares it disabled; without the flag getServiceInfo would throw for such a
        // component.
        val declared = app.packageManager.getServiceInfo(ComponentName(app, MetadataHolderService::class.java),
            PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS).metaData.getString("androidx.camera.core.impl.MetadataHolderService.DEFAULT_CONFIG_PROVIDER")
        val provider = Class.forName(declared!!).getDeclaredConstructor().newInstance() as CameraXConfig.Provider
        // ProcessCameraProvider.configureInstance must run before any getInstance call, so this
        // happens before the camera activity exists.
        ProcessCameraProvider.configureInstance(CameraXConfig.Builder.fromConfig(provider.cameraXConfig)
            .setCameraExecutor(Executor { heldCameraWork.add(it) }).build())

        bridge(main).startOcrIdCard("""{"params":{"salt":"SALT-7"},"callback":"onIdCard"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(IDCardCameraActivity.REQUEST_CODE_OCR_ID_CARD_CODE, started.requestCode)
        val camera = Robolectric.buildActivity(IDCardCameraActivity::class.java, started.intent).setup().get()

        // Handed in: the photo CameraX saved after the shutter, given to uploadFile as onImageSaved does.
        val photo = File(app.getExternalFilesDir("Pictures"), "idcard.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // uploadFile is private, so it is reached by reflection.
        IDCardCameraActivity::class.java.getDeclaredMethod("uploadFile", File::class.java)
            .apply { isAccessible = true }.invoke(camera, photo)
        // The activity finishes only after the server's answer is handled; idleUntil keeps the
        // loopers running until then.
        idleUntil { camera.isFinishing }

        val sent = server.requests("/pos-web/cust/v1/identifyIdCard").last()
        assertEquals("SALT-7", sent.header("salt"))
        assertFalse("the photo does not stay on the device", photo.exists())
        // The page is told only when MainActivity receives the camera activity's result, so
        // pageJson is read after this call.
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val fields = pageJson(main, "onIdCard").asJsonObject
        for (field in listOf("name", "certificateNo", "sex", "birthDate", "address", "ethnicity")) assertTrue(field, fields[field].isJsonPrimitive)
        // Worked example: a birthDate of "1990-01-02" loses its dashes to "19900102", which must
        // equal characters 6 to 13 of certificateNo.
        assertEquals(fields["birthDate"].asString.replace("-", ""), fields["certificateNo"].asString.substring(6, 14))
    }
}
