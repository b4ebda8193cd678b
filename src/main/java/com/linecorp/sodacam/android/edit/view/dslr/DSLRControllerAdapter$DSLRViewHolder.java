/*
 * Declares an empty RecyclerView view holder whose protected constructor passes no item view to
 * the superclass.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import androidx.recyclerview.widget.RecyclerView;

public class DSLRControllerAdapter$DSLRViewHolder extends RecyclerView.ViewHolder
    {
        protected DSLRControllerAdapter$DSLRViewHolder()
        {
            super(null);
        }
    }
