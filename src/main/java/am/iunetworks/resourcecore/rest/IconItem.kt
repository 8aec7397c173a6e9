/*
 * Holds one icon entry: key, image URL, optional click URL.
 */
package am.iunetworks.resourcecore.rest

class IconItem(
    val key: String,
    val imgDownloadUrl: String,
    val clickUrl: String? = null
)
