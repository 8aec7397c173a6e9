package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.rest.Resource

class CallBackHolder(
    var key: String,
    resultCallback: ResultCallback,
    resourceHolderAdapter: ResourceHolderAdapter
) :
    BaseHolder<ResultCallback>(resourceHolderAdapter, resultCallback) {

    override fun onResult(resource: Resource<String>) {
        viewReference?.get()?.onResult(resource)
    }

    override fun onError(msg: String?) {
        viewReference?.get()?.onError(msg)
    }
}
