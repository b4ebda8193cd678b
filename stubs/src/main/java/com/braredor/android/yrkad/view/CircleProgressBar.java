/*
 * Stand-in for the Yrk ad SDK's countdown ring (com.braredor.android.yrkad.view.CircleProgressBar):
 * serves no ad. A plain view that keeps its maximum.
 */
package com.braredor.android.yrkad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int maxProgress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
