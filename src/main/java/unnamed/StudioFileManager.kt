/*
 * Lays out studio files under the app's files directory: a studio_image root with a thumbnail
 * folder that holds animated-thumbnail subfolders, plus per-template preview paths. The getters
 * create missing folders on each access, while cleanUnusedThumbnails prunes thumbnail entries that
 * the server list no longer names.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.studio.data.Template
import java.io.File

object StudioFileManager {
    private val studioImageDir: File
        get() {
            val dir = File(SodaApplication.getContext().getFilesDir(), "studio_image")
            if (!dir.exists()) dir.mkdir()
            return dir
        }

    private val thumbnailDir: File
        get() {
            // mkdir creates one level only, which works because each parent getter runs first.
            val dir = File(studioImageDir, "thumbnail")
            if (!dir.exists()) dir.mkdir()
            return dir
        }

    fun getAnimThumbDir(animThumbDirName: String): File {
        val dir = File(thumbnailDir, animThumbDirName)
        if (!dir.exists()) dir.mkdir()
        return dir
    }

    fun getTemplateFile(template: Template): File {
        val file = getPreviewFile(template)
        val previewZipName = template.getPreviewZipName()
        // An empty preview zip name yields the preview folder itself.
        return if (previewZipName.length > 0) {
            File(file, previewZipName)
        } else {
            file
        }
    }

    /**
     * Unlike the other getters, this one does not create the folder.
     */
    fun getPreviewFile(template: Template): File {
        return File(studioImageDir, "preview/" + template.id)
    }

    fun cleanUnusedThumbnails(serverResponseTemplate: List<Template>) {
        val animThumbnailDirMap = mutableSetOf<String>()
        for (template in serverResponseTemplate) {
            // Only animated-thumbnail templates keep a folder; an empty list deletes everything
            // under thumbnail.
            if (template.isAnimThumbnail2()) animThumbnailDirMap.add(template.getAnimThumbnailDirName())
        }

        val animThumbnailParentDir = thumbnailDir

        // clean
        val deleteTargetList = mutableListOf<String>()
        for (file in animThumbnailParentDir.listFiles()) {
            if (!animThumbnailDirMap.contains(file.name)) {
                deleteTargetList.add(file.absolutePath)
            }
        }
        for (thumbnailPath in deleteTargetList) {
            val file = File(thumbnailPath)
            // deleteRecursively removes files and directories together with their contents.
            file.deleteRecursively()
        }
    }
}
