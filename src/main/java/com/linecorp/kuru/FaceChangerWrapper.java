package com.linecorp.kuru;

/**
 * The engine's face changer. Each engine wrapper holds one.
 */
public class FaceChangerWrapper {
}
