/*
 * Wires the high-quality subscription screen's three buttons to HighQualitySubscriptionViewModel
 * actions and forwards a SubscribeBottomViewModel into the included subscribe_bottom_layout
 * binding. The constructor maps the view tree into an 11-slot array, stores the typed views,
 * creates one ClickCallback per button and calls invalidateAll. Setters and invalidateAll record
 * changes as bits in dirtyFlags and request a rebind, and executeBindings later consumes those
 * bits to attach the click listeners and push the bottom view model to the child. Clicks read
 * mHighQualityViewModel at click time, so it can be set or replaced without a rebind.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.HighQualitySubscriptionViewModel;
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel;
import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.sodacam.generated.callback.ClickCallback;

public class HighQualitySubscriptionLayoutBindingImpl extends HighQualitySubscriptionLayoutBinding implements ClickCallback.Listener
{
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private final View.OnClickListener closeClickListener;
    private long dirtyFlags;
    private final View.OnClickListener laterClickListener;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener subscribeClickListener;
    private final SubscribeBottomLayoutBinding subscribeBottomLayout;
    
    static {
        // The included subscribe_bottom_layout sits under the view in slot 4 and its binding goes
        // to slot 5; the count 11 must cover every slot index used below, 0 through 10.
        includedLayouts = new ViewDataBinding.IncludedLayouts(11);
        includedLayouts.setIncludes(4, new String[] { "subscribe_bottom_layout" }, new int[] { 5 }, new int[] { R.layout.subscribe_bottom_layout });
        viewsWithIds = new SparseIntArray();
        // These ids place views in fixed slots 6 through 10, which the private constructor reads
        // back by index.
        viewsWithIds.put(R.id.pic, 6);
        viewsWithIds.put(R.id.high_quality_title, 7);
        viewsWithIds.put(R.id.annual_price_prefix, 8);
        viewsWithIds.put(R.id.annual_price, 9);
        viewsWithIds.put(R.id.vip_sale_price, 10);
    }
    
    public HighQualitySubscriptionLayoutBindingImpl(final DataBindingComponent component, final View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 11, HighQualitySubscriptionLayoutBindingImpl.includedLayouts, HighQualitySubscriptionLayoutBindingImpl.viewsWithIds));
    }
    
    private HighQualitySubscriptionLayoutBindingImpl(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // Argument order follows the slot mapping, for example slot 9 is annualPrice and slot 8
        // annualPricePrefix, so changing an index assigns a view to the wrong field; 0 observable
        // fields are passed.
        super(dataBindingComponent, view, 0, (TextView)array[9], (TextView)array[8], (ImageView)array[1], (TextView)array[7], (TextView)array[3], (ImageView)array[6], (FrameLayout)array[4], (TextView)array[2], (TextView)array[10]);
        // All bits set, so everything starts dirty; the invalidateAll call at the end then
        // overwrites this with 4.
        this.dirtyFlags = -1L;
        this.closeButton.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)array[0];
        ((View)this.rootLayout).setTag((Object)null);
        this.subscribeBottomLayout = (SubscribeBottomLayoutBinding)array[5];
        this.setContainedBinding((ViewDataBinding)this.subscribeBottomLayout);
        this.subscribeButton.setTag((Object)null);
        this.frameContainer.setTag((Object)null);
        this.laterButton.setTag((Object)null);
        this.setRootTag(view);
        // The second argument is the id handed back to onCallbackClick: 1 for close, 2 for later,
        // 3 for subscribe.
        this.subscribeClickListener = (View.OnClickListener)new ClickCallback(this, 3);
        this.closeClickListener = (View.OnClickListener)new ClickCallback(this, 1);
        this.laterClickListener = (View.OnClickListener)new ClickCallback(this, 2);
        this.invalidateAll();
    }
    
    // Dispatches a click by the id each ClickCallback was created with
    @Override
    public final void onCallbackClick(final int n, final View view) {
        // Traced mapping: id 1 (closeButton) calls dismiss, id 2 (laterButton) calls subscribe, id
        // 3 (subscribeButton) calls restore; any other id, or a null view model, does nothing.
        boolean b = false;
        Label_0060: {
            if (n != 1) {
                if (n != 2) {
                    if (n != 3) {
                        break Label_0060;
                    }
                    final HighQualitySubscriptionViewModel mHighQualityViewModel = this.mHighQualityViewModel;
                    if (mHighQualityViewModel != null) {
                        b = true;
                    }
                    if (b) {
                        mHighQualityViewModel.restore();
                    }
                    break Label_0060;
                }
                else {
                    final HighQualitySubscriptionViewModel mHighQualityViewModel2 = this.mHighQualityViewModel;
                    if (mHighQualityViewModel2 != null) {
                        b = true;
                    }
                    if (b) {
                        mHighQualityViewModel2.subscribe();
                    }
                    break Label_0060;
                }
            }
            else {
                final HighQualitySubscriptionViewModel mHighQualityViewModel3 = this.mHighQualityViewModel;
                if (mHighQualityViewModel3 != null) {
                    b = true;
                }
                if (b) {
                    mHighQualityViewModel3.dismiss();
                }
            }
        }
    }
    
    @Override
    public void setSubscribeBottomViewModel(final SubscribeBottomViewModel mSubscribeBottomViewModel) {
        this.mSubscribeBottomViewModel = mSubscribeBottomViewModel;
        synchronized (this) {
            // Bit 0x1 marks the bottom view model dirty; 1 is also the id setVariable routes here.
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public void setHighQualityViewModel(final HighQualitySubscriptionViewModel mHighQualityViewModel) {
        this.mHighQualityViewModel = mHighQualityViewModel;
        synchronized (this) {
            // Bit 0x2 is never tested in executeBindings, because this view model is only read
            // when a button is clicked; the requested rebind still flushes the child's pending
            // bindings.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        SubscribeBottomViewModel mSubscribeBottomViewModel;
        long n;
        synchronized (this) {
            // Reading and clearing under the same lock the setters use means a concurrent setter's
            // bit lands either in this pass or in the next one, never lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        mSubscribeBottomViewModel = this.mSubscribeBottomViewModel;
        // Mask 5 keeps bits 0x1 and 0x4: after invalidateAll (4) or setSubscribeBottomViewModel
        // (1) the child receives the view model, but after only setHighQualityViewModel (2) n is 0
        // and nothing is re-sent.
        n = 5L & dirtyFlags;
        // Flag 0x4 is set by invalidateAll, so the click listeners are bound once
        if ((dirtyFlags & 0x4L) != 0x0L) {
            this.closeButton.setOnClickListener(this.closeClickListener);
            this.subscribeButton.setOnClickListener(this.subscribeClickListener);
            this.laterButton.setOnClickListener(this.laterClickListener);
        }
        if (n != 0L) {
            this.subscribeBottomLayout.setViewModel(mSubscribeBottomViewModel);
        }
        // The child's bindings run on every pass, whatever bits were set, so its own pending
        // changes are flushed together with this one.
        ViewDataBinding.executeBindingsOn((ViewDataBinding)this.subscribeBottomLayout);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work is reported if either this binding or the included child still has
            // dirty state.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.subscribeBottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops any earlier bits, which loses nothing because bit 4
            // already rebinds the listeners and the child view model.
            this.dirtyFlags = 4L;
        }
        // The child is invalidated too, so it rebinds fully alongside this binding.
        this.subscribeBottomLayout.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }
    
    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same owner, so its lifecycle-aware bindings follow this
        // binding's owner.
        this.subscribeBottomLayout.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        // Only ids 1 and 3, the ids the setters report through notifyPropertyChanged, are
        // accepted; other ids return false, and a value of the wrong type throws
        // ClassCastException at the cast.
        boolean b2 = true;
        if (n != 1) {
            if (3 == n) {
                this.setHighQualityViewModel((HighQualitySubscriptionViewModel)o);
            }
            else {
                b2 = false;
            }
        }
        else {
            this.setSubscribeBottomViewModel((SubscribeBottomViewModel)o);
        }
        return b2;
    }
}
