/*
 * Copies the first three values the player reports into its width, height and rotation fields,
 * then asks it to lay out its texture again.
 */
package com.linecorp.sodacam.android.splash;

import com.google.android.exoplayer2.video.VideoListener;

class VideoSizeListener implements VideoListener {

    final AVFMediaPlayer player;

    VideoSizeListener(AVFMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void Vc() {
    }

    @Override
    public void a(int i, int i1, int i2, float v) {
        player.videoWidth = i;
        player.videoHeight = i1;
        player.videoRotation = i2;
        player.updateTextureLayout();
    }
}
