/*
 * Keeps per-locale text, icon and image resources in memory. It fills them from JSON saved earlier
 * in LocalStorage, or, when nothing is saved, from asset files parsed with Gson.
 * initializeItemsWithLocale resets cacheMap and refills it, then loads localized images into
 * localizedImagesCacheMap through getSavedItems. saveData merges incoming items into whatever is
 * already stored under the class name plus locale, so later reads by getSavedItems return the
 * merged map. The asset fallbacks handle only "hy", "ru" and "en"; any other language throws.
 */
package am.iunetworks.resourcecore.provider

import am.iunetworks.resourcecore.ResourceProvider
import am.iunetworks.resourcecore.common.ResourceConfig
import am.iunetworks.resourcecore.entity.ResourceDataMapper
import am.iunetworks.resourcecore.rest.AllDataResponce
import am.iunetworks.resourcecore.rest.IconItem
import am.iunetworks.resourcecore.rest.LangItem
import am.iunetworks.resourcecore.rest.ProviderResponce
import am.iunetworks.resourcecore.rest.Resource
import am.iunetworks.resourcecore.storage.LocalStorage

import android.content.Context
import android.content.res.AssetManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Locale

class Storage(
    val resourceConfig: ResourceConfig,
    val localStorage: LocalStorage,
    val mapper: ResourceDataMapper,
    val context: Context,
    val localFiles: ResourceProvider.LocalFiles
) {
    /**
     * Holds text and icon entries together; icon keys get an "_icon" suffix so they cannot collide
     * with a text key of the same name.
     */
    val cacheMap = mutableMapOf<String, Resource<String>>()
    val localizedImagesCacheMap = mutableMapOf<String, IconItem>()

    fun initializeItemsWithLocale(locale: Locale) {
        // Cleared first so a locale switch keeps no entries from the previous language;
        // localizedImagesCacheMap is not cleared here.
        cacheMap.clear()
        val stringMap = localStorage.loadData(RESOURCES_FILE_NAME_KEY + locale.language)
        // Saved data replaces the asset defaults entirely: for English the lookup key is
        // "Localeen", and the asset files are read only when that entry is null or empty.
        if (!stringMap.isNullOrEmpty()) {
            val savedItems = mapper.convertStringToMap<String>(stringMap)
            cacheMap.putAll(savedItems)
        } else {
            localFiles.textsFileName?.let { loadDefaultTextsKeys(it, locale) }
            localFiles.iconsFileName?.let { loadDefaultIconsKeys(it, locale) }
        }

        // The image lookup goes through getSavedItems, which takes its language from
        // resourceConfig.language rather than from the locale argument.
        loadDefaultLocalizedImagesKeys(localFiles.imagesFileName, locale)
    }

    private fun loadDefaultTextsKeys(fileName: String, locale: Locale) {
        val typeToken = object : TypeToken<ProviderResponce<LangItem>>() {}.type
        val defaultKeys =
            Gson().fromJson<ProviderResponce<LangItem>>(readAssetsFile(fileName), typeToken)

        val items = when (locale.language) {
            "hy" -> defaultKeys.okPayload!!.map.hy
            "ru" -> defaultKeys.okPayload!!.map.ru
            "en" -> defaultKeys.okPayload!!.map.en
            else -> throw Exception()
        }
        items.forEach { cacheMap[it.key] = Resource(it.key, it.value) }
    }

    private fun loadDefaultIconsKeys(fileName: String, locale: Locale) {
        val typeTokenIcon = object : TypeToken<ProviderResponce<IconItem>>() {}.type
        val defaultIconKeys =
            Gson().fromJson<ProviderResponce<IconItem>>(readAssetsFile(fileName), typeTokenIcon)

        val defaultIcons = when (locale.language) {
            "hy" -> defaultIconKeys.okPayload!!.map.hy
            "ru" -> defaultIconKeys.okPayload!!.map.ru
            "en" -> defaultIconKeys.okPayload!!.map.en
            else -> throw Exception()
        }

        defaultIcons.forEach {
            // For example, key "home" with download URL u is cached as Resource("home_icon", u).
            cacheMap[it.key + "_icon"] = Resource(it.key + "_icon", it.imgDownloadUrl)
        }
    }

    private fun loadDefaultLocalizedImagesKeys(fileName: String?, locale: Locale) {
        val typeToken = object : TypeToken<ProviderResponce<IconItem>>() {}.type
        val saveTypeToken = object : TypeToken<HashMap<String, Resource<IconItem>>>() {}.type
        val simpleName = IconItem::class.java.simpleName
        val returnResult = getSavedItems<IconItem>(
            simpleName,
            fileName,
            typeToken,
            saveTypeToken
        )
        returnResult.forEach {
            // Entries are keyed by each IconItem's key, so a duplicate key keeps the last item.
            localizedImagesCacheMap[it.key] = it
        }
    }

    fun <T> saveData(allDataResponce: AllDataResponce<T>, className: String, saveTypeToken: Type? = null) {
        allDataResponce.itemsMapList?.forEach { baseClass ->
            var stringItemFromCache = localStorage.loadData(className + baseClass.locale)
            // Incoming items are laid over the stored map, so duplicates take the new value:
            // stored {a, b} plus incoming {b', c} becomes {a, b', c}, and the whole object is
            // written back.
            if (!stringItemFromCache.isNullOrEmpty()) {
                val hashMapFromCache = mapper.convertStringToMap<T>(stringItemFromCache, saveTypeToken)
                hashMapFromCache.putAll(baseClass.item)
                baseClass.item = hashMapFromCache
            }
            stringItemFromCache = mapper.convertMapToString(baseClass)
            localStorage.saveData(className + baseClass.locale, stringItemFromCache)
        }
    }

    fun <V> getSavedItems(
        className: String, defaultFileName: String?, typeToken: Type,
        saveTypeToken: Type
    ): List<V> {
        // Returns an empty list when nothing is saved and no default file name is given.
        val itemList = mutableListOf<V>()
        val locale = resourceConfig.language
        val stringMapFromCache = localStorage.loadData(className + locale)
        if (!stringMapFromCache.isNullOrEmpty()) {
            val savedItems =
                Gson().fromJson<HashMap<String, Resource<V>>>(stringMapFromCache, saveTypeToken)
            // Only each Resource's data is returned, in the map's iteration order, which is not
            // the order of insertion.
            savedItems.values.forEach {
                itemList.add(it.data)
            }
            return itemList
        } else if (defaultFileName != null) {
            val defaultItems =
                Gson().fromJson<ProviderResponce<V>>(readAssetsFile(defaultFileName), typeToken)

            val items = when (resourceConfig.language) {
                "hy" -> defaultItems.okPayload!!.map.hy
                "ru" -> defaultItems.okPayload!!.map.ru
                "en" -> defaultItems.okPayload!!.map.en
                else -> throw Exception()
            }
            itemList.addAll(items)
            return itemList

        } else return itemList
    }

    /**
     * The safe call yields null when context.assets is null; the extension below opens the named
     * asset and reads it fully as text, closing the reader afterwards.
     */
    fun readAssetsFile(fileName: String): String? = context.assets?.readAssetsFile(fileName)

    fun AssetManager.readAssetsFile(fileName: String): String =
        open(fileName).bufferedReader().use { it.readText() }

    companion object {
        const val RESOURCES_FILE_NAME_KEY = "Locale"
    }
}
