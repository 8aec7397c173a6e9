package am.iunetworks.resourcecore.interactor

abstract interface LoadAllDataCallback<T> {
    open fun onResult(result: T) {}

    fun onError(errorMsg: String?)

    open fun onCompleted() {}
}
