/*
 * Keeps named strings in the app's default shared preferences, looking them up on each call.
 */
package am.iunetworks.resourcecore.storage

import android.content.Context
import android.preference.PreferenceManager

class PreferenceStorageImpl(val context: Context) : LocalStorage() {

    override fun saveData(name: String, data: String) {
        // apply updates memory at once, so a later loadData sees the value, but it writes to disk
        // asynchronously without reporting failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, data).apply()
    }

    override fun loadData(name: String): String? {
        // Returns null when nothing was saved under this name.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, null)
    }
}
