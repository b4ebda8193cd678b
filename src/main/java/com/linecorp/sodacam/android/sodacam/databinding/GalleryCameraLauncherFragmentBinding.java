/*
 * Gives typed access to two views of the gallery_camera_launcher_fragment layout, a FrameLayout
 * and a RelativeLayout, which the protected constructor assigns once from whatever subclass
 * resolves them. The static inflate methods are the way to obtain it: the three-argument form
 * supplies DataBindingUtil's default component, and the four-argument form inflates through
 * ViewDataBinding.inflateInternal and casts the result.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class GalleryCameraLauncherFragmentBinding extends ViewDataBinding {
public final android.widget.FrameLayout contentLayout;
public final android.widget.RelativeLayout launcherLayout;
protected GalleryCameraLauncherFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.FrameLayout contentLayout
, android.widget.RelativeLayout launcherLayout
) {
super(_bindingComponent, _root, _localFieldCount);
this.contentLayout = contentLayout;
this.launcherLayout = launcherLayout;
}
public static GalleryCameraLauncherFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
}
public static GalleryCameraLauncherFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
return (GalleryCameraLauncherFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.gallery_camera_launcher_fragment, root, attachToRoot, component);
}
}
