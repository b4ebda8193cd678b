/*
 * Names the states of a player's lifecycle; no transitions are defined here.
 */
package com.linecorp.sodacam.android.player;

public enum PlayerState {

    NONE,
    INIT,
    OPENING,
    OPENED,
    STARTING,
    STARTED,
    SEEKING,
    PAUSING,
    PAUSED,
    END,
    STOPPING,
    STOPPED,
    CLOSED,
    ERROR;

}
