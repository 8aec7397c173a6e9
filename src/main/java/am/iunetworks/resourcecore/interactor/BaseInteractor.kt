/*
 * Declares the contract every interactor fulfils: synchronous lookups of values, images and
 * download URLs by key, Single-based branch and banner fetches, a callback-driven bulk load, and
 * setup for a locale.
 */
package am.iunetworks.resourcecore.interactor

import am.iunetworks.resourcecore.rest.BannerItem
import am.iunetworks.resourcecore.rest.BranchItem
import am.iunetworks.resourcecore.rest.IconItem
import io.reactivex.Single
import java.util.Locale

abstract class BaseInteractor {
    abstract fun getValue(key: String): String

    abstract fun getImage(key: String): IconItem?

    abstract fun getValueOrNull(key: String): String?

    abstract fun getDownloadUrl(key: String): String

    abstract fun getBranches(): Single<List<BranchItem>>

    abstract fun getBanners(): Single<List<BannerItem>>

    abstract fun loadAllData(callback: LoadAllDataCallback<Any>)

    abstract fun initializeWithLocale(locale: Locale)
}
