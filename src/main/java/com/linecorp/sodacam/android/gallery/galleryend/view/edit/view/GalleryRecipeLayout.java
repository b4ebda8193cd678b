/*
 * Runs the recipe panel: a horizontal list of saved recipes (cep), a detail list for the current
 * recipe (ceo), and add, save and delete controls, all reached through a binding created in
 * addView. init must run once after construction: it loads saved recipes into the manager, builds
 * both adapters and attaches the click handlers. Selection is tracked three ways, and the methods
 * below keep them in step with the view visibilities: selectedRecipeIndex (-1 for none), each list
 * item's selected flag, and the manager's current recipe. Thumbnails are saved and deleted through
 * RecipeThumbnailSaver, with results going to handler objects that hold this layout.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.app.Activity;
import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe.GalleryRecipeModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe.GalleryRecipeModelManager;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe.GalleryRecipeModelType;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.preferences.GalleryRecipePreferences;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryRecipeAdapter;
import unnamed.GalleryRecipeDetailAdapter;
import unnamed.GalleryRecipeItem;
import unnamed.GalleryRecipeLayoutBinding;
import unnamed.TaggedLogger;
import unnamed.LoggerFactory;
import unnamed.EditLogger;
import unnamed.RecipeDetailItemFactory;
import unnamed.RecipeItemFactory;
import unnamed.RecipeThumbnailSaver;
import unnamed.ViewAnimator;

public class GalleryRecipeLayout extends FrameLayout {
    private static TaggedLogger LOG = LoggerFactory.DEFAULT;

    GalleryRecipeAdapter galleryRecipeAdapter;
    GalleryRecipeDetailAdapter galleryRecipeDetailAdapter;
    private GalleryRecipeLayoutBinding galleryRecipeLayoutBinding;
    /**
     * Index into the saved-recipe list, or -1 when nothing is selected; init, deleteRecipe and
     * clearSelectRecipe reset it to -1.
     */
    int selectedRecipeIndex;

    /**
     * The recipe being edited, kept apart from the saved ones; when it exists, deleteRecipe makes
     * a clone of it the manager's current recipe again.
     */
    GalleryRecipeModel editingGalleryRecipeModel;
    GalleryRecipeModelManager galleryRecipeModelManager;

    GalleryRecipeListener listener;
    private Activity owner;

    public interface GalleryRecipeListener {

    }

    public GalleryRecipeLayout(Context context) {
        super(context);
        addView(View.inflate(getContext(), R.layout.gallery_recipe_layout, null));
    }

    public GalleryRecipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.gallery_recipe_layout, null));
    }

    @Override
    public void addView(View child) {
        // The inflated root is bound right after it is attached, so galleryRecipeLayoutBinding is
        // ready before init runs.
        super.addView(child);
        this.galleryRecipeLayoutBinding = DataBindingUtil.bind(child);
    }

    /**
     * Until this runs, the manager and both adapters are null, and initDetailRecipeUi, which
     * setVisibility(VISIBLE) calls, depends on them.
     */
    public void init(
            GalleryRecipeListener listener,
            GalleryRecipeModelManager galleryRecipeModelManager,
            Activity owner) {

        ArrayList<GalleryRecipeModel> strContact = GalleryRecipePreferences.loadToolList();
        // The manager's saved list is replaced only when preferences return a list; otherwise it
        // keeps what it already had.
        if (strContact != null) {
            LOG.info("GalleryRecipePreferences  loadToolList strContact " + strContact.size());
            galleryRecipeModelManager.updateSavedRecipeModelArrayList(strContact);
        }

        setListener(listener);

        setGalleryRecipeModelManager(galleryRecipeModelManager);

        this.owner = owner;

        galleryRecipeDetailAdapter = new GalleryRecipeDetailAdapter();
        galleryRecipeLayoutBinding.ceo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        galleryRecipeAdapter = new GalleryRecipeAdapter();
        // ceo shows the detail adapter, while galleryRecipeAdapter, the saved-recipe list, goes to
        // cep below.
        galleryRecipeLayoutBinding.ceo.setAdapter(galleryRecipeDetailAdapter);

        galleryRecipeAdapter.setItems(RecipeItemFactory.createItems(galleryRecipeModelManager));
        // galleryRecipeAdapterListener is a field initializer, so it is already set when this
        // runs.
        galleryRecipeAdapter.setListener(galleryRecipeAdapterListener);
        galleryRecipeLayoutBinding.cep.setAdapter(galleryRecipeAdapter);
        galleryRecipeLayoutBinding.cep.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        selectedRecipeIndex = -1;

        editingGalleryRecipeModel = new GalleryRecipeModel();

        galleryRecipeLayoutBinding.cej.setOnClickListener(new RecipeDeleteClickHandler(this));

        galleryRecipeLayoutBinding.cei.setOnClickListener(new RecipeAddClickHandler(this));
        galleryRecipeLayoutBinding.ces.setOnClickListener(new RecipeSaveClickHandler(this, galleryRecipeModelManager, listener));
    }

    private GalleryRecipeAdapter.Listener galleryRecipeAdapterListener = new RecipeAdapterHandler(this);

    /**
     * Returns without logging in three cases: the current recipe is SAVED, it does not exist, or
     * the manager reports the saved list full. The add event is logged only for an existing
     * non-saved recipe when there is room.
     */
    final void onAddRecipeClick() {
        if (galleryRecipeModelManager.getCurrentGalleryRecipeModel().galleryRecipeModelType == GalleryRecipeModelType.SAVED) {
            return;
        } else if (!galleryRecipeModelManager.getCurrentGalleryRecipeModel().exist()) {
            return;
        } else if (galleryRecipeModelManager.isFullSavedRecipeModel()) {
            return;
        }

        // EDIT로그
        EditLogger.logEvent("edit", "recipe", "add");
    }

    /**
     * on shows ces with the bitmap at half opacity, hides ceh, makes cer fully opaque, shows cet
     * and scales cei from 80% to 100% about its own center over 100 ms. off hides ces and cet,
     * sets the given bitmap on ces anyway, and dims ceh and cer to 0.2.
     */
    final void setVisibilityEditingThumbnailImage(boolean on, Bitmap bitmap) {
        if (on) {
            galleryRecipeLayoutBinding.ces.setVisibility(View.VISIBLE);
            galleryRecipeLayoutBinding.ces.setImageBitmap(bitmap);
            galleryRecipeLayoutBinding.ces.setAlpha(0.5f);
            galleryRecipeLayoutBinding.ceh.setVisibility(View.GONE);
            galleryRecipeLayoutBinding.cer.setAlpha(1.0f);

            galleryRecipeLayoutBinding.cet.setVisibility(View.VISIBLE);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(100);
            scaleAnimation.setAnimationListener(new RecipeAnimationHandler(this));
            scaleAnimation.setInterpolator(new LinearInterpolator());

            galleryRecipeLayoutBinding.cei.startAnimation(scaleAnimation);

        } else {
            galleryRecipeLayoutBinding.ces.setVisibility(View.GONE);
            // deleteRecipe passes null here, which clears the image left from the on state.
            galleryRecipeLayoutBinding.ces.setImageBitmap(bitmap);
            galleryRecipeLayoutBinding.ces.setAlpha(1.0f);
            galleryRecipeLayoutBinding.ceh.setVisibility(View.VISIBLE);
            galleryRecipeLayoutBinding.ceh.setAlpha(0.2f);

            galleryRecipeLayoutBinding.cer.setAlpha(0.2f);

            galleryRecipeLayoutBinding.cet.setVisibility(View.GONE);

        }
    }

    /**
     * Order matters: remove the entry from the manager, restore the editing recipe, rebuild the
     * list items, persist the shortened list, refresh the detail UI, then delete the removed
     * entry's thumbnail and clear the selection. The thumbnail is deleted only when the manager
     * returned a removed model.
     */
    private void deleteRecipe(int position) {
        GalleryRecipeModel galleryRecipeModel = galleryRecipeModelManager.deleteSavedRecipeModel(position);

        if (editingGalleryRecipeModel.exist()) {
            GalleryRecipeModel editingRecipeModel = editingGalleryRecipeModel.clone();
            galleryRecipeModelManager.setCurrentGalleryRecipeModel(editingRecipeModel);
            setVisibilityEditingThumbnailImage(false, null);
        }

        // Items are rebuilt from the manager after the removal, so list positions line up with the
        // saved list again.
        galleryRecipeAdapter.setItems(RecipeItemFactory.createItems(galleryRecipeModelManager));
        galleryRecipeAdapter.notifyDataSetChanged();

        // deleted galleryRecipeModelArray save
        GalleryRecipePreferences.saveToolList(galleryRecipeModelManager.getSavedRecipeModelArrayList());

        initDetailRecipeUi();

        if (galleryRecipeModel != null) {
            RecipeThumbnailSaver.deleteThumbnail(galleryRecipeModel.path, null);
        }

        galleryRecipeModelManager.getCurrentGalleryRecipeModel();

        selectedRecipeIndex = -1;
    }

    private void setListener(GalleryRecipeListener listener) {
        this.listener = listener;
    }

    private void setGalleryRecipeModelManager(GalleryRecipeModelManager galleryRecipeModelManager) {
        this.galleryRecipeModelManager = galleryRecipeModelManager;
    }

    /**
     * The delete control is visible only when the manager's current recipe is a SAVED one; EDITING
     * or any other type hides it.
     */
    final void setVisibilityDeleteLayout() {
        GalleryRecipeModelType modelType = galleryRecipeModelManager.getCurrentGalleryRecipeModel().galleryRecipeModelType;

        if (modelType == GalleryRecipeModelType.SAVED) {
            galleryRecipeLayoutBinding.cej.setVisibility(View.VISIBLE);
        } else {
            galleryRecipeLayoutBinding.cej.setVisibility(View.GONE);
        }
    }

    /**
     * The bitmap and a RecipeSaveCallback holding this layout are handed to RecipeThumbnailSaver;
     * the follow-up work happens in that callback.
     */
    public void saveRecipe(Bitmap bitmap) {
        RecipeThumbnailSaver.saveThumbnail(
                bitmap,
                new RecipeSaveCallback(this)
        );
    }

    /**
     * Every change to VISIBLE rebuilds the detail UI from the manager; other values only change
     * the visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            initDetailRecipeUi();
        }
    }

    /**
     * Three outcomes. If the manager has nothing, only cen is shown. If the current recipe exists,
     * cek and the filled detail list are shown and add is enabled. Otherwise cek is shown, the
     * detail list is hidden with animation and add is disabled. The guide text and delete control
     * are updated afterwards in every case.
     */
    private void initDetailRecipeUi() {


        // Both start hidden so only the branch below decides which one appears.
        galleryRecipeLayoutBinding.cek.setVisibility(View.GONE);
        galleryRecipeLayoutBinding.cen.setVisibility(View.GONE);
        if (galleryRecipeModelManager.exist()) {
            galleryRecipeLayoutBinding.cek.setVisibility(View.VISIBLE);

            if (galleryRecipeModelManager.getCurrentGalleryRecipeModel().exist()) {
                galleryRecipeLayoutBinding.ceo.setVisibility(View.VISIBLE);
                galleryRecipeDetailAdapter.setItems(RecipeDetailItemFactory.createItems(galleryRecipeModelManager.getCurrentGalleryRecipeModel()));
                setEnableAddBtn(true);
                galleryRecipeDetailAdapter.notifyDataSetChanged();
            } else {
                hideDetailRecyclerViewWithAnim();
                setEnableAddBtn(false);
            }

        } else {
            galleryRecipeLayoutBinding.cen.setVisibility(View.VISIBLE);
        }
        checkShowSavedRecipeGuideTextView();
        setVisibilityDeleteLayout();
    }

    /**
     * For example, with three items and position 1, items 0 and 2 are deselected, item 1 is
     * selected, and the manager's current recipe becomes index 1. If position is past the end,
     * every item is deselected and the manager is left unchanged, but selectedRecipeIndex is still
     * set and the list still scrolls.
     */
    final void selectRecipeListItem(int position) {
        if (position < 0) {
            return;
        }

        List<GalleryRecipeItem> galleryRecipeItems = galleryRecipeAdapter.getItems();
        if (galleryRecipeItems == null) {
            return;
        }

        for (int i = 0; i < galleryRecipeItems.size(); ++i) {
            GalleryRecipeItem recipeItem = galleryRecipeItems.get(i);
            // Null entries are neither selected nor deselected; if position lands on one, the
            // manager's current recipe is not changed.
            if (recipeItem == null) {
                continue;
            }

            if (position == i) {
                recipeItem.setSelected(true);
                galleryRecipeModelManager.setCurrentGalleryRecipeModel(i);
            } else {
                recipeItem.setSelected(false);
            }
        }

        selectedRecipeIndex = position;
        setVisibilityDeleteLayout();
        galleryRecipeAdapter.notifyDataSetChanged();

        // Scrolls so the chosen item is on screen, then shows the detail list and fills it from
        // the manager's new current recipe.
        galleryRecipeLayoutBinding.cep.scrollToPosition(selectedRecipeIndex);
        showRecipeDetailRecyclerViewWithAnim();
        galleryRecipeDetailAdapter.setItems(RecipeDetailItemFactory.createItems(galleryRecipeModelManager.getCurrentGalleryRecipeModel()));
        galleryRecipeDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of cep and cel ends up visible. The guide cel appears only when there are no
     * saved recipes and the current recipe is an existing EDITING one; in every other case the
     * saved-recipe list cep is shown.
     */
    final void checkShowSavedRecipeGuideTextView() {
        galleryRecipeLayoutBinding.cep.setVisibility(View.GONE);
        galleryRecipeLayoutBinding.cel.setVisibility(View.GONE);
        if (galleryRecipeModelManager.existSavedRecipeModel() == false &&
                galleryRecipeModelManager.getCurrentGalleryRecipeModel().galleryRecipeModelType == GalleryRecipeModelType.EDITING &&
                galleryRecipeModelManager.getCurrentGalleryRecipeModel().exist()) {
            galleryRecipeLayoutBinding.cel.setVisibility(View.VISIBLE);
        } else {
            galleryRecipeLayoutBinding.cep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dims cer and ceh to 0.2 when disabled, restores them to 1.0 when enabled, and sets cei's
     * clickability to match.
     */
    final void setEnableAddBtn(boolean enable) {
        if (enable) {
            galleryRecipeLayoutBinding.cer.setAlpha(1.0f);
            galleryRecipeLayoutBinding.ceh.setAlpha(1.0f);
        } else {
            galleryRecipeLayoutBinding.cer.setAlpha(0.2f);
            galleryRecipeLayoutBinding.ceh.setAlpha(0.2f);
        }
        galleryRecipeLayoutBinding.cei.setEnabled(enable);
    }

    /**
     * Only a SAVED current recipe is affected: a clone retyped as EDITING becomes current and the
     * list selection is cleared. For any other type nothing changes.
     */
    public void savedRecipeToEditingRecipe() {
        if (galleryRecipeModelManager.getCurrentGalleryRecipeModel().galleryRecipeModelType == GalleryRecipeModelType.SAVED) {
            GalleryRecipeModel tempRecipeModel = galleryRecipeModelManager.getCurrentGalleryRecipeModel().clone();
            tempRecipeModel.galleryRecipeModelType = GalleryRecipeModelType.EDITING;
            galleryRecipeModelManager.setCurrentGalleryRecipeModel(tempRecipeModel);
            clearSelectRecipe();
            galleryRecipeModelManager.getCurrentGalleryRecipeModel();
        }
    }

    /**
     * Clears every non-null item's selected flag and resets the index to -1; the manager's current
     * recipe is left as it is.
     */
    final void clearSelectRecipe() {
        List<GalleryRecipeItem> galleryRecipeItems = galleryRecipeAdapter.getItems();
        if (galleryRecipeItems == null) {
            return;
        }

        for (int i = 0; i < galleryRecipeItems.size(); ++i) {
            GalleryRecipeItem recipeItem = galleryRecipeItems.get(i);
            if (recipeItem == null) {
                continue;
            }

            recipeItem.setSelected(false);
        }

        selectedRecipeIndex = -1;
        galleryRecipeAdapter.notifyDataSetChanged();
    }

    /**
     * The bitmap and a RecipeTempBitmapCallback holding this layout are handed to
     * RecipeThumbnailSaver.
     */
    public void makeEditingTempBitmap(Bitmap bitmap) {
        RecipeThumbnailSaver.saveThumbnail(bitmap, new RecipeTempBitmapCallback(this));
    }

    private void hideDetailRecyclerViewWithAnim() {
        // Returns early when ceo is not visible, so repeated calls do not replay the fade.
        if (galleryRecipeLayoutBinding.ceo.getVisibility() != View.VISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(owner, R.anim.control_fade_out);

        galleryRecipeLayoutBinding.ceo.setVisibility(View.GONE);
        galleryRecipeLayoutBinding.ceo.startAnimation(animation);

        int screenHeight = galleryRecipeLayoutBinding.getRoot().getHeight();
        int layoutHeight = galleryRecipeLayoutBinding.ceq.getHeight();

        // Integer division of the free height by 4. For example, a root 800 px tall with ceq 400
        // px tall gives 100. This value, 0 and 200 are passed to ViewAnimator.animateTranslationY.
        int targetY = (screenHeight - layoutHeight) / 4;

        ViewAnimator.animateTranslationY(
                galleryRecipeLayoutBinding.ceq, targetY,
                0,
                200,
                null);
    }

    private void showRecipeDetailRecyclerViewWithAnim() {
        // Returns early when ceo is already visible, so repeated selections do not replay the
        // fade-in.
        if (galleryRecipeLayoutBinding.ceo.getVisibility() == View.VISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(owner, R.anim.filter_control_fade_in);

        galleryRecipeLayoutBinding.ceo.setVisibility(View.VISIBLE);
        galleryRecipeLayoutBinding.ceo.startAnimation(animation);

        int screenHeight = galleryRecipeLayoutBinding.getRoot().getHeight();
        int layoutHeight = galleryRecipeLayoutBinding.ceq.getHeight();

        // Divides by 2 and is negated below, so the same 800 and 400 px heights give -200, where
        // the hide path gives 100.
        int targetY = (screenHeight - layoutHeight) / 2;

        ViewAnimator.animateTranslationY(
                galleryRecipeLayoutBinding.ceq, -targetY,
                0,
                200,
                null);
    }


}
