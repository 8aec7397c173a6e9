/*
 * Describes one banner returned by requestLoadBanners, where only url may be null.
 */
package am.iunetworks.resourcecore.rest

data class BannerItem(
    val key:String,
    val imgDownloadUrl:String,
    val placement:String,
    val order:Int,
    val rotation:Double,
    val url:String?,
    val deepLink:String
)
