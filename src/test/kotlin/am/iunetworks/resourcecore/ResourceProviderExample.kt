/*
 * Runs the library's whole public path by hand against a resource server named by the host system
 * property, defaulting to a local address. It builds a provider that caches through network,
 * memory and preferences, and registers it as the singleton the static getters read from. It then
 * loads everything once and, for English and Armenian in turn, switches the locale and prints
 * texts, an icon URL, an image URL, branches and banners. Nothing is asserted; the printed lines
 * are the result.
 */
package am.iunetworks.resourcecore

import am.iunetworks.resourcecore.rest.CacheOption
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/**
 * The README's example, run by hand: an app's part against the resource server at -Dhost (see stubs/).
 * mvn -B test -Dtest=ResourceProviderExample -Dhost=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner::class)
class ResourceProviderExample {

    @Test
    fun run() {
        val provider = ResourceProvider.Builder(RuntimeEnvironment.getApplication())
            .setHost(System.getProperty("host", "http://127.0.0.1:8080"))
            .setProjectName("demo")
            .setCacheOption(CacheOption.NETWORK_WITH_MEMORY_WITH_PREFERENCE)
            .build()
        // Registration has to come before loadAllData and the static getters, because they all go
        // through the singleton.
        ResourceProvider.initSingletonRP(provider)

        val loaded = loadAll(ResourceProvider::loadAllData)
        println("loadAllData: $loaded")
        // When the load reports an error, only that error line is printed and no values are read.
        if (loaded != "completed") return

        for (language in listOf("en", "hy")) {
            // Only the locale changes inside the loop, so the same keys give each language's
            // values.
            provider.setLocale(Locale(language))
            println("[$language] welcome: ${ResourceProvider.getValue("welcome")}, hello: ${ResourceProvider.getValue("hello")}")
            println("[$language] logo icon: ${ResourceProvider.getDownloadUrl("logo")}")
            println("[$language] promo image: ${ResourceProvider.getImage("promo")?.imgDownloadUrl}")
            // await idles the main looper until the Single emits, then fails on any error.
            ResourceProvider.loadBranches().await()
                .forEach { println("[$language] branch ${it.key}: ${it.name}, ${it.address.street}, ${it.workTime}") }
            ResourceProvider.loadBanners().await()
                .forEach { println("[$language] banner ${it.key}: ${it.imgDownloadUrl} -> ${it.deepLink}") }
        }
    }
}
