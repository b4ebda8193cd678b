/*
 * Creates an EGL display, context and window surface that draws into a SurfaceTexture, and tears
 * them down again. The constructor runs initialize, which tries a GLES 3 context first and falls
 * back to GLES 2. If any step throws, release undoes whatever was already acquired and the
 * exception is rethrown. makeCurrent binds the one surface as both draw and read target, and
 * release unbinds and destroys everything, leaving the object unusable. The thread that built the
 * object is recorded, and checkThread only logs a warning when another thread calls in.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import kotlin.jvm.internal.Ref
import unnamed.Logger as logger

class GlassEglSurface(sharedContext: EGLContext?, texture: SurfaceTexture?) {
    private var display: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var context: EGLContext = EGL14.EGL_NO_CONTEXT
    private var surface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var config: EGLConfig? = null
    private var width = -1
    private var height = -1
    /**
     * Captured at construction, so checkThread compares every later call against the creating
     * thread.
     */
    private val threadId = Thread.currentThread().id
    /**
     * Stays -1 unless createContext saw EGL_SUCCESS after creating a context; it is then 3 or 2.
     */
    private var glesVersion = -1
    private var initialized = false

    init {
        try {
            initialize(sharedContext, texture)
        } catch (e: Exception) {
            logger.error(TAG, "VCGlassSurface 초기화 중 예외 발생: ${e.message}", e)
            release()
            throw e
        }
    }

    private fun initialize(sharedContext: EGLContext?, texture: SurfaceTexture?) {
        logger.info(TAG, "VCGlassSurface 초기화 시작")

        requireNotNull(texture) { "surfaceTexture는 null이 될 수 없습니다." }

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) {
            val error = EGL14.eglGetError()
            logger.error(TAG, "EGL 디스플레이 획득 실패: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to get EGL14 display")
        }

        val version = IntArray(2)
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1] of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            val error = EGL14.eglGetError()
            logger.error(TAG, "EGL 초기화 실패: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to initialize EGL14")
        }

        logger.info(TAG, "EGL 초기화 성공: 버전 ${version[0]}.${version[1]}")

        // GLES 3.0 먼저 시도
        logger.info(TAG, "GLES 3.0 컨텍스트 시도")
        // The Ref holders let createContext hand back both the chosen config and the context
        // without a return value.
        val configRef = Ref.ObjectRef<EGLConfig?>()
        val contextRef = Ref.ObjectRef<EGLContext?>()
        createContext(
            configRef,
            this,
            3,
            contextRef,
            sharedContext,
            EGL_CONTEXT_CLIENT_VERSION_GLES3
        )

        // GLES 3.0 실패 시 GLES 2.0 시도
        if (configRef.element == null || contextRef.element == null) {
            // Both attempts pass flags 3, whose bit 0 is set, so the GLES 2 attempt also asks for
            // a recordable config.
            createContext(
                configRef,
                this,
                3,
                contextRef,
                sharedContext,
                EGL_CONTEXT_CLIENT_VERSION_GLES2
            )
        }

        val config = configRef.element
        val context = contextRef.element
        // createContext stores a config even when context creation fails, so both values must be
        // checked.
        if (config == null || context == null) {
            logger.error(TAG, "EGL 설정 또는 컨텍스트 초기화 실패")
            throw RuntimeException("EGL 초기화 실패: config=$config, context=$context")
        }

        this.config = config
        this.context = context

        val clientVersion = IntArray(1)
        // The queried client version is only logged; glesVersion is set in createContext instead.
        EGL14.eglQueryContext(display, this.context, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0)
        logger.info(TAG, "EGL 컨텍스트 생성 완료, 클라이언트 버전: ${clientVersion[0]}")

        logger.info(TAG, "EGL 서피스 생성")
        val surfaceAttributes = intArrayOf(EGL14.EGL_NONE)
        // The SurfaceTexture serves as the native window, and the attribute list is empty apart
        // from its terminator.
        surface = EGL14.eglCreateWindowSurface(display, config, texture, surfaceAttributes, 0)
        if (surface == EGL14.EGL_NO_SURFACE) {
            val error = EGL14.eglGetError()
            logger.error(TAG, "서피스 생성 실패: 0x${Integer.toHexString(error)}")
            throw RuntimeException("eglSurface 생성 실패")
        }

        // Width and height can only be queried once the surface exists.
        width = queryWidth()
        height = queryHeight()
        logger.info(TAG, "서피스 크기: ${width}x${height}")

        initialized = true
        logger.info(TAG, "VCGlassSurface 초기화 완료")
    }

    /**
     * Failures are reported through nulls in the Ref holders rather than exceptions, because the
     * catch below logs and swallows them so that the caller can try the next version.
     */
    private fun createContext(config: Ref.ObjectRef<EGLConfig?>, glass: GlassEglSurface, flags: Int, context: Ref.ObjectRef<EGLContext?>, sharedContext: EGLContext?, version: Int) {
        try {
            config.element = glass.chooseConfig(flags, version)
            config.element?.let { cfg ->
                val contextAttribs = intArrayOf(
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, version,
                    EGL14.EGL_NONE
                )

                context.element = EGL14.eglCreateContext(
                    glass.display,
                    cfg,
                    sharedContext ?: EGL14.EGL_NO_CONTEXT,
                    contextAttribs,
                    0
                )
                // EGL_NO_CONTEXT is turned into null so the caller's null check treats it as
                // failure.
                if (context.element == EGL14.EGL_NO_CONTEXT) context.element = null

                // eglGetError reports the result of the most recent EGL call on this thread, which
                // is eglCreateContext here.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    logger.info(TAG, "GLES ${version}.0 컨텍스트 생성 성공")
                    glass.glesVersion = version
                } else {
                    logger.info(TAG, "GLES ${version}.0 컨텍스트 생성 실패")
                }
            }
        } catch (e: Exception) {
            logger.error(TAG, "GLES ${version}.0 설정 시도 중 예외 발생", e)
        }
    }

    private fun checkThread() {
        val currentThreadId = Thread.currentThread().id
        if (currentThreadId != this.threadId) {
            logger.warn(
                TAG,
                "경고: EGL 메서드가 생성 스레드(ID: $threadId)가 아닌 다른 스레드(ID: ${Thread.currentThread().id}, 이름: ${Thread.currentThread().name})에서 호출됨"
            )
        }
    }

    private fun chooseConfig(flags: Int, version: Int): EGLConfig? {
        // Indices 0 to 9 hold five attribute pairs, and indices 10 and 11 are a spare slot whose
        // EGL_NONE ends the list there. Index 12 is the final terminator, which is reached only
        // once the spare slot is filled. For version 3 the renderable type accepts both ES3 and
        // ES2 bits.
        val eglSpec = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, if (version >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR or EGL14.EGL_OPENGL_ES2_BIT else EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        )

        // bit 0 of the flags requests a recordable config
        if ((flags and 1) != 0) {
            // For example, flags 3 gives 3 and 1 = 1, so the spare slot becomes the recordable
            // attribute set to 1 and the list now ends at index 12.
            eglSpec.set(10, EGL_RECORDABLE_ANDROID)
            eglSpec.set(11, 1)
        }

        // Only one matching config is requested, and the first one EGL ranks is used.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (!EGL14.eglChooseConfig(display, eglSpec, 0, configs, 0, configs.size, numConfigs, 0)) {
            logger.warn("vc_glass", "eglChooseConfig failed")
            return null
        }
        return if (numConfigs[0] > 0) {
            configs[0]
        } else {
            null
        }
    }

    private fun queryHeight(): Int {
        // The array starts at 0, so a failed query returns 0.
        val value = IntArray(1)
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, value, 0)
        return value[0]
    }

    private fun queryWidth(): Int {
        val value = IntArray(1)
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, value, 0)
        return value[0]
    }

    fun makeCurrent() {
        checkThread()
        // After release, initialized is false again, so this also rejects a released surface.
        if (!initialized) {
            logger.error(TAG, "makeCurrent 실패: 초기화가 완료되지 않았습니다")
            throw RuntimeException("eglMakeCurrent 실패: 초기화되지 않은 서피스")
        }

        if (surface == EGL14.EGL_NO_SURFACE) {
            logger.error(TAG, "makeCurrent 실패: eglSurface가 유효하지 않습니다")
            throw RuntimeException("eglMakeCurrent 실패: 유효하지 않은 서피스")
        }

        if (context == EGL14.EGL_NO_CONTEXT) {
            logger.error(TAG, "makeCurrent 실패: eglContext가 유효하지 않습니다")
            throw RuntimeException("eglMakeCurrent 실패: 유효하지 않은 컨텍스트")
        }

        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            val error = EGL14.eglGetError()
            logger.error(TAG, "eglMakeCurrent 실패: 0x${Integer.toHexString(error)}")
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * Safe to call more than once: each handle is reset to its EGL_NO_ value after it is
     * destroyed, so later calls skip it.
     */
    fun release() {
        try {
            if (display != EGL14.EGL_NO_DISPLAY) {
                try {
                    // Unbinding first means the surface and context are not current when they are
                    // destroyed.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                } catch (e: Exception) {
                    logger.error(TAG, "release: eglMakeCurrent 실패", e)
                }

                if (surface != EGL14.EGL_NO_SURFACE) {
                    try {
                        EGL14.eglDestroySurface(display, surface)
                    } catch (e: Exception) {
                        logger.error(TAG, "release: eglDestroySurface 실패", e)
                    }
                    surface = EGL14.EGL_NO_SURFACE
                }

                if (context != EGL14.EGL_NO_CONTEXT) {
                    try {
                        EGL14.eglDestroyContext(display, context)
                    } catch (e: Exception) {
                        logger.error(TAG, "release: eglDestroyContext 실패", e)
                    }
                    context = EGL14.EGL_NO_CONTEXT
                }

                try {
                    EGL14.eglTerminate(display)
                } catch (e: Exception) {
                    logger.error(TAG, "release: eglTerminate 실패", e)
                }
                display = EGL14.EGL_NO_DISPLAY
            }

            initialized = false
            config = null
            // -1 marks width and height as unknown, matching their state before initialization.
            width = -1
            height = -1

            logger.info(TAG, "EGL 리소스 해제 완료")
        } catch (e: Exception) {
            logger.error(TAG, "EGL 리소스 해제 중 오류 발생", e)
        }
    }

    companion object {
        private val TAG: String = "vc_glass"
        private const val EGL_CONTEXT_CLIENT_VERSION_GLES2 = 2
        private const val EGL_CONTEXT_CLIENT_VERSION_GLES3 = 3
        private const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
