/*
 * Lets Gson read an integer field that may arrive as a JSON number, a quoted string or null,
 * yielding an Int or null; writing emits the Number as a JSON number.
 */
package io.ajax.nta.typeadapter

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntTypeAdapter : TypeAdapter<Number>() {
    override fun read(reader: JsonReader): Number? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        return try {
            val token = reader.nextString()
            // Empty or literal "null" text maps to null; "42" gives 42, while "4.2" fails parsing
            // and is rethrown as JsonSyntaxException.
            if ("" == token || "null" == token) null else Integer.parseInt(token)
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)

        }

    }

    override fun write(writer: JsonWriter, value: Number) {
        writer.value(value)
    }
}
