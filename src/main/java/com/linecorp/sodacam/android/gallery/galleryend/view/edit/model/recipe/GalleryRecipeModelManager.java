/*
 * Keeps the recipe being edited plus a row of five saved recipe slots, where an unused slot holds
 * a blank recipe rather than null. Saving clones the current recipe into the front slot and drops
 * the last one. Deleting removes a slot and appends a blank. Loading a slot clones it into the
 * current recipe. These calls keep the slot count at five. Both exist() and the fullness check
 * rely on GalleryRecipeModel.exist() to decide whether a slot is in use.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe;

import java.util.ArrayList;

import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class GalleryRecipeModelManager {
    private static TaggedLogger LOG = LoggerFactory.DEFAULT;
    private GalleryRecipeModel currentGalleryRecipeModel;
    private ArrayList<GalleryRecipeModel> savedRecipeModelArrayList;
    private final int MAX_SAVED_RECIPE_COUNT = 5;

    public GalleryRecipeModelManager(){
        currentGalleryRecipeModel = new GalleryRecipeModel();
        savedRecipeModelArrayList = new ArrayList<>();

        for(int i = 0; i < MAX_SAVED_RECIPE_COUNT; i++){
            savedRecipeModelArrayList.add(new GalleryRecipeModel());
        }
    }



    public void updateSavedRecipeModelArrayList(ArrayList<GalleryRecipeModel> updatingList){

        // Overwrites only up to the shorter length, so the list stays at five entries. For
        // example, a three-item input replaces slots 0 to 2 and leaves slots 3 and 4 unchanged.
        // The stored items are the caller's objects, not copies.
        int count =Math.min(updatingList.size(), savedRecipeModelArrayList.size());

        for(int i = 0; i < count; i++){
            savedRecipeModelArrayList.set(i,updatingList.get(i));

        }



    }

    public boolean exist(){
        return isCurrentEffectEdited() || existSavedRecipeModel();
    }

    public boolean isCurrentEffectEdited(){
        return currentGalleryRecipeModel.exist();
    }

    public boolean existSavedRecipeModel(){
        for(int i = 0; i < savedRecipeModelArrayList.size(); i++){
            GalleryRecipeModel galleryRecipeModel = savedRecipeModelArrayList.get(i);
            // Null slots are skipped rather than counted as saved recipes.
            if(galleryRecipeModel != null && galleryRecipeModel.exist()){
                return true;
            }
        }
        return false;
    }



    public boolean isFullSavedRecipeModel(){


        // Full means no non-null slot is blank. Null slots therefore count as occupied, and an
        // empty list counts as full.
        for(int i = 0; i < savedRecipeModelArrayList.size(); i++){
            GalleryRecipeModel galleryRecipeModel = savedRecipeModelArrayList.get(i);
            if(galleryRecipeModel != null && !galleryRecipeModel.exist()){
                return false;
            }
        }

        return true;
    }



    public boolean saveCurrentRecipeModel(){

        if(isFullSavedRecipeModel()){
            return false;
        }
        // The type is set on the working recipe itself before cloning, so both the working recipe
        // and the stored copy end up marked SAVED.
        currentGalleryRecipeModel.galleryRecipeModelType = GalleryRecipeModelType.SAVED;
        GalleryRecipeModel saveingModel =  currentGalleryRecipeModel.clone();
        // Inserts at the front, then drops the last entry to keep five slots. For example, slots
        // [A, B, blank, blank, blank] become [C, A, B, blank, blank] after saving C.
        savedRecipeModelArrayList.add(0, saveingModel);
        savedRecipeModelArrayList.remove(savedRecipeModelArrayList.size() - 1);

        return true;
    }

    public GalleryRecipeModel getSavedRecipeModel(int index){

        // Only the upper bound is checked; a negative index reaches get, which throws
        // IndexOutOfBoundsException.
        if(savedRecipeModelArrayList.size() > index){

            return savedRecipeModelArrayList.get(index);
        }
        else{
            return null;
        }
    }


    public GalleryRecipeModel deleteSavedRecipeModel(int i){
        GalleryRecipeModel deletingMoel;


        if( savedRecipeModelArrayList.size() > i){
            deletingMoel = savedRecipeModelArrayList.remove(i);
            // Appending a blank keeps the count at five after the later slots shift up by one. The
            // working recipe is also reset to a blank one.
            savedRecipeModelArrayList.add(new GalleryRecipeModel());
            currentGalleryRecipeModel = new GalleryRecipeModel();

        }else{
            deletingMoel = null;
        }

        return deletingMoel;
    }

    public GalleryRecipeModel setCurrentGalleryRecipeModel(int index){

        if(savedRecipeModelArrayList.size() > index){

            // Clones the slot so the working recipe is a separate object from the stored one. An
            // out-of-range index leaves the current recipe unchanged and returns it.
            currentGalleryRecipeModel = savedRecipeModelArrayList.get(index).clone();
        }

        return currentGalleryRecipeModel;
    }

    public void setCurrentGalleryRecipeModel(GalleryRecipeModel currentGalleryRecipeModel) {
        // Stores the given object as is, without cloning.
        this.currentGalleryRecipeModel = currentGalleryRecipeModel;
    }

    public GalleryRecipeModel getCurrentGalleryRecipeModel() {
        return currentGalleryRecipeModel;
    }

    public ArrayList<GalleryRecipeModel> getSavedRecipeModelArrayList() {
        // Returns the live list, so any change the caller makes alters the slots directly.
        return savedRecipeModelArrayList;
    }
}
