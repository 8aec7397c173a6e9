/*
 * Tests ResourceProvider through its singleton against a MockWebServer that reads the mutable
 * routes map on every request. Each test fills routes, builds a provider whose host points at that
 * server, registers it, and checks what the static getters give after loadAllData, setLocale,
 * loadBranches or loadBanners. The singleton is cleared before each test so registrations don't
 * carry over, and the server is shut down after it. The cases cover a missing registration, a
 * server error and a 204, a first start with the server down, branch updates merged with the saved
 * copy, banners, and a custom storage.
 */
package am.iunetworks.resourcecore

import am.iunetworks.resourcecore.rest.CacheOption
import am.iunetworks.resourcecore.storage.LocalStorage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ResourceProviderTest {

    /**
     * The dispatcher takes the first key in insertion order that prefixes the request path. Tests
     * may therefore add or replace routes after the server has started. Reassigning an existing
     * key keeps its position and swaps only the answer.
     */
    private val routes = mutableMapOf<String, MockResponse>()
    private val server: MockWebServer = resourceServer(routes)

    @Before
    fun resetSingleton() {
        // Clears the private static INSTANCE field by reflection, so each test starts with no
        // provider registered; getInstanceBeforeInitSingletonThrows depends on this.
        ResourceProvider::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.shutdown()

    private fun builder() = ResourceProvider.Builder(RuntimeEnvironment.getApplication())
        .setHost(server.url("").toString().trimEnd('/'))
        .setProjectName("demo")
        .setCacheOption(CacheOption.NETWORK_WITH_MEMORY_WITH_PREFERENCE)

    /**
     * Returns the built provider as well, so a test can call setLocale on it.
     */
    private fun register(builder: ResourceProvider.Builder) = builder.build().also { ResourceProvider.initSingletonRP(it) }

    private fun serveTexts() {
        // The texts route carries Armenian and English lists, while icons and images carry only
        // English ones.
        routes["/api/resources/demo"] = payload(
            "3", """"hy":[{"key":"hello","value":"Բարեւ"}],"en":[{"key":"hello","value":"Hello"}]"""
        )
        routes["/api/icons/demo"] = payload("1", """"en":[{"key":"logo","imgDownloadUrl":"http://cdn/logo-en.png"}]""")
        routes["/api/localizedImage/demo"] = payload("1", """"en":[{"key":"promo","imgDownloadUrl":"http://cdn/promo-en.png"}]""")
    }

    private fun branch(key: String, name: String) = """{"key":"$key","name":"$name","phoneNumber":"+37410000000",
        "latitude":40.18,"longitude":44.51,"address":{"country":"AM","region":"Yerevan","street":"Abovyan","building":"1"},
        "workTime":"9-18"}"""

    /** The app's own asset files, as `assets/NAME` entries of a zip added to the asset manager. */
    private fun addAssets(vararg files: Pair<String, String>) {
        // The zip outlives the test only until the JVM exits.
        val zip = File.createTempFile("assets", ".zip").apply { deleteOnExit() }
        ZipOutputStream(zip.outputStream()).use { out ->
            files.forEach { (name, text) -> out.putNextEntry(ZipEntry("assets/$name")); out.write(text.toByteArray()) }
        }
        // Once the path is added, each entry "assets/NAME" can be opened as NAME through the
        // application's asset manager.
        RuntimeEnvironment.getApplication().assets.addAssetPath(zip.path)
    }

    @Test
    fun getInstanceBeforeInitSingletonThrows() {
        val error = assertThrows(IllegalArgumentException::class.java) { ResourceProvider.getInstance() }
        assertEquals("Must Initialize Resource Provider", error.message)
    }

    @Test
    fun loadAllDataSavesEachLanguageAndSetLocaleServesIt() {
        serveTexts()
        val provider = register(builder())

        assertEquals("completed", loadAll(ResourceProvider::loadAllData))

        provider.setLocale(Locale("en"))
        assertEquals("Hello", ResourceProvider.getValue("hello"))
        assertEquals("http://cdn/logo-en.png", ResourceProvider.getDownloadUrl("logo"))
        assertEquals("http://cdn/promo-en.png", ResourceProvider.getImage("promo")?.imgDownloadUrl)
        provider.setLocale(Locale("hy"))
        assertEquals("Բարեւ", ResourceProvider.getValue("hello"))
        // For an unknown key, getValue returns the key itself, while getValueOrNull returns null.
        assertEquals("missing", ResourceProvider.getValue("missing"))
        assertNull(ResourceProvider.getValueOrNull("missing"))
    }

    @Test
    fun loadAllDataReportsAServerErrorAndTakesNoContentAsNoUpdate() {
        register(builder())
        // The "/api/" prefix catches every endpoint, so each request answers 500 and the error
        // text begins with loadAll's "error: " prefix.
        routes["/api/"] = MockResponse().setResponseCode(500)
        assertTrue(loadAll(ResourceProvider::loadAllData).startsWith("error: HTTP 500"))

        // A 204 on every endpoint counts as a successful load with nothing new.
        routes["/api/"] = MockResponse().setResponseCode(204)
        assertEquals("completed", loadAll(ResourceProvider::loadAllData))
    }

    @Test
    fun firstStartWithTheServerDownServesTheDefaultAssetFiles() {
        // The server is stopped before anything is built, so every network load fails.
        server.shutdown()
        addAssets(
            "texts.json" to json("0", """"ru":[{"key":"hello","value":"Привет"}]"""),
            "icons.json" to json("0", """"ru":[{"key":"logo","imgDownloadUrl":"http://cdn/logo-ru.png"}]"""),
            "images.json" to json("0", """"ru":[{"key":"promo","imgDownloadUrl":"http://cdn/promo-ru.png"}]"""),
            "branches.json" to json("0", """"ru":[${branch("b1", "Центр")}]""")
        )
        val provider = register(
            builder().setTextsFileName("texts.json").setIconsFileName("icons.json")
                .setImagesFileName("images.json").setBranchesFileName("branches.json")
        )
        // The load still reports an error, yet the asserts below get their "ru" values from the
        // asset files named through the builder.
        assertTrue(loadAll(ResourceProvider::loadAllData).startsWith("error"))

        provider.setLocale(Locale("ru"))
        assertEquals("Привет", ResourceProvider.getValue("hello"))
        assertEquals("http://cdn/logo-ru.png", ResourceProvider.getDownloadUrl("logo"))
        assertEquals("http://cdn/promo-ru.png", ResourceProvider.getImage("promo")?.imgDownloadUrl)
        assertEquals(listOf("Центр"), ResourceProvider.loadBranches().await().map { it.name })
    }

    @Test
    fun loadBranchesMergesAnUpdateAndFallsBackToTheSavedCopy() {
        // The request path includes the query. The first loadBranches asks with version 0 and gets
        // version 1; the second asks with version 1 and gets version 2, which holds only b2.
        routes["/api/branches/demo?version=0"] =
            payload("1", """"hy":[${branch("b1", "Kentron")}],"en":[${branch("b1", "Center")}]""")
        routes["/api/branches/demo?version=1"] = payload("2", """"hy":[${branch("b2", "Arabkir")}]""")
        // Only the Armenian list is read, so "Center" never shows up.
        register(builder()).setLocale(Locale("hy"))

        assertEquals(listOf("Kentron"), ResourceProvider.loadBranches().await().map { it.name })
        // Arabkir is merged with the saved Kentron rather than replacing it. The names are sorted
        // because their order isn't asserted.
        assertEquals(listOf("Arabkir", "Kentron"), ResourceProvider.loadBranches().await().map { it.name }.sorted())

        server.shutdown()
        // With the server stopped, the merged copy saved earlier is what comes back.
        assertEquals(listOf("Arabkir", "Kentron"), ResourceProvider.loadBranches().await().map { it.name }.sorted())
    }

    @Test
    fun loadBannersGivesTheCurrentLanguagesBanners() {
        routes["/api/banners/demo"] = payload(
            "1", """"en":[{"key":"spring","imgDownloadUrl":"http://cdn/spring.png","placement":"home","order":1,
            "rotation":5.0,"url":null,"deepLink":"app://spring"}]"""
        )
        register(builder()).setLocale(Locale("en"))

        assertEquals(listOf("http://cdn/spring.png"), ResourceProvider.loadBanners().await().map { it.imgDownloadUrl })
    }

    @Test
    fun customStorageHoldsWhatLoadAllDataSavesAndSetLocaleReadsIt() {
        serveTexts()
        // The custom storage below writes every save into this map and reads every load from it.
        val saved = HashMap<String, String>()
        val provider = register(
            builder().setCacheOption(CacheOption.NETWORK_WITH_MEMORY_WITH_CUSTOM_STORAGE)
                .setCustomStorage(object : LocalStorage() {
                    override fun saveData(name: String, data: String) { saved[name] = data }
                    override fun loadData(name: String) = saved[name]
                })
        )
        assertEquals("completed", loadAll(ResourceProvider::loadAllData))
        // The asserted keys show texts saved per language as "Locale" plus the code, and English
        // icons under "IconItemen".
        assertTrue(saved.keys.containsAll(listOf("Localehy", "Localeen", "IconItemen")))

        // The stored English copy is edited before setLocale. Getting "Hi" back then shows that
        // setLocale reads from the storage.
        saved["Localeen"] = saved.getValue("Localeen").replace("Hello", "Hi")
        provider.setLocale(Locale("en"))
        assertEquals("Hi", ResourceProvider.getValue("hello"))
    }
}
