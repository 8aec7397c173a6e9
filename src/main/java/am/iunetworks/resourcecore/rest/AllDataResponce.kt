package am.iunetworks.resourcecore.rest

/**
 * Param:
 *   @time -- time value of the resources response
 *   @itemsMapList, list of items grouped by language
 */
data class AllDataResponce<T>(var time: String, var itemsMapList: List<OneItemByLanguage<T>>?) {
}
