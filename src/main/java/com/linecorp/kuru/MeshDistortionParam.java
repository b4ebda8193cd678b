package com.linecorp.kuru;

/**
 * The mesh distortion settings handed to a scene (KuruSceneWrapper.setMeshDistortionParam); the engine reads them.
 */
public class MeshDistortionParam {
}
