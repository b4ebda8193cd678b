/*
 * The top bar of the edit screen, with cancel and save buttons that pass taps to one registered
 * OnTopActionListener. The save button starts disabled, and callers switch it with
 * setSaveButtonEnabled and read it back with isSaveButtonEnabled.
 */
package com.linecorp.sodacam.android.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.fendezo.soda.android.R;

public class EditTopView extends FrameLayout {

	private TextView saveButton;
	private View cancelButton;
	private OnTopActionListener listener;

	public EditTopView(@NonNull Context context) {
		super(context);
		initView();
	}

	public EditTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater == null) {
			return;
		}
		View rootView = layoutInflater.inflate(R.layout.edit_top_view_layout, this, false);
		addView(rootView);
		cancelButton = rootView.findViewById(R.id.cancel_btn);
		saveButton = rootView.findViewById(R.id.save_btn);

		// Cancel is forwarded at once, and the listener is checked at tap time.
		cancelButton.setOnClickListener(v -> {
			if (listener != null) {
				listener.onCancel();
			}
		});

		// Save is posted through DelayedEventBus, so onSave runs after the tap returns. The
		// listener is checked when the posted task runs, not when the tap happens.
		saveButton.setOnClickListener(v -> DelayedEventBus.post(() -> {
			if (listener != null) {
				listener.onSave();
			}
		}));
		// Save stays disabled until a caller enables it.
		setSaveButtonEnabled(false);
	}

	/**
	 * Reads the button's own enabled state; no separate flag is kept.
	 */
	public boolean isSaveButtonEnabled() {
		return saveButton.isEnabled();
	}

	public void setOnBtnClickListener(OnTopActionListener listener) {
		this.listener = listener;
	}

	public void setSaveButtonEnabled(boolean selected) {
		this.saveButton.setEnabled(selected);
	}

	public interface OnTopActionListener {
		void onSave();
		void onCancel();
	}

}
