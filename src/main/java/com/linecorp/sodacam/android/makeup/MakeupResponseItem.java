/*
 * Describes one makeup entry as Gson fills it from JSON. Each field is bound to the key named in
 * its SerializedName annotation, so renaming a Java field leaves the mapping intact.
 */
package com.linecorp.sodacam.android.makeup;

import com.google.gson.annotations.SerializedName;

public class MakeupResponseItem {
    @SerializedName("downloadType")
    public String downloadType;
    /**
     * Keys missing from the JSON leave Java defaults: 0 for numbers, false for booleans, null for
     * strings.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("type")
    public String type;
    @SerializedName("version")
    public int version;
    @SerializedName("updated")
    public String updated;
    @SerializedName("thumbnailColor")
    public String thumbnailColor;
    @SerializedName("newmarkEndDate")
    public String newmarkEndDate;
    /**
     * Package-private, unlike the public fields above, so only code in this package can read it
     * directly.
     */
    @SerializedName("forMarketing")
    boolean forMarketing;
    @SerializedName("screenCaptureMode")
    boolean screenCaptureMode;
}
