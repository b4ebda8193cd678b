package com.linecorp.kuru.video;

/**
 * The engine's video sampler extension. The wrapper creates it when the engine's extensions start; the engine uses
 * it from native code.
 */
public class KuruVideoSamplerExtension {
}
