/*
 * Exposes the views of the activity_qr_scanner layout as public final fields and provides static
 * inflation helpers. Both helpers end in ViewDataBinding.inflateInternal with a null parent and
 * attach set to false, so the caller attaches the returned root. The protected constructor only
 * stores the views it is handed, in the order a subclass supplies them from the mapped array. The
 * root view itself is not among these fields, so a subclass must keep it if it needs it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.legacy.widget.Space;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public abstract class ActivityQrScannerBinding extends ViewDataBinding {
    public final ImageView closeScannerBtn;

    public final FrameLayout openGalleryViewGroup;

    /**
     * Proxy for a ViewStub: the permission guide views and their binding exist only after this
     * stub inflates.
     */
    public final ViewStubProxy permissionGuideLayoutStub;

    public final Space qrBottomSpace;
    public final TextView qrCameraTooltip;

    public final ImageView qrGuideLine;

    public final Space qrTopSpace;
    public final DecoratedBarcodeView qrView;

    public final ImageView recentImage;

    public final FrameLayout recentImageLayout;

    protected ActivityQrScannerBinding(Object bindingComponent, View view, int localFieldCount, ImageView imageView, FrameLayout frameLayout, ViewStubProxy viewStubProxy, Space space, TextView textView, ImageView imageView2, Space space2, DecoratedBarcodeView decoratedBarcodeView, ImageView imageView3, FrameLayout frameLayout2) {
        super(bindingComponent, view, localFieldCount);
        this.closeScannerBtn = imageView;
        this.openGalleryViewGroup = frameLayout;
        this.permissionGuideLayoutStub = viewStubProxy;
        this.qrBottomSpace = space;
        this.qrCameraTooltip = textView;
        this.qrGuideLine = imageView2;
        this.qrTopSpace = space2;
        this.qrView = decoratedBarcodeView;
        this.recentImage = imageView3;
        this.recentImageLayout = frameLayout2;
    }

    public static ActivityQrScannerBinding inflate(LayoutInflater layoutInflater) {
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityQrScannerBinding inflateWithComponent(LayoutInflater layoutInflater, Object component) {
        return (ActivityQrScannerBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.activity_qr_scanner, null, false, component);
    }
}
