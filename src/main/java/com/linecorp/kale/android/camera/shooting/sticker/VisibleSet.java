package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * Bit flags combined by addition or OR. ALL is Long.MAX_VALUE, which covers every flag here except
 * the sign bit.
 */
public class VisibleSet {
    // vizSet을 이용해 Item이 출력할 Node들을 결정하게 함.

    public static final long ALL = Long.MAX_VALUE; // 기본값

    ////////////////////////////////////// 렌더링모드 //////////////////////////////////////
    public static final long DEBUG = 0x0002;
    public static final long DEVICE = 0x0004;
    ////////////////////////////////////// 렌더링모드 //////////////////////////////////////

    ////////////////////////////////////// Json Type //////////////////////////////////////
    public static final long STICKER = 0x0100;
    public static final long STICKER_ITEM = 0x0200;
    public static final long SOUND_ITEM = 0x0400;

    /**
     * These are compile-time constants, so TEXT and IMAGE can be used before they are declared;
     * the value is 0x1800.
     */
    public static final long TEXT_LAYER = VisibleSet.TEXT + VisibleSet.IMAGE;
    public static final long TEXT = 0x0800;
    public static final long IMAGE = 0x1000;
    ////////////////////////////////////// Json Type //////////////////////////////////////

    /**
     * 이미지레이어의 마스킹 타입들.
     */
    public static final long MASKING_IMAGE = 0x2000;
    public static final long MASKING_GRADIENT = 0x8000;
    public static final long MASKING_SEQUENCE = 0x4000;
    /**
     * Adding equals OR here only because the bits are disjoint: 0x2000 + 0x4000 = 0x6000.
     */
    public static final long MASKING_SEQUENCE_IMAGE = MASKING_IMAGE + MASKING_SEQUENCE; // masking image + sequence
    /**
     * 0x2000 + 0x8000 + 0x4000 = 0xE000.
     */
    public static final long MASKING = MASKING_IMAGE + MASKING_GRADIENT + MASKING_SEQUENCE;

    public static final long BLUR = 0x10000;

    public static final long EMBOSSING = 0x20000;

    /**
     * 0x20000 + 0x10000 = 0x30000.
     */
    public static final long EFFECT = EMBOSSING + BLUR;

    public static final long ANIMATION = 0x100000; // 애니메이션 사이클 동작

    public static final long ANIM_INDIVIDUAL_CHAR = 0x400000; // 애니메이션 한글자씩 독립적으로 출력

    public static final long ANIM_MULTI_LOCATIONS = 0x800000; // 애니메이션 multi JSON Location 기능

    public static final long ANIM_PATH = 0x1000000; // 애니메이션 이동경로 출력

    public static final long ANIM_RENDER_ITEM = 0x2000000; // 애니메이션 렌더링

    public static final long ANIM_LOCATION = 0x4000000; // 애니메이션과 연동된 위치에 출력

    public static final long ANIM_PATH_POINT = 0x8000000; // 애니메이션 이동경로 포인트 출력

    ////////////////////////////////////// Json Type //////////////////////////////////////
    public static final long MY = 0x0080; // 유저가 작성한 문구다.
    public static final long JSON = 0x0040;

    public static final long TEXT_LAYER_SELECT = 0x0010;
    public static final long TEXT_RENDER_SELECT = 0x0020;
    public static final long TEXT_STICKER = 0x0008;

    ////////////////////////////////////// 렌더링모드 //////////////////////////////////////
    public static final long SCENE_CONFIG = 0x80000000L;
    /**
     * These are beyond int range and need the L suffix; without it, 0x80000000 above would be a
     * negative int and set all the upper bits.
     */
    public static final long POINT_LIGHT_CONFIG = 0x100000000L;
    public static final long DIRECTION_LIGHT_CONFIG = 0x200000000L;

    // 유틸리티 모드
    public static final long UTIL = 0x40000000;
}
