/*
 * Abstracts creating a BaseInteractor for a chosen CacheOption.
 */
package am.iunetworks.resourcecore.interactor

import am.iunetworks.resourcecore.rest.CacheOption

interface Factory {
    fun createInteractor(cacheOption: CacheOption): BaseInteractor
}
