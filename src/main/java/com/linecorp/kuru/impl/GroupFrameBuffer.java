package com.linecorp.kuru.impl;

import android.opengl.GLES20;

import com.linecorp.kuru.KuruEngineWrapper;

import java.util.LinkedList;

import com.annimon.stream.Stream;
import io.reactivex.functions.Predicate;

// \~korean 프레임버퍼와 특정 텍스쳐를 연결하는(GL_TEXTURE) 추상화 객체 입니다.\n
// \~english FrameBuffer abstraction object to connect (GL_TEXTURE). \n
public class GroupFrameBuffer {

    static private ThreadLocal<GroupFrameBuffer> defaultInstances = new ThreadLocal<>(); /** < 공용으로 사용할 객체 > */
    private int bufferCount = 2; /** < 텍스쳐 버퍼 갯수 > */
    /**
     * Stays -1 until onOutputSizeChanged, so isReady is false before the first size arrives.
     */
    private int bufferWidth = -1; /** < 버퍼 가로 폭 > */
    private int bufferHeight = -1; /** < 버퍼 세로 폭 > */

    // \~english The shared buffer of the calling thread, made on first use.
    static public GroupFrameBuffer getInstance() {
        GroupFrameBuffer instance = defaultInstances.get();
        if (instance == null) {
            instance = new GroupFrameBuffer();
            defaultInstances.set(instance);
        }
        return instance;
    }

    // \~english Exchanges the texture ids that the two buffers hold.
    static public void swap(GroupFrameBuffer a, GroupFrameBuffer b) {
        LinkedList<Integer> ids = a.lastTextureIds;
        a.lastTextureIds = b.lastTextureIds;
        b.lastTextureIds = ids;
    }

    static public void setEngine(KuruEngineWrapper engine, GroupFrameBuffer... group) {
        Stream.of(group).forEach(fb -> fb.setEngine(engine));
    }

    KuruEngineWrapper engine = null; /** < 엔진 레퍼런스 > */
    /**
     * The first id is the one getTextureId and unbindAndGetTexture report; releaseAllUsage hands
     * every id back to the engine's buffer cache.
     */
    public LinkedList<Integer> lastTextureIds = new LinkedList<>();

    public GroupFrameBuffer() {
        this(2);
    }

    public GroupFrameBuffer(KuruEngineWrapper engine) {
        this(2, engine);
    }

    public GroupFrameBuffer(int bufferCount){ this(bufferCount, null);}

    /**
     * Instantiates a new Group frame buffer.
     *
     * @param bufferCount the buffer count
     * @param engine      the engine
     */
    public GroupFrameBuffer(int bufferCount, KuruEngineWrapper engine) {
        this.bufferCount = bufferCount;
        setEngine(engine);
    }

    // \~english Forgets the held texture ids without returning their usage.
    public void clear() {
        // Drops the ids without calling releaseUsageEx on them.
        lastTextureIds.clear();
    }

    // \~korean 프레임 버퍼를 현재 OpenGL 바인딩 컨텍스트에 연결 합니다.
    // \~english Connect the frame buffer to the current OpenGL binding context.
    public void bind() {
        // With no engine, whether never set or dropped after destruction, binding does nothing.
        if (engine == null)
            return;
        engine.bufferCache.bindFrameBufferAndGetTextureId(this, bufferWidth, bufferHeight);
    }

    // \~korean 버퍼의 세로 폭
    // \~english Vertical width of the buffer
    public int getHeight() {
        return bufferHeight;
    }

    // \~korean 텍스쳐 아이디 반환
    // \~english Return texture id
    public int getTextureId() {
        // An empty list yields null here, and unboxing it throws NullPointerException; call only
        // while an id is held.
        return lastTextureIds.peekFirst();
    }

    // \~korean 버퍼의 가로 폭
    // \~english Horizontal width of the buffer
    public int getWidth() {
        return bufferWidth;
    }

    // \~korean 프레임버퍼를 사용할 만한 상태인가?
    // \~english Is it a state to use the frame buffer?
    public boolean isReady() {
        return (0 < bufferWidth) && (0 < bufferHeight);
    }

    // \~korean 프레임버퍼 출력 사이즈 변경 이벤트
    // \~english Frame buffer output size change event
    public void onOutputSizeChanged(int width, int height) {
        bufferWidth = width;
        bufferHeight = height;
    }

    // \~korean 현재 바인딩된 것들에 대한 모든 사용부를 반납 합니다. @warn 사용중 해제하지 마십시요 (적용된 text:ture 사라짐)
    // \~english Return all usages for the current bindings. @warn Do not release while in use (the applied texture disappears)
    public void releaseAllUsage() {
        if (engine == null)
            return;
        Stream.of(lastTextureIds)
                .forEach(textId -> engine.bufferCache.releaseUsageEx(textId));
        lastTextureIds.clear();
    }

    static public void releaseAllUsage(GroupFrameBuffer... group){
        Stream.of(group).forEach(fb -> fb.releaseAllUsage());
    }

    // \~english Sets the engine; the reference is dropped once the engine is destroyed.
    public void setEngine(KuruEngineWrapper engine) {
        this.engine = engine;
        if (this.engine != null) {
            // Once the engine reports a destroyed status the reference is cleared, and bind,
            // release and unbind become no-ops.
            engine.status.filter((Predicate<KuruEngineWrapper.Status>) KuruEngineWrapper.Status::isDestroyed).forEach(x -> {
                if (this.engine == engine)
                    this.engine = null;
            });
        }
    }

    // \~korean -- 버퍼를 종료 합니다.\n glBindFramebuffer\n releaseUsageEx\n getTextureId
    // \~english -- Quit the buffer.\n glBindFramebuffer\n releaseUsageEx\n getTextureId
    public int unbindAndGetTexture() {
        // 0 is the GL name for no texture.
        if (engine == null)
            return 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Only the last id is released per call, and the first is kept. Example: [5, 7] releases 7
        // and returns 5; [5, 7, 9] releases 9 and leaves [5, 7].
        if (1 < lastTextureIds.size()) {
            engine.bufferCache.releaseUsageEx(lastTextureIds.pollLast());
        }
        // Throws NoSuchElementException when no id is held.
        return lastTextureIds.getFirst();
    }

}
