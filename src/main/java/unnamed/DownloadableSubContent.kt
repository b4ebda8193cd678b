package unnamed

import com.linecorp.sodacam.android.scp.AssetSubContent

/** A makeup sub content whose asset can be downloaded by hand (MakeupViewModel.downloadManually). */
typealias DownloadableSubContent = AssetSubContent
