/*
 * GPU filter that shows a rectangular crop of the input texture with rounded corners and paints
 * pixels outside each corner arc in a background color. Callers set the crop rectangle, either
 * directly or from two aspect ratios, along with a viewport, a corner radius and a color provider.
 * onInit looks up the uniform locations, and each onDraw pushes the current state into those
 * uniforms before drawing. The vertex stage squeezes texture coordinates into the crop, and the
 * fragment stage maps them back to crop-relative pixels to test the corners.
 */
package unnamed;

import android.graphics.Rect;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class CropRoundCornerFilter extends GPUImageFilter {
    /**
     * Queried on every draw; when it or its color is null, the background uniform is not written
     * that frame.
     */
    private BackgroundFilter.BackgroundColorSource backgroundColorProvider;
    /**
     * A value of 0 disables rounding, since no pixel coordinate lies below a zero radius.
     */
    private float cornerRadius;
    /**
     * Crop in normalized texture units, 0 to 1 on each axis; it starts as the full texture.
     */
    private RectF cropRect;
    /**
     * Empty until setViewport is called; its size also scales the pixel size sent to the shader.
     */
    private Rect viewport;
    private int cornerRadiusLocation;
    private int cropRectLocation;
    private int backgroundColorLocation;
    private int cropRectFragmentLocation;
    private int textureSizeLocation;

    public CropRoundCornerFilter() {
        // The vertex shader maps each 0..1 texture coordinate into the crop, e.g. with crop left
        // 0.125 and right 0.875, x 0.5 becomes 0.125 + 0.5 * 0.75 = 0.5. The fragment shader
        // reverses this to a 0..1 position inside the crop and scales it to pixels by textureSize.
        // In each corner square of side radius it paints backgroundColor where the pixel lies
        // farther than radius from the inner arc center; every other pixel samples the texture at
        // the crop coordinate.
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform vec4 cropRect;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    // 크롭 영역에 맞춰 텍스처 좌표 조정\n" +
                        "    textureCoordinate = vec2(\n" +
                        "        cropRect.x + inputTextureCoordinate.x * (cropRect.z - cropRect.x),\n" +
                        "        cropRect.y + inputTextureCoordinate.y * (cropRect.w - cropRect.y)\n" +
                        "    );\n" +
                        "}",

                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float cornerRadius;\n" +
                        "uniform vec2 textureSize;\n" +
                        "uniform vec4 backgroundColor;\n" +
                        "uniform vec4 cropRectFragment;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    \n" +
                        "    // 크롭된 영역 내에서의 상대적 위치 (0~1)로 변환\n" +
                        "    vec2 relativeUv = vec2(\n" +
                        "        (uv.x - cropRectFragment.x) / (cropRectFragment.z - cropRectFragment.x),\n" +
                        "        (uv.y - cropRectFragment.y) / (cropRectFragment.w - cropRectFragment.y)\n" +
                        "    );\n" +
                        "    \n" +
                        "    // 크롭된 영역의 픽셀 좌표 계산\n" +
                        "    vec2 pixelCoord = relativeUv * textureSize;\n" +
                        "    \n" +
                        "    // 라운딩 반지름 계산 (dp 단위)\n" +
                        "    float minSize = min(textureSize.x, textureSize.y);\n" +
                        "    float radius = cornerRadius * minSize;\n" +
                        "    \n" +
                        "    // 모서리 영역인지 확인\n" +
                        "    bool isCorner = false;\n" +
                        "    \n" +
                        "    // 좌상단 모서리\n" +
                        "    if (pixelCoord.x < radius && pixelCoord.y < radius) {\n" +
                        "        vec2 corner = vec2(radius, radius);\n" +
                        "        if (distance(pixelCoord, corner) > radius) {\n" +
                        "            gl_FragColor = backgroundColor;\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    // 우상단 모서리\n" +
                        "    else if (pixelCoord.x > textureSize.x - radius && pixelCoord.y < radius) {\n" +
                        "        vec2 corner = vec2(textureSize.x - radius, radius);\n" +
                        "        if (distance(pixelCoord, corner) > radius) {\n" +
                        "            gl_FragColor = backgroundColor;\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    // 좌하단 모서리\n" +
                        "    else if (pixelCoord.x < radius && pixelCoord.y > textureSize.y - radius) {\n" +
                        "        vec2 corner = vec2(radius, textureSize.y - radius);\n" +
                        "        if (distance(pixelCoord, corner) > radius) {\n" +
                        "            gl_FragColor = backgroundColor;\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    // 우하단 모서리\n" +
                        "    else if (pixelCoord.x > textureSize.x - radius && pixelCoord.y > textureSize.y - radius) {\n" +
                        "        vec2 corner = vec2(textureSize.x - radius, textureSize.y - radius);\n" +
                        "        if (distance(pixelCoord, corner) > radius) {\n" +
                        "            gl_FragColor = backgroundColor;\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    \n" +
                        "    // 모서리가 아닌 영역이거나 모서리 내부 영역이면 프리뷰 표시\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "}"
        );

        this.cornerRadius = 0f;
        this.cropRect = new RectF(0f, 0f, 1f, 1f);
        this.viewport = new Rect();
    }

    public void setBackgroundColorProvider(BackgroundFilter.BackgroundColorSource backgroundColorProvider) {
        this.backgroundColorProvider = backgroundColorProvider;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Values are normalized texture coordinates; no ordering or range is checked.
     */
    public void setCropRect(float left, float top, float right, float bottom) {
        this.cropRect.set(left, top, right, bottom);
    }

    /**
     * Centers a crop that fits cropRatio inside viewportRatio. With crop 1.0 and viewport 0.75,
     * the first branch gives scale 0.75 and margin 0.125, so x spans 0.125 to 0.875. With crop 0.5
     * and viewport 1.0, the second branch gives scale 0.5 and margin 0.25, so y spans 0.25 to
     * 0.75. Equal ratios take the second branch and yield the full rectangle.
     */
    public void setAspectRatio(float cropRatio, float viewportRatio) {
        if (cropRatio > viewportRatio) {
            // 좌우를 잘라냄
            float scale = viewportRatio / cropRatio;
            float margin = (1f - scale) / 2f;
            setCropRect(margin, 0f, margin + scale, 1f);
        } else {
            // 상하를 잘라냄
            float scale = cropRatio / viewportRatio;
            float margin = (1f - scale) / 2f;
            setCropRect(0f, 1f - (scale + margin), 1f, 1f - margin);
        }
    }

    public void setViewport(Rect rect) {
        this.viewport.set(rect);
    }

    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The viewport is set and the program is bound before the initialization check, so both
        // happen even when -1 is returned.
        GLES20.glViewport(this.viewport.left, this.viewport.top, this.viewport.width(), this.viewport.height());
        GLES20.glUseProgram(this.mGLProgId);
        this.runPendingOnDrawTasks();

        // The two shader stages receive the crop through separate uniforms, cropRect and
        // cropRectFragment, and both are loaded with the same values.
        if (!this.isInitialized()) {
            return -1;
        } else {
            // 크롭 영역 설정
            GLES20.glUniform4f(this.cropRectLocation, this.cropRect.left, this.cropRect.top,
                    this.cropRect.right, this.cropRect.bottom);

            // 크롭된 영역 정보 전달
            GLES20.glUniform4f(this.cropRectFragmentLocation, this.cropRect.left, this.cropRect.top,
                    this.cropRect.right, this.cropRect.bottom);

            // 배경색 설정
            if (this.backgroundColorProvider != null && this.backgroundColorProvider.getBackgroundColor() != null) {
                // Alpha is fixed at 1, so the background drawn here is opaque.
                Vector3 bgColor = this.backgroundColorProvider.getBackgroundColor();
                GLES20.glUniform4f(this.backgroundColorLocation, bgColor.x, bgColor.y, bgColor.z, 1f);
            }

            // 라운딩 반지름 설정 (크롭 영역 기준으로 상대적 크기 계산)
            float cropWidth = this.cropRect.right - this.cropRect.left;
            float cropHeight = this.cropRect.bottom - this.cropRect.top;
            // Divides by the smaller crop side because the shader multiplies by the smaller pixel
            // side. For cornerRadius 0.05 and a crop 0.75 wide and 1 high, the uniform is 0.05 /
            // 0.75 ≈ 0.0667. In an 800 x 1000 viewport, textureSize is 600 x 1000, so the shader
            // radius is 0.0667 * 600 = 40 px.
            float relativeRadius = this.cornerRadius / Math.min(cropWidth, cropHeight);
            GLES20.glUniform1f(this.cornerRadiusLocation, relativeRadius);

            // The crop's size in viewport pixels, so the corner test works in pixels rather than
            // texture units.
            float textureWidth = (this.cropRect.right - this.cropRect.left) * this.viewport.width();
            float textureHeight = (this.cropRect.bottom - this.cropRect.top) * this.viewport.height();
            GLES20.glUniform2f(this.textureSizeLocation, textureWidth, textureHeight);


            ((Buffer) cubeBuffer).position(0);
            // Positions are read as two floats per vertex from the start of the buffer, which is
            // why the buffer position is reset first.
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, 5126, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);

            ((Buffer) textureBuffer).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, 5126, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);

            // The texture is bound on the first texture unit, and the sampler uniform is set to 0
            // to match.
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
            GLES20.glUniform1i(this.mGLUniformTexture, 0);

            GLES20.glDrawArrays(5, 0, 4);

            // Attribute arrays and the texture binding are reset, so later draws do not inherit
            // them.
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glBindTexture(3553, 0);

            return 0;
        }
    }

    @Override
    public void onInit() {
        // Uniform locations are looked up after super.onInit, against the program held in
        // mGLProgId. A name the linked program lacks gives -1, which GLES ignores in glUniform
        // calls.
        super.onInit();
        this.cropRectLocation = GLES20.glGetUniformLocation(this.mGLProgId, "cropRect");
        this.cornerRadiusLocation = GLES20.glGetUniformLocation(this.mGLProgId, "cornerRadius");
        this.textureSizeLocation = GLES20.glGetUniformLocation(this.mGLProgId, "textureSize");
        this.backgroundColorLocation = GLES20.glGetUniformLocation(this.mGLProgId, "backgroundColor");
        this.cropRectFragmentLocation = GLES20.glGetUniformLocation(this.mGLProgId, "cropRectFragment");
    }
}
