/*
 * Draws the current text sticker over the frame with its own GL program. onInit compiles a program
 * whose fragment shader comes from the owner chain and caches attribute and uniform locations;
 * onOutputSizeChanged keeps aspectRatio, which every view matrix uses. Each onDraw fetches the
 * cached item for the chain's current render item, applies a pending texture rebuild or animation
 * restart, and sets blending and vertex state. It then calls drawItems, which builds the view
 * matrix from face tracking or a background anchor before updating and drawing the item. onDestroy
 * deletes the program and releases every cached item.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Pair;

import com.linecorp.sodacam.android.orientation.Orientation;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.FaceLocationType;
import com.linecorp.kale.android.camera.shooting.sticker.PreviewDrawInfo;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRenderParam;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextSticker;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.TextResourceReader;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.GlProgramFactory;
import unnamed.TextureCoords;

public class TextFilter extends AbleToFilter.SafeFilter {
    private static final String TAG = "TextFilter";
    /**
     * Output height divided by width; 1 until onOutputSizeChanged runs.
     */
    public float aspectRatio = 1f;
    GLMatrix viewMat = new GLMatrix();
    GLMatrix previewMat = new GLMatrix();
    /**
     * Items keyed by TextSticker hashCode, so stickers with equal hash codes share one item.
     */
    private Map<Integer, TextStickerItem> textStickerMap = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Static, so one request is shared by every instance and consumed by the first onDraw that
     * sees it.
     */
    public static boolean restartAnimation;
    StickerFilterChain owner;

    public TextFilter(StickerFilterChain owner) {
        this.owner = owner;
    }

    private int blendModeUniform;
    private int opacityUniform;
    private int positionAttribute;
    private int transformUniform;
    private int textureCoordsAttribute;
    private int textureUniform;
    private int bgTextureUniform;
    private int resolutionUniform;
    private int viewUniform;
    private FloatBuffer vertexFloatBuffer, textureFloatBuffer;
    private int progId;
    private boolean hasBlend;

    private void buildBuffer() {
        vertexFloatBuffer = ByteBuffer.allocateDirect(GlProgramFactory.vertexCoords.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexFloatBuffer.put(GlProgramFactory.vertexCoords).position(0);

        // 4 vertices, 2 floats each
        textureFloatBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The texture buffer is left at its end after put; onDraw rewinds both buffers before
        // binding them.
        textureFloatBuffer.position(0);
        textureFloatBuffer.put(TextureCoords.coords);
    }


    /**
     * init runs on every call, existing item or not, with a parameter freshly built from the
     * sticker in AUTO_LINE mode.
     */
    private TextStickerItem getTextStickerItem(TextSticker textSticker) {
        int id = textSticker.hashCode();
        TextStickerItem item = textStickerMap.get(id);
        if (item == null) {
            item = new TextStickerItem();
        }
        textStickerMap.put(id, item);
        TextRenderParam textParam = TextRenderParam.createParamFromTextSticker(textSticker, TextRenderParam.BuildTextMode.AUTO_LINE);
        item.init(textParam);
        return item;
    }

    private void release() {
        for (TextStickerItem v : textStickerMap.values()) {
            v.release();
        }
        textStickerMap.clear();
    }

    public void drawItems(TextStickerItem item, RenderItem renderItem) {
        PointF currentCenter;
        Vector2 anchor;
        float radius = 1;
        float degree = 0;
        boolean face;
        {
            float bgScale = 1;
            RectF rect = owner.getOasisParam().buildNormalizedRect();
            // Exact float comparison: only a normalized rect of exactly 1 by 0.75 shrinks the
            // vertical background position to three quarters.
            if (rect.height() == 0.75f && rect.width() == 1.0f) {
                bgScale = 0.75f;
            }
            FaceData.FacePosition facePosition = new FaceData.FacePosition();
            FaceData fd = owner.renderFilter.currentFd;
            anchor = new Vector2();
            TextSticker textSticker = renderItem.item.textSticker;
            if (!TextSticker.onlyStaticLayer) {
                if (renderItem.item.getDrawType().isBgDrawing()) {
                    face = false;
                    // Background items sit at an anchor chosen for the current device orientation,
                    // doubled into the center; they rotate with the human model's orientation only
                    // for variant or landscape-only rotation modes.
                    anchor = renderItem.item.getAnchorType(fd.owner.orientation);
                    facePosition.center.x = anchor.v[0] * 2;
                    facePosition.center.y = anchor.v[1] * 2 * bgScale;
                    degree = !renderItem.item.rotationMode.isVariant() && !renderItem.item.rotationMode.isShowOnLandscapeOnly() ? 0 : owner.getHumanModel().orientation.degree;
                } else {
                    face = true;
                    FaceLocationType type = renderItem.item.getEffectiveFaceLocationType();
                    // Prebuilt locations come from the face data table; any other type builds its
                    // center from its two landmark indices on the tracked shape.
                    if (type.ordinal() < FaceLocationType.PREBUILD_SIZE) {
                        facePosition = fd.positions[type.ordinal()];
                    } else {
                        facePosition.buildCenter(fd.ulseeVertexShape, type.p1, type.p2);
                    }
                    radius = fd.positions[FaceLocationType.FACE.ordinal()].radius;
                }
                // Both tracked branches then replace the anchor with the portrait one passed to
                // the item; the static layer keeps a default Vector2 and a default face center.
                anchor = renderItem.item.getAnchorType(Orientation.PORTRAIT_0);
            } else {
                face = false;
            }
            if (TextSticker.onlyStaticLayer || renderItem.item.getDrawType().isBgDrawing()) {
                // Writes into the shared face data, so the update and draw below use id 0 for
                // static and background items.
                fd.id = 0;
            }
            currentCenter = new PointF(facePosition.center.x, facePosition.center.y);
        }
        PreviewDrawInfo info = owner.getOasisParam().getPreviewDrawInfo();

        viewMat.reset();
        // Example: a 720x1280 output gives aspectRatio 1.78 and s 4.44; a variant background item
        // with aspectRatio below 1 (wider than tall) is scaled by aspectRatio once more.
        float s = 2.5f * aspectRatio / 1;
        if (renderItem.item.rotationMode.isVariant()&& renderItem.item.getDrawType().isBgDrawing() && aspectRatio < 1) {
            s *= aspectRatio;
        }
        viewMat.postScale(TextSticker.debugScale, TextSticker.debugScale, 1);
        // Face items scale with the face radius and rotate by pitch, yaw and roll in that order.
        if (face) {
            viewMat.postScale(radius, radius, 1);
            GLMatrix fr = new GLMatrix();
            fr.postRotate(owner.renderFilter.currentFd.relativePitch, 1, 0, 0);
            fr.postRotate(owner.renderFilter.currentFd.relativeYaw, 0, 1, 0);
            fr.postRotate(owner.renderFilter.currentFd.relativeRoll, 0, 0, 1);
            viewMat.postConcat(fr);
            Vector3 ft = renderItem.item.config.faceOffset;
            // The configured offset is rotated with the face, y flipped, scaled by faceScale / 20,
            // and added to the center with y divided by aspectRatio.
            float[] v = fr.multiply(new Vector4(ft.x, -ft.y, ft.z, 1)).v;
            v[0] = v[0] * owner.renderFilter.currentFd.faceScale / 20f;
            v[1] = v[1] * owner.renderFilter.currentFd.faceScale / 20f;
            currentCenter.x += v[0];
            currentCenter.y += v[1] / aspectRatio;
        }
        // Steps chain in this order: debug scale, face transform, roll by degree, push back along
        // z by 2.5 * aspectRatio, scale s, frustum, then the center translation.
        viewMat.postRotate(degree, 0, 0, 1);
        viewMat.postTranslate(0, 0, -2.5f * aspectRatio);
        viewMat.postScale(s, s, 1);
        viewMat.postFrustum(-1, 1, -1 * aspectRatio, 1 * aspectRatio, 1, 30);
        GLMatrix trMat = new GLMatrix();
        trMat.postTranslate(currentCenter.x, currentCenter.y, 0);
        viewMat.postConcat(trMat);
        // Preview placement applies only to face items: y is stretched by aspectRatio before the
        // scale, rotation and translation and shrunk back after, so the rotation works on equal x
        // and y units.
        if (info.isDrawn && face) {
            previewMat.reset();
            previewMat.postScale(1, aspectRatio, 1);
            previewMat.postScale(info.scale, info.scale, 1);
            previewMat.postRotate(info.rotateZ, 0, 0, 1);
            previewMat.postTranslate(info.transX, info.transY, 0);
            previewMat.postScale(1, 1 / aspectRatio, 1);
            viewMat.postConcat(previewMat);
        }
        GLES20.glUniformMatrix4fv(viewUniform, 1, false, viewMat.getM(), 0);
        // Animation state is updated from the presentation and trigger times before the item is
        // drawn with the same face id.
        item.updateItems(owner.getHumanModel().getPresentationTime(),
                renderItem.item.getTriggerTime(owner.renderFilter.currentFd), owner.renderFilter.currentFd.id);
        item.drawItems(owner.renderFilter.currentFd.id, anchor, transformUniform, opacityUniform);

    }

    @Override
    public boolean needToDraw() {
        return owner.needToDraw();
    }

    @Override
    protected void onDestroy() {
        GLES20Ex.glDeleteProgram(this, progId);
        release();
        disposables.clear();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer vertexBuffer,
                      FloatBuffer textureBuffer) {
        //start draw
        RenderItem renderItem = owner.renderFilter.currentItem;
        TextSticker textSticker = renderItem.item.textSticker;
        TextStickerItem item = getTextStickerItem(textSticker);
        // The shared invalidate flag is only read and cleared for editable stickers; when it is
        // set, needToInvalidate is not checked but is still cleared. Either request rebuilds the
        // texture and restarts the animation.
        if (textSticker.editable &&
                (owner.getOasisParam().getKuruEngineEventListener().getInvalidateTextFilter().getAndSet(false)
                        || textSticker.needToInvalidate)) {
            TextRenderParam textParam = TextRenderParam.createParamFromTextSticker(textSticker, TextRenderParam.BuildTextMode.AUTO_LINE);
            item.invalidateTexture(textParam);
            item.startAnimation();
            textSticker.needToInvalidate = false;
        }
        if (restartAnimation) {
            item.startAnimation();
            restartAnimation = false;
        }
        item.setFps(renderItem.item.fps);

        GLES20.glUseProgram(progId);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Blend shaders get the item's blend type ordinal and the output size in pixels.
        if (hasBlend) {
            GLES20.glUniform1i(blendModeUniform, renderItem.item.blendType.ordinal());
            GLES20.glUniform2f(resolutionUniform, getOutputWidth(), getOutputHeight());
        }
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(textureCoordsAttribute);

        vertexFloatBuffer.position(0);
        // Each vertex has four position floats, 16 bytes apart; texture coordinates are two floats
        // each.
        GLES20.glVertexAttribPointer(positionAttribute, 4, GLES20.GL_FLOAT, false, 4 * Float.BYTES, vertexFloatBuffer);
        textureFloatBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordsAttribute, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, textureFloatBuffer);

        // The text sampler reads unit 1, while unit 0 holds the background when blending.
        GLES20.glUniform1i(textureUniform, 1);

        if (hasBlend) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, owner.lastTextureId);
            GLES20.glUniform1i(bgTextureUniform, 0);
        }

        drawItems(item, renderItem);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordsAttribute);

        // Both texture units used here are unbound after drawing.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
        return 0;
    }

    @Override
    protected void onInit() {

        // The owner builds the fragment shader for text draw types and reports whether it blends
        // with the background, which sets hasBlend.
        Pair<Boolean, String> p = owner.buildBlendFragmentShader(v -> ((DrawType) v).isText());
        this.hasBlend = p.first;
        progId = GlProgramFactory.createProgram(this, TextResourceReader.INSTANCE.getTextResource("shader/text.vert"), p.second);
        positionAttribute = GLES20.glGetAttribLocation(progId, "a_position");
        transformUniform = GLES20.glGetUniformLocation(progId, "u_transform");
        viewUniform = GLES20.glGetUniformLocation(progId, "u_view");
        textureCoordsAttribute = GLES20.glGetAttribLocation(progId, "a_texCoord");
        textureUniform = GLES20.glGetUniformLocation(progId, "u_texture");
        bgTextureUniform = GLES20.glGetUniformLocation(progId, "u_bgTexture");
        blendModeUniform = GLES20.glGetUniformLocation(progId, "u_blendMode");
        opacityUniform = GLES20.glGetUniformLocation(progId, "u_opacity");
        resolutionUniform = GLES20.glGetUniformLocation(progId, "u_resolution");
        // Clears any invalidate request raised before the program existed, so the first draw does
        // not rebuild the texture for it.
        owner.getOasisParam().getKuruEngineEventListener().getInvalidateTextFilter().set(false);
        buildBuffer();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // 1f forces float division; 1080x1920 gives 1.78.
        aspectRatio = 1f * height / width;
    }
}
