/*
 * Receives either the found resource or an error message, possibly null.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.rest.Resource

interface ResultCallback {
    fun onResult(resource: Resource<String>)
    fun onError(errorMsg: String?)
}
