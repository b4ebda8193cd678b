/*
 * Keeps one FaceData slot per possible face, made once in the constructor, plus a face count that
 * build pushes into the state holder's subject and faceDetected reads back as its latest value.
 */
package com.linecorp.kuru.impl;

import java.util.ArrayList;
import java.util.List;

import unnamed.StateHolder;

public class HumanModel {
    static public int MAX_FACE = 10;

    static public int getMaxFace() {
        return MAX_FACE;
    }

    public StateHolder<Integer> faceNum = StateHolder.Companion.create(0);
    public List<FaceData> fds = new ArrayList<>();

    public HumanModel(FaceDetection.ViewModel vm) {
        // Slots are indexed 0 to MAX_FACE-1 and never removed, so existMale scans every slot, not
        // only the counted faces.
        for (int i = 0; i < MAX_FACE; i++) {
            final FaceData fd = new FaceData(i);
            fds.add(fd);
        }
    }

    void build(int num) {
        faceNum.getValueSubject().onNext(num);
    }

    public boolean existMale() {
        for (FaceData fd : fds)
            if (fd.isMale)
                return true;
        return false;
    }

    /**
     * Returns true when one or more faces are detected
     */
    public boolean faceDetected() {
        return faceNum.getValueSubject().getValue() > 0;
    }

}
