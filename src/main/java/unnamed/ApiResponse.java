/*
 * Generic wrapper whose one field Gson fills from the JSON "result" key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("result")
    public T result;
}
