/*
 * Pairs a required success payload with an optional failure payload, which defaults to null.
 */
package am.iunetworks.resourcecore.rest

data class ProviderResponce<T>(
    val okPayload: OkPayload<T>,
    val failPayload: FailPayload? = null
)
