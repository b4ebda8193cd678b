/*
 * Shows one pinned StyleItem inside a view group that is already inflated. The constructor looks
 * up the child views by id and hides the root. setData stores the item and loads the thumbnail
 * through Glide. It also sets the name and colour, picks which download, sound and selection
 * overlays to show, and then either shows the root with a click handler or hides it. A click goes
 * through Dispatcher to clickPinStyle, which hands the current item to the listener. Public
 * getters and setters expose each child view and the current item.
 */
package com.linecorp.sodacam.android.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.linecorp.sodacam.android.infra.config.GlideModuleConfig;
import com.linecorp.sodacam.android.utils.transformation.CropTransformation;
import com.bumptech.glide.request.RequestOptions;
import unnamed.Dispatcher;
import unnamed.MathUtils;
import unnamed.ScreenUtils;

public final class PinStyle {
    /**
     * Null means nothing is pinned; clickPinStyle and isPinStyle both check this.
     */
    @Nullable
    private StyleItem currentPinStyle;
    /**
     * Set by setData (true only for a non-null item) or by setVisible; the flag alone does not
     * change the root's visibility.
     */
    private boolean isVisible;
    @NotNull
    private final OnPinStyleListener listener;
    @NotNull
    private ImageView pinStyleDownloadFail;
    @NotNull
    private ImageView pinStyleDownloadIcon;
    @NotNull
    private ImageView pinStyleDownloadingIcon;
    @NotNull
    private ImageView pinStyleImage;
    @NotNull
    private ImageView pinStyleSelectIcon;
    @NotNull
    private View pinStyleShadowStatus;
    @NotNull
    private ImageView pinStyleSoundIcon;
    @NotNull
    private TextView pinStyleText;
    @NotNull
    private final ViewGroup root;

    public interface OnPinStyleListener {
        void onClickPinStyle(@NotNull StyleItem styleItem);
    }

    /**
     * The root must contain every id looked up below with the matching view types; otherwise the
     * casts throw ClassCastException. The root stays hidden until setData receives an item.
     */
    public PinStyle(@NotNull ViewGroup root, @NotNull OnPinStyleListener listener) {
        this.root = root;
        this.listener = listener;
        View findViewById = root.findViewById(R.id.style_image);
        this.pinStyleImage = (ImageView) findViewById;
        findViewById = root.findViewById(R.id.style_select_icon);
        this.pinStyleSelectIcon = (ImageView) findViewById;
        findViewById = root.findViewById(R.id.style_text);
        this.pinStyleText = (TextView) findViewById;
        findViewById = root.findViewById(R.id.style_download_failed_icon);
        this.pinStyleDownloadFail = (ImageView) findViewById;
        findViewById = root.findViewById(R.id.style_download_icon);
        this.pinStyleDownloadIcon = (ImageView) findViewById;
        findViewById = root.findViewById(R.id.style_downloading_icon);
        this.pinStyleDownloadingIcon = (ImageView) findViewById;
        findViewById = root.findViewById(R.id.status_shadow);
        this.pinStyleShadowStatus = findViewById;
        findViewById = root.findViewById(R.id.style_sound_icon);
        this.pinStyleSoundIcon = (ImageView) findViewById;
        root.setVisibility(View.GONE);
    }

    /**
     * A selected item gets an overlay in its thumbnail colour at 87% of that colour's alpha.
     */
    private final void bindSelectedItem(StyleItem item) {
        if (!item.isSelected()) {
            this.pinStyleSelectIcon.setVisibility(View.GONE);
        } else {
            this.pinStyleSelectIcon.setVisibility(View.VISIBLE);
            this.pinStyleSelectIcon.setBackgroundColor(getColorWithAlpha(item.getThumbnailColor(), 0.87f));
        }
    }

