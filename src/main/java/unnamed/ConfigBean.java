/*
 * Plain mutable holder for a config entry's title, subtitle, state, payload, extra data, owner and
 * its enabled and visible flags. The getters and setters do no checks, so object fields stay null
 * and the flags stay false until they are set.
 */
package unnamed;

public class ConfigBean implements Cloneable {

    private String title;
    private String subtitle;
    private LongHolder state;
    private ConfigPayload payload;
    private ConfigExtra extra;
    private ConfigOwner owner;
    private boolean enabled;
    private boolean visible;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ConfigOwner getOwner() {
        return owner;
    }

    public ConfigExtra getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public LongHolder getState() {
        return state;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOwner(ConfigOwner owner) {
        this.owner = owner;
    }

    public ConfigPayload getPayload() {
        return payload;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the same LongHolder, payload, extra and
     * owner objects, so a change made to one of those through either copy shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setExtra(ConfigExtra extra) {
        this.extra = extra;
    }

    public void setState(LongHolder state) {
        this.state = state;
    }

    public void setPayload(ConfigPayload payload) {
        this.payload = payload;
    }

}
