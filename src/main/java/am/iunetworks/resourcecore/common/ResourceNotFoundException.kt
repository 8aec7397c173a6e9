/*
 * Signals that the interactor returned no value for a requested key.
 */
package am.iunetworks.resourcecore.common

class ResourceNotFoundException(message: String?) : Throwable(message)
