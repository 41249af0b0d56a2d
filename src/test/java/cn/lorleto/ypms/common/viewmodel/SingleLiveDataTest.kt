/*
 * Checks three things about SingleLiveData: an explicit null reaches the observer, call() reaches
 * it not at all, and an observer registered after values were set receives nothing.
 */
package cn.lorleto.ypms.common.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleLiveDataTest {

    /**
     * A LifecycleOwner that is already RESUMED, so observers attached to it are active and receive
     * values at once.
     */
    private class Screen : LifecycleOwner {
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun nullIsDeliveredOnceCallDeliversNothingAndNothingIsReplayed() {
        val live = SingleLiveData<String>()
        val seen = mutableListOf<String?>()
        live.observe(Screen()) { seen.add(it) }

        live.value = null      // "no login types": LoginActivity shows its empty state
        live.call()            // a failed login: the observer must not run (it reads it.isNotEmpty())
        live.value = "token"
        assertEquals(listOf(null, "token"), seen)

        val recreated = mutableListOf<String?>()
        // A second Screen acts as a recreated screen. The first observer's list must stay
        // unchanged afterwards.
        live.observe(Screen()) { recreated.add(it) }
        assertEquals("a screen observing later gets no replay", emptyList<String?>(), recreated)
        assertEquals(listOf(null, "token"), seen)
    }
}
