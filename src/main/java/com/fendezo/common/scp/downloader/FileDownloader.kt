package com.fendezo.common.scp.downloader

/** The template downloader's file fetcher: the same job as the asset downloader's. */
typealias FileDownloader = DownloadClientAdapter
