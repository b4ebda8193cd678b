/*
 * Holds the restore directory paths and manages a PNG marker file whose presence alone is the
 * flag. The directory is created on first access to the object, and the marker methods can be
 * called repeatedly because each checks existence first.
 */
package unnamed

import com.fendezo.baobab.util.EditTempFileHelper
import java.io.File

object RestoreFiles {

    // 복구를 위해 여러가지 데이터를 저장해두는 디렉토리.
    private val restoreDir = File(EditTempFileHelper.tempRootPath, "restore")
    private val restoreBackupDir = File(EditTempFileHelper.tempRootPath, "restore_backup")

    private val editTemplateFileName = "editTemplate.json"
    // Original Image를 저장한 파일.
    private val originalImageFile = File(restoreDir, "original.jpg")
    // png mark 파일. 존재 여부로 표시한다.
    private val pngMarkFile = File(restoreDir, "png_mark")
    // restore 정보 파일.
    private val infoFile = File(restoreDir, "info")

    init {
        if (!restoreDir.exists()) {
            restoreDir.mkdirs()
        }
    }

    fun ensurePngMarkFile() {
        pngMarkFile.apply {
            // The parent directory is recreated if it was removed after initialization, because
            // createNewFile throws IOException when its parent is missing.
            if (!exists()) {
                if (parentFile != null) {
                    if (!parentFile!!.exists()) {
                        parentFile!!.mkdirs()
                    }
                } else {
                    mkdirs()
                }
                createNewFile()
            }
        }
    }

    fun hasPngMark(): Boolean {
        return pngMarkFile.exists()
    }

    fun deletePngMark() {
        pngMarkFile.apply {
            if (exists()) {
                delete()
            }
        }
    }

}
