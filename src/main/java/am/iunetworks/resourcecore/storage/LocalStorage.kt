/*
 * Declares saving and loading strings by name, plus a mutable CACH_DATA key string.
 */
package am.iunetworks.resourcecore.storage

abstract class LocalStorage {
    var CACH_DATA: String = "localStorage-data"

    abstract fun saveData(name: String, data: String)
    abstract fun loadData(name: String): String?
}
