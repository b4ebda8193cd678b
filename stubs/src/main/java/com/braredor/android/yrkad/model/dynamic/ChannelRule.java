/*
 * Stand-in for the Yrk ad SDK's dynamic channel rule (com.braredor.android.yrkad.model.dynamic.
 * ChannelRule): serves no ad. It keeps the rule file's JSON text as read and the channel name that
 * ChannelRuleManager sets from the file name.
 */
package com.braredor.android.yrkad.model.dynamic;

public class ChannelRule {
    private final String content;
    private String channelName;

    public ChannelRule(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
