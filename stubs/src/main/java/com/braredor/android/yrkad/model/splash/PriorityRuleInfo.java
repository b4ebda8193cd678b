/*
 * Stand-in for the Yrk ad SDK's channel priority rule (com.braredor.android.yrkad.model.splash.
 * PriorityRuleInfo): serves no ad. A rule holds the channels to request next; getAllPriority gives
 * the distinct priority levels of a request list, lowest first.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PriorityRuleInfo implements Serializable {
    private List<ChannelRequestPriority> nextRequestPriorityInfoList = new ArrayList<>();

    public static Integer[] getAllPriority(List<ChannelRequestPriority> requestPriorities) {
        TreeSet<Integer> levels = new TreeSet<>();
        if (requestPriorities != null) {
            for (ChannelRequestPriority priority : requestPriorities) {
                levels.add(priority.getPriority());
            }
        }
        return levels.toArray(new Integer[0]);
    }

    public List<ChannelRequestPriority> getNextRequestPriorityInfoList() {
        return nextRequestPriorityInfoList;
    }
}
