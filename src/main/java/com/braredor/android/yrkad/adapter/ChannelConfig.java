package com.braredor.android.yrkad.adapter;

import android.text.TextUtils;

/**
 * One ad channel as the local rules know it: the channel name that plans and priority lists use, its
 * type ("brand", "gfp", ...), the code that reward requests carry, its default priority and the flags
 * the controllers read. A name given by a plan matches when it is the channel name itself or the
 * channel name followed by "_" and the channel's ids (AdIdParser), e.g. "gfp_1001_2002".
 */
public class ChannelConfig {
    public final String channelName;
    public final String type;
    public final String code;
    public final int priority;
    public final boolean enabled;
    public final boolean allowRequestNext;
    public final boolean delayLoad;

    public ChannelConfig(String channelName, String type, String code, int priority) {
        this(channelName, type, code, priority, true, true, false);
    }

    public ChannelConfig(String channelName, String type, String code, int priority, boolean enabled,
            boolean allowRequestNext, boolean delayLoad) {
        this.channelName = channelName;
        this.type = type;
        this.code = code;
        this.priority = priority;
        this.enabled = enabled;
        this.allowRequestNext = allowRequestNext;
        this.delayLoad = delayLoad;
        ChannelConfigs.register(this);
    }

    public boolean matches(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.equals(channelName) || name.startsWith(channelName + AdIdParser.SEPARATOR);
    }

    public String getChannelId() {
        return channelName;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllowRequestNext() {
        return allowRequestNext;
    }

    public boolean isDelayLoad() {
        return delayLoad;
    }
}
