/*
 * Tests the ResourceHolderAdapter that a DependencyProvider builds with memory-only caching.
 * Before each test it loads texts from a mock server where only the resources route has content,
 * then selects English. The tests send keys to TextViews and ResultCallbacks. Results land on the
 * main looper, so each test idles until they arrive.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.idleUntil
import am.iunetworks.resourcecore.loadAll
import am.iunetworks.resourcecore.payload
import am.iunetworks.resourcecore.provider.DependencyProvider
import am.iunetworks.resourcecore.resourceServer
import am.iunetworks.resourcecore.rest.CacheOption
import am.iunetworks.resourcecore.rest.Resource
import android.os.Looper
import android.widget.TextView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ResourceHolderAdapterTest {

    /**
     * The resources route is listed first so it wins over the "/api/" prefix, and every other
     * endpoint answers 204.
     */
    private val server = resourceServer(mapOf(
        "/api/resources/demo" to payload("1", """"en":[{"key":"hello","value":"Hello"}]"""),
        "/api/" to MockResponse().setResponseCode(204)
    ))
    private lateinit var adapter: ResourceHolderAdapter

    @Before
    fun loadTexts() {
        val dependencyProvider = DependencyProvider.Builder(RuntimeEnvironment.getApplication())
            .setHost(server.url("/").toString())
            .setProjectName("demo")
            .setOption(CacheOption.NETWORK_WITH_MEMORY)
            .build()
        assertEquals("completed", loadAll(dependencyProvider.interactor::loadAllData))
        // English is selected only after the load has completed, so the adapter reads the loaded
        // English texts.
        dependencyProvider.interactor.initializeWithLocale(Locale("en"))
        adapter = dependencyProvider.resourceHolderAdapter
    }

    @After
    fun stopServer() = server.shutdown()

    /** A callback that writes what it hears into [heard]. */
    private fun recorder(heard: MutableList<String>) = object : ResultCallback {
        override fun onResult(resource: Resource<String>) { heard += "result ${resource.data}" }
        override fun onError(errorMsg: String?) { heard += "error $errorMsg" }
    }

    private fun textView() = TextView(RuntimeEnvironment.getApplication()).apply { text = "old" }

    @Test
    fun textViewGetsTheTextOrTheKeyWhenThereIsNone() {
        val known = textView()
        val missing = textView()
        adapter.executeRequest("hello", known)
        adapter.executeRequest("missing", missing)

        // Both requests are waited on together, since neither has a fixed arrival order.
        idleUntil { known.text != "old" && missing.text != "old" }
        assertEquals("Hello", known.text.toString())
        assertEquals("missing", missing.text.toString())
    }

    @Test
    fun resultCallbackGetsTheResourceOrAnError() {
        val heard = mutableListOf<String>()
        val callback = recorder(heard)
        adapter.executeRequest("hello", callback)
        idleUntil { heard.size == 1 }
        // The second request is sent only after the first result is heard, which fixes the order
        // of the list.
        adapter.executeRequest("missing", callback)
        idleUntil { heard.size == 2 }

        // A missing key reaches the callback as an error reading "Resource not found: " followed
        // by the key.
        assertEquals(listOf("result Hello", "error Resource not found: missing"), heard)
    }

    @Test
    fun resultCallbackHeldOnlyByTheAdapterIsStillCalled() {
        val heard = mutableListOf<String>()
        adapter.executeRequest("hello", recorder(heard))
        // No local variable keeps the callback. Once the weak reference to a fresh object clears,
        // at least one collection has run, so the callback can only have survived through the
        // adapter.
        val collected = WeakReference(Any())
        while (collected.get() != null) System.gc()

        idleUntil { heard.isNotEmpty() }
        assertEquals(listOf("result Hello"), heard)
    }

    @Test
    fun disposeAllDropsPendingRequests() {
        val view = textView()
        adapter.executeRequest("hello", view)
        adapter.disposeAll()

        // The sleep lets any background work finish, and idling then flushes the main looper. The
        // text stays "old" only if the disposed request delivers nothing.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("old", view.text.toString())
    }
}
