/*
 * Turns a layout resource id plus an inflated root view into the matching ViewDataBinding, and
 * turns a view tag string back into a layout id, for a fixed set of 33 layouts. The single-view
 * getDataBinder checks that the view's tag is exactly the string listed for the requested layout
 * before it constructs the binding, so the layout id and the tag must agree. getLayoutId is the
 * reverse table over the same tag strings, and convertBrIdToString resolves a numeric id through a
 * one-entry name array. The class holds no instance state, so its methods can be called in any
 * order on any instance.
 */
package android.databinding;

import android.view.View;

import com.fendezo.soda.android.R;

import unnamed.CameraTakeConfirmVideoLayoutBinding;
import unnamed.FilterListDividingLiveViewBinding;
import unnamed.FilterListFavoriteItemViewBinding;
import unnamed.FilterListInfoViewBinding;
import unnamed.FilterListManagementViewBinding;
import unnamed.FilterListViewAAndSBinding;
import unnamed.FilterListViewBAndCBinding;
import unnamed.FilterManagementDividingLineViewBinding;
import unnamed.FilterManagementFavoriteTitleViewBinding;
import unnamed.FilterManagementFavoriteViewBinding;
import unnamed.FilterManagementFilterViewBinding;
import unnamed.FilterManagementFragmentBinding;
import unnamed.FilterManagementTitleViewBinding;
import unnamed.GalleryBlurEffectLayoutBinding;
import unnamed.GalleryCenterPowerEffectLayoutBinding;
import unnamed.GalleryColorEffectLayoutBinding;
import unnamed.GalleryColorEffectPowerLayoutBinding;
import unnamed.GalleryColorEffectViewholderLayoutBinding;
import unnamed.GalleryEffectBinding;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryEndToolViewBindingImpl;
import unnamed.GalleryEndVideoEditProgressLayoutBinding;
import unnamed.GalleryFoodEffectLayoutBinding;
import unnamed.GalleryHighlightColorListLayoutBinding;
import unnamed.GalleryPowerEffectLayoutBinding;
import unnamed.GalleryRecipeDetailBlurEffectItemViewBinding;
import unnamed.GalleryRecipeDetailFoodFilterItemViewBinding;
import unnamed.GalleryRecipeDetailPowerEffectItemViewBinding;
import unnamed.GalleryRecipeLayoutBinding;
import unnamed.GalleryRecipeSavedItemViewBinding;
import unnamed.GalleryShadowColorListLayoutBinding;
import unnamed.CameraFocusBinding;
import unnamed.ImageTextLayoutBinding;
import unnamed.ImageEditRenderLayoutBinding;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

