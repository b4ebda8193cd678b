/*
 * An empty type, used only as the argument type of RepeatingTimer's handler constructor, where it
 * is passed null.
 */
package com.linecorp.sodacam.android.camera.view;

class HandlerToken {
}
