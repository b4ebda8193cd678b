/*
 * A RecyclerView that cuts horizontal fling speed to flingScale times the measured velocity and
 * passes vertical flings through unchanged.
 */
package com.linecorp.sodacam.android.edit.view.dslr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DSLRControllerRecyclerView extends RecyclerView {

	float flingScale = 0.3f;

	public DSLRControllerRecyclerView(Context context) {
		super(context);
	}

	public DSLRControllerRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public DSLRControllerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// With the default 0.3, a velocity of 2000 becomes 600; the int cast drops the fraction
		// toward zero, so -5 becomes -1.
		return super.fling((int)(velocityX * flingScale), velocityY);
	}
}
