/*
 * Holds the context, project name, cache option and locale for resource loading, and reads and
 * writes per-category last-load timestamps through the local data provider. Texts, icons, images
 * and arbitrary classes each get their own timestamp key, and a missing timestamp reads as "0".
 */
package am.iunetworks.resourcecore.common

import am.iunetworks.resourcecore.provider.LocalDataProvider
import am.iunetworks.resourcecore.rest.CacheOption
import android.content.Context
import java.util.Locale

class ResourceConfig(
    var context: Context,
    val projectName: String,
    val option: CacheOption,
    val dataProvider: LocalDataProvider
) {

    private val TEXTS_KEY = "texts"
    private val ICONS_KEY = "icons"
    private val IMAGES_KEY = "images"

    var locale = Locale.getDefault()

    /**
     * Read from locale on every access, so it follows updateLocale.
     */
    val language
        get() = locale.language


    /**
     * Returns true only when the new locale differs from the current one, and the locale is stored
     * either way.
     */
    fun updateLocale(locale: Locale): Boolean {
        val isChanged = locale != this.locale
        this.locale = locale
        return isChanged
    }

    var textsLastLoadTime: String
        get() {
            var lastLoadTime = dataProvider.getLastLoadTime(TEXTS_KEY)
            if (lastLoadTime == null)
                lastLoadTime = "0"
            return lastLoadTime
        }
        set(time) = dataProvider.setLastLoadTime(TEXTS_KEY, time)

    var iconsLastLoadTime: String
        get() {
            var lastLoadTime = dataProvider.getLastLoadTime(ICONS_KEY)
            if (lastLoadTime == null)
                lastLoadTime = "0"
            return lastLoadTime
        }
        set(time) = dataProvider.setLastLoadTime(ICONS_KEY, time)

    var imagesLastLoadTime: String
        get() {
            var lastLoadTime = dataProvider.getLastLoadTime(IMAGES_KEY)
            if (lastLoadTime == null)
                lastLoadTime = "0"
            return lastLoadTime
        }
        set(time) = dataProvider.setLastLoadTime(IMAGES_KEY, time)

    fun getItemLastLoadTime(clazz: Class<*>): String {
        // The simple name is the storage key, so two classes with the same simple name in
        // different packages share one timestamp.
        val name = clazz.simpleName
        var lastLoadTime = dataProvider.getLastLoadTime(name)
        if (lastLoadTime == null)
            lastLoadTime = "0"
        return lastLoadTime
    }

    fun setItemLastLoadTime(clazz: Class<*>, time: String) {
        val name = clazz.simpleName
        dataProvider.setLastLoadTime(name, time)
    }
}
