/*
 * Ties one asynchronous resource lookup to a target held through a weak reference, so a pending
 * request does not keep that target alive. Either outcome first removes the holder from its
 * adapter's queue, then passes the result to the subclass.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.rest.Resource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

abstract class BaseHolder<T>(
    val resourceHolderAdapter: ResourceHolderAdapter,
    view: T
) {

    private var disposable: Disposable? = null

    protected var viewReference: WeakReference<T>? = WeakReference(view)

    fun setRequest(producer: Single<Resource<String>>) {

        disposable = producer.subscribe(
            Consumer { success ->
                resourceHolderAdapter.onHolderFinishWork(this@BaseHolder)
                onResult(success)
                // Cleared only after the subclass callback, so onResult and onError can still read
                // the view.
                viewReference = null
            },
            Consumer { error ->
                resourceHolderAdapter.onHolderFinishWork(this@BaseHolder)
                onError(error.message)
                viewReference = null
            }
        )

    }

    fun dispose() {
        disposable?.dispose()
    }

    abstract fun onResult(resource: Resource<String>)

    abstract fun onError(msg: String?)
}
