/*
 * Serializable log event that holds host, project name and version, log type and source, body,
 * send time, logger name and a map of custom string fields. The getters for host, type, source and
 * body return fixed defaults when the stored value is null or empty. getSendTime fills in the
 * current time on its first read if no time was set. toString shows the raw stored values except
 * loggerName, plus each map entry.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import org.apache.commons.lang3.StringUtils;

public class NeloEvent implements Serializable {
    private String host;
    private String projectName;
    private String projectVersion;
    private String logType;
    private String logSource;
    private String body;
    private long sendTime;
    private HashMap<String, String> fields;
    private String loggerName;

    public NeloEvent() {
        this.host = null;
        this.projectName = null;
        this.projectVersion = null;
        this.logType = null;
        this.logSource = null;
        this.body = null;
        // -1 marks the send time as unset, and getSendTime treats any negative value the same way.
        this.sendTime = -1;
        this.fields = null;
        this.loggerName = "NELO_Default";
        // After construction fields is always a map, not null.
        this.fields = new HashMap<>();
    }

    /**
     * A null or empty key stores nothing. A null or empty value is stored as a dash so the key
     * still appears. Example: key user with an empty value gives user=-.
     */
    public void putCustomMessage(String key, String value) {
        if (this.fields == null) {
            this.fields = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            String debugMsg = "[putCustomMessage] key or value have no vale : key > " + key + " / value : " + value;
        } else if (TextUtils.isEmpty(value)) {
            this.fields.put(key, "-");
        } else {
            this.fields.put(key, value);
        }
    }

    /**
     * Unlike putCustomMessage, an empty value stores nothing instead of a dash. Both methods
     * overwrite an existing key.
     */
    public void putCustomField(String key, String value) {
        if (this.fields == null) {
            this.fields = new HashMap<>();
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            String debugMsg = "[putCustomMessage] key or value have no vale : key > " + key + " / value : " + value;
            return;
        }
        this.fields.put(key, value);
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getLoggerName() {
        return this.loggerName;
    }

    public String getLogSource() {
        // StringUtils.defaultIfEmpty returns the default for null or zero-length strings, so an
        // empty log source reports nelo2-android.
        return StringUtils.defaultIfEmpty(this.logSource, "nelo2-android");
    }

    public String getLogType() {
        return StringUtils.defaultIfEmpty(this.logType, "nelo2-android");
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getBody() {
        return StringUtils.defaultIfEmpty(this.body, "Nelo Log");
    }

    public HashMap<String, String> getFields() {
        if (this.fields == null) {
            this.fields = new HashMap<>();
        }
        return this.fields;
    }

    public String getHost() {
        return StringUtils.defaultIfEmpty(this.host, "localhost");
    }

    public String getProjectVersion() {
        return this.projectVersion;
    }

    /**
     * The first read without a set time stores System.currentTimeMillis(), so later reads return
     * that same timestamp until setSendTime changes it.
     */
    public long getSendTime() {
        if (this.sendTime < 0) {
            this.sendTime = System.currentTimeMillis();
        }
        return this.sendTime;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so nulls appear as stored instead of the getter defaults. HashMap
        // iteration order is unspecified, so entry order can differ between events.
        StringBuilder append = SodaUtils.newBuilder("NeloEvent{\n\thost='");
        SodaUtils.appendWithChar(append, this.host, '\'', ",\n\tprojectName='");
        SodaUtils.appendWithChar(append, this.projectName, '\'', ",\n\tprojectVersion='");
        SodaUtils.appendWithChar(append, this.projectVersion, '\'', ",\n\tlogType='");
        SodaUtils.appendWithChar(append, this.logType, '\'', ",\n\tlogSource='");
        SodaUtils.appendWithChar(append, this.logSource, '\'', ",\n\tbody='");
        SodaUtils.appendWithChar(append, this.body, '\'', ",\n\tsendTime=");
        StringBuilder append2 = append.append(this.sendTime).append(",\n\tfields=");
        StringBuffer append3 = new StringBuffer();
        append3.append("\n");
        for (String key : this.fields.keySet()) {
            append3.append("\t");
            append3.append("[ Key : " + key + " / Value : " + this.fields.get(key));
            append3.append(" ]\n");
        }
        append3.append("\n");
        return append2.append(append3.toString()).append('}').toString();
    }
}
