/*
 * Converts values to and from JSON text as a sealed StringFormat, with a Default companion built
 * from a default JsonConfiguration and an empty serializers module. Encoding streams the value
 * into a JsonToStringWriter through JsonStreams.encodeByWriter and returns its text. Decoding runs
 * a StreamingJsonDecoder in object mode over a HeaderValueParser lexer and then requires the end
 * of input.
 */
package unnamed

import kotlinx.serialization.json.internal.WriteMode
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.StringFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonConfiguration

/**
 * JSON 데이터를 실제로 인코딩(직렬화) 및 디코딩(역직렬화)하는 핵심 클래스입니다.
 * 객체와 문자열 간의 JSON 변환을 관리합니다.
 */
sealed class AbstractJsonFormat(
    val configuration: JsonConfiguration,
    override val serializersModule: SerializersModule,
) : StringFormat {
    companion object Default : AbstractJsonFormat(JsonConfiguration(), SerializersModules.empty())

    private val buffer = kotlinx.serialization.json.internal.b()

    final override fun encodeToString(serializer: SerializationStrategy, value: Any?): String {
        val result = JsonToStringWriter()
        try {
            JsonStreams.encodeByWriter(this, result, serializer, value)
            return result.toString()
        } finally {
            // Runs even when encoding throws, so the writer is always released.
            result.release()
        }
    }

    final override fun decodeFromString(deserializer: DeserializationStrategy, string: String): Any? {
        val lexer = HeaderValueParser(string)
        val input = StreamingJsonDecoder(this, WriteMode.OBJ, lexer, deserializer.descriptor, null)
        val result = input.decodeSerializableValue(deserializer)
        // Input left over after the decoded value makes this call fail instead of being ignored.
        lexer.expectEof()
        return result
    }

    fun decodeFromJsonElement(deserializer: DeserializationStrategy, element: kotlinx.serialization.json.b): Any? =
        kotlinx.serialization.json.internal.k.a(this, element, deserializer)

    internal fun getStringBuffer(): kotlinx.serialization.json.internal.b = buffer
}
