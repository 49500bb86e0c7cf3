package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Hands Moshi the adapter generated for a class (the class named "<Class>JsonAdapter" beside it),
 * so the DTOs are read and written through their own adapters; other types go to Moshi's own.
 */
class ApiAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val raw = Types.getRawType(type)
        val adapterClass = try {
            Class.forName(raw.name + "JsonAdapter", true, raw.classLoader)
        } catch (e: ClassNotFoundException) {
            return null
        }
        return adapterClass.getDeclaredConstructor(Moshi::class.java).newInstance(moshi) as JsonAdapter<*>
    }
}
