/*
 * Checks how MainActivity answers the page's file input through ChosePictureDialog: a camera
 * photo, a gallery pick refused for size, a smaller pick, and cancel. Each choice starts with
 * chooseIn, which fires onShowFileChooser with a callback that appends to answers. The activity
 * result is then fed back, and answers shows what the page received, one entry per chooser opened.
 */
package cn.lorleto.ypms.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import cn.lorleto.ypms.R
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.systemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChosePictureDialogTest {
    private lateinit var main: MainActivity
    /**
     * One entry per file-chooser callback. A null entry means the page was told that nothing was
     * picked.
     */
    private val answers = ArrayList<Array<Uri>?>()

    @Before
    fun setUp() {
        freshInstall()
        logInOnDevice()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The page's <input type=file> is tapped; [button] is then tapped in the chooser the app shows. */
    private fun chooseIn(button: Int) {
        val webView = systemWebView(main)
        // The lambda is the ValueCallback the page receives its files through. The chooser params
        // are null.
        shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { answers.add(it) }, null)
        // Idling shows the dialog before it is looked up. single fails if none is open or two are
        // open.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ChosePictureDialog>().single()
        dialog.requireView().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cameraPhotoGoesToThePageFileInput() {
        chooseIn(R.id.dialog_chose_file_camera)
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes the photo where the app asked it to; the page gets that Uri.
        val photo = cameraOutput(capture.intent, "Proof", "proofImage.jpg").apply { writeBytes(ByteArray(2000)) }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java), answers.single()!!.single())
        assertTrue(photo.exists())
    }

    @Test
    fun galleryPickOf5MbIsRefusedAndCancelAnswersNothing() {
        registerPicker(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        chooseIn(R.id.dialog_chose_file_gallery)
        val pick = shadowOf(main).nextStartedActivityForResult
        // 5 * 1024 * 1024 = 5,242,880 bytes is over the limit, so the page gets null and a toast
        // explains why.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(pickedFile("huge.jpg", 5 * 1024 * 1024)))
        assertNull(answers.single())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.tip_default_upload_file_limit), ShadowToast.getTextOfLatestToast())

        chooseIn(R.id.dialog_chose_file_gallery)
        val small = pickedFile("small.jpg", 1000)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(small))
        // 1000 bytes is accepted, and the page receives the picked Uri itself.
        assertEquals(small, answers.last()!!.single())

        chooseIn(R.id.dialog_chose_avta_cancel)
        // Three choosers opened give three answers: the oversized pick, the small one, and the
        // cancel, which answers null and dismisses the dialog.
        assertEquals(3, answers.size)
        assertNull(answers.last())
        assertTrue(main.supportFragmentManager.fragments.none { it is ChosePictureDialog && it.isAdded })
    }
}
