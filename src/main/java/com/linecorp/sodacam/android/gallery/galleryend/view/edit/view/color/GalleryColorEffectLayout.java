/*
 * Panel for the shadow and highlight color effects: two tabbed color lists, a power sub-panel, and
 * confirm and reset buttons, each wired to a small listener class that holds this layout.
 * selectColorTab picks the current list, and taps and power edits flow through
 * GalleryColorEffectListListener and GalleryColorEffectPowerListener to the outer
 * GalleryColorEffectListener. setGalleryToolModel must be called before the same color is tapped
 * twice, because the power panel title reads galleryToolModel.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectType;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectUIModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout;
import com.fendezo.soda.android.R;

import unnamed.ColorEffectAdapter;
import unnamed.GalleryColorEffectLayoutBinding;
import unnamed.StringConcat;

/**
 * UI layout for the shadow and highlight color effects.
 */
public class GalleryColorEffectLayout extends FrameLayout {
	/**
	 * Built during field initialization with this; it only stores the reference, so binding does
	 * not need to exist yet.
	 */
	private ColorEffectAdapter.OnEffectSelectedListener colorListListener
		= new GalleryColorEffectListListener(this);
	
	GalleryColorEffectPowerLayout.ColorEffectPowerListener powerListener 
		= new GalleryColorEffectPowerListener(this);
	
	GalleryColorEffectLayoutBinding binding;
	/**
	 * The list of the visible tab; tap and power callbacks act on this list.
	 */
	GalleryBaseColorListLayout currentListLayout;
	
	GalleryEffectUIModel galleryToolModel;
	/**
	 * True while the shadow tab is shown.
	 */
	boolean shadowSelected;
	
	//각각의 effect 별로 효과가 적용된 model을 전달한다.
	public interface GalleryColorEffectListener {
		void onModelChanged(GalleryColorEffectModel model);
		void onModelCancelled(GalleryColorEffectModel model);
		void onModelApplied(GalleryColorEffectModel model);
		void onModelReset(GalleryColorEffectModel model, GalleryEffectType type);
	}
	
	/**
	 * Each callback that forwards to it checks for null first, so the panel still works when none
	 * is set.
	 */
	GalleryColorEffectListener listener;
	
	public GalleryColorEffectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final View v = View.inflate(getContext(), R.layout.gallery_color_effect_layout, null);
		init(v);
	}
	
	public GalleryColorEffectLayout(Context context) {
		super(context);
		
		final View v = View.inflate(getContext(), R.layout.gallery_color_effect_layout, null);
		init(v);
	}
	
	/**
	 * Order matters: binding must be set before selectColorTab, which reads the lists and tabs
	 * from it.
	 */
	private void init(View view) {
		addView(view);
		
		binding = DataBindingUtil.bind(view);

		//처음 시작시에 그림자효과가 보이도록
		selectColorTab(true);
		
		binding.powerLayout.setListener(powerListener);
		
		binding.confirmButton.setOnClickListener(new GalleryColorEffectRevertClickListener(this));
		binding.resetButton.setOnClickListener(new GalleryColorEffectResetClickListener(this));
		
		
		binding.shadowTab.setOnClickListener(new GalleryColorEffectShadowTabClickListener(this));
        binding.highlightTab.setOnClickListener(new GalleryColorEffectHighlightTabClickListener(this));
	}
	
	/**
	 * Lowercases the UI type name, adds "Sh" for shadow models or "H" for all others, then adds
	 * the action; for example "Done" on a shadow model gives the UI type name followed by
	 * "ShDone". A null model gives an empty string.
	 */
	final String getLogAction(GalleryColorEffectModel model, String actionName) {
		if (model == null)
			return "";
		
		String logName = model.galleryEffectType.galleryEffectUIType.toString().toLowerCase();
		if (model.galleryEffectType == GalleryEffectType.SHADOWS_COLOR)
			logName = StringConcat.concat(logName, "Sh");
		else 
			logName = StringConcat.concat(logName, "H");
		
		return StringConcat.concat(logName, actionName);
	}
	
	/**
	 * An edited model gives "CN:" with the lowercased color type, a comma, then "CS:" with the
	 * power, so power 40 ends in ",CS:40". An unedited model gives an empty string, and so does
	 * any exception, a null model included.
	 */
	final String getLogParams(GalleryColorEffectModel model) {
		try {
			StringBuilder sb = new StringBuilder();
			if (model.isEdited()) {
				sb.append(String.format("CN:%s", model.colorType.toString().toLowerCase()));
				sb.append(",");
				sb.append(String.format("CS:%d", model.power));
			}
			
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	
	/**
	 * Both lists are hidden and both tabs set to normal first, so afterwards exactly one list is
	 * visible with a bold tab. The tap listener is then attached to the new current list and that
	 * list is refreshed.
	 */
	final void selectColorTab(boolean shadow) {
		binding.shadowList.setVisibility(GONE);
		binding.highlightList.setVisibility(GONE);
		binding.shadowTab.setTypeface(null, Typeface.NORMAL);
        binding.highlightTab.setTypeface(null, Typeface.NORMAL);
		if (shadow) {
			binding.shadowList.setVisibility(VISIBLE);
			binding.shadowTab.setTypeface(null, Typeface.BOLD);
			currentListLayout = binding.shadowList;
		} else {
			binding.highlightList.setVisibility(VISIBLE);
			currentListLayout = binding.highlightList;
			binding.highlightTab.setTypeface(null, Typeface.BOLD);
		}
		currentListLayout.setListener(colorListListener);
		currentListLayout.notifyDataSetChanged();
		shadowSelected = shadow;
	}
	
	/**
	 * The title is read from the UI type's string resource, and the stored model is used again
	 * later to title the power panel.
	 */
	public void setGalleryToolModel(GalleryEffectUIModel galleryToolModel) {
		binding.titleText.setText(getContext().getString(galleryToolModel.galleryEffectUIType.nameId));
		this.galleryToolModel = galleryToolModel;
	}
	
	public void setListener(GalleryColorEffectListener lis) {
		listener = lis;
	}
	
	/**
	 * Seeds the start and completed models of the shadow list, and the highlight setter below does
	 * the same for the highlight list.
	 */
	public void setStartGalleryShadowColorEffectModel(GalleryColorEffectModel m) {
		binding.shadowList.setStartGalleryColorEffectModel(m);
	}

	public void setStartGalleryHighlightColorEffectModel(GalleryColorEffectModel m) {
		binding.highlightList.setStartGalleryColorEffectModel(m);
	}
	
}
