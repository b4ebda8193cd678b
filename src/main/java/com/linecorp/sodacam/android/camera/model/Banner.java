/*
 * Banner record. Each annotated field maps to the JSON key named in its @SerializedName; the
 * unannotated imageUriPath is set at runtime through setImageUriPath. Getters expose the fields,
 * the is-checks compare type or linkType against the constants, and compareTo orders banners by
 * descending id.
 */
package com.linecorp.sodacam.android.camera.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.infra.model.BaseModel;
import com.linecorp.sodacam.android.utils.StringUtils2;

public class Banner extends BaseModel implements Comparable<Banner> {
    protected static final String TYPE_CAMERA = "CAMERA";
    protected static final String TYPE_GALLERY = "GALLERY";
    protected static final String IN_APP = "IN_APP";
    protected static final String EXTERNAL = "EXTERNAL";

    @SerializedName("id")
    long id;

    @SerializedName("text")
    String text;

    @SerializedName("image")
    String image;

    @SerializedName("link")
    String link;

    @SerializedName("linkType")
    String linkType;

    @SerializedName("type")
    String type;

    @SerializedName("bgColor")
    String bgColor;

    @SerializedName("priority")
    int priority;

    @SerializedName("endDate")
    long endDate;

    /**
     * Has no JSON key; it stays null until setImageUriPath is called.
     */
    String imageUriPath;

    public String getBgColor() {
        return bgColor;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the text after the last slash. Example: "a/b/c.png" gives "c.png". With no slash,
     * lastIndexOf gives -1 and the whole string is returned. An empty image gives "".
     */
    public String getImageFileName() {
        if (StringUtils2.isEmpty(image)) {
            return "";
        }
        return image.substring(image.lastIndexOf('/') + 1);
    }

    @Nullable
    public String getImageUriPath() {
        return imageUriPath;
    }

    @Nullable
    public String getImageUrl() {
        // Unlike getImageFileName, an empty image yields null here rather than "".
        if (StringUtils2.isEmpty(image)) {
            return null;
        }

        return image;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }

    public int getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isCamera() {
        return StringUtils2.equals(type, TYPE_CAMERA);
    }

    public boolean isExternal() {
        return StringUtils2.equals(linkType, EXTERNAL);
    }

    public boolean isGallery() {
        return StringUtils2.equals(type, TYPE_GALLERY);
    }

    @Nullable
    public void setImageUriPath(String imageUriPath) {
        this.imageUriPath = imageUriPath;
    }

    @Override
    public int compareTo(@NonNull Banner o) {
        // Higher ids sort first: ids 5 and 3 sort as 5 then 3. Priority plays no part, and equal
        // ids compare as 0.
        if (this.id > o.id) {
            return -1;
        } else if (this.id < o.id) {
            return 1;
        }
        return 0;
    }
}
