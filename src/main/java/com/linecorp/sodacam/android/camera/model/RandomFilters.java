/*
 * Keeps separate shuffled filter lists for the front and back cameras and steps through them as a
 * ring. getNext and getPrev find the current filter's position, then wrap past either end.
 */
package com.linecorp.sodacam.android.camera.model;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;

import java.util.ArrayList;
import java.util.Collections;

public class RandomFilters {

    private ArrayList<LutFilterModel> backRandomFilters = new ArrayList<>();
    private ArrayList<LutFilterModel> frontRandomFilters = new ArrayList<>();

    public void shuffle() {
        Collections.shuffle(backRandomFilters);
        Collections.shuffle(frontRandomFilters);

    }

    /**
     * Wraps to the start: with four filters, the last one gives index 4, which resets to 0. An
     * absent filter gives size+1, which also resets to 0.
     */
    public LutFilterModel getNext(LutFilterModel filter,boolean isFront){
        ArrayList<LutFilterModel> temp = isFront ?frontRandomFilters:backRandomFilters;
        int index = find(filter,isFront)+1;
        if(index >= temp.size()){
            index = 0;
        }
        return temp.get(index);
    }

    /**
     * From the first entry the index becomes -1 and wraps to the last one.
     */
    public LutFilterModel getPrev(LutFilterModel filter,boolean isFront){
        ArrayList<LutFilterModel> temp = isFront ?frontRandomFilters:backRandomFilters;
        int index = find(filter,isFront)-1;
        if(index < 0){
            index = temp.size()-1;
        }
        return temp.get(index);
    }

    /**
     * Matches by reference rather than equals, and returns the list size when the filter is
     * absent.
     */
    private int find(LutFilterModel filter,boolean isFront) {
        int index = 0;
        ArrayList<LutFilterModel> temp = isFront ?frontRandomFilters:backRandomFilters;
        for(LutFilterModel model:temp){
            if(model == filter){
                break;
            }
            index++;
        }
        return index;
    }
}
