/*
 * Pairs a response version string with the per-locale item map.
 */
package am.iunetworks.resourcecore.rest

data class OkPayload<T>(
        val version: String,
        val map: Map<T>)
