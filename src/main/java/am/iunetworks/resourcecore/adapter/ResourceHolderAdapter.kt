/*
 * Starts resource lookups for a text view or a callback, keeping each running holder in a queue
 * until it reports completion or disposeAll cancels it. The interactor runs on the IO scheduler
 * and results arrive on the Android main thread, so holder callbacks and queue removal happen
 * there.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.common.ResourceNotFoundException
import am.iunetworks.resourcecore.interactor.BaseInteractor
import am.iunetworks.resourcecore.rest.Resource
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.Queue

class ResourceHolderAdapter(val baseInteractor: BaseInteractor) {

    private val queue: Queue<BaseHolder<*>> = LinkedList<BaseHolder<*>>()

    fun executeRequest(key: String, textview: TextView) {
        val holder = TextViewHolder(key, textview, this)
        queue.offer(holder)
        holder.setRequest(request(key))
    }

    fun executeRequest(key: String, resultCallback: ResultCallback) {
        val holder = CallBackHolder(key, resultCallback, this)
        queue.offer(holder)
        holder.setRequest(request(key))
    }

    private fun request(key: String): Single<Resource<String>> =
        Single.fromCallable {
            // A null value from the interactor becomes a ResourceNotFoundException, which reaches
            // the holder's onError.
            Resource(key, baseInteractor.getValueOrNull(key) ?: throw ResourceNotFoundException("Resource not found: $key"))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun disposeAll() {
        queue.forEach { it.dispose() }
        queue.clear()
    }

    fun onHolderFinishWork(baseHolder : BaseHolder<*>){
        queue.remove(baseHolder)
    }

}
