/*
 * Keeps per-name last-load times as strings in a private SharedPreferences file named after this
 * class.
 */
package am.iunetworks.resourcecore.provider

import android.content.Context
import android.content.SharedPreferences

class LocalDataProvider(val context: Context) {

    fun getLastLoadTime(dataName:String):String?{
        // An unknown name yields "0".
        return getPreferences().getString(dataName,"0")
    }

    fun setLastLoadTime(dataName:String, time:String){
      // apply() writes asynchronously, while reads right after already see the new value.
      getPreferences().edit().putString(dataName,time).apply()
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(KEY_PREF_FILE_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private val KEY_PREF_FILE_NAME: String = LocalDataProvider::class.java.simpleName

    }

}
