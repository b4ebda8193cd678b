/*
 * Builds a LUT filter from a downloaded sticker package. setLocalStickerModel looks for a LUT item
 * among the sticker's items and, if it finds one, records the unpacked folder. It then scans that
 * folder for front and back LUT files and sets their paths. A sticker that also has a script item
 * keeps its model with the LUT item removed; otherwise the model is dropped and only the LUT paths
 * remain. Without a LUT item, the sticker's own resource path is stored and no LUT scan is run.
 */
package com.linecorp.sodacam.android.filter.model

import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import java.io.File

class RemoteLutFilterModel(id: Int) : LutFilterModel(id, StickerItem.ResourceLocation.REMOTE) {

    /**
     * Both paths stay null until setLocalStickerModel assigns them; initLutPath must only run
     * after that.
     */
    private var resourcePath: String? = null
    private var folderPath: String? = null

    /**
     * Lists only the files directly inside folderPath/resourcePath; if the directory is missing,
     * list() returns null and no path is set. When several files match, the one listed later
     * overwrites the earlier paths, and directory listing order is not fixed.
     */
    private fun initLutPath() {
        File(folderPath, resourcePath).list()?.forEach { path ->
            when {
                // 리소스 폴더에서 lut 파일을 찾아 front, back 경로로 지정합니다.
                path.endsWith("lut.dat") -> {
                    val formatPath = "$folderPath/$resourcePath/$path"
                    setFrontLutPath(formatPath)
                    setBackLutPath(formatPath)
                }
                path.endsWith("lut_front.dat") -> {
                    setFrontLutPath("$folderPath/$resourcePath/$path")
                }
                path.endsWith("lut_back.dat") -> {
                    setBackLutPath("$folderPath/$resourcePath/$path")
                }
            }
        }
    }

    override fun setLocalStickerModel(localStickerModel: SodaSticker?): LutFilterModel {
        localStickerModel ?: return this
        // Gives -1 both when there is no LUT item and when the downloaded sticker or its item list
        // is null.
        val lutItemIdx = localStickerModel.downloadedSticker?.items?.indexOfFirst { it.drawType == DrawType.LUT } ?: -1
        val isScriptItemFounded = localStickerModel.downloadedSticker?.items?.find { it.drawType == DrawType.SCRIPT } != null

        if (lutItemIdx >= 0) {
            // Lut Filter
            folderPath = localStickerModel.getFolderPath()
            // Strips ".zip" to get the unpacked folder name, for example "abc.zip" becomes "abc".
            resourcePath = localStickerModel.downloadedSticker?.items?.get(lutItemIdx)?.resourceName?.replace(".zip", "")
            super.setLocalStickerModel(localStickerModel).initDefaultScriptFilterPower()
            initLutPath()

            // 스크립트 item이 함께 있는 혼합필터인 경우 lut item만 제거합니다.
            // 그 외의 경우는 단순한 Lut Filter
            if (isScriptItemFounded) {
                // Removes the LUT item from the sticker's own list in place; lutItemIdx is still
                // valid because it was computed on this same list and nothing was removed since.
                localStickerModel.downloadedSticker?.items?.removeAt(lutItemIdx)
            } else {
                // A plain LUT filter keeps no sticker model; its LUT paths were already set by
                // initLutPath above.
                super.setLocalStickerModel(null)
            }
        } else {
            // No LUT item: the sticker's resourcePath is stored as is, and initLutPath is not
            // called, so this branch sets no front or back LUT path.
            folderPath = localStickerModel.getFolderPath()
            resourcePath = localStickerModel.downloadedSticker?.resourcePath
            super.setLocalStickerModel(localStickerModel).initDefaultScriptFilterPower()
        }
        return this
    }
}
