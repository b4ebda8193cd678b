package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import org.json.JSONObject

/**
 * The Gson instances that the JS bridge writes its callback answers with. resultGson writes an
 * org.json JSONObject held in a result as the JSON object it holds.
 */
object GsonProvider {
    private val gson = Gson()

    private val resultGson = GsonBuilder()
        .registerTypeHierarchyAdapter(JSONObject::class.java, JsonSerializer<JSONObject> { src, _, _ -> JsonParser.parseString(src.toString()) })
        .create()

    @JvmStatic
    fun gson(): Gson = gson

    @JvmStatic
    fun resultGson(): Gson = resultGson
}
