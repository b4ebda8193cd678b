/*
 * Keeps fixed per-face data slots and an observable face count that build updates; faceDetected is
 * true once a count above zero is published.
 */
package com.linecorp.kuru.impl;

import java.util.ArrayList;
import java.util.List;

import unnamed.ValueSubject;

public class FaceModel {
    public static int MAX_FACE = 10;

    public ValueSubject<Integer> faceNum = ValueSubject.of(0);

    public List<FaceData> fds = new ArrayList<>();

    private final FaceDetection.ViewModel vm;

    public FaceModel(FaceDetection.ViewModel vm) {
        this.vm = vm;
        // Slots are created once here, indexed from 0 to MAX_FACE minus 1.
        for (int i = 0; i < getMaxFace(); i++) {
            fds.add(new FaceData(i));
        }
    }

    public static int getMaxFace() {
        return MAX_FACE;
    }

    void build(int faceNum_) {
        faceNum.onNext(faceNum_);
    }

    public boolean faceDetected() {
        return faceNum.getValue() > 0;
    }
}
