package unnamed

/** SettingsHolder's asset downloader: the SCP download manager. */
typealias DownloadManager = com.fendezo.common.scp.downloader.ScpDownloadManager
