package unnamed

import android.opengl.EGL14
import android.opengl.GLES20

class GlassRenderer {

    private val renderPass = FloatDrawer()
    private val blurPass = Framebuffer()

    // 렌더러 상태
    private var width = -1
    private var height = -1
    private var centerX = -1f
    private var centerY = -1f

    companion object {
    }

    private fun getGlError(): Int = GLES20.glGetError()

    /**
     * 렌더러 초기화
     */
    fun initialize() {
        try {
            Logger3.debug("VCGlassRenderer", "VCGlassRenderer 초기화 시작")

            // 현재 EGL 컨텍스트 가져오기
            val currentContext = EGL14.eglGetCurrentContext()

            // 현재 컨텍스트가 없으면 경고 로그 추가
            if (currentContext == EGL14.EGL_NO_CONTEXT) {
                Logger3.warn("VCGlassRenderer", "초기화 전: 현재 EGL 컨텍스트가 없습니다. makeCurrent()가 필요할 수 있습니다.")
            }

            try {
                // 렌더 패스 초기화
                renderPass.init()
                Logger3.debug("VCGlassRenderer", "VCGlassRenderer 초기화 완료")
            } catch (e: Exception) {
                Logger3.error("VCGlassRenderer", "VCGlassRenderer 초기화 실패: ${e.message}", e)

                // 오류 발생 시 GL 에러 확인
                val error = getGlError()
                if (error != GLES20.GL_NO_ERROR) {
                    Logger3.info("VCGlassRenderer", "GL 오류 코드: 0x${Integer.toHexString(error)}")
                }

                // 예외 다시 던지기
                throw e
            }
        } catch (e: Exception) {
            // 최종 예외 처리
            Logger3.error("VCGlassRenderer", "VCGlassRenderer 초기화 과정에서 예외 발생: ${e.message}", e)
            throw e  // 상위 호출자에게 예외 전달
        }
    }

    /**
     * 렌더러 크기 설정
     */
    fun resize(newWidth: Int, newHeight: Int) {
        renderPass.setSize(newWidth, newHeight)

        // 크기 업데이트
        this.width = newWidth
        this.height = newHeight
        this.centerX = newWidth / 2f
        this.centerY = newHeight / 2f
    }

    /**
     * 렌더러 리소스 해제
     */
    fun release() {
        renderPass.release()
        blurPass.release()
        Logger3.debug("VCGlassRenderer", "VCGlassRenderer 리소스 해제 완료")
    }
}
