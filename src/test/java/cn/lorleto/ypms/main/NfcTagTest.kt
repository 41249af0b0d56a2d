package cn.lorleto.ypms.main

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.sp.GeneralSP
import cn.lorleto.ypms.common.widge.CommonDialog
import cn.lorleto.ypms.freshInstall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NfcTagTest {

    @Before
    fun setUp() {
        freshInstall()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        GeneralSP.instance.saveEnableNfc(true)
    }

    /** A tag holding [message], with the NFC service that reads it, as the device hands it to the app. */
    private fun tag(message: NdefMessage): Tag {
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, method, _ ->
            when (method.name) {
                "ndefRead" -> message
                "isNdef", "isPresent", "isTagUpToDate" -> true
                else -> null
            }
        } as INfcTag
        val ndef = Bundle().apply { putParcelable(Ndef.EXTRA_NDEF_MSG, message); putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2) }
        // Robolectric's BasicTagTechnology shadow only flags connect(); the tag is marked connected
        // to NDEF here, as the real connect() does.
        return Tag(byteArrayOf(4, 1, 2, 3), intArrayOf(TagTechnology.NDEF), arrayOf(ndef), 1, 1L, service)
            .apply { setConnectedTechnology(TagTechnology.NDEF) }
    }

    private fun dialogs(activity: MainActivity): List<CommonDialog> {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>()
    }

    @Test
    fun httpsTagShowsTheLinkToCopyAndOtherTagsShowNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(main))
        assertSame("listens for tags while resumed", main, adapter.enabledActivity)

        // The NFC service fills the activity's foreground-dispatch intent with the tag.
        fun touch(record: NdefRecord) = controller.newIntent(Intent(shadowOf(adapter.intent).savedIntent)
            .setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_TAG, tag(NdefMessage(record))))

        touch(NdefRecord.createTextRecord("en", "门店 A-001"))
        assertTrue("no https: in the payload, no dialog", dialogs(main).isEmpty())

        val link = "https://h5.example/store/A-001"
        touch(NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, null, byteArrayOf(0) + link.toByteArray()))
        val dialog = dialogs(main).single().dialog!!
        assertEquals(link, dialog.findViewById<TextView>(R.id.txv_content).text.toString())
        dialog.findViewById<TextView>(R.id.btn_negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // A URI record written the standard way (prefix byte for "https://") and a text record holding
        // the link show the link itself.
        for (record in listOf(NdefRecord.createUri("https://h5.example/store/B-2"), NdefRecord.createTextRecord("en", "https://h5.example/store/B-2"))) {
            dialogs(main).forEach { it.dismissAllowingStateLoss() }
            touch(record)
            assertEquals("https://h5.example/store/B-2", dialogs(main).single().dialog!!.findViewById<TextView>(R.id.txv_content).text.toString())
        }

        // A card without NDEF (MIFARE Classic, say) shows nothing.
        dialogs(main).forEach { it.dismissAllowingStateLoss() }
        controller.newIntent(Intent(shadowOf(adapter.intent).savedIntent).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_TAG, Tag(byteArrayOf(4, 1, 2, 3), intArrayOf(TagTechnology.NFC_A), arrayOf(Bundle()), 1, 1L, null)))
        assertTrue(dialogs(main).isEmpty())

        controller.pause()
        assertSame("stops listening when paused", main, adapter.disabledActivity)

        // Turning the device while the dialog is up closes it; the rebuilt screen has no dialog without its texts.
        controller.resume()
        touch(NdefRecord.createUri("https://h5.example/store/B-2"))
        assertEquals(1, dialogs(main).size)
        controller.recreate()
        assertTrue(dialogs(controller.get()).isEmpty())
    }
}