/**
 * Each layout appears twice, once as a case in getDataBinder and once in getLayoutId. Adding,
 * renaming or removing a layout means changing both switches together, or one direction of the
 * lookup will quietly fall through to null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * There are no fields to set up, so creating an instance has no side effects.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * For any of the 33 known layout ids the result is a new binding object or an exception, and
   * only an unknown id returns null. For example, layoutId R.layout.image_text with tag
   * "layout/image_text_0" yields a new ImageTextLayoutBinding. The same id with tag
   * "layout/gallery_recipe_layout_0" throws IllegalArgumentException naming that tag, and the same
   * id with no tag throws RuntimeException.
   */
  @Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
	int layoutId) {
    // The tag is read once before the switch, even when the layout id turns out to be unknown, and
    // every case then tests this same value.
    final Object tag = view.getTag();
    // Case labels are the R.layout constants, and a Java switch accepts them only while they are
    // compile-time constants with distinct values.
    switch(layoutId) {
    	case R.layout.filter_list_dividing_live_view:
    		// Null is rejected first with its own message, so a missing tag is reported apart from
    		// a wrong one. Without this check, equals on the literal would just return false and
    		// the code would fall to the IllegalArgumentException below.
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		// Only this exact string is accepted. Because equals is called on the literal, a tag
    		// of another type, or a string with any other suffix or case, fails the test.
    		if ("layout/filter_list_dividing_live_view_0".equals(tag)) {
    			return new FilterListDividingLiveViewBinding(bindingComponent, view);
    		}
    		// Every case ends in a return or a throw, so no case can fall through into the next
    		// one.
    		throw new IllegalArgumentException("The tag for filter_list_dividing_live_view is invalid. Received: " + tag);
    	case R.layout.filter_list_favorite_item_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_list_favorite_item_view_0".equals(tag)) {
    			return new FilterListFavoriteItemViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_list_favorite_item_view is invalid. Received: " + tag);
    	case R.layout.filter_list_info_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_list_info_view_0".equals(tag)) {
    			return new FilterListInfoViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_list_info_view is invalid. Received: " + tag);
    	case R.layout.filter_list_management_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_list_management_view_0".equals(tag)) {
    			return new FilterListManagementViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_list_management_view is invalid. Received: " + tag);
    	case R.layout.filter_list_view_a_and_s:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_list_view_a_and_s_0".equals(tag)) {
    			return new FilterListViewAAndSBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_list_view_a_and_s is invalid. Received: " + tag);
    	case R.layout.filter_list_view_b_and_c:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_list_view_b_and_c_0".equals(tag)) {
    			return new FilterListViewBAndCBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_list_view_b_and_c is invalid. Received: " + tag);
    	case R.layout.filter_management_dividing_line_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_dividing_line_view_0".equals(tag)) {
    			return new FilterManagementDividingLineViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_dividing_line_view is invalid. Received: " + tag);
    	case R.layout.filter_management_favorite_title_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_favorite_title_view_0".equals(tag)) {
    			return new FilterManagementFavoriteTitleViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_favorite_title_view is invalid. Received: " + tag);
    	case R.layout.filter_management_favorite_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_favorite_view_0".equals(tag)) {
    			return new FilterManagementFavoriteViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_favorite_view is invalid. Received: " + tag);
    	case R.layout.filter_management_filter_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_filter_view_0".equals(tag)) {
    			return new FilterManagementFilterViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_filter_view is invalid. Received: " + tag);
    	case R.layout.filter_management_fragment:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_fragment_0".equals(tag)) {
    			return new FilterManagementFragmentBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_fragment is invalid. Received: " + tag);
    	case R.layout.filter_management_title_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/filter_management_title_view_0".equals(tag)) {
    			return new FilterManagementTitleViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for filter_management_title_view is invalid. Received: " + tag);
    	case R.layout.camera_take_confirm_video_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/camera_take_confirm_video_layout_0".equals(tag)) {
    			return new CameraTakeConfirmVideoLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for camera_take_confirm_video_layout is invalid. Received: " + tag);
    	case R.layout.gallery_blur_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_blur_effect_layout_0".equals(tag)) {
    			return new GalleryBlurEffectLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_blur_effect_layout is invalid. Received: " + tag);
    	case R.layout.gallery_center_power_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_center_power_effect_layout_0".equals(tag)) {
    			return new GalleryCenterPowerEffectLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_center_power_effect_layout is invalid. Received: " + tag);
    	case R.layout.gallery_color_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_color_effect_layout_0".equals(tag)) {
    			return new GalleryColorEffectLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_color_effect_layout is invalid. Received: " + tag);
    	case R.layout.gallery_color_effect_power_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_color_effect_power_layout_0".equals(tag)) {
    			return new GalleryColorEffectPowerLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_color_effect_power_layout is invalid. Received: " + tag);
    	case R.layout.gallery_color_effect_viewholder_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_color_effect_viewholder_layout_0".equals(tag)) {
    			return new GalleryColorEffectViewholderLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_color_effect_viewholder_layout is invalid. Received: " + tag);
    	// Binding class names do not track the layout names uniformly; here the layout maps to
    	// GalleryEffectBinding. When editing, check each case's constructor on its own rather than
    	// deriving it from the layout name.
    	case R.layout.gallery_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_effect_layout_0".equals(tag)) {
    			return new GalleryEffectBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_effect_layout is invalid. Received: " + tag);
    	// This binding is imported from a different package than the others and carries an Impl
    	// suffix, but it takes the same two constructor arguments.
    	case R.layout.gallery_end_tool_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_end_tool_view_0".equals(tag)) {
    			return new GalleryEndToolViewBindingImpl(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_end_tool_view is invalid. Received: " + tag);
    	case R.layout.gallery_end_video_edit_progress_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_end_video_edit_progress_layout_0".equals(tag)) {
    			return new GalleryEndVideoEditProgressLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_end_video_edit_progress_layout is invalid. Received: " + tag);
    	case R.layout.gallery_food_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_food_effect_layout_0".equals(tag)) {
    			return new GalleryFoodEffectLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_food_effect_layout is invalid. Received: " + tag);
    	case R.layout.gallery_highlight_color_list_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_highlight_color_list_layout_0".equals(tag)) {
    			return new GalleryHighlightColorListLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_highlight_color_list_layout is invalid. Received: " + tag);
    	case R.layout.gallery_power_effect_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_power_effect_layout_0".equals(tag)) {
    			return new GalleryPowerEffectLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_power_effect_layout is invalid. Received: " + tag);
    	case R.layout.gallery_recipe_detail_blur_effect_item_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_recipe_detail_blur_effect_item_view_0".equals(tag)) {
    			return new GalleryRecipeDetailBlurEffectItemViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_recipe_detail_blur_effect_item_view is invalid. Received: " + tag);
    	case R.layout.gallery_recipe_detail_food_filter_item_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_recipe_detail_food_filter_item_view_0".equals(tag)) {
    			return new GalleryRecipeDetailFoodFilterItemViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_recipe_detail_food_filter_item_view is invalid. Received: " + tag);
    	case R.layout.gallery_recipe_detail_power_effect_item_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_recipe_detail_power_effect_item_view_0".equals(tag)) {
    			return new GalleryRecipeDetailPowerEffectItemViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_recipe_detail_power_effect_item_view is invalid. Received: " + tag);
    	case R.layout.gallery_recipe_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_recipe_layout_0".equals(tag)) {
    			return new GalleryRecipeLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_recipe_layout is invalid. Received: " + tag);
    	case R.layout.gallery_recipe_saved_item_view:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_recipe_saved_item_view_0".equals(tag)) {
    			return new GalleryRecipeSavedItemViewBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_recipe_saved_item_view is invalid. Received: " + tag);
    	case R.layout.gallery_shadow_color_list_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/gallery_shadow_color_list_layout_0".equals(tag)) {
    			return new GalleryShadowColorListLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for gallery_shadow_color_list_layout is invalid. Received: " + tag);
    	case R.layout.camera_focus_base:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/camera_focus_base_0".equals(tag)) {
    			return new CameraFocusBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for camera_focus_base is invalid. Received: " + tag);
    	// The tag string follows the layout name, not the binding class name, so this case expects
    	// "layout/image_text_0" even though it builds an ImageTextLayoutBinding.
    	case R.layout.image_text:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/image_text_0".equals(tag)) {
    			return new ImageTextLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for image_text is invalid. Received: " + tag);
    	case R.layout.image_edit_render_layout:
    		if (tag == null) throw new RuntimeException("view must have a tag");
    		if ("layout/image_edit_render_layout_0".equals(tag)) {
    			return new ImageEditRenderLayoutBinding(bindingComponent, view);
    		}
    		throw new IllegalArgumentException("The tag for image_edit_render_layout is invalid. Received: " + tag);
    }
    // Reached only when layoutId matches none of the cases. Null tells the caller that this mapper
    // does not know the layout; the tag read earlier is not inspected on this path.
    return null;
  }


  /**
   * The multi-view variant supports none of the layouts. It ignores all of its arguments and
   * always returns null, so a caller passing an array of root views never gets a binding from this
   * mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
    int layoutId) {
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout id, over the same 33 tag strings that
   * getDataBinder accepts. For example, "layout/gallery_recipe_layout_0" returns
   * R.layout.gallery_recipe_layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null must be handled before the string switch, because switching on a null String throws
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Matching is exact and case sensitive, as with String equals. So "layout/image_text_1" or
    // "Layout/image_text_0" matches no case and falls to the final return of 0.
    switch(tag) {
      case "layout/filter_list_dividing_live_view_0":
        return R.layout.filter_list_dividing_live_view;
      case "layout/filter_list_favorite_item_view_0":
        return R.layout.filter_list_favorite_item_view;
      case "layout/filter_list_info_view_0":
        return R.layout.filter_list_info_view;
      case "layout/filter_list_management_view_0":
        return R.layout.filter_list_management_view;
      case "layout/filter_list_view_a_and_s_0":
        return R.layout.filter_list_view_a_and_s;
      case "layout/filter_list_view_b_and_c_0":
        return R.layout.filter_list_view_b_and_c;
      case "layout/filter_management_dividing_line_view_0":
        return R.layout.filter_management_dividing_line_view;
      case "layout/filter_management_favorite_title_view_0":
        return R.layout.filter_management_favorite_title_view;
      case "layout/filter_management_favorite_view_0":
        return R.layout.filter_management_favorite_view;
      case "layout/filter_management_filter_view_0":
        return R.layout.filter_management_filter_view;
      case "layout/filter_management_fragment_0":
        return R.layout.filter_management_fragment;
      case "layout/filter_management_title_view_0":
        return R.layout.filter_management_title_view;
      case "layout/camera_take_confirm_video_layout_0":
        return R.layout.camera_take_confirm_video_layout;
      case "layout/gallery_blur_effect_layout_0":
        return R.layout.gallery_blur_effect_layout;
      case "layout/gallery_center_power_effect_layout_0":
        return R.layout.gallery_center_power_effect_layout;
      case "layout/gallery_color_effect_layout_0":
        return R.layout.gallery_color_effect_layout;
      case "layout/gallery_color_effect_power_layout_0":
        return R.layout.gallery_color_effect_power_layout;
      case "layout/gallery_color_effect_viewholder_layout_0":
        return R.layout.gallery_color_effect_viewholder_layout;
      case "layout/gallery_effect_layout_0":
        return R.layout.gallery_effect_layout;
      case "layout/gallery_end_tool_view_0":
        return R.layout.gallery_end_tool_view;
      case "layout/gallery_end_video_edit_progress_layout_0":
        return R.layout.gallery_end_video_edit_progress_layout;
      case "layout/gallery_food_effect_layout_0":
        return R.layout.gallery_food_effect_layout;
      case "layout/gallery_highlight_color_list_layout_0":
        return R.layout.gallery_highlight_color_list_layout;
      case "layout/gallery_power_effect_layout_0":
        return R.layout.gallery_power_effect_layout;
      case "layout/gallery_recipe_detail_blur_effect_item_view_0":
        return R.layout.gallery_recipe_detail_blur_effect_item_view;
      case "layout/gallery_recipe_detail_food_filter_item_view_0":
        return R.layout.gallery_recipe_detail_food_filter_item_view;
      case "layout/gallery_recipe_detail_power_effect_item_view_0":
        return R.layout.gallery_recipe_detail_power_effect_item_view;
      case "layout/gallery_recipe_layout_0":
        return R.layout.gallery_recipe_layout;
      case "layout/gallery_recipe_saved_item_view_0":
        return R.layout.gallery_recipe_saved_item_view;
      case "layout/gallery_shadow_color_list_layout_0":
        return R.layout.gallery_shadow_color_list_layout;
      case "layout/camera_focus_base_0":
        return R.layout.camera_focus_base;
      case "layout/image_text_0":
        return R.layout.image_text;
      case "layout/image_edit_render_layout_0":
        return R.layout.image_edit_render_layout;
    }
    // Unknown tags and null both yield 0, so a caller cannot tell the two apart from the result
    // alone.
    return 0;
  }

  /**
   * Finds the name for a numeric id by using the id directly as an index into the key array.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked before indexing, so an out-of-range id returns null instead of
    // throwing ArrayIndexOutOfBoundsException. With a single key, both -1 and 1 return null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // The only id in range is 0, which returns "_all".
    return InnerBrLookup.sKeys[id];
  }

  /**
   * The key array sits in a static nested class, so it is created when InnerBrLookup is first
   * used. That happens on the first convertBrIdToString call, not when the mapper class itself is
   * loaded.
   */
  private static class InnerBrLookup {
    /**
     * Position is the contract here: the entry at index i is the name returned for id i. Inserting
     * an entry before "_all" would change what id 0 resolves to, and each added entry widens the
     * range that the bounds check accepts.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
