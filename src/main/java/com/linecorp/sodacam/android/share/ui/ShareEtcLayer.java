package com.linecorp.sodacam.android.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.share.type.ShareType;
import com.linecorp.sodacam.android.share.util.ShareUtils;
import com.linecorp.sodacam.android.utils.C;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceUtils;
import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public class ShareEtcLayer {
    /**
     * Minimum number of columns, whatever the screen width.
     */
    private static final int DEFAULT_SUB_ITEM_COUNT = 3;

    private final Activity owner;
    private final int subItemCount;
    private final int rowSideMargin;
    private LinearLayout iconLayout;
    private View thisLayout;
    private Uri shareEtcFileUri;
    private boolean isVideo;
    private boolean removeByShareType; // true: shareType에 있는 app과 겹치는 것을 지운다.

    public ShareEtcLayer(final Activity owner, final View rootView, final Uri shareFile, final boolean isVideo, final boolean removeByShareType) {
        this.owner = owner;
        this.thisLayout = rootView;
        this.removeByShareType = removeByShareType;
        iconLayout = (LinearLayout) rootView.findViewById(R.id.gallery_view_share_icon_layout);
        int rowSideMarginMin = (int) ResourceUtils.getDimension(R.dimen.gallery_view_share_row_side_margin_min);
        int itemWidth = (int) ResourceUtils.getDimension(R.dimen.gallery_view_share_sub_item_size);       // item의 너비
        // Columns are the whole items that fit after the minimum margin, but never fewer than
        // three. For example, a 1080 px screen with a 60 px margin and 200 px items gives
        // floor(1020 / 200) = 5 columns, and the side margin becomes (1080 - 1000) / 2 = 40 px.
        subItemCount = Math.max((int) Math.floor((double) (ScreenUtils.getScreenWidth() - rowSideMarginMin) / itemWidth), DEFAULT_SUB_ITEM_COUNT);
        rowSideMargin = (ScreenUtils.getScreenWidth() - itemWidth * subItemCount) / 2;

        //파라미터 받아오기
        this.isVideo = isVideo;

        // initETC reads isVideo, subItemCount, rowSideMargin and removeByShareType, so those are
        // set first. The click handlers read shareEtcFileUri only when tapped, so assigning it
        // afterwards still reaches them.
        initETC();

        this.shareEtcFileUri = shareFile;
    }

    /**
     * 각각의 sub Item의 inflater
     */
    private View inflateRowSubItem() {
        // A weight of 1 gives every cell in a row an equal share of the width. Passing iconLayout
        // as the root makes the params LinearLayout ones, which is what this cast relies on.
        View ret = LayoutInflater.from(owner).inflate(R.layout.gallery_view_share_etc_item, iconLayout, false);
        ((LinearLayout.LayoutParams) ret.getLayoutParams()).weight = 1;
        return ret;
    }

    private LinearLayout inflateShareRow() {
        LinearLayout layout = new LinearLayout(owner);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(rowSideMargin, 0, rowSideMargin, 0);
        return layout;
    }

    /**
     * ACTION_SEND를 처리할 수 있는 앱으로 ETC항목을 채워준다.
     */
    private void initETC() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (isVideo) {
            sendIntent.setType("video/*");
        } else {
            sendIntent.setType("image/*");
        }

        LinearLayout currentRow = inflateShareRow();
        List<ResolveInfo> resInfos = owner.getPackageManager().queryIntentActivities(sendIntent, 0);

        // The divider depends on the unfiltered count, so it appears even when every found app is
        // later skipped.
        if (resInfos.size() != 0) {
            insertLine();
        }

        List<String> shareTypes = new ArrayList<>();
        // When the flag is set, every package tied to a ShareType's AppType is excluded, so apps
        // already in the bottom list are not offered twice. The listed sodacam packages and this
        // app's own package are always excluded.
        if (removeByShareType) {
            ShareType[] shareTypeArray = ShareType.values();
            for (ShareType shareType : shareTypeArray) {
                shareTypes.add(shareType.appType.packageName);
            }
        }
        shareTypes.add("com.linecorp.sodacam.android.beta");
        shareTypes.add("com.linecorp.sodacam.android");
        if (isIndonesia()) {
            shareTypes.add("com.linecorp.sodacam.android.beta");
            shareTypes.add("com.linecorp.sodacam.android");
        }
        shareTypes.add(owner.getPackageName());
        int itemCount = 0;
        // Filtering works on package names, so an app exposing several send activities gets one
        // cell per activity. Each of those cells shares by package.
        for (final ResolveInfo resInfo : resInfos) {

            if (shareTypes.contains(resInfo.activityInfo.applicationInfo.packageName)) {
                continue;
            }

            itemCount++;

            View rowSubItem = inflateRowSubItem();
            ImageView imageView = (ImageView) rowSubItem.findViewById(R.id.gallery_view_share_etc_item_image_view);
            int padding = (int) DensityUtils.dpToPx(6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageDrawable(resInfo.loadIcon(owner.getPackageManager()));
            imageView.setOnTouchListener(C.BUTTON_TOUCH_LISTENER);
            TextView textView = (TextView) rowSubItem.findViewById(R.id.gallery_view_share_tec_item_text_view);
            textView.setText(resInfo.loadLabel(owner.getPackageManager()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.shareWithPackageName(owner, resInfo.activityInfo.applicationInfo.packageName, shareEtcFileUri, isVideo);
                }
            });
            currentRow.addView(rowSubItem);
            // Full rows are attached as they fill. With 4 columns and 6 apps, the first row of 4
            // is attached here and 2 cells carry over.
            if (itemCount == subItemCount) {
                iconLayout.addView(currentRow);
                currentRow = inflateShareRow();
                itemCount = 0;
            }
        }
        // The last partial row is padded with blank cells, which have no icon and no listener, so
        // the weights keep its columns aligned. In the 6-app, 4-column case, 2 blanks are added.
        if (!(itemCount == 0)) {
            for (int i = itemCount; i < subItemCount; i++) {
                currentRow.addView(inflateRowSubItem());
            }
            iconLayout.addView(currentRow);
        }
        View lastView = iconLayout.getChildAt(iconLayout.getChildCount() - 1);
        // This targets the last child: the final row, or the divider if no app survived filtering.
        // It gets 6 dp of bottom padding while keeping the row side margins.
        lastView.setPadding(rowSideMargin, 0, rowSideMargin, (int) DensityUtils.dpToPx(6));
    }

    private boolean isIndonesia() {
        return true;
    }

    private void insertLine() {
        View v = new View(owner);
        v.setBackgroundColor(ResourceUtils.getColor(R.color.line_e5e6e9));
        iconLayout.addView(v);
        final LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) v.getLayoutParams();
        // The LayoutParams are fetched after addView, which is where they are assigned. The height
        // is half of unit_dp rounded up, so 3 px gives 2 px and 1 px gives 1 px.
        linear.height = (int) Math.ceil(ResourceUtils.getDimension(R.dimen.unit_dp) / 2f);
        linear.bottomMargin = (int) ResourceUtils.getDimension(R.dimen.gallery_view_share_row_margin_top);
    }

}
