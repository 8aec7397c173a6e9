/*
 * Converts resource data to JSON and back with one shared Gson: an item is written out as text,
 * and text is read into a map of Resource values.
 */
package am.iunetworks.resourcecore.entity

import am.iunetworks.resourcecore.rest.OneItemByLanguage
import am.iunetworks.resourcecore.rest.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ResourceDataMapper {
    private val gson = Gson()

    fun <T>convertMapToString(items: OneItemByLanguage<T>): String{
        val gsonType = object: TypeToken<T>(){}.type
        return gson.toJson(items.item , gsonType)
    }

    fun <T>convertStringToMap(data: String, type: Type? = null): MutableMap<String ,Resource<T>>{
        // A non-null type argument overrides the default token.
        val mapType = type ?: object: TypeToken<Map<String ,Resource<T>>>(){}.type
        return gson.fromJson(data , mapType)
    }
}
