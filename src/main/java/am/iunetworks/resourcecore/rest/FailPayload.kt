/*
 * Pairs a failure cause with its message, both as plain strings.
 */
package am.iunetworks.resourcecore.rest

data class FailPayload(
    val cause:String,
    val message:String
) {
}
