/*
 * Serves localized texts, icons, branches and banners, first from the network and otherwise from
 * the local storage cache. Lookups read `storage` maps directly. `loadAllData` fetches texts,
 * icons and localized images together, merges icons into texts per locale, saves both and reports
 * on the main thread. `getBranches` and `getBanners` share `constructData`, which saves each
 * response, records its load time in `resourceConfig` and emits the items for the current
 * language, or the saved copy if the request fails.
 */
package am.iunetworks.resourcecore.interactor

import am.iunetworks.resourcecore.ResourceProvider
import am.iunetworks.resourcecore.common.ResourceConfig
import am.iunetworks.resourcecore.entity.ResourceDataMapper
import am.iunetworks.resourcecore.provider.DependencyProvider
import am.iunetworks.resourcecore.provider.Storage
import am.iunetworks.resourcecore.rest.AllDataResponce
import am.iunetworks.resourcecore.rest.BannerItem
import am.iunetworks.resourcecore.rest.BranchItem
import am.iunetworks.resourcecore.rest.IconItem
import am.iunetworks.resourcecore.rest.NetworkRepo
import am.iunetworks.resourcecore.rest.ProviderResponce
import am.iunetworks.resourcecore.rest.Resource

import com.google.gson.reflect.TypeToken

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.LinkedList
import java.util.Locale

internal class NetworkOrCacheInteractor : BaseInteractor {

    val networkRepo: NetworkRepo
    val storage: Storage
    val mapper: ResourceDataMapper
    val resourceConfig: ResourceConfig
    val localFiles: ResourceProvider.LocalFiles

    /**
     * A missing key yields the key itself, so callers always get displayable text; use
     * `getValueOrNull` to detect absence.
     */
    override fun getValue(key: String): String {
        val resource = storage.cacheMap[key]
        return resource?.data ?: key
    }

    override fun getImage(key: String): IconItem? =
        storage.localizedImagesCacheMap[key]

    override fun getValueOrNull(key: String): String? {
        val resource = storage.cacheMap[key]
        return resource?.data
    }

    /**
     * Reads the same cache as `getValue`, so a missing URL comes back as the key string.
     */
    override fun getDownloadUrl(key: String): String {
        val resource = storage.cacheMap[key]
        return resource?.data ?: key
    }

