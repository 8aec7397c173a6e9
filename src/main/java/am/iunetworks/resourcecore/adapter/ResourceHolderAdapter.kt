package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.interactor.BaseInteractor
import android.widget.TextView
import java.util.LinkedList
import java.util.Queue

class ResourceHolderAdapter(val baseInteractor: BaseInteractor) {

    private val queue: Queue<BaseHolder<*>> = LinkedList<BaseHolder<*>>()

    fun executeRequest(key: String, textview: TextView) {
        val holder = TextViewHolder(key, textview, this)
        queue.offer(holder)
    }

    fun executeRequest(key: String, resultCallback: ResultCallback) {
        val holder = CallBackHolder(key, resultCallback, this)
        queue.offer(holder)
    }

    fun disposeAll() {

    }

    fun onHolderFinishWork(baseHolder : BaseHolder<*>){
        queue.remove(baseHolder)
    }

}
