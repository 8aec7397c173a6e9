package am.iunetworks.resourcecore

import am.iunetworks.resourcecore.interactor.LoadAllDataCallback
import android.os.Looper
import io.reactivex.Single
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A resource server for tests: answers the first route whose key starts the request's path, else 404. */
fun resourceServer(routes: Map<String, MockResponse>) = MockWebServer().apply {
    // Entries are tried in map order, so a specific route must come before a shorter prefix such
    // as "/api/".
    setDispatcher(object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            routes.entries.firstOrNull { request.path.startsWith(it.key) }?.value
                ?: MockResponse().setResponseCode(404)
    })
    start()
}

/** The server's answer (and a default file's content): `map` holds the language lists, e.g. `"en":[{"key":"a","value":"A"}]`. */
fun json(version: String, map: String) = """{"okPayload":{"version":"$version","map":{$map}}}"""

fun payload(version: String, map: String): MockResponse = MockResponse().setBody(json(version, map))

/** Runs the main looper, where the library delivers its results, until [done]. */
fun idleUntil(done: () -> Boolean) {
    // Gives up after 10 s; the sleep lets work on other threads move on between looper runs.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        // Runs every task posted to the main looper, where results are delivered.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // Fails with a message if the deadline passed first.
    assertTrue("no result in time", done())
}

fun <T> Single<T>.await(): T {
    val observer = test()
    // Stops at the first value or error; assertNoErrors then rethrows any error.
    idleUntil { observer.valueCount() + observer.errorCount() > 0 }
    return observer.assertNoErrors().values()[0]
}

/** Calls [load] as an app calls loadAllData and tells how it ended: "completed" or the error. */
fun loadAll(load: (LoadAllDataCallback<Any>) -> Unit): String {
    var result: String? = null
    load(object : LoadAllDataCallback<Any> {
        override fun onCompleted() { result = "completed" }
        override fun onError(errorMsg: String?) { result = "error: $errorMsg" }
    })
    idleUntil { result != null }
    // idleUntil has already asserted that result is set.
    return result!!
}