    override fun loadAllData(callback: LoadAllDataCallback<Any>) {

        val allKeys = networkRepo.loadData()
        val allIcons = networkRepo.loadIcons()

        val localizedImages = networkRepo.loadLocalizedImages()

        // The zip emits only after all three requests succeed; any single failure skips the merge
        // and saving entirely.
        val single = Single.zip(
                allKeys, allIcons, localizedImages,
                Function3<AllDataResponce<String>, AllDataResponce<String>, AllDataResponce<IconItem>, AllDataResponce<String>> { keys, icons, images ->
                    resourceConfig.textsLastLoadTime = keys.time
                    resourceConfig.iconsLastLoadTime = icons.time
                    // Icon keys are merged into the text keys of the same locale
                    for (keyItem in keys.itemsMapList ?: arrayListOf()) {
                        // If the icons list is null or lacks a locale that the texts have, this
                        // throws. That fails the whole zip and reaches `callback.onError`.
                        val foundItem =
                            icons.itemsMapList?.firstOrNull { it.locale == keyItem.locale }
                                ?: throw NullPointerException()
                        // Icon entries overwrite text entries with the same key in that locale's
                        // map.
                        keyItem.item.putAll(foundItem.item)
                    }

                    // Saved after the merge, so the stored texts file also holds the icon keys.
                    storage.saveData(keys, Storage.RESOURCES_FILE_NAME_KEY)
                    storage.saveData(images, IconItem::class.java.simpleName)

                    return@Function3 keys
                }
        )

        // The subscription is kept in `loadAllDataDisposable`; work runs on the io scheduler and
        // the callback fires on the Android main thread.
        loadAllDataDisposable = single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onCompleted()
            }, {
                // This exception type is reported as completion rather than as an error.
                if (it is NoSuchElementException) {
                    callback.onCompleted()
                } else {
                    callback.onError(it.message)
                }
            })
    }

    override fun getBranches(): Single<List<BranchItem>> {

        // Gson needs anonymous `TypeToken` subclasses to keep the generic types at runtime. One
        // describes the response shape and the other the saved map shape, and both are handed to
        // storage.
        val typeToken =
            object :
                TypeToken<ProviderResponce<BranchItem>>() {}.type
        val saveTypeToken =
            object :
                TypeToken<HashMap<String, Resource<BranchItem>>>() {}.type

        return Single.create { emitter ->
            constructData(
                networkRepo.loadBranches(),
                emitter,
                BranchItem::class.java,
                localFiles.branchesFileName,
                typeToken,
                saveTypeToken
            )
        }

    }


    override fun getBanners(): Single<List<BannerItem>> {

        val typeToken =
            object :
                TypeToken<ProviderResponce<BannerItem>>() {}.type
        val saveTypeToken =
            object :
                TypeToken<HashMap<String, Resource<BannerItem>>>() {}.type

        return Single.create { emitter ->
            constructData(
                networkRepo.loadBanners(),
                emitter,
                BannerItem::class.java,
                localFiles.bannersFileName,
                typeToken,
                saveTypeToken
            )
        }
    }

    /**
     * The emitter always gets `onSuccess`: with fresh items, or with `storage.getSavedItems` after
     * any upstream error.
     */
    private fun <V> constructData(
        single: Single<AllDataResponce<V>>, emitter: SingleEmitter<List<V>>,
        clazz: Class<V>, defaultStoreFileName: String?,
        typeToken: Type, saveTypeToken: Type
    ) {

        // The class simple name is the storage key, so `saveData` and `getSavedItems` must receive
        // the same name for the fallback to find the data.
        val clazzName = clazz.simpleName

        single
            .map { allDataResponce ->

                storage.saveData(allDataResponce, clazzName, saveTypeToken)

                resourceConfig.setItemLastLoadTime(clazz, allDataResponce.time)

                // Only the first entry whose locale equals `resourceConfig.language` is used. For
                // example, with entries for "en" and "hy" and the language "hy", the "hy" values
                // are emitted. With no match, an empty list is emitted.
                val localeItem = allDataResponce.itemsMapList?.firstOrNull {
                    it.locale == resourceConfig.language
                }

                val itemList = mutableListOf<V>()

                if (localeItem != null) {
                    localeItem.item?.values?.forEach { resource -> itemList.add(resource.data) }
                }

                return@map itemList

            }
            .subscribe({ success ->
                emitter.onSuccess(success)
            }, {
                // On a network error the saved copy is returned instead
                val returnResult =
                    storage.getSavedItems<V>(
                        clazzName, defaultStoreFileName,
                        typeToken, saveTypeToken
                    )
                // A network failure therefore reaches the caller as a success carrying the saved
                // items.
                emitter.onSuccess(returnResult)
            })
    }

    override fun initializeWithLocale(locale: Locale) =
        storage.initializeItemsWithLocale(locale)

    private var loadAllDataDisposable: Disposable? = null

    private val emitterList = LinkedList<EmitterWrapper>()

    private data class EmitterWrapper(
        val key: String,
        val emitter: SingleEmitter<Resource<String>>
    )

    /**
     * All collaborators come from the provider once; the fields are read-only afterwards.
     */
    constructor(dependencyProvider: DependencyProvider) : super() {
        this.networkRepo = dependencyProvider.networkRepo
        this.storage = dependencyProvider.storage
        this.mapper = dependencyProvider.mapper
        this.resourceConfig = dependencyProvider.resourceConfig
        this.localFiles = dependencyProvider.localFiles
    }

}
