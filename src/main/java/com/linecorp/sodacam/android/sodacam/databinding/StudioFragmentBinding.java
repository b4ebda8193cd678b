/*
 * Exposes the views of the studio screen: a tab strip, a pager, an image and the root, content and
 * linear containers. The static factories inflate the layout through the data binding library,
 * with the default or a supplied binding component, and return the concrete binding resolved for
 * its layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.fendezo.soda.android.R;

public abstract class StudioFragmentBinding extends ViewDataBinding {

    public final TabLayout tabLayout;

    public final ImageView imageView;

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final LinearLayout linearContainer;

    public final ViewPager2 viewPager;

    /**
     * Each view reference is assigned once here and stays final. _localFieldCount is the number of
     * observed fields the subclass passes for this layout.
     */
    protected StudioFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    TabLayout tabLayout, ImageView imageView, ConstraintLayout rootLayout,
                                    ConstraintLayout contentLayout, LinearLayout linearContainer, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.linearContainer = linearContainer;
        this.viewPager = viewPager;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters and the caller adds the view.
     */
    public static StudioFragmentBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Like inflate, but the caller chooses the binding component; both reach inflateInternal with
     * R.layout.studio_fragment.
     */
    public static StudioFragmentBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.studio_fragment, root,
                attachToRoot, component);
    }
}
