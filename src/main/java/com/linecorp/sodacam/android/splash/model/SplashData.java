/*
 * One splash entry, filled by Gson from the @SerializedName keys and passed between components as
 * a Parcelable. Its identity is the id alone, through equals and hashCode, which is how a
 * parcelled copy is matched back to the stored entry. getLocalPath derives the cached media file's
 * location from fileUrl and type. Fixed strings classify the link type, the scheme prefix and the
 * target user group. lastDisplayTime is written by the splash screen after each display attempt.
 */
package com.linecorp.sodacam.android.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.utils.StoragePathUtils;

import java.io.File;

import unnamed.FileDeleter;
import com.linecorp.sodacam.android.utils.StringUtils2;

public class SplashData implements Parcelable {
    @SerializedName("id")
    private long id;

    @SerializedName("ad")
    private AdData ad;

    @SerializedName("display")
    private Display display;

    @SerializedName("fileUrl")
    private String fileUrl = "";

    @SerializedName("fileFullSizeUrl")
    private String fileFullSizeUrl = "";

    @SerializedName("link")
    private String link = "";

    @SerializedName("scheme")
    private String scheme = "";

    /**
     * Defaults to in-app; isExternal compares it with LinkType.EXTERNAL.
     */
    @SerializedName("linkType")
    private String linkType = LinkType.IN_APP;

    @SerializedName("priority")
    private int priority = 1;

    @SerializedName("minAndroidOSVersion")
    private int minAndroidOSVersion;

    @SerializedName("showCloseButton")
    private boolean showCloseButton = true;

    @SerializedName("launchCount")
    private int launchCount;

    @SerializedName("launchHours")
    private int launchHours;

    /**
     * Defaults to image; decides both the file name form in getLocalPath and whether
     * SplashFragment plays a video.
     */
    @SerializedName("type")
    private String type = MediaType.IMAGE;

    /**
     * Milliseconds since the epoch of the last successful display, or 0 after a failed one.
     */
    @SerializedName("lastDisplayTime")
    private long lastDisplayTime = 0;

    @SerializedName("downloaded")
    private boolean downloaded = false;

    /**
     * Defaults to "ALL"; each is...UserType method compares it with one fixed value.
     */
    @SerializedName("targetUser")
    String targetUser = "ALL";

    @SerializedName("topLogo")
    private boolean topLogo = false;

    public SplashData() {
    }

    /**
     * Every cached splash file sits in a "splash" folder under the storage root.
     */
    public static String getLocalRootPath() {
        return StoragePathUtils.getRootPath() + "/splash";
    }

    /**
     * The name is fileUrl's hashCode plus its extension, or "jpg" when none is found, for example
     * "-1234.png"; the hash can be negative, giving a leading minus sign.
     */
    private String makeImageFileName() {
        String e = FileDeleter.getExtension(fileUrl);
        if(StringUtils2.isEmpty(e)) e = "jpg";

        return String.valueOf(fileUrl.hashCode()) + "." + e;
    }

    /**
     * Videos always use ".vid", whatever extension the url has.
     */
    private String makeVideoFileName() {
        return String.valueOf(fileUrl.hashCode()) + ".vid";
    }

    /**
     * The path depends only on fileUrl and type, so entries sharing a url and type share one
     * cached file.
     */
    public String getLocalPath() {
        return getLocalRootPath() + File.separator + (StringUtils2.isEqual(type, MediaType.VIDEO) ? makeVideoFileName() : makeImageFileName());
    }

    /**
     * True only for these four prefixes, matched case-sensitively at the start of the scheme.
     */
    public boolean isInternalScheme() {
        return scheme.startsWith("tianyan://") || scheme.startsWith("tianyanb://") || scheme.startsWith("soda://") || scheme.startsWith("sodab://");
    }

    /**
     * Compares ids only; SplashFragment relies on this to find the stored entry equal to the
     * parcelled argument.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        SplashData that = (SplashData) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves, consistent with the id-only
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isAllUserType() {
        return StringUtils2.isEqual(targetUser, "ALL");
    }

    public boolean isUpdateUserType() {
        return StringUtils2.isEqual(targetUser, "UPDATE_USER");
    }

    public boolean isNewUserType() {
        return StringUtils2.isEqual(targetUser, "NEW_USER");
    }

    public boolean isRevisitUserType() {
        return StringUtils2.isEqual(targetUser, "REVISIT_USER");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in a fixed order that the Parcel constructor reads back in the same
        // order; changing one side alone shifts every later value.
        dest.writeLong(this.id);
        dest.writeParcelable(this.ad, flags);
        dest.writeParcelable(this.display, flags);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileFullSizeUrl);
        dest.writeString(this.link);
        dest.writeString(this.linkType);
        dest.writeInt(this.priority);
        dest.writeByte(this.showCloseButton ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeLong(this.lastDisplayTime);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.minAndroidOSVersion);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected SplashData(Parcel in) {
        this.id = in.readLong();
        this.ad = in.readParcelable(AdData.class.getClassLoader());
        this.display = in.readParcelable(Display.class.getClassLoader());
        this.fileUrl = in.readString();
        this.fileFullSizeUrl = in.readString();
        this.link = in.readString();
        this.linkType = in.readString();
        this.priority = in.readInt();
        this.showCloseButton = in.readByte() != 0;
        this.type = in.readString();
        this.lastDisplayTime = in.readLong();
        this.downloaded = in.readByte() != 0;
        this.minAndroidOSVersion = in.readInt();
    }

    /**
     * Used by getParcelable and by SplashModel's createTypedArrayList to rebuild entries.
     */
    public static final Parcelable.Creator<SplashData> CREATOR = new Parcelable.Creator<SplashData>() {
        @Override
        public SplashData createFromParcel(Parcel source) {
            return new SplashData(source);
        }

        @Override
        public SplashData[] newArray(int size) {
            return new SplashData[size];
        }
    };

    public AdData getAd() {
        return ad;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMinAndroidOSVersion() {
        return minAndroidOSVersion;
    }

    public void setMinAndroidOSVersion(int minAndroidOSVersion) {
        this.minAndroidOSVersion = minAndroidOSVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public boolean isExternal() {
        return StringUtils2.isEqual(linkType, LinkType.EXTERNAL);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getScheme() {
        return scheme;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileFullSizeUrl() {
        return fileFullSizeUrl;
    }

    public void setFileFullSizeUrl(String fileFullSizeUrl) {
        this.fileFullSizeUrl = fileFullSizeUrl;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public int getLaunchHours() {
        return launchHours;
    }

    public boolean isTopLogo() {
        return topLogo;
    }
}
