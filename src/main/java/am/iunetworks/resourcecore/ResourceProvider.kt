/*
 * Exposes localized texts, icons, images, banners and branches through one registered instance. A
 * Builder collects host, project name, cache option, storage and local file names, then constructs
 * the provider, whose constructor wires them into a DependencyProvider. The caller must register
 * an instance with initSingletonRP before any lookup, because the lookups, on instances and in the
 * companion alike, go through getInstance(), which throws otherwise. Only dispose and setLocale
 * act on the receiving instance's own dependencies.
 */
package am.iunetworks.resourcecore

import am.iunetworks.resourcecore.interactor.LoadAllDataCallback
import am.iunetworks.resourcecore.provider.DependencyProvider
import am.iunetworks.resourcecore.rest.BannerItem
import am.iunetworks.resourcecore.rest.BranchItem
import am.iunetworks.resourcecore.rest.CacheOption
import am.iunetworks.resourcecore.rest.IconItem
import am.iunetworks.resourcecore.storage.LocalStorage
import am.iunetworks.resourcecore.storage.PreferenceStorageImpl
import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.Single
import java.util.Locale

class ResourceProvider(
    val context: Context,
    host: String,
    projectName: String,
    cacheOption: CacheOption,
    var cache: LocalStorage?,
    localFiles: LocalFiles
) {

    /**
     * Built once per instance from the constructor arguments; cache may be null when no storage
     * was given.
     */
    private val dependencyProvider = DependencyProvider.Builder(context)
        .setHost(host)
        .setProjectName(projectName)
        .setOption(cacheOption)
        .setCache(cache)
        .setLocalFiles(localFiles)
        .build()


    /**
     * Goes through the registered singleton's interactor, not this instance's, so a second built
     * provider still answers from the first one registered.
     */
    fun getValue(key: String): String = getInstance().dependencyProvider.interactor.getValue(key)

    fun getValueOrNull(key: String): String? = getInstance().dependencyProvider.interactor.getValueOrNull(key)

    /**
     * The key gets an _icon suffix before lookup, so getDownloadUrl("home") asks the interactor
     * for "home_icon".
     */
    fun getDownloadUrl(key: String): String = getInstance().dependencyProvider.interactor.getDownloadUrl("${key}_icon")

    fun loadBranches(): Single<List<BranchItem>> = getInstance().dependencyProvider.interactor.getBranches()

    fun loadBanners(): Single<List<BannerItem>> = getInstance().dependencyProvider.interactor.getBanners()

    fun getImage(key: String): IconItem? = getInstance().dependencyProvider.interactor.getImage(key)

    fun loadAllData(callback: LoadAllDataCallback<Any>) {
        getInstance().dependencyProvider.interactor.loadAllData(callback)
    }

    /**
     * Acts on this instance's adapter, unlike the lookups above, which use the singleton.
     */
    fun dispose() {
        dependencyProvider.resourceHolderAdapter.disposeAll()
    }

    /**
     * Stores the locale in the config first, then reinitializes the interactor with the same
     * locale.
     */
    fun setLocale(locale: Locale) {
        dependencyProvider.resourceConfig.locale = locale
        dependencyProvider.interactor.initializeWithLocale(locale)
    }


    class Builder(val context: Context) {

        /**
         * host, projectName and mCacheOption must be set before build, since reading an unset
         * lateinit property throws UninitializedPropertyAccessException.
         */
        private lateinit var host: String
        private lateinit var projectName: String
        private lateinit var mCacheOption: CacheOption
        private var textsFileName: String? = null
        private var iconsFileName: String? = null
        private var bannersFileName: String? = null
        private var imagesFileName: String? = null
        private var branchesFileName: String? = null

        private var localStorage: LocalStorage? = null

        fun setHost(host: String): Builder {
            // A trailing slash is always appended, so "api" becomes "api/", and a host already
            // ending in a slash gets a second one.
            this.host = "$host/"
            return this
        }

        fun setProjectName(projectName: String): Builder {
            this.projectName = projectName
            return this
        }

        fun setCacheOption(cacheOption: CacheOption): Builder {
            this.mCacheOption = cacheOption
            return this
        }

        fun setCustomStorage (localStorage: LocalStorage): Builder {
            this.localStorage = localStorage
            return this
        }

        fun setTextsFileName(textsFileName: String): Builder {
            this.textsFileName = textsFileName
            return this
        }

        fun setIconsFileName(iconsFileName: String): Builder {
            this.iconsFileName = iconsFileName
            return this
        }

        fun setBannersFileName(bannersFileName: String): Builder {
            this.bannersFileName = bannersFileName
            return this
        }

        fun setImagesFileName(imagesFileName: String): Builder {
            this.imagesFileName = imagesFileName
            return this
        }

        fun setBranchesFileName(branchesFileName: String): Builder {
            this.branchesFileName = branchesFileName
            return this
        }

        fun build(): ResourceProvider {
            when (mCacheOption) {
                // This option replaces any storage given through setCustomStorage with
                // preference-backed storage; every other option keeps the custom storage, or null
                // if none was set.
                CacheOption.NETWORK_WITH_MEMORY_WITH_PREFERENCE -> localStorage = PreferenceStorageImpl(context = context)
                else -> {}
            }
            // File names never set stay null in LocalFiles.
            return ResourceProvider(
                context = context, host = host, projectName = projectName, cacheOption = mCacheOption, cache = localStorage,
                localFiles = LocalFiles(
                    textsFileName = textsFileName,
                    imagesFileName =  imagesFileName,
                    iconsFileName =  iconsFileName,
                    branchesFileName = branchesFileName,
                    bannersFileName =  bannersFileName
                )
            )

        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ResourceProvider? = null

        fun initSingletonRP(resourceProvider: ResourceProvider) {
            // Double-checked locking: the first registered provider wins, and later calls are
            // silently ignored even with a different instance.
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: resourceProvider.also {
                    INSTANCE = it
                }
            }
        }

        fun getInstance(): ResourceProvider {
            // Thrown whenever nothing has been registered yet.
            return INSTANCE ?: throw IllegalArgumentException("Must Initialize Resource Provider")
        }

        /**
         * Companion shortcuts let callers skip getInstance(), with the same failure when nothing
         * is registered.
         */
        fun getValue(key: String) = getInstance().getValue(key)

        fun getValueOrNull(key: String) = getInstance().getValueOrNull(key)

        fun getDownloadUrl(key: String) = getInstance().getDownloadUrl(key)

        fun loadBranches() = getInstance().loadBranches()

        fun loadBanners() = getInstance().loadBanners()

        fun getImage(key: String) = getInstance().getImage(key)

        fun loadAllData(callback: LoadAllDataCallback<Any>) {
            getInstance().loadAllData(callback)
        }


    }

    /**
     * Optional names of local resource files; each stays null unless its Builder setter was
     * called.
     */
    data class LocalFiles(
        val textsFileName: String? = null,
        val iconsFileName: String? = null,
        val bannersFileName: String? = null,
        val imagesFileName: String? = null,
        val branchesFileName: String? = null
    )

}
