/*
 * Builds a pass-through textured-quad GL ES 2.0 program and keeps full-screen vertex data in a
 * native-order direct buffer. init compiles and links the shaders, then caches the attribute and
 * uniform locations, throwing if any step fails. release deletes the program. Both need a current
 * GL context on the calling thread. setSize only records dimensions.
 */
package unnamed

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class FloatDrawer {
    companion object {
        /**
         * Passes the vertex position through unchanged and forwards only the xy of the texture
         * coordinate.
         */
        private val vertexShaderSource: String =
            """
            attribute vec4 position;
            attribute vec4 inputTextureCoordinate;
            
            varying vec2 textureCoordinate;
            
            void main()
            {
                gl_Position = position;
                textureCoordinate = inputTextureCoordinate.xy;
            }
            """.trimIndent()

        /**
         * Samples the bound texture at the interpolated coordinate with no color change.
         */
        private val fragmentShaderSource: String =
            """
            varying highp vec2 textureCoordinate;
            
            uniform sampler2D inputImageTexture;
            
            void main()
            {
                 gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
            }
            """.trimIndent()
    }

    /**
     * 0 means no program; createProgram returns 0 on failure and release resets it to 0.
     */
    private var program = 0

    // 셰이더 위치 캐시
    private var positionLocation = 0
    /**
     * Filled by init; a value of -1 makes init throw.
     */
    private var textureCoordLocation = 0
    private var textureLocation = 0

    // 크기 정보
    private var width = 0
    private var height = 0

    // 정점 좌표 (전체 화면)
    private val vertexCoords = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f,
    )

    // 텍스처 좌표
    private val textureCoords = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
    )

    // 버퍼들
    private val vertexBuffer: FloatBuffer = ByteBuffer
        .allocateDirect(vertexCoords.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .apply {
            // Four vertices of two floats give 8 floats or 32 bytes; position(0) rewinds so GL
            // reads from the first float.
            put(vertexCoords)
            position(0)
        }

    // 텍스처 좌표 버퍼
    private val textureBuffer: FloatBuffer = ByteBuffer
        .allocateDirect(textureCoords.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    // 작업용 좌표 배열
    private val transformedCoords = FloatArray(8)

    // ==================== OpenGL 유틸리티 ====================

    private fun checkGlError(op: String) {
        var error: Int
        // GL can queue several error flags, so the loop drains and logs them all.
        while (GLES20.glGetError().also { error = it } != GLES20.GL_NO_ERROR) {
            val errorName = glErrorName(error)
            Logger3.error(
                "vc_glass", "$op: glError $errorName"
            )
        }
    }

    /**
     * Codes outside the five named constants are logged as hex.
     */
    private fun glErrorName(error: Int): String = when (error) {
        GLES20.GL_INVALID_ENUM -> "GL_INVALID_ENUM"
        GLES20.GL_INVALID_VALUE -> "GL_INVALID_VALUE"
        GLES20.GL_INVALID_OPERATION -> "GL_INVALID_OPERATION"
        GLES20.GL_OUT_OF_MEMORY -> "GL_OUT_OF_MEMORY"
        GLES20.GL_INVALID_FRAMEBUFFER_OPERATION -> "GL_INVALID_FRAMEBUFFER_OPERATION"
        else -> "0x${Integer.toHexString(error)}"
    }

    /**
     * Returns 0 on any failure, deleting the shaders and program created so far so none are
     * leaked.
     */
    private fun createProgram(vertex: String, fragment: String): Int {
        val vshader = loadShader(vertex, GLES20.GL_VERTEX_SHADER)
        if (vshader == 0) {
            Logger3.error("vc_glass", "버텍스 셰이더 컴파일 실패")
            return 0
        }
        val fshader = loadShader(fragment, GLES20.GL_FRAGMENT_SHADER)
        if (fshader == 0) {
            Logger3.error("vc_glass", "프래그먼트 셰이더 컴파일 실패")
            GLES20.glDeleteShader(vshader)
            return 0
        }

        val program = GLES20.glCreateProgram()
        if (program == 0) {
            Logger3.error("vc_glass", "프로그램 객체 생성 실패")
            GLES20.glDeleteShader(vshader)
            GLES20.glDeleteShader(fshader)
            return 0
        }

        GLES20.glAttachShader(program, vshader)
        GLES20.glAttachShader(program, fshader)
        GLES20.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == GLES20.GL_FALSE) {
            val log = GLES20.glGetProgramInfoLog(program)
            Logger3.error("vc_glass", "프로그램 링크 실패: $log")
            GLES20.glDeleteProgram(program)
            GLES20.glDeleteShader(vshader)
            GLES20.glDeleteShader(fshader)
            return 0
        }

        // Deleting after a successful link only flags the shaders; they stay attached until the
        // program is deleted.
        GLES20.glDeleteShader(vshader)
        GLES20.glDeleteShader(fshader)
        return program
    }

    private fun loadShader(code: String, type: Int): Int {
        // Clears stale errors so the glGetError right after glCreateShader reflects only that
        // call.
        checkGlError("loadShader 시작 전")
        val shader = GLES20.glCreateShader(type)
        val createError = GLES20.glGetError()
        if (shader == 0) {
            Logger3.error("vc_glass", "셰이더 객체 생성 실패: GL 오류 코드=$createError")
            return 0
        }

        GLES20.glShaderSource(shader, code)
        checkGlError("셰이더 소스 설정 후")

        GLES20.glCompileShader(shader)
        checkGlError("셰이더 컴파일 후")

        val compileStatus = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        // A failed compile deletes the shader and returns 0, which createProgram treats as
        // failure.
        if (compileStatus[0] == GLES20.GL_FALSE) {
            val log = GLES20.glGetShaderInfoLog(shader)
            Logger3.error(
                "vc_glass",
                if (type == GLES20.GL_VERTEX_SHADER) "버텍스 셰이더 컴파일 실패: $log"
                else "프래그먼트 셰이더 컴파일 실패: $log"
            )
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    // ==================== 초기화/해제 ====================

    fun init() {
        // Throws instead of returning, so a caller must not draw after an exception here.
        program = createProgram(vertexShaderSource, fragmentShaderSource)
        if (program == 0) {
            Logger3.error("vc_glass", "VCGlassDrawer 초기화 실패: 쉐이더 프로그램 생성 실패")
            throw RuntimeException("쉐이더 프로그램 생성 실패")
        }

        // Names must match the shader sources exactly; renaming a shader variable without updating
        // these makes init throw.
        positionLocation = GLES20.glGetAttribLocation(program, "position")
        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture")

        // 위치 캐시 확인
        if (positionLocation == -1) {
            throw RuntimeException("position 속성 위치를 찾을 수 없음")
        }
        if (textureCoordLocation == -1) {
            throw RuntimeException("inputTextureCoordinate 속성 위치를 찾을 수 없음")
        }
        if (textureLocation == -1) {
            throw RuntimeException("inputImageTexture 유니폼 위치를 찾을 수 없음")
        }

        Logger3.info("vc_glass", "VCGlassDrawer 초기화 완료 (program=$program)")
    }

    /**
     * Repeated calls are harmless because program is zeroed after deletion.
     */
    fun release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            program = 0
        }
        Logger3.info("vc_glass", "VCGlassDrawer 리소스 해제 완료")
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
