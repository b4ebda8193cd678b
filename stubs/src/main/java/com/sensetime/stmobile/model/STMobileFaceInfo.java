/*
 * Stand-in for the SenseTime SDK's per-face detection data.
 */
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
}
