/*
 * Builds and wires the resource-loading object graph from a host, a project name, a cache option
 * and optional local storage. Properties initialize top to bottom, so each one can use those
 * declared above it: config, network repository, storage, interactor, then adapter. Builder
 * collects the inputs and passes them to the constructor.
 */
package am.iunetworks.resourcecore.provider

import am.iunetworks.resourcecore.ResourceProvider
import am.iunetworks.resourcecore.adapter.ResourceHolderAdapter
import am.iunetworks.resourcecore.common.ResourceConfig
import am.iunetworks.resourcecore.entity.ResourceDataMapper
import am.iunetworks.resourcecore.interactor.BaseInteractor
import am.iunetworks.resourcecore.interactor.Factory
import am.iunetworks.resourcecore.interactor.InteractorFactory
import am.iunetworks.resourcecore.rest.ApiGateway
import am.iunetworks.resourcecore.rest.CacheOption
import am.iunetworks.resourcecore.rest.GatewayBuilder
import am.iunetworks.resourcecore.rest.NetworkRepo
import am.iunetworks.resourcecore.storage.LocalStorage
import am.iunetworks.resourcecore.storage.PreferenceStorageImpl

import android.content.Context

class DependencyProvider(
    host: String,
    projectName:String,
    context: Context,
    cacheOption: CacheOption,
    resourceCache: LocalStorage?,
    val localFiles: ResourceProvider.LocalFiles
    ) {

    private val localDataProvider: LocalDataProvider = LocalDataProvider(context)
    /**
     * Shares the same LocalDataProvider instance that the network and storage layers later reach
     * through this config.
     */
    val resourceConfig: ResourceConfig = ResourceConfig(context,projectName, cacheOption,localDataProvider)
    private val api: ApiGateway = GatewayBuilder.buildGateway(host)
    val networkRepo = NetworkRepo(api, resourceConfig)
    val mapper: ResourceDataMapper = ResourceDataMapper()
    /**
     * A caller-supplied cache wins; when setCache was never called or was given null,
     * preferences-backed storage is used instead.
     */
    var localStorage: LocalStorage = resourceCache ?: PreferenceStorageImpl(context)
    val storage: Storage = Storage(resourceConfig,localStorage, mapper, context,localFiles)
    /**
     * The factory gets this provider while it is still being built: every property above is set,
     * but interactor and resourceHolderAdapter are not yet, so moving those lines above this one
     * would hand the factory unset dependencies.
     */
    val interactorFactory: Factory = InteractorFactory(this)
    val interactor: BaseInteractor = interactorFactory.createInteractor (cacheOption)
    val resourceHolderAdapter: ResourceHolderAdapter = ResourceHolderAdapter(interactor)

    class Builder(val context: Context) {
        // host, projectName and mCacheOption are lateinit, so build() throws
        // UninitializedPropertyAccessException unless setHost, setProjectName and setOption were
        // all called first.
        private lateinit var host: String
        private lateinit var projectName: String
        private var localStorage : LocalStorage? = null
        // Defaults to an empty LocalFiles when setLocalFiles is skipped.
        private var localFiles:ResourceProvider.LocalFiles = ResourceProvider.LocalFiles()
        private lateinit var mCacheOption: CacheOption

        fun setHost(host: String) = apply {  this.host  = host   }

        fun setProjectName(projectName:String) = apply {   this.projectName  = projectName    }

        fun setCache(resourceCache: LocalStorage?) = apply {  this.localStorage  = resourceCache   }

        fun setOption(cacheOption: CacheOption) = apply {  this.mCacheOption  = cacheOption   }

        fun setLocalFiles(localFiles: ResourceProvider.LocalFiles) = apply {  this.localFiles  = localFiles   }

        fun build() = DependencyProvider(host,projectName, context, mCacheOption, localStorage,localFiles)
    }


}
