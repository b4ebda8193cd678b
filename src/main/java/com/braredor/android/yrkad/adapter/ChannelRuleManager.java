/*
 * Keeps an in-memory map of channel rules built from the files in one local directory. The
 * constructor makes sure the directory exists and then loads it once through reloadRules; each
 * later reloadRules call empties the map and rebuilds it from the files present at that moment. A
 * file adds a rule only when the part of its name before the first hyphen ends in "_d", its
 * content is non-empty and the ChannelRule constructor accepts it. That name prefix becomes both
 * the map key and the rule's channel name. Because a reload clears the map before refilling it,
 * readers during a reload can see an empty or partly filled map.
 */
package com.braredor.android.yrkad.adapter;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvidor.downloader.XDownload;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.model.dynamic.ChannelRule;
import com.braredor.android.yrkad.utils.FileZipAndUnzipUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 渠道规则管理器，负责从本地文件加载渠道规则
 */
public class ChannelRuleManager {

    public final AtomicInteger loadCounter = new AtomicInteger(0);
    public long lastLoadTime = 0L;

    /**
     * Keyed by the channel name parsed from each file name; reloadRules replaces the whole
     * contents on every call.
     */
    public final ConcurrentHashMap<String, ChannelRule> rules = new ConcurrentHashMap<>(8);

    /**
     * Set to 1 by the constructor; in this class it only appears in the log message for the
     * no-files case.
     */
    public final int ruleType;

    public final XDownload downloader;

    public final String rulePath;

    /**
     * A failed mkdirs is only logged, not thrown, so construction still finishes and the first
     * reloadRules simply finds no rule files.
     */
    public ChannelRuleManager(XDownload downloader, String rulePath) {
        this.ruleType = 1;
        this.downloader = downloader;
        this.rulePath = rulePath;
        File dir = new File(rulePath);
        boolean createResult = true;
        if (!(dir.exists() && dir.isDirectory())) {
            createResult = dir.mkdirs();
        }
        KLog.d("rule manager type:1 save rule path:" + rulePath + ",create dir ok:" + createResult);
        reloadRules();
    }

    /**
     * Returns null rather than an empty array for an empty path, a missing path, a path that is
     * not a directory, a failed listing or an empty directory, so callers need only a null check.
     * The array can still contain subdirectories.
     */
    @Nullable
    public final File[] getRuleFiles() {
        if (!TextUtils.isEmpty(rulePath)) {
            File ruleFilePath = new File(rulePath);
            if (ruleFilePath.exists() && ruleFilePath.isDirectory()) {
                File[] files = ruleFilePath.listFiles();
                if (files != null && files.length > 0) {
                    return files;
                }
            }
        }
        return null;
    }

    /**
     * The channel name is the text before the first hyphen, kept only if it ends in "_d". For
     * example "vip_d-3.json" gives "vip_d" and "vip-3.json" gives null. A name with no hyphen is
     * tested whole, so "abc_d" is returned as is. "-x" yields an empty first part and so null, and
     * "---" splits into an empty array, which also gives null.
     */
    public static String parseChannelName(String fileName) {
        String channelName = null;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String[] arr = fileName.split("-");
                if (arr != null && arr.length > 0) {
                    channelName = arr[0];
                    if (TextUtils.isEmpty(channelName) || !channelName.endsWith("_d")) {
                        channelName = null;
                    }
                }
            } catch (Exception e) {
                KLog.e("parseChannelNameFromFile exception");
                KLog.printStackTrace(e);
            }
        }
        return channelName;
    }

    public final void reloadRules() {
        long startTime = SystemClock.elapsedRealtime();
        File[] ruleFiles = getRuleFiles();
        // Clearing before the null check means a missing or empty directory leaves no rules at
        // all, rather than keeping the rules from the previous load.
        rules.clear();
        if (ruleFiles != null) {
            KLog.d("reload all rule from local file");
            for (File ruleFile : ruleFiles) {
                // Subdirectories are skipped; only plain files are parsed.
                if (!ruleFile.isFile()) {
                    continue;
                }
                String channelName = parseChannelName(ruleFile.getName());
                if (!TextUtils.isEmpty(channelName)) {
                    String content = FileZipAndUnzipUtils.readFileToString(ruleFile.getAbsolutePath());
                    ChannelRule channelRule = null;
                    if (!TextUtils.isEmpty(content)) {
                        // A file that fails to parse is logged and skipped, so one bad file does
                        // not stop the others from loading.
                        try {
                            channelRule = new ChannelRule(content);
                        } catch (Exception e) {
                            KLog.e("parse channel rule exception");
                            KLog.printStackTrace(e);
                        }
                    }
                    if (channelRule != null) {
                        channelRule.setChannelName(channelName);
                        // When two files give the same channel name, such as "a_d-1" and "a_d-2",
                        // the one listed later overwrites the earlier one. listFiles does not
                        // guarantee an order.
                        rules.put(channelName, channelRule);
                    }
                }
            }
        } else {
            KLog.e("no local " + ruleType + " rule files");
        }
        // elapsedRealtime is in milliseconds, so the cost is the time spent listing, reading and
        // parsing all files.
        StringBuilder log = new StringBuilder("load splash rule cost time:" + (SystemClock.elapsedRealtime() - startTime) + ",");
        // The per-channel detail is built only when logging is enabled; otherwise null is passed
        // to AdErrorLogger.
        StringBuilder logDetail = Environments.logEnable() ? new StringBuilder(40) : null;
        if (logDetail != null) {
            logDetail.append("channel count:").append(rules.size()).append(",");
            for (String channelName : rules.keySet()) {
                logDetail.append(channelName).append(",");
            }
        }
        AdErrorLogger.log(log, logDetail == null ? null : logDetail.toString());
    }

}