    /**
     * Only alpha is scaled; RGB is kept. For example, for an opaque colour, 255 * 0.87 = 221.85 is
     * passed to MathUtils.roundToInt as the new alpha.
     */
    private final int getColorWithAlpha(int color, float ratio) {
        return Color.argb(
                MathUtils.roundToInt(((float) Color.alpha(color)) * ratio),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Thumbnails that are not square are cropped to a widthAndHeight square anchored at the top,
     * so they fill the square image view.
     */
    private final RequestBuilder<Drawable> makeStyleImageGlide(StyleItem item, int widthAndHeight) {
        RequestBuilder<Drawable> glide = Glide.with(SodaApplication.getContext())
                .load(item.getDownloadThumbnail())
                .apply(new RequestOptions().dontAnimate());
        if (!item.hasSquareThumbnail()) {
            glide.apply(new RequestOptions().transform(new CropTransformation(widthAndHeight, widthAndHeight, CropTransformation.CropType.TOP)));
        }
        return glide;
    }

    /**
     * A selected item hides all four status views. Otherwise, since && binds tighter than ||, an
     * item that needs an update always shows the download icon, even if it is ready. A NONE item
     * with no auto-download also shows the download icon. A ready item shows nothing and a failed
     * item shows only the fail icon. Every remaining case, such as an in-progress download or a
     * NONE auto-download item, shows the spinner over the shadow.
     */
    private final void setDownloadingIcon(StyleItem item) {
        if (!item.isSelected()) {
            if (item.isNoneState() && !item.isAutoDownloadType() || item.isNeedUpdate()) {
                this.pinStyleDownloadIcon.setVisibility(View.VISIBLE);
                this.pinStyleShadowStatus.setVisibility(View.VISIBLE);
                this.pinStyleDownloadingIcon.setVisibility(View.GONE);
                this.pinStyleDownloadFail.setVisibility(View.GONE);
            } else if (item.isReadyState()) {
                this.pinStyleDownloadIcon.setVisibility(View.GONE);
                this.pinStyleShadowStatus.setVisibility(View.GONE);
                this.pinStyleDownloadingIcon.setVisibility(View.GONE);
                this.pinStyleDownloadFail.setVisibility(View.GONE);
            } else if (item.isFailStatus()) {
                this.pinStyleDownloadIcon.setVisibility(View.GONE);
                this.pinStyleShadowStatus.setVisibility(View.GONE);
                this.pinStyleDownloadingIcon.setVisibility(View.GONE);
                this.pinStyleDownloadFail.setVisibility(View.VISIBLE);
            } else {
                this.pinStyleDownloadIcon.setVisibility(View.GONE);
                this.pinStyleShadowStatus.setVisibility(View.VISIBLE);
                this.pinStyleDownloadingIcon.setVisibility(View.VISIBLE);
                this.pinStyleDownloadFail.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.pinStyleDownloadIcon.setVisibility(View.GONE);
        this.pinStyleShadowStatus.setVisibility(View.GONE);
        this.pinStyleDownloadingIcon.setVisibility(View.GONE);
        this.pinStyleDownloadFail.setVisibility(View.GONE);
    }

    private final void setSoundIcon(StyleItem item) {
        // The sound badge is hidden while the item is selected, so it does not sit on top of the
        // selection overlay.
        if (!item.hasSound() || item.isSelected()) {
            this.pinStyleSoundIcon.setVisibility(View.GONE);
        } else {
            this.pinStyleSoundIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces the image view to a square of the configured thumbnail size before loading, because
     * the crop transformation uses the same size.
     */
    private final void updateUi(StyleItem item) {
        int size = GlideModuleConfig.getThumbnailSize(SodaApplication.getContext());
        this.pinStyleImage.getLayoutParams().width = size;
        this.pinStyleImage.getLayoutParams().height = size;
        if (URLUtil.isValidUrl(item.getDownloadThumbnail())) {
            // The error request is the same request again, so a failed load is retried once before
            // giving up.
            makeStyleImageGlide(item, size).error(makeStyleImageGlide(item, size)).into(this.pinStyleImage);
        } else {
            // Without a valid URL the placeholder drawable is shown, using the same top-crop rule
            // as a real thumbnail.
            RequestBuilder<Drawable> glide = Glide.with(SodaApplication.getContext()).load(R.drawable.style_placeholder).apply(new RequestOptions().dontAnimate());
            if (!item.hasSquareThumbnail()) {
                glide.apply(new RequestOptions().transform(new CropTransformation(size, size, CropTransformation.CropType.TOP)));
            }
            glide.into(this.pinStyleImage);
        }
        this.pinStyleText.setText(item.getName());
        this.pinStyleText.setBackgroundColor(item.getThumbnailColor());
        setDownloadingIcon(item);
        setSoundIcon(item);
        bindSelectedItem(item);
    }

    /**
     * Does nothing when no item is pinned, so a late click after setData(null) is ignored.
     */
    public final void clickPinStyle() {
        StyleItem it = this.currentPinStyle;
        if (it != null) {
            this.listener.onClickPinStyle(it);
        }
    }

    @Nullable
    public final StyleItem getCurrentPinStyle() {
        return this.currentPinStyle;
    }

    @NotNull
    public final OnPinStyleListener getListener() {
        return this.listener;
    }

    @NotNull
    public final ImageView getPinStyleDownloadFail() {
        return this.pinStyleDownloadFail;
    }

    @NotNull
    public final ImageView getPinStyleDownloadIcon() {
        return this.pinStyleDownloadIcon;
    }

    @NotNull
    public final ImageView getPinStyleDownloadingIcon() {
        return this.pinStyleDownloadingIcon;
    }

    @NotNull
    public final ImageView getPinStyleImage() {
        return this.pinStyleImage;
    }

    @NotNull
    public final ImageView getPinStyleSelectIcon() {
        return this.pinStyleSelectIcon;
    }

    @NotNull
    public final View getPinStyleShadowStatus() {
        return this.pinStyleShadowStatus;
    }

    @NotNull
    public final ImageView getPinStyleSoundIcon() {
        return this.pinStyleSoundIcon;
    }

    @NotNull
    public final TextView getPinStyleText() {
        return this.pinStyleText;
    }

    @NotNull
    public final ViewGroup getRoot() {
        return this.root;
    }

    /**
     * Compares by style id rather than by object identity; it is false when nothing is pinned.
     */
    public final boolean isPinStyle(long id) {
        StyleItem current = this.currentPinStyle;
        boolean isPin = current != null && current.getStyleId() == id;
        return isPin;
    }

    public final boolean isVisible() {
        return this.isVisible;
    }

    /**
     * Only swaps the stored item. Unlike setData, it does not redraw the views or change
     * visibility or the click listener.
     */
    public final void setCurrentPinStyle(@Nullable StyleItem styleItem) {
        this.currentPinStyle = styleItem;
    }

    /**
     * Every non-null call redraws all views and installs a new click listener. A null call hides
     * the root and removes the listener, so the hidden view cannot fire.
     */
    public final void setData(@Nullable StyleItem data) {
        this.currentPinStyle = data;
        boolean hasData = data != null;
        this.isVisible = hasData;
        if (data != null) {
            updateUi(data);
        }
        if (this.isVisible) {
            this.root.setVisibility(View.VISIBLE);
            this.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(final View view) {
                    // clickPinStyle reads currentPinStyle when the dispatched task runs, not when
                    // the click happened, so it sees any item set in between.
                    Dispatcher.dispatch(() -> PinStyle.this.clickPinStyle());
                }
            });
            return;
        }
        this.root.setVisibility(View.GONE);
        this.root.setOnClickListener(null);
    }

    /**
     * The view setters only replace references; the new views show nothing until the next setData
     * call draws into them.
     */
    public final void setPinStyleDownloadFail(@NotNull ImageView imageView) {
        this.pinStyleDownloadFail = imageView;
    }

    public final void setPinStyleDownloadIcon(@NotNull ImageView imageView) {
        this.pinStyleDownloadIcon = imageView;
    }

    public final void setPinStyleDownloadingIcon(@NotNull ImageView imageView) {
        this.pinStyleDownloadingIcon = imageView;
    }

    public final void setPinStyleImage(@NotNull ImageView imageView) {
        this.pinStyleImage = imageView;
    }

    public final void setPinStyleSelectIcon(@NotNull ImageView imageView) {
        this.pinStyleSelectIcon = imageView;
    }

    public final void setPinStyleShadowStatus(@NotNull View view) {
        this.pinStyleShadowStatus = view;
    }

    public final void setPinStyleSoundIcon(@NotNull ImageView imageView) {
        this.pinStyleSoundIcon = imageView;
    }

    public final void setPinStyleText(@NotNull TextView textView) {
        this.pinStyleText = textView;
    }

    /**
     * Changes only the flag; the root's visibility and click listener stay as setData left them.
     */
    public final void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
