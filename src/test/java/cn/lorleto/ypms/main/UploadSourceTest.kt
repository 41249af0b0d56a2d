/*
 * Tests the page's upload request end to end under Robolectric. setUp takes the stub server from
 * freshInstall, signs in with logInOnDevice and only then builds MainActivity. Each test has the
 * page ask for an upload through the bridge and answers the picker or camera request the activity
 * started with a made-up result. It then waits for the javascript callback and checks the JSON the
 * page got against what the stub server stored. As the intents checked here show, type 1 is the
 * camera, type 2 the gallery and type 3 the file picker.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import cn.lorleto.ypms.R
import cn.lorleto.ypms.bridge
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleFor
import cn.lorleto.ypms.idleUntil
import cn.lorleto.ypms.lastJs
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadSourceTest {
    private lateinit var server: StubServer
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = freshInstall()
        logInOnDevice()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The page asks for an upload; returns the picker or camera request the app started. */
    private fun askUpload(params: String): org.robolectric.shadows.ShadowActivity.IntentForResult {
        // The params text is placed raw inside the bridge's JSON argument, so callers pass JSON
        // text. The callback name "onUpload" is the one that lastJs and pageJson are later matched
        // against.
        bridge(main).uploadSource("""{"params":$params,"callback":"onUpload"}""")
        // Running queued main-thread work first lets any work the bridge posted start its request
        // before the request is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric removes the request it returns, so a later askUpload sees only the newer
        // request.
        return shadowOf(main).nextStartedActivityForResult
    }

    /** What the server stored for an entry the page received; its url and name must match. */
    private fun uploaded(entry: JsonElement): StubServer.UploadedFile {
        val url = entry.asJsonObject["url"].asString
        // single() fails the test when no stored upload, or more than one, has that url. The name
        // check then ties the page's entry to that very file.
        return server.uploads.single { it.url == url }.also { assertEquals(it.name, entry.asJsonObject["name"].asString) }
    }

    @Test
    fun galleryPicksAreUploadedWithTheUploadTokenAndHandedToThePage() {
        registerPicker(Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*"))
        // Token requests made so far, including any from the sign-in in setUp, are counted so that
        // drop(tokens) below sees only this upload's requests.
        val tokens = server.requests("/file/token").size
        val single = askUpload("""{"type":2,"maxCount":1,"maxSize":10}""")
        val photo = pickedFile("photo.jpg", 4096)
        // The gallery result carries the picked uri in data; the multi-select below uses clipData
        // instead.
        shadowOf(main).receiveResult(single.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The upload finishes asynchronously, so the test waits for the callback rather than
        // idling once.
        idleUntil { lastJs(main)?.startsWith("javascript:onUpload(") == true }

        // Exactly one token fetch per single upload. Its Authorization header must equal the raw
        // access token, with nothing prefixed.
        val token = server.requests("/file/token").drop(tokens).single()
        assertEquals(UserManager.instance.accessToken, token.header("Authorization"))
        val stored = uploaded(pageJson(main, "onUpload").asJsonArray.single())
        assertEquals("photo.jpg", stored.name)
        assertEquals("ypms-h5", stored.source)
        // The stored bytes are compared too, so a matching name alone does not pass.
        assertArrayEquals(pickedBytes("photo.jpg", 4096), stored.bytes)

        // Type 2 with maxCount > 1 is the multi-select; the page gets one list once all are uploaded.
        val multi = askUpload("""{"type":2,"maxCount":3}""")
        assertTrue(multi.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val picked = listOf(pickedFile("a.jpg", 1000), pickedFile("b.jpg", 2000))
        // Two items are put in one ClipData, the form a multi-select result takes.
        val clip = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) }
        shadowOf(main).receiveResult(multi.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        idleUntil { pageJson(main, "onUpload").asJsonArray.size() == 2 }
        // The names are compared as a set because the order in which the uploads finish is not
        // asserted.
        assertEquals(setOf("a.jpg", "b.jpg"), pageJson(main, "onUpload").asJsonArray.map { uploaded(it).name }.toSet())
    }

    @Test
    fun cameraPhotoIsUploadedAndShownWithTheDateWatermark() {
        val capture = askUpload("""{"type":1}""")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes the photo where the app asked it to.
        cameraOutput(capture.intent, "Temp", "tempImage.jpg").writeBytes(ByteArray(3000) { it.toByte() })
        // The result intent is null because the photo is read from the output location the capture
        // intent named, not from the result.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idleUntil { lastJs(main)?.startsWith("javascript:onUpload(") == true }

        val url = pageJson(main, "onUpload").asJsonArray.single().asJsonObject["url"].asString
        // The page's url has a query string appended, so the stored entry is found by prefix plus
        // "?" and uploaded() cannot be used here.
        val stored = server.uploads.single { url.startsWith(it.url + "?") }
        assertEquals("tempImage.jpg", stored.name)
        assertTrue(url, url.startsWith(stored.url + "?x-oss-process=image/watermark,"))
        // The text_ value is URL-safe base64. The regex needs a comma on both sides, so it matches
        // only a text_ parameter that is followed by another one.
        val stamp = String(java.util.Base64.getUrlDecoder().decode(Regex(",text_([^,]+),").find(url)!!.groupValues[1]))
        // Only the date part of the stamp is checked, against today's date on the test machine's
        // clock.
        assertTrue(stamp, stamp.startsWith(SimpleDateFormat("yyyy/MM/dd").format(Date())))
    }

    @Test
    fun filePickerUploadsOnlyFilesUnderMaxSize() {
        val tokens = server.requests("/file/token").size
        val uploads = server.uploads.size
        // maxSize 1 with a file of 1024 * 1024 = 1048576 bytes is rejected, while the file of
        // 1048575 bytes below is accepted. The limit is therefore strict: the size must be below
        // maxSize × 1048576.
        val tooBig = askUpload("""{"type":3,"maxSize":1}""")
        shadowOf(main).receiveResult(tooBig.intent, Activity.RESULT_OK, Intent().setData(pickedFile("big.pdf", 1024 * 1024)))
        // No callback follows a rejection, so the test idles for a fixed time instead of waiting
        // on one.
        idleFor(300)
        assertEquals(main.getString(R.string.tip_upload_file_limit, 1), ShadowToast.getTextOfLatestToast())
        // Neither counter moved, so the size check runs before any token fetch or upload.
        assertTrue(server.requests("/file/token").size == tokens && server.uploads.size == uploads)

        val fits = askUpload("""{"type":3,"maxSize":1}""")
        assertEquals(Intent.ACTION_GET_CONTENT, fits.intent.action)
        shadowOf(main).receiveResult(fits.intent, Activity.RESULT_OK, Intent().setData(pickedFile("small.pdf", 1024 * 1024 - 1)))
        idleUntil { lastJs(main)?.startsWith("javascript:onUpload(") == true }
        assertEquals("small.pdf", uploaded(pageJson(main, "onUpload").asJsonArray.single()).name)
    }
}
