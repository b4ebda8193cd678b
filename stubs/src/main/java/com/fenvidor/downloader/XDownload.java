/*
 * Stand-in for the XDownload file downloader library (com.fenvidor.downloader.XDownload), which is not
 * served: the project's ad code only keeps a reference to one (ChannelRuleManager), so it has no
 * members and downloads nothing.
 */
package com.fenvidor.downloader;

public class XDownload {
}
