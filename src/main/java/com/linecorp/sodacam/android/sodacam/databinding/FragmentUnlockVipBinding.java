/*
 * Gives typed access to the five id-bearing views of the fragment_unlock_vip layout, a
 * ConstraintLayout, three TextViews and an ImageView. The Impl subclass passes them to the
 * protected constructor, and the static inflate methods build the layout through
 * ViewDataBinding.inflateInternal.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class FragmentUnlockVipBinding extends ViewDataBinding {
public final android.widget.ImageView btnClose;
/**
 * btnUse is a TextView, not a Button, and title is filled from slot 2 of the Impl's array, whose
 * id comes from a different R class than the others.
 */
public final android.widget.TextView btnUse;
public final android.widget.TextView desc;
public final androidx.constraintlayout.widget.ConstraintLayout layoutPopup;
public final android.widget.TextView title;
protected FragmentUnlockVipBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.ImageView btnClose
, android.widget.TextView btnUse
, android.widget.TextView desc
, androidx.constraintlayout.widget.ConstraintLayout layoutPopup
, android.widget.TextView title
) {
super(_bindingComponent, _root, _localFieldCount);
this.btnClose = btnClose;
this.btnUse = btnUse;
this.desc = desc;
this.layoutPopup = layoutPopup;
this.title = title;
}
public static FragmentUnlockVipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
}
public static FragmentUnlockVipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
return (FragmentUnlockVipBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_unlock_vip, root, attachToRoot, component);
}
}
