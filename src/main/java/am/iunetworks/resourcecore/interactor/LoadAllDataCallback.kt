/*
 * Receives the results of a bulk load; only onError must be implemented.
 */
package am.iunetworks.resourcecore.interactor

interface LoadAllDataCallback<T> {
    fun onResult(result: T) {}

    fun onError(errorMsg: String?)

    fun onCompleted() {}
}
