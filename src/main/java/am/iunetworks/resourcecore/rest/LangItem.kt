/*
 * One key paired with its string value; neither may be null.
 */
package am.iunetworks.resourcecore.rest

data class LangItem(
    val key: String,
    val value: String
)
