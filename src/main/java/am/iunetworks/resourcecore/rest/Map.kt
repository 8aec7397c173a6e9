/*
 * Per-language item lists (ru, hy, en), each empty by default.
 */
package am.iunetworks.resourcecore.rest

data class Map<T>(
    val ru: List<T> = ArrayList(),
    val hy: List<T> = ArrayList(),
    val en: List<T> = ArrayList()
)
