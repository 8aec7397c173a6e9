/*
 * Forwards a finished lookup's resource or error message to a caller-supplied callback, which it
 * also holds strongly beside the weak reference in the base.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.rest.Resource

class CallBackHolder(
    var key: String,
    private val resultCallback: ResultCallback,
    resourceHolderAdapter: ResourceHolderAdapter
) :
    BaseHolder<ResultCallback>(resourceHolderAdapter, resultCallback) {

    override fun onResult(resource: Resource<String>) {
        resultCallback.onResult(resource)
    }

    override fun onError(msg: String?) {
        resultCallback.onError(msg)
    }
}
