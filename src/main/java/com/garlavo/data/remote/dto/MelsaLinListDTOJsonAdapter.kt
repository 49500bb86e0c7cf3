/*
 * Reads and writes a MelsaLinListDTO as a JSON object whose "OPERACIONES" key holds an array of
 * MelsaLinValueDTO. Unlike the single-operation adapter, this key may be absent. A bitmask records
 * whether the key was read, and the object is built through Kotlin's default-argument constructor,
 * found by reflection and cached in constructorRef. When the key is absent, the class's own
 * default applies. An explicit null is still rejected.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MelsaLinListDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<MelsaLinListDTO>() {

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
     * both look up the same constructor and either write is fine.
     */
    @Volatile
    private var constructorRef: Constructor<MelsaLinListDTO>? = null

    /**
     * 0. Frequent operations list
     * */
    private val options: JsonReader.Options = JsonReader.Options.of("OPERACIONES")

    /**
     * Built for the parameterized type List<MelsaLinValueDTO>, so Moshi converts each array
     * element with the element adapter.
     */
    private val listOfMelsaLinValueDTOAdapter: JsonAdapter<List<MelsaLinValueDTO>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MelsaLinValueDTO::class.java
            ), emptySet(), "valneLinList"
        )

    override fun toString(): String = StringBuilder(46)
        .append("GeneratedJsonAdapter(")
        .append("MelsaLinListDTO")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): MelsaLinListDTO {
        var valneLinList: List<MelsaLinValueDTO>? = null
        reader.beginObject()
        // A set bit tells the default-argument constructor to use the parameter's default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    valneLinList =
                        listOfMelsaLinValueDTOAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "valneLinList",
                                "OPERACIONES",
                                reader
                            )
                    // Clears bit 0 (-1 becomes 0xfffffffe), telling the constructor that
                    // valneLinList was supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup runs only on the first call. The signature is the list, the int mask and the
        // marker type that Kotlin's default-argument constructor takes.
        val localConstructor: Constructor<MelsaLinListDTO> = this.constructorRef
            ?: MelsaLinListDTO::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // If the key was absent, valneLinList is null, but bit 0 is still set, so the constructor
        // ignores the null and uses the default. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            valneLinList,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MelsaLinListDTO?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("OPERACIONES")
        listOfMelsaLinValueDTOAdapter.toJson(writer, value.valneLinList)
        writer.endObject()
    }
}
