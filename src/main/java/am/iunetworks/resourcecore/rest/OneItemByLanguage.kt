/*
 * One locale code with its resources keyed by item key.
 */
package am.iunetworks.resourcecore.rest

data class OneItemByLanguage<T>(val locale: String, var item: MutableMap<String, Resource<T>>)
