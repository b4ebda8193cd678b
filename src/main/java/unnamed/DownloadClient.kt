package unnamed

/** The HTTP client that content downloads go through (SettingsHolder's downloadClientGetter). */
typealias DownloadClient = okhttp3.OkHttpClient
