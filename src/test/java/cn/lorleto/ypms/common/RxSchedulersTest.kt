/*
 * Checks that RxSchedulers.rxLoadingDialog shows a ProgressDialog while a request runs only when
 * it is given an Activity, hides it when the request ends or is disposed, and passes the data
 * through unchanged. freshInstall in @Before wipes stored state, so getAreaInfo reaches the stub
 * server as on a fresh install. The three requests run in order: one with the Application context,
 * one that completes, and one disposed before it completes.
 */
package cn.lorleto.ypms.common

import android.app.Activity
import android.app.ProgressDialog
import cn.lorleto.ypms.common.network.ApiProbe
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.idleFor
import cn.lorleto.ypms.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RxSchedulersTest {

    @Before
    fun setUp() {
        freshInstall()
    }

    @Test
    fun loadingDialogShowsWhileTheRequestRunsOnALiveActivityOnly() {
        // With the Application context no dialog may appear, but the request must still run and
        // deliver its area data.
        val plain = PmsApi.getAreaInfo().compose(RxSchedulers.rxLoadingDialog(RuntimeEnvironment.getApplication()))
            .subscribeWith(ApiProbe())
        idleUntil { plain.done }
        assertNull("no dialog without an Activity", ShadowDialog.getLatestDialog())
        assertTrue(plain.value!!.isNotEmpty())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val probe = PmsApi.getAreaInfo().compose(RxSchedulers.rxLoadingDialog(activity)).subscribeWith(ApiProbe())
        // The dialog is read before the looper is idled, so it must already be showing once
        // subscribeWith returns.
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)
        idleUntil { probe.done && !dialog.isShowing }
        // The same endpoint gives equal results with and without the dialog, so the transformer
        // leaves the values alone.
        assertEquals(plain.value, probe.value)

        val cancelled = PmsApi.getAreaInfo().compose(RxSchedulers.rxLoadingDialog(activity)).subscribeWith(ApiProbe())
        val second = ShadowDialog.getLatestDialog()
        // Each compose gives its own dialog, so the second request must not reuse the first one.
        assertTrue(second !== dialog && second.isShowing)
        cancelled.dispose()
        // A fixed wait rather than idleUntil gives the dismissal and any late response time to run
        // before the checks.
        idleFor(200)
        assertFalse("dismissed when the request is cancelled", second.isShowing)
        assertFalse(cancelled.done)
    }
}
