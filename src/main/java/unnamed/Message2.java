/*
 * Holds one message record as mutable fields with plain getters and setters, plus a toString that
 * prints nearly every field. Status and type are kept as raw strings and are only turned into
 * MessageStatus and NoticeType when getStatus or getType is called, so whatever text was stored is
 * interpreted at read time. The type field is public and has no setter, so callers assign it
 * directly. No method checks one field against another, so the caller decides which fields to fill
 * and in what order.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class Message2 {
    /**
     * Changed only through setId and zero until then; revision follows the same rule.
     */
    private long id;
    private long revision;
    private int format;
    private String title;
    private List<MessageTarget> targets;
    /**
     * Raw text. getStatus parses it on every call instead of caching the result, so the next
     * getStatus sees a later setStatus.
     */
    private String status;
    /**
     * Public and without a setter, so callers assign it directly. getType parses it on every call,
     * while toString prints the raw text.
     */
    public String type;
    private String body;
    /**
     * These explicit defaults (false, false, 0) equal Java's own defaults for these types, so a
     * fresh object reads the same either way.
     */
    private boolean startupOnly = false;
    private boolean repeat = false;
    private boolean immediately;
    private String marketAppLink;
    private int interval = 0;

    private String bannerTitle;
    private String bannerDescription;
    /**
     * bgColor starts at 0 explicitly, while the other banner colors below rely on the implicit 0.
     */
    private int bgColor = 0;
    private int bannerTitleColor;
    private int bannerDescriptionColor;
    /**
     * The button type plus two parallel groups of color, url and text. Each field has its own
     * getter and setter, and none of them is checked against bannerBtnType.
     */
    private int bannerBtnType;
    private int bannerBtn1Color;
    private String bannerBtn1Url;
    private String bannerBtn1Text;
    private int bannerBtn2Color;
    private String bannerBtn2Url;
    private String bannerBtn2Text;
    private String contentUrl;

    /**
     * Null until setView is called, so toString prints the word null before that.
     */
    private String view = null;

    /**
     * Holds the exact array that setImage receives, without copying, and getImage returns that
     * same array, so changes made to it show through. This is the one field that toString leaves
     * out.
     */
    private byte[] image = null;
    /**
     * Declared as HashMap rather than Map, so setDpi needs a HashMap, and toString prints it
     * through HashMap's own toString.
     */
    private HashMap<String, String> dpi;

    private long open;
    private long close;

    private String linkUrl;
    private int btnType;

    private String countOnType;
    private int weight;

    /**
     * id
     *
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * revision
     *
     * @return revision
     */
    public long getRevision() {
        return revision;
    }

    public int getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public List<MessageTarget> getTargets() {
        return targets;
    }

    /**
     * Parses status on every call, so the result follows the latest setStatus. What a null or
     * unknown string yields depends on MessageStatus.parse.
     */
    public MessageStatus getStatus() {
        return MessageStatus.parse(status);
    }

    /**
     * Parses the public type string on every call, so a direct assignment to the field shows up on
     * the next call.
     */
    public NoticeType getType() {
        return NoticeType.parse(type);
    }

    public String getBody() {
        return body;
    }

    public boolean isStartupOnly() {
        return startupOnly;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    public int getInterval() {
        return interval;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerDescription() {
        return bannerDescription;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBannerTitleColor() {
        return bannerTitleColor;
    }

    public int getBannerDescriptionColor() {
        return bannerDescriptionColor;
    }

    public int getBannerBtnType() {
        return bannerBtnType;
    }

    public int getBannerBtn1Color() {
        return bannerBtn1Color;
    }

    public String getBannerBtn1Text() {
        return bannerBtn1Text;
    }

    public String getBannerBtn1Url() {
        return bannerBtn1Url;
    }

    public int getBannerBtn2Color() {
        return bannerBtn2Color;
    }

    public String getBannerBtn2Text() {
        return bannerBtn2Text;
    }

    public String getBannerBtn2Url() {
        return bannerBtn2Url;
    }

    public HashMap<String, String> getDpi() {
        return dpi;
    }

    public void setDpi(HashMap<String, String> dpiMap) {
        this.dpi = dpiMap;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] array) {
        this.image = array;
    }

    public long getOpen() {
        return open;
    }

    public long getClose() {
        return close;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getBtnType() {
        return btnType;
    }

    /**
     * Each setter from here on assigns one field and returns nothing, so calls can't be chained.
     */
    public void setBannerBtnType(int bannerBtnType) {
        this.bannerBtnType = bannerBtnType;
    }

    public void setBannerBtn1Color(int bannerBtn1Color) {
        this.bannerBtn1Color = bannerBtn1Color;
    }

    public void setBannerBtn1Text(String bannerBtn1Text) {
        this.bannerBtn1Text = bannerBtn1Text;
    }

    public void setBannerBtn1Url(String bannerBtn1Url) {
        this.bannerBtn1Url = bannerBtn1Url;
    }

    public void setBannerBtn2Color(int bannerBtn2Color) {
        this.bannerBtn2Color = bannerBtn2Color;
    }

    public void setBannerBtn2Text(String bannerBtn2Text) {
        this.bannerBtn2Text = bannerBtn2Text;
    }

    public void setBannerBtn2Url(String bannerBtn2Url) {
        this.bannerBtn2Url = bannerBtn2Url;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBannerTitleColor(int bannerTitleColor) {
        this.bannerTitleColor = bannerTitleColor;
    }

    public void setBannerDescriptionColor(int bannerDescriptionColor) {
        this.bannerDescriptionColor = bannerDescriptionColor;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setMarketAppLink(String marketAppLink) {
        this.marketAppLink = marketAppLink;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Takes a String, not a MessageStatus, so a status read through getStatus has to be turned
     * back into text before it can be stored again.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setBannerDescription(String bannerDescription) {
        this.bannerDescription = bannerDescription;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public String getCountOnType() {
        return countOnType;
    }

    public void setCountOnType(String countOnType) {
        this.countOnType = countOnType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show in getTargets and
     * toString.
     */
    public void setTargets(List<MessageTarget> targets) {
        this.targets = targets;
    }

    public void setStartupOnly(boolean startupOnly) {
        this.startupOnly = startupOnly;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void setClose(long close) {
        this.close = close;
    }

    public void setOpen(long open) {
        this.open = open;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * Builds one line of "name : value" pairs on the builder from SodaUtils.newBuilder. The fields
     * are printed in a different order from their declarations.
     */
    @Override
    public String toString() {
        StringBuilder str = SodaUtils.newBuilder("id : ");
        str.append(this.id);
        str.append(", revision : ");
        str.append(this.revision);
        str.append(", status : ");
        // status and type are printed raw, not parsed, so the output shows exactly the stored
        // text.
        str.append(this.status);
        str.append(", title : ");
        str.append(this.title);
        str.append(", type : ");
        str.append(this.type);
        str.append(", body : ");
        str.append(this.body);
        str.append(", immediately : ");
        str.append(this.immediately);
        str.append(", format : ");
        str.append(this.format);
        str.append(", contentUrl : ");
        str.append(this.contentUrl);
        str.append(", linkUrl : ");
        str.append(this.linkUrl);
        str.append(", open : ");
        str.append(this.open);
        str.append(", close : ");
        str.append(this.close);
        str.append(", btnType : ");
        str.append(this.btnType);
        str.append(", startupOnly : ");
        str.append(this.startupOnly);
        str.append(", repeat : ");
        str.append(this.repeat);
        str.append(", marketAppLink : ");
        str.append(this.marketAppLink);
        str.append(", interval : ");
        str.append(this.interval);
        str.append(", targets : ");
        // Targets are appended back to back with no separator: with targets t1 and t2 the output
        // reads ", targets : " followed by t1's text and then t2's. A null list leaves the section
        // empty before ", view : ".
        if (this.targets != null) {
            for (MessageTarget tgt : this.targets) {
                str.append(tgt.toString());
            }
        }
        str.append(", view : ");
        str.append(this.view);
        // The label is the lowercase word bgcolor, which differs from the field name.
        str.append(", bgcolor : ");
        str.append(this.bgColor);
        str.append(", bannerTitle : ");
        str.append(this.bannerTitle);
        str.append(", bannerTitleColor : ");
        str.append(this.bannerTitleColor);
        str.append(", bannerDescription : ");
        str.append(this.bannerDescription);
        str.append(", bannerDescriptionColor : ");
        str.append(this.bannerDescriptionColor);
        str.append(", bannerBtn1Text : ");
        str.append(this.bannerBtn1Text);
        str.append(", bannerBtn1Color : ");
        str.append(this.bannerBtn1Color);
        str.append(", bannerBtn1Url : ");
        str.append(this.bannerBtn1Url);
        str.append(", bannerBtn2Text : ");
        str.append(this.bannerBtn2Text);
        str.append(", bannerBtn2Color : ");
        str.append(this.bannerBtn2Color);
        str.append(", bannerBtn2Url : ");
        str.append(this.bannerBtn2Url);
        str.append(", bannerBtnType : ");
        str.append(this.bannerBtnType);
        str.append(", dpi : ");
        str.append(this.dpi);
        // These last two labels put ": " right after the name, with no space before the colon,
        // unlike the labels above.
        str.append(", countOnType: ");
        str.append(this.countOnType);
        str.append(", weight: ");
        str.append(this.weight);

        return str.toString();
    }

}
