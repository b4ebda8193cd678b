package unnamed

import android.content.Context

/**
 * StickerRenderer2 에 대한 관리를 담당하는 클래스
 */
class RenderOutputManager(private val ctx: Context) {
    private val outputs: MutableList<StickerRenderer2> = ArrayList()

    /**
     * 출력 크기를 지정한 StickerRenderer2 를 생성해 목록에 추가
     */
    fun addOutput(outputSizeBuilder: PreviewSizeCalculator): StickerRenderer2 {
        // Each call creates a new renderer. The caller may use it, but this list keeps it for
        // releaseAll.
        val sf = StickerRenderer2(ctx)
        sf.setOutputSizeBuilder(outputSizeBuilder)
        outputs.add(sf)
        return sf
    }

    /* 생성된 StickerRenderer2 들을 release 시킴 */
    fun releaseAll() {
        // Every renderer is released before the list is cleared, so repeated calls never release
        // one twice.
        for (sf in outputs) {
            sf.release()
        }
        outputs.clear()
    }

    companion object {
        /**
         * 렌더 파일들 모두 삭제.
         */
        fun deleteRenderFiles(){
            FileDeleter.deleteAll(FileNameHelper.renderDirectory())
        }
    }

}
