/*
 * Checks the headers the app's HTTP clients add to real calls made against the StubServer that
 * freshInstall returns. PmsApi calls must carry the access token, app version, platform, language,
 * an optional salt and a sign. EomsAPi calls carry the access token. UFS uploads carry the upload
 * token, whether UfsApi reads it from UserManager or UfsTokenAuthInterceptor is given it directly.
 * Each check reads the last request the server recorded for a path, and tearDown clears the salt
 * and upload token on the shared UserManager.instance.
 */
package cn.lorleto.ypms.common.network

import android.content.Context
import cn.lorleto.ypms.common.RxSchedulers
import cn.lorleto.ypms.common.util.LanguageUtils
import cn.lorleto.ypms.data.api.EomsAPi
import cn.lorleto.ypms.data.api.PmsApi
import cn.lorleto.ypms.data.api.UfsApi
import cn.lorleto.ypms.data.api.UfsApiService
import cn.lorleto.ypms.freshInstall
import cn.lorleto.ypms.manager.UserManager
import cn.lorleto.ypms.stubserver.StubServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {
    private lateinit var server: StubServer
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val upload = "/web/file/v1/upload2AliOss"

    @Before
    fun setUp() {
        server = freshInstall()
    }

    @After
    fun tearDown() {
        UserManager.instance.updateWydjSalt("")
        UserManager.instance.updateUploadToken("")
    }

    /**
     * The fr-rFR qualifier sets the device locale, which the second half of the test expects once
     * the saved language tag is emptied.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    fun pmsCallsCarryTokenVersionPlatformLanguageSaltAndSign() {
        val token = loginZhangsan()
        UserManager.instance.updateAccessToken(token)
        UserManager.instance.updateWydjSalt("salt-1")
        LanguageUtils.saveLangTag(app, "zh-CN")

        val brand = PmsApi.getScanCodeStoreInfo("BRAND-SIGN-0001").await()
        assertEquals("the server took the raw token", "B0001", brand.value?.code)
        // The version is read from the package manager so the expectation follows the build. The
        // isNullOrEmpty check below keeps a null header from matching a null version.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        server.requests("/priceBrand/valid").last().let {
            assertEquals(token, it.header("Authorization"))
            assertEquals(version, it.header("X-Version"))
            assertTrue(!version.isNullOrEmpty())
            assertEquals("android", it.header("X-Platform"))
            assertEquals("zh-CN", it.header("i18n-language"))
            assertEquals("salt-1", it.header("salt"))
            // Only the shape is checked: 32 lowercase hex digits, the length of a hex MD5 digest.
            // The signed input is not recomputed here.
            assertTrue(it.header("X-Sign").orEmpty().matches(Regex("[0-9a-f]{32}")))
        }

        // With salt and tag both empty, the salt header must be absent rather than sent empty, and
        // the language falls back to the device locale.
        UserManager.instance.updateWydjSalt("")
        LanguageUtils.saveLangTag(app, "")
        PmsApi.getAreaInfo().await()
        server.requests("/open/dict/regions").last().let {
            assertNull("no salt header when none is set", it.header("salt"))
            assertEquals("the system's language", "fr-FR", it.header("i18n-language"))
        }
    }

    @Test
    fun eomsCallsCarryTheLoginTokenAndUfsUploadsTheUploadToken() {
        val token = loginZhangsan()
        UserManager.instance.updateAccessToken(token)
        val eoms = EomsAPi.getEomsUploadToken(eomsSign()).await().value
        assertNotNull(eoms)
        assertEquals(token, server.requests("/file/token").last().header("Authorization"))

        // nanoTime makes the content unique, so the count at the end matches only the uploads made
        // in this test.
        val bytes = "picture-${System.nanoTime()}".toByteArray()
        val picture = File.createTempFile("pic", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        UserManager.instance.updateUploadToken(eoms!!.token)
        assertNotNull(UfsApi.uploadUfsSelectPic(picture).await().value?.url)
        assertEquals(eoms.token, server.requests(upload).last().header("token"))

        // The pages' own upload client (FullScreenWebViewActivity / MainActivity) hands the token in.
        UserManager.instance.updateUploadToken("")
        // The stored token was just cleared, so the header can only come from the interceptor's
        // constructor argument.
        val client = OkHttpClient.Builder().addInterceptor(UfsTokenAuthInterceptor(eoms.token)).build()
        val uploaded = Retrofit.Builder().baseUrl(server.url).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(UfsApiService::class.java)
            .uploadUfsSelectPic(MultipartRequestParam.paramBuilder(picture).putParam("source", "ypms-h5").build().getMultipartBody())
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain()).await()
        assertNotNull(uploaded.value?.url)
        assertEquals(eoms.token, server.requests(upload).last().header("token"))
        // Two uploads: one via UfsApi with the stored token, one via this hand-built client.
        assertEquals(2, server.uploads.count { it.bytes.contentEquals(bytes) })
    }
}
