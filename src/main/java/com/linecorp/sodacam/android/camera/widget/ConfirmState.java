/*
 * States of a save confirmation: save, in progress, complete.
 */
package com.linecorp.sodacam.android.camera.widget;

public enum ConfirmState {
	SAVE, PROGRESS, COMPLETE
}
