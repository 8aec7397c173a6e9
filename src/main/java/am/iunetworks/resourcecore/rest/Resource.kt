/*
 * Holds a data value of any type alongside an optional, nullable key.
 */
package am.iunetworks.resourcecore.rest

data class Resource<T>(val key: String?, val data: T)
