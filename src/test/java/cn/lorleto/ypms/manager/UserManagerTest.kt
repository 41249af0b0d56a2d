package cn.lorleto.ypms.manager

import cn.lorleto.ypms.common.sp.GeneralSP
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    @Before
    fun setUp() {
        GeneralSP.getInstance().clear()
    }

    /** What a new process sees: a UserManager with nothing in memory, reading from storage. */
    private fun restarted(): UserManager =
        UserManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun tokenAndLoginTypeSurviveARestartAndLogoutClearsTheToken() {
        UserManager.getInstance().updateAccessToken("tok-1")
        UserManager.getInstance().setLoginType("4")
        assertEquals("tok-1", restarted().accessToken)
        assertEquals("4", restarted().getLoginType())

        UserManager.getInstance().updateAccessToken("")
        assertEquals("", UserManager.getInstance().accessToken)
        assertEquals("", restarted().accessToken)
    }

    @Test
    fun pageDataKeepsTheOtherKeys() {
        val users = UserManager.getInstance()
        val json = """{"name":"<b>张三</b>","ids":[1,2]}"""
        users.saveWebViewInfo("a", "1")
        users.saveWebViewInfo("b", json)
        users.saveWebViewInfo("c", "3")
        users.deleteWebViewInfo("a")
        users.saveWebViewInfo("c", "33")

        val later = restarted()
        assertEquals("", later.getWebViewInfo("a"))
        assertEquals(json, later.getWebViewInfo("b"))
        assertEquals("33", later.getWebViewInfo("c"))
        assertEquals("", later.getWebViewInfo("never-saved"))
    }
}
