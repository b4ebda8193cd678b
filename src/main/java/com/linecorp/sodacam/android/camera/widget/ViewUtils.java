package com.linecorp.sodacam.android.camera.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns (0, 0) for a null view. Otherwise returns the offset that getGlobalVisibleRect fills
     * in.
     */
    public static Point getGlobalVisibleOffset(View view) {
        Rect globalRect = new Rect();
        Point offset = new Point();
        if (view != null) {
            view.getGlobalVisibleRect(globalRect, offset);
        }
        return offset;
    }
}
