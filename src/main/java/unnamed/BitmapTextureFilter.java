/*
 * GPUImage filter that feeds one Bitmap to its shader as a second texture, sampled through the
 * "inputImageTexture2" uniform. onInit looks up that uniform and queues the bitmap upload with
 * runOnDraw. Each draw binds the texture just before drawing and unbinds it afterwards, and
 * onDestroy deletes the texture and resets the id.
 */
package unnamed;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

/**
 * 본 Bitamp 기반의 필터
 * 이 필터를 상속받으려면 bitmap 필드가 반드시 설정되어야한다.
 * 또한 텍스쳐는 아래와 같이 등록 및 해제시켜줘야한다.
 * {@link #onDestroy()}
 * {@link #onInit()}
 * {@link #onDrawArraysPre()}
 * {@link #onDrawArraysAfter()}
 */
public abstract class BitmapTextureFilter extends GPUImageFilter {
    /**
     * -1 means no texture exists; setBitmap uploads only in that state, and onDestroy puts the id
     * back to -1.
     */
    public int textureId = -1;
    public int inputTextureLocation;
    private Bitmap bitmap = null;

    public BitmapTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public BitmapTextureFilter(String fragmentShader, Bitmap bitmap) {
        // Pass-through vertex shader that copies the position and the xy texture coordinate
        // unchanged.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Once a texture exists, a newer bitmap is stored, but this check skips uploading
                // it.
                if (BitmapTextureFilter.this.textureId == -1) {
                    glActiveTexture(33987);
                    BitmapTextureFilter.this.textureId = GlUtils.loadBitmapTexture(bitmapOf(BitmapTextureFilter.this), -1, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int[] textureids = new int[1];
        textureids[0] = this.textureId;
        glDeleteTextures(1, textureids, 0);
        this.textureId = -1;
    }

    @Override
    protected void onDrawArraysAfter() {
        glActiveTexture(33987);
        glBindTexture(GL_TEXTURE_2D, 0);
        // Leaves 33984 as the active unit once the filter's texture is unbound.
        glActiveTexture(33984);
    }

    @Override
    protected void onDrawArraysPre() {
        glActiveTexture(33987);
        glBindTexture(GL_TEXTURE_2D, this.textureId);
        glUniform1i(this.inputTextureLocation, 3);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.inputTextureLocation = glGetUniformLocation(getProgram(), "inputImageTexture2");
        // A bitmap given before init is queued for upload now that the uniform location is known.
        Bitmap current = this.bitmap;
        if (current != null) {
            setBitmap(current);
        }

    }

    static Bitmap bitmapOf(BitmapTextureFilter filter) {
        return null != filter.bitmap ? filter.bitmap : null;
    }
}
