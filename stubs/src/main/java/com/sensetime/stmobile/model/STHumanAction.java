/*
 * Stand-in for the SenseTime SDK's detection result: it holds no faces.
 */
package com.sensetime.stmobile.model;

public class STHumanAction {
    public STMobileFaceInfo[] getFaceInfos() {
        return new STMobileFaceInfo[0];
    }
}
