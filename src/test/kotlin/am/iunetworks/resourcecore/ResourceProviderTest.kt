package am.iunetworks.resourcecore

import am.iunetworks.resourcecore.rest.CacheOption
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ResourceProviderTest {

    private val routes = mutableMapOf<String, MockResponse>()
    private val server: MockWebServer = resourceServer(routes)

    @Before
    fun resetSingleton() {
        ResourceProvider::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.shutdown()

    private fun builder() = ResourceProvider.Builder(RuntimeEnvironment.getApplication())
        .setHost(server.url("").toString().trimEnd('/'))
        .setProjectName("demo")
        .setCacheOption(CacheOption.NETWORK_WITH_MEMORY_WITH_PREFERENCE)

    private fun serveTexts() {
        routes["/api/resources/demo"] = payload(
            "3", """"hy":[{"key":"hello","value":"Բարեւ"}],"en":[{"key":"hello","value":"Hello"}]"""
        )
        routes["/api/icons/demo"] = payload("1", """"en":[{"key":"logo","imgDownloadUrl":"http://cdn/logo-en.png"}]""")
        routes["/api/localizedImage/demo"] = payload("1", """"en":[{"key":"promo","imgDownloadUrl":"http://cdn/promo-en.png"}]""")
    }

    @Test
    fun loadAllDataSavesEachLanguageAndSetLocaleServesIt() {
        serveTexts()
        val provider = builder().build()
        ResourceProvider.initSingletonRP(provider)

        assertEquals("completed", loadAll(ResourceProvider::loadAllData))

        provider.setLocale(Locale("en"))
        assertEquals("Hello", ResourceProvider.getValue("hello"))
        provider.setLocale(Locale("hy"))
        assertEquals("Բարեւ", ResourceProvider.getValue("hello"))
        assertEquals("missing", ResourceProvider.getValue("missing"))
        assertNull(ResourceProvider.getValueOrNull("missing"))
    }
}
