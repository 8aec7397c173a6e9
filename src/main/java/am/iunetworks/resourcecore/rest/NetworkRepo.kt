/*
 * Fetches project resources through ApiGateway and reshapes each response into an AllDataResponce
 * holding the payload version and one OneItemByLanguage per locale, always in the order hy, en,
 * ru. Each load method sends resourceConfig.projectName with a timestamp: a fixed "0" for text,
 * and a time stored in resourceConfig for the rest. The text, icon and image loaders turn some or
 * all errors into a fallback payload versioned with that same timestamp. Branch and banner loads
 * let errors through, run the request on the io scheduler and deliver results on the Android main
 * thread. The class keeps no state beyond its constructor arguments, so its methods can be called
 * in any order.
 */
package am.iunetworks.resourcecore.rest

import am.iunetworks.resourcecore.common.RequestHandler
import am.iunetworks.resourcecore.common.ResourceConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NetworkRepo(private val api: ApiGateway, val resourceConfig: ResourceConfig) : RequestHandler {

    fun loadData() : Single<AllDataResponce<String>> {
        // Always "0", unlike the other loaders, which read a stored time; it also becomes the
        // version of the fallback payload below.
        val time = "0"
        return api.requestLoadAllData(resourceConfig.projectName, time)
                .onErrorResumeNext {
                    // Only NoSuchElementException is swapped for a fallback response built from
                    // the sent time and a no-argument Map(); every other error still reaches the
                    // subscriber.
                    if (it is NoSuchElementException) {
                        return@onErrorResumeNext Single.just(
                                ProviderResponce<LangItem>(OkPayload<LangItem>(time, Map())))
                    } else return@onErrorResumeNext Single.error(it)
                }
                .map {
                    // The version passes through unchanged, and getLangList flattens the
                    // per-locale items into the list.
                    AllDataResponce<String>(it.okPayload.version, getLangList(it))
                }
    }


    fun loadIcons() : Single<AllDataResponce<String>> {
        // The stored icon time is sent and reused as the fallback version, so on
        // NoSuchElementException the caller gets back the version it already had.
        val time = resourceConfig.iconsLastLoadTime
        return api.requestLoadAllIcons(resourceConfig.projectName, time)
                .onErrorResumeNext {
                    if (it is NoSuchElementException) {
                        return@onErrorResumeNext Single.just(
                                ProviderResponce<IconItem>(OkPayload<IconItem>(time, Map())))
                    } else return@onErrorResumeNext Single.error(it)
                }.map {
                    val items = it.okPayload.map
                    val list = ArrayList<OneItemByLanguage<String>>()
                    val hyMap = HashMap<String, Resource<String>>()
                    items.hy.forEach {
                        // Keys get an "_icon" suffix in both the map and the Resource, so item key
                        // "home" becomes "home_icon", and the value is only the download URL; a
                        // later item with the same key overwrites an earlier one.
                        hyMap[it.key + "_icon"] = Resource<String>(it.key + "_icon", it.imgDownloadUrl)
                    }
                    list.add(OneItemByLanguage<String>("hy", hyMap))
                    val usMap = HashMap<String, Resource<String>>()
                    items.en.forEach {
                        usMap[it.key + "_icon"] = Resource<String>(it.key + "_icon", it.imgDownloadUrl)
                    }
                    list.add(OneItemByLanguage<String>("en", usMap))
                    val ruMap = HashMap<String, Resource<String>>()
                    items.ru.forEach {
                        ruMap[it.key + "_icon"] = Resource<String>(it.key + "_icon", it.imgDownloadUrl)
                    }
                    list.add(OneItemByLanguage<String>("ru", ruMap))

                    AllDataResponce<String>(it.okPayload.version, list)
                }
    }

    /**
     * Builds three entries, hy, en and ru in that order, each mapping an item key to a Resource of
     * that item's value; with duplicate keys the last item wins.
     */
    private fun getLangList(providerResponce: ProviderResponce<LangItem>) : List<OneItemByLanguage<String>>{
        val list = ArrayList<OneItemByLanguage<String>>()
        val hyMap = HashMap<String, Resource<String>>()
        providerResponce.okPayload.map.hy.forEach {
            hyMap[it.key] = Resource<String>(it.key, it.value)
        }
        list.add(OneItemByLanguage<String>("hy",hyMap))
        val usMap = HashMap<String, Resource<String>>()
        providerResponce.okPayload.map.en.forEach {
            usMap[it.key] = Resource<String>(it.key, it.value)
        }
        list.add(OneItemByLanguage<String>("en",usMap))
        val ruMap = HashMap<String, Resource<String>>()
        providerResponce.okPayload.map.ru.forEach {
            ruMap[it.key] = Resource<String>(it.key, it.value)
        }
        list.add(OneItemByLanguage<String>("ru",ruMap))

        return list
    }


    fun loadLocalizedImages() : Single<AllDataResponce<IconItem>> {
        val time = resourceConfig.imagesLastLoadTime
        return api.requestLoadAllImages(resourceConfig.projectName, time)
                .onErrorResumeNext {
                    // Unlike loadData and loadIcons, every error here, not just
                    // NoSuchElementException, becomes a fallback payload versioned with the stored
                    // images time.
                    return@onErrorResumeNext Single.just(
                            ProviderResponce<IconItem>(OkPayload<IconItem>(time, Map())))
                        }
                .map {
                    val items = it.okPayload.map
                    val list = ArrayList<OneItemByLanguage<IconItem>>()
                    val hyMap = HashMap<String, Resource<IconItem>>()
                    items.hy.forEach {
                        // Resources keep the whole IconItem rather than just a URL, and keys carry
                        // no suffix.
                        hyMap[it.key] = Resource<IconItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<IconItem>("hy", hyMap))
                    val usMap = HashMap<String, Resource<IconItem>>()
                    items.en.forEach {
                        usMap[it.key] = Resource<IconItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<IconItem>("en", usMap))
                    val ruMap = HashMap<String, Resource<IconItem>>()
                    items.ru.forEach {
                        ruMap[it.key] = Resource<IconItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<IconItem>("ru", ruMap))

                    AllDataResponce<IconItem>(it.okPayload.version, list)
                }
    }

    fun loadBranches() : Single<AllDataResponce<BranchItem>>{
        // The time is read per item class, so branches and banners each get their own timestamp,
        // separate from icons and images.
        val time = resourceConfig.getItemLastLoadTime(BranchItem::class.java)
        // There is no error recovery, so any gateway failure reaches the subscriber as it is.
        return api.requestLoadBranches(resourceConfig.projectName, time)
                .map {
                    val items = it.okPayload.map
                    val list = ArrayList<OneItemByLanguage<BranchItem>>()
                    val hyMap = HashMap<String, Resource<BranchItem>>()
                    items.hy.forEach {
                        hyMap[it.key] = Resource<BranchItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BranchItem>("hy", hyMap))
                    val usMap = HashMap<String, Resource<BranchItem>>()
                    items.en.forEach {
                        usMap[it.key] = Resource<BranchItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BranchItem>("en", usMap))
                    val ruMap = HashMap<String, Resource<BranchItem>>()
                    items.ru.forEach {
                        ruMap[it.key] = Resource<BranchItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BranchItem>("ru", ruMap))

                    AllDataResponce<BranchItem>(it.okPayload.version, list)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same shape, threading and lack of error recovery as loadBranches, keyed by each BannerItem's
     * own key.
     */
    fun loadBanners() : Single<AllDataResponce<BannerItem>>{
        val time = resourceConfig.getItemLastLoadTime(BannerItem::class.java)
        return api.requestLoadBanners(resourceConfig.projectName, time)
                .map {
                    val items = it.okPayload.map
                    val list = ArrayList<OneItemByLanguage<BannerItem>>()
                    val hyMap = HashMap<String, Resource<BannerItem>>()
                    items.hy.forEach {
                        hyMap[it.key] = Resource<BannerItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BannerItem>("hy", hyMap))
                    val usMap = HashMap<String, Resource<BannerItem>>()
                    items.en.forEach {
                        usMap[it.key] = Resource<BannerItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BannerItem>("en", usMap))
                    val ruMap = HashMap<String, Resource<BannerItem>>()
                    items.ru.forEach {
                        ruMap[it.key] = Resource<BannerItem>(it.key, it)
                    }
                    list.add(OneItemByLanguage<BannerItem>("ru", ruMap))

                    AllDataResponce<BannerItem>(it.okPayload.version, list)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is empty because the class holds no disposables, so there is nothing to release when
     * the handler stops.
     */
    override fun onStop() {

    }


}
