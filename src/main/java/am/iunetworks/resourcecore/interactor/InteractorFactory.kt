/*
 * Builds interactors from a shared DependencyProvider, choosing by CacheOption.
 */
package am.iunetworks.resourcecore.interactor

import am.iunetworks.resourcecore.provider.DependencyProvider
import am.iunetworks.resourcecore.rest.CacheOption

class InteractorFactory(val dependencyProvider: DependencyProvider) : Factory {

    override fun createInteractor(cacheOption: CacheOption): BaseInteractor {
        // Every CacheOption has a branch, and each returns a NetworkOrCacheInteractor built from
        // the same provider, so the chosen option does not change what is created.
        return when (cacheOption) {
            CacheOption.ONLY_NETWORK -> NetworkOrCacheInteractor(dependencyProvider)
            CacheOption.NETWORK_WITH_MEMORY -> NetworkOrCacheInteractor(dependencyProvider)
            CacheOption.NETWORK_WITH_MEMORY_WITH_PREFERENCE -> NetworkOrCacheInteractor(dependencyProvider)
            CacheOption.NETWORK_WITH_MEMORY_WITH_CUSTOM_STORAGE -> NetworkOrCacheInteractor(dependencyProvider)
        }
    }
}
