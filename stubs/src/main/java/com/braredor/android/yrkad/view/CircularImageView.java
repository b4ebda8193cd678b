/*
 * Stand-in for the Yrk ad SDK's round icon view (com.braredor.android.yrkad.view.CircularImageView):
 * serves no ad. A plain ImageView.
 */
package com.braredor.android.yrkad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
